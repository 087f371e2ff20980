/*
 * Follows a game reminder from scheduling to the running activity by passing its intent by hand
 * through each Robolectric shadow. The single pending alarm's saved intent goes to the alarm
 * receiver, and the service that the receiver starts is built and run. The posted notification's
 * content intent is then handed to the activity's onNewIntent. The outcome is read from static
 * Config fields, which the after method only partly resets.
 */
package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.UserPreference;

/** Leaving the game schedules one of the shipped reminders, as KiwiGame.pause does; its notification opens the game. */
@RunWith(RobolectricTestRunner.class)
public class GameReminderTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void aShippedReminderIsScheduledWhenRemindersAreOnAndOpensTheGame() throws Exception {
		UserPreference preferences = AndroidUserPreference.getInstance(true, db.game);
		preferences.put("isReminderNotificationsOn", true);
		new AnimalTownNotificationManager(new GameNotificationManager(db.game, preferences), 0).scheduleGameReminderAlarm(-1, preferences);

		List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows.shadowOf((AlarmManager) db.game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The PendingIntent's shadow keeps the intent it was made with, so its extras can be read
		// without firing the alarm.
		Intent reminder = Shadows.shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals("game_reminder", reminder.getStringExtra("notificationType"));
		// The chosen text is the failure message, so a failing run shows which string came out.
		assertTrue(reminder.getStringExtra("notificationString"),
				Arrays.asList("Your town misses you!", "The crops are waiting!").contains(reminder.getStringExtra("notificationString")));

		// the alarm goes off outside the game: its notification, tapped, comes to the running game (onNewIntent)
		while (Shadows.shadowOf(db.game.getApplication()).getNextStartedService() != null)
			;
		// The loop above empties the application's started-service queue, so the next service read
		// is the one this receiver starts.
		new ATAlarmReceiver().onReceive(db.game, reminder);
		Intent service = Shadows.shadowOf(db.game.getApplication()).getNextStartedService();
		Robolectric.buildService(ATNotificationService.class, service).create().startCommand(0, 1);
		// The notification is looked up by the service intent's "ID" extra, falling back to 0 if
		// that extra is absent.
		Notification shown = Shadows.shadowOf((NotificationManager) db.game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(service.getIntExtra("ID", 0));
		Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// onNewIntent is protected on Activity, so it is reached by reflection; invoke still
		// dispatches to the game's own override.
		Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(db.game, open);
		assertTrue(Config.fromNotification);
		assertEquals("game_reminder", Config.notificationType);
	}

	@After
	public void leaveTheNotification() {
		// Only the flag is cleared; notificationType keeps "game_reminder" for any later test.
		Config.fromNotification = false;
	}
}
