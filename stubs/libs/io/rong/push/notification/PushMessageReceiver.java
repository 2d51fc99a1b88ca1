// Plain stand-in for RongCloud's push receiver io.rong.push.notification.PushMessageReceiver (a
// push service that can't be had here): hands the broadcasts "io.rong.push.intent.MESSAGE_ARRIVED"
// and "io.rong.push.intent.MESSAGE_CLICKED" to the subclass, with the message built from the
// intent's extra "extra".
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
	public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
	public static final String EXTRA = "extra";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra(EXTRA));
		if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, message);
		} else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
			onNotificationMessageClicked(context, message);
		}
	}

	public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

	public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
