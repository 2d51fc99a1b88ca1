/*
 * Shows the system notification screen without a title bar and looks up its back button and list
 * view; no listener or adapter is attached to either.
 */
package com.app.waiternet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.MessageXttzAdapter;
import com.app.waiternet.view.MyListView;

/**
 * @Title: 系统通知
 */
public class MessageXttzActivity extends Activity {

	private RelativeLayout relLayBack;//返回键
	private MyListView mlvContent;//消息内容
	private MessageXttzAdapter xttzAdapter;//系统通知适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_xttz);

		viewInit();
	}

	/**
	 * @Title: 控件容器实例化
	 */
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msg_xttz_back);
		mlvContent = (MyListView) findViewById(R.id.mlv_msg_xttz_content);
	}
}
