/*
 * Registers a new account by phone number. Tapping the send-code label starts a 60-second
 * countdown and posts the number to the server; a success reply stores the returned code in data
 * and the number it was sent to in mobile. Tapping confirm checks every field locally, including
 * that the typed code equals data and the current number still equals mobile. Only then does it
 * show a loading dialog and post the registration with an MD5-hashed password. The countdown mc
 * and the dialog are shared fields that the network callbacks reset or dismiss.
 */
package com.app.waiternet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class RegistActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private Button btnSure;
	private EditText edtTxtCode,edtTxtMobile,edtTxtUserName,edtTxtPssd;
	/**
	 * data holds the code from the last successful send-code reply and mobile the number it went
	 * to; both stay null until such a reply arrives, so confirm is refused before any code has
	 * been sent.
	 */
	private String data,mobile;
	private TextView tvSendCode,tvAgreement;
	private ImageView ivNoPssd,ivShowPssd;
	/**
	 * Countdown currently driving the send-code label; each new request replaces it, and the
	 * failure paths and onDestroy cancel it.
	 */
	private MyCount mc;
	private LoadingDialog dialog;//注册提交时加载框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		viewInit();
	}

	/**
	 * Binds the views and gives each clickable one its own onclick instance; a single switch on
	 * view id inside onclick handles them all.
	 */
	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_regist_back);
		edtTxtUserName = (EditText)findViewById(R.id.edtTxt_regist_username);
		edtTxtPssd = (EditText)findViewById(R.id.edtTxt_regist_pssd);
		edtTxtCode = (EditText)findViewById(R.id.edtTxt_regist_code);
		edtTxtMobile = (EditText)findViewById(R.id.edtTxt_regist_mobile);
		tvSendCode = (TextView)findViewById(R.id.txt_regist_sendcode);
		tvAgreement = (TextView)findViewById(R.id.txt_resgist_agreement);
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		btnSure = (Button)findViewById(R.id.btn_regist_sure);
		ivNoPssd = (ImageView)findViewById(R.id.img_regist_no_pssd);//不显示密码
		ivShowPssd = (ImageView)findViewById(R.id.img_regist_show_pssd);//显示密码
		
		tvSendCode.setOnClickListener(new onclick());
		btnSure.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		tvAgreement.setOnClickListener(new onclick());
		ivNoPssd.setOnClickListener(new onclick());
		ivShowPssd.setOnClickListener(new onclick());
	}
	/**
	 * 获取用户注册结果
	 */
	public void userRegist(){
		// Only reached from the confirm branch after every local check passes and after
		// dialog.show(), which is why both callbacks below dismiss dialog.
		AjaxParams ajaxParams =new AjaxParams();
		ajaxParams.put("appid", "YOUR_APP_ID");//APP_ID
		Log.e("appid", "YOUR_APP_ID");
		ajaxParams.put("appselect", "cz2016");//地区标示
		Log.e("appselect", "cz2016");
		ajaxParams.put("user_mobile", edtTxtMobile.getText().toString());
		Log.e("user_mobile", edtTxtMobile.getText().toString());
		ajaxParams.put("user_name", edtTxtUserName.getText().toString());
		Log.e("user_name", edtTxtUserName.getText().toString());
		// The server receives the 32-character lowercase hex MD5 digest from getMd5Value, not the
		// password as typed.
		String psd = getMd5Value(edtTxtPssd.getText().toString());
		ajaxParams.put("user_pass", psd);
		ajaxParams.put("yzm", edtTxtCode.getText().toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.reg-portal.example/index.php?m=Czreg&a=reg", ajaxParams, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("注册返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.result;
				String msg = res.msg;
				// Result "1" means registered and closes this screen, "3" is reported as the
				// number already registered, and any other result shows the server's msg text.
				if(result.equals("1")){
					CustomToast.showToast(RegistActivity.this, "注册成功", 1000);
					finish();
				}else if("3".equals(result)){
					CustomToast.showToast(RegistActivity.this, "手机号已注册", 1000);
				}else{
					CustomToast.showToast(RegistActivity.this, msg, 1000);
				}
				// Runs after whichever toast was shown, so the loading dialog closes on every
				// reply branch.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(RegistActivity.this,"网络出现状况，请检查网络" , 1000);
			}

		});

	}
	/**
	 * 获取验证码
	 */
	public void getCodeMethod(){
		// Called right after the countdown has started and the label was greyed out, so both
		// failure paths below must cancel mc and restore the label.
		AjaxParams ajaxParams =new AjaxParams();
		ajaxParams.put("appid", "YOUR_APP_ID");//APP_ID
		ajaxParams.put("appselect", "cz2016");//地区标示
		ajaxParams.put("mobile", edtTxtMobile.getText().toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.reg-portal.example/index.php?m=Czreg&a=yzmobile", ajaxParams, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("发送验证码服务端返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				String msg = res.getMsg();
				if("1".equals(result)){
					CustomToast.showToast(RegistActivity.this, "验证码已发送到您的手机，请注意查收", 2000);
					// The same reply body is parsed a second time as GetCodeBean to read its data
					// field; if data is absent, earlier values of data and mobile stay as they
					// were.
					GetCodeBean bean = gson.fromJson((String) t, GetCodeBean.class);
					if(bean.data != null){
						data = bean.data;//验证码
						mobile = edtTxtMobile.getText().toString();//手机号
					}
				}else {
					CustomToast.showToast(RegistActivity.this, msg, 1000);
					// On a rejected request the countdown stops early and the label returns to
					// red, clickable "发送验证码" so the user can retry at once.
					if(mc != null){
						mc.cancel();
						tvSendCode.setText("发送验证码");
						tvSendCode.setTextColor(Color.rgb(255, 30, 30));
						tvSendCode.setClickable(true);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(mc != null){
					mc.cancel();
					tvSendCode.setTextColor(Color.rgb(255, 30, 30));
					tvSendCode.setText("发送验证码");
				}
				// Clickability is restored even when mc is null, whereas the text and colour are
				// only reset when a countdown exists.
				tvSendCode.setClickable(true);
				CustomToast.showToast(RegistActivity.this,"网络出现状况，请检查网络" , 1000);
			}
			
		});
	}
	/**
	 * 退出时取消验证码倒计时
	 */
	@Override
		protected void onDestroy() {
		// Cancelling here keeps onTick and onFinish from updating the label after the screen is
		// gone.
		if(mc != null){
			mc.cancel();
		}
		tvSendCode.setClickable(true);
			super.onDestroy();
		}
	/**
	 * 验证码60s倒计时
	 */
	class MyCount extends CountDownTimer{


		/**
		 * Built with 60000 ms total and 1000 ms steps by the send-code branch; onTick shows whole
		 * seconds left and onFinish restores the label.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSendCode.setText("发送验证码");
			tvSendCode.setTextColor(Color.rgb(255, 30, 30));
			tvSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 59500 ms left shows "59", and 400 ms left shows
			// "0".
			tvSendCode.setText(""+millisUntilFinished/1000);
		}

		
		
	}
	/**
	 * One listener type for every clickable view on the screen, dispatching on the clicked view's
	 * id.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.relLay_regist_back:
				RegistActivity.this.finish();
				break;
			case R.id.btn_regist_sure:
				// Checks run in order and stop at the first failure, each showing its own toast:
				// empty number, bad format, empty username, empty password, password shorter than
				// 6 characters, empty code, code mismatch, number changed since sending.
				if(edtTxtMobile.getText().toString().equals("")){
					CustomToast.showToast(RegistActivity.this, "手机号不能为空", 1000);
				}else if(!VerifyUtils.checkPhone(edtTxtMobile.getText().toString())){
					CustomToast.showToast(RegistActivity.this, "手机号格式不正确", 1000);
				}else if(edtTxtUserName.getText().toString().equals("")){
					CustomToast.showToast(RegistActivity.this, "用户名不能为空", 1000);
				}else if(edtTxtPssd.getText().toString().equals("")){
					CustomToast.showToast(RegistActivity.this, "密码不能为空", 1000);
				}else if(edtTxtPssd.getText().toString().length() < 6){
					CustomToast.showToast(RegistActivity.this, "密码长度不能小于6位", 1000);
				}else if(edtTxtCode.getText().toString().equals("")){
					CustomToast.showToast(RegistActivity.this, "验证码不能为空", 1000);
				}else if(data == null || !edtTxtCode.getText().toString().equals(data)){
					CustomToast.showToast(RegistActivity.this, "验证码错误", 1000);
				}else if(mobile == null || !(edtTxtMobile.getText().toString()).equals(mobile)){
					CustomToast.showToast(RegistActivity.this, "验证码错误i", 1000);
				}else {
					// The dialog is created on first submit and then reused for later attempts.
					if(dialog == null){
						dialog = new LoadingDialog(RegistActivity.this);
					}
					dialog.show();//注册提交时加载框
					userRegist();
					
				}
				break;
			case R.id.txt_regist_sendcode:
				if(edtTxtMobile.getText().toString().equals("")){
					CustomToast.showToast(RegistActivity.this, "手机号不能为空", 1000);
				}else if(!VerifyUtils.checkPhone(edtTxtMobile.getText().toString())){
					CustomToast.showToast(RegistActivity.this, "手机号格式不正确", 1000);
				}else {
					// 60 * 1000 = 60000 ms total with a tick every 1000 ms; the label stays grey
					// and unclickable until onFinish or a failure callback.
					mc = new MyCount(60*1000, 1000);
					mc.start();
					tvSendCode.setTextColor(Color.rgb(170, 170, 170));
					tvSendCode.setClickable(false);
					getCodeMethod();
				}
				break;
			case R.id.txt_resgist_agreement://注册协议
				intent = new Intent(RegistActivity.this,RegistAgreementActivity.class);
				startActivity(intent);
				break;
			// Tapping the show icon masks the password again; the two icons swap visibility so
			// only one is ever shown.
			case R.id.img_regist_show_pssd://显示密码
				edtTxtPssd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivNoPssd.setVisibility(View.VISIBLE);
				ivShowPssd.setVisibility(View.GONE);
				break;
			// Tapping the hidden-state icon reveals the password text and swaps the icons back.
			case R.id.img_regist_no_pssd://不显示密码
				edtTxtPssd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
				ivShowPssd.setVisibility(View.VISIBLE);
				ivNoPssd.setVisibility(View.GONE);
			default:
				break;
			}
		}
		
	}
	/**
	 * md5 32位加密
	 */
	public static String getMd5Value(String sSecret) {
	        // Hashes the string's bytes in the platform default charset with MD5 and writes each
	        // of the 16 digest bytes as two hex digits, giving 32 characters.
	        try {
	            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
	            bmd5.update(sSecret.getBytes());
	            int i;
	            StringBuffer buf = new StringBuffer();
	            byte[] b = bmd5.digest();
	            for (int offset = 0; offset < b.length; offset++) {
	                i = b[offset];
	                // Java bytes are signed, so this maps them to 0–255: a byte read as -13
	                // becomes 243, which prints as "f3".
	                if (i < 0)
	                    i += 256;
	                // Values below 16 get a leading zero, so 10 becomes "0a" and every byte yields
	                // exactly two characters.
	                if (i < 16)
	                    buf.append("0");
	                buf.append(Integer.toHexString(i));
	            }
	            //32位加密
	            return buf.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	            // If MD5 is unavailable, the empty string is returned and userRegist posts it as
	            // the password unchanged.
	            return "";

	        }
	    }
}
