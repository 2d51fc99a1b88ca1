/*
 * Each time this receiver gets a broadcast it creates an IWXAPI from the receiving context and
 * registers the app id with WeChat.
 */
package com.app.waiternet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册app
 */
public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//当接收到广播信息后执行此方法
		//打开微信分享API To be register app
		IWXAPI api =WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
	}

}
