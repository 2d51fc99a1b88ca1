/*
 * Holds a list of categories, each a cat_id and cat_name pair.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreHelpGroupBean {
    public List<GetMSHelpGroup> data;

    public class GetMSHelpGroup {
        public String cat_id;

        public  String cat_name;

    }
}
