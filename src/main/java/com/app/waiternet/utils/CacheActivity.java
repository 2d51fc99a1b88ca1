/*
 * A static list of activities that one call finishes together; each entry stays referenced until
 * finishActivity clears the list.
 */
package com.app.waiternet.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Screens of a multi-step choice, finished together once the choice is made.
 */
public class CacheActivity {
	private static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// An activity added twice is kept only once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every added screen and forgets them.
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared after the loop, because removing entries while iterating would
		// throw.
		activityList.clear();
	}
}
