/*
 * Builds local notifications and hands them to a GameNotificationManager, which does the
 * scheduling and throttling. Reminder and pre-program sale notifications are scheduled at once,
 * and only when the "isReminderNotificationsOn" preference is set. Special gameplay notifications
 * go straight through. Ordinary gameplay notifications are first queued in
 * gamePlayNotificationList by the five-argument scheduleGamePlayNotification, then sorted by
 * event-type priority and scheduled together by the no-argument overload, so callers must queue
 * before they flush. registerGameClosed updates the session timers kept on KiwiGame and records
 * the closing time on the platform manager.
 */
package com.draviria.animaltown.notifications;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AnimalTownNotificationManager
{
	public static int GAME_PLAY_MULTIPLIER = 1000000;
	private String notificationTitle = Config.GAME_NAME;
	private String prePrognotificationTitle = Config.PRE_PROG_NOTIFICATION_TITLE;
	private String TAG = AnimalTownNotificationManager.class.getName();
	/**
	 * Null means there is no platform manager, and most methods then do nothing.
	 */
	private GameNotificationManager gameNotificationManager = null;
	/**
	 * Filled by the five-argument scheduleGamePlayNotification and read in sorted order by the
	 * no-argument overload; scheduling does not remove entries.
	 */
	private List<GamePlayNotification> gamePlayNotificationList = null;
	/**
	 * Read at each scheduleEvent call, so setNotificationIcon only affects notifications scheduled
	 * after it.
	 */
	private int notificationIcon ;

	public AnimalTownNotificationManager(GameNotificationManager gNM, int notificationIcon)
	{
		gameNotificationManager = gNM;
		this.notificationIcon = notificationIcon;
		gamePlayNotificationList =  new ArrayList<GamePlayNotification>();
	}
	
	
	/**
	 * Reads the stored flag on every call, so a change to the preference takes effect at the next
	 * scheduling.
	 */
	public boolean getReminderNotifications(UserPreference userPreference)
	{
		return userPreference.getBoolean("isReminderNotificationsOn");
	}
	/**
	 * Schedules one notification for each user sale that starts in the future, has no fixed start
	 * or end window and has notifications enabled; users who are not pre-program users get
	 * nothing.
	 */
	public void scheduleGamePreProgNotification(int lastNotificationId, UserPreference userPreference) 
	{
		if(gameNotificationManager != null && getReminderNotifications(userPreference))
		{
			if(!SaleSystem.isPreProgramUser()){
				return;
			}
			long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
			// When the user holds an empty, non-null sale array but the sale system has activated
			// sales, the activated ones are copied in so the loop below has entries.
			if((User.userFeaturesAndSales != null) && (User.userFeaturesAndSales.length == 0) && SaleSystem.activatedFeatureAndSales.size() > 0)
			{
				User.userFeaturesAndSales = new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()];
				User.userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(User.userFeaturesAndSales);
			}
			for (UserFeaturesAndSale userFeaturesAndSale : User.userFeaturesAndSales) {

				long startTime = userFeaturesAndSale.getStartTime();
				// Time until the sale starts, taken from the server clock; e.g. start 5000 and now
				// 4400 give 600. Starts that are now or past give 0 or less and are skipped.
				int notificationDelay = (int)(startTime - currentEpochTime);

				if(notificationDelay > 0 ){
					FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(userFeaturesAndSale.getFeaturesAndSaleId());
					if(featuresAndSale != null)
					{
						// Sales that carry their own start or end time are left out of this
						// scheduling.
						if(featuresAndSale.startTime != null || featuresAndSale.endTime != null)
						{
							continue;
						}
						if(featuresAndSale.notificationEnabled != null && featuresAndSale.notificationEnabled.equalsIgnoreCase("true"))
						{
							// A special sale whose first plan, looked up by extraInfo, is not for
							// payers is skipped when either stored payer flag holds anything other
							// than "0".
							if(SaleSystem.isSpecialFeatureAndSale(featuresAndSale))
							{
								List<Plan> list = AssetHelper.getPlanByID(featuresAndSale.extraInfo, GenericDbHelper.DbType.GAME_DB);
								
								if(list.size() > 0 && !list.get(0).isForPayer)
								{
									boolean flag = !User.getUserPreferences().getString("payer_flag", "0").equals("0");
									boolean kiwiFlag = !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0");
									if(flag || kiwiFlag)
									{
										continue;
									}
								}
							}
							
							// The configured delay is scaled by 60 and added; a sale starting in
							// 600 with delay 5 is scheduled at 900.
							notificationDelay += featuresAndSale.notificationDelay* 60 ;
							Log.d(TAG, "Next reminder is : " + featuresAndSale.featureName);
							Log.d(TAG, "Scheduling KiwiGame PreProg alarm " + notificationDelay );
							// The notification id is the sale id plus 1000, so sale 7 gives 1007;
							// the same id keys the stored end time "preProgSaleEnd1007".
							int id  = userFeaturesAndSale.getFeaturesAndSaleId()+ 1000;
							// The end time is the sale's start plus its delta time, saved as a
							// string preference.
							long endTime  = startTime + featuresAndSale.getDeltaTime();
							User.setPreference("preProgSaleEnd"+id, Long.toString(endTime));
							Log.d(TAG, "Notification end time id _ time "+ id + "  "+ Long.toString(endTime));
							// The delay string goes in the event-type slot and the sale id goes in
							// as payload; the reminder max count is shared with the other types.
							gameNotificationManager.scheduleEvent(id, 
									NotificationType.GAME_PRE_PROGRAM,
									featuresAndSale.notificationTitle, 
									featuresAndSale.notificationString, 
									notificationDelay + "",
									userFeaturesAndSale.getFeaturesAndSaleId()+ "",
									notificationDelay, 
									GameParameter.gamePreProgNotificationMinTime, 
									GameParameter.gamePreProgNotificationThrottlingVelocity, 
									GameParameter.gamePreProgNotificationThrottlingVolume, 
									notificationIcon,
									GameParameter.gameReminderNotificationMaxCount);

						}
					}
				}
			}
		}
	}

	/**
	 * Picks one reminder through AssetHelper using lastNotificationId and schedules it with the
	 * game name as title; nothing happens when none is returned.
	 */
	public void scheduleGameReminderAlarm(int lastNotificationId, UserPreference userPreference) 
	{
		if(gameNotificationManager != null && getReminderNotifications(userPreference))
		{
			GameReminderNotification gameReminderNotification = AssetHelper.getRandomGameReminderNotification(lastNotificationId) ;
			if (gameReminderNotification != null)
			{
				Log.d(TAG, "Next reminder is : " + gameReminderNotification.notificationString);
				// Uses the same ×60 scaling as the pre-program delay: 30 becomes 1800.
				int notificationDelay = gameReminderNotification.notificationDelay * 60;
				Log.d(TAG, "Scheduling KiwiGame reminder alarm " + notificationDelay );
				// The reminder id string is both the notification id and the payload, so it must
				// parse as an int, or parseInt throws NumberFormatException.
				gameNotificationManager.scheduleEvent(Integer.parseInt(gameReminderNotification.id), 
														NotificationType.GAME_REMINDER,
														notificationTitle, 
														gameReminderNotification.notificationString, 
														notificationDelay + "",
														gameReminderNotification.id,
														notificationDelay, 
														GameParameter.gameReminderNotificationMinTime, 
														GameParameter.gameReminderNotificationThrottlingVelocity, 
														GameParameter.gameReminderNotificationThrottlingVolume, 
														notificationIcon,
														GameParameter.gameReminderNotificationMaxCount);
			}
		}
	}
	/**
	 * Schedules at once with the caller's title and key, without checking the reminder preference
	 * and without queueing.
	 */
	public void scheduleSpecialGamePlayNotification(String title, String notificationString, String notificationEventType, String payLoad, int time, int uniqueKey) 
	{
		if(gameNotificationManager == null)
			return;
		
		Log.d(TAG, "Scheduling Special Game Play Notification " + time);
		gameNotificationManager.scheduleEvent(uniqueKey, 
				NotificationType.SPECIAL_GAME_PLAY,
				title, 
				notificationString, 
				notificationEventType, 
				payLoad,
				time, 
				GameParameter.specialGameplayNotificationMinTime, 
				GameParameter.specialGameplayNotificationThrottlingVelocity, 
				GameParameter.specialGameplayNotificationThrottlingVolume, 
				notificationIcon, 
				GameParameter.gameReminderNotificationMaxCount);
				
	}
	/**
	 * Only queues; nothing reaches the platform until the no-argument overload runs. The harvest
	 * setting is checked now, so later changes do not affect entries already queued.
	 */
	public void scheduleGamePlayNotification(String notificationString, NotificationEventType notificationEventType, String payLoad, int time, int uniqueKey) 
	{
		if(gameNotificationManager != null && UserGameSettings.getHarvestNotifications())
		{
			GamePlayNotification gamePlayNotification = new GamePlayNotification(notificationString, notificationEventType, payLoad, time, uniqueKey );
			gamePlayNotificationList.add(gamePlayNotification) ;
		}
	}

	/**
	 * Sorts the queue in place, ascending by event-type priority number, and returns nothing.
	 */
	public void getPrioritySortedGamePlayNotificationList() 
	{
		if(gamePlayNotificationList != null )
		{
			Collections.sort(gamePlayNotificationList, new GamePlayNotificationComparator());			
		}
	}
	/**
	 * Flushes the queue in priority order, passing each type's name as the event-type string and
	 * the game name as title.
	 */
	public void scheduleGamePlayNotification() 
	{
		getPrioritySortedGamePlayNotificationList() ;
		for (GamePlayNotification gamePlayNotification : gamePlayNotificationList) {
			gameNotificationManager.scheduleEvent(gamePlayNotification.getUniqueKey(), 
					NotificationType.GAME_PLAY,
					notificationTitle, 
					gamePlayNotification.getNotificationString(), 
					gamePlayNotification.getNotificationEventType().getName(), 
					gamePlayNotification.getPayload(),
					gamePlayNotification.getTime(), 
					GameParameter.gameplayNotificationMinTime, 
					GameParameter.gameplayNotificationThrottlingVelocity, 
					GameParameter.gameplayNotificationThrottlingVolume, 
					notificationIcon, 
					GameParameter.gameReminderNotificationMaxCount);
		}
	}
	
	/**
	 * Cancels at the platform manager only; entries in gamePlayNotificationList stay.
	 */
	public void cancelNotification(int uniqueKey)
	{
		if(gameNotificationManager == null)
			return;
		gameNotificationManager.cancelEvent(uniqueKey);
	}
	
	public void cancelAllNotifications()
	{
		if(gameNotificationManager == null)
			return;
		gameNotificationManager.cancelAllNotifications();
	}
	
	/**
	 * Each constant pairs a fixed notification key with the payload string used for it.
	 */
	public enum SpecialNotificationId{
		
		ENERGY_RECHARGE(-797, "energy_refilled")

		;
		
		private int value;
		private String payload;
		
		SpecialNotificationId(int value, String payload) {
			this.value = value;
			this.payload = payload;
		}
		
		public int getValue() {
			return value;
		}
		public String getPayload() {
			return payload;
		}
	}

	/**
	 * Runs when the game pauses or closes: it updates the session timers on KiwiGame, then tells
	 * the platform manager when the game closed.
	 */
	public void registerGameClosed(Constants.GAME_CLOSE_MODE mode)
	{
		KiwiGame.sessionPauseTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		// Elapsed time is counted only when a session is running and the close is not a location
		// switch; e.g. start 1000 and pause 1600 add 600 to the cumulative length.
		if(KiwiGame.sessionStartTime != 0 && !KiwiGame.isLocationSwitch)
		{
			KiwiGame.sessionLengthCumulative += (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime);

			// Only sessions shorter than 3600 are logged as length events, with the XP level and
			// the lower-cased close mode.
			if(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime < 3600)
			{
				EventManager.logSessionPrimitiveLengthEvent(User.getUserPreferences(), (int)(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime), User.getLevel(DbResource.Resource.XP), Utilities.toLowerCase(mode.toString()),null);
			}
			// Zeroing the start time stops a second close call from counting the same span twice.
			KiwiGame.sessionStartTime  = 0;
		}

			if(gameNotificationManager != null)
			{
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("level_xp",String.valueOf(User.getLevel(DbResource.Resource.XP)));
				int threshold = GameParameter.sessionResumeThreshold;
				

				// The closing time uses the device clock in seconds, not the server time used for
				// the session timers.
				gameNotificationManager.setGameClosingTime(System.currentTimeMillis()/1000);
				
				// On EXIT or CRASH the cumulative length and the pause time are reset; other modes
				// keep them.
				if(mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH)
				{
					KiwiGame.sessionLengthCumulative = 0;
					KiwiGame.sessionPauseTime = 0;
				}

			}

	}

	/**
	 * Orders by subtracting priorities, so the lower number comes first: priorities 1 and 3 give
	 * -2, and obj1 sorts ahead.
	 */
	private static class GamePlayNotificationComparator implements Comparator<GamePlayNotification>
	{
		@Override
		public int compare(GamePlayNotification obj1, GamePlayNotification obj2)
		{
			return  NotificationEventType.getNotificationEventTypePriority(obj1.getNotificationEventType()) - NotificationEventType.getNotificationEventTypePriority(obj2.getNotificationEventType());
		}
		
	}

	public void setNotificationIcon(int notificationIcon)
	{
		this.notificationIcon = notificationIcon;
	}


}
