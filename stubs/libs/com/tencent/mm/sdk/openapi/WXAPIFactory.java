// Plain stand-in for WeChat's SDK com.tencent.mm.sdk.openapi.WXAPIFactory (a billing service that
// can't be had here): makes the IWXAPI stand-in, which takes requests and never pays (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Answers true without opening WeChat, which Tencent's sendReq would launch.
				return true;
			}
		};
	}
}
