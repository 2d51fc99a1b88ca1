/*
 * Tests VerifyUtils' phone, mail and ID card checks by setting valid values beside near misses. It
 * also tests that ACache drops a string once its lifetime in seconds has passed, while a
 * longer-lived entry stays. IDCardValidate gives "" for a valid number and a message naming the
 * fault otherwise.
 */
package com.app.waiternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.waiternet.utils.ACache;
import com.app.waiternet.utils.VerifyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input checks and the expiring cache that the forms and the home page rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void formsAcceptAndRefuseMobilesMailsAndIdentityCards() {
		assertTrue(VerifyUtils.checkPhone("13912345678"));
		// Same length as the valid number but starting 12, so refused; the next one is a digit
		// short.
		assertFalse(VerifyUtils.checkPhone("12912345678"));
		assertFalse(VerifyUtils.checkPhone("1391234567"));
		assertFalse(VerifyUtils.checkPhone(""));
		assertTrue(VerifyUtils.isValidEmail("ww@example.com"));
		assertFalse(VerifyUtils.isValidEmail("ww@example"));

		assertEquals("", VerifyUtils.IDCardValidate("11010519491231002X"));
		// A lower-case x check character is accepted too. The next number differs only in its last
		// character and fails the check.
		assertEquals("", VerifyUtils.IDCardValidate("11010519491231002x"));
		assertEquals("身份证号码校验位错误", VerifyUtils.IDCardValidate("110105194912310021"));
		// The birthday digits read 19490230, a date that does not exist.
		assertEquals("身份证生日无效", VerifyUtils.IDCardValidate("110105194902300020"));
		assertEquals("身份证号码长度应该为18位", VerifyUtils.IDCardValidate("11010519491231002"));
		assertEquals("身份证号码格式不正确", VerifyUtils.IDCardValidate("1101051949123100AX"));
	}

	@Test
	public void cachedTextExpiresAfterItsSeconds() throws InterruptedException {
		// Lifetimes of 1 and 60 seconds: the 1100 ms sleep outlasts the first only.
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("homeTj", "[1,2]", 1);
		cache.put("kept", "x", 60);
		assertEquals("[1,2]", cache.getAsString("homeTj"));
		Thread.sleep(1100);
		assertNull(cache.getAsString("homeTj"));
		assertEquals("x", cache.getAsString("kept"));
	}
}
