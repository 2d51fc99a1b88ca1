/*
 * Drives the store screens end to end against the backend tables. Each test writes a merchant's
 * store into Store, opens an activity with the store id as the "sid" extra, and waits on views
 * until the loads land. It then checks the shown data, the intents started and the rows written.
 * storeWithGoods gives most tests one fixed store whose three goods differ in price, sales and
 * date, so every sort has a single expected first item. tab and page find the pager fragments of
 * BIZStoreHomeActivity, which exist only after their tab is turned to.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.waiternet.bean.BIZAdverHotsellBean;
import com.app.waiternet.bean.BIZSplbBean;
import com.app.waiternet.bean.BIZZxsdBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

public class StorePageTest extends GoodsFlowTest {

	/**
	 * Ids filled by storeWithGoods: the merchant's user id (used as the store's sid), the two
	 * category ids and the three goods ids.
	 */
	private String store, group, child, tee, coat, cup;

	/**
	 * Set-up: a new merchant's store with an intro, the category 服装 with its child T恤, and
	 * three goods: T恤 (child, 30.00, 5 sold), 外套 (group, 90.00, 1 sold), 茶杯 (none, 10.00, 9 sold).
	 */
	private void storeWithGoods() {
		store = loginNewMerchant();
		// The intro and address set here are what introductionFollowAndMessageToTheStore reads
		// back on BIZDpjsActivity.
		Store.set(Store.find("stores", "user_id", store), "user_content", "本店专营服装与杯具", "user_address", "杭州市文二路8号");
		// dp_pid "0" makes 服装 a top-level category, and the child points at it through its own
		// dp_pid, which is why the category list later shows a single row.
		group = Store.s(Store.insert("store_cats", "dp_id", Store.row("dp_flname", "服装", "dp_pid", "0", "dp_userid", store)), "dp_id");
		child = Store.s(Store.insert("store_cats", "dp_id", Store.row("dp_flname", "T恤", "dp_pid", group, "dp_userid", store)), "dp_id");
		// Worked orders for the sorts: by price 茶杯 10.00 < T恤 30.00 < 外套 90.00; by the p_spxl
		// values 9 > 5 > 1, 茶杯 leads; 1700000300 is the largest p_date, so T恤 is the newest.
		tee = Store.s(goods(store, "纯色T恤", "30.00", "dpfl", child, "p_spxl", "5", "p_date", "1700000300"), "p_id");
		// 外套 sits in the group itself, so the group listing has two goods (it and the child's T恤)
		// and the child listing one.
		coat = Store.s(goods(store, "夹克外套", "90.00", "dpfl", group, "p_spxl", "1", "p_date", "1700000200"), "p_id");
		// No dpfl: 茶杯 belongs to no category, so it shows in neither category listing.
		cup = Store.s(goods(store, "陶瓷茶杯", "10.00", "p_spxl", "9", "p_date", "1700000100"), "p_id");
	}

	/**
	 * Only for grids whose items are BIZSplbBean.GetBIZSplb. The hot-sell grid holds
	 * BIZAdverHotsellBean and is read with its own cast, and passing it here fails with
	 * ClassCastException.
	 */
	private static String id(View grid, int position) {
		return ((BIZSplbBean.GetBIZSplb) item(grid, position)).p_id;
	}

	/**
	 * One flow through BIZStoreActivity: header, follow toggle, sort tabs, goods tap, coupon entry
	 * and share menu. Each step starts from the state the previous one left.
	 */
	@Test
	public void storePageShowsItsTabsFollowsAndOffersItsCoupons() {
		storeWithGoods();
		coupon(store, "满50减5", "5", "50", 2000000000L);
		String user = loginNewUser();
		BIZStoreActivity a = open(BIZStoreActivity.class, "sid", store);
		// The name is read back from the stores row, so the test does not depend on the name
		// loginNewMerchant gives the store.
		String name = Store.s(Store.find("stores", "user_id", store), "user_dpmc");
		waitFor("store header", () -> text(a, R.id.tv_biz_dpmc).equals(name));
		waitFor("home grids", () -> count(a.findViewById(R.id.giv_biz_rxcp)) == 3);
		// 茶杯 leads the hot-sell grid with 9 sold, against 5 and 1.
		assertEquals(cup, ((BIZAdverHotsellBean) item(a.findViewById(R.id.giv_biz_rxcp), 0)).p_id);
		// The entry is expected to show because of the coupon added for this store above.
		waitFor("coupon entry", () -> a.findViewById(R.id.tv_biz_yhq).getVisibility() == View.VISIBLE);

		// The first click follows: the fan count goes from 0 to 1 and the label turns to 已收藏. The
		// second click at the next step must undo both.
		click(a, R.id.lLay_biz_collect);
		waitFor("followed", () -> text(a, R.id.tv_biz_fssl).equals("1") && text(a, R.id.tv_biz_collect).equals("已收藏"));
		// Index 0 is enough because the user was made just above and follows only this store.
		assertEquals(store, post("http://api.shop.example/index.php?m=Czmember&a=coldplist", "userid", user).getAsJsonArray("data")
				.get(0).getAsJsonObject().get("dp_id").getAsString());
		click(a, R.id.lLay_biz_collect);
		waitFor("unfollowed", () -> text(a, R.id.tv_biz_fssl).equals("0") && text(a, R.id.tv_biz_collect).equals("收藏"));
		// Checks that the follow row is gone from collect_stores, not just that the label changed
		// back.
		assertNull(Store.find("collect_stores", "userid", user, "dp_id", store));

		click(a, R.id.lLay_biz_qbbb);
		waitFor("all goods", () -> count(a.findViewById(R.id.giv_biz_qbbb)) == 3);
		// The price tab toggles. The first click puts 10.00 (茶杯) first, and the second reverses
		// the order to 90.00 (外套) first.
		click(a, R.id.lLay_biz_jgsx);
		waitFor("price low to high", () -> id(a.findViewById(R.id.giv_biz_qbbb), 0).equals(cup));
		click(a, R.id.lLay_biz_jgsx);
		waitFor("price high to low", () -> id(a.findViewById(R.id.giv_biz_qbbb), 0).equals(coat));
		// The sales order puts the 9-sold 茶杯 first.
		click(a, R.id.tv_biz_xlsx);
		waitFor("by sales", () -> id(a.findViewById(R.id.giv_biz_qbbb), 0).equals(cup));
		click(a, R.id.lLay_biz_zxsp);
		// The newest tab lists all three goods, with T恤 first because its p_date is the largest.
		waitFor("newest goods", () -> count(a.findViewById(R.id.giv_biz_zxsp)) == 3 && id(a.findViewById(R.id.giv_biz_zxsp), 0).equals(tee));
		drain();
		tapItem(a.findViewById(R.id.giv_biz_zxsp), 0);
		// started() gives the intent the tap launched, whose goods_id must be the tapped goods'
		// id.
		assertEquals(tee, started().getStringExtra("goods_id"));
		click(a, R.id.tv_biz_yhq);
		Intent coupons = started();
		// The coupon entry must open BIZCouponDrawActivity for this store's sid.
		assertEquals(BIZCouponDrawActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(store, coupons.getStringExtra("sid"));

		click(a, R.id.img_biz_more);
		// The more button shows a popup window, and its content is taken from Robolectric's record
		// of the latest popup to reach the share row.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.re_share).performClick();
		// ShareAction.lastShare holds the share just built: its title is the store name and its
		// link ends in the store id.
		assertEquals(name, ShareAction.lastShare().getTitle());
		assertEquals("http://share.storefront.example/index.php?m=Index&a=index&id=" + store, ShareAction.lastShare().getTargetUrl());
	}

	/** A review given through the order's rating (Czmember/discuss) shows on the store's review tab and in the goods page's scores. */
	@Test
	public void reviewsShowOnTheStoreAndItsGoods() {
		storeWithGoods();
		String buyer = loginNewUser();
		// The order number and the line id are spliced unquoted into the discuss JSON below, so
		// both must be plain numbers for the body to parse.
		String number = Store.nextId("orders", "list_dplistnumber");
		// The order and its single T恤 line are inserted directly. The line's list_id is the ddid
		// the rating refers to.
		String line = Store.s(Store.insert("order_items", "list_id", Store.row("list_dplistnumber", number, "list_userid", buyer,
				"list_dpid", store, "list_cpid", tee, "list_cpname", "纯色T恤", "list_cpprice", "30.00", "list_cpgg", "",
				"list_sum", 1, "list_pic", "g6a", "pictype", ".png", "list_zfzt", "1", "list_ddzt", "3", "list_tkzt", "0",
				"list_plzt", "0")), "list_id");
		Store.insert("orders", null, Store.row("list_dplistnumber", number, "list_userid", buyer, "dp_id", store, "list_zfzt", "1",
				"list_ddzt", "3", "list_tkzt", "0", "list_plzt", "0", "list_djzt", "0", "ispay", "0", "list_date", Store.now()));
		// Rates the order: wlsd 3.0 and fwtd 5.0 for the whole order, and msxf 4.0 for its one
		// line.
		JsonObject r = post("http://api.mall.example/index.php?m=Czmember&a=discuss", "userid", buyer, "json",
				"{\"listnumber\":" + number + ",\"wlsd\":3.0,\"fwtd\":5.0,\"data\":[{\"ddid\":" + line + ",\"msxf\":4.0}]}");
		// The whole reply is the failure message, so a refusal shows the server's answer.
		assertEquals(r.toString(), "1", r.get("result").getAsString());

		BIZStoreActivity a = open(BIZStoreActivity.class, "sid", store);
		click(a, R.id.lLay_biz_zxsd);
		// The store's review tab must list exactly the one review, under the buyer's user name.
		waitFor("reviews", () -> count(a.findViewById(R.id.giv_biz_zxsd)) == 1);
		assertEquals(Store.s(Store.find("users", "user_id", buyer), "user_name"),
				((BIZZxsdBean.GetBIZZxsd) item(a.findViewById(R.id.giv_biz_zxsd), 0)).user_name);

		// Opens 外套, not the rated T恤. The scores 4.0 and 5.0 must still show, so they belong to
		// the store, not to one goods.
		GoodsDetaileActivity g = open(GoodsDetaileActivity.class, "goods_id", coat);
		waitFor("store scores", () -> text(g, R.id.tv_gdel_msxf).equals("4.0"));
		assertEquals("5.0", text(g, R.id.tv_gdel_fwtd));
		// The wlsd 3.0 sent in discuss shows in the fhsd field.
		assertEquals("3.0", text(g, R.id.tv_gdel_fhsd));
		assertEquals("3", text(g, R.id.txt_gdel_qbbb));
	}

	/** Load more, then a new sort: the list starts again from the first page in the new order. */
	@Test
	public void aNewSortStartsFromTheFirstPage() throws Exception {
		// Twelve goods priced 12.00 down to 1.00: the first page holds ten, and the second page
		// adds the last two.
		String shop = loginNewMerchant();
		for (int i = 12; i >= 1; i--)
			goods(shop, "杯子" + i, i + ".00");
		BIZStoreActivity a = open(BIZStoreActivity.class, "sid", shop);
		click(a, R.id.lLay_biz_qbbb);
		View grid = a.findViewById(R.id.giv_biz_qbbb);
		waitFor("first page", () -> count(grid) == 10);
		// The load-more listener is a private field of SwipyRefreshLayout, so it is read by
		// reflection and its onLoad is called directly to ask for the next page.
		Field f = SwipyRefreshLayout.class.getDeclaredField("listener");
		f.setAccessible(true);
		((SwipyRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swip_biz_honepage))).onLoad(1);
		// Runs the main looper 200 ms ahead, so delayed main-thread work started by onLoad can run
		// before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("second page", () -> count(grid) == 12);
		// Sorting after all 12 are shown must restart the list. The first row becomes 1.00 and the
		// count drops back to 10, where keeping the old rows would leave 12 or more.
		click(a, R.id.lLay_biz_jgsx);
		waitFor("sorted first page", () -> "1.00".equals(((BIZSplbBean.GetBIZSplb) item(grid, 0)).p_price));
		assertEquals(10, count(grid));
	}

	/** The carousel turns every 4 seconds and, past its last page (199), starts again from the middle (100). */
	@Test
	public void carouselKeepsTurning() {
		String shop = loginNewMerchant();
		goods(shop, "杯子", "9.00");
		// Two wl_place "0" ads for the shop feed the carousel.
		for (int i = 0; i < 2; i++)
			Store.insert("store_ads", "wl_id", Store.row("wl_dpid", shop, "wl_place", "0", "wl_pic", "g6b.png", "wl_type", "2",
					"wl_spid", "", "wl_catid", "", "type", "2"));
		BIZStoreActivity a = open(BIZStoreActivity.class, "sid", shop);
		ViewPager pager = a.findViewById(R.id.vp_biz_page);
		waitFor("carousel", () -> pager.getAdapter() != null);
		// The pager starts at 100, the middle of its 200 pages.
		assertEquals(100, pager.getCurrentItem());
		// 105 idles of 4 seconds are more turns than the 99 from 100 to 199. The pager can
		// therefore only end at 104 if it went back to 100 on the way.
		for (int i = 0; i < 105; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(104, pager.getCurrentItem());
	}

	/**
	 * Covers the category list, the goods of a group and of a child, and the toast for a store
	 * with no categories.
	 */
	@Test
	public void categoriesLeadToTheGoodsOfAGroupOrOfAChild() {
		storeWithGoods();
		BIZDpCLfyActivity cats = open(BIZDpCLfyActivity.class, "sid", store);
		ViewGroup list = cats.findViewById(R.id.liv_biz_dpfl_group);
		// One row: only the top-level 服装 is listed, and the child T恤 is not a row of its own.
		waitFor("categories", () -> list.getChildCount() == 1);
		drain();
		// Tapping the group must start the goods listing with the group id as dpfl and the store
		// as sid. The listing is then opened by hand with those extras.
		clickText(list, "服装");
		Intent grid = started();
		assertEquals(group, grid.getStringExtra("dpfl"));
		assertEquals(store, grid.getStringExtra("sid"));
		// type "1" with the group id finds 2 goods (外套 and the child's T恤). type "2" with the
		// child id finds only T恤.
		BIZDpcpActivity groupGoods = open(BIZDpcpActivity.class, "dpfl", group, "sid", store, "type", "1");
		waitFor("group goods", () -> count(groupGoods.findViewById(R.id.mgv_biz_dpcp_content)) == 2);
		BIZDpcpActivity childGoods = open(BIZDpcpActivity.class, "dpfl", child, "sid", store, "type", "2");
		waitFor("child goods", () -> count(childGoods.findViewById(R.id.mgv_biz_dpcp_content)) == 1);
		tapItem(childGoods.findViewById(R.id.mgv_biz_dpcp_content), 0);
		assertEquals(tee, started().getStringExtra("goods_id"));

		// A fresh merchant has no store_cats rows, so the category screen answers with a toast
		// instead of a list.
		open(BIZDpCLfyActivity.class, "sid", loginNewMerchant());
		waitFor("no categories", () -> "该店铺未添加分类".equals(toast()));
	}

	/**
	 * A keyword with no hit keeps the search screen and shows a toast. A hit finishes the screen
	 * and hands the results on.
	 */
	@Test
	public void searchInsideTheStoreOpensTheHits() {
		storeWithGoods();
		BIZSearchActivity search = open(BIZSearchActivity.class, "sid", store);
		EditText box = search.findViewById(R.id.edtTxt_biz_gjzssch_goods);
		box.setText("不存在");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("no hits", () -> "暂无商品".equals(toast()));
		drain();
		box.setText("T恤");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// On a hit the screen finishes after starting the listing, whose json extra carries the
		// hits. The listing is then opened with that extra alone, without sid.
		waitFor("hits", search::isFinishing);
		Intent hits = started();
		BIZDpcpActivity grid = open(BIZDpcpActivity.class, "json", hits.getStringExtra("json"));
		// Only T恤 matches the keyword among the three goods.
		assertEquals(1, count(grid.findViewById(R.id.mgv_biz_dpcp_content)));
		assertEquals(tee, ((BIZSplbBean.GetBIZSplb) item(grid.findViewById(R.id.mgv_biz_dpcp_content), 0)).p_id);
	}

	@Test
	public void introductionFollowAndMessageToTheStore() {
		storeWithGoods();
		String user = loginNewUser();
		BIZDpjsActivity intro = open(BIZDpjsActivity.class, "sid", store);
		waitFor("intro", () -> text(intro, R.id.tv_biz_dpjs_content).equals("本店专营服装与杯具"));
		assertEquals("杭州市文二路8号", text(intro, R.id.tv_biz_dpjs_addr));
		// A fresh user sees 0 fans and the 收藏 label before following.
		waitFor("fans", () -> text(intro, R.id.tv_biz_dpjs_attent).equals("0") && text(intro, R.id.tv_biz_dpjs_collect).equals("收藏"));
		click(intro, R.id.lLay_biz_dpjs_attent);
		waitFor("followed", () -> text(intro, R.id.tv_biz_dpjs_attent).equals("1"));

		SendMsgActivity msg = open(SendMsgActivity.class, "sid", store);
		WebView page = msg.findViewById(R.id.web_fsxx_code);
		// The message is typed only once the conversation page has loaded in the web view.
		waitFor("conversation", () -> shadowOf(page).getLastLoadedUrl() != null);
		((TextView) msg.findViewById(R.id.et_fsxx_content)).setText("请问有XL码吗");
		click(msg, R.id.btn_fsxx_send);
		waitFor("sent", () -> "发送成功".equals(toast()));
		// Sending must create a chats row for this user and store. Its code is both the one the
		// web view then loads and the one the message line is filed under.
		String code = Store.s(Store.find("chats", "userid", user, "dp_id", store), "code");
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("code=" + code));
		assertEquals("请问有XL码吗", Store.s(Store.find("chat_lines", "code", code), "content"));
	}

	/** The tabbed store page (BIZStoreHomeActivity): its four tabs load, sort, and open a goods. */
	@Test
	public void tabbedStorePageLoadsItsFourTabs() {
		storeWithGoods();
		BIZStoreHomeActivity a = open(BIZStoreHomeActivity.class, "sid", store);
		String name = Store.s(Store.find("stores", "user_id", store), "user_dpmc");
		waitFor("store header", () -> text(a, R.id.tv_dpsy_dpmc).equals(name));
		ViewPager pager = a.findViewById(R.id.moretab_dpsy_viewPager);
		// Grid ids of the first three tabs in tab order (hot-sell, all goods, newest), and each
		// must show the three goods.
		int[] grids = { R.id.giv_dpsy_rxcp, R.id.giv_dpsy_qbbb, R.id.giv_dpsy_zxsp };
		for (int tab = 0; tab < 3; tab++) {
			// Turning to a tab is what makes its fragment, so tab() waits for the page before its
			// grid is looked up.
			pager.setCurrentItem(tab);
			View v = tab(a, tab);
			int grid = grids[tab];
			waitFor("tab " + tab, () -> count(v.findViewById(grid)) == 3);
		}
		// The tab 0 image must have been given a positive layout width.
		assertTrue(tab(a, 0).findViewById(R.id.iv_dpsy_ggo).getLayoutParams().width > 0);
		View all = tab(a, 1);
		// The first price click sorts low to high, putting the 10.00 茶杯 first.
		all.findViewById(R.id.lLay_dpsy_jgsx).performClick();
		waitFor("price low to high", () -> id(all.findViewById(R.id.giv_dpsy_qbbb), 0).equals(cup));
		drain();
		tapItem(all.findViewById(R.id.giv_dpsy_qbbb), 0);
		assertEquals(cup, started().getStringExtra("goods_id"));
		// Tab 3 lists reviews. This store has none, so its empty layout must show.
		pager.setCurrentItem(3);
		View reviews = tab(a, 3);
		waitFor("no reviews", () -> reviews.findViewById(R.id.lLay_dpsy_null).getVisibility() == View.VISIBLE);
	}

	/** The content of the tab's page once it has been made. */
	private static View tab(BIZStoreHomeActivity a, int index) {
		// The fragment appears after setCurrentItem, so the page is polled until it exists.
		waitFor("tab " + index + " page", () -> page(a, index) != null);
		return page(a, index);
	}

	private static View page(BIZStoreHomeActivity a, int index) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming,
		// so the fragment is found by rebuilding it; before the page is made the lookup gives
		// null.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.moretab_dpsy_viewPager + ":" + index);
		// The page is the LazyFragment's content view, or null while the fragment is missing.
		return f == null ? null : ((com.shizhefei.fragment.LazyFragment) f).getContentView();
	}
}
