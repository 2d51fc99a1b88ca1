/*
 * getPrePay sends the request from buildReq through the given IWXAPI and then hides the progress
 * bar if one was passed. buildReq is package-private so that the recharge helper can reuse it.
 */
package com.app.waiternet.utils;

import java.util.UUID;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Pays an order through WeChat: a pay request for the order number is built here and handed to
 * the WeChat api; the caller's progress bar is hidden once it is handed over.
 */
public class WXPayUtil {

	public static void getPrePay(String ddh, IWXAPI api, Activity activity, ProgressBar pgbWait) {
		api.sendReq(buildReq(ddh));
		if (pgbWait != null) {
			pgbWait.setVisibility(View.GONE);
		}
	}

	/** A pay request whose prepay id is the given order number. */
	static PayReq buildReq(String orderNo) {
		PayReq req = new PayReq();
		req.prepayId = orderNo;
		req.packageValue = "Sign=WXPay";
		// A random 32-character hex nonce, which is a UUID with its four dashes removed.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// In seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		return req;
	}
}
