/*
 * Shows one server-rendered problem page in a WebView. The page is chosen by the "catId" extra,
 * which is appended to the request as its id. viewInit must run before getParam, because getParam
 * loads into the WebView that viewInit finds and configures.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class CjflDetaileActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cjfl_detaile);

		viewInit();
		getParam();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit() {
		
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_clfydel_back);
		webView = (WebView) findViewById(R.id.web_clfydel_content);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadsImagesAutomatically(true);
		setting.supportMultipleWindows();
		setting.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setting.setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, even though app cache is enabled just
		// above.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		relLayBack.setOnClickListener(new onclick());
	}
	
	public void getParam(){
		String catid = getIntent().getStringExtra("catId");
		// If the extra is missing, catid is null and the concatenation sends the literal text
		// "null" as the id.
		String url = "http://api.shop.example/index.php?m=Hfive&a=problem&id="+catid;
		webView.loadUrl(url);
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_clfydel_back:
				finish();
				break;
			}
		}
	}

}
