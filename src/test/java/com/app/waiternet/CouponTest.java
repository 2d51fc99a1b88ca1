/*
 * My coupons puts taken store coupons under the first tab and platform coupons under the second.
 * Each tab is a pager fragment whose view is searched for coupon texts, and each list must leave
 * out the other kind.
 */
package com.app.waiternet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

/** My coupons (MyCouponActivity): the store coupons taken, and the platform's. */
public class CouponTest extends CartBaseTest {

	@Test
	public void takenStoreCouponsAndPlatformCouponsShowUnderTheirTabs() {
		String user = loginNewUser();
		String store = newStore();
		takenCoupon(store, user, "5.00", "60.00");

		MyCouponActivity coupons = open(MyCouponActivity.class, "title", "优惠券");
		waitFor("the store coupons", () -> {
			layout(coupons);
			// "满60.00减5.00" is the title takenCoupon built from 60.00 and 5.00.
			return list(coupons, 0) != null && shows(list(coupons, 0), "满60.00减5.00");
		});
		View storeTab = list(coupons, 0);
		assertTrue(shows(storeTab, "单笔消费满60.00元可用"));
		assertFalse(shows(storeTab, "平台满200减20"));

		// The platform tab is reached by clicking its indicator text.
		find(coupons.findViewById(R.id.moretab_coupon_indicator), "平台优惠券").performClick();
		waitFor("the platform coupons", () -> {
			layout(coupons);
			View platformTab = list(coupons, 1);
			return platformTab != null && shows(platformTab, "平台满200减20") && shows(platformTab, "平台满1000减80");
		});
		assertFalse(shows(list(coupons, 1), "满60.00减5.00"));
	}

	/** The coupon list of the tab's page, once the page has made it. */
	private static View list(MyCouponActivity a, int index) {
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
		// this finds a page only after the adapter has added it; before that, or before its view
		// exists, the result is null.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.moretab_coupon_viewPager + ":" + index);
		return f == null ? null : f.getView();
	}
}
