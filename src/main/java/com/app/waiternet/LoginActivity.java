/*
 * Drives the login screen, which has two modes switched by one link: phone plus password, and
 * phone plus an SMS code requested behind a 60-second resend countdown. Both modes post a form to
 * the server and, when the result code is "1", pass the returned user token to connect, which
 * signs in to Rong IM. Only after that connection succeeds are the profile fields and the token
 * written to CacheUtils and the screen closed. If the connection is rejected, getToken asks the
 * server for a fresh token and retries once. The flag field, the label texts of tvForgetPssd and
 * tvRegist, and the shared dialog and mc timer carry mode and progress between the click handler
 * and the network callbacks.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.waiternet.bean.GetCodeBean;
import com.app.waiternet.bean.LoginBean;
import com.app.waiternet.utils.Basemethod;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText edtTxtUserName;
	private EditText edtTxtPssd;
	private Button btnLogin;
	private ImageView imgBack;
	private TextView tvForgetPssd, tvAgreement;
	private TextView tvRegist;
	private LoadingDialog dialog;
	/**
	 * Counts token-refresh reconnects. getToken calls connect again only while this is 0, and
	 * nothing resets it, so there is at most one retry per activity instance.
	 */
	private int tab = 0;
	/**
	 * true selects password login and false selects SMS-code login. Only the txt_login_regist
	 * click changes it, and the login button reads it.
	 */
	private boolean flag = true;
	/**
	 * Resend countdown. It is replaced on every code request and cancelled when the mode changes,
	 * when the request fails, or when the activity is destroyed.
	 */
	private MyCount mc;
	/**
	 * Holds the data field of the code-request response, stored together with mobile.
	 */
	private String data;
	private String mobile;
	private String device_id;// 设备id
	private TextView weizhuce;// 未注册提示文字
	/**
	 * Set to the most recently created instance in onCreate, so other code has a static handle to
	 * this screen.
	 */
	public static LoginActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(LoginActivity.this); // 初始化 JPush_极光

		// The return value of this first call is discarded; only the second call's result is kept
		// in device_id.
		JPushInterface.getRegistrationID(getApplicationContext());
		device_id = JPushInterface
				.getRegistrationID(getApplicationContext());
		System.out.println("设备号---" + device_id);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The push id is cached under device_token for other screens. The login requests send it
		// directly as pushid instead.
		CacheUtils.putString(LoginActivity.this, "device_token", device_id);

		instance = this;
		viewInit();
	}

	/**
	 * Binds the views and gives each clickable view its own onclick listener, all of which
	 * dispatch by view id in one handler. The password field starts masked to match the default
	 * password mode, where flag is true.
	 */
	public void viewInit() {
		edtTxtUserName = (EditText) findViewById(R.id.edtTxt_login_username);
		edtTxtPssd = (EditText) findViewById(R.id.edtTxt_login_pssword);
		btnLogin = (Button) findViewById(R.id.btn_login_sure);
		imgBack = (ImageView) findViewById(R.id.txt_login_cancle);
		tvForgetPssd = (TextView) findViewById(R.id.txt_login_forgetpssd);
		tvAgreement = (TextView) findViewById(R.id.txt_resgist_agreement);
		weizhuce = (TextView) findViewById(R.id.weizhuce);
		tvRegist = (TextView) findViewById(R.id.txt_login_regist);
		// 密文显示
		edtTxtPssd
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 返回
		imgBack.setOnClickListener(new onclick());
		// 忘记密码
		tvForgetPssd.setOnClickListener(new onclick());
		// 注册
		tvRegist.setOnClickListener(new onclick());
		// 登陆
		btnLogin.setOnClickListener(new onclick());
		// 注册协议
		tvAgreement.setOnClickListener(new onclick());
	}

	// 用户登陆
	public void userLogin() {
		// Password login sends the phone, the password passed through Basemethod.getMd5Value, and
		// pushid when device_id is not null. The click handler shows the loading dialog right
		// after this call. Every non-success branch below dismisses it, while the success path
		// leaves it for connect to dismiss.
		Log.i("yang", "登陆方法");
		AjaxParams params = new AjaxParams();
		// appid and appselect are fixed values sent with every request made from this screen.
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// 手机号
		params.put("user_mobile", edtTxtUserName.getText().toString());

		System.out.println("输入------------" + edtTxtUserName.getText().toString());
		// 密码

		String pssd = Basemethod.getMd5Value(edtTxtPssd.getText().toString());
		params.put("user_pass", pssd);

		
		if (device_id!=null) {
			params.put("pushid", device_id);
			Log.e("device_id", device_id);
		}
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czreg&a=login", params, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						Log.i("yang", "登陆方法运行");
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						Log.i("yang", "登陆方法加载中" + count + "|" + current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						// The body is parsed twice: first into HttpResult for the result code and
						// message, then, only for result "1", into LoginBean for the user data.
						HttpResult res = gson.fromJson((String) t, HttpResult.class);
						// 返回结果
						String result = res.result;
						Log.e("注册返回结果", (String) t);
						Log.i("yang", "服务端返回结果" + result);
						// 返回消息
						String msg = res.msg;
						// Result "1" means logged in, "3" and "4" get fixed messages, and any
						// other code shows the server's msg.
						if (result.equals("1")) {
							try {
								LoginBean bean = gson.fromJson((String) t,
										LoginBean.class);
								if (bean.data != null) {
									//获取token,进入融云
									String user_token = bean.data.user_token;
									connect(user_token,bean);									
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else if (result.equals("3")) {
							CustomToast.showToast(LoginActivity.this,
									"用户名或密码不正确", 1000);
							dialog.dismiss();
						} else if (result.equals("4")) {
							CustomToast.showToast(LoginActivity.this, "用户不存在",
									1000);
							dialog.dismiss();
						} else {
							CustomToast.showToast(LoginActivity.this, msg, 1000);
							dialog.dismiss();
						}
					}

					// A network failure closes the dialog and shows a generic network message; no
					// retry is made.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("yang", "网络出现状况");
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(LoginActivity.this, "网络出现状况，请检查网络",1000);
					}
				});
	}

	// 快捷登陆
	public void quicklogin() {
		// SMS-code login. The password field holds the code the user typed, which is sent as
		// user_code together with the device type. The result codes here do not mean what they
		// mean in userLogin: "3" means the phone is unregistered and opens Quicklogin_Activity
		// with the number filled in.
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// 手机号
		params.put("user_mobile", edtTxtUserName.getText().toString());
		// 验证码
		params.put("user_code", edtTxtPssd.getText().toString());
		// 设备号
		if (device_id!=null) {
			params.put("pushid", device_id);
			Log.e("device_id", device_id);
		}
		// 设备类型
		params.put("device", "android");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czquicklogin&a=login",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("注册返回结果", (String) t);
						Gson gson = new Gson();
						HttpResult res = gson.fromJson((String) t, HttpResult.class);
						String result = res.result;
						String msg = res.msg;
						// 账号或密码
						if (result.equals("2")) {
							CustomToast.showToast(LoginActivity.this, "账号或密码错误",1000);

						} else if (result.equals("1")) {
							LoginBean bean = gson.fromJson((String) t,
									LoginBean.class);
							if (bean.data != null) {
								// 获取token,进入融云
								String user_token = bean.data.user_token;
								connect(user_token,bean);

							}
						} else if (result.equals("4")) {
							CustomToast.showToast(LoginActivity.this, "短信验证码错误",
									1000);
						} else if (result.equals("5")) {
							CustomToast.showToast(LoginActivity.this, "登录失败",
									1000);
						}
						// 该手机未注册，进入注册流程
						else if (result.equals("3")) {
							Intent intent = new Intent(LoginActivity.this,
									Quicklogin_Activity.class);
							intent.putExtra("user_mobile", edtTxtUserName
									.getText().toString());
							startActivity(intent);
						}
						// Runs after every result, including "1", so in quick login the dialog
						// closes before the Rong IM connection completes.
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(LoginActivity.this, "网络出现状况，请检查网络",1000);
					}
				});
	}

	@Override
	// 退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back writes iflogin "1" before finishing, the same value written by the close button and
		// by a successful connection. The event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CacheUtils.putString(LoginActivity.this, "iflogin", "1");
			LoginActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// MD5处理
	public static String getMd5Value(String sSecret) {
		// Hashes the string's bytes in the platform default charset and hex-encodes the 16-byte
		// digest. Each signed byte is shifted into 0 to 255, so -1 becomes 255 and gives "ff", and
		// values below 16 get a leading zero, so 10 gives "0a". A successful call therefore
		// returns 32 lowercase characters; if MD5 is unavailable it returns an empty string.
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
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

	// 获取验证码方法
	public void getCodeMethod() {
		// Requests an SMS code for the typed phone. The caller has already started the countdown
		// and disabled the link, so the failure paths cancel mc and restore the link text so the
		// user can ask again.
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// 手机号
		params.put("mobile", edtTxtUserName.getText().toString());
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czquicklogin&a=yzmobile", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("发送验证码服务端返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				String msg = res.getMsg();
				if ("1".equals(result)) {
					CustomToast.showToast(LoginActivity.this, "验证码已发送到您的手机，请注意查收",
							2000);
					GetCodeBean bean = gson.fromJson((String) t, GetCodeBean.class);
					if (bean.data != null) {
						// 返回验证码
						data = bean.data;
						// The number is read from the field again when the response arrives, so it
						// matches the request only if the user has not edited the field in the
						// meantime.
						mobile = edtTxtUserName.getText().toString();
					}
				} else {
					CustomToast.showToast(LoginActivity.this, msg, 1000);
					if (mc != null) {
						mc.cancel();
						tvForgetPssd.setText("获取验证码");
						tvForgetPssd.setClickable(true);
					}

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mc != null) {
					mc.cancel();
					tvForgetPssd.setText("获取验证码");
				}
				tvForgetPssd.setClickable(true);
				CustomToast.showToast(LoginActivity.this, "网络出现状况，请检查网络",1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further onTick and onFinish calls from writing to
		// tvForgetPssd after the screen is gone.
		if (mc != null)
			mc.cancel();
		tvForgetPssd.setClickable(true);
		super.onDestroy();
	}

	// 连接融云
	private void connect(final String token,final LoginBean bean) {
		// Copies the profile fields out of bean up front so the callbacks can cache them;
		// imgprefix must hold at least one element. The connection is attempted only when the
		// current process name equals the package name. In any other process nothing happens and
		// the dialog stays open.
		final String ip=bean.data.imgprefix.get(0);
		final String user_id = bean.data.user_id;
		final String user_mobile=bean.data.user_mobile;
		final String user_pic=bean.data.user_pic;
		final String user_sex=bean.data.user_sex;
		final String user_name=bean.data.user_name;
		final String user_isdp=bean.data.user_isdp;
		
		Log.i("yang", "连接1");
		if (getApplicationInfo().packageName.equals(App
				.getCurProcessName(getApplicationContext()))) {
			Log.i("yang", "连接2");
			// Both onTokenIncorrect and onError go to getToken, which fetches a new token and
			// calls connect again at most once.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.i("yang", "链接失败");
					getToken(bean);
				}

				@Override
				public void onSuccess(String userid) {
					// A user_sex of "1" is cached as 男 and "2" as 女. Any other value leaves the
					// previously cached user_sex in place.
					if (user_sex!=null && user_sex.equals("1")) {
						CacheUtils.putString(LoginActivity.this, "user_sex","男");
					}
					else if (user_sex!=null && user_sex.equals("2")) {
						CacheUtils.putString(LoginActivity.this, "user_sex","女");
					}
					CacheUtils.putString(LoginActivity.this, "ip",ip);
					CacheUtils.putString(LoginActivity.this, "user_pic",user_pic);
					CacheUtils.putString(LoginActivity.this, "user_mobile",user_mobile);
					CacheUtils.putString(LoginActivity.this, "user_id",user_id);
					CacheUtils.putString(LoginActivity.this, "nick_name",user_name);
					CacheUtils.putString(LoginActivity.this, "user_isdp",user_isdp);
					// Once r_token holds a non-empty value, onResume closes this screen
					// immediately on any later return to it.
					CacheUtils.putString(LoginActivity.this, "iflogin", "1");
					CacheUtils.putString(LoginActivity.this, "r_token", token);
					// 融云账号
					CacheUtils.putString(LoginActivity.this, "rong_id",user_id);
					LoginActivity.this.finish();
					Log.i("yang", "链接成功");
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.i("yang", "链接失败");
					getToken(bean);
				}
			});
		}
	}

	/**
	 * Posts user_id to the token-refresh endpoint and reads the new token from the data field of
	 * the JSON response. The first time, tab goes from 0 to 1 and connect runs again. Any later
	 * failure only dismisses the dialog and asks the user to log in again. A response that is not
	 * JSON or lacks data is printed and otherwise ignored.
	 */
	public void getToken(final LoginBean bean){
		AjaxParams params = new AjaxParams();
		params.put("userid", bean.data.user_id);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czchat&a=reshtoken", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						try {
							// 获取token
							JSONObject jo;
							jo = new JSONObject((String) t);
							String token = jo.getString("data");
							// 只重连一次,再失败则提示重新登录
							if (tab == 0) {
								tab++;
								connect(token,bean);
							} else if (dialog != null) {
								dialog.dismiss();
								CustomToast.showToast(LoginActivity.this,
										"连接失败,请重新尝试登录", 1500);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast("网络出现状况，请检查网络");
						dialog.dismiss();
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("登陆页面onResume", "ooooo");
		// If a Rong token was cached while another screen opened from here was in front, this
		// screen closes without further user action.
		String reqtoken = CacheUtils.getString(LoginActivity.this, "r_token", "");
		//token不为空,退出
		if(reqtoken!=null && !"".equals(reqtoken)){
			finish();
		}
	}
	
	// 点击事件
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id. The two mode-dependent links are then split by their current
			// label text, so those labels act as state and must match the texts set in the
			// txt_login_regist case.
			switch (v.getId()) {
			case R.id.txt_login_cancle:
				CacheUtils.putString(LoginActivity.this, "iflogin", "1");
				LoginActivity.this.finish();
				break;
			case R.id.txt_login_forgetpssd:
				// In password mode the link opens password recovery, and in code mode it requests
				// a code. While the countdown label is showing, neither branch matches, so a click
				// does nothing.
				if (tvForgetPssd.getText().toString().equals("找回密码")) {
					Intent itForgetPssd = new Intent(LoginActivity.this,
							FindPssdActivity.class);
					startActivity(itForgetPssd);
				} else if (tvForgetPssd.getText().toString().equals("获取验证码")) {
					if (edtTxtUserName.getText().toString().equals("")) {
						CustomToast.showToast(LoginActivity.this, "手机号不能为空",
								1000);
						return;
					}
					if (VerifyUtils.checkPhone(edtTxtUserName.getText()
							.toString())) {
						// 倒计时60秒
						mc = new MyCount(60000, 1000);
						mc.start();
						// 倒计时期间按钮不可点击
						tvForgetPssd.setClickable(false);
						// 发送验证码
						getCodeMethod();
					} else {
						CustomToast.showToast(LoginActivity.this, "手机号格式不正确",
								1000);
					}
				}
				Log.e("---dianji", "dianji");
				break;
			// 登陆
			case R.id.btn_login_sure:
				Log.i("yang", "点击登陆");
				// 获取用户名，进行验证
				if (edtTxtUserName.getText().toString().equals("")) {
					CustomToast.showToast(LoginActivity.this, "手机号不能为空",1000);
					return;
				}

				if (VerifyUtils.checkPhone(edtTxtUserName.getText().toString())) {
					// flag picks the check: password mode needs at least 6 characters, while code
					// mode only needs a non-empty field.
					if (flag) {
						if (edtTxtPssd.getText().toString().equals("")) {
							CustomToast.showToast(LoginActivity.this, "密码不能为空",1000);
							return;
						}
						if (edtTxtPssd.getText().toString().length() < 6) {
							CustomToast.showToast(LoginActivity.this, "密码长度不能小于6位",
									1000);
							return;
						}
						userLogin();
					} else {
						if (edtTxtPssd.getText().toString().equals("")) {
							CustomToast.showToast(LoginActivity.this, "验证码不能为空",
									1000);
							return;
						}
						quicklogin();
					}
					// 这个LoadingDialog应该放在登陆成功之后再让它消失
					if (dialog == null) {
						// A single LoadingDialog is created on first use and reused for every
						// later attempt, and all callbacks dismiss it through this field.
						dialog = new LoadingDialog(LoginActivity.this);
					}
					dialog.show();
				} else {
					CustomToast.showToast(LoginActivity.this, "手机号格式不正确", 1000);
				}
				break;
			// 切换快捷登录/账号密码登录
			case R.id.txt_login_regist:
				// The field is unmasked first so the code digits are visible; the branch back to
				// password mode masks it again.
				edtTxtPssd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// The label text decides which way the toggle goes. Switching to code mode sets
				// flag to false, relabels the recovery link to 获取验证码, and shows the
				// unregistered-user hint and the agreement link; the other branch restores
				// password mode.
				if (tvRegist.getText().toString().equals("手机号快捷登录/注册")) {
					flag = false;
					tvForgetPssd.setText("获取验证码");
					edtTxtPssd.setHint("请输入验证码");
					tvRegist.setText("账号密码登录");
					weizhuce.setVisibility(View.VISIBLE);
					tvAgreement.setVisibility(View.VISIBLE);
				} else if (tvRegist.getText().toString().equals("账号密码登录")) {
					edtTxtPssd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					flag = true;
					tvForgetPssd.setText("找回密码");
					edtTxtPssd.setHint("请输入密码");
					tvRegist.setText("手机号快捷登录/注册");
					weizhuce.setVisibility(View.GONE);
					tvAgreement.setVisibility(View.GONE);
				}
				// 倒计时如果未结束;则停止
				if (mc != null) {
					mc.cancel();
				}
				// 默认可点击
				tvForgetPssd.setClickable(true);
				break;
			case R.id.txt_resgist_agreement:
				// 注册协议
				Intent intent = new Intent(LoginActivity.this,
						RegistAgreementActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	// 倒计时
	class MyCount extends CountDownTimer {
		/**
		 * Runs the resend countdown on tvForgetPssd. onTick shows the remaining whole seconds, and
		 * onFinish restores the request label and re-enables clicks.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvForgetPssd.setText("获取验证码");
			tvForgetPssd.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45300 ms left shows 45秒后重发. The first tick reads
			// about 60 or 59, depending on how much time has elapsed.
			tvForgetPssd.setText(millisUntilFinished / 1000 + "秒后重发");

		}

	}

}
