/*
 * Generic in-app browser for the page given in the "url" extra. viewInit sets a WebViewClient that
 * keeps all navigation inside this view, and after each page load it injects a script that hides
 * the site's header, footer, shop and search elements. A JsToJava object is registered as "stub"
 * so page scripts can call jsMethod, which only logs the value. The back area finishes the
 * activity, and onDestroy releases the web view.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private TextView tvTitle;

	private WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 除去标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		viewInit(); // 初始化布局文件
		getParam();
	}

	/************************************************* 初始化组件 *************************************************************/
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_web_back);
		tvTitle = (TextView) findViewById(R.id.txt_title);
		webView = (WebView) findViewById(R.id.webView);

		// Page scripts reach this object as window.stub.
		webView.addJavascriptInterface(new JsToJava(), "stub");

		// The client is set before getParam's first load, so even the first page gets the hiding
		// script.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps every link inside this WebView
				// rather than the system browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("--", "--+");
				// 隐藏网页自带的头部、底部和导航元素
				webView.loadUrl("javascript:document.querySelector('.top').style.display = 'none',"
						+ "document.querySelector('.foot_gl').style.display = 'none',"
						+ "document.querySelector('#foot').style.display = 'none',"
						+ "document.querySelector('.shop1').style.display = 'none',"
						+ "document.querySelector('.shop2').style.display = 'none',"
						+ "document.querySelector('.shop3').style.display = 'none',"
						+ "document.querySelector('.serach').style.display = 'none'");

			}
		});
		
		
		// Takes effect for the first load because getParam runs only after viewInit returns.
		webView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条风格
		
		// 监听
		relLayBack.setOnClickListener(new onclick());
	}

	/**
	 * Receives calls from the page through the "stub" name; jsMethod only logs its argument.
	 */
	private class JsToJava {

		// 接收网页JS传回的结果
		public void jsMethod(String paramFromJS) {
			Log.e("CDH","222");
			System.out.println("js返回结果" + paramFromJS);
		}
	}

	/************************************************* 获取传值 *************************************************************/
	public void getParam() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The address is loaded exactly as passed in the intent.
		webView.loadUrl(url);	
	}

	// 杀死webview
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}
	/************************************************* view的点击事件 *************************************************************/
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_web_back:// 返回
				WebViewActivity.this.finish();
				break;
			}
		}
	}
}
