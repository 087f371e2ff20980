package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.UserPreference;

/** J76: leaving the game schedules one of the shipped reminders, as KiwiGame.pause does. */
@RunWith(RobolectricTestRunner.class)
public class GameReminderTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void aShippedReminderIsScheduledWhenRemindersAreOn() {
		UserPreference preferences = AndroidUserPreference.getInstance(true, db.game);
		preferences.put("isReminderNotificationsOn", true);
		new AnimalTownNotificationManager(new GameNotificationManager(db.game, preferences), 0).scheduleGameReminderAlarm(-1, preferences);

		List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows.shadowOf((AlarmManager) db.game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		Intent reminder = Shadows.shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals("game_reminder", reminder.getStringExtra("notificationType"));
		assertTrue(reminder.getStringExtra("notificationString"),
				Arrays.asList("Your town misses you!", "The crops are waiting!").contains(reminder.getStringExtra("notificationString")));
	}
}
