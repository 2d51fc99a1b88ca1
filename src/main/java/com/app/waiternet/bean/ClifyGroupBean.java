/*
 * Holds a two-level list: each GetClifyGroup entry carries seven string fields plus a sondata list
 * of ClifyChild entries, which repeat six of those fields but not cat_orderid.
 */
package com.app.waiternet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ============================================================
 * 模块 : Group页面的bean
 * <p>
 * ============================================================
 **/

public class ClifyGroupBean {

    public List<GetClifyGroup> data;

    /**
     * Both levels implement Serializable, and sondata is declared as an ArrayList rather than a
     * List.
     */
    public class GetClifyGroup implements Serializable {
        public String cat_date;
        public String cat_did;
        public String cat_pic;
        public String cat_orderid;
        public String cat_id;
        public String cat_xid;
        public String cat_name;
        public ArrayList<ClifyChild> sondata;

        public class ClifyChild implements Serializable {
            public String cat_date;
            public String cat_did;
            public String cat_pic;
            public String cat_id;
            public String cat_xid;
            public String cat_name;

        }

    }
}
