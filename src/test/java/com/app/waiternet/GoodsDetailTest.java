/*
 * Covers the goods detail screen. Each case opens GoodsDetaileActivity for a seeded goods or one a
 * fresh merchant publishes, then drives the spec dialog, cart and buy buttons, collection toggle,
 * coupons and sharing. Merchant goods are made before the buyer logs in. Results are read from
 * dialogs, toasts, started intents, local history, and backend rows and actions.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.waiternet.adapter.BIZCouponDrawBean;
import com.app.waiternet.bean.GetCpcsBean;
import com.app.waiternet.bean.GoodsDeltaileBean;
import com.app.waiternet.bean.StoreRecommdBean;
import com.app.waiternet.utils.CacheUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

public class GoodsDetailTest extends GoodsFlowTest {

	/**
	 * Waits until the shown name equals the Store title, which proves the detail reply has been
	 * applied before the caller goes on.
	 */
	private static GoodsDetaileActivity detail(String goodsId) {
		GoodsDetaileActivity a = open(GoodsDetaileActivity.class, "goods_id", goodsId);
		String title = Store.s(Store.find("goods", "p_id", goodsId), "p_title");
		waitFor("goods detail", () -> text(a, R.id.txt_gdel_name).equals(title));
		return a;
	}

	@Test
	public void detailShowsGoodsStoreParamsPicturesAndIsKeptInHistory() {
		drain();
		GoodsDetaileActivity a = detail("4");
		assertEquals("1299.00", text(a, R.id.txt_gdel_price));
		// Goods 4 ship free, which shows as 包邮.
		assertEquals("包邮", text(a, R.id.txt_gdel_fee));
		ViewPager banner = a.findViewById(R.id.viewpager_banner);
		assertEquals(2, banner.getAdapter().getCount());
		waitFor("store card", () -> text(a, R.id.txt_gdel_storeName).equals("小城优选"));
		// Opening the detail records the goods in the local FinalDb "MyDb", and the newest entry
		// is the one just viewed.
		List<GoodsDeltaileBean> seen = FinalDb.create(a, "MyDb").findAll(GoodsDeltaileBean.class);
		assertEquals("4", seen.get(seen.size() - 1).getP_id());

		click(a, R.id.lLay_gdel_param);
		waitFor("parameters", () -> count(a.findViewById(R.id.clv_gdel_html)) > 0);
		// Parameters load only once their section is opened.
		assertEquals("SP0004", ((GetCpcsBean.GetCpcs) item(a.findViewById(R.id.clv_gdel_html), 0)).value);
		click(a, R.id.lLay_store_recommd);
		waitFor("recommendations", () -> count(a.findViewById(R.id.gv_gdel_recommd)) > 0);
		assertEquals("1", ((StoreRecommdBean.GetStoreRecommd) item(a.findViewById(R.id.gv_gdel_recommd), 0)).p_dpid);

		waitFor("banner pictures", () -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		// Tapping a banner picture opens a popup whose pager holds the same two pictures.
		PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(viewer.isShowing());
		assertEquals(2, ((ViewPager) viewer.getContentView().findViewById(R.id.viewpager_banner_detaile)).getAdapter().getCount());

		// The listener is called directly: a drag state followed by a scroll at position 1 starts
		// the text detail screen for the same goods.
		a.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		a.onPageScrolled(1, 0, 0);
		Intent text = started();
		assertEquals(TxtDetailesActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("4", text.getStringExtra("goods_id"));
	}

	/** The spec dialog: a chosen value shows that combination's price and stock. */
	@Test
	public void choosingSpecShowsItsPriceAndStock() {
		String store = loginNewMerchant();
		// Each p_spggjg key is a spec value mapped to an array; its first two entries are the
		// price and stock the dialog shows, e.g. 128G gives 1499.00 and 8.
		String id = Store.s(goods(store, "平板电脑", "1299.00", "p_spgg", "[[\"内存\",[\"64G\",\"128G\"]]]",
				"p_spggjg", "{\"64G\":[\"1299.00\",\"10\",\"1\"],\"128G\":[\"1499.00\",\"8\",\"1\"]}"), "p_id");
		loginNewUser();
		GoodsDetaileActivity a = detail(id);
		click(a, R.id.lLay_gdel_sort);
		Dialog spec = dialog();
		// Before any choice, the dialog shows the first value's 1299.00 and 10.
		assertEquals("1299.00", text(spec, R.id.txt_spce_price));
		assertEquals("10", text(spec, R.id.txt_spce_stock));
		clickText(spec.getWindow().getDecorView(), "128G");
		assertEquals("128G", text(spec, R.id.txt_spce_spcename));
		assertEquals("1499.00", text(spec, R.id.txt_spce_price));
		assertEquals("8", text(spec, R.id.txt_spce_stock));
	}

	/**
	 * Add to cart with a spec whose value is part of another group's value ("L" after "XL") and a
	 * typed quantity below the current one: the cart then lists that row.
	 */
	@Test
	public void addToCartStoresChosenSpecAndTypedQuantity() {
		String store = loginNewMerchant();
		// Each combination key joins one value from each group with "-", in group order.
		String id = Store.s(goods(store, "修身西裤", "80.00", "p_spgg", "[[\"尺码\",[\"XL\",\"M\"]],[\"长度\",[\"S\",\"L\"]]]",
				"p_spggjg", "{\"XL-S\":[\"80.00\",\"9\",\"1\"],\"XL-L\":[\"88.00\",\"9\",\"1\"],\"M-S\":[\"80.00\",\"9\",\"1\"],\"M-L\":[\"88.00\",\"9\",\"1\"]}"), "p_id");
		String buyer = loginNewUser();
		GoodsDetaileActivity a = detail(id);
		click(a, R.id.btn_detl_addcart);
		Dialog spec = dialog();
		// Only the exact "L" is clicked; 尺码 keeps its first value XL, giving XL-L at 88.00.
		clickText(spec.getWindow().getDecorView(), "L");
		assertEquals("XL-L", text(spec, R.id.txt_spce_spcename));
		assertEquals("88.00", text(spec, R.id.txt_spce_price));
		// Typing 3 and then 2 shows that a quantity lower than the current one is accepted.
		for (String n : new String[] { "3", "2" }) {
			spec.findViewById(R.id.lLay_spce_num).performClick();
			Dialog number = dialog();
			((TextView) number.findViewById(R.id.edtTxt_dialog_itgdel_msg)).setText(n);
			number.findViewById(R.id.tv_dialog_itgdel_yes).performClick();
			assertEquals(n, text(spec, R.id.txt_spce_num));
		}
		spec.findViewById(R.id.btn_spce_add_cart).performClick();
		waitFor("added", () -> "添加成功".equals(toast()));
		JsonObject row = Store.find("cart", "userid", buyer, "g_cpid", id);
		assertEquals("XL-L", Store.s(row, "g_cpgg"));
		assertEquals(2, row.get("g_sum").getAsInt());
		// The cart list action returns this goods under data[0].allsp.
		JsonObject cart = post("http://api.shop.example/index.php?m=Czgwc&a=gwclist", "userid", buyer);
		assertEquals(id, cart.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("allsp").get(0)
				.getAsJsonObject().get("p_id").getAsString());
	}

	@Test
	public void cartRefusesMoreThanStockAndSendsLoggedOutUserToLogIn() {
		String store = loginNewMerchant();
		// The override gives this goods a stock of 1.
		String id = Store.s(goods(store, "限量茶杯", "30.00", "p_kcbj", "1"), "p_id");
		loginNewUser();
		GoodsDetaileActivity a = detail(id);
		click(a, R.id.btn_detl_addcart);
		waitFor("added", () -> "添加成功".equals(toast()));
		click(a, R.id.btn_detl_addcart);
		// The first add took the only unit, so the second is refused and the toast gives the
		// remaining count.
		waitFor("refusal", () -> "库存不足，剩余库存数量1".equals(toast()));

		// Clearing user_id logs the app out, so add-to-cart on a fresh detail screen goes to
		// login.
		CacheUtils.putString(a, "user_id", "");
		GoodsDetaileActivity out = detail(id);
		drain();
		click(out, R.id.btn_detl_addcart);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void buyNowOpensCheckoutWithTheChosenGoods() {
		loginNewUser();
		GoodsDetaileActivity a = detail("5");
		drain();
		click(a, R.id.btn_detl_buy);
		// Buys straight from the spec dialog; goods 5 has no spec, so the intent carries no "spe"
		// extra.
		dialog().findViewById(R.id.btn_spce_add_once).performClick();
		waitFor("checkout", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent pay = started();
		assertEquals(BlanceActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("goods", pay.getStringExtra("type"));
		assertEquals("5", pay.getStringExtra("p_id"));
		assertEquals("1", pay.getStringExtra("p_userid"));
		assertEquals("1", pay.getStringExtra("num"));
		assertNull(pay.getStringExtra("spe"));
	}

	@Test
	public void merchantCannotBuyOwnGoodsAndFrozenGoodsCloses() {
		String store = loginNewMerchant();
		String id = Store.s(goods(store, "自家茶", "20.00"), "p_id");
		GoodsDetaileActivity a = detail(id);
		click(a, R.id.btn_detl_buy);
		// A merchant pressing buy on its own goods is refused with a toast.
		assertEquals("您不可购买自己的商品", toast());
		String frozen = Store.s(goods(store, "冻结茶", "20.00", "p_isdj", "1"), "p_id");
		GoodsDetaileActivity b = open(GoodsDetaileActivity.class, "goods_id", frozen);
		// p_isdj "1" closes the detail screen with a toast.
		waitFor("frozen", b::isFinishing);
		assertEquals("该商品已被冻结", toast());
	}

	@Test
	public void collectingTogglesTheGoodsInTheUsersCollection() {
		String user = loginNewUser();
		GoodsDetaileActivity a = detail("3");
		click(a, R.id.lLay_gdel_collect);
		// The toggle is saved in the backend, so the collection list action and a reopened screen
		// both reflect it.
		waitFor("collected", () -> Store.find("collect_goods", "userid", user, "p_id", "3") != null);
		waitFor("icon", () -> icon(a) == R.drawable.icon_collected);
		JsonObject list = post("http://api.shop.example/index.php?m=Czmember&a=colprolist", "userid", user);
		assertEquals("3", list.getAsJsonArray("data").get(0).getAsJsonObject().get("p_id").getAsString());
		GoodsDetaileActivity again = detail("3");
		waitFor("icon on reopening", () -> icon(again) == R.drawable.icon_collected);
		click(again, R.id.lLay_gdel_collect);
		waitFor("uncollected", () -> icon(again) == R.drawable.icon_soucang);
		assertNull(Store.find("collect_goods", "userid", user, "p_id", "3"));
	}

	private static int icon(GoodsDetaileActivity a) {
		Drawable d = a.findViewById(R.id.img_gdel_collect).getBackground();
		// Returns 0 when no background is set, otherwise the resource the drawable was made from,
		// for comparing with the two icons.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** The store's coupons on the goods page and the coupon screen: a taken one shows taken and is offered at checkout. */
	@Test
	public void couponsAreTakenOnceAndOfferedAtCheckout() {
		String store = loginNewMerchant();
		String id = Store.s(goods(store, "礼盒", "120.00"), "p_id");
		String ten = coupon(store, "满100减10", "10", "100", 2000000000L);
		String five = coupon(store, "满50减5", "5", "50", 2000000000L);
		// The third coupon never appears, since the list below counts two.
		coupon(store, "过期券", "20", "100", 1700000001L);
		String buyer = loginNewUser();
		GoodsDetaileActivity a = detail(id);
		waitFor("coupon entry", () -> a.findViewById(R.id.lLay_gdel_coupon).isShown());
		click(a, R.id.lLay_gdel_coupon);
		Dialog list = dialog();
		// The adapter already counts 2 before its rows exist, so the rows are awaited separately.
		assertEquals(2, count(list.findViewById(R.id.lv_balance_content)));
		waitFor("coupon rows", () -> ((ViewGroup) list.findViewById(R.id.lv_balance_content)).getChildCount() > 0);
		((ViewGroup) list.findViewById(R.id.lv_balance_content)).getChildAt(0).findViewById(R.id.lLay_ucp_root_status).performClick();
		waitFor("taken", () -> Store.find("user_coupons", "userid", buyer, "coupon_id", ten) != null);

		BIZCouponDrawActivity screen = open(BIZCouponDrawActivity.class, "sid", store);
		waitFor("coupon list", () -> count(screen.findViewById(R.id.mvl_cpndraw_content)) == 2);
		// The first entry reports isclaimed "1" for the coupon just taken.
		assertEquals("1", ((BIZCouponDrawBean.GetBIZCoupon) item(screen.findViewById(R.id.mvl_cpndraw_content), 0)).isclaimed);
		tapItem(screen.findViewById(R.id.mvl_cpndraw_content), 1);
		waitFor("second taken", () -> Store.find("user_coupons", "userid", buyer, "coupon_id", five) != null);
		JsonObject again = post("http://api.shop-service.example/index.php?m=Czcoupon&a=coupondraw", "id", five, "userid", buyer);
		// A repeated draw of the 5-off answers "4" instead of "1".
		assertEquals("4", again.get("result").getAsString());

		JsonObject checkout = post("http://api.shop.example/index.php?m=Czgwc&a=frepaynow", "userid", buyer, "g_cpid", id,
				"g_sum", "1", "g_dpid", store);
		// The 120.00 goods meet the 100 threshold, so the taken 10-off coupon is offered first at
		// checkout.
		assertEquals(ten, checkout.getAsJsonObject("data").getAsJsonArray("dpcoupon").get(0).getAsJsonObject().get("coupon_id").getAsString());
	}

	@Test
	public void shareSendsTitlePictureAndLink() {
		GoodsDetaileActivity a = detail("2");
		click(a, R.id.lLay_gdel_share);
		ShareAction share = ShareAction.lastShare();
		assertEquals("小城优选", share.getTitle());
		assertEquals("商务长袖衬衫", share.getText());
		assertEquals("http://share.shop.example/index.php?m=Index&a=spxq&id=2", share.getTargetUrl());
		// The image is the Store image base plus the goods' picture file name.
		assertEquals(Store.IMG + "g2a.png", share.getMedia().getUrl());
		waitFor("shared", () -> "分享成功啦".equals(toast()));
	}
}
