/*
 * Tests the merchant's order screens: the tabbed order list with its state counts, shipping by
 * courier or by the store itself, lowering the price of an unpaid order, closing one, deciding
 * refunds, confirming returned goods, and the order detail. Each test creates a buyer with
 * newBuyer and logs in a new merchant. Orders are built and advanced with OrderFlowTest helpers
 * and direct ORDERS posts before the list screen is worked, and tab chooses a ViewPager page.
 * Views are looked up per tab index, and outcomes are checked in order_items and refunds rows
 * through lines and line.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import backend.Store;

/** The merchant's orders: lists, shipping, price, closing, refunds and the order detail (issue 16 parts 2-4). */
public class StoreOrderTest extends OrderFlowTest {

	@Test
	public void storeListsItsOrdersByStateWithCounts() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String g = goods(store, "机械键盘", "199.00");
		// Three orders: this store's unpaid one, its paid one with two keyboards, and one for
		// goods 5, which is not this store's and must not be listed.
		order(buyer[0], g, "1");
		paid(order(buyer[0], g, "2"));
		order(buyer[0], "5", "1");

		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		waitFor("all orders", () -> shows(list, 0, "未付款") && shows(list, 0, "未发货"));
		// The tab titles carry counts: one paid order waiting to ship and nothing being refunded.
		assertTrue(shows(list, "未发货(1)"));
		assertTrue(shows(list, "退款中(0)"));
		// The all tab lists only the two orders of this store.
		assertEquals(2, all(list, 0, R.id.tv_item_group_orderNum).size());
		assertFalse(shows(list, 0, "硅胶手机壳"));
		tab(list, 2);
		// 共2件商品 is the quantity of 2 in the paid order, the only order on the to-ship tab.
		waitFor("to ship", () -> shows(list, 2, "共2件商品"));
		assertEquals(1, all(list, 2, R.id.tv_item_group_qrfh).size());
	}

	@Test
	public void storeShipsByCourierAndTheBuyerTracksIt() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String n = order(buyer[0], goods(store, "机械键盘", "199.00"), "1");
		paid(n);
		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		tab(list, 2);
		waitFor("to ship", () -> !all(list, 2, R.id.tv_item_group_qrfh).isEmpty());
		all(list, 2, R.id.tv_item_group_qrfh).get(0).performClick();
		// Choosing courier shipping opens a courier list. Its item at position 1 later shows as
		// 中通快递 in tracking.
		tapDialog(R.id.dg_tv_sfwl);
		waitFor("couriers", () -> dialog().findViewById(R.id.lv_dg_mystore_kdxz) != null);
		((ListView) dialog().findViewById(R.id.lv_dg_mystore_kdxz)).performItemClick(null, 1, 1);
		tapDialog(R.id.tv_dg_mystore_order_yes);
		// An empty waybill is refused before anything is sent.
		assertEquals("请输入快递单号", toast());
		((EditText) dialog().findViewById(R.id.et_dg_mystore_order_kddh)).setText("ZT777");
		tapDialog(R.id.tv_dg_mystore_order_yes);
		// Shipping sets list_ddzt to 2, and the order then leaves the to-ship tab.
		waitFor("shipped", () -> "2".equals(state(n, "list_ddzt")));
		waitFor("left the tab", () -> all(list, 2, R.id.tv_item_group_qrfh).isEmpty());

		// The buyer logs in with the second value from newBuyer to track the order.
		login(buyer[1], "pass1234");
		UserOrderListActivity toReceive = open(UserOrderListActivity.class, "type", "3");
		waitFor("shipped order", () -> shows(toReceive, "机械键盘"));
		tap(toReceive, R.id.tv_user_order_ckwl);
		QueryWLActivity track = launch(QueryWLActivity.class, started());
		waitFor("tracking", () -> text(track, R.id.tv_ckwl_ddbh).equals("ZT777"));
		assertEquals("中通快递", text(track, R.id.tv_ckwl_wlmc));
		assertTrue(shows(track, "卖家已发货"));
	}

	@Test
	public void storeDeliversItselfAndExtendsTheReceiptOnce() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String n = order(buyer[0], goods(store, "机械键盘", "199.00"), "1");
		paid(n);
		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		waitFor("all orders", () -> !all(list, 0, R.id.tv_item_group_qrfh).isEmpty());
		all(list, 0, R.id.tv_item_group_qrfh).get(0).performClick();
		tapDialog(R.id.dg_tv_zfkd);
		tapDialog(R.id.tv_dg_mystore_order_yes);
		// Shipping by the store itself needs a carrier name.
		assertEquals("请输入承运人姓名", toast());
		((EditText) dialog().findViewById(R.id.et_dg_mystore_order_name)).setText("李四");
		((EditText) dialog().findViewById(R.id.et_dg_mystore_order_mobile)).setText("13700000000");
		tapDialog(R.id.tv_dg_mystore_order_yes);
		waitFor("shipped", () -> shows(list, 0, "已发货"));
		// The receipt deadline after shipping, in seconds, kept for the comparison below.
		long deadline = Long.parseLong(state(n, "deadline"));

		all(list, 0, R.id.tv_item_group_ycfh).get(0).performClick();
		tapDialog(R.id.tv_dialog_dgycfh_yes);
		waitFor("extended", () -> "延长收货成功".equals(toast()));
		assertEquals("1", state(n, "list_isSentDelayed"));
		// One extension adds 3 days: 3 × 24 × 3600 = 259200 seconds.
		assertEquals(deadline + 3 * 24 * 3600, Long.parseLong(state(n, "deadline")));
		// Once list_isSentDelayed is 1, a second extension by post is refused.
		assertEquals("0", post(ORDERS + "editorderstatus", "type", "1", "day", "7", "listnumber", n).get("result").getAsString());

		all(list, 0, R.id.tv_item_group_ckwl).get(0).performClick();
		QueryWLActivity track = launch(QueryWLActivity.class, started());
		// Tracking shows the carrier's name and mobile instead of a courier.
		waitFor("carrier", () -> text(track, R.id.tv_ckwl_name).equals("李四"));
		assertEquals("13700000000", text(track, R.id.tv_ckwl_mobile));
	}

	@Test
	public void storeLowersThePriceOfAnUnpaidOrderAndClosesAnother() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String g = goods(store, "机械键盘", "199.00");
		String cheaper = order(buyer[0], g, "1");
		String closed = order(buyer[0], g, "2");
		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		tab(list, 1);
		// Tab 1 lists both unpaid orders, each with a price change button.
		waitFor("unpaid orders", () -> all(list, 1, R.id.tv_item_group_xgyhjg).size() == 2);
		// The second row holds the order named cheaper, as the Store check below confirms.
		all(list, 1, R.id.tv_item_group_xgyhjg).get(1).performClick();
		tapDialog(R.id.tv_dialog_xgjg_yes);
		assertEquals("请输入优惠价格", toast());
		((EditText) dialog().findViewById(R.id.et_dialog_xgjg_price)).setText("199");
		tapDialog(R.id.tv_dialog_xgjg_yes);
		// A price equal to the 199.00 total is refused, as the toast says for anything at or above
		// the total.
		assertEquals("输入价格不能大于等于总价", toast());
		((EditText) dialog().findViewById(R.id.et_dialog_xgjg_price)).setText("150");
		tapDialog(R.id.tv_dialog_xgjg_yes);
		waitFor("new price", () -> shows(list, 1, "合计：150.00"));
		// The stored discount is 199.00 − 150 = 49.00, and the buyer's payment lookup returns
		// 150.00.
		assertEquals("49.00", state(cheaper, "dp_yhprice"));
		assertEquals("150.00", ok(post(ORDERS + "zhorder", "ordernumber", cheaper, "userid", buyer[0]))
				.getAsJsonObject("data").get("price").getAsString());

		// Closing the first row leaves a single close button, and the closed order reads list_ddzt
		// 1.
		all(list, 1, R.id.tv_item_group_gbdd).get(0).performClick();
		waitFor("closed", () -> all(list, 1, R.id.tv_item_group_gbdd).size() == 1);
		assertEquals("1", state(closed, "list_ddzt"));
		login(buyer[1], "pass1234");
		UserOrderListActivity mine = open(UserOrderListActivity.class, "type", "0");
		waitFor("closed for the buyer", () -> shows(mine, "已关闭"));
		// Changing the price of a closed order is refused.
		assertEquals("0", post(ORDERS + "preprice", "listnumber", closed, "userid", store, "price", "1").get("result").getAsString());
	}

	@Test
	public void storeApprovesOneRefundRejectsAnotherAndReadsTheDetail() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String n = order(buyer[0], goods(store, "机械键盘", "199.00"), "1", goods(store, "鼠标垫", "9.90"), "1");
		paid(n);
		ship(n);
		// Both lines ask for a refund, so 退款中 counts 2 and the refunds tab shows two approve
		// buttons.
		for (String line : lines(n))
			ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "商品质量问题", "explain", "按键失灵", "photopic", ""));

		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		waitFor("refund count", () -> shows(list, "退款中(2)"));
		tab(list, 3);
		waitFor("refunds", () -> all(list, 3, R.id.tv_item_group_ty).size() == 2);
		all(list, 3, R.id.tv_item_group_ty).get(0).performClick();
		waitFor("approved", () -> shows(list, 3, "退款通过"));
		// Approving the first row sets the first line to 3. Rejecting the second sets 2 and stores
		// 人为损坏 as the reason.
		assertEquals("3", line(lines(n).get(0), "list_tkzt"));
		all(list, 3, R.id.tv_item_group_bh).get(0).performClick();
		tapDialog(R.id.tv_dialog_dgms_shtk_yes);
		assertEquals("请输入驳回原因", toast());
		((EditText) dialog().findViewById(R.id.edtTxt_dgms_shtk_msg)).setText("人为损坏");
		tapDialog(R.id.tv_dialog_dgms_shtk_yes);
		waitFor("rejected", () -> shows(list, 3, "驳回退款"));
		assertEquals("2", line(lines(n).get(1), "list_tkzt"));
		assertEquals("人为损坏", Store.s(Store.find("refunds", "list_id", lines(n).get(1)), "reject"));

		all(list, 3, R.id.lLay_itms_ddgl_detaile).get(0).performClick();
		MyStoreOdDelActivity detail = launch(MyStoreOdDelActivity.class, started());
		waitFor("detail", () -> text(detail, R.id.tv_msddxq_tkyy).equals("商品质量问题"));
		assertEquals("退款中", text(detail, R.id.tv_msddxq_status));
		assertEquals("按键失灵", text(detail, R.id.tv_msddxq_tksm));
		// The detail shows the buyer's name and address together with the refund reason and
		// explanation.
		assertEquals("u" + buyer[1], text(detail, R.id.tv_msddxq_name));
		assertEquals("浙江省 杭州市 文三路2号", text(detail, R.id.tv_msddxq_address));
		assertTrue(shows(detail, "鼠标垫"));
	}

	@Test
	public void storeConfirmsTheReturnedGoodsOfTheRowItTapped() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String n = order(buyer[0], goods(store, "机械键盘", "199.00"), "1", goods(store, "鼠标垫", "9.90"), "1");
		paid(n);
		ship(n);
		// Each line is refunded, approved and given a return waybill, which leaves both at
		// list_tkzt 6.
		for (String line : lines(n)) {
			ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "七天无理由退换货", "explain", "", "photopic", ""));
			ok(post(ORDERS + "tkcheck", "userid", store, "ddid", line, "tkzt", "3", "bhyy", ""));
			ok(post(ORDERS + "refundwl", "ddid", line, "logistics", "YT" + line));
		}
		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		tab(list, 3);
		waitFor("returns", () -> all(list, 3, R.id.tv_itms_ddgl_qrsh).size() == 2);
		// Only the second row is confirmed. Its line moves to 7 while the first stays at 6, which
		// shows the tap acts on its own row.
		all(list, 3, R.id.tv_itms_ddgl_qrsh).get(1).performClick();
		tapDialog(R.id.tv_dialog_yhwc_yes);
		waitFor("received", () -> shows(list, 3, "退款商品已收到"));
		List<View> labels = all(list, 3, R.id.txt_itms_group_status);
		assertEquals("等待卖家确认收货", textOf(labels.get(0)));
		assertEquals("退款商品已收到", textOf(labels.get(1)));
		assertEquals("6", line(lines(n).get(0), "list_tkzt"));
		assertEquals("7", line(lines(n).get(1), "list_tkzt"));
	}

	@Test
	public void storeDetailShowsTheBuyersAppeal() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		String n = order(buyer[0], goods(store, "机械键盘", "199.00"), "1");
		paid(n);
		String line = lines(n).get(0);
		ok(post(ORDERS + "refund", "listnumber", n, "id", line, "reason", "未按约定时间发货", "explain", "", "photopic", ""));
		// The rejection with a reason lets the buyer appeal. The list then shows 申诉, and the
		// detail shows the text marked 未处理.
		ok(post(ORDERS + "tkcheck", "userid", store, "orderid", n, "tkzt", "2", "bhyy", "已备货"));
		ok(post(ORDERS + "appeal", "userid", buyer[0], "ddid", line, "con", "三天未发货"));
		MyStoreOrderListActivity list = open(MyStoreOrderListActivity.class);
		tab(list, 3);
		waitFor("appeal", () -> shows(list, 3, "申诉"));
		all(list, 3, R.id.lLay_itms_ddgl_detaile).get(0).performClick();
		MyStoreOdDelActivity detail = launch(MyStoreOdDelActivity.class, started());
		waitFor("appeal detail", () -> text(detail, R.id.tv_msddxq_ssxq).equals("三天未发货"));
		assertEquals("未处理", text(detail, R.id.tv_msddxq_sszt));
		assertTrue(detail.findViewById(R.id.lLay_msddxq_ssxq).isShown());
	}

	private static void tab(MyStoreOrderListActivity list, int index) {
		// Waits until the pager has an adapter, then switches pages without smooth scrolling so
		// the tab becomes current at once.
		waitFor("tabs", () -> ((ViewPager) list.findViewById(R.id.moretab_viewPager)).getAdapter() != null);
		((ViewPager) list.findViewById(R.id.moretab_viewPager)).setCurrentItem(index, false);
	}

	private static List<String> lines(String number) {
		// list_id of every line of the order, in the order findAll returns them.
		List<String> ids = new java.util.ArrayList<>();
		for (com.google.gson.JsonObject l : Store.findAll("order_items", "list_dplistnumber", number))
			ids.add(Store.s(l, "list_id"));
		return ids;
	}

	private static String line(String id, String field) {
		// Reads one field of an order line, looked up again in the Store on every call.
		return Store.s(Store.find("order_items", "list_id", id), field);
	}
}
