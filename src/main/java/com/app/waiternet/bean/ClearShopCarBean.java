/*
 * Holds one dpinfo record, a list of SpInfo groups and a list of DpCoupon entries; each SpInfo
 * group carries its own child item list, a msg string and a freightprice value.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  提交购物车的返回bean
 * <p/>
 * ============================================================
 **/

public class ClearShopCarBean {
    public ClearDpInfo dpinfo;
    public List<SpInfo> spinfo;
    public List<DpCoupon> dpcoupon;

    public class ClearDpInfo {
        public String dp_name;
        public String dp_pic;
        public String dp_id;
    }

    public class SpInfo {
        public List<ChildInfo> sondata;
        public String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Object-typed, so callers must check its runtime type before using it as a number.
         */
        public Object freightprice;

        public class ChildInfo {
            public String g_cpgg;
            public String g_id;
            public String g_dpid;
            public String p_photopic;
            public String p_bbjg;
            public String g_cpid;
            public String p_yfmb;
            public String pictype;
            public String p_title;
            /**
             * Primitive int, so a missing value reads as 0.
             */
            public int g_sum;
        }
    }

    public class DpCoupon {
        public String coupon_title;
        public String coupon_id;
        public String coupon_meet;
        public String coupon_annul;
        /**
         * Boxed Boolean, named ischecked rather than checked; it is null until set, and unboxing
         * it in a condition throws NullPointerException.
         */
        public Boolean ischecked;

        public Boolean getIschecked() {
            return ischecked;
        }

        public void setIschecked(Boolean ischecked) {
            this.ischecked = ischecked;
        }
    }
}
