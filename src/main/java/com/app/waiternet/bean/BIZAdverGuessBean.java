/*
 * Holds one product entry in seven public string fields with no logic, the same names and order as
 * BIZEncoreBean.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :  商家广告-猜您喜欢bean
 * <p/>
 * ============================================================
 **/

public class BIZAdverGuessBean {
    public String p_id;
    public String p_picname;
    public String p_title;
    public String p_price;
    public String p_userid;
    public String pictype;
    public String p_xssum;
}
