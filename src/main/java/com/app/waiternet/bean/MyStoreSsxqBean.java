/*
 * Holds one data object with con, time and zt strings.
 */
package com.app.waiternet.bean;

public class MyStoreSsxqBean {
    public GetMyStoreSsxq data;

    public class GetMyStoreSsxq {
        public String con;

        public  String time;

        public  String zt;
    }
}
