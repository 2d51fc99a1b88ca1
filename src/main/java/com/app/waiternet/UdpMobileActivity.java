/*
 * Lets the user replace the account's phone number through two server requests. Tapping send
 * checks the typed number, starts a 60-second countdown on the send label and posts the number,
 * and the reply's code is kept in data together with the number it was sent to. Tapping confirm
 * runs local checks, including that the typed code equals the stored one for that same number,
 * then shows the loading dialog and posts the change. On success the cached user id and token are
 * cleared, the login screen opens, and the two settings screens and this one are finished.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.GetCodeBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改手机号
 * 
 */
public class UdpMobileActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private EditText etMobile;
	private TextView tvSend;
	private TextView tvCurrent;
	private EditText etCode;
	private Button btnSure;// 确定修改按钮
	private LoadingDialog dialog; // 加载框
	/**
	 * Set only by a successful code reply, and read by the confirm check; it stays null until
	 * then.
	 */
	private String data;// 保存从后台返回的验证码
	/**
	 * Pairs with data, so editing the number after sending makes the stored code fail the confirm
	 * check.
	 */
	private String mobile;// 保存发送过验证码的手机号
	/**
	 * A new timer is made on each valid send tap, and the request callbacks cancel it when sending
	 * fails.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_mobile);

		viewInit();
		assignValue();
	}

	/**
	 * 初始化控件
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_udp_tell_back);
		etMobile = (EditText) findViewById(R.id.et_udp_tell_tell);
		tvSend = (TextView) findViewById(R.id.tv_udp_tell_send);
		etCode = (EditText) findViewById(R.id.et_udp_tell_code);
		btnSure = (Button) findViewById(R.id.btn_udp_tell_sure);
		tvCurrent = (TextView) findViewById(R.id.tv_udp_tell_current);

		relLayBack.setOnClickListener(new onclick());
		btnSure.setOnClickListener(new onclick());
		tvSend.setOnClickListener(new onclick());

	}

	/**
	 * 给相关控件赋值
	 */
	public void assignValue() {
		// The shown current number is what confirm refuses to accept as the new number.
		String cutMobile = CacheUtils.getString(this, "user_mobile", "");
		if (cutMobile != null) {
			tvCurrent.setText(cutMobile);
		}
	}

	/**
	 * 获取验证码
	 */
	public void getCodeMethod() {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");
		params.put("mobile", etMobile.getText().toString());
		FinalHttp fh = new FinalHttp();
		String url = "http://api.service.example/index.php?m=Czreg&a=yzmobile";
		fh.post(url, params, new AjaxCallBack<Object>() {
			// 请求成功
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				String msg = res.getMsg();
				// A result of "1" means the code was sent; any other result shows the server
				// message and resets the countdown so the user can ask again at once.
				if ("1".equals(result)) {
					CustomToast.showToast(UdpMobileActivity.this, "验证码已发送到您的手机，请注意查收", 2000);
					GetCodeBean bean = gson.fromJson((String) t, GetCodeBean.class);
					// data and mobile are replaced only when the reply carries a code, so they
					// always describe the same send.
					if (bean.data != null) {
						data = bean.data;
						mobile = etMobile.getText().toString();
					}
				} else {
					CustomToast.showToast(UdpMobileActivity.this, msg, 1000);
					if (mc != null) {
						mc.cancel();
						tvSend.setText("发送验证码");
						tvSend.setClickable(true);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Unlike the error branch above, the label is made clickable again here even when
				// no timer exists.
				if (mc != null) {
					mc.cancel();
					tvSend.setText("发送验证码");
				}
				tvSend.setClickable(true);
				CustomToast.showToast(UdpMobileActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * 修改手机号
	 */
	public void udpMobile() {
		AjaxParams params = new AjaxParams();
		// The user id comes from the cache, or is empty if none is stored.
		params.put("userid", CacheUtils.getString(UdpMobileActivity.this, "user_id", ""));
		params.put("mobile", etMobile.getText().toString());
		params.put("yzm", etCode.getText().toString());
		params.put("appid", "YOUR_APP_ID");
		Log.e("appid", "YOUR_APP_ID");
		params.put("appselect", "cz2016");

		FinalHttp fh = new FinalHttp();
		String url = "http://api.service.example/index.php?m=Czreg&a=xgtel";
		fh.post(url, params, new AjaxCallBack<Object>() {
			// 请求成功
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("修改手机号返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// After a change, the id and token are blanked so the user must log in again,
					// and the settings screens opened earlier are closed along with this one.
					if ((res.getResult()).equals("1")) {
						CustomToast.showToast(UdpMobileActivity.this, "修改成功", 1500);
						CacheUtils.putString(UdpMobileActivity.this, "user_id", "");
						CacheUtils.putString(UdpMobileActivity.this, "r_token", "");
						Intent intent = new Intent(UdpMobileActivity.this, LoginActivity.class);
						startActivity(intent);
						SafetSetActivity.intance.finish();
						SetActivity.intance.finish();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is shown before udpMobile is called, so it is dismissed here after
				// any outcome, including a parse exception caught above.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(UdpMobileActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from writing to the label of a screen that is gone.
		if (mc != null) {
			mc.cancel();
		}
		tvSend.setClickable(true);
		super.onDestroy();
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSend.setText("发送验证码");
			tvSend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds: 59400 ms left shows "59".
			tvSend.setText(millisUntilFinished / 1000 + "");
		}
	}

	/**
	 * 单击事件
	 */
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_udp_tell_back:
				finish();
				break;
			case R.id.tv_udp_tell_send:
				if (etMobile.getText().toString().equals("")) {
					CustomToast.showToast(UdpMobileActivity.this, "手机号不能为空", 1000);
				} else {
					if (!VerifyUtils.checkPhone(etMobile.getText().toString())) {
						CustomToast.showToast(UdpMobileActivity.this, "手机号格式不正确", 1000);
					} else {
						// 60000 ms in 1000 ms steps counts the label down about 60 to 1, then
						// onFinish restores the send text; the timer starts before the request so
						// the label is locked while it is in flight.
						mc = new MyCount(60000, 1000);
						mc.start();
						tvSend.setClickable(false);// 设置按下过后不可再次点击
						getCodeMethod(); // 获取验证码

					}
				}
				break;
			case R.id.btn_udp_tell_sure:
				// Checks run in order: empty number, format, same as current, empty code, and then
				// the code match, each showing its own message.
				if (etMobile.getText().toString() == null || "".equals(etMobile.getText().toString())) {
					CustomToast.showToast(UdpMobileActivity.this, "手机号不能为空", 1500);
				} else {
					// 判断手机号
					if (!VerifyUtils.checkPhone(etMobile.getText().toString())) {
						CustomToast.showToast(UdpMobileActivity.this, "手机号格式不正确", 1000);
					} else {
						if (tvCurrent.getText().toString().equals(etMobile.getText().toString())) {
							CustomToast.showToast(UdpMobileActivity.this, "输入手机号不可与当前手机号一致", 1500);
						} else {
							if (etCode.getText().toString() == null || "".equals(etCode.getText().toString())) {
								CustomToast.showToast(UdpMobileActivity.this, "验证码不能为空", 1500);

							} else {
								// 验证码只对接收它的手机号有效
								if (data != null && etMobile.getText().toString().equals(mobile)) {
									if (etCode.getText().toString().equals(data)) {
										// 加载框
										if (dialog == null) {
											dialog = new LoadingDialog(UdpMobileActivity.this);
										}
										dialog.show();
										udpMobile();
									} else {
										CustomToast.showToast(UdpMobileActivity.this, "验证码错误", 1000);
									}
								} else {
									CustomToast.showToast(UdpMobileActivity.this, "验证码错误", 1000);
								}
							}
						}
					}
				}
				break;
			}
		}

	}
}
