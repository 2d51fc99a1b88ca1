/*
 * Holds a list of child entries, each a dp_flname and dp_id pair.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreClfyChildBean {
    public List<ChildBean> child;

    public class ChildBean {
        public String dp_flname;
        public String dp_id;
    }
}
