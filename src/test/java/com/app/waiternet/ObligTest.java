/*
 * Checks the unpaid-order list and its detail screen. twoStoreOrder makes a single checkout across
 * two stores through the back end, so the user has two unpaid orders in one payment batch. The
 * list test ticks both store groups to pay them together and then cancels one. The detail test
 * opens one order with the JSON the order list API returns and checks that paying from it charges
 * the whole checkout.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

/** Unpaid orders: ObligActivity (the list with merged payment) and ObligDetaileActivity. */
public class ObligTest extends CartBaseTest {

	/** One checkout of the user over two stores (20.00 and 35.00, sent free); returns the stores. */
	private static String[] twoStoreOrder(String user) {
		// Two fresh stores: 2 × 10.00 = 20.00 in the first and 35.00 in the second, so the
		// checkout totals 55.00.
		String s1 = newStore(), s2 = newStore();
		String r1 = addToCart(user, newGoods(s1, "木勺", "10.00", 10, "1", ""), 2, "");
		String r2 = addToCart(user, newGoods(s2, "木碗", "35.00", 10, "1", ""), 1, "");
		// order is a JSON array with one entry per store, each naming that store's cart row in
		// allsp.
		JsonObject r = post("https://api.shop.example/index.php?m=Czgwc&a=freorder", "userid", user, "xm", "钱一", "tel",
				"13912345678", "address", "浙江省 杭州市 文三路1号", "cityid", "330100", "order",
				"[{\"dpid\":\"" + s1 + "\",\"dpcouponid\":\"\",\"allsp\":[{\"gwcid\":\"" + r1 + "\"}]},{\"dpid\":\"" + s2
						+ "\",\"dpcouponid\":\"\",\"allsp\":[{\"gwcid\":\"" + r2 + "\"}]}]");
		// The whole reply is the failure message, so a refusal shows its reason.
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		return new String[] { s1, s2 };
	}

	@Test
	public void unpaidOrdersArePaidTogetherOrCancelled() {
		String user = loginNewUser();
		String[] stores = twoStoreOrder(user);
		ObligActivity oblig = open(ObligActivity.class);
		ViewGroup list = oblig.findViewById(R.id.lv_oblig_order);
		// layout measures the list again on each poll; rows only show once they are laid out.
		waitFor("the unpaid orders", () -> {
			layout(oblig);
			return shows(list, "店铺" + stores[0]) && shows(list, "店铺" + stores[1]);
		});
		row(list, R.id.txt_oblig_name, "店铺" + stores[0]).findViewById(R.id.ck_bolig_group).performClick();
		// Laid out again after the first tick, because ticking rebuilds the rows.
		layout(oblig);
		row(list, R.id.txt_oblig_name, "店铺" + stores[1]).findViewById(R.id.ck_bolig_group).performClick();
		// With both groups ticked, the merged pay bar appears with the sum 20.00 + 35.00 = 55.00.
		assertEquals(View.VISIBLE, oblig.findViewById(R.id.lLay_oblig_joinpay).getVisibility());
		assertEquals("55.00", text(oblig, R.id.tv_oblig_joinprice));
		click(oblig, R.id.tv_oblig_joinpay);
		waitFor("the payment batch", CartBaseTest::peekStarted);
		Intent pay = nextStarted(SelectPayActivity.class);
		assertEquals("55.00", pay.getStringExtra("price"));

		layout(oblig);
		// Cancelling the first store's order removes its group, keeps the other, and sets that
		// order's list_ddzt to "1" in the back end.
		row(list, R.id.txt_oblig_name, "店铺" + stores[0]).findViewById(R.id.tv_oblig_cancle).performClick();
		waitFor("the cancel", () -> {
			layout(oblig);
			return !shows(list, "店铺" + stores[0]);
		});
		assertTrue(shows(list, "店铺" + stores[1]));
		assertEquals("1", Store.s(Store.find("orders", "list_userid", user, "dp_id", stores[0]), "list_ddzt"));
	}

	@Test
	public void orderDetailShowsTheAddressAndPaysTheWholeCheckout() {
		String user = loginNewUser();
		twoStoreOrder(user);
		// zfzt "0" asks for unpaid orders; the first entry and the image prefix become the extras
		// the list screen would pass.
		JsonObject list = post("http://api.shop.example/index.php?m=Czorder&a=orderlist", "userid", user, "zfzt", "0");
		JsonObject first = list.getAsJsonArray("data").get(0).getAsJsonObject();
		String prefix = list.getAsJsonArray("imgprefix").get(0).getAsString();
		ObligDetaileActivity detail = open(ObligDetaileActivity.class, "json", first.toString(), "groupUrl", prefix, "childUrl",
				prefix);
		waitFor("the address", () -> "钱一".equals(text(detail, R.id.txt_obgdel_name)));
		assertEquals("浙江省 杭州市 文三路1号", text(detail, R.id.txt_obgdel_addr));
		String store = first.getAsJsonObject("dp").get("dp_id").getAsString();
		// The detail total is that single order's dp_price.
		assertEquals(Store.s(Store.find("orders", "list_userid", user, "dp_id", store), "dp_price"), text(detail, R.id.tv_obgdel_total));

		// Paying from the detail goes through a dialog and charges 55.00, the whole checkout
		// rather than the one order; the detail stays open.
		click(detail, R.id.tv_obgdel_pay);
		clickIn(dialog(), R.id.tv_dg_relate_ljfk);
		waitFor("the payment batch", CartBaseTest::peekStarted);
		assertEquals("55.00", nextStarted(SelectPayActivity.class).getStringExtra("price"));
		assertFalse(detail.isFinishing());
	}
}
