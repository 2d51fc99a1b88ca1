/*
 * Wraps one GetSubOrder record of five plain string fields under data.
 */
package com.app.waiternet.bean;

public class SubOrderBean {

    public GetSubOrder data;

    public class GetSubOrder{

        public String ispay;
        public String ddh;
        public String ddmc;
        public String price;
        public String jm;
    }
}
