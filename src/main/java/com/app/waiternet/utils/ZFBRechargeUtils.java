/*
 * Numbers the order "CZ" plus the current milliseconds and passes it, with the amount and a fixed
 * subject, to ZFBPayUtil.getPrePay.
 */
package com.app.waiternet.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Tops up the purse through Alipay: a recharge order numbered here is paid like any order, and
 * the answer reaches the handler the same way (see ZFBPayUtil).
 */
public class ZFBRechargeUtils {

	public static void rechargePurseLq(Activity activity, String amount, String payment,
			Handler handler, LoadingDialog dialog) {
		String orderNo = "CZ" + System.currentTimeMillis();
		ZFBPayUtil.getPrePay(orderNo, amount, "余额充值", activity, handler, dialog);
	}
}
