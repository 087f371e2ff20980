/*
 * Runs the shared notification service for the game. It holds a game database helper from creation
 * until destruction, and forwards start commands to the base service along with the user
 * preferences. Reminder alarms go through the static KiwiGame.atNotificationManager; when none
 * exists, a temporary one is built for the call and the field is cleared again afterwards.
 */
package com.draviria.animaltown.notifications;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;

public class ATNotificationService extends NotificationService {

	
	/**
	 * Records whether onCreate obtained a helper, so onDestroy releases only a helper it actually
	 * holds.
	 */
	boolean getDbHelper = false;
	
	@Override
	public void onCreate() {
		// The helper is requested before the base service's onCreate runs.
		if(DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, ATNotificationService.class) != null)
			getDbHelper = true;
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		if(getDbHelper)
			DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(ATNotificationService.class);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId, AndroidUserPreference.getInstance(false, getApplicationContext()));
		// On Android 8+ a started service must enter the foreground soon after starting. It does
		// so here with an empty notification on the game's channel and leaves the foreground
		// state at once.
		if(Build.VERSION.SDK_INT >= 26) {
			startForeground(1, new Notification.Builder(this, "default").build());
			stopForeground(0);
		}
		
		return result;
	}
	
	@Override
	public void scheduleNextGameReminderAlarm(int alarmId, int notificationIcon) {
		AndroidUserPreference userPref = AndroidUserPreference.getInstance(false, getApplicationContext());
		// When the game has no manager, a temporary one is created and used. The finally block
		// resets the field to null even if scheduling throws, leaving it as it was found.
		if (KiwiGame.atNotificationManager == null){
			try{
				if (KiwiGame.atNotificationManager == null){
					KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, userPref), notificationIcon);
				}
				KiwiGame.atNotificationManager.scheduleGameReminderAlarm(alarmId, userPref);
			} finally{
				KiwiGame.atNotificationManager = null;
			}
		}
		else{
			// An existing manager is used as is and kept.
			KiwiGame.atNotificationManager.scheduleGameReminderAlarm(alarmId, userPref);
		}
	}
}
