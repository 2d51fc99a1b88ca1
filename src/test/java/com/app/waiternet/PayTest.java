/*
 * Checks SelectPayActivity, the screen opened with the pay extras a new order returns. Alipay and
 * WeChat attempts, even one that reports success, leave the order's list_zfzt at "0". An order
 * whose coupon covers the whole price is marked paid by the server and leads on to
 * PayFinishActivity. Each test logs in a fresh user and builds its own store, goods and address,
 * so tests share no rows.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

/** Paying (SelectPayActivity): the pay stand-ins never pay; nothing owed is paid by the server. */
public class PayTest extends CartBaseTest {

	/** An unpaid buy-now order of the user, as checkout makes it; returns the pay extras' data. */
	private static JsonObject unpaidOrder(String user) {
		JsonObject bowl = newGoods(newStore(), "竹碗", "18.00", 10, "1", "");
		addAddress(user, "吴九");
		JsonObject r = post("https://api.shop.example/index.php?m=Czgwc&a=frepayorder", "userid", user, "g_cpid",
				Store.s(bowl, "p_id"), "g_sum", "1", "xm", "吴九", "tel", "13912345678", "address", "浙江省 杭州市 文三路");
		// A result of "1" means the order was made; on failure the whole response is shown in the
		// message.
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		return r.getAsJsonObject("data");
	}

	private static SelectPayActivity payScreen(JsonObject pay) {
		// The screen's extras are copied field by field from the order data, with type fixed to
		// "clear".
		return open(SelectPayActivity.class, "ddh", Store.s(pay, "ddh"), "ddmc", Store.s(pay, "ddmc"), "price",
				Store.s(pay, "price"), "jm", Store.s(pay, "jm"), "ispay", Store.s(pay, "ispay"), "type", "clear");
	}

	@Test
	public void alipayAndWechatLeaveTheOrderUnpaid() {
		String user = loginNewUser();
		JsonObject pay = unpaidOrder(user);
		SelectPayActivity ali = payScreen(pay);
		assertEquals("18.00", text(ali, R.id.tv_online_price));
		click(ali, R.id.btn_online_pay);
		// With no Alipay result set, the screen finishes and starts no other screen.
		waitFor("Alipay's answer", ali::isFinishing);
		assertNull(started());

		SelectPayActivity wx = payScreen(pay);
		click(wx, R.id.lLay_wxpay);
		click(wx, R.id.btn_online_pay);
		// The WeChat path hides its progress bar and keeps the screen open, but still caches the
		// order number under ddh.
		assertEquals(View.GONE, wx.findViewById(R.id.pgb_online_wait).getVisibility());
		assertFalse(wx.isFinishing());
		assertEquals(Store.s(pay, "ddh"), cache("ddh"));

		JsonObject order = Store.find("orders", "list_userid", user);
		// The order stays unpaid; its ispay here is "1", unlike the "2" checkout gives an order
		// that owes nothing.
		assertEquals("0", Store.s(order, "list_zfzt"));
		assertEquals("1", Store.s(order, "ispay"));
	}

	@Test
	public void aClaimedPaymentIsNotTakenForOne() {
		String user = loginNewUser();
		SelectPayActivity spa = payScreen(unpaidOrder(user));
		// The next Alipay call answers with status 9000 in its key={value} format, the status a
		// finished payment reports.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		click(spa, R.id.btn_online_pay);
		android.app.Dialog loading = dialog();
		waitFor("Alipay's answer", () -> !loading.isShowing());
		// Waits a further 500 ms so the follow-up payment notice request has time to answer before
		// asserting that nothing changed.
		long answered = System.currentTimeMillis() + 500;
		waitFor("the payment notice's answer", () -> System.currentTimeMillis() > answered);
		assertNull(started());
		assertFalse(spa.isFinishing());
		assertEquals("0", Store.s(Store.find("orders", "list_userid", user), "list_zfzt"));
	}

	@Test
	public void nothingOwedIsPaidAtOnceAndShownFinished() {
		String user = loginNewUser();
		String store = newStore();
		JsonObject vase = newGoods(store, "花瓶", "50.00", 10, "1", "");
		// A coupon for 50.00 off a single order of 50.00, on goods costing exactly 50.00.
		takenCoupon(store, user, "50.00", "50.00");
		addAddress(user, "郑十");
		BlanceActivity ba = open(BlanceActivity.class, "type", "goods", "p_userid", store, "num", "1", "p_id",
				Store.s(vase, "p_id"));
		// 50.00 minus the 50.00 coupon gives a total of 0.00, and the coupon line names both
		// amounts.
		waitFor("the price", () -> "0.00".equals(text(ba, R.id.tv_total)) && "单笔订单消费50.00免减50.00".equals(text(ba, R.id.tv_bal_ljgmdpyh)));
		click(ba, R.id.tv_to_pay);
		waitFor("the order", ba::isFinishing);
		Intent payIntent = nextStarted(SelectPayActivity.class);
		// An order with nothing owed reaches the pay screen with ispay "2", and the screen
		// finishes by itself without any pay button.
		assertEquals("2", payIntent.getStringExtra("ispay"));
		SelectPayActivity spa = open(payIntent);
		waitFor("the paid notice", spa::isFinishing);

		PayFinishActivity done = open(nextStarted(PayFinishActivity.class));
		assertEquals("郑十", text(done, R.id.tv_finish_name));
		assertEquals("0.00", text(done, R.id.tv_finish_price));
		assertTrue(text(done, R.id.tv_finish_address).endsWith("文三路郑十号"));
		GridView like = done.findViewById(R.id.mgv_finish_lick);
		waitFor("the recommendations", () -> like.getAdapter() != null && like.getAdapter().getCount() > 0);
		click(done, R.id.tv_finish_look_order);
		// The finish screen's look-at-order button opens the order list on type "2".
		assertEquals("2", nextStarted(UserOrderListActivity.class).getStringExtra("type"));

		JsonObject order = Store.find("orders", "list_userid", user);
		assertEquals("1", Store.s(order, "list_zfzt"));
		assertEquals("1", Store.s(vase, "p_spxl"));
	}
}
