/*
 * Static setup entry points that keep the preferences object, the info objects and the security
 * key in static fields, and pass other settings to the download, server sync and event managers.
 * Helpers also read the install referrer from the common shared preferences, flag rooted devices
 * and lower-case text. setAndroidMode, setUserPreferences and initializeKiwiLibrary all replace
 * the same userPreferences field, so getUserPreferences returns whichever was set last.
 */
package com.draviria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerSyncManager;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.DownloadManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Entry points through which the game sets up the platform library.
 */
public class Utilities {
	public static final String COMMON_PREFS_NAME = "kiwi_common_prefs";
	public static final String ACTIVITY_CLASS_KEY = "game_activity_class_name";
	public static final String RECEIVER_CLASS_KEY = "game_receiver_class_name";
	/**
	 * These are the files whose presence recordIfUserIsRoot takes as a sign of root access.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };

	private static boolean androidMode;
	private static UserPreference userPreferences;
	private static Object userInfo;
	private static Object gameInfo;
	private static String securityKey;

	public static void setAndroidMode() {
		androidMode = true;
	}

	/**
	 * Records which activity notifications open and which receiver gets their alarms.
	 */
	public static void setAndroidMode(Context context, String activityClassName, String alarmReceiverClassName, UserPreference preferences,
			boolean isFirstTimePlay, long minSizeForDownloads, GameNotificationManager notificationManager) {
		// preferences must be non-null, since both class names are written into it straight away;
		// the minimum download size goes into Config's static field for all later readers.
		androidMode = true;
		userPreferences = preferences;
		preferences.put(ACTIVITY_CLASS_KEY, activityClassName);
		preferences.put(RECEIVER_CLASS_KEY, alarmReceiverClassName);
		Config.MIN_SIZE_FOR_DOWNLOADS = minSizeForDownloads;
	}

	public static void setUserPreferences(UserPreference preferences) {
		userPreferences = preferences;
	}

	public static UserPreference getUserPreferences() {
		return userPreferences;
	}

	public static void setDownloadParams(Context context, String packagePath, String assetsRootPath, Map<String, String> assetDirectories) {
		DownloadManager.setAssetDirectories(assetDirectories);
	}

	public static void initDownloadManagerConfig(int retryDelayMillis, int attempts) {
		DownloadManager.setRetryConfig(retryDelayMillis, attempts);
	}

	public static void initNetworkConfig(NetworkMonitor monitor, int retryDelayMillis, int attempts, boolean batchingEnabled, String batchUrl) {
		ServerSyncManager.initNetworkConfig(monitor, retryDelayMillis, attempts, batchingEnabled, batchUrl);
	}

	/**
	 * Batched requests go for the player to the game's own batch url.
	 */
	public static void initializeBatchParams(UserPreference preferences, String userId) {
		// Both this and initializeFriendVisitParams hand their values to the same setBatchParams
		// call.
		ServerSyncManager.setBatchParams(userId, null);
	}

	/**
	 * While visiting, batched requests go to the visited player's game.
	 */
	public static void initializeFriendVisitParams(String friendUserId, String friendBatchUrl) {
		ServerSyncManager.setBatchParams(friendUserId, friendBatchUrl);
	}

	public static void setUserDataWrapperType(Type type) {
		ServerSyncManager.setUserDataWrapperType(type);
	}

	/**
	 * Sets the values every event is logged with, and who is told about finished downloads.
	 */
	public static void initializeKiwiLibrary(String eventsUrl, String userId, String appVersion, String packageName, boolean fileLogging,
			int logLevel, String payerFlag, boolean logEvents, UserPreference preferences, BaseMissingAssetHandler missingAssetHandler,
			int cdnMetricCount, Object context, String hd) {
		userPreferences = preferences;
		// A new map is built on each call, and HashMap accepts null values, so an absent payer
		// flag or hd is passed on as null.
		Map<String, String> common = new HashMap<String, String>();
		common.put("user_id", userId);
		common.put("app_version", appVersion);
		common.put("package", packageName);
		common.put("payer_flag", payerFlag);
		common.put("hd", hd);
		EventManager.setCommonParams(common);
		DownloadManager.setMissingAssetHandler(missingAssetHandler);
	}

	public static void setUserInfo(Object info) {
		userInfo = info;
	}

	public static void setGameInfo(Object info) {
		gameInfo = info;
	}

	public static void initializeSecurityKey(String salt, boolean overwrite) {
		// The first non-null salt stays unless overwrite is true: ("a", false) then ("b", false)
		// keeps "a", while ("b", true) replaces it.
		if (overwrite || securityKey == null) {
			securityKey = salt;
		}
	}

	/**
	 * The utm values of the install referrer ("utm_source=..&utm_medium=..") kept in the common
	 * preferences; parameters other than source, campaign, medium and content go under utm_other.
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs(Object context) {
		// context must be an android Context, or this cast throws.
		SharedPreferences prefs = ((Context) context).getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		// An absent referrer reads as "", which splits into one empty piece; that piece is
		// skipped, leaving only utm_other as "".
		String referrer = prefs.getString(Constants.REFERRER_KEY, "");
		Map<String, String> details = new HashMap<String, String>();
		StringBuilder other = new StringBuilder();
		for (String pair : referrer.split("&")) {
			int eq = pair.indexOf('=');
			// Pieces with no '=' or an empty key are dropped, not kept: "utm_source=ads&x=1&bare"
			// gives utm_source "ads" and utm_other "x=1".
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			if (key.equals("utm_source") || key.equals("utm_campaign") || key.equals("utm_medium") || key.equals("utm_content")) {
				// The value is everything after the first '=', so "utm_content=a=b" gives "a=b";
				// for a repeated key the last value wins.
				details.put(key, pair.substring(eq + 1));
			} else {
				// Other pairs are kept whole and joined with '|', as in "x=1|y=2".
				other.append(other.length() == 0 ? "" : "|").append(pair);
			}
		}
		details.put("utm_other", other.toString());
		return details;
	}

	/**
	 * Stores "1" under the potential-hacker key when the device is rooted, else "0".
	 */
	public static void recordIfUserIsRoot(UserPreference preferences, Object context) {
		boolean rooted = false;
		for (String path : SU_PATHS) {
			// Using |= checks every path instead of stopping at the first hit; any one that exists
			// marks the device as rooted.
			rooted |= new File(path).exists();
		}
		// The flag is stored as the text "1" or "0", not as a boolean.
		preferences.put(Config.POTENTIAL_HACKER, rooted ? "1" : "0");
	}

	/**
	 * Marks the player as one who has paid.
	 */
	public static void setIsPayer(UserPreference preferences) {
		preferences.put("is_payer", true);
	}

	public static String toLowerCase(String text) {
		// Locale.ENGLISH gives the same result whatever the device locale is.
		return text.toLowerCase(Locale.ENGLISH);
	}
}
