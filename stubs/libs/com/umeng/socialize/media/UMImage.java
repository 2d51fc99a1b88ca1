// Plain stand-in for Umeng's share client com.umeng.socialize.media.UMImage (a share service that
// can't be had here): the image of a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
