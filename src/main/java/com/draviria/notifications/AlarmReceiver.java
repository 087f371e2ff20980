package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draviria.util.UserPreference;

import java.util.Calendar;

/**
 * Gets the alarms of scheduled notifications and has the notification service show them, unless
 * the player is in the game, the hour is outside the notification window, or today's notifications
 * have reached the daily maximum (all three settings from the preferences).
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

	private static int intPreference(UserPreference preferences, String key, int defaultValue) {
		String value = preferences.getString(key, null);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	protected void processIntent(Context context, Intent intent, Class<?> serviceClass, UserPreference preferences, boolean isGameInFocus) {
		if (isGameInFocus) {
			return;
		}
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if (hour < intPreference(preferences, "notification_window_start", 0) || hour >= intPreference(preferences, "notification_window_close", 24)) {
			return;
		}
		String today = now.get(Calendar.YEAR) + "-" + now.get(Calendar.DAY_OF_YEAR);
		int shown = today.equals(preferences.getString("notifications_day", null)) ? intPreference(preferences, "notifications_shown", 0) : 0;
		if (shown >= intPreference(preferences, "maxNotificationDaily", Integer.MAX_VALUE)) {
			return;
		}
		preferences.put("notifications_day", today);
		preferences.put("notifications_shown", String.valueOf(shown + 1));
		Intent service = new Intent(context, serviceClass);
		service.putExtras(intent);
		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(service);
		} else {
			context.startService(service);
		}
	}
}
