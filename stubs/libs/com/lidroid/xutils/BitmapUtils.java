// Replaces xUtils' com.lidroid.xutils.BitmapUtils (outside library, not served by any registry):
// loads the image at a URL off the main thread (HttpURLConnection + BitmapFactory, in the bitmap
// config set) and shows it on the main thread on the view: an ImageView's image, any other view's
// background; the load-failed image when it can't be had. The memory cache can be turned off;
// there is no disk cache (the flag is kept only).
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {
	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** The last URL asked for each view, so that a late image never lands on a reused view. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/** Shows the image at the url on the view once it is loaded; call on the main thread. */
	public <T extends View> void display(final T view, final String url) {
		if (view == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			showFailed(view);
			return;
		}
		WANTED.put(view, url);
		final String key = url + "#" + bitmapConfig;
		Bitmap cached = memoryCacheEnabled ? CACHE.get(key) : null;
		if (cached != null) {
			show(view, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		final Bitmap.Config config = bitmapConfig;
		final boolean cache = memoryCacheEnabled;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, config);
				if (bitmap != null && cache) {
					CACHE.put(key, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(WANTED.get(view))) {
							return;
						}
						WANTED.remove(view);
						if (bitmap != null) {
							show(view, bitmap);
						} else {
							showFailed(view);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void showFailed(View view) {
		if (loadFailedImage == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(loadFailedImage);
		} else {
			view.setBackgroundResource(loadFailedImage);
		}
	}

	/** The decoded image at the url (http, https or file), or null when it can't be had. */
	private static Bitmap load(String url, Bitmap.Config config) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			try {
				byte[] data = in.readAllBytes();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = config;
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
