/*
 * Helpers for tests that browse the shop. They wait for the home page, read adapter-backed lists,
 * check which screen was started, run delayed posts and touch gestures, fetch served pages and
 * publish goods through the merchant endpoint. They rely on AppTest's looper-driven waiting and
 * its queue of started intents.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

/** Helpers of the home, category, search and web page tests. */
public abstract class BrowseTest extends AppTest {

	/** The main screen with its home page loaded (ad slots and guessed goods). */
	protected static MainActivity home() {
		MainActivity main = open(MainActivity.class);
		// Waits until the adapters of both mgv_guess and mgv_tjprod hold at least one item.
		waitFor("the home page", () -> count(main, R.id.mgv_guess) > 0 && count(main, R.id.mgv_tjprod) > 0);
		return main;
	}

	/** Items of an adapter view (0 without adapter). */
	protected static int count(android.app.Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// The cast fails for a view that is not an AdapterView.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row view the adapter makes for a position, as the list shows it. */
	protected static View row(android.app.Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// A null convertView makes the adapter build a fresh row that is detached from the list,
		// so clicks on it reach only the row's own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	/** The next screen started, which must be of this class. */
	protected static Intent next(Class<?> screen) {
		// Takes the next started intent off the queue, so it is gone for later checks.
		Intent i = started();
		assertNotNull("no screen started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p.getContentView();
	}

	/** Runs what the main looper has due in the next millis (the app's delayed posts). */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger pulling the refresh layout down from its top (true) or up from its bottom, then let go. */
	protected static void pull(View layout, boolean down) {
		long t = SystemClock.uptimeMillis();
		// The touch starts at the horizontal middle, 10 px inside the top or bottom edge. A view
		// that has not been laid out has zero size, so x is 0.
		float x = layout.getWidth() / 2f, y = down ? 10 : layout.getHeight() - 10;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 60 : -60) * i, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
	}

	/** A web page the server serves, as text. */
	protected static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			// The bytes are decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(url, e);
		}
	}

	/** A goods published on sale by the store, as the merchant's publish screen sends it; returns its p_id. */
	protected static String publish(String store, String title, String price, String ptfl) {
		// All other fields are fixed, so published goods differ only in title, price and ptfl.
		JsonObject r = post("http://api.store-service.example/index.php?m=Czdpfb&a=addprod", "p_userid", store,
				"p_issj", "1", "p_pic", "g5a.png", "p_title", title, "ptfl", ptfl, "p_price", price, "p_kcsum", "10",
				"p_moq", "1", "p_yd", "1", "p_fhdq", "浙江 杭州");
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		// The answer's data field carries the new p_id.
		return r.get("data").getAsString();
	}
}
