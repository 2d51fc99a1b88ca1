/*
 * Holds three strings, bxsxsum, ggsum and sxsum, in one data object.
 */
package com.app.waiternet.bean;

public class MyStoreGetGSNumBean {
    public GetGSNumBean data;

    public class GetGSNumBean {
        public String bxsxsum;

        public  String ggsum;

        public  String sxsum;
    }
}
