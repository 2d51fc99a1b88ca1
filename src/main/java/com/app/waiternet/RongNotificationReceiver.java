/*
 * Receives push notifications. Each time one arrives, it installs a RongIM message listener that
 * handles every later incoming message the same way: it writes "1" under the cache key hhlbMsgNum
 * and broadcasts an intent with action "ShowNum". Arrival returns true and clicks only log the
 * extra payload and return false.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;

import com.app.waiternet.utils.CacheUtils;
import com.umeng.socialize.utils.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 接收融云通知
 */
public class RongNotificationReceiver extends PushMessageReceiver {
	
	/**
	 * Replaced with a new listener on every arrival; only the newest one is handed to RongIM.
	 */
	private RongIMClient.OnReceiveMessageListener onReceive;
	   
    @Override
    public boolean onNotificationMessageArrived(Context context,
            PushNotificationMessage pushNotificationMessage) {
    	Log.e("*****融云广播接收器发送广播通知");
    	 RongIM.getInstance();
        onReceive = new RongIMClient.OnReceiveMessageListener() {
			
			@Override
			public boolean onReceived(Message message, int arg1) {
				Log.e("融云自定义通知栏");
				 Log.e("自定义接受标题", message.getContent()+"");
				 Log.e("自定义接受时间", message.getSentTime()+"");
         	// Stores the flag value "1" rather than a count, so several messages still leave "1".
         	CacheUtils.putString(context, "hhlbMsgNum", "1");
        	 Intent it_jpush = new Intent();
	            it_jpush.setAction("ShowNum");

	            context.sendBroadcast(it_jpush);
				return false;
			}
		};
        // Within this receiver, the listener is installed only once a push notification has
        // arrived, and it is installed again on each later arrival.
        RongIM.setOnReceiveMessageListener(onReceive);
       
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context,
            PushNotificationMessage pushNotificationMessage) {
    	Log.e("***rong点击", pushNotificationMessage.getExtra());
    	
        return false;
    }
}
