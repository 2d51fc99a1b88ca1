/*
 * Reads and writes strings and booleans in the private "config" preferences file, which is looked
 * up by name on every call so any context works.
 */
package com.app.waiternet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store (login state, badges, choices), kept in one SharedPreferences file.
 */
public class CacheUtils {
	/**
	 * Every key in the app shares this one file, so keys must be unique across features.
	 */
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	/**
	 * Stores a string; a null value removes the key.
	 */
	public static void putString(Context context, String key, String value) {
		if (value == null) {
			// commit writes before returning; after a removal, getString gives back the caller's
			// default.
			getSp(context).edit().remove(key).commit();
		} else {
			getSp(context).edit().putString(key, value).commit();
		}
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
