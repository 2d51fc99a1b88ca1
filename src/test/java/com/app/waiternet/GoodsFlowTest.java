/*
 * Builds goods and coupon rows straight into the back end through Store, so data is in place
 * before a screen opens. It also gives the page tests ways to reach the latest dialog, click shown
 * text, and read or tap adapter-backed lists. clickText waits for its text to appear before it
 * searches the view tree. drain relies on started() giving null once no started activity is left.
 */
package com.app.waiternet;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Helpers of the goods and store page tests: a merchant's goods, and finding views in dialogs and lists. */
public abstract class GoodsFlowTest extends AppTest {

	/**
	 * Set-up: a goods of the store, on sale, in the shape a merchant's publishing stores
	 * (MODEL.md goods); extra field, value pairs override the defaults (JSON text for lists and objects).
	 */
	protected static JsonObject goods(String sid, String title, String price, String... extra) {
		// Both price fields take the given price, the two picture names go in as a list rather
		// than text, p_spcode is T followed by the title, and p_date is the current Store time.
		JsonObject p = Store.row("p_userid", sid, "p_title", title, "p_bbjg", price, "p_scjg", price, "p_kcbj", "50",
				"p_moq", "1", "p_unit", "件", "p_photopic", "g6a", "pictype", ".png", "p_pic", List.of("g6a.png", "g6b.png"),
				"p_spgg", "", "p_spggjg", "", "p_spyf", "1", "p_fhdq", "浙江 杭州", "p_spxl", "0", "p_isdj", "0", "p_issj", "1",
				"p_trid", "14", "ptfl", "8,12,14", "dpfl", "", "p_content", "<p>" + title + "</p>", "p_yfmb", "",
				"p_spcode", "T" + title, "p_date", Store.now());
		// Reads extra as field, value pairs, so an odd-length extra fails on its last key with an
		// index out of bounds. A value starting with [ or { is parsed as JSON, so a list written
		// as JSON text becomes an array, while a plain value such as 12 stays a string.
		for (int i = 0; i < extra.length; i += 2)
			Store.set(p, extra[i], extra[i + 1].matches("[\\[{].*") ? JsonParser.parseString(extra[i + 1]) : extra[i + 1]);
		return Store.insert("goods", "p_id", p);
	}

	/** Set-up: a coupon of the store, as the back office enters it, valid until the given Unix time. */
	protected static String coupon(String sid, String title, String value, String meet, long end) {
		// Only the end time varies, while the start time is fixed. The returned id is read back as
		// text from the coupon_id of the inserted row.
		return Store.s(Store.insert("coupons", "coupon_id", Store.row("coupon_dpid", sid, "coupon_title", title,
				"coupon_annul", value, "coupon_meet", meet, "coupon_starttime", "1700000000", "coupon_endtime",
				String.valueOf(end), "coupon_type", "1")), "coupon_id");
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * dialog has no view with that id.
	 */
	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Forgets the activities started so far, so that started() gives the next one. */
	protected static void drain() {
		// Each call to started() takes one started activity away, and the empty loop stops at the
		// first null.
		while (started() != null)
			;
	}

	/** Clicks the shown text under root, or the nearest parent of it that takes clicks. */
	protected static void clickText(View root, String text) {
		// Waiting first lets text that loads in the background appear. The view is then searched
		// again, because the wait only proves it is there.
		waitFor("a view showing " + text, () -> find(root, text) != null);
		View v = find(root, text);
		// Climbs from the matched view until one has a click listener or the parent is no longer a
		// View. If none has a listener, the topmost View is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first view whose whole text equals the
	 * given text.
	 */
	private static View find(View root, String text) {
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

	/** The items of a list or grid's adapter (null until it has one). */
	protected static int count(View list) {
		AdapterView<?> a = (AdapterView<?>) list;
		// Gives -1 while the list has no adapter, so a wait for a count above 0 keeps waiting
		// until the adapter is set.
		return a.getAdapter() == null ? -1 : a.getAdapter().getCount();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T item(View list, int position) {
		// The cast is unchecked, so a wrong T only fails where the caller uses the item.
		return (T) ((AdapterView<?>) list).getAdapter().getItem(position);
	}

	/** Taps a row of a list or grid as the user does. */
	protected static void tapItem(View list, int position) {
		AdapterView<?> a = (AdapterView<?>) list;
		// The list itself is passed as the row view and the position as the id, so a listener that
		// reads the clicked view gets the list.
		a.performItemClick(a, position, position);
	}
}
