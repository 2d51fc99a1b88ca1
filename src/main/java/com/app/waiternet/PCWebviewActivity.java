/*
 * Shows a web page inside the app, chosen from the Intent extras, and ties that page to native
 * code in three ways. getParam picks a single URL by a fixed priority order and loads it. A
 * JavaScript bridge lets the page set the header title. Page alerts open native dialogs, and
 * file-upload requests from the page launch an image picker. The picked file comes back through
 * onActivityResult to whichever callback was stored. viewInit must run before getParam, because
 * getParam uses the webView and userid fields that viewInit fills.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CacheUtils;

public class PCWebviewActivity extends BaseActivity {
	private WebView webView;
	private TextView tvTitle;
	private String userid;
	private String mLoadingWords;
	/**
	 * Goes up on every finished page load and down on every back navigation, but it is only ever
	 * logged.
	 */
	private int flag = 0;
	private RelativeLayout relLayBack;
	// 文件选择器的回调
	public ValueCallback<Uri> mUploadMessage;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending upload callback for the onShowFileChooser path; it is cleared once a result has been
	 * delivered to it.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	/**
	 * Message code that jsMethod posts and mLoadhandler checks for.
	 */
	private static final int REFRESH = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pcwebview);
		viewInit();
		getParam();
	}
	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_pcwb_back);
		tvTitle = (TextView) findViewById(R.id.txt_pcwb_title);
		relLayBack.setOnClickListener(new onclick());
		
		// The cached user id is used later by getParam to build the final fallback URL.
		if (CacheUtils.getString(this, "user_id", "") != null) {
			userid = CacheUtils.getString(this, "user_id", "");
		}
	
		webView = (WebView) findViewById(R.id.webview_pcwb);
		// Exposes JsToJava to page scripts as window.stub, so a page can call stub.jsMethod(text)
		// to change the header title.
		webView.addJavascriptInterface(new JsToJava(), "stub");
	
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every page load, so every loaded page is expected to define a hided()
				// function.
				webView.loadUrl("javascript:hided()");
				flag++;
				Log.e("flag2", flag+"");
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.supportMultipleWindows();
		webSettings.setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
	
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				
			    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			    builder.setTitle("\ufffd\ufffd\u02be").setMessage(message).setPositiveButton("\u0237\ufffd\ufffd",null);
			    builder.setCancelable(false);
			    builder.setIcon(R.drawable.icon_logo);
				AlertDialog dialog = builder.create();
				dialog.show();
				// The alert is confirmed at once, so page script goes on running without waiting
				// for the dialog to be dismissed.
				result.confirm();
			    return true;
			    
			     
			}

			// These openFileChooser overloads do not override anything; older WebViews call them
			// by name. All three store the single-Uri callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
									FileChooserParams fileChooserParams) {
				// Returning true means the callback must later receive exactly one onReceiveValue
				// call, which onActivityResult makes.
				mUploadMessageForAndroid5 = filePathCallback;
				startImageChooser(FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
				return true;
			}
		});
		
	}
	/**
	 * The first matching extra decides the page, in this order: goods_id, bk_id, dptt, type "kf",
	 * help "1", then the user-id wrapper. For example, if both goods_id "42" and url are present,
	 * the product page for 42 loads and url is ignored.
	 */
	public void getParam(){
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String p_id = intent.getStringExtra("goods_id");
		String bk_id = intent.getStringExtra("bk_id");
		String ttId = intent.getStringExtra("dptt");
		String type = intent.getStringExtra("type");
		String help = intent.getStringExtra("help");
		if(p_id != null){
			url = "http://www.shopsite.example/index/index.php/Dp/spxq/id/" + p_id;
			webView.loadUrl(url);
			Log.e("p_id----", p_id);
		}else if(bk_id != null){
			url = "http:///api.shopapi.example/index.php?m=Hfive&a=bkshow&id=" + bk_id;
			webView.loadUrl(url);
			Log.e("bk_id----", bk_id);
		}else if(ttId != null){
			url = "http://api.shopapi.example/index.php?m=Hfive&a=ttshow&id=" +ttId;
			webView.loadUrl(url);
			Log.e("ttId", ttId);
		}else if(type != null && type.equals("kf")){
			webView.loadUrl(url);
			Log.e("kefuUrl=", url);
		}else if(help != null && help.equals("1")){
			webView.loadUrl(url);
		}else if(userid != null){
			url = "http://www.shopsite.example/index/index.php?m=Index&a=useryz&userid=" + userid +
					"&url=" + url;
			Log.e("--", url);
			webView.loadUrl(url);
		}
	}
	// 监听按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through WebView history first; only when there is no history
		// does the default handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			flag--;
			Log.e("flag0", flag+"");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * JS调用android的方法
	 */
	private class JsToJava {
		// 不能省略了。
		@JavascriptInterface
		public void jsMethod(final String paramFromJS) {
			Log.e("CDH", "222");
			System.out.println("js返回结果" + paramFromJS);
			// The worker thread only stores the text and posts a message; the handler then applies
			// it on the thread it was created on, the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mLoadingWords = paramFromJS;
					mLoadhandler.sendEmptyMessage(REFRESH);
				}
			}).start();
		}
	}

	Handler mLoadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REFRESH:
					tvTitle.setText(mLoadingWords);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps the legacy callback and tags the picker request with code 1, so the result can be
	 * routed back to it.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		startImageChooser(FILECHOOSER_RESULTCODE);
	}

	/**
	 * Asks for openable image content through a system chooser; the request code tells
	 * onActivityResult which stored callback to complete.
	 */
	private void startImageChooser(int requestCode) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Ignores results that arrive when no upload is pending.
			if (null == mUploadMessage)
				return;
			// A cancel or an empty result is passed on as null, which the page sees as no file
			// selected.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = (intent == null || resultCode != RESULT_OK) ? null
					: intent.getData();
			// The newer callback takes an array, so a cancel sends an empty array rather than
			// null.
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			// Clearing the callback stops a later result from completing the same upload twice.
			mUploadMessageForAndroid5 = null;
		}
	}
	class onclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.relLay_pcwb_back:
				// The header back button behaves like the back key: it steps back in history, or
				// closes the screen when there is none.
				if(!webView.canGoBack()){
					finish();
				}else{
					webView.goBack();
					flag--;
				}	
				Log.e("flag1", flag+"");
				break;
			}
		}
		
	}
}
