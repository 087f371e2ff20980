package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.goldrush.AndroidGame;
import com.draviria.util.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationManagerTest {
	private Application app;
	private AndroidUserPreference prefs;
	private GameNotificationManager manager;
	private AnimalTownNotificationManager game;

	@Before
	public void bootAsTheGameDoes() {
		app = RuntimeEnvironment.getApplication();
		prefs = AndroidUserPreference.getInstance(true, app);
		manager = new GameNotificationManager(app, prefs);
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, false,
				Config.MIN_SIZE_FOR_DOWNLOADS, manager);
		game = new AnimalTownNotificationManager(manager, 17);
	}

	@After
	public void leaveGame() {
		AndroidGame.isWindowFocused = false;
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The alarm's broadcast handed to the game's receiver; returns the service start it asks for, or null. */
	private Intent deliver(ScheduledAlarm alarm) {
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		new ATAlarmReceiver().onReceive(app, broadcast);
		return shadowOf(app).getNextStartedService();
	}

	/**
	 * The "energy full" notification is set as an alarm at its time; when the alarm goes off outside the game,
	 * the game's notification service is started and shows its text, opening the game when tapped.
	 */
	@Test
	public void scheduledNotificationAlarmStartsTheNotificationService() {
		long now = now();
		game.scheduleSpecialGamePlayNotification("Town", "Energy is full", "category_activity", "energy_collectable", 7200, 7001);
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals((now + 7200) * 1000.0, alarm.triggerAtTime, 2000);
		Intent service = deliver(alarm);
		assertEquals(ATNotificationService.class.getName(), service.getComponent().getClassName());
		assertEquals("Town", service.getStringExtra("notificationTitle"));
		assertEquals("Energy is full", service.getStringExtra("notificationString"));
		assertEquals(7001, service.getIntExtra("ID", 0));
		ATNotificationService started = Robolectric.buildService(ATNotificationService.class, service).create().startCommand(0, 1).get();
		// On Android 8+ the foreground notification must be on the channel the game makes.
		assertEquals("default", shadowOf(started).getLastForegroundNotification().getChannelId());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7001);
		assertEquals("Energy is full", shadowOf(shown).getContentText());
		assertEquals(AndroidGame.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Gameplay notifications queued while playing go out at close: none sooner than gameplay_notification_min_time
	 * after closing, and at most the throttling volume of them within the throttling velocity.
	 */
	@Test
	public void gameplayNotificationsAreDelayedAfterCloseAndThrottled() {
		User.setUserPreferences(prefs);
		UserGameSettings.setHarvestNotifications(true);
		for (int key = 1; key <= GameParameter.gameplayNotificationThrottlingVolume + 1; key++)
			game.scheduleGamePlayNotification("Wheat is ready", NotificationEventType.CATEGORY_ACTIVITY, "wheat", 60 * key, key);
		long closed = now();
		manager.setGameClosingTime(closed);
		game.scheduleGamePlayNotification();
		assertEquals(GameParameter.gameplayNotificationThrottlingVolume, alarms().size());
		for (ScheduledAlarm alarm : alarms())
			assertEquals((closed + GameParameter.gameplayNotificationMinTime) * 1000.0, alarm.triggerAtTime, 2000);
	}

	/** An alarm is shown only while the game is not in front, within the notification hours, and up to the daily maximum. */
	@Test
	public void alarmsShowOnlyOutsideTheGameWithinHoursAndDailyMax() {
		game.scheduleSpecialGamePlayNotification("Town", "Come back", "category_activity", "", 60, 5);
		ScheduledAlarm alarm = alarms().get(0);
		AndroidGame.isWindowFocused = true;
		assertNull(deliver(alarm));
		AndroidGame.isWindowFocused = false;
		prefs.put(Config.NOTIFICATION_WINDOW_START, "0");
		prefs.put(Config.NOTIFICATION_WINDOW_CLOSE, "0");
		assertNull(deliver(alarm));
		prefs.put(Config.NOTIFICATION_WINDOW_CLOSE, "24");
		prefs.put("maxNotificationDaily", "1");
		assertEquals(ATNotificationService.class.getName(), deliver(alarm).getComponent().getClassName());
		assertNull(deliver(alarm));
	}
}
