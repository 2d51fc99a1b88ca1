/*
 * Wraps a list of GetUserCoupon entries, each holding eight coupon_ strings; the start and end
 * times are strings too, so any date comparison needs parsing by the caller.
 */
package com.app.waiternet.bean;

import java.util.List;

public class UserCouponBean {
    public List<GetUserCoupon> data;

    public class GetUserCoupon{

        public String coupon_isdated;
        public String coupon_id;
        public String coupon_title;
        public String coupon_meet;
        public String coupon_annul;
        public String coupon_starttime;
        public String coupon_endtime;
        public String coupon_zt;
    }

}
