/*
 * Holds one product-style entry of string fields, a choose flag and a rectData list of further
 * ShopCarRectBean objects.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;

public class ShopCarRectBean {
    public String p_dpid;
    public String p_id;
    public String p_photopic;
    public String pictype;
    public String p_title;
    public String p_bbjg;
    public String p_scjg;
    public String p_spyf;
    public String p_fhdq;
    public boolean choose;

    public ArrayList<ShopCarRectBean> rectData;

    /**
     * Returns the rectData field as stored; there is no matching setter, so rectData is assigned
     * directly.
     */
    public ArrayList<ShopCarRectBean> getClearlist() {
        return rectData;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }


}
