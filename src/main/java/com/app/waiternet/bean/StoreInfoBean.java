/*
 * Wraps one GetStoreInfo record of nine string fields under data; values such as dp_total stay
 * strings, so callers must parse them for arithmetic.
 */
package com.app.waiternet.bean;

public class StoreInfoBean {

    public GetStoreInfo data;

    public class GetStoreInfo{

        public String dp_id;
        public String dp_name;
        public String dp_pic;
        public String dp_fwtd;
        public String dp_fhsd;
        public String dp_total;
        public String dp_gz;
        public String dp_new;
        public String dp_msxf;

    }
}
