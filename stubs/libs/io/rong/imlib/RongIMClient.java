// Plain stand-in for RongCloud's IM client io.rong.imlib.RongIMClient (an IM service that can't
// be had here): the callback and listener types the app hands to RongIM.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	/** Why a connection failed. The stand-in never fails a connection with a token. */
	public enum ErrorCode {
	}

	/** The answer to RongIM.connect. */
	public static abstract class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/** Told of each message that arrives. */
	public interface OnReceiveMessageListener {

		/** left: how many messages are still to come. */
		boolean onReceived(Message message, int left);
	}
}
