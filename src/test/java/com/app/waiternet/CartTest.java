/*
 * Checks the cart end to end. Each case seeds goods and cart rows through the backend, opens the
 * cart screen or the cart tab, and waits for the list to fill. It then acts on rows found by their
 * text and reads the result back from the Store or from the started intent. Layout runs inside
 * each wait, so rows that arrive between checks get built.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.app.waiternet.bean.GroupInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

/** The cart: ShopCarActivity (from the goods page) and the cart tab (ShopCartPage). */
public class CartTest extends CartBaseTest {

	@Test
	public void cartGroupsRowsByStoreAndCheckoutTakesTheTickedStore() {
		String user = loginNewUser();
		String store = newStore();
		// Price 25.00 at quantity 2 gives this store 50.00; spyf "1" keeps freight out of the
		// total.
		JsonObject cup = newGoods(store, "陶瓷茶杯", "25.00", 10, "1", "");
		String cupRow = addToCart(user, cup, 2, "");
		// Seeded goods 5 belongs to another store, 小城优选, so the cart shows two groups.
		addToCart(user, seedGoods("5"), 1, "");

		ShopCarActivity sca = open(ShopCarActivity.class);
		ViewGroup list = sca.findViewById(R.id.expandablelist);
		waitFor("the cart", () -> {
			layout(sca);
			return shows(list, "陶瓷茶杯") && shows(list, "硅胶手机壳");
		});
		assertTrue(shows(list, "小城优选"));
		// Only the new store's box is ticked, so the other group stays out of both the total and
		// the count.
		row(list, R.id.txt_scdp_name, "店铺" + store).findViewById(R.id.ckb_scdp_one).performClick();
		assertEquals("50.00", text(sca, R.id.txt_sc_price));
		assertEquals("结算(1)", text(sca, R.id.btn_sc_blance));

		click(sca, R.id.btn_sc_blance);
		Intent checkout = nextStarted(BlanceActivity.class);
		// "gwc" marks a checkout from the cart; groupJson holds only the ticked store, and
		// childJson holds its rows.
		assertEquals("gwc", checkout.getStringExtra("type"));
		GroupInfo groups = new Gson().fromJson(checkout.getStringExtra("groupJson"), GroupInfo.class);
		assertEquals(1, groups.getGroup().size());
		assertEquals(store, groups.getGroup().get(0).getDp_id());
		assertTrue(checkout.getStringExtra("childJson").contains("\"g_id\":\"" + cupRow + "\""));
	}

	@Test
	public void quantityChangesReachTheCartWithinStockAndMinimum() {
		String user = loginNewUser();
		String store = newStore();
		JsonObject cup = newGoods(store, "玻璃水杯", "12.00", 5, "1", "");
		JsonObject box = newGoods(store, "收纳盒", "8.00", 50, "1", "");
		// p_moq is raised to 3 after creation and the row is added with 3, so the row sits exactly
		// at its minimum.
		Store.set(box, "p_moq", "3");
		String cupRow = addToCart(user, cup, 1, "");
		String boxRow = addToCart(user, box, 3, "");

		ShopCarActivity sca = open(ShopCarActivity.class);
		ViewGroup list = sca.findViewById(R.id.expandablelist);
		waitFor("the cart", () -> {
			layout(sca);
			return shows(list, "玻璃水杯");
		});
		View cupView = row(list, R.id.tv_sp_name, "玻璃水杯");
		cupView.findViewById(R.id.lLay_scsp_fhadd).performClick();
		// The +1 button saves to the backend, so the test waits on the Store row going from 1 to
		// 2.
		waitFor("+1 saved", () -> sum(Store.find("cart", "g_id", cupRow)) == 2);

		cupView.findViewById(R.id.lLay_sp_edtNum).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.edtTxt_dialog_itgdel_msg)).setText("9");
		clickIn(d, R.id.tv_dialog_itgdel_yes);
		// Typing 9 exceeds the stock of 5, so the row ends at 5, neither 9 nor the earlier 2.
		waitFor("the stock bound", () -> "没有更多库存".equals(toast()));
		assertEquals(5, sum(Store.find("cart", "g_id", cupRow)));

		// Laid out again because the save rebuilt the list rows.
		layout(sca);
		row(list, R.id.tv_sp_name, "收纳盒").findViewById(R.id.lLay_sp_edtNum).performClick();
		d = dialog();
		((EditText) d.findViewById(R.id.edtTxt_dialog_itgdel_msg)).setText("2");
		clickIn(d, R.id.tv_dialog_itgdel_yes);
		// Checked with no wait: 2 is below the minimum of 3, so it is refused at once and the row
		// keeps 3.
		assertTrue(toast(), toast().contains("起订量"));
		assertEquals(3, sum(Store.find("cart", "g_id", boxRow)));
	}

	@Test
	public void specChangesReachTheCartRowOfTheirGoods() {
		String user = loginNewUser();
		addToCart(user, seedGoods("1"), 1, "白色-M");
		String nutsRow = addToCart(user, seedGoods("7"), 1, "25g*7袋");
		ShopCarActivity sca = open(ShopCarActivity.class);
		ViewGroup list = sca.findViewById(R.id.expandablelist);
		waitFor("the cart", () -> {
			layout(sca);
			return shows(list, "纯棉圆领T恤") && shows(list, "每日坚果");
		});
		// The store header's edit switch shows each row's spec and delete controls.
		row(list, R.id.txt_scdp_name, "小城优选").findViewById(R.id.txt_scdp_edit).performClick();
		layout(sca);
		// The shirt's two spec groups, looked at first, stay out of the nuts' spec.
		row(list, R.id.tv_sp_name, "纯棉圆领T恤").findViewById(R.id.lLay_scsp_clfy).performClick();
		// Closed with its back button before anything is chosen.
		clickIn(dialog(), R.id.img_spce_back);
		row(list, R.id.tv_sp_name, "每日坚果").findViewById(R.id.lLay_scsp_clfy).performClick();
		Dialog specs = dialog();
		layout(specs.getWindow().getDecorView());
		find(specs.getWindow().getDecorView(), "25g*30袋").performClick();
		clickIn(specs, R.id.btn_spce_add_sure);
		// Only the nuts row changes; the shirt row keeps 白色-M.
		waitFor("the new spec", () -> "25g*30袋".equals(Store.s(Store.find("cart", "g_id", nutsRow), "g_cpgg")));
	}

	@Test
	public void deletingTheLastRowLeavesAnEmptyCart() {
		String user = loginNewUser();
		String row = addToCart(user, seedGoods("8"), 1, "");
		ShopCarActivity sca = open(ShopCarActivity.class);
		ViewGroup list = sca.findViewById(R.id.expandablelist);
		waitFor("the cart", () -> {
			layout(sca);
			return shows(list, "西湖龙井");
		});
		row(list, R.id.txt_scdp_name, "小城优选").findViewById(R.id.txt_scdp_edit).performClick();
		layout(sca);
		row(list, R.id.tv_sp_name, "西湖龙井").findViewById(R.id.txt_fhsp_del).performClick();
		clickIn(dialog(), R.id.tv_dialog_delsc_yes);
		// With no rows left, the empty view shows and the pay bar is hidden.
		waitFor("the empty cart", () -> sca.findViewById(R.id.lLay_sc_null).getVisibility() == View.VISIBLE);
		assertNull(Store.find("cart", "g_id", row));
		assertEquals(View.GONE, sca.findViewById(R.id.lLay_sc_pay).getVisibility());
	}

	@Test
	public void cartTabShowsTheCartAndRecommendations() {
		String user = loginNewUser();
		addToCart(user, seedGoods("7"), 2, "25g*7袋");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tv_content_shopcar);
		ViewGroup page = main.findViewById(R.id.fl_content_page);
		waitFor("the cart tab", () -> {
			layout(main);
			GridView tj = main.findViewById(R.id.lv_scpage_recomment);
			// The recommendation grid fills separately, so the wait needs both the cart row and a
			// non-empty adapter.
			return shows(page, "每日坚果") && tj.getAdapter() != null && tj.getAdapter().getCount() > 0;
		});
		// Quantity 2 shows as "×2" in the tab's own list.
		assertNotNull(row((ViewGroup) main.findViewById(R.id.expandable_listview), R.id.tv_sp_num, "×2"));
		assertTrue(shows(page, "25g*7袋"));
	}
}
