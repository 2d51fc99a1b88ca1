/*
 * Drives the purse screens and the points page against rows written straight into the Store
 * tables. Each test logs in a fresh user and seeds recharges or orders under that user's id. It
 * then opens a screen and checks the views, the toast, the Store contents afterwards, or the page
 * the points web view is pointed at.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import backend.Store;

/** The purse (MyPurseActivity and its detail screens) and the points page (MyPointActivity). */
public class PurseTest extends CartBaseTest {

	@Test
	public void purseShowsTheCreditedBalanceAndItsDetails() {
		String user = loginNewUser();
		// The only money seeded is one recharge row of 50.00 for this user, so the balance and the
		// +50.00 detail row below both come from it.
		Store.insert("recharges", "id", Store.row("userid", user, "listnumber", "CZ1001", "paytype", "支付宝充值", "total", "50.00",
				"date", "1700000000"));
		MyPurseActivity purse = open(MyPurseActivity.class, "title", "我的钱包");
		waitFor("the balance", () -> "50.00".equals(text(purse, R.id.tv_purse_money)));

		click(purse, R.id.tv_purse_lqmx);
		MyPurseLqFunctionActivity details = open(nextStarted(MyPurseLqFunctionActivity.class));
		ViewGroup list = details.findViewById(R.id.mlv_purse_function_lqmx);
		// layout runs inside the condition so that the list's rows are measured again on every
		// check before shows looks for the signed amount.
		waitFor("the details", () -> {
			layout(details);
			return shows(list, "+50.00");
		});
		assertTrue(shows(list, "支付宝充值"));
		// The second entry of the purse opens its own screen, and the test only checks that it was
		// started.
		click(purse, R.id.tv_purse_zdcz);
		nextStarted(MyPurseZdFunctionActivity.class);
	}

	@Test
	public void topUpThroughThePayStandInsStaysUnpaid() {
		String user = loginNewUser();
		MyPurseLqFunctionActivity ali = open(MyPurseLqFunctionActivity.class, "type", "lqcz");
		click(ali, R.id.btn_purse_function_pay);
		// Paying with no amount is refused with a toast before anything else happens.
		assertEquals("请输入充值金额", toast());
		type(ali, R.id.et_purse_function_czje, "20");
		click(ali, R.id.btn_purse_function_pay);
		waitFor("Alipay's answer", ali::isFinishing);

		MyPurseLqFunctionActivity wx = open(MyPurseLqFunctionActivity.class, "type", "lqcz");
		click(wx, R.id.lLay_purse_function_wx);
		type(wx, R.id.et_purse_function_czje, "20");
		click(wx, R.id.btn_purse_function_pay);
		// With the wx choice the screen neither finishes nor keeps its loading dialog up.
		Dialog loading = dialog();
		assertFalse(loading.isShowing());
		assertFalse(wx.isFinishing());

		MyPurseActivity purse = open(MyPurseActivity.class);
		Dialog check = dialog();
		// Neither attempt credited anything: the balance stays 0.00 and no recharge row exists for
		// the user.
		waitFor("the balance", () -> !check.isShowing());
		assertEquals("0.00", text(purse, R.id.tv_purse_money));
		assertTrue(Store.findAll("recharges", "userid", user).isEmpty());
	}

	@Test
	public void pointsPageCountsThePaidOrders() throws Exception {
		String user = loginNewUser();
		// Two orders of store 1, and only the first has list_zfzt 1. The page's 88 matches the
		// 88.50 of that order alone, so the 40.00 order must not count; both together would give
		// 128.
		Store.insert("orders", "list_dplistnumber", Store.row("list_userid", user, "dp_id", "1", "list_zfzt", "1", "dp_price", "88.50"));
		Store.insert("orders", "list_dplistnumber", Store.row("list_userid", user, "dp_id", "1", "list_zfzt", "0", "dp_price", "40.00"));
		MyPointActivity points = open(MyPointActivity.class);
		String url = shadowOf((WebView) points.findViewById(R.id.wb_point)).getLastLoadedUrl();
		assertTrue(url, url.contains("a=useryz&userid=" + user + "&"));
		// The target page is whatever follows &url= in the loaded address, and 5 skips the length
		// of "&url=". It is fetched directly with the user id appended, and its body is read as
		// UTF-8.
		String to = url.substring(url.indexOf("&url=") + 5);
		String page;
		try (InputStream in = new URL(to + "?userid=" + user).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("我的积分：88"));
	}
}
