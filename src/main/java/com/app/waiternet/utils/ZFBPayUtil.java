/*
 * Quotes each field of the order text, runs PayTask.pay on a new thread, and passes the answer
 * back through the caller's handler.
 */
package com.app.waiternet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay. The order info is built here from the order's number, amount
 * and name; the payment runs off the main thread and its raw answer reaches the handler as
 * Message what=1, obj=answer, after the waiting dialog is dismissed.
 */
public class ZFBPayUtil {

	public static void getPrePay(String ddh, String price, String ddmc,
			final Activity activity, final Handler handler, final LoadingDialog dialog) {
		final String orderInfo = "out_trade_no=\"" + ddh + "\"&subject=\"" + ddmc
				+ "\"&body=\"" + ddmc + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the Alipay flow ends, so it has to run here and not on the main
				// thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				// Posting first means the dialog is dismissed on the handler's thread before the
				// message is queued.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						Message msg = handler.obtainMessage(1, result);
						handler.sendMessage(msg);
					}
				});
			}
		}).start();
	}
}
