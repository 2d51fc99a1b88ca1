/*
 * Wraps one GetMyStoreTkxq record under data; the nested class holds seven plain string fields and
 * no logic, and is non-static, so creating it with new needs an enclosing MyStoreTkxqBean.
 */
package com.app.waiternet.bean;

public class MyStoreTkxqBean {

    public GetMyStoreTkxq data;

    public class GetMyStoreTkxq {

        public String dpname;
        public String price;
        public String time;
        public String cause;
        public String explain;
        public String reject;
        public String photopic;
    }
}
