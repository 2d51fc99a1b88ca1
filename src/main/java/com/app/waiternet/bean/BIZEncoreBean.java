/*
 * Holds one product entry in seven public strings and serves as the element type of the encore
 * list in BIZAdverBean.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 : 商家版-广告回访商品
 * <p/>
 * ============================================================
 **/
public class BIZEncoreBean {
    public String p_id;
    public String p_picname;
    public String p_title;
    public String p_price;
    public String p_userid;
    public String pictype;
    public String p_xssum;

}
