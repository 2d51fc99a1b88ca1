package com.app.waiternet.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * ============================================================
 * Module: system push notices kept locally (FinalDb "JPushSys")
 * <p/>
 * ============================================================
 **/
@Table(name = "CacheJPushSystemBean")
public class CacheJPushSystemBean {
    /**
     * Primary key, given by the database on save.
     */
    public int id;
    public String notify_type;
    public String notify_date;
    public String notify_subtitle;
    public String notify_title;
    public String notify_imgurl;
    public String shopid;
    public String goodsid;
    public String orderid;
    public String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getNotify_date() {
        return notify_date;
    }

    public void setNotify_date(String notify_date) {
        this.notify_date = notify_date;
    }

    public String getNotify_subtitle() {
        return notify_subtitle;
    }

    public void setNotify_subtitle(String notify_subtitle) {
        this.notify_subtitle = notify_subtitle;
    }

    public String getNotify_title() {
        return notify_title;
    }

    public void setNotify_title(String notify_title) {
        this.notify_title = notify_title;
    }

    public String getNotify_imgurl() {
        return notify_imgurl;
    }

    public void setNotify_imgurl(String notify_imgurl) {
        this.notify_imgurl = notify_imgurl;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
