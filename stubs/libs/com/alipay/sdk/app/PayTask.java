// Plain stand-in for Alipay's client com.alipay.sdk.app.PayTask (a billing service that can't be
// had here): every payment ends unpaid ("6001"). Only a test's own call to setNextResult may
// change the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static final String UNPAID = "resultStatus={6001};memo={not paid: no payment service here};result={}";

	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** Runs the payment (call off the main thread) and gives Alipay's answer. */
	public String pay(String orderInfo, boolean showLoading) {
		synchronized (PayTask.class) {
			// orderInfo and showLoading are ignored here; Alipay's PayTask pays that order through
			// its own pay screen.
			String result = nextResult != null ? nextResult : UNPAID;
			nextResult = null;
			return result;
		}
	}

	/** For tests only: the answer of the next pay() call. */
	public static void setNextResult(String result) {
		synchronized (PayTask.class) {
			nextResult = result;
		}
	}
}
