package com.draviria.goldrush;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * Plays the phone's part for AndroidGame under Robolectric: builds the activity, and then, as the GL thread would,
 * drives libGDX's surface callbacks with the DeviceGl GPU, idling the main looper between frames, and turns taps into
 * MotionEvents on the game's view.
 */
final class GameDevice {
	final AndroidGame activity;
	private final ActivityController<AndroidGame> controller;
	private final AndroidGraphics graphics;
	private final javax.microedition.khronos.opengles.GL10 gl10;
	private final int width, height;

	/** An app on the phone that takes the intents the filter names. */
	private static void install(ComponentName app, IntentFilter takes) throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, takes);
	}

	GameDevice(int width, int height) throws Exception {
		this.width = width;
		this.height = height;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// a phone's default SMS app (the game's share popup offers it)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), AndroidGame.SMS_DEFAULT_APPLICATION, "com.android.messaging");
		// and its app store, which opens market:// links (a game's store page)
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		IntentFilter storeLinks = new IntentFilter(Intent.ACTION_VIEW);
		storeLinks.addCategory(Intent.CATEGORY_DEFAULT);
		storeLinks.addDataScheme("market");
		install(store, storeLinks);
		// and its email app, which takes an email (ACTION_SEND, message/rfc822), handed to it by the system's chooser
		ComponentName email = new ComponentName("com.android.email", "com.android.email.activity.ComposeActivityEmail");
		IntentFilter emails = new IntentFilter(Intent.ACTION_SEND);
		emails.addCategory(Intent.CATEGORY_DEFAULT);
		emails.addDataType("message/rfc822");
		install(email, emails);
		ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		IntentFilter choices = new IntentFilter(Intent.ACTION_CHOOSER);
		choices.addCategory(Intent.CATEGORY_DEFAULT);
		install(chooser, choices);
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) field(AndroidApplication.class, "graphics").get(activity);
		Object gl = DeviceGl.create();
		gl10 = (javax.microedition.khronos.opengles.GL10) gl;
		field(AndroidGraphics.class, "gl20").set(graphics, gl);
		Gdx.gl = (GL20) gl;
		Gdx.gl20 = (GL20) gl;
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, width, height);
		ShadowLooper.idleMainLooper();
	}

	/** One frame at a phone's pace (about 60 a second; the device clock moves on 16 ms), so the game's worker threads run beside it. */
	void frame() {
		graphics.onDrawFrame(gl10);
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A tap at screen coordinates (origin at the top left, as Android gives them). */
	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** The player leaves the game (onPause; libGDX waits for the GL thread to take the pause, so frames go on beside it); prints the alarms set. */
	void pause() throws InterruptedException {
		final boolean[] paused = {false};
		Thread glThread = new Thread(() -> {
			while (!paused[0]) {
				graphics.onDrawFrame(gl10);
				SystemClock.sleep(16);
			}
		});
		glThread.start();
		controller.pause();
		paused[0] = true;
		glThread.join();
		ShadowLooper.idleMainLooper();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
			System.out.println("alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s: " + intent.getExtras());
		}
	}

	/**
	 * The first alarm the game set goes off, as on the phone at its time: the game's alarm receiver has its notification
	 * service show the notification, and the player taps it, which brings the game back with the notification's intent
	 * (onNewIntent, onResume). Prints the notification, the intent and the game's events logged of it.
	 */
	void openNotification() throws ClassNotFoundException {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// the services the game started before (its storage manager): the one the alarm asks for comes next
		while (Shadows.shadowOf(activity.getApplication()).getNextStartedService() != null)
			;
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		Intent service = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
		if (service == null) {
			System.out.println("no notification shown");
			return;
		}
		Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
		Notification shown = Shadows.shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(service.getIntExtra("ID", 0));
		System.out.println("notification: " + Shadows.shadowOf(shown).getContentTitle() + ": " + Shadows.shadowOf(shown).getContentText());
		try {
			shown.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		Intent open = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
		System.out.println("opened: " + open + " " + open.getExtras());
		controller.newIntent(open);
		resume();
		for (int i = 0; i < 10; i++)
			frame();
		for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("EventManager"))
			if (event.msg.startsWith("notification "))
				System.out.println("event: " + event.msg);
	}

	/** The player comes back (onResume). */
	void resume() {
		controller.resume();
		ShadowLooper.idleMainLooper();
		frame();
	}

	/** A touch dragged from (x1, y1) to (x2, y2) over ten frames, held still a few frames before it lifts (no fling). */
	void drag(float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		frame();
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
			frame();
		}
		for (int i = 0; i < 10; i++)
			frame();
		touch(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x2, y2, 0));
		frame();
	}

	/** The phone's back key, pressed and let go. */
	void back() {
		long now = SystemClock.uptimeMillis();
		graphics.getView().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		frame();
		graphics.getView().dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		frame();
	}

	private void touch(MotionEvent event) {
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	int width() {
		return width;
	}

	int height() {
		return height;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
