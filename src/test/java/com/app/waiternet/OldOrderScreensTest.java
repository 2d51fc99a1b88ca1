/*
 * Opens order screens that the app itself does not start, with the extras their callers would
 * pass, and checks them against orders made through the OrderFlowTest helpers. It covers the older
 * buyer lists and their web page, the to-ship list leading to a refund, and the older store order
 * screen.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The order screens nothing starts yet (issue 12 job 7, issue 16 part 5), opened as their callers would. */
public class OldOrderScreensTest extends OrderFlowTest {

	@Test
	public void oldBuyerListsShowTheSameOrders() throws Exception {
		String buyer = loginNewUser();
		order(buyer, "5", "1");
		String shipped = order(buyer, "8", "1");
		paid(shipped);
		ship(shipped);

		// With type "3", only the shipped order is listed; the unshipped one is absent.
		UserOrderActivity toReceive = open(UserOrderActivity.class, "type", "3");
		waitFor("shipped order", () -> shows(toReceive, "西湖龙井"));
		assertFalse(shows(toReceive, "硅胶手机壳"));
		AllOrderActivity all = open(AllOrderActivity.class);
		ListView rows = all.findViewById(R.id.lv_all_order);
		waitFor("all orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && shows(all, "等待收货"));

		ReceiveGoodsActivity web = open(ReceiveGoodsActivity.class);
		// The web screen's URL carries the buyer's id; the page it returns names another URL after
		// url=, which is fetched once more.
		String url = shadowOf((WebView) web.findViewById(R.id.wb_receive)).getLastLoadedUrl();
		assertTrue(url, url.contains("userid=" + buyer));
		String page = fetch(url);
		// Captures everything after url= up to the closing quote.
		Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(page);
		assertTrue(page, next.find());
		page = fetch(next.group(1));
		assertTrue(page, page.contains("西湖龙井"));
		assertFalse(page, page.contains("硅胶手机壳"));
	}

	@Test
	public void toShipListOpensTheDetailWhereTheBuyerAsksARefund() {
		String buyer = loginNewUser();
		String n = order(buyer, "6", "1");
		paid(n);
		SendOutActivity list = open(SendOutActivity.class);
		waitFor("paid order", () -> shows(list, "无线鼠标"));
		tap(list, R.id.lLay_sdout_group);
		// Tapping the group header opens the store screen with sid "1".
		Intent store = started();
		assertEquals(BIZStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("sid"));
		tap(list, R.id.lLay_sochild_detaile);
		SendOutDetaileActivity detail = launch(SendOutDetaileActivity.class, started());
		Dialog loading = dialog();
		waitFor("address", () -> text(detail, R.id.txt_sdtdel_addr).equals("浙江省 杭州市 文三路2号") && !loading.isShowing());
		// Paying an order that is already paid shows the loading dialog, then starts nothing.
		click(detail, R.id.tv_sdtdel_pay);
		assertTrue(loading.isShowing());
		waitFor("paid order refused", () -> !loading.isShowing());
		assertNull(started());

		tap(detail, R.id.tv_obgclear_tk);
		((ListView) dialog().findViewById(R.id.lv_dg_tkyy)).performItemClick(null, 8, 8);
		RefundInfoActivity form = launch(RefundInfoActivity.class, started());
		assertEquals("未按约定时间发货", text(form, R.id.tv_refInfo_tkyy));
	}

	@Test
	public void oldStoreOrderScreenShowsEachOrderWithItsGoods() {
		String[] buyer = newBuyer();
		String store = loginNewMerchant();
		// One unpaid and one paid order of the same store; only the paid one appears on the
		// to-ship tab.
		order(buyer[0], goods(store, "机械键盘", "199.00"), "1");
		paid(order(buyer[0], goods(store, "鼠标垫", "9.90"), "1"));
		MyStoreOrderActivity orders = open(MyStoreOrderActivity.class);
		waitFor("orders", () -> shows(orders, "机械键盘") && shows(orders, "鼠标垫"));
		click(orders, R.id.tv_mystore_order_dfh);
		waitFor("to ship", () -> shows(orders.findViewById(R.id.lv_mystore_order_dfh), "鼠标垫"));
		assertFalse(shows(orders.findViewById(R.id.lv_mystore_order_dfh), "机械键盘"));
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
