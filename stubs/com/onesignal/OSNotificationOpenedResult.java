// Stand-in for the OneSignal SDK's OSNotificationOpenedResult: the opened notification and the action that opened it.
package com.onesignal;

public class OSNotificationOpenedResult {
	private final OSNotification notification;
	private final OSNotificationAction action;

	public OSNotificationOpenedResult(OSNotification notification, OSNotificationAction action) {
		this.notification = notification;
		this.action = action;
	}

	public OSNotification getNotification() {
		return notification;
	}

	public OSNotificationAction getAction() {
		return action;
	}
}
