/*
 * Holds the player's sound, music, HD, notification and sign-in-popup settings in static fields
 * and SoundConfig, backed by User preferences (HD by IUserPrefs). initialize must run first. On
 * the first launch, detected by the missing app-creation time, it seeds the defaults, and on every
 * launch it loads the stored values into memory. Each setter changes nothing unless the value
 * differs. It then updates memory, persists the value, and either pauses or resumes a sound group
 * or logs a notification event with the player's XP level.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;

public class UserGameSettings {
	public static final int NOTIFICATION_SETTING_LEVEL = 3;
	private static boolean isHDSupportOn;

	public static void initialize() {
		// The creation time doubles as the first-run marker, so defaults are written only once,
		// with server time.
		if (User.getPreference(Config.APP_CREATION_TIME) == null) {
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getMainGame().getCurrentEpochTimeOnServer()));
			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);

			User.setPreference("isSocialNotificationsOn", true);
			User.setPreference("isHarvestNotificationsOn", true);
			User.setPreference("isReminderNotificationsOn", true);
			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, true);
			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, "0");
		}
		loadUserGameSettings();
	}

	private static void loadUserGameSettings() {

		SoundConfig.isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		// Only the exact string "true" turns HD on. A missing value reads as "false".
		isHDSupportOn = IUserPrefs.IS_HD_SUPPORT_ON.getPrefsValue("", "false").equals("true");
		SoundConfig.isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
		loadGoogleSignInPrefs();
	}

	private static void loadGoogleSignInPrefs() {
		// A missing popup flag means default values: count 0 and popup shown. Otherwise the stored
		// count is parsed, with "0" when absent.
		if (User.getBooleanPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP) != null) {
			googleSignInPopupShownCount = Integer.parseInt(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, "0"));
			showGoogleSignInPopup = User.getBooleanPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP);
		} else {
			googleSignInPopupShownCount = 0;
			showGoogleSignInPopup = true;
		}

	}

	private static boolean isSocialNotificationsOn;

	private static boolean isHarvestNotificationsOn;

	private static boolean isReminderNotificationsOn;

	private static boolean showGoogleSignInPopup;

	private static int googleSignInPopupShownCount;

	public static void setMusic(boolean isOn) {
		if (SoundConfig.isMusicOn != isOn) {
			SoundConfig.isMusicOn = isOn;
			User.setPreference(Config.MUSIC_SETTING, isOn);
		    // Music controls only background sounds, and setSound controls only ambient sounds.
		    if (isOn) {
		    	SharedConfig.soundManager.resume(BackgroundSoundName.class);
		    } else {
		    	SharedConfig.soundManager.pause(BackgroundSoundName.class);
		    }
		}
	}

	public static void setGoogleSignInPopupShownCount(int count) {
		googleSignInPopupShownCount = count;
		User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, count);
	}

	public static void setGoogleSignInPopupShow(boolean showPopup) {
		showGoogleSignInPopup = showPopup;
		// the stored preference follows the value passed in
		User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, showPopup);
	}

	public static int getGoogleSignInPopupShownCount() {
		return googleSignInPopupShownCount;
	}

	public static void setHDSupport(boolean isHDSupportOn) {
		UserGameSettings.isHDSupportOn = isHDSupportOn;
		String value = isHDSupportOn ? "true" : "false";

		// HD is stored through IUserPrefs with an empty key prefix, the same pair
		// loadUserGameSettings reads.
		IUserPrefs.IS_HD_SUPPORT_ON.setPrefsValueOnInit("", value);
	}

	public static void setSound(boolean isOn) {
		if (SoundConfig.isSoundOn != isOn) {
			SoundConfig.isSoundOn = isOn;
			User.setPreference(Config.SOUND_SETTING, isOn);
		    if (isOn) {
		    	SharedConfig.soundManager.resume(AmbientSoundName.class);
		    } else {
		    	SharedConfig.soundManager.pause(AmbientSoundName.class);
		    }
		}
	}

	public static void setSocialNotifications(boolean isOn) {
		if (isSocialNotificationsOn != isOn) {
			isSocialNotificationsOn = isOn;
			User.setPreference("isSocialNotificationsOn", isOn);
			// Each notification setter logs its own category name ("Social", "game_play",
			// "game_reminder") along with the current XP level.
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "Social", isOn);
		}
	}

	public static void setHarvestNotifications(boolean isOn) {
		if (isHarvestNotificationsOn != isOn) {
			isHarvestNotificationsOn = isOn;
			User.setPreference("isHarvestNotificationsOn", isOn);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_play", isOn);
		}
	}

	public static void setReminderNotifications(boolean isOn) {
		if (isReminderNotificationsOn != isOn) {
			isReminderNotificationsOn = isOn;
			User.setPreference("isReminderNotificationsOn", isOn);
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_reminder", isOn);
		}
	}

	public static boolean getMusic() {
		return SoundConfig.isMusicOn;
	}

	public static boolean getHDSupport() {
		return isHDSupportOn;
	}

	public static String getHDSupportText() {
		if (isHDSupportOn) {
			return "ON";
		} else {
			return "OFF";
		}
	}

	public static boolean getSound() {
		return SoundConfig.isSoundOn;
	}

	public static boolean getSocialNotifications() {
		return isSocialNotificationsOn;
	}

	public static boolean getHarvestNotifications() {
		return isHarvestNotificationsOn;
	}

	public static boolean getReminderNotifications() {
		return isReminderNotificationsOn;
	}

	public static boolean getPreProgrNotifications() {
		return isReminderNotificationsOn;
	}

}
