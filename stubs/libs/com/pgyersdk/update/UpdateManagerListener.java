// Plain stand-in for Pgyer's update client com.pgyersdk.update.UpdateManagerListener (an
// update-check service that can't be had here): the answer to an update check.
package com.pgyersdk.update;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

	/** result: the new version as a JSON object (downloadURL, releaseNote, versionCode, versionName). */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		JSONObject o;
		try {
			o = new JSONObject(result);
		} catch (Exception e) {
			o = new JSONObject();
		}
		return new AppBean(o.optString("downloadURL"), o.optString("releaseNote"),
				o.optString("versionCode"), o.optString("versionName"));
	}

	/** Hands the download to whatever views the URL. */
	public static void startDownloadTask(Activity activity, String downloadURL) {
		// Pgyer's own download task fetches the package itself; this one only hands the URL to a
		// viewer.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
	}
}
