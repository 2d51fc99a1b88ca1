package com.app.waiternet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 只显示传入标题的空白页面
 */
public class NullActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏app的Title
		setContentView(R.layout.activity_null);

		viewInit();

		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_null_back);
		tvTitle = (TextView) findViewById(R.id.tv_null_title);
		
		relLayBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}

	public void getParam() {
		String title = getIntent().getStringExtra("title");
		tvTitle.setText(title);
		
	}
}
