/*
 * Shows the user's points page in a WebView with JavaScript on, loading a login-redirect URL built
 * from the cached user id. Links open inside the WebView, and the back button closes the screen.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;

public class MyPointActivity extends BaseActivity {

	private RelativeLayout relLayBack;//返回键
	private String url;
	private WebView webView;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_point);

		viewInit();
	}
	
	/**
	 * @Title: 控件容器实例化
	 */
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_point_back);//返回键
		
		//点击事件
		relLayBack.setOnClickListener(new onclick());
	
		if(CacheUtils.getString(this, "user_id", "") != null){
			 userid=CacheUtils.getString(this, "user_id", "");
		}
	    if(userid != null){
	    	 	// The user id goes into the query string as is, and the points page is passed as
	    	 	// the url parameter.
	    	 	url="http://www.portal.example/index/index.php?m=Index&a=useryz&userid="+userid+"&url=http://www.portal.example/index/index.php/Member/jf";
	    }
		
		 webView = (WebView) this.findViewById(R.id.wb_point);
		  webView.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   view.loadUrl(url);
                   return true;
           }
   });
		 webView.getSettings().setJavaScriptEnabled(true);
		  webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		  webView.loadUrl(url);
	}

	/**
	 * @Title: 点击事件
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_point_back://返回键
				MyPointActivity.this.finish();
				break;			
			}
		}
	}
}
