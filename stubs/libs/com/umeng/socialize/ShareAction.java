// Plain stand-in for Umeng's share client com.umeng.socialize.ShareAction (a share service that
// can't be had here): open() shares nothing; it keeps what was to be shared as the last share
// (lastShare(), for tests) and answers the listener's onResult, on the main thread, for the
// first platform of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static ShareAction lastShare;

	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener callback;

	/**
	 * The activity is not used.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Only onResult is ever called, and no share panel opens; onError and onCancel never are,
	 * unlike Umeng's.
	 */
	public void open() {
		lastShare = this;
		final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(platform);
				}
			});
		}
	}

	/** The share last opened, or null. */
	public static ShareAction lastShare() {
		return lastShare;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getMedia() {
		return media;
	}
}
