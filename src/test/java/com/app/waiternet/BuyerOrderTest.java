/*
 * Checks the buyer's order list screens tab by tab, against orders made for each test and the rows
 * the server keeps. The type extra selects the tab; the orders each tab shows are 1 unpaid, 2 paid
 * and awaiting shipment, 3 shipped, 4 awaiting review and 0 all. Helpers apply the changes the
 * buyer cannot make, such as payment and shipping. Each check after such a change opens a new
 * list, so the list loads the new state. Several rules are also checked by posting to the server
 * directly.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import backend.Store;

/** The buyer's order list and its actions (issue 12 jobs 1-3). */
public class BuyerOrderTest extends OrderFlowTest {

	@Test
	public void eachTabListsItsOrdersAndARowOpensTheDetail() {
		String buyer = loginNewUser();
		// Only the second order is paid, so it must leave the unpaid tab and appear in the paid
		// one.
		order(buyer, "5", "2");
		String paidOne = order(buyer, "6", "1");
		paid(paidOne);

		UserOrderListActivity toPay = open(UserOrderListActivity.class, "type", "1");
		waitFor("unpaid order", () -> shows(toPay, "硅胶手机壳"));
		assertTrue(shows(toPay, "等待买家付款"));
		assertFalse(shows(toPay, "无线鼠标"));

		UserOrderListActivity toShip = open(UserOrderListActivity.class, "type", "2");
		waitFor("paid order", () -> shows(toShip, "无线鼠标"));
		assertFalse(shows(toShip, "硅胶手机壳"));
		tap(toShip, R.id.lLay_allchild_detaile);
		// The status is checked at once, but the address field is polled until it is filled.
		UserOrderDshxqActivity detail = launch(UserOrderDshxqActivity.class, started());
		assertEquals("待发货", text(detail, R.id.tv_dshxq_btTatus));
		waitFor("address", () -> text(detail, R.id.txt_dshxq_addr).equals("浙江省 杭州市 文三路2号"));
		assertEquals("张三", text(detail, R.id.txt_dshxq_name));
	}

	@Test
	public void unpaidOrdersArePaidTogetherOrCancelled() {
		String buyer = loginNewUser();
		String a = order(buyer, "5", "1");
		String b = order(buyer, "6", "1");
		UserOrderListActivity list = open(UserOrderListActivity.class, "type", "1");
		waitFor("two orders", () -> checks(list).size() == 2);
		// Ticking both rows sums their totals into the joint price.
		for (View check : checks(list))
			check.performClick();
		assertEquals("68.90", text(list, R.id.tv_fraguo_joinprice));
		click(list, R.id.lLay_fraguo_joinpay);
		Intent pay = payScreen();
		assertEquals("68.90", pay.getStringExtra("price"));
		// The payment row keeps its order numbers in list order, with order b first.
		assertEquals(b + "," + a, Store.s(Store.find("payments", "ddh", pay.getStringExtra("ddh")), "orders"));
		// Opening the pay screen completes no payment, so order a stays unpaid.
		assertEquals("0", state(a, "list_zfzt"));

		tap(list, R.id.tv_user_order_cancle);
		// Cancelling drops one row from the unpaid tab. Order b, listed first, is expected to read
		// list_ddzt "1" and to show as closed under the all tab.
		waitFor("cancelled", () -> checks(list).size() == 1);
		assertEquals("1", state(b, "list_ddzt"));
		UserOrderListActivity all = open(UserOrderListActivity.class, "type", "0");
		waitFor("closed order", () -> shows(all, "已关闭"));
	}

	@Test
	public void ordersOfOneCheckoutArePaidTogetherWhileBothCanBePaid() {
		String store = loginNewMerchant();
		String speaker = goods(store, "蓝牙音箱", "88.00");
		String buyer = loginNewUser();
		// One checkout of two goods gives two orders.
		List<String> both = checkout(buyer, "5", "1", speaker, "1");
		assertEquals(2, both.size());

		UserOrderListActivity list = open(UserOrderListActivity.class, "type", "1");
		waitFor("two orders", () -> checks(list).size() == 2);
		tap(list, R.id.tv_user_order_pay);
		// Paying one row of the checkout offers to pay both. Accepting gives 107.90, that is 19.90
		// plus the 88.00 goods.
		tapDialog(R.id.tv_dg_relate_ljfk);
		assertEquals("107.90", payScreen().getStringExtra("price"));

		// Once the second order is deleted, paying the remaining one asks for its own 19.90 only.
		ok(post("http://api.shop.example/index.php?m=Czorder&a=orderdel", "order", both.get(1), "userid", buyer));
		UserOrderListActivity again = open(UserOrderListActivity.class, "type", "1");
		waitFor("one order", () -> checks(again).size() == 1);
		tap(again, R.id.tv_user_order_pay);
		assertEquals("19.90", payScreen().getStringExtra("price"));
	}

	@Test
	public void paidOrderIsRemindedOnceExtendedAndReceivedIntoToReview() {
		String buyer = loginNewUser();
		String n = order(buyer, "8", "1");
		paid(n);
		UserOrderListActivity toShip = open(UserOrderListActivity.class, "type", "2");
		waitFor("paid order", () -> shows(toShip, "西湖龙井"));
		tap(toShip, R.id.tv_user_order_txfh);
		waitFor("reminded", () -> "提醒卖家发货成功".equals(toast()));
		tap(toShip, R.id.tv_user_order_txfh);
		// A second reminder for the same order is refused with its own message.
		waitFor("reminded again", () -> "卖家已收到发货提醒，不可多次提交".equals(toast()));

		ship(n);
		// Deadline and list_date are counted in seconds, as the arithmetic below uses 24 * 3600
		// per day.
		long deadline = Long.parseLong(state(n, "deadline"));
		UserOrderListActivity fresh = open(UserOrderListActivity.class, "type", "3");
		waitFor("shipped order", () -> shows(fresh, "西湖龙井"));
		// Right after shipping, the order is less than seven days old, so no row offers to extend.
		assertTrue("extending needs seven days from the order", all(fresh.getWindow().getDecorView(), R.id.tv_user_order_ycsh).isEmpty());
		// Moves the order date back 7 days, 604800 seconds. A new list is then opened so its rows
		// are built from the changed date.
		Store.set(orderRow(n), "list_date", String.valueOf(Long.parseLong(state(n, "list_date")) - 7 * 24 * 3600));
		UserOrderListActivity toReceive = open(UserOrderListActivity.class, "type", "3");
		waitFor("shipped order", () -> shows(toReceive, "西湖龙井"));
		tap(toReceive, R.id.tv_user_order_ycsh);
		// The second option adds two days, so the deadline grows by 172800 seconds.
		tapDialog(R.id.rdb_dialog_dgycsh_two);
		tapDialog(R.id.tv_dialog_dgycsh_yes);
		waitFor("extended", () -> "延长收货成功".equals(toast()));
		assertEquals("1", state(n, "list_isReciveDelayed"));
		assertEquals(deadline + 2 * 24 * 3600, Long.parseLong(state(n, "deadline")));
		// After one extension, the button is gone from the same list.
		assertTrue(all(toReceive.getWindow().getDecorView(), R.id.tv_user_order_ycsh).isEmpty());

		tap(toReceive, R.id.tv_user_order_qrsh);
		tapDialog(R.id.tv_dg_qrsh_yes);
		// Confirming receipt removes the order from the shipped tab. The order is then in state 3,
		// with a list_receipt value other than "0", and waits in the review tab.
		waitFor("received", () -> !shows(toReceive, "西湖龙井"));
		assertEquals("3", state(n, "list_ddzt"));
		assertFalse("0".equals(state(n, "list_receipt")));
		UserOrderListActivity toReview = open(UserOrderListActivity.class, "type", "4");
		waitFor("order to review", () -> shows(toReview, "西湖龙井"));
		assertTrue(shows(toReview, "等待评价"));
	}

	@Test
	public void receiptIsExtendedOnceAndOnlyForShippedOrders() {
		String buyer = loginNewUser();
		String n = order(buyer, "5", "1");
		paid(n);
		String url = "http://api.shop.example/index.php?m=Czorder&a=editorderstatus";
		// Extending a paid but unshipped order is refused with 0. After shipping, the first
		// extension succeeds and a second is refused.
		assertEquals("0", post(url, "type", "2", "day", "3", "listnumber", n).get("result").getAsString());
		ship(n);
		assertEquals("1", post(url, "type", "2", "day", "3", "listnumber", n).get("result").getAsString());
		assertEquals("0", post(url, "type", "2", "day", "3", "listnumber", n).get("result").getAsString());
		// A type 1 request on the same order still succeeds.
		assertEquals("1", post(url, "type", "1", "day", "7", "listnumber", n).get("result").getAsString());
		// A shipped order cannot be deleted.
		assertEquals("0", post("http://api.shop.example/index.php?m=Czorder&a=orderdel", "order", n, "userid", buyer)
				.get("result").getAsString());
	}

	@Test
	public void receivedOrderIsReviewedAndTheReviewShowsOnTheStorePage() {
		String store = loginNewMerchant();
		String g = goods(store, "蓝牙音箱", "88.00");
		String buyer = loginNewUser();
		String n = order(buyer, g, "1");
		paid(n);
		ship(n);
		// Marks the order received directly on the server, skipping the confirmation screen.
		ok(post("http://api.shop.example/index.php?m=Czorder&a=editorder", "ddzt", "3", "listnumber", n));
		UserOrderListActivity toReview = open(UserOrderListActivity.class, "type", "4");
		waitFor("order to review", () -> shows(toReview, "蓝牙音箱"));
		tap(toReview, R.id.tv_user_order_dpj);
		ProductEvaluateActivity form = launch(ProductEvaluateActivity.class, started());
		((RatingBar) form.findViewById(R.id.rat_bbpj_wlsd)).setRating(4);
		// The per-goods rating bars appear only once the form has loaded the order's goods.
		waitFor("goods rating", () -> !all(form.getWindow().getDecorView(), R.id.rat_cppj_evaluate).isEmpty());
		((RatingBar) all(form.getWindow().getDecorView(), R.id.rat_cppj_evaluate).get(0)).setRating(5);
		click(form, R.id.tv_bbpj_submit);
		waitFor("reviewed", form::isFinishing);
		assertEquals("评论成功", toast());
		assertEquals("1", state(n, "list_plzt"));
		JsonObject review = Store.find("reviews", "list_dplistnumber", n);
		assertEquals(g, Store.s(review, "p_id"));
		// The goods bar is stored as msxf and the form's own bar as wlsd.
		assertEquals(5.0, Double.parseDouble(Store.s(review, "msxf")), 0);
		assertEquals(4.0, Double.parseDouble(Store.s(review, "wlsd")), 0);
		JsonObject page = post("http://api.store.example/index.php?m=Czdpzs&a=dpbask", "userid", store);
		// The store page shows the buyer's name on its first review.
		assertEquals(Store.s(Store.find("users", "user_id", buyer), "user_name"),
				page.getAsJsonArray("data").get(0).getAsJsonObject().get("user_name").getAsString());
		// A second review of the same order, even one with no goods, is refused with result 0.
		assertEquals("0", post("http://api.mall.example/index.php?m=Czmember&a=discuss", "userid", buyer, "json",
				"{\"listnumber\":\"" + n + "\",\"wlsd\":1,\"fwtd\":1,\"data\":[]}").get("result").getAsString());
	}

	private static List<View> checks(UserOrderListActivity list) {
		// Collects every row checkbox in the window, one per listed order.
		return all(list.getWindow().getDecorView(), R.id.ck_user_order_group);
	}

	/** The pay screen the list started (paying then stays unpaid: the pay stand-in never completes). */
	private static Intent payScreen() {
		// A one-slot array lets the lambda keep the intent it polled.
		Intent[] pay = new Intent[1];
		waitFor("pay screen", () -> (pay[0] = started()) != null);
		assertEquals(SelectPayActivity.class.getName(), pay[0].getComponent().getClassName());
		// The list starts the pay screen without an ispay extra.
		assertNull(pay[0].getStringExtra("ispay"));
		return pay[0];
	}
}
