/*
 * Holds one entry with pt_id, pt_title and pt_date strings, as listed in MyStoreDpInfoBean.tt.
 */
package com.app.waiternet.bean;

public class MyStoreTTInfoBean {
    public String pt_id;
    public String pt_title;
    public String pt_date;
}
