/*
 * Security settings menu with two rows: one opens UdpMobileActivity to change the phone number and
 * the other opens UpdatePssdActivity to change the password. The back bar finishes the screen. On
 * creation the activity stores itself in the static intance field and keeps itself as context for
 * building intents.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 安全设置
 */
public class SafetSetActivity extends BaseActivity {

	/**
	 * Set in onCreate to the most recently created instance; nothing in this class resets it.
	 */
	public static SafetSetActivity intance = null;
	
	private RelativeLayout relLayBack;
	private LinearLayout lLayTell,lLayPssd;
	/**
	 * Same object as this activity; used as the Intent source in the click handler.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_safet_set);
		intance = this;
		context = this;
		viewInit();
	}

	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_safet_back);
		lLayTell = (LinearLayout)findViewById(R.id.lLay_safet_update_tell);
		lLayPssd = (LinearLayout)findViewById(R.id.lLay_safet_update_pssd);
		
		relLayBack.setOnClickListener(new onclick());
		lLayTell.setOnClickListener(new onclick());
		lLayPssd.setOnClickListener(new onclick());
	}
	
	/**
	 * Routes clicks by view id; the two rows start their screens on top without finishing this
	 * one, so back returns here.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.relLay_safet_back:
				SafetSetActivity.this.finish();
				break;
			case R.id.lLay_safet_update_tell://更新手机号码
				 intent = new Intent(context,UdpMobileActivity.class);
				startActivity(intent);
				break;
			case R.id.lLay_safet_update_pssd://修改密码
				 intent = new Intent(context,UpdatePssdActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
}
