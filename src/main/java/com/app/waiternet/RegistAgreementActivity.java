/*
 * Shows the registration agreement, opened from the registration screen's agreement link, as a web
 * page in a CustWebView that loads a fixed address on creation. The back bar simply finishes this
 * activity, returning to the screen that started it.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.waiternet.view.CustWebView;

public class RegistAgreementActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private CustWebView mCustWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_agreement);
		viewInit();
	}

	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_agreement_back);
		mCustWebView = (CustWebView)findViewById(R.id.wb_agreement_content);
		// JavaScript is enabled before loadUrl, so the page's scripts can run on the first load.
		mCustWebView.getSettings().setJavaScriptEnabled(true);
		mCustWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mCustWebView.loadUrl("http://api.reg-portal.example/index.php?m=Hfive&a=czxy");
		relLayBack.setOnClickListener(new onclick());
		
	}
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_agreement_back:
				RegistAgreementActivity.this.finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	
}
