/*
 * Wraps one record with two string values, g_sum and kcsum, under data.
 */
package com.app.waiternet.bean;

public class SCUpdateNumBean {

    public GetSCUpdateNum data;

    public class GetSCUpdateNum {

        public String g_sum;
        public String kcsum;
    }
}
