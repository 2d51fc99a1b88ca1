// Plain stand-in for RongCloud's IM kit io.rong.imkit.RongIM (an IM service that can't be had
// here): connect() accepts any non-empty token (the server issued it) and answers on the main
// thread; chats can't be opened, so startPrivateChat keeps what was asked (for tests) and shows
// nothing.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {
	private static final RongIM INSTANCE = new RongIM();
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	private String connectedToken;
	private String[] lastPrivateChat;

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/**
	 * onSuccess when the token is non-empty (the stand-in can't read a user id out of it, so the
	 * token stands for it), onTokenIncorrect otherwise.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		// No server connection is made, and onError is never called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					INSTANCE.connectedToken = token;
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		// Only stored: no message ever arrives here, so, unlike RongCloud's kit, the listener is
		// never called.
		receiveMessageListener = listener;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		lastPrivateChat = new String[] { targetUserId, title };
	}

	/** The token of the last successful connect, or null. */
	public String getConnectedToken() {
		return connectedToken;
	}

	/** {targetUserId, title} of the last private chat asked for, or null. */
	public String[] getLastPrivateChat() {
		return lastPrivateChat;
	}

	/** The listener the app set, or null. */
	public static RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
		return receiveMessageListener;
	}
}
