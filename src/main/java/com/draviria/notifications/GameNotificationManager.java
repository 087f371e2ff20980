package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules the game's local notifications as alarms to the game's alarm receiver, which has the
 * notification service show them. The alarms scheduled are kept in the preferences as
 * "id:fireTime:type" entries, so that they can be throttled and cancelled.
 */
public class GameNotificationManager {
	static final String SCHEDULED_KEY = "scheduled_notifications";
	private static final String CLOSING_TIME_KEY = "game_closing_time";

	private final Context context;
	private final UserPreference preferences;

	public GameNotificationManager(Context context, UserPreference preferences) {
		this.context = context.getApplicationContext();
		this.preferences = preferences;
	}

	private List<String[]> scheduled() {
		List<String[]> entries = new ArrayList<String[]>();
		long now = System.currentTimeMillis() / 1000;
		for (String entry : preferences.getString(SCHEDULED_KEY, "").split(",")) {
			String[] parts = entry.split(":");
			if (parts.length == 3 && Long.parseLong(parts[1]) > now) {
				entries.add(parts);
			}
		}
		return entries;
	}

	private void store(List<String[]> entries) {
		StringBuilder sb = new StringBuilder();
		for (String[] parts : entries) {
			sb.append(sb.length() == 0 ? "" : ",").append(parts[0]).append(':').append(parts[1]).append(':').append(parts[2]);
		}
		preferences.put(SCHEDULED_KEY, sb.toString());
	}

	/**
	 * Schedules a notification delay seconds from now, but not sooner than minTime seconds after
	 * the game was closed; it is dropped when `volume` notifications of its type already come
	 * within `velocity` seconds before it, or maxCount are scheduled.
	 */
	public void scheduleEvent(int id, NotificationType type, String title, String text, String eventType, String payload, int delay,
			int minTime, int velocity, int volume, int icon, int maxCount) {
		long fireTime = Math.max(System.currentTimeMillis() / 1000 + delay,
				Long.parseLong(preferences.getString(CLOSING_TIME_KEY, "0")) + minTime);
		List<String[]> entries = scheduled();
		int sameType = 0;
		for (String[] parts : entries) {
			long time = Long.parseLong(parts[1]);
			if (parts[2].equals(type.getName()) && time <= fireTime && time > fireTime - velocity && !parts[0].equals(String.valueOf(id))) {
				sameType++;
			}
		}
		if (sameType >= volume || entries.size() >= maxCount) {
			return;
		}
		try {
			scheduleEvent(Class.forName(preferences.getString(Utilities.RECEIVER_CLASS_KEY, null)), id,
					(int) (fireTime - System.currentTimeMillis() / 1000), icon, new String[] { "notificationType", type.getName(),
							"notificationTitle", title, "notificationString", text, "notificationEventType", eventType,
							"notificationPayload", payload });
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("No alarm receiver for notifications", e);
		}
	}

	private PendingIntent alarm(int id, Intent intent) {
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Sets an alarm to the receiver in delay seconds carrying the extras (name, value, ...).
	 */
	public void scheduleEvent(Class<?> receiverClass, int id, int delay, int icon, String[] extras) {
		Intent intent = new Intent(context, receiverClass);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		intent.putExtra("ID", id);
		intent.putExtra("notificationIcon", icon);
		long fireTime = System.currentTimeMillis() / 1000 + delay;
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, fireTime * 1000, alarm(id, intent));
		List<String[]> entries = scheduled();
		removeEntry(entries, id);
		entries.add(new String[] { String.valueOf(id), String.valueOf(fireTime), String.valueOf(intent.getStringExtra("notificationType")) });
		store(entries);
	}

	private static void removeEntry(List<String[]> entries, int id) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i)[0].equals(String.valueOf(id))) {
				entries.remove(i);
			}
		}
	}

	public void cancelEvent(int id) {
		try {
			Class<?> receiverClass = Class.forName(preferences.getString(Utilities.RECEIVER_CLASS_KEY, null));
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(id, new Intent(context, receiverClass)));
		} catch (ClassNotFoundException e) {
			return;
		}
		List<String[]> entries = scheduled();
		removeEntry(entries, id);
		store(entries);
	}

	public void cancelAllNotifications() {
		for (String[] parts : scheduled()) {
			cancelEvent(Integer.parseInt(parts[0]));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * The time (epoch seconds) the player left the game.
	 */
	public void setGameClosingTime(long time) {
		preferences.put(CLOSING_TIME_KEY, String.valueOf(time));
	}
}
