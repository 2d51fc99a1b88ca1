// Plain stand-in for Pgyer's update client com.pgyersdk.update.PgyUpdateManager (an update-check
// service that can't be had here): there is never an update; the listener hears so on the main
// thread.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	/**
	 * The activity is not used and no server is asked, unlike Pgyer's register.
	 */
	public static void register(Activity activity, final UpdateManagerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoUpdateAvailable();
			}
		});
	}
}
