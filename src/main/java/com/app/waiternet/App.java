/*
 * Holds a helper that names the current process by trying three sources in turn. It first matches
 * this process id in the running-process list, then on Android P and later asks
 * Application.getProcessName, and finally falls back to the package name.
 */
package com.app.waiternet;

import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * The application class (manifest android:name=".App").
 */
public class App extends Application {

	/**
	 * Name of the process this code runs in; IM is connected only from the main process, whose
	 * name is the package name.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null. A matching entry with an empty name is skipped
		// so a later source can answer.
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
						return info.processName;
					}
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String name = Application.getProcessName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		// Last resort: the package name, which is the default name of an app's main process.
		return context.getPackageName();
	}
}
