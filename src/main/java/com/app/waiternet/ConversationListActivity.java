/*
 * Shows the conversation list layout and, on creation, writes "0" to the cached "hhlbMsgNum",
 * clearing the unread count as soon as the screen opens. The back area and the back key both leave
 * through back, which always sets result code 400.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.waiternet.utils.CacheUtils;

/**
 * The interaction messages: the IM conversation list.
 * The IM stand-in keeps no conversations, so the list is always empty. Opening it marks the
 * interaction messages as read ("hhlbMsgNum" "0"), which MessageActivity checks on result 400.
 */
public class ConversationListActivity extends BaseActivity {
	private RelativeLayout relLayBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conversation_list);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_conversation_back);
		relLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The count is cleared on open rather than on leaving, so it is zero even if the screen
		// closes some other way.
		CacheUtils.putString(this, "hhlbMsgNum", "0");
	}

	public void back() {
		setResult(400);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepting the back key makes it set result 400, which the default handling would not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
