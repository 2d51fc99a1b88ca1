/*
 * Wraps one GetPayFinish record of four strings under data, with no logic; the fields stay null
 * until set.
 */
package com.app.waiternet.bean;

public class PayFinishBean {

    public GetPayFinish data;

    public class GetPayFinish{

        public String dd_tel;
        public String dd_adres;
        public String dd_xm;
        public String order_total;

    }
}
