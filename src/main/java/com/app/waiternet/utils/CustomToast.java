/*
 * Shows one toast at a time: each call cancels the previous toast, and each toast is also
 * cancelled on the main thread after the given milliseconds.
 */
package com.app.waiternet.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for the given number of milliseconds; a new toast replaces the one still shown.
 */
public class CustomToast {
	private static Toast mToast;

	public static void showToast(Context context, String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		final Toast toast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast = toast;
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
