/*
 * Phone and e-mail are checked with regular expressions. The identity number goes through length,
 * format, birth date and check-character tests in that order, and the first failure's message is
 * returned.
 */
package com.app.waiternet.utils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Input checks: mobile number, e-mail, identity card number.
 */
public class VerifyUtils {
	/**
	 * A number starting with 12 fails, and so does one with 10 digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * Checks an 18-digit resident identity card number: digits, a real birth date that is not
	 * in the future, and the check character. Returns "" when valid, else the reason.
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		// Upper-casing lets a lowercase x count as the check character.
		String id = idCard.toUpperCase();
		if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
			return "身份证号码格式不正确";
		}
		int year = Integer.parseInt(id.substring(6, 10));
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		// The calendar is non-lenient, so month 13 or day 30 of February makes getTimeInMillis
		// throw instead of rolling over.
		birth.setLenient(false);
		birth.clear();
		try {
			birth.set(year, month - 1, day);
			birth.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return "身份证生日无效";
		}
		if (year < 1900 || birth.after(Calendar.getInstance())) {
			return "身份证生日不在有效范围内";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES: a remainder of 2
		// requires X, and a remainder of 0 requires 1.
		if (CHECK_CODES[sum % 11] != id.charAt(17)) {
			return "身份证号码校验位错误";
		}
		return "";
	}
}
