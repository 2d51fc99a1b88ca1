/*
 * Holds four coupon strings and a boxed Boolean checked, which starts null rather than false, so
 * unboxing it before setChecked throws NullPointerException.
 */
package com.app.waiternet.bean;

public class PtCouponBean {

    public String coupon_id;
    public String coupon_title;
    public String coupon_meet;
    public String coupon_annul;

    public Boolean checked;

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }


}
