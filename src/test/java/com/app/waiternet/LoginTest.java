package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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

		type(login, R.id.edtTxt_login_username, newMobile());
		click(login, R.id.btn_login_sure);
		waitFor("refusal", () -> "用户不存在".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals("", cache("user_id"));
	}
}
