/*
 * Tests the goods and store searches: paging and reloading keyword results, the no-result
 * messages, the four sort entries and the sales tab, the category and price filter, the grid and
 * list layouts, and the store search. Goods are published into fresh stores under a word ending in
 * a new mobile number, so that the counts below see only this test's goods. The private helpers
 * read the result grid's adapter: goods lists its items and ids their p_id. sortBy and the sales
 * click treat a new adapter in the grid as the sign that the reload has finished.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.app.waiternet.bean.ClifyGroupBean;
import com.app.waiternet.bean.DpSearchResultBean;
import com.app.waiternet.bean.SearchGoodsBean;
import com.google.gson.Gson;

import backend.Store;

public class SearchTest extends BrowseTest {

	@Test
	public void keywordSearchPagesOnWithoutRepeatsAndReloads() {
		String word = "棉袜" + newMobile();
		String store = newStore();
		// Thirteen goods make one full page of 10 plus a second page of 3, as the counts below
		// expect.
		for (int i = 0; i < 13; i++)
			publish(store, word + "-" + i, "9.90", "1,2,3");
		KeyWordActivity keyword = open(KeyWordActivity.class);
		search(keyword, R.id.edtTxt_kwordch_goods, word);
		waitFor("the first page", keyword::isFinishing);
		// The keyword screen finishes and leaves an intent for SearchActivity with catid 1. That
		// intent is built into a live activity here, whose first page holds 10 goods.
		Intent first = next(SearchActivity.class);
		assertEquals("1", first.getStringExtra("catid"));
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, first).setup().get();
		assertEquals(10, goods(results).size());

		View swipe = results.findViewById(R.id.swip_sear_honepage);
		// A pull-up only pages on when the grid sits at its last item. later gives the pull a
		// moment before the wait.
		scroll(results, goods(results).size() - 1);
		pull(swipe, false);
		later(100);
		waitFor("the second page", () -> goods(results).size() == 13);
		Set<String> titles = new HashSet<>();
		for (SearchGoodsBean.GetSearchGoods g : goods(results))
			titles.add(g.p_title);
		// Thirteen distinct titles show that the second page repeated nothing from the first.
		assertEquals(13, titles.size());
		scroll(results, goods(results).size() - 1);
		pull(swipe, false);
		later(100);
		// Another pull-up past the end brings the no-more-data toast instead of goods.
		waitFor("the end", () -> "没有更多数据".equals(toast()));
		// A new search starts again from a first page of 10, and the next pull-up brings the total
		// back to 13.
		search(results, R.id.edtTxt_search_goods, word);
		waitFor("a new search from the first page", () -> goods(results).size() == 10);
		scroll(results, goods(results).size() - 1);
		pull(swipe, false);
		later(100);
		waitFor("its second page", () -> goods(results).size() == 13);

		// Pulling down from the top reloads only the first page, so the count drops back to 10.
		scroll(results, 0);
		pull(swipe, true);
		later(2000);
		waitFor("the reload", () -> goods(results).size() == 10);
	}

	@Test
	public void searchesWithoutResultsSayNoResults() {
		KeyWordActivity keyword = open(KeyWordActivity.class);
		search(keyword, R.id.edtTxt_kwordch_goods, "无此商品" + newMobile());
		// When nothing is found the keyword screen toasts and stays open.
		waitFor("no results", () -> "未找到结果".equals(toast()));
		assertFalse(keyword.isFinishing());

		SearchActivity results = open(SearchActivity.class, "title", "T恤");
		waitFor("results", () -> goods(results).size() > 0);
		search(results, R.id.edtTxt_search_goods, "无此商品" + newMobile());
		waitFor("no results", () -> "没有搜索到相关结果".equals(toast()));
		// On the results screen an empty search toasts and hides the grid.
		assertFalse(results.findViewById(R.id.gv_sear_goods).isShown());
	}

	@Test
	public void sortsOrderThePricesSalesAndStoreCredit() {
		String word = "台灯" + newMobile();
		String good = newStore(), poor = newStore();
		String a = publish(good, word + "A", "30.00", "8,12,14");
		String b = publish(poor, word + "B", "10.00", "8,12,14");
		String c = publish(poor, word + "C", "20.00", "8,12,14");
		// C gets p_spxl 5 so that it leads the sales order. The good store's review is all 5s and
		// the poor store's all 2s, which puts A, the only goods of the good store, first by
		// credit.
		Store.set(Store.find("goods", "p_id", c), "p_spxl", "5");
		Store.insert("reviews", "pl_id", Store.row("dp_id", good, "msxf", "5", "wlsd", "5", "fwtd", "5"));
		Store.insert("reviews", "pl_id", Store.row("dp_id", poor, "msxf", "2", "wlsd", "2", "fwtd", "2"));
		SearchActivity results = open(SearchActivity.class, "title", word);
		waitFor("results", () -> goods(results).size() == 3);

		// By price, ascending gives B 10.00, C 20.00, A 30.00, and descending gives the reverse.
		assertEquals(List.of(b, c, a), sortBy(results, R.id.txt_pop_dat));
		assertEquals(List.of(a, c, b), sortBy(results, R.id.txt_pop_tad));
		assertEquals(List.of(a, c, b), sortBy(results, R.id.txt_pop_honor));
		assertEquals(List.of(c, b, a), sortBy(results, R.id.txt_pop_zh));
		// The sales tab is a separate control rather than a menu entry, so its reload is waited
		// for the same way, by the adapter changing.
		Object shown = adapter(results);
		click(results, R.id.txt_sear_xl);
		waitFor("sales order", () -> adapter(results) != shown);
		assertEquals(c, ids(results).get(0));
	}

	@Test
	public void filterNarrowsToTheChosenCategoryAndPriceRange() {
		String word = "手机配件" + newMobile();
		String store = newStore();
		publish(store, word + "壳", "15.00", "8,9,11");
		String cheap = publish(store, word + "机", "99.00", "8,9,10");
		publish(store, word + "旗舰机", "999.00", "8,9,10");
		publish(store, word + "鼠标", "25.00", "8,12,14");
		// Fetches the groups under category 8 from the backend and passes the first group's
		// cat_id, cat_name and sondata as SearchActivity's extras.
		ClifyGroupBean groups = new Gson().fromJson(
				post("http://api.shop-service.example/index.php?m=Czprod&a=gettwocate", "id", "8").toString(), ClifyGroupBean.class);
		ClifyGroupBean.GetClifyGroup mobiles = groups.data.get(0);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("catId", mobiles.cat_id).putExtra("cat_name", mobiles.cat_name).putExtra("list", mobiles.sondata);
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		waitFor("the group's goods", () -> goods(results).size() > 0);
		// Before any filter, every listed goods has a p_trid of 10 or 11.
		for (SearchGoodsBean.GetSearchGoods g : goods(results))
			assertTrue(g.p_title, List.of("10", "11").contains(Store.s(Store.find("goods", "p_id", g.p_id), "p_trid")));

		type(results, R.id.edtTxt_search_goods, word);
		click(results, R.id.lLay_sear_sx);
		View filter = popup();
		GridView sons = (GridView) filter.findViewById(R.id.listview_item_gridview);
		sons.getAdapter().getView(0, null, sons).findViewById(R.id.txt_second_name).performClick(); // 手机
		((EditText) filter.findViewById(R.id.edtTxt_down_price)).setText("50");
		((EditText) filter.findViewById(R.id.edtTxt_top_price)).setText("500");
		// The first child together with a price range of 50 to 500 leaves only the 99.00 goods.
		// The 15.00 and 999.00 ones fall outside the range, and the 25.00 one is not in the group.
		filter.findViewById(R.id.btn_search_sure).performClick();
		waitFor("the filtered goods", () -> ids(results).equals(List.of(cheap)));
	}

	@Test
	public void gridAndListSwitchAndATapOpensTheGoods() {
		SearchActivity empty = open(SearchActivity.class, "title", "无此商品" + newMobile());
		waitFor("no results", () -> "没有搜索到相关结果".equals(toast()));
		// Switching the layout while nothing is found must not fail.
		click(empty, R.id.img_sear_menu);

		SearchActivity results = open(SearchActivity.class, "title", "西湖龙井");
		waitFor("results", () -> goods(results).size() > 0);
		GridView grid = (GridView) results.findViewById(R.id.gv_sear_goods);
		// Each tap of the menu icon swaps between a one-column list adapter and a two-column grid
		// adapter.
		click(results, R.id.img_sear_menu);
		later(20);
		assertEquals(1, grid.getNumColumns());
		assertTrue(grid.getAdapter() instanceof SearchActivity.SearGoodsListAdapter);
		click(results, R.id.img_sear_menu);
		later(20);
		assertEquals(2, grid.getNumColumns());
		assertTrue(grid.getAdapter() instanceof SearchActivity.SearGoodsAdapter);
		// Tapping the first cell starts GoodsDetaileActivity with that goods' p_id as goods_id.
		grid.performItemClick(null, 0, 0);
		assertEquals(goods(results).get(0).p_id, next(GoodsDetaileActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void storeSearchListsStoresThatOpenTheirPage() {
		String store = newStore();
		String name = Store.s(Store.find("stores", "user_id", store), "user_dpmc");
		String goods = publish(store, "店铺好物" + newMobile(), "12.00", "15,16,18");
		// With catId 2 the keyword screen searches stores and hands over to
		// DpSearchResultActivity.
		KeyWordActivity keyword = open(KeyWordActivity.class, "catId", "2");
		search(keyword, R.id.edtTxt_kwordch_goods, name);
		waitFor("the stores", keyword::isFinishing);
		DpSearchResultActivity stores = Robolectric.buildActivity(DpSearchResultActivity.class, next(DpSearchResultActivity.class))
				.setup().get();
		ListView list = (ListView) stores.findViewById(R.id.lv_dpsr_content);
		// Rows are scanned up to the new store's dp_id, because other stores can come before it in
		// the list.
		int at = 0;
		while (!store.equals(((DpSearchResultBean.GetDpSearchResult) list.getAdapter().getItem(at)).dp_id))
			at++;
		DpSearchResultBean.GetDpSearchResult row = (DpSearchResultBean.GetDpSearchResult) list.getAdapter().getItem(at);
		assertEquals(name, row.dp_name);
		// prodsum and tjprod count the one goods just published.
		assertEquals("1", row.prodsum);
		assertEquals(goods, row.tjprod.get(0).p_id);
		list.getAdapter().getView(at, null, list).findViewById(R.id.lLay_item_dp_search_dpxq).performClick();
		assertEquals(store, next(BIZStoreActivity.class).getStringExtra("sid"));

		SearchActivity results = open(SearchActivity.class, "title", "T恤");
		// The scope popup of a goods search also opens the store search.
		click(results, R.id.lLay_sear_cly);
		popup().findViewById(R.id.text_popc_store).performClick();
		DpSearchResultActivity again = Robolectric.buildActivity(DpSearchResultActivity.class, next(DpSearchResultActivity.class))
				.setup().get();
		// 小城优选 is expected to match a store with dp_id 1 in the first row.
		search(again, R.id.et_dpsr_search, "小城优选");
		waitFor("the seed store", () -> ((ListView) again.findViewById(R.id.lv_dpsr_content)).getAdapter() != null);
		assertEquals("1", ((DpSearchResultBean.GetDpSearchResult) ((ListView) again.findViewById(R.id.lv_dpsr_content))
				.getAdapter().getItem(0)).dp_id);
	}

	/** Types into a search box and presses the keyboard's search key. */
	private static void search(android.app.Activity a, int box, String text) {
		type(a, box, text);
		((EditText) a.findViewById(box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Picks an entry of the sort menu; returns the goods ids in their new order. */
	private static List<String> sortBy(SearchActivity a, int entry) {
		// The adapter in place before the tap, compared below to detect the reload.
		Object shown = adapter(a);
		click(a, R.id.lLay_sear_zh);
		popup().findViewById(entry).performClick();
		waitFor("the sorted goods", () -> adapter(a) != shown);
		return ids(a);
	}

	/** The result grid's adapter; each first page makes a new one. */
	private static Object adapter(SearchActivity a) {
		return ((GridView) a.findViewById(R.id.gv_sear_goods)).getAdapter();
	}

	@SuppressWarnings("unchecked")
	private static List<SearchGoodsBean.GetSearchGoods> goods(SearchActivity a) {
		List<SearchGoodsBean.GetSearchGoods> out = new ArrayList<>();
		GridView grid = (GridView) a.findViewById(R.id.gv_sear_goods);
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			out.add((SearchGoodsBean.GetSearchGoods) grid.getAdapter().getItem(i));
		return out;
	}

	private static List<String> ids(SearchActivity a) {
		// p_id of each goods in adapter order, which is the order the sort asserts compare.
		List<String> out = new ArrayList<>();
		for (SearchGoodsBean.GetSearchGoods g : goods(a))
			out.add(g.p_id);
		return out;
	}

	/** Scrolls the result grid to a goods (to the top for a pull down, to the end for a pull up). */
	private static void scroll(SearchActivity a, int position) {
		((GridView) a.findViewById(R.id.gv_sear_goods)).setSelection(position);
		// Gives the new selection a moment to take effect before a pull.
		later(50);
	}
}
