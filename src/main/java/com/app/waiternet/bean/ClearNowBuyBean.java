/*
 * Wraps one record under data: a single item record in allsp, a record in dp, and two coupon lists
 * whose entries pair string fields with a nullable Boolean checked flag.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 提交立即购买的返回bean
 * <p/>
 * ============================================================
 **/

public class ClearNowBuyBean {
    public GetClearNowBuy data;

    public class GetClearNowBuy {
        public AllspInfo allsp;
        public DpInfoBean dp;
        public List<getPtCoupon> ptcoupon;
        public List<getDpCoupon> dpcoupon;

        public class AllspInfo {
            public String p_id;
            public String p_title;
            public String p_photopic;
            public String pictype;
            public String p_scjg;
            public String g_gwcgg;
            public String p_yfmb;
            public String p_bbjg;
            /**
             * The only primitive numeric field here, so it defaults to 0 when no value is set.
             */
            public int g_sum;
            /**
             * Object-typed, so its runtime type must be checked before casting.
             */
            public Object freightprice;
        }

        public class DpInfoBean {
            public String dp_pic;
            public String dp_name;
            public String dp_id;
        }

        public class getPtCoupon {
            /**
             * Boxed Boolean that starts null, so unboxing getChecked() in a condition throws
             * NullPointerException until a value is set.
             */
            public Boolean checked ;
            public String coupon_title;
            public String coupon_id;
            public String coupon_meet;
            public String coupon_annul;

            public Boolean getChecked() {
                return checked;
            }

            public void setChecked(Boolean checked) {
                this.checked = checked;
            }
        }

        public class getDpCoupon {
            /**
             * Same null rule as getPtCoupon.checked; the two coupon classes share fields but are
             * distinct types, so neither list accepts the other's entries.
             */
            public Boolean checked ;
            public String coupon_title;
            public String coupon_id;
            public String coupon_meet;
            public String coupon_annul;

            public Boolean getChecked() {
                return checked;
            }

            public void setChecked(Boolean checked) {
                this.checked = checked;
            }
        }

    }
}
