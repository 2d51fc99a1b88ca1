/*
 * Shows the Zd function screen, binding its title view and wiring only a back action; the "type"
 * extra sent by MyPurseActivity is not read here.
 */
package com.app.waiternet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyPurseZdFunctionActivity extends Activity {

	private RelativeLayout relLayBack;
	private TextView	tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_purse_zd_function);
		
		viewInit();
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_purse_zdfunc_back);
		tvTitle = (TextView) findViewById(R.id.tv_purse_zdfunc_title);
		
		// Only the back row gets a listener, and tapping it finishes the activity.
		relLayBack.setOnClickListener(new onclick());
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_purse_zdfunc_back:
				finish();
				break;
			}
		}
		
	}
}
