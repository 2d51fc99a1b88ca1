/*
 * Edits one free-text description. The current text is prefilled from the intent, and save returns
 * the trimmed text to the caller. Back finishes without setting a result, so the caller keeps its
 * old description.
 */
package com.app.waiternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.CustomToast;

/**
 * The description of the goods being published.
 * Gets the current text as "bbmsnr" and returns the new one as "bbms" with result code 500.
 */
public class MyStoreBbmsActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvSave;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_bbms);
		viewInit();
		String bbms = getIntent().getStringExtra("bbmsnr");
		// Without the extra the box starts empty.
		if (bbms != null) {
			etContent.setText(bbms);
		}
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_bbms_back);
		tvSave = (TextView) findViewById(R.id.tv_bbms_save);
		etContent = (EditText) findViewById(R.id.et_bbms_content);
		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_bbms_back:
				finish();
				break;
			case R.id.tv_bbms_save:
				String bbms = etContent.getText().toString().trim();
				// A blank description is refused with a toast. Only a non-blank trimmed text is
				// ever returned.
				if ("".equals(bbms)) {
					CustomToast.showToast(MyStoreBbmsActivity.this, "请输入宝贝描述", 1500);
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("bbms", bbms);
				// The caller uses this code to know that "bbms" is present.
				setResult(500, intent);
				finish();
				break;
			}
		}
	}
}
