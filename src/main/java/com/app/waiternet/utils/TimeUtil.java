/*
 * Compares two instants by year and day of year in the default time zone, so 23:59 and 00:01 of
 * the next day count as different days.
 */
package com.app.waiternet.utils;

import java.util.Calendar;

/**
 * Time comparisons.
 */
public class TimeUtil {

	/**
	 * Whether two millisecond times fall on the same local calendar day.
	 */
	public static boolean isSameDayOfMillis(long ms1, long ms2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(ms1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(ms2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
