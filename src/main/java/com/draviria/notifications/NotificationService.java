/*
 * Builds and posts the notification described by an alarm's extras, then stops the service. The
 * title, text and icon come from the notificationTitle, notificationString and notificationIcon
 * extras. The alarm's ID serves as both the notification id and the pending-intent request code.
 * The activity to open is read from preferences, so its ACTIVITY_CLASS_KEY entry must be set
 * before an alarm fires.
 */
package com.draviria.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Shows the notification an alarm carried; tapping it opens the game with the notification's
 * extras and FROM_NOTIFICATION set. After a game reminder the next one is scheduled.
 */
public abstract class NotificationService extends Service {
	private static final String CHANNEL_ID = "default";

	/**
	 * A missing ID or icon extra falls back to 0. A null intent shows nothing but still reaches
	 * stopSelf.
	 */
	public int onStartCommand(Intent intent, int flags, int startId, UserPreference preferences) {
		if (intent != null) {
			int id = intent.getIntExtra("ID", 0);
			int icon = intent.getIntExtra("notificationIcon", 0);
			show(intent, id, icon, preferences);
			if (NotificationType.GAME_REMINDER.getName().equals(intent.getStringExtra("notificationType"))) {
				scheduleNextGameReminderAlarm(id, icon);
			}
		}
		// This stops the service only if no later start request has arrived. START_NOT_STICKY
		// keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public abstract void scheduleNextGameReminderAlarm(int alarmId, int notificationIcon);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void show(Intent alarm, int id, int icon, UserPreference preferences) {
		Intent launch = new Intent();
		launch.setClassName(this, preferences.getString(Utilities.ACTIVITY_CLASS_KEY, null));
		launch.putExtras(alarm);
		launch.putExtra("FROM_NOTIFICATION", true);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the id as the request code keeps one pending intent per notification id.
		// FLAG_UPDATE_CURRENT replaces that intent's extras with this alarm's.
		PendingIntent open = PendingIntent.getActivity(this, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Channels exist only from API 26, so older versions use the builder without a channel.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(icon).setContentTitle(alarm.getStringExtra("notificationTitle")).setContentText(alarm.getStringExtra("notificationString"))
				.setAutoCancel(true).setContentIntent(open);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
	}
}
