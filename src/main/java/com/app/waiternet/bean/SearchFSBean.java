/*
 * Models a two-level list: data holds GetSearchFirst entries, each carrying four cat_ strings and
 * a catlist of GetSearchSecond entries that have the same four strings. Both are non-static inner
 * classes, so building either with new needs an enclosing SearchFSBean.
 */
package com.app.waiternet.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFSBean {

    public class GetSearchFirst implements Serializable {

        public String cat_id;
        public String cat_did;
        public String cat_xid;
        public String cat_name;
        public List<GetSearchSecond> catlist;


        /**
         * Keeps the passed list reference as catlist rather than a copy; a null argument leaves
         * catlist null.
         */
        public GetSearchFirst(String cat_id, String cat_did, String cat_xid, String cat_name, List<GetSearchSecond> getSearchSeconds) {

            this.cat_id = cat_id;
            this.cat_did = cat_did;
            this.cat_xid = cat_xid;
            this.cat_name = cat_name;
            this.catlist = getSearchSeconds;

        }

        public GetSearchFirst(){

        }
    }

    public class GetSearchSecond {

        public String cat_id;
        public String cat_did;
        public String cat_xid;
        public String cat_name;

        public GetSearchSecond(String cat_id, String cat_did, String cat_xid, String cat_name) {
            this.cat_id = cat_id;
            this.cat_did = cat_did;
            this.cat_xid = cat_xid;
            this.cat_name = cat_name;
        }

    }

    public List<GetSearchFirst> data;
}
