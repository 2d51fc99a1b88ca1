/*
 * Holds a list of product rows: p_id, p_title, p_price, p_spcode, p_picname, pictype, p_kcsum,
 * p_xssum and p_issj, all strings.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreDpglBean {
    public List<GetMyStoreDpgl> data;

    public class GetMyStoreDpgl {
        public String p_id;

        public  String p_issj;

        public  String p_kcsum;

        public  String p_picname;

        public  String p_price;

        public  String p_spcode;

        public  String p_title;

        public  String p_xssum;

        public  String pictype;

    }
}
