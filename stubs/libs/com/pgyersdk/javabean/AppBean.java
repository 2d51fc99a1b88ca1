// Plain stand-in for Pgyer's update client com.pgyersdk.javabean.AppBean (an update-check service
// that can't be had here): a new version's details.
package com.pgyersdk.javabean;

public class AppBean {
	private final String downloadURL;
	private final String releaseNote;
	private final String versionCode;
	private final String versionName;

	public AppBean(String downloadURL, String releaseNote, String versionCode, String versionName) {
		this.downloadURL = downloadURL;
		this.releaseNote = releaseNote;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
