/*
 * Tests the registration and log-in screens against the back end held in Store: password log-in,
 * refusals, quick log-in by SMS code for new and registered mobiles, the registration screen's
 * code check and duplicate refusal, and the agreement page. The static helpers are shared with
 * other tests. smsCode reads the code the server stored, next waits for and builds a started
 * screen, nextIntent only checks one, answer hands a child's result to its parent, and page
 * fetches a served page.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.waiternet.utils.Basemethod;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Registration and log-in (issue 10 jobs 1-2); its static helpers serve the other account tests. */
public class LoginTest extends AppTest {

	@Test
	public void registeredUserLogsInWithPassword() {
		LoginActivity login = open(LoginActivity.class);
		assertTrue(shows(login, "找回密码"));
		assertTrue(login.findViewById(R.id.edtTxt_login_username).isShown());
		assertTrue(login.findViewById(R.id.edtTxt_login_pssword).isShown());

		String mobile = newMobile();
		register(mobile, "secret66");
		String userId = login(mobile, "secret66");
		assertFalse(userId.isEmpty());
		assertEquals(mobile, cache("user_mobile"));
		// A non-empty r_token shows the log-in stored a token as well as the id.
		assertFalse(cache("r_token").isEmpty());
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefused() {
		String mobile = newMobile();
		register(mobile, "secret66");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edtTxt_login_username, mobile);
		type(login, R.id.edtTxt_login_pssword, "wrong666");
		click(login, R.id.btn_login_sure);
		waitFor("refusal", () -> "用户名或密码不正确".equals(toast()));

		// The password field still holds the wrong password, so the expected toast shows the
		// unknown user is what gets reported.
		type(login, R.id.edtTxt_login_username, newMobile());
		click(login, R.id.btn_login_sure);
		waitFor("refusal", () -> "用户不存在".equals(toast()));
		assertFalse(login.isFinishing());
		// An empty user_id shows neither failed attempt left a logged-in user behind.
		assertEquals("", cache("user_id"));
	}

	@Test
	public void quickLoginOfANewMobileRegistersIt() {
		String mobile = newMobile();
		LoginActivity login = open(LoginActivity.class);
		// Tapping the register text switches the screen to code mode, in which the forgot-password
		// text becomes the send-code button.
		click(login, R.id.txt_login_regist);
		assertEquals("获取验证码", text(login, R.id.txt_login_forgetpssd));
		type(login, R.id.edtTxt_login_username, mobile);
		click(login, R.id.txt_login_forgetpssd);
		String code = smsCode(mobile);
		// Picks a six-digit value sure to differ from the real code: 111111 when the code is
		// 000000, otherwise 000000.
		type(login, R.id.edtTxt_login_pssword, "000000".equals(code) ? "111111" : "000000");
		click(login, R.id.btn_login_sure);
		waitFor("refusal", () -> "短信验证码错误".equals(toast()));

		type(login, R.id.edtTxt_login_pssword, code);
		click(login, R.id.btn_login_sure);
		// A mobile with no account goes on to Quicklogin_Activity to choose a password.
		Quicklogin_Activity reg = next(Quicklogin_Activity.class);
		assertEquals("+86 " + mobile, text(reg, R.id.user_phone));
		type(reg, R.id.edtTxt_regist_pssd, "quick666");
		click(reg, R.id.btn_login);
		waitFor("registration", reg::isFinishing);
		assertEquals(mobile, cache("user_mobile"));
		// The nickname is 用户 followed by the mobile from index 7, which for an eleven-digit mobile
		// is its last four digits.
		assertEquals("用户" + mobile.substring(7), cache("nick_name"));
		assertFalse(cache("r_token").isEmpty());
		// The store keeps the value Basemethod.getMd5Value gives for the password, not the
		// password text.
		assertEquals(Basemethod.getMd5Value("quick666"), Store.s(Store.find("users", "user_mobile", mobile), "user_pass"));
	}

	@Test
	public void quickLoginOfARegisteredMobileLogsIn() {
		String mobile = newMobile();
		// Already registered, so the code log-in finishes the log-in screen itself instead of
		// moving on to Quicklogin_Activity.
		register(mobile, "secret66");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.txt_login_regist);
		type(login, R.id.edtTxt_login_username, mobile);
		click(login, R.id.txt_login_forgetpssd);
		type(login, R.id.edtTxt_login_pssword, smsCode(mobile));
		click(login, R.id.btn_login_sure);
		waitFor("log-in", login::isFinishing);
		assertEquals(Store.s(Store.find("users", "user_mobile", mobile), "user_id"), cache("user_id"));
	}

	@Test
	public void registrationScreenRegistersWithTheSmsCode() {
		String mobile = newMobile();
		RegistActivity reg = open(RegistActivity.class);
		type(reg, R.id.edtTxt_regist_mobile, mobile);
		type(reg, R.id.edtTxt_regist_username, "小王");
		type(reg, R.id.edtTxt_regist_pssd, "regist66");
		click(reg, R.id.txt_regist_sendcode);
		String code = smsCode(mobile);
		// The wait follows smsCode, so the code is already stored before the toast is checked.
		waitFor("code", () -> toast() != null && toast().startsWith("验证码已发送"));
		// Appending 1 makes a code that cannot equal the sent one.
		type(reg, R.id.edtTxt_regist_code, code + "1");
		click(reg, R.id.btn_regist_sure);
		// The refusal is read at once, without waitFor, so the click must show it before
		// returning.
		assertEquals("验证码错误", toast());

		type(reg, R.id.edtTxt_regist_code, code);
		click(reg, R.id.btn_regist_sure);
		waitFor("registration", reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals("小王", Store.s(Store.find("users", "user_mobile", mobile), "user_name"));
		assertFalse(login(mobile, "regist66").isEmpty());

		RegistActivity again = open(RegistActivity.class);
		type(again, R.id.edtTxt_regist_mobile, mobile);
		type(again, R.id.edtTxt_regist_username, "小李");
		type(again, R.id.edtTxt_regist_pssd, "regist77");
		click(again, R.id.txt_regist_sendcode);
		// A second code is requested for the same mobile. The refusal must come from the mobile
		// already registered, and the stored name stays 小王.
		String second = smsCode(mobile);
		type(again, R.id.edtTxt_regist_code, second);
		click(again, R.id.btn_regist_sure);
		waitFor("refusal", () -> "手机号已注册".equals(toast()));
		assertEquals("小王", Store.s(Store.find("users", "user_mobile", mobile), "user_name"));
	}

	@Test
	public void agreementPageShowsTheStoredAgreement() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.txt_login_regist);
		click(login, R.id.txt_resgist_agreement);
		RegistAgreementActivity agreement = next(RegistAgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.wb_agreement_content)).getLastLoadedUrl();
		assertTrue(page(url).contains("用户注册协议"));
	}

	/** The code the server sent to the mobile (there is no SMS: the screen got it in data). */
	static String smsCode(String mobile) {
		waitFor("sms code", () -> Store.find("sms_codes", "mobile", mobile) != null);
		return Store.s(Store.find("sms_codes", "mobile", mobile), "code");
	}

	/** Builds the screen the app started last of this class, from the Intent the app started it with. */
	static <T extends Activity> T next(Class<T> screen) {
		// Peeking leaves the start queued. While an earlier start of another class is still
		// queued, the wait does not see this one, and drain clears such starts.
		waitFor(screen.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
		});
		// started() takes the intent just peeked off the queue, so each start is built once.
		return Robolectric.buildActivity(screen, started()).setup().get();
	}

	/** The intent of the screen started last, checked to be of this class. */
	static Intent nextIntent(Class<?> screen) {
		// Unlike next, this does not wait and builds nothing, so the screen must already have been
		// started.
		Intent i = started();
		assertNotNull(screen.getSimpleName() + " not started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Hands the finished child screen's result to the screen that started it for a result. */
	static void answer(Activity parent, Activity child) {
		// The child must have finished. Its result code and intent reach the parent's
		// onActivityResult, with the child's own start intent as the request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A page the server serves, as text. */
	static String page(String url) {
		// Any failure opening or reading the URL becomes an AssertionError that carries the url,
		// so the test fails instead of erroring.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(url, e);
		}
	}
}
