// Plain stand-in for JPush's client cn.jpush.android.api.JPushInterface (a push service that
// can't be had here): init() gives this install a registration id, kept in the app's
// SharedPreferences, and the broadcast actions and extras JPushReceiver reads. No push ever
// arrives unless something broadcasts these actions.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registration_id";

	/**
	 * Empty here; in JPush it turns debug logging on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** Registers this install: gives it a registration id once. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY_ID)) {
			// Made locally at once here; JPush gets the id from its servers after init.
			prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** This install's registration id, "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}
}
