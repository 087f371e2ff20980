/*
 * Handles GCM broadcasts. A registration intent sends a new registration id to the server and
 * stores it. A message intent is filtered by subtype and by the stored pre-program flag, and gets
 * a delay from the requested hour of day. Social pushes are capped with a daily counter. A message
 * that passes is scheduled as a local notification through GameNotificationManager, using the
 * receiver class named in the preferences, which defaults to ATAlarmReceiver.
 */
package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.goldrush.AndroidGame;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;

import java.util.Calendar;

public class ATGCMReceiver extends BroadcastReceiver {

	/**
	 * The receiver acts only on these two actions; any other action is ignored.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (REGISTRATION.equals(action)) {
			Log.d("GCMreceived", "GCM registration received");
			handleRegistration(context, intent);
		} else if (RECEIVE.equals(action)) {
			Log.d("GCMreceived", "GCM message received");
			handleMessage(context, intent);
		}
	}

	public void handleRegistration(Context context, Intent intent) {
		// With GCM switched off in Config, registration intents change nothing.
		if (!Config.GCM_ENABLED) {
			return;
		}
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		AndroidUserPreference userPref = AndroidUserPreference.getInstance(false, context);
		// Only a successful registration is handled: no error, not an unregistration, and an id is
		// present.
		if (error == null && intent.getStringExtra("unregistered") == null && registrationId != null) {
			String savedId = userPref.getString(Config.GCM_ID);
			// An id equal to the stored one is not sent again.
			if (savedId == null || !savedId.equals(registrationId)) {
				/* check if userid is present */
				if (User.getUserId() != null) {
					try {
						Log.d("GCM", "Registration id saved on server");
						ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registrationId, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The id is stored even when the server call throws, because that exception is
					// caught and only printed.
					User.getUserPreferences().put(Config.GCM_ID, registrationId);
				}
			}
		}
	}

	public enum NotificationSubtype {
		UNINSTALL, PRS, SOCIAL, PREPROGRAM, LIVEOPS, ALL;
		String getValue() {
			// The value is the lower-case constant name, for example LIVEOPS gives "liveops".
			return name().toLowerCase();
		}
	};

	boolean isValidSubType(String notificationSubType) {
		for (NotificationSubtype notificationSubType2 : NotificationSubtype.values()) {
			// The match ignores case; a null subtype matches nothing, so the method returns false.
			if (notificationSubType2.getValue().equalsIgnoreCase(notificationSubType)) {
				return true;
			}
		}
		return false;
	}

	public void handleMessage(Context context, Intent intent) {
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		intent.getStringExtra("notificationDelay");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationHourOfDay = intent.getStringExtra("notificationHourOfDay");
		String ID = intent.getStringExtra("ID");

		int hour_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int ID_int = 0;
		try{
			// A missing or non-numeric ID falls back to the current hour; for example, a push at
			// 14:xx gets notification id 14.
			ID_int = Integer.parseInt(ID, 10);
		} catch(Exception e) {
			ID_int = hour_of_day;
		}

		AndroidUserPreference userPref = AndroidUserPreference.getInstance(false, context);

		// Unknown non-empty subtypes and uninstall pushes are dropped, and social pushes are
		// dropped when the user has turned social notifications off.
		if (notificationSubType != null
				&& !notificationSubType.equalsIgnoreCase("")
				&& !isValidSubType(notificationSubType)) {
			return;
		} else if (notificationSubType != null
				&& notificationSubType.equalsIgnoreCase(NotificationSubtype.UNINSTALL
						.getValue())) {
			return;
		} else if (notificationSubType != null
				&& notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue())
				&& !UserGameSettings.getSocialNotifications()) {

			return;
		}

		/* Check for pre-program */
		boolean preProgramm = userPref.getBoolean("is_pre_program", false);
		if (notificationSubType != null
				&& notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM
						.getValue())
						&& !preProgramm) {
			return;
		}

		if (notificationSubType != null
				&& notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS
						.getValue())
						&& preProgramm) {
			return;
		}
		if ((notificationSubType == null
				|| notificationSubType
				.equalsIgnoreCase("")) && preProgramm) {
			return;
		} else if (notificationSubType != null
				&& notificationSubType
				.equalsIgnoreCase(NotificationSubtype.PREPROGRAM
						.getValue())
						&& !preProgramm) {
			return;
		}
		else if (notificationSubType != null
				&& notificationSubType
				.equalsIgnoreCase(NotificationSubtype.LIVEOPS
						.getValue())
						&& preProgramm) {
			return;
		}
		else if ((notificationSubType == null
				|| notificationSubType
				.equalsIgnoreCase(""))
				&& preProgramm) {
			return;
		}

		// Without a usable target hour the notification fires 15 seconds after scheduling.
		int delay = 15;//in secs
		if (notificationHourOfDay != null && notificationHourOfDay != "") {
			int hourOfDayInt = 0;
			try{
				hourOfDayInt = Integer.parseInt(notificationHourOfDay, 10);
			} catch (Exception e) {
			}
			/*
			 * if send the push at 8 pm, and this push is rececieved at 4 pm, rather than show it right away, we will 
			 * send this notification 4 hours later
			 */
			if(hourOfDayInt != 0 && hour_of_day < hourOfDayInt) 
				delay = (hourOfDayInt - hour_of_day) * 60 * 60;
		}
		// Pushes without both a title and a text are dropped without scheduling.
		if (notificationString != null && notificationTitle != null) {

			if (notificationSubType == null) {
				// Null becomes "" so the extras array passed to scheduleEvent holds no null
				// subtype.
				notificationSubType = "";
			}
			if (notificationSubType != null
					&& notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue()) && 
					User.getUserPreferences() != null) {

				// The counter is stored as a string and read with a default of "0". With
				// maxNotificationDaily = 3, counts 0 to 3 pass and each raises the counter, so the
				// fifth social push is dropped.
				int maxpushnour = Integer.parseInt(User.getUserPreferences()
						.getString("maxpushnotificationdaily", "0"));

				if(maxpushnour > GameParameter.maxNotificationDaily &&
						notificationSubType!=null && 
						notificationSubType.equalsIgnoreCase("social"))
				{
					//Don't show more social notifications than the daily limit.
					return;
				}
				else
					if (notificationSubType != null
					&& notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue()))
			{
				User.getUserPreferences().put("maxpushnotificationdaily", (maxpushnour + 1) + "");
					}		
			}

			GameNotificationManager gameNotificationManager = new GameNotificationManager(context, userPref);
			try {
				// The volume extra is forwarded only when it is present and non-null; otherwise
				// the same extras are sent without it.
				if (intent.hasExtra("volume") && intent.getStringExtra("volume")!=null){
					gameNotificationManager.scheduleEvent(
							Class.forName(userPref.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), ID_int, delay,
							AndroidGame.notificationIcon,
							new String[] {  "notificationType", NotificationType.PUSH_NOTIFICATION.getName(),
									"notificationTitle", notificationTitle, "notificationString",
									notificationString, "notificationPayload", notificationTitle, "notificationSubType", notificationSubType, "volume", intent.getStringExtra("volume") });
				}
				else{
					gameNotificationManager.scheduleEvent(
							Class.forName(userPref.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver")), ID_int, delay,
							AndroidGame.notificationIcon,
							new String[] {  "notificationType", NotificationType.PUSH_NOTIFICATION.getName(),
									"notificationTitle", notificationTitle, "notificationString",
									notificationString, "notificationPayload", notificationTitle, "notificationSubType", notificationSubType });
				}
			} catch (Exception e) {
			}
		}
	}
}
