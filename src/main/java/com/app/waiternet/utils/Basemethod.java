/*
 * Shared login helpers: an MD5 hex digest, and an IM connect that, on success, caches the user's
 * fields through CacheUtils and finishes the activity. connect and getToken call each other, with
 * tab counting attempts, so at most one fresh token is fetched and one reconnect made. A second
 * failure shows a toast instead. Only the process named after the package connects.
 */
package com.app.waiternet.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import android.app.Activity;
import android.util.Log;

import com.app.waiternet.App;
import com.app.waiternet.bean.LoginBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Methods shared by the login screens.
 */
public class Basemethod {

	/**
	 * MD5 of the text as 32 lowercase hex digits.
	 */
	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			bmd5.update(sSecret.getBytes());
			StringBuffer buf = new StringBuffer();
			for (byte b : bmd5.digest()) {
				// Masking makes the byte unsigned, 0 to 255. Values under 16 get a leading 0 so
				// every byte is two digits: 0x0a gives "0a".
				int i = b & 0xff;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is not available.
		return "";
	}

	/**
	 * Logs the user of a login reply into IM with token, as LoginActivity.connect does: on
	 * success the login state is cached and the screen finished; on failure a fresh token is
	 * fetched and the connection tried once more.
	 */
	public static void connect(String token, LoginBean bean, Activity activity) {
		connect(token, bean, activity, 0);
	}

	private static void connect(final String token, final LoginBean bean,
			final Activity activity, final int tab) {
		// All fields are copied into finals up front for the callbacks. bean.data must be non-null
		// and imgprefix non-empty, or this line throws.
		final String ip = bean.data.imgprefix.get(0);
		final String user_id = bean.data.user_id;
		final String user_mobile = bean.data.user_mobile;
		final String user_pic = bean.data.user_pic;
		final String user_sex = bean.data.user_sex;
		final String user_name = bean.data.user_name;
		final String user_isdp = bean.data.user_isdp;

		// In any process whose name differs from the package name, this returns without
		// connecting, so nothing is cached there.
		if (!activity.getApplicationInfo().packageName.equals(App
				.getCurProcessName(activity.getApplicationContext()))) {
			return;
		}
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Log.i("yang", "链接失败");
				// Both failure callbacks take the same path: fetch a new token and pass the same
				// tab on.
				getToken(bean, activity, tab);
			}

			@Override
			public void onSuccess(String userid) {
				// Only "1" and "2" are mapped to stored text; any other value leaves an earlier
				// user_sex entry as it was.
				if (user_sex != null && user_sex.equals("1")) {
					CacheUtils.putString(activity, "user_sex", "男");
				} else if (user_sex != null && user_sex.equals("2")) {
					CacheUtils.putString(activity, "user_sex", "女");
				}
				CacheUtils.putString(activity, "ip", ip);
				CacheUtils.putString(activity, "user_pic", user_pic);
				CacheUtils.putString(activity, "user_mobile", user_mobile);
				CacheUtils.putString(activity, "user_id", user_id);
				CacheUtils.putString(activity, "nick_name", user_name);
				CacheUtils.putString(activity, "user_isdp", user_isdp);
				CacheUtils.putString(activity, "iflogin", "1");
				// The token cached is the one that connected, which may be the refreshed one.
				CacheUtils.putString(activity, "r_token", token);
				// 融云账号
				CacheUtils.putString(activity, "rong_id", user_id);
				// This is the only place the activity is finished, so it stays open after any
				// failure.
				activity.finish();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.i("yang", "链接失败");
				getToken(bean, activity, tab);
			}
		});
	}

	/**
	 * Fetches a fresh IM token and reconnects once; a second failure asks for a new login.
	 */
	private static void getToken(final LoginBean bean, final Activity activity, final int tab) {
		AjaxParams params = new AjaxParams();
		// The refresh is keyed on the user id alone; appid and appselect are sent as fixed values.
		params.put("userid", bean.data.user_id);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		new FinalHttp().post("http://api.service.example/index.php?m=Czchat&a=reshtoken",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// The reply must be a JSON string with the token under "data". A parse
							// failure is only logged, so neither a retry nor a toast follows.
							String token = new JSONObject((String) t).getString("data");
							// tab 0 means only the first connect has failed, so retry once with
							// tab 1. If that also fails, this call sees tab 1 and shows the toast.
							if (tab == 0) {
								connect(token, bean, activity, tab + 1);
							} else {
								CustomToast.showToast(activity, "连接失败,请重新尝试登录", 1500);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows a toast and stops with no further attempt.
						CustomToast.showToast(activity, "网络出现状况，请检查网络", 1000);
					}
				});
	}
}
