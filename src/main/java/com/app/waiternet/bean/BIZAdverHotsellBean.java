/*
 * Holds one product entry in seven public string fields; the field set matches BIZAdverGuessBean
 * and BIZEncoreBean in a different order.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :  商家广告-热卖产品bean
 * <p/>
 * ============================================================
 **/

public class BIZAdverHotsellBean {
    public String p_id;
    public String p_title;
    public String p_picname;
    public String p_price;
    public String p_userid;
    public String p_xssum;
    public String pictype;

}
