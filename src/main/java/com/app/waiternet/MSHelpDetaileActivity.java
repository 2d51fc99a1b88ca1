/*
 * Shows the help page for one help category. It reads the category id from the launching Intent,
 * loads the page for it into a JavaScript-enabled WebView, and closes when the back bar is tapped.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" }) // setJavaScriptEnabled
public class MSHelpDetaileActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private WebView wbHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mshelp_detaile);
		viewInit(); // 控件初始化
		// Must run after viewInit, because it loads the page into wbHtml, which viewInit assigns.
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_mshp_del_back);
		wbHtml = (WebView) findViewById(R.id.wb_mshp_del_html);
		wbHtml.getSettings().setJavaScriptEnabled(true);
		wbHtml.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		relLayBack.setOnClickListener(new onclick());
	}
	/*
	 * 接收帮助分类id
	 * */
	public void getParam() {
		Intent i_param = getIntent();	
		String cat_id = i_param.getStringExtra("catid");
		Log.e("接收分类id", cat_id);
		// Uri.encode escapes the id, so characters such as & or spaces cannot change the query
		// string.
		wbHtml.loadUrl("http://help.example/index.php?m=Hfive&a=help&id="+Uri.encode(cat_id));
	}

	/**
	 * 点击事件
	 * */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_mshp_del_back:
				// Finishing returns to whichever screen launched this help page.
				finish();
				break;
			default:
				break;
			}
		}
	}
}
