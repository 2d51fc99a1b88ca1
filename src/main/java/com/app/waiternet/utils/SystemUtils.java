/*
 * Checks up to 100 running tasks and answers true as soon as one has the package as its base
 * activity or its top activity.
 */
package com.app.waiternet.utils;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

/**
 * System state queries.
 */
public class SystemUtils {

	/**
	 * Whether a task of the given package is still alive (its screens were not all closed).
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		// Covers an ActivityManager that returns no list.
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo info : tasks) {
			// A null base or top activity is skipped rather than compared.
			if ((info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName()))
					|| (info.topActivity != null && packageName.equals(info.topActivity.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
}
