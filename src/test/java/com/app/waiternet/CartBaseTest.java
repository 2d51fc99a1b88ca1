/*
 * Builds cart, checkout and payment scenarios in two ways: goods and coupons are written straight
 * into the backend Store, while coupon draws, cart additions and addresses go through the app's
 * own HTTP actions. Each HTTP action is asserted to answer result "1", so a refused setup fails at
 * once. Screens are then started from intents the app produced, laid out on a fixed window so
 * their list rows exist, and searched by the text they show.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/**
 * What the cart, checkout and payment tests share: their own stores and goods (made as the back
 * office and a merchant's publishing would), cart rows and addresses of the test's user.
 */
public abstract class CartBaseTest extends AppTest {

	/**
	 * Base for the cart actions; each helper appends an action name, e.g. API + "gwcadd".
	 */
	static final String API = "http://api.shop.example/index.php?m=Czgwc&a=";

	/**
	 * Goods of a store without specs on sale; spyf "1" sends it free, else by the freight template
	 * yfmb (merchant.json: "2" is 快递 10.00 / EMS 20.00). Returns the goods row.
	 */
	static JsonObject newGoods(String store, String title, String price, int stock, String spyf, String yfmb) {
		JsonArray pics = new JsonArray();
		pics.add("g6a.png");
		// p_spgg and p_spggjg stay empty, so the goods have no spec combinations and cart rows use
		// the empty spec; the price fills both p_bbjg and p_scjg, and the stock argument lands in
		// p_kcbj as a string.
		return Store.insert("goods", "p_id", Store.row("p_userid", store, "p_title", title, "p_bbjg", price, "p_scjg", price,
				"p_kcbj", String.valueOf(stock), "p_moq", "1", "p_unit", "件", "p_photopic", "g6a", "pictype", ".png", "p_pic", pics,
				"p_spgg", "", "p_spggjg", "", "p_spyf", spyf, "p_fhdq", "浙江 杭州", "p_spxl", "0", "p_isdj", "0", "p_issj", "1",
				"p_trid", "14", "ptfl", "8,12,14", "dpfl", "", "p_content", "", "p_yfmb", yfmb, "p_bjkcsum", "1", "p_spcode", "",
				"p_date", Store.now()));
	}

	/** A store coupon the back office made, taken by the user; returns its id. */
	static String takenCoupon(String store, String user, String annul, String meet) {
		// The title is built from the two amounts, so meet "60.00" and annul "5.00" give
		// "满60.00减5.00", the text CouponTest looks for.
		JsonObject c = Store.insert("coupons", "coupon_id", Store.row("coupon_dpid", store, "coupon_title", "满" + meet + "减" + annul,
				"coupon_annul", annul, "coupon_meet", meet, "coupon_starttime", "1700000000", "coupon_endtime", "4102444800",
				"coupon_type", "1"));
		String id = Store.s(c, "coupon_id");
		// Taking goes through the draw action, so the user's coupon row is made by the backend and
		// not written here.
		JsonObject r = post("http://api.shop.example/index.php?m=Czcoupon&a=coupondraw", "id", id, "userid", user);
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		return id;
	}

	/** Puts goods in the user's cart as the goods page does (Czgwc/gwcadd); returns the row id. */
	static String addToCart(String user, JsonObject goods, int sum, String spec) {
		JsonObject r = post(API + "gwcadd", "userid", user, "g_cpid", Store.s(goods, "p_id"), "g_dpid", Store.s(goods, "p_userid"),
				"g_sum", String.valueOf(sum), "g_cpgg", spec);
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		// The lookup matches user, goods and spec together, so the same goods added under two
		// specs resolve to two different g_id values.
		return Store.s(Store.find("cart", "userid", user, "g_cpid", Store.s(goods, "p_id"), "g_cpgg", spec), "g_id");
	}

	static JsonObject seedGoods(String id) {
		return Store.find("goods", "p_id", id);
	}

	/** Saves an address for the user (Czgwc/dzadd, as the address screen does): 浙江省 杭州市. */
	static void addAddress(String user, String name) {
		// The name is put into the street text, so each address reads differently; the buy-now
		// checkout expects it back in list_adres.
		JsonObject r = post(API + "dzadd", "userid", user, "ad_sheng", "330000", "ad_shi", "330100", "ad_xm", name, "ad_tel",
				"13912345678", "ad_adres", "文三路" + name + "号", "ad_mrdz", "1");
		assertEquals(r.toString(), "1", r.get("result").getAsString());
	}

	/** Starts the screen an intent the app made names, with the intent's extras. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// The screen class comes from the intent's component. A class that cannot be loaded
			// becomes an AssertionError, which fails the test.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lays the screen out on a phone-sized window, so its lists make their rows. */
	static void layout(Activity a) {
		layout(a.getWindow().getDecorView());
	}

	static void layout(View d) {
		// Lists create their child rows only during measure and layout, so without this row() and
		// find() see no children.
		d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 1080, 1920);
	}

	/** The child of a list whose view `id` is a TextView showing text, or null. */
	static View row(ViewGroup list, int id, String text) {
		// Only children that exist now are scanned: rows not yet laid out are missed, and the
		// first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The TextView under root showing exactly this text, or null. */
	static View find(View root, String text) {
		// Depth-first in child order with whole-text equality, so "×2" does not match "×20".
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static Dialog dialog() {
		// This is the dialog created last, so read it right after the click that opens it.
		return ShadowDialog.getLatestDialog();
	}

	static void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Whether the app started a screen not yet looked at. */
	static boolean peekStarted() {
		// Peeking leaves the intent in place for a later started() or nextStarted().
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	static Intent nextStarted(Class<?> screen) {
		Intent i = started();
		// If nothing was started, null is compared against the expected class name and the
		// assertion fails.
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static int sum(JsonObject cartRow) {
		// getAsInt also parses a numeric string such as "2".
		return cartRow.get("g_sum").getAsInt();
	}
}
