// Replaces afinal's net.tsz.afinal.FinalHttp (outside library, not served by any registry):
// sends a real POST with HttpURLConnection on a background thread and hands the answer to the
// AjaxCallBack on the main Looper.
package net.tsz.afinal;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	/** Posts the params to the url (its query string kept); the callback runs on the main thread. */
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onStart();
						}
					});
				}
				int status = 0;
				String message;
				Throwable error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT_MS);
						conn.setReadTimeout(TIMEOUT_MS);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						(params == null ? new AjaxParams() : params).writeBody(conn);
						status = conn.getResponseCode();
						InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
						final byte[] body = in == null ? new byte[0] : in.readAllBytes();
						if (in != null) {
							in.close();
						}
						if (status >= 200 && status < 300) {
							deliver(main, callBack, body);
							return;
						}
						message = conn.getResponseMessage();
						error = new IOException("HTTP " + status + " " + message);
					} finally {
						conn.disconnect();
					}
				} catch (Throwable e) {
					error = e;
					message = String.valueOf(e.getMessage());
				}
				final Throwable t = error;
				final int errorNo = status;
				final String strMsg = message;
				if (callBack != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(t, errorNo, strMsg);
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void deliver(Handler main, final AjaxCallBack<T> callBack, final byte[] body)
			throws IOException {
		final String text = new String(body, "UTF-8");
		if (callBack != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					// Called only once, after the whole body has been read, with count and current
					// both equal to the body length. Afinal's FinalHttp, by contrast, can call
					// onLoading several times while the response is still being read.
					callBack.onLoading(body.length, body.length);
					callBack.onSuccess((T) text);
				}
			});
		}
	}
}
