/*
 * Plain data holder whose public string fields BIZCouponDrawAdapter reads directly; that adapter
 * treats isclaimed "1" as claimed and the time fields as seconds.
 */
package com.app.waiternet.adapter;

import java.util.List;

public class BIZCouponDrawBean {

	public List<GetBIZCoupon> data;
	
	public class GetBIZCoupon{
		
		public String coupon_annul;
		public String coupon_id;
		public String coupon_meet;
		public String coupon_title;
		public String coupon_starttime;
		public String coupon_endtime;
		public String coupon_type;
		public String isclaimed;
		public String getIsclaimed() {
			return isclaimed;
		}
		public void setIsclaimed(String isclaimed) {
			this.isclaimed = isclaimed;
		}
		
		
		
	}
	
}
