// Replaces afinal's net.tsz.afinal.FinalBitmap (outside library, not served by any registry):
// loads the image at a URL off the main thread (HttpURLConnection + BitmapFactory, kept in a
// small in-memory cache) and shows it on the main thread on the view: an ImageView's image, any
// other view's background.
package net.tsz.afinal;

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

public class FinalBitmap {
	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});

	/** Decoded images by URL, up to 16 MB. */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** The last URL asked for each view, so that a late image never lands on a reused view. */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Shows the image at the url on the view once it is loaded; call on the main thread. */
	public void display(final View view, final String url) {
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		WANTED.put(view, url);
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					CACHE.put(url, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(WANTED.get(view))) {
							WANTED.remove(view);
							show(view, bitmap);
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

	/** The decoded image at the url (http, https or file), or null when it can't be had. */
	private static Bitmap load(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			try {
				byte[] data = in.readAllBytes();
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
