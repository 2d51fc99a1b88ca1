/*
 * Shows a web page loaded from the "url" intent extra with JavaScript enabled, and lets the user
 * claim a red packet. Tapping the acquire area calls showDialog and then posts the cached user id.
 * A result of "1" shows a success toast and finishes the activity. cancleDialog runs on every
 * outcome.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 平台活动界面
 *
 */
public class PlatformEventActivity extends BaseActivity{
	/**
	 * The activity itself, used for toasts and the cache lookup inside callbacks.
	 */
	private Context context;
	private RelativeLayout relLayBack;
	private LinearLayout lLayAcrequire;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_cz_event);
		context = this;
		viewInit();
		getParam();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit()
	{
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_event_back);
		lLayAcrequire = (LinearLayout)findViewById(R.id.lLay_event_acquire);
		mWebView = (WebView)findViewById(R.id.web_event);
		mWebView.getSettings().setJavaScriptEnabled(true);// 允许javascript
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容上
		
		relLayBack.setOnClickListener(new onclick());
		lLayAcrequire.setOnClickListener(new onclick());
	}
	
	public void getParam()
	{
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
	}
	
	/**
	 * 领取红包
	 */
	public void getPacket()
	{
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czredpacket&a=getredpacket", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取红包状态返回结果", (String)t);
				Gson gson = new Gson();
				
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					
					// Other results show nothing and keep the page open; a parse failure that
					// leaves res null is caught here.
					if(res.getResult().equals("1"))
					{
						CustomToast.showToast(context, "领取成功!", 1500);
						finish();
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// Runs after every success outcome, including after finish() has been called.
				cancleDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancleDialog();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	class onclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.relLay_event_back:
				finish();
				break;
			case R.id.lLay_event_acquire:
				// showDialog runs before the request starts, and both request callbacks close it
				// through cancleDialog.
				showDialog();
				getPacket();
				break;
			default:
				break;
			}
		}
		
	}
}
