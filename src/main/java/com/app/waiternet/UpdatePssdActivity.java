/*
 * Changes the password of the cached account. The cached number is shown, and two eye icons switch
 * the field between masked and plain text, one icon visible at a time. Confirm requires at least
 * six characters, shows the loading dialog and posts the MD5 hex digest of the password with the
 * number from the label and the cached user id. On success the session values are cleared and the
 * user is sent to login, closing the settings screens.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码
 * 
 */
public class UpdatePssdActivity extends BaseActivity {
	/**
	 * This activity itself, set in onCreate before viewInit reads the cache with it.
	 */
	private Context context;
	private RelativeLayout relLayBack;
	private TextView tvMobile;
	private EditText etPssd;
	/**
	 * Tapped while the password is masked to reveal it.
	 */
	private ImageView ivNoPssd;
	/**
	 * Tapped while the password is visible to mask it again.
	 */
	private ImageView ivShowPssd;
	private Button btnSure;
	private LoadingDialog dialog;// 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pssd);
		context = this;
		viewInit();
	}

	/**
	 * 初始化相关控件
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_udp_pssd_back);

		tvMobile = (TextView) findViewById(R.id.tv_udp_pssd_tell);
		etPssd = (EditText) findViewById(R.id.edtTxt_udp_pssd_pssd);
		btnSure = (Button) findViewById(R.id.btn_udp_pssd_sure);
		ivNoPssd = (ImageView) findViewById(R.id.img_udp_pssd_no_pssd);
		ivShowPssd = (ImageView) findViewById(R.id.img_udp_pssd_show_pssd);
		// 给电话号码赋值
		String mobile = CacheUtils.getString(context, "user_mobile", "");
		tvMobile.setText(mobile);

		relLayBack.setOnClickListener(new onclick());
		btnSure.setOnClickListener(new onclick());
		ivNoPssd.setOnClickListener(new onclick());
		ivShowPssd.setOnClickListener(new onclick());
	}

	/**
	 * 密码修改
	 */
	public void udpPssd() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));

		// Only the hex digest of the password is sent, never the typed text.
		String pssd = getMd5Value(etPssd.getText().toString());
		params.put("user_mobile", tvMobile.getText().toString());
		params.put("user_pass", pssd);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");

		FinalHttp fh = new FinalHttp();
		String url = "http://api.service.example/index.php?m=Czreg&a=xgmm";
		fh.post(url, params, new AjaxCallBack<Object>() {
			// 请求成功
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("修改密码返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// Only "1" logs the user out and opens login; any other result leaves the
					// screen open with no message.
					if ((res.getResult()).equals("1")) {
						CustomToast.showToast(context, "修改成功", 1500);

						CacheUtils.putString(context, "user_id", "");
						CacheUtils.putString(context, "r_token", "");
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						// Finishes the settings screens so back from login does not return into a
						// session whose token was just cleared.
						SafetSetActivity.intance.finish();
						SetActivity.intance.finish();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	/**
	 * MD5加密，返回小写十六进制字符串
	 */
	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed; adding 256 maps them to 0..255, for example -1 becomes
				// 255 and prints "ff".
				if (i < 0)
					i += 256;
				// Pads values below 16 so every byte takes two digits: 10 prints "0a", not "a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 单击事件
	 */
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_udp_pssd_back:
				finish();
				break;
			case R.id.img_udp_pssd_no_pssd:
				// 显示密码
				etPssd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivShowPssd.setVisibility(View.VISIBLE);
				ivNoPssd.setVisibility(View.GONE);
				break;

			case R.id.img_udp_pssd_show_pssd:
				// 隐藏密码
				etPssd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivNoPssd.setVisibility(View.VISIBLE);
				ivShowPssd.setVisibility(View.GONE);
				break;
			case R.id.btn_udp_pssd_sure:
				if (etPssd.getText().toString().equals("")) {
					CustomToast.showToast(context, "密码不能为空", 1500);
				} else {
					// Counts characters: "12345" is rejected, "123456" is accepted.
					if (etPssd.getText().toString().length() < 6) {
						CustomToast.showToast(context, "密码长度不能小于6位", 1500);
					} else {
						// 加载框
						if (dialog == null) {
							// Created on first confirm and reused; udpPssd's callbacks depend on
							// it being non-null.
							dialog = new LoadingDialog(context);
						}
						dialog.show();
						udpPssd();
					}
				}

				break;
			}
		}

	}
}
