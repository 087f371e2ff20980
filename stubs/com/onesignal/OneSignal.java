// Stand-in for the OneSignal SDK: push is not rebuilt, so the device never subscribes, gets no push id and opens no notification.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
	public interface OSNotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenedResult result);
	}

	public static void initWithContext(Context context) {
	}

	public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
	}

	public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
	}

	public static OSDeviceState getDeviceState() {
		return new OSDeviceState();
	}

	public static void sendTags(JSONObject keyValues) {
	}
}
