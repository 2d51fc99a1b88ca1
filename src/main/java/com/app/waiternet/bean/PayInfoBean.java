/*
 * Pairs a GroupInfo header (dp) with a list of ProductInfo entries (allsp), plus a clearlist of
 * further PayInfoBean objects; getClearlist returns the stored reference itself.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;

public class PayInfoBean {

    public GroupInfo dp;
    public ArrayList<ProductInfo> allsp;
    public ArrayList<PayInfoBean> clearlist;

    public ArrayList<PayInfoBean> getClearlist() {
        return clearlist;
    }

    public void setClearlist(ArrayList<PayInfoBean> clearlist) {
        this.clearlist = clearlist;
    }
}
