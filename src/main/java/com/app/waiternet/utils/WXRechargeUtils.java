/*
 * Builds a request numbered "CZ" plus the current milliseconds, sends it through the WeChat api,
 * and dismisses the dialog if one was passed.
 */
package com.app.waiternet.utils;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Tops up the purse through WeChat: a recharge order numbered here is handed to the WeChat api
 * like any order, then the waiting dialog is dismissed.
 */
public class WXRechargeUtils {

	public static void wxRecharge(Activity activity, String amount, String payment,
			LoadingDialog dialog, IWXAPI api) {
		api.sendReq(WXPayUtil.buildReq("CZ" + System.currentTimeMillis()));
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
