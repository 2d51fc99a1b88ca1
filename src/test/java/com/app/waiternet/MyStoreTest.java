/*
 * Checks the merchant's store screens: home figures and entry links, settings changes to name,
 * logo and shipping address, goods moved on and off sale, and both category pickers. Rows are
 * seeded directly in Store, and results are read back from Store or from the screens. The list
 * helpers render each adapter row with getView and search its text, so they find rows whether or
 * not the list has laid them out. back hands a finished screen's result to the screen that started
 * it for result. Screens the app starts are picked up with follow from MerchantApplyTest.
 */
package com.app.waiternet;

import static com.app.waiternet.MerchantApplyTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.app.waiternet.bean.SsqAraeGroupBean;

import backend.Store;

/** The merchant's store: home, settings, goods, categories (issue 15). */
public class MyStoreTest extends AppTest {

	/** Goods of the store, as the goods form would have published them (a full goods row, as other screens read it). */
	static String addGoods(String store, String title, String issj) {
		// Inserts with p_id as the key and returns the new id. issj decides the list: in the goods
		// test, two rows with "1" make tv_bbgl_ysj read 2, and the one with "0" makes tv_bbgl_wsj
		// read 1.
		return Store.s(Store.insert("goods", "p_id", Store.row("p_userid", store, "p_title", title, "p_bbjg", "10.00",
				"p_scjg", "20.00", "p_kcbj", "5", "p_moq", "1", "p_unit", "件", "p_photopic", "g1a", "pictype", ".png",
				"p_pic", List.of("g1a.png"), "p_spgg", "", "p_spggjg", "", "p_spyf", "1", "p_fhdq", "浙江 杭州", "p_spxl", "0",
				"p_isdj", "0", "p_issj", issj, "p_trid", "3", "ptfl", "1,2,3", "dpfl", "", "p_content", "<p>" + title + "</p>",
				"p_yfmb", "", "p_bjkcsum", "1", "p_spcode", "", "p_date", Store.now())), "p_id");
	}

	/** The position of the row of a list showing the text, as its adapter makes it. */
	static int row(ListView list, String text) {
		// Rows are built fresh with getView(i, null, list) rather than taken from the list's
		// children, so rows outside the laid-out area are searched too.
		waitFor("a row " + text, () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return i;
		// Fails the test when no row of the adapter shows the text.
		throw new AssertionError("no row " + text);
	}

	/** Taps the row of a list showing the text. */
	static void tapRow(ListView list, String text) {
		int i = row(list, text);
		// The clicked view is a freshly built row, not attached to the list; position and id are
		// both passed as i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps a view inside the row of a list showing the text. */
	static void tapInRow(ListView list, String text, int view) {
		int i = row(list, text);
		// Clicking inside a fresh row only works because the adapter binds its listeners in
		// getView.
		list.getAdapter().getView(i, null, list).findViewById(view).performClick();
	}

	/** Hands the result the callee set back to the screen that started it for a result. */
	static void back(Activity from, Activity to) {
		// Takes the caller's next recorded start-for-result; its Intent pairs the answer with the
		// original request.
		ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
		// The result code and data are whatever the callee passed to setResult before finishing.
		shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Reads the whole body at the URL as UTF-8; used for pages that a web view loaded.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void storeHomeShowsFiguresHeadlinesAndEntries() throws Exception {
		// Two orders of the store: one with list_zfzt "1" at 59.00 and one with "0" at 30.00. Home
		// shows ￥59.00 and an order count of 1, so only the first is counted.
		String id = loginNewMerchant();
		Store.insert("orders", "list_dplistnumber", Store.row("list_userid", id, "dp_id", id, "list_zfzt", "1",
				"list_ddzt", "0", "list_tkzt", "0", "dp_price", "59.00"));
		Store.insert("orders", "list_dplistnumber", Store.row("list_userid", id, "dp_id", id, "list_zfzt", "0",
				"list_ddzt", "0", "list_tkzt", "0", "dp_price", "30.00"));
		MyStoreActivity home = open(MyStoreActivity.class);
		waitFor("figures", () -> text(home, R.id.tv_mystore_price).equals("￥59.00"));
		assertEquals("1", text(home, R.id.tv_mystore_order));
		assertEquals("店铺" + id, text(home, R.id.tv_mystore_name));
		int[] entries = { R.id.lLay_mystore_issue, R.id.lLay_mystore_bbgl, R.id.lLay_mystore_ddgl, R.id.lLay_mystore_set,
				R.id.lLay_mystore_bzzx, R.id.lLay_mystore_xxzx };
		Class<?>[] screens = { MyStoreIssueActivity.class, MyStoreManageActivity.class, MyStoreOrderListActivity.class,
				MyStoreSetActivity.class, MyStoreHelpActivity.class, MyStoreXxzxActivity.class };
		// The arrays are parallel: each entry's click must start the screen at the same index.
		for (int i = 0; i < entries.length; i++) {
			click(home, entries[i]);
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}

		// The headline row opens the web screen; the page fetched from its last loaded URL must
		// hold the expected notice text.
		tapRow((ListView) home.findViewById(R.id.lv_mystore_topline), "商家入驻须知");
		PCWebviewActivity web = follow(PCWebviewActivity.class);
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_pcwb)).getLastLoadedUrl();
		assertTrue(page(url).contains("请先在店铺设置中完善发货地址"));
	}

	@Test
	public void settingsChangeNameLogoAndAddress() {
		String id = loginNewMerchant();
		MyStoreSetActivity set = open(MyStoreSetActivity.class);
		waitFor("settings", () -> text(set, R.id.tv_storeset_name).equals("店铺" + id));

		click(set, R.id.lLay_storeset_dpmc);
		MyStoreUpDateDpActivity name = follow(MyStoreUpDateDpActivity.class);
		// An empty name is refused; waitFor is used because the toast may come after the save
		// request returns.
		type(name, R.id.et_update_dpinfo_name, "");
		click(name, R.id.tv_update_dpinfo_save);
		waitFor("refusal", () -> "店铺名称不能为空".equals(toast()));
		type(name, R.id.et_update_dpinfo_name, "山海小店");
		click(name, R.id.tv_update_dpinfo_save);
		// A successful save finishes the name screen; back passes its result, so the settings show
		// the new name without reloading.
		waitFor("saved name", name::isFinishing);
		back(name, set);
		assertEquals("山海小店", text(set, R.id.tv_storeset_name));

		// Logo change: gallery pick, then the app starts a crop with the picked Uri; the crop
		// reply's "data" bitmap is uploaded, and user_dppic then starts with "up".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(set, R.id.lLay_storeset_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.utils_sheet_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		// The content Uri only has to reach the crop request; nothing reads it before that.
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", logo));
		waitFor("new logo", () -> Store.s(Store.find("stores", "user_id", id), "user_dppic").startsWith("up"));

		click(set, R.id.lLay_storeset_fhdz);
		MyStoreAddsActivity adds = follow(MyStoreAddsActivity.class);
		type(adds, R.id.et_msadds_name, "赵六");
		type(adds, R.id.et_msadds_tel, "13912340000");
		type(adds, R.id.et_msadds_adress, "长江路1号");
		// The area dialog lists provinces as groups with cities as children; the saved area is the
		// group name and the first child's name joined by a space.
		click(adds, R.id.tv_msadds_area);
		ExpandableListView areas = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ssq_content);
		waitFor("regions", () -> areas.getExpandableListAdapter() != null);
		int jiangsu = 0;
		// Scans the groups by name, because the position of the province in the list is not fixed.
		while (!"江苏省".equals(((SsqAraeGroupBean) areas.getExpandableListAdapter().getGroup(jiangsu)).name))
			jiangsu++;
		areas.getExpandableListAdapter().getChildView(jiangsu, 0, false, null, areas)
				.findViewById(R.id.lLay_item_ssq_childName).performClick();
		click(adds, R.id.tv_msadds_save);
		waitFor("saved address", adds::isFinishing);
		back(adds, set);
		assertEquals("江苏省 南京市", text(set, R.id.tv_storeset_sendout));
		// A fresh settings screen must load both the area and the name from the back end.
		MyStoreSetActivity reopened = open(MyStoreSetActivity.class);
		waitFor("saved settings", () -> text(reopened, R.id.tv_storeset_sendout).equals("江苏省 南京市"));
		assertEquals("山海小店", text(reopened, R.id.tv_storeset_name));
		// Opened with type "3" and the area as extras, the address screen loads the saved street
		// address.
		MyStoreAddsActivity again = open(MyStoreAddsActivity.class, "type", "3", "fhdz", "江苏省 南京市");
		waitFor("saved address", () -> text(again, R.id.et_msadds_adress).equals("长江路1号"));
	}

	@Test
	public void goodsAreTakenOffSaleDeletedAndEdited() {
		String id = loginNewMerchant();
		// Two goods on sale, one off sale, plus one goods of another store that the manager list
		// must not show.
		String hat = addGoods(id, "草帽", "1");
		addGoods(id, "凉鞋", "1");
		String umbrella = addGoods(id, "雨伞", "0");
		String other = addGoods(newStore(), "别家的商品", "1");
		MyStoreManageActivity m = open(MyStoreManageActivity.class);
		waitFor("lists", () -> text(m, R.id.tv_bbgl_ysj).equals("已上架(2)") && text(m, R.id.tv_bbgl_wsj).equals("未上架(1)"));
		ListView onSale = (ListView) m.findViewById(R.id.lv_bbgl_ysj);
		ListView warehouse = (ListView) m.findViewById(R.id.lv_bbgl_wsj);

		// Taking goods off sale goes through a confirm dialog; the counts move from 2/1 to 1/2,
		// and the back end row gets p_issj "0".
		tapInRow(onSale, "草帽", R.id.tv_item_bbgl_xj);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dgms_bbgl_yes).performClick();
		waitFor("off sale", () -> text(m, R.id.tv_bbgl_ysj).equals("已上架(1)") && text(m, R.id.tv_bbgl_wsj).equals("未上架(2)"));
		assertEquals("0", Store.s(Store.find("goods", "p_id", hat), "p_issj"));

		// Deleting from the off-sale list removes the back end row entirely.
		tapInRow(warehouse, "雨伞", R.id.et_item_bbgl_wsj_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dgms_bbgl_yes).performClick();
		waitFor("deleted", () -> text(m, R.id.tv_bbgl_wsj).equals("未上架(1)"));
		assertNull(Store.find("goods", "p_id", umbrella));

		// Putting goods back on sale here is stopped by a second dialog whose yes button opens
		// settings; the wait covers that dialog arriving after the confirm.
		tapInRow(warehouse, "草帽", R.id.et_item_bbgl_wsj_sj);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dgms_bbgl_yes).performClick();
		waitFor("store info first", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_wsxx_yes) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_wsxx_yes).performClick();
		follow(MyStoreSetActivity.class);

		// Editing starts the issue screen for result, with the goods passed as JSON in the json
		// extra.
		tapInRow(onSale, "凉鞋", R.id.tv_item_bbgl_edit);
		Intent edit = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(MyStoreIssueActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getStringExtra("json").contains("凉鞋"));
		// xjprod refuses, with "2", to change another store's goods, and their p_issj stays "1".
		assertEquals("2", post("http://api.waiternet-backend.example/index.php?m=Czdpfb&a=xjprod", "p_userid", id,
				"p_id", other, "p_issj", "0").get("result").getAsString());
		assertEquals("1", Store.s(Store.find("goods", "p_id", other), "p_issj"));
	}

	@Test
	public void categoriesComeFromThePlatformTreeAndTheStoreOwn() {
		String id = loginNewMerchant();
		// The first grade opens with empty path extras; each tapped row starts the next grade of
		// the same screen.
		MyStoreClfyActivity one = open(MyStoreClfyActivity.class, "grade", "1", "did", "", "xid", "", "ids", "", "catName", "");
		tapRow((ListView) one.findViewById(R.id.country_lvcountry), "数码");
		MyStoreClfyActivity two = follow(MyStoreClfyActivity.class);
		tapRow((ListView) two.findViewById(R.id.country_lvcountry), "手机通讯");
		MyStoreClfyActivity three = follow(MyStoreClfyActivity.class);
		ListView leaves = (ListView) three.findViewById(R.id.country_lvcountry);
		row(leaves, "手机壳");
		// Typing in the filter still leaves the matching leaf tappable.
		type(three, R.id.filter_edit, "壳");
		tapRow(leaves, "手机壳");
		// The chosen leaf is cached: catId "11", catName as the path joined by dashes, and ids as
		// the path of ids "8,9,11".
		waitFor("chosen leaf", () -> cache("catId").equals("11"));
		assertEquals("数码-手机通讯-手机壳", cache("catName"));
		assertEquals("8,9,11", cache("ids"));
		assertEquals("2", post("http://api.store.example/index.php?m=Czdpfb&a=getcat", "catid", "9").get("result").getAsString());

		// Before the store has its own categories, getdpcate answers a JSON null data.
		assertTrue(post("http://api.shop-service.example/index.php?m=Czdpfb&a=getdpcate", "userid", id).get("data").isJsonNull());
		// A top category with dp_pid "0" and two children under it.
		String top = Store.s(Store.insert("store_cats", "dp_id", Store.row("dp_flname", "夏装", "dp_pid", "0", "dp_userid", id)), "dp_id");
		String tee = Store.s(Store.insert("store_cats", "dp_id", Store.row("dp_flname", "T恤", "dp_pid", top, "dp_userid", id)), "dp_id");
		String shorts = Store.s(Store.insert("store_cats", "dp_id", Store.row("dp_flname", "短裤", "dp_pid", top, "dp_userid", id)), "dp_id");
		MyStoreFClfyActivity own = open(MyStoreFClfyActivity.class);
		// Tapping the group row selects the group together with its children.
		tapInRow((ListView) own.findViewById(R.id.lv_dpfl_one_group), "夏装", R.id.lLay_item_ms_group);
		click(own, R.id.tv_dpfl_one_save);
		// Saving returns result code 700, with each id wrapped in its own <i> element, top first,
		// and the names joined by dashes in the same order.
		assertEquals(700, shadowOf(own).getResultCode());
		assertEquals("<i>" + top + "</i><i>" + tee + "</i><i>" + shorts + "</i>", shadowOf(own).getResultIntent().getStringExtra("dpFlIds"));
		assertEquals("夏装-T恤-短裤", shadowOf(own).getResultIntent().getStringExtra("dpFlNames"));
	}
}
