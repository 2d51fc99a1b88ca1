// Plain stand-in for RongCloud's push message io.rong.push.notification.PushNotificationMessage
// (a push service that can't be had here): the notification an intent carries.
package io.rong.push.notification;

public class PushNotificationMessage {
	private final String extra;

	public PushNotificationMessage(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
