/*
 * Static helpers: one reads user_id through CacheUtils to tell whether anyone is logged in, and
 * the other starts an activity by its class.
 */
package com.app.waiternet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Login test and plain navigation shared by screens and adapters.
 */
public class JudgeUtils {

	/**
	 * Whether a user is logged in: login stores user_id, logout clears it.
	 */
	public static boolean Login(Context context) {
		// A missing user_id and an empty one both count as logged out.
		return !TextUtils.isEmpty(CacheUtils.getString(context, "user_id", ""));
	}

	/**
	 * Starts the given activity; a context that is not an activity needs a new task.
	 */
	public static void goTo(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context without this flag throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
