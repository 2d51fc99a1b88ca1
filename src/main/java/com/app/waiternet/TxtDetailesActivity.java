/*
 * Shows a product's rich-text detail page in a WebView, using the id from the "goods_id" intent
 * extra. onCreate wires the view first, then getParam shows a loading dialog and starts the load.
 * The WebViewClient dismisses the dialog when the page finishes.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.LoadingDialog;

/**
 * 图文详情
 */
public class TxtDetailesActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private LoadingDialog dialog;
	
	private WebView wbTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_txt_detailes);
		viewInit();
		getParam();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_txtdel_back);
		wbTxt = (WebView) findViewById(R.id.wb_txtdel_content);
		
		// Lets the page's scripts run; the annotation above silences the lint warning this call
		// raises.
		wbTxt.getSettings().setJavaScriptEnabled(true);
		wbTxt.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wbTxt.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// dialog is only created in getParam, so this check covers a page finishing when
				// no dialog exists yet.
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});
		relLayBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtDetailesActivity.this.finish();
			}
		});
	}
	
	public void getParam() {
		String p_id = getIntent().getStringExtra("goods_id");
		if(dialog == null) {
			dialog = new LoadingDialog(TxtDetailesActivity.this);
		}
		dialog.show();
		// If the extra is missing, p_id is null and string concatenation appends the text "null"
		// to the URL.
		wbTxt.loadUrl("http://api.waiternet.example/index.php?m=Hfive&a=spshow&id=" + p_id);
	}
	
}
