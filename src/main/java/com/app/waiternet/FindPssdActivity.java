/*
 * Runs a password-reset screen: the user types a phone number, asks the server to text a
 * verification code, then enters a new password and that code. On a successful send, getCodeMethod
 * stores the returned code in data and the typed number in mobile, and the confirm branch of the
 * click handler checks both locally before updatePssd posts the number, the MD5 hex of the new
 * password and the code. The send-code label doubles as a 60-second MyCount countdown; the click
 * handler starts it before each request, and failure callbacks cancel it and make the label red
 * and clickable again.
 */
package com.app.waiternet;

import android.graphics.Color;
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
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPssdActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private EditText etMobile,etPssd,etCode;
	private TextView tvSend;
	private Button btnSure;
	private String mobile;//用于保存收验证码的手机号
	private String data;//用于保存服务器返回的手机验证码
	/**
	 * Timer for the most recent send request; null until the first send, replaced on each send,
	 * and cancelled by failure callbacks and onDestroy.
	 */
	private MyCount mc;
	/**
	 * Created on the first confirm that passes every check and then reused; the updatePssd
	 * callbacks dismiss it, so it must be shown before updatePssd is called.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.app.waiternet.R.layout.activity_find_pssd);//找回密码页面
		viewInit();
	}

	/**
	 * 页面初始化方法
	 */
	public void viewInit(){
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_find_back);
		etMobile=(EditText)findViewById(R.id.edtTxt_findpsd_mobile);
		etPssd=(EditText)findViewById(R.id.edtTxt_findpsd_pssd);
		etCode=(EditText)findViewById(R.id.edtTxt_findpsd_code);
		tvSend=(TextView)findViewById(R.id.txt_findpsd_sendcode);
		btnSure=(Button)findViewById(R.id.btn_findpsd_sure);
		//设置点击事件
		relLayBack.setOnClickListener(new onclick());
		btnSure.setOnClickListener(new onclick());
		tvSend.setOnClickListener(new onclick());
	}
	
	/**
	 * 获取验证码方法
	 */
	public void getCodeMethod(){
		AjaxParams params=new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","cz2016");
		params.put("mobile",etMobile.getText().toString());
		
		// The click handler has already started the countdown and disabled the label, so each
		// failure path below has to undo that.
		new FinalHttp().post("http://api.backend.example/index.php?m=Czreg&a=yzmobile", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				//返回内容含验证码，不写入日志
				Log.e("发送验证码服务端返回结果", "received");
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String) t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					if("1".equals(result)){
						CustomToast.showToast(FindPssdActivity.this,"验证码已发送到您的手机，请注意查收",2000);
						// A second parse of the same body reads the code; if data is null, any
						// earlier code and number are kept.
						GetCodeBean bean=gson.fromJson((String) t, GetCodeBean.class);
						if (bean.data!=null) {
							data=bean.data;
							// The number is read when the response arrives, so it is whatever the
							// field holds at that moment.
							mobile=etMobile.getText().toString();
						}
					}else {
						CustomToast.showToast(FindPssdActivity.this,msg,1000);
						// The click handler sets mc before calling this method, so this is where
						// the label is restored.
						if(mc!=null){
							mc.cancel();
							tvSend.setText("发送验证码");
							tvSend.setTextColor(Color.rgb(255, 30, 30));
							tvSend.setClickable(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(mc!=null){
					mc.cancel();
					tvSend.setTextColor(Color.rgb(255, 30, 30));
					tvSend.setText("发送验证码");
				}
				// Clickability is restored even when no countdown exists.
				tvSend.setClickable(true);
				CustomToast.showToast(FindPssdActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	/**
	 * 修改密码时调的方法
	 */
	public void updatePssd(){
		//将新密码进行MD5加密
		String pssd=FindPssdActivity.getMd5Value(etPssd.getText().toString());
		AjaxParams params=new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","cz2016");
		params.put("user_mobile",etMobile.getText().toString());
		params.put("user_pass", pssd);//修改密码时需将用户重新设置的密码进行MD5加密保存到服务器
		params.put("yzm", etCode.getText().toString());
		
		new FinalHttp().post("http://api.backend.example/index.php?m=Czreg&a=xgmm", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("修改密码返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String) t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					// A missing result field throws here and is swallowed by the catch below, and
					// the dialog is still dismissed.
					if(result.equals("1")){
						CustomToast.showToast(FindPssdActivity.this,"修改成功",1000);
						// Only result "1" closes the screen; any other value keeps the form and
						// lets a new code be requested.
						FindPssdActivity.this.finish();
					}else {
						CustomToast.showToast(FindPssdActivity.this,msg,1000);
						if(mc!=null){
							mc.cancel();
							tvSend.setTextColor(Color.rgb(255, 30, 30));
							tvSend.setText("发送验证码");
							tvSend.setClickable(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the dialog closes whatever the parse outcome.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(mc!=null){
					mc.cancel();
					tvSend.setTextColor(Color.rgb(255, 30, 30));
					tvSend.setText("发送验证码");
				}
				tvSend.setClickable(true);
				dialog.dismiss();
				CustomToast.showToast(FindPssdActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	/**
	 * 发送验证码按钮的倒计时
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSend.setTextColor(Color.rgb(255, 30, 30));
			tvSend.setText("发送验证码");
			tvSend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 59999 ms displays 59 and 999 ms displays
			// 0.
			tvSend.setText(millisUntilFinished/1000+"");
		}
		
	}
	
	/**
	 * 点击事件
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_find_back://返回按钮
				FindPssdActivity.this.finish();
				break;
			case R.id.txt_findpsd_sendcode://发送验证码
				if(etMobile.getText().toString().equals("")){
					CustomToast.showToast(FindPssdActivity.this, "手机号不能为空", 1000);
				}else if(etMobile.getText().toString().length()<11){//手机号输入不正确
					CustomToast.showToast(FindPssdActivity.this, "手机号格式不正确", 1000);
				}else{
					//开始倒计时一分钟
					mc=new MyCount(60000, 1000);
					mc.start();
					tvSend.setTextColor(Color.rgb(170, 170, 170));
					tvSend.setClickable(false);
					getCodeMethod();
				}
				break;
			case R.id.btn_findpsd_sure://确定按钮
				if(etMobile.getText().toString().equals("")){
					CustomToast.showToast(FindPssdActivity.this, "手机号不能为空", 1000);
				}else if(!VerifyUtils.checkPhone(etMobile.getText().toString())){
					CustomToast.showToast(FindPssdActivity.this, "手机号格式不正确", 1000);
				}else if(etPssd.getText().toString().equals("")){
					CustomToast.showToast(FindPssdActivity.this, "密码不能为空", 1000);
				}else if(etPssd.getText().toString().length()<6){
					CustomToast.showToast(FindPssdActivity.this, "密码长度不能小于6位", 1000);
				}else if(etCode.getText().toString().equals("")){
					CustomToast.showToast(FindPssdActivity.this, "验证码不能为空", 1000);
				}else if(data==null||!etCode.getText().toString().equals(data)){
					CustomToast.showToast(FindPssdActivity.this, "验证码错误", 1000);
				}else{
					// The number must still equal the one the code was sent to, so editing the
					// number after sending gives a code error.
					if(mobile!=null && etMobile.getText().toString().equals(mobile)){
						if(dialog==null){
							dialog=new LoadingDialog(FindPssdActivity.this);
						}
						dialog.show();
						updatePssd();
					}else {
						CustomToast.showToast(FindPssdActivity.this, "验证码错误i", 1000);
					}
				}

				break;
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the label after the screen is
		// destroyed.
		if(mc!=null){
			mc.cancel();
		}
		tvSend.setClickable(true);
		super.onDestroy();
	}
	
	/**
	 * 进行MD5加密的方法
	 * @param sSecret 需要加密的密码
	 * @return 32位小写十六进制MD5值，出错时为空字符串
	 */
	public static String getMd5Value(String sSecret) {
		String md5Str="";
		try {
			// getBytes uses the platform default charset, so the hash depends on that charset for
			// non-ASCII passwords.
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed: adding 256 maps -1 to 255 and -128 to 128, so each byte
				// becomes 0..255.
				i = b[offset];
				if (i < 0)
					i += 256;
				// Values below 16 get a leading zero so every byte yields two hex digits, e.g. 10
				// becomes "0a" and 255 becomes "ff", giving 32 characters for the 16-byte digest.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			md5Str = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Str;
	}
	

}
