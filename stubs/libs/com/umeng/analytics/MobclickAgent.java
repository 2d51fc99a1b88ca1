// Plain stand-in for Umeng's analytics client com.umeng.analytics.MobclickAgent (an analytics
// service that can't be had here): page starts and ends are taken and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
