/*
 * Holds one banner entry in six public strings; BIZAdverBean keeps these in a list of rows, so a
 * row can carry several entries.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :  商家广告-顶部push产品
 * <p/>
 * ============================================================
 **/
public class BIZAdverTopBean {
    public String wl_pic;
    public String wl_type;
    public String wl_dpid;
    public String wl_catid;
    public String wl_spid;
    public String type;

}
