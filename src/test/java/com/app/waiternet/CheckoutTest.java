/*
 * Exercises BlanceActivity, the checkout screen, reached both from the cart and through buy-now.
 * The tests check the totals on screen, the order rows the server writes, and the stock, cart and
 * coupon state afterwards. The cart test traces prices across two stores with a store coupon, a
 * platform coupon and a change of freight. The other tests cover buy-now with a buyer message, a
 * missing address, and stock that drops between opening checkout and paying. Helpers from
 * CartBaseTest create the stores, goods, coupons, addresses and cart rows.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import backend.Store;

/** Checkout (BlanceActivity) from the cart and from buy-now: unpaid orders, one per store. */
public class CheckoutTest extends CartBaseTest {

	@Test
	public void cartCheckoutMakesUnpaidOrdersPerStoreWithCouponsAndFreight() {
		String user = loginNewUser();
		// Two stores give two groups at checkout and, after paying, one order each.
		String s1 = newStore(), s2 = newStore();
		JsonObject flask = newGoods(s1, "保温杯", "120.00", 10, "2", "2");
		JsonObject mat = newGoods(s2, "餐垫", "30.00", 10, "1", "");
		// The user holds this coupon for store s1, and it takes 15.00 off that store's goods.
		String coupon = takenCoupon(s1, user, "15.00", "100.00");
		addAddress(user, "赵六");
		addToCart(user, flask, 2, "");
		addToCart(user, mat, 1, "");

		ShopCarActivity sca = open(ShopCarActivity.class);
		waitFor("the cart", () -> sca.findViewById(R.id.lLay_sc_pay).getVisibility() == View.VISIBLE);
		click(sca, R.id.chk_sc_all);
		click(sca, R.id.btn_sc_blance);
		// The screen is opened from the intent the cart started, so it gets the extras the cart
		// passed.
		BlanceActivity ba = open(nextStarted(BlanceActivity.class));
		// goods 240 - store coupon 15 + 30, platform coupon 20 (from 200), freight 快递 10
		waitFor("the prices", () -> "245.00".equals(text(ba, R.id.tv_total)));

		// List rows exist only after layout, so the views are laid out before any row is searched.
		layout(ba);
		// Finds s1's group by store name, then, inside its goods list, the row whose freight label
		// reads 快递 at 10.00.
		View group = row((ViewGroup) row(ba.findViewById(R.id.exListView), R.id.txt_bla_name, "店铺" + s1)
				.findViewById(R.id.lv_bla_splist), R.id.tv_item_child_yfmc, "快递：10.00￥");
		group.findViewById(R.id.edtTxt_bal_msg).performClick();
		Dialog msg = dialog();
		((EditText) msg.findViewById(R.id.edtTxt_itclear_msg)).setText("周末送");
		clickIn(msg, R.id.tv_dialog_itclear_yes);
		// Switching freight from 快递 at 10.00 to EMS at 20.00 raises the total by 10: 245 + 10 =
		// 255.
		group.findViewById(R.id.lLay_bal_express).performClick();
		Dialog menu = dialog();
		layout(menu.getWindow().getDecorView());
		row(menu.findViewById(R.id.lv_balance_content), R.id.tv_itbla_title, "EMS").findViewById(R.id.ck_itbla_yfmb).performClick();
		assertEquals("255.00", text(ba, R.id.tv_total));
		// The rows made again for the new freight still show the message.
		layout(ba);
		assertEquals("周末送", ((TextView) row((ViewGroup) row(ba.findViewById(R.id.exListView), R.id.txt_bla_name, "店铺" + s1)
				.findViewById(R.id.lv_bla_splist), R.id.tv_item_child_yfmc, "EMS：20.00￥").findViewById(R.id.edtTxt_bal_msg)).getText().toString());

		click(ba, R.id.tv_to_pay);
		waitFor("the order", ba::isFinishing);
		Intent pay = nextStarted(SelectPayActivity.class);
		assertEquals("255.00", pay.getStringExtra("price"));
		assertEquals("1", pay.getStringExtra("ispay"));

		List<JsonObject> orders = Store.findAll("orders", "list_userid", user);
		assertEquals(2, orders.size());
		// s1's order has goods of 240 less the 15 store coupon, giving dp_price 225. It also
		// records EMS freight of 20 and the platform coupon of 20. s2's order holds its 30 of
		// goods.
		JsonObject o1 = Store.find("orders", "list_userid", user, "dp_id", s1);
		assertEquals("225.00", Store.s(o1, "dp_price"));
		assertEquals("20.00", Store.s(o1, "dp_yfprice"));
		assertEquals("15.00", Store.s(o1, "dpcouponprice"));
		assertEquals("20.00", Store.s(o1, "ptcouponprice"));
		assertEquals("EMS", Store.s(o1, "yftype"));
		assertEquals("周末送", Store.s(o1, "remark"));
		assertEquals("0", Store.s(o1, "list_zfzt"));
		assertEquals(2, o1.getAsJsonArray("list_relate").size());
		assertEquals("30.00", Store.s(Store.find("orders", "list_userid", user, "dp_id", s2), "dp_price"));
		// The order item keeps the cart quantity of 2, and stock drops from 10 to 8. The cart must
		// be empty, and both the store coupon and coupon "901" must be marked used.
		assertEquals(2, Store.find("order_items", "list_dplistnumber", Store.s(o1, "list_dplistnumber")).get("list_sum").getAsInt());
		assertTrue(Store.findAll("cart", "userid", user).isEmpty());
		assertEquals("8", Store.s(flask, "p_kcbj"));
		assertEquals("1", Store.s(Store.find("user_coupons", "userid", user, "coupon_id", coupon), "coupon_zt"));
		assertEquals("1", Store.s(Store.find("user_coupons", "userid", user, "coupon_id", "901"), "coupon_zt"));
	}

	@Test
	public void buyNowMakesOneOrderWithTheBuyersMessage() {
		String user = loginNewUser();
		String store = newStore();
		JsonObject flask = newGoods(store, "保温壶", "120.00", 10, "2", "2");
		addAddress(user, "孙七");
		// Buy-now passes the store, quantity and product id as extras instead of using cart rows.
		BlanceActivity ba = open(BlanceActivity.class, "type", "goods", "p_userid", store, "num", "1", "p_id",
				Store.s(flask, "p_id"), "json", "{}");
		// Goods of 120 plus freight of 10 give 130. No platform coupon applies, so its title shows
		// 无 and the order records 0.00.
		waitFor("the price", () -> "130.00".equals(text(ba, R.id.tv_total)));
		assertEquals("店铺" + store, text(ba, R.id.txt_nowbuy_name));
		assertEquals("快递：10.00￥", text(ba, R.id.tv_item_child_ljgmYfmb));
		assertEquals("无", text(ba, R.id.tv_bal_ptyhq_title));
		click(ba, R.id.lLay_nowbuy_store);
		assertEquals(store, nextStarted(BIZStoreActivity.class).getStringExtra("sid"));

		click(ba, R.id.edtTxt_bal_ljgmMsg);
		Dialog msg = dialog();
		((EditText) msg.findViewById(R.id.edtTxt_itclear_msg)).setText("请包装好");
		clickIn(msg, R.id.tv_dialog_itclear_yes);
		click(ba, R.id.tv_to_pay);
		waitFor("the order", ba::isFinishing);
		assertEquals("130.00", nextStarted(SelectPayActivity.class).getStringExtra("price"));
		JsonObject o = Store.find("orders", "list_userid", user);
		assertEquals("130.00", Store.s(o, "dp_price"));
		assertEquals("请包装好", Store.s(o, "remark"));
		assertEquals("0.00", Store.s(o, "ptcouponprice"));
		// The order carries the address addAddress made for 孙七, and stock drops from 10 to 9.
		assertEquals("浙江省 杭州市 文三路孙七号", Store.s(o, "list_adres"));
		assertEquals("9", Store.s(flask, "p_kcbj"));
	}

	@Test
	public void withoutAnAddressNothingIsOrdered() {
		String user = loginNewUser();
		String store = newStore();
		JsonObject cup = newGoods(store, "马克杯", "20.00", 10, "1", "");
		BlanceActivity ba = open(BlanceActivity.class, "type", "goods", "p_userid", store, "num", "1", "p_id",
				Store.s(cup, "p_id"));
		// Without an address the screen opens a prompt dialog. Paying then only shows a toast: the
		// screen stays open and no order exists.
		waitFor("the address prompt", () -> shows(dialog().getWindow().getDecorView(), "您还没有收货地址"));
		click(ba, R.id.tv_to_pay);
		assertEquals("请添加地址", toast());
		assertFalse(ba.isFinishing());
		assertNull(Store.find("orders", "list_userid", user));
	}

	@Test
	public void stockTakenMeanwhileRefusesTheOrder() {
		String user = loginNewUser();
		String store = newStore();
		// Three in stock and three in the cart give 3 × 60 = 180.00 at checkout.
		JsonObject pot = newGoods(store, "砂锅", "60.00", 3, "1", "");
		addAddress(user, "周八");
		String row = addToCart(user, pot, 3, "");
		ShopCarActivity sca = open(ShopCarActivity.class);
		waitFor("the cart", () -> sca.findViewById(R.id.lLay_sc_pay).getVisibility() == View.VISIBLE);
		click(sca, R.id.chk_sc_all);
		click(sca, R.id.btn_sc_blance);
		BlanceActivity ba = open(nextStarted(BlanceActivity.class));
		waitFor("the prices", () -> "180.00".equals(text(ba, R.id.tv_total)));
		// Stock is lowered to 2 after checkout has opened, so the order of 3 is refused once the
		// loading dialog closes. Nothing is started, no order is written, and the cart row keeps
		// its 3.
		Store.set(pot, "p_kcbj", "2");
		click(ba, R.id.tv_to_pay);
		Dialog loading = dialog();
		waitFor("the refusal", () -> !loading.isShowing());
		assertFalse(ba.isFinishing());
		assertNull(started());
		assertNull(Store.find("orders", "list_userid", user));
		assertEquals(3, sum(Store.find("cart", "g_id", row)));
	}
}
