/*
 * Every call builds a fresh SimpleDateFormat in the device time zone; the Unix-seconds helpers
 * need numeric strings and throw NumberFormatException on anything else.
 */
package com.app.waiternet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. The server sends times as Unix seconds in strings.
 */
public class DateUtils {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Unix seconds ("1500000000") to "yyyy-MM-dd HH:mm".
	 */
	public static String timet(String seconds) {
		// The multiplication is done in long: "1500000000" becomes 1500000000000 ms.
		long ms = Long.parseLong(seconds.trim()) * 1000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}

	/**
	 * Milliseconds to "yyyy-MM-dd".
	 */
	public static String getDateToString(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss", the text getStringToDate reads back.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when the text does not parse.
	 */
	public static long getStringToDate(String date) {
		try {
			return new SimpleDateFormat(FULL, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whole days from one Unix-seconds time to another (from "list_date" to now).
	 */
	public static int getDayNum(String fromSeconds, String toSeconds) {
		long diff = Long.parseLong(toSeconds.trim()) - Long.parseLong(fromSeconds.trim());
		// Integer division truncates: 86399 seconds apart gives 0 days and 172800 gives 2, while a
		// from that is later than to gives zero or a negative count.
		return (int) (diff / (24 * 60 * 60));
	}
}
