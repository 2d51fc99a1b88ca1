/*
 * Opens the logged-in user's favourite-shops web page in a WebView. The address is built from the
 * user id cached under "user_id" and passes the target member page as a parameter. Taps on links
 * keep navigation inside this screen.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;

public class CollectBusinessActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private WebView webView;

	private String userid;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect_business);

		viewInit();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_cstore_back);
		relLayBack.setOnClickListener(new onclick());

		// getString falls back to an empty string. userid stays null only if that call returns
		// null, and then url is null too.
		if (CacheUtils.getString(this, "user_id", "") != null) {
			userid = CacheUtils.getString(this, "user_id", "");
		}

		if (userid != null) {
			url = "http://www.portal.example/index/index.php?m=Index&a=useryz&userid="
					+ userid
					+ "&url=http://www.portal.example/index/index.php/Member/sczs1";
		}

		webView = (WebView) findViewById(R.id.wb_collect_bussiness);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked address in the same view and returning true keeps links
				// inside this WebView instead of handing them to a browser.
				view.loadUrl(url);
				return true;
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.loadUrl(url);

	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_cstore_back:
				finish();
				break;
			}
		}
	}

}
