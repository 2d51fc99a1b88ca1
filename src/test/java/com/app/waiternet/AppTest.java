/*
 * Shared base for the app tests: it starts the in-JVM server once per class, drives screens
 * through Robolectric and makes its own HTTP calls to set up users and stores. The app's network
 * answers land on the main looper, so every wait runs that looper in a polling loop, and each test
 * ends by draining it. Users are made in order: register (code, then account), then either a
 * device log-in through LoginActivity, which fills the cached user_id, or a server-only log-in.
 * Mobile numbers come from one shared counter, so every user is new.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.waiternet.utils.Basemethod;
import com.app.waiternet.utils.CacheUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MerchantActions;
import backend.Server;

/**
 * Base of the job tests: the replacement backend runs in this JVM, the app's screens run under
 * Robolectric and reach it over the network as the app is written.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The seed comes from the clock so that numbers differ between runs. newMobile increments the
	 * counter, which keeps numbers distinct within the JVM.
	 */
	private static final AtomicInteger users = new AtomicInteger((int) (System.nanoTime() % 1000000));

	@BeforeClass
	public static void startServer() {
		Server.start();
		// Sends the app's Log output to standard out, alongside the test output.
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	/** Lets the answers of requests still on their way arrive within this test, not in the next one. */
	@After
	public void settle() {
		// Fifteen rounds of idling with 20 ms pauses give late answers about 300 ms to arrive and
		// run.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause(20);
		}
	}

	/** Runs the main looper, where the app's requests answer, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier done) {
		// Each round idles the looper, checks the condition, then sleeps 20 ms. Once 15 s have
		// passed, the test fails with the name it was given.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				// The server may change its state before its answer reaches the app: let it arrive.
				pause(30);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			pause(20);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns an interrupt into a test failure rather than a silently shortened pause.
			throw new AssertionError(e);
		}
	}

	/** Starts a screen with String extras given as name, value pairs, as its callers do. */
	protected static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in name, value pairs. An odd count throws when the missing value is read.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// setup() brings the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a shown TextView under root contains the text. */
	protected static boolean shows(View root, String text) {
		// A view that is not VISIBLE hides its whole subtree, so text under it never counts.
		if (root.getVisibility() != View.VISIBLE)
			return false;
		// Matching is by substring, so a one-character text also matches any longer label that
		// contains it.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	protected static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the app started, or null. */
	protected static Intent started() {
		// Each call consumes one started intent, so successive calls return successive starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String cache(String key) {
		// A missing key reads as the empty string.
		return CacheUtils.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** A request to the backend made by the test itself (set-up by another party), answered as JSON. */
	protected static JsonObject post(String url, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			// Values are URL-encoded as UTF-8 and names are appended as given. For example, the
			// pairs "a", "b c" give a=b+c.
			for (int i = 0; i < params.length; i += 2)
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			// A non-success status makes getInputStream throw, which surfaces as an AssertionError
			// naming the url.
			try (InputStream in = c.getInputStream()) {
				in.transferTo(got);
			}
			// The answer must be a JSON object, or parsing fails the test.
			return JsonParser.parseString(got.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(url, e);
		}
	}

	/** A fresh mobile number for a user of one test. */
	protected static String newMobile() {
		// Eight zero-padded digits after 139 make an eleven-digit number. For example, counter
		// 123456 gives 13900123456.
		return String.format("139%08d", users.incrementAndGet());
	}

	/** Registers a user with the backend (SMS code, then registration), as the app's sign-up does. */
	protected static void register(String mobile, String password) {
		// The verification code comes back in the answer's data field and is sent straight back,
		// with the password sent as its MD5 value.
		String code = post("http://api.service.example/index.php?m=Czreg&a=yzmobile", "mobile", mobile)
				.get("data").getAsString();
		JsonObject reg = post("http://api.service.example/index.php?m=Czreg&a=reg", "user_mobile", mobile,
				"user_name", "u" + mobile, "yzm", code, "user_pass", Basemethod.getMd5Value(password));
		// The failure message is the whole answer.
		assertEquals(reg.toString(), "1", reg.get("result").getAsString());
	}

	/** Logs in through LoginActivity as the user would; returns the cached user_id. */
	protected static String login(String mobile, String password) {
		// A user already logged in on the device logs out first, as SetActivity's log-out does.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "user_id", "");
		// Both keys are emptied so that the user_id read after log-in cannot be left over from an
		// earlier user.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "r_token", "");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edtTxt_login_username, mobile);
		type(login, R.id.edtTxt_login_pssword, password);
		click(login, R.id.btn_login_sure);
		// The screen finishing is the only success signal waited on, so a refused log-in ends in
		// the 15 s timeout.
		waitFor("log-in", login::isFinishing);
		return cache("user_id");
	}

	/** A new user, registered and logged in; returns the user_id. */
	protected static String loginNewUser() {
		String mobile = newMobile();
		register(mobile, "pass1234");
		return login(mobile, "pass1234");
	}

	/** A registered user, logged in at the server but not on the device; returns the user_id. */
	protected static String newUser(String mobile) {
		register(mobile, "pass1234");
		JsonObject u = post("http://api.service.example/index.php?m=Czreg&a=login", "user_mobile", mobile,
				"user_pass", Basemethod.getMd5Value("pass1234"));
		// The user_id is read from the server's log-in answer, and the device cache is left
		// untouched.
		return u.getAsJsonObject("data").get("user_id").getAsString();
	}

	/** A new store (a registered user whose store the back office approved), not logged in on the device; returns its id. */
	protected static String newStore() {
		String id = newUser(newMobile());
		// Approval comes after registration, because it needs the new account's id.
		MerchantActions.approve(id);
		return id;
	}

	/** A new merchant, logged in; returns the user_id (= store id). */
	protected static String loginNewMerchant() {
		String mobile = newMobile();
		// Approval comes before the device log-in, so the app logs in a user whose store is
		// already approved.
		MerchantActions.approve(newUser(mobile));
		return login(mobile, "pass1234");
	}
}
