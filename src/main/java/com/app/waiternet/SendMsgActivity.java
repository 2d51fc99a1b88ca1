/*
 * Sends a text message to the party named by the "sid" extra. On creation it reads the cached user
 * id, and getCode then posts userid and sid to fetch a code and a url. The code is kept in a field
 * and the url is loaded into the WebView. sendMsg posts the user id, that code and the typed text,
 * and can be started from the button or the keyboard action. All requests share one LoadingDialog,
 * which each callback dismisses, and onDestroy destroys the WebView.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.SendMsgGetCodeBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/***
 * 发送消息提示界面
 * */
public class SendMsgActivity extends BaseActivity {

	//返回
	private RelativeLayout relLayBack;
	//发送
	private Button btnSend;
	//内容
	private EditText etContent;
	/**显示二维码图片*/
	private WebView wbCode;

	/**验证码*/
	private String code;
	/**等待提示框*/
	private LoadingDialog dialog;
	/**用户id*/
	private String userid;
	/**
	 * Points to this activity and is read by listeners, toasts and the dialog.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_msg);

		// Falls back to an empty string when no user id is cached, and that value is sent
		// unchanged in both requests.
		userid=CacheUtils.getString(this, "user_id", "");
		// Must be assigned before getParam, which builds the dialog from context.
		context=this;
		viewInit();
		getParam();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit(){
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_fsxx_back);
		btnSend=(Button)findViewById(R.id.btn_fsxx_send);
		etContent=(EditText)findViewById(R.id.et_fsxx_content);
		wbCode=(WebView)findViewById(R.id.web_fsxx_code);

		WebSettings webSettings = wbCode.getSettings();
		// JavaScript is enabled for whatever page getCode later loads into this view.
		webSettings.setJavaScriptEnabled(true);
		wbCode.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		btnSend.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());

		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Same check as the send button: empty text only shows a toast; returning false
				// lets the editor's default action run as well.
				if(etContent.getText().toString().equals("")){
					CustomToast.showToast(context, "请输入留言内容", 1500);
				}else{
					if(dialog==null){
						dialog=new LoadingDialog(context);
					}
					dialog.show();
					sendMsg();//发送消息
				}
				return false;
			}
		});

	}

	public void getParam(){
		Intent intent=getIntent();
		String sid=intent.getStringExtra("sid");

		// The dialog is always created here, so the lazy null checks in the send paths normally
		// find it already present.
		dialog=new LoadingDialog(context);
		dialog.show();
		getCode(sid);
	}

	/**
	 * 获取验证码
	 * */
	public void getCode(String sid){
		AjaxParams params=new AjaxParams();
		params.put("userid", userid);
		params.put("toid", sid);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");

		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czchars&a=getcode", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果",(String) t);
				Gson gson=new Gson();
				try{
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					// On a result other than "1" or a null data object, code stays unset and later
					// sends carry that unset value.
					if(res.getResult().equals("1")){

						SendMsgGetCodeBean bean=gson.fromJson((String)t, SendMsgGetCodeBean.class);
						if(bean.data!=null){
							code=bean.data.code;
							String url=bean.data.url;
							wbCode.loadUrl(url);
						}
					}
				}catch(Exception e){
					// Parse errors are caught so the dialog below is still dismissed.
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
	 * 发送消息
	 * */
	public void sendMsg(){
		AjaxParams params=new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", userid);
		// Taken from the earlier getCode reply; a send that happens before that reply arrives uses
		// the still-unset field.
		params.put("code", code);
		params.put("content", etContent.getText().toString());

		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czchars&a=addchars", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("发送留言服务端返回结果", (String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				// The text is cleared only on result "1"; any other result just dismisses the
				// dialog and keeps the typed content with no message.
				if(res.getResult().equals("1")){
					CustomToast.showToast(context, "发送成功", 1500);
					etContent.setText("");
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

	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){

			case R.id.relLay_fsxx_back:
				finish();
				break;
			case R.id.btn_fsxx_send:
				if(etContent.getText().toString().equals("")){
					CustomToast.showToast(context, "请输入留言内容", 1500);
				}else{
					if(dialog==null){
						dialog=new LoadingDialog(context);
					}
					dialog.show();
					sendMsg();//发送消息
				}
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		if(wbCode!=null){
			// Releases the WebView before the activity's own teardown in super.onDestroy.
			wbCode.destroy();
		}
		Log.e("结束web", "结束web");
		super.onDestroy();
	}
}
