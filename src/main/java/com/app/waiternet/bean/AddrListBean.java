/*
 * Holds one address entry as public string fields plus a local checkbox flag. Only the two id
 * fields, checkbox and ad_mrdz have accessors; every other field is read and written directly.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 : 地址管理列表Bean
 * <p>
 * ============================================================
 **/

public class AddrListBean {
    public String ad_id ;
    public String ad_xm ;
    public String ad_sheng ;
    public String ad_shi ;
    public String ad_adres ;
    public String ad_tel ;
    public String ad_yb ;
    public String ad_mrdz ; //默认地址
    /**
     * Set apart from ad_sheng, so the name-like and id fields can hold values that disagree.
     */
    public String ad_sheng_id;
    public String ad_shi_id;
    /**
     * Primitive boolean, so it reads false until setCheckbox or a direct assignment changes it.
     */
    public boolean checkbox ;

    public String getAd_sheng_id() {
        return ad_sheng_id;
    }

    public void setAd_sheng_id(String ad_sheng_id) {
        this.ad_sheng_id = ad_sheng_id;
    }

    public String getAd_shi_id() {
        return ad_shi_id;
    }

    public void setAd_shi_id(String ad_shi_id) {
        this.ad_shi_id = ad_shi_id;
    }

    public boolean isCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    public String getAd_mrdz() {
        return ad_mrdz;
    }

    public void setAd_mrdz(String ad_mrdz) {
        this.ad_mrdz = ad_mrdz;
    }
}
