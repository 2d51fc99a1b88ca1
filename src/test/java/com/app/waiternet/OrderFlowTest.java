/*
 * Shared helpers for the order tests. checkout adds goods to the buyer's cart and orders them
 * through the same back end actions the checkout screen calls, grouping the cart rows by store;
 * each store becomes one order. Its order numbers are read from the payment row of the returned
 * ddh. Other helpers mark orders paid or shipped, seed goods, launch the screen an Intent names,
 * and find shown views by id inside a screen, a pager tab or the latest dialog.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.CartActions;
import backend.Store;

/** Helpers of the order tests: orders made as a buyer's checkout makes them, and finding views in lists and dialogs. */
public abstract class OrderFlowTest extends AppTest {

	/** The order actions, as the order screens call them (add the action name). */
	protected static final String ORDERS = "http://api.shop.example/index.php?m=Czorder&a=";

	/**
	 * Set-up: the buyer puts goods (goods id, count pairs) in the cart and orders them as the
	 * checkout does (Czgwc/gwcadd, Czgwc/freorder); returns the order numbers, one per store.
	 */
	protected static List<String> checkout(String buyer, String... goodsCounts) {
		// LinkedHashMap keeps stores in the order their goods first appear, so order numbers
		// follow the goods list order.
		Map<String, List<String>> rows = new LinkedHashMap<>();
		// goodsCounts alternates goods id and count; an odd length throws when goodsCounts[i + 1]
		// is read.
		for (int i = 0; i < goodsCounts.length; i += 2) {
			ok(post("http://api.shop.example/index.php?m=Czgwc&a=gwcadd", "userid", buyer, "g_cpid", goodsCounts[i],
					"g_sum", goodsCounts[i + 1], "g_cpgg", ""));
			// Reads back the cart row just added to learn its store (g_dpid) and its row id
			// (g_id).
			JsonObject row = Store.find("cart", "userid", buyer, "g_cpid", goodsCounts[i]);
			rows.computeIfAbsent(Store.s(row, "g_dpid"), k -> new ArrayList<>()).add(Store.s(row, "g_id"));
		}
		JsonArray shops = new JsonArray();
		for (Map.Entry<String, List<String>> e : rows.entrySet()) {
			// All cart rows of one store, joined by commas, go into a single allsp group.
			JsonObject group = Store.row("gwcid", String.join(",", e.getValue()), "yftype", "", "msg", "");
			JsonArray allsp = new JsonArray();
			allsp.add(group);
			shops.add(Store.row("dpid", e.getKey(), "dpcouponid", "", "allsp", allsp));
		}
		JsonObject r = ok(post("http://api.shop.example/index.php?m=Czgwc&a=freorder", "userid", buyer, "order", shops.toString(),
				"xm", "张三", "tel", "13900000000", "address", "浙江省 杭州市 文三路2号"));
		// ddh names the payment; its orders field lists the order numbers, separated by commas.
		String ddh = r.getAsJsonObject("data").get("ddh").getAsString();
		return List.of(Store.s(Store.find("payments", "ddh", ddh), "orders").split(","));
	}

	/** Set-up: a registered buyer who is not logged in on the device; returns {user id, mobile} (password pass1234). */
	protected static String[] newBuyer() {
		String mobile = newMobile();
		return new String[] { newUser(mobile), mobile };
	}

	/** Set-up: one order of the buyer (goods of one store); returns its number. */
	protected static String order(String buyer, String... goodsCounts) {
		// Takes the first order, which belongs to the store of the first goods given.
		return checkout(buyer, goodsCounts).get(0);
	}

	/** Set-up: the order is paid. The pay stand-in never completes, so the back office records the payment. */
	protected static void paid(String number) {
		CartActions.orderPaid(number);
	}

	protected static JsonObject ok(JsonObject reply) {
		// The reply becomes the failure message, so a refusal shows the back end's reason.
		assertEquals(reply.toString(), "1", reply.get("result").getAsString());
		return reply;
	}

	/** Set-up: the store ships the order by courier 1 with tracking number SF100, as its order screen does. */
	protected static void ship(String number) {
		// ddzt "2" with courier id kdid "1" and tracking number kddh "SF100".
		ok(post("https://api.shop.example/index.php?m=Czorder&a=editorder", "listnumber", number, "ddzt", "2",
				"wlfs", "0", "psyname", "", "psyphone", "", "kdid", "1", "kddh", "SF100"));
	}

	protected static JsonObject orderRow(String number) {
		return Store.find("orders", "list_dplistnumber", number);
	}

	protected static String state(String number, String field) {
		return Store.s(orderRow(number), field);
	}

	/** Set-up: goods of a new merchant's store, as publishing stores them. */
	protected static String goods(String store, String title, String price) {
		// Stock 100 and p_issj "1", so the goods are on sale and can be ordered at once.
		return Store.s(Store.insert("goods", "p_id", Store.row("p_userid", store, "p_title", title, "p_bbjg", price, "p_scjg", price,
				"p_kcbj", "100", "p_moq", "1", "p_unit", "件", "p_photopic", "g6a", "pictype", ".png", "p_pic", List.of("g6a.png"),
				"p_spgg", "", "p_spggjg", "", "p_spyf", "1", "p_fhdq", "浙江 杭州", "p_spxl", "0", "p_isdj", "0", "p_issj", "1",
				"p_trid", "14", "ptfl", "8,12,14", "dpfl", "", "p_content", "", "p_yfmb", "", "p_bjkcsum", "5", "p_spcode", "",
				"p_date", Store.now())), "p_id");
	}

	/** The screen an Intent the app started opens, set up as Android would. */
	protected static <T extends Activity> T launch(Class<T> screen, Intent started) {
		// Fails with a clear message when nothing was started or a different screen was started.
		assertNotNull("nothing was started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Every shown view with this id under root, in order. */
	protected static List<View> all(View root, int id) {
		List<View> out = new ArrayList<>();
		// A hidden view is skipped together with all its children; the walk is depth-first, so the
		// list follows layout order.
		if (!root.isShown())
			return out;
		if (root.getId() == id)
			out.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return out;
	}

	/** Clicks the first shown view with this id in the screen. */
	protected static void tap(Activity a, int id) {
		List<View> v = all(a.getWindow().getDecorView(), id);
		// The message uses the resource entry name of the id.
		assertFalse("no shown view " + a.getResources().getResourceEntryName(id), v.isEmpty());
		v.get(0).performClick();
	}

	/** The content of a tab (the pager's fragment at this index) of a tabbed order screen. */
	protected static View page(FragmentActivity a, int index) {
		// Pager fragments are tagged "android:switcher:<pager id>:<index>"; both pager ids are
		// tried, since the order screens use one or the other.
		for (int pager : new int[] { R.id.moretab_viewPager, R.id.moretab_user_viewPager }) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
			if (f != null && f.getView() != null)
				return f.getView();
		}
		throw new AssertionError("no tab " + index);
	}

	/** Every shown view with this id in a tab (none while the tab is not made yet). */
	protected static List<View> all(FragmentActivity a, int index, int id) {
		try {
			return all(page(a, index), id);
		} catch (AssertionError notYet) {
			return new ArrayList<>();
		}
	}

	/** Whether the tab shows the text. */
	protected static boolean shows(FragmentActivity a, int index, String text) {
		try {
			return shows(page(a, index), text);
		} catch (AssertionError notYet) {
			return false;
		}
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** Clicks a view of the last dialog. */
	protected static void tapDialog(int id) {
		dialog().findViewById(id).performClick();
	}

	protected static String textOf(View v) {
		// Only for TextView instances; any other view throws ClassCastException.
		return ((TextView) v).getText().toString();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
