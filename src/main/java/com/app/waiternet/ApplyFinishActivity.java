/*
 * The final page of a multi-step application flow. Leaving it, by the back row or the hardware
 * back key, finishes every earlier step that is still open through its static instance field and
 * then this page, so the user does not land back inside the flow. Both exits run the same
 * sequence.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * 提交完成页面
 *
 */
public class ApplyFinishActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_finish);
		viewInit();
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_alyfh_back);
		//监听事件
		relLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each instance is checked for null because that step may not have been opened in
				// this flow.
				if (RecruitmentActivity.instance !=null) {
					RecruitmentActivity.instance.finish();
					Log.e("--", "--不等于");
				}
				if (PerfectInfoActivity.instance !=null) {
					PerfectInfoActivity.instance.finish();
				}
				if (StoreTypeActivity.instance !=null) {
					StoreTypeActivity.instance.finish();
				}
				if (FirmEnterActivity.instance !=null) {
					FirmEnterActivity.instance.finish();
				}
				if (CompleteInfoActivity.instance !=null) {
					CompleteInfoActivity.instance.finish();
				}
				finish();
			}
		});
	}
	
	/**
	 * 监听android系统按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0), and returning true consumes it so
		// the default back behaviour does not run as well. All other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if (RecruitmentActivity.instance !=null) {
				RecruitmentActivity.instance.finish();
				Log.e("--", "--不等于");
			}
			if (PerfectInfoActivity.instance !=null) {
				PerfectInfoActivity.instance.finish();
			}
			if (StoreTypeActivity.instance !=null) {
				StoreTypeActivity.instance.finish();
			}
			if (FirmEnterActivity.instance !=null) {
				FirmEnterActivity.instance.finish();
			}
			if (CompleteInfoActivity.instance !=null) {
				CompleteInfoActivity.instance.finish();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
