/*
 * Turns analytics events into single lines in the device log. Each public method names its event
 * and passes fixed parameter pairs to record. record numbers the event within the session, then
 * appends those pairs, the shared common parameters and the caller's extra map, in that order.
 * Only the log line results; nothing is returned or kept beyond the counter and the common
 * parameters.
 */
package com.draviria.events;

import android.util.Log;

import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;

import java.util.Map;

public class EventManager {
	private static final String TAG = "EventManager";
	// sequence number of the event within the current session
	private static int eventCount = 0;
	private static Map<String, String> commonParams;

	/**
	 * Values logged with every event from now on.
	 */
	public static void setCommonParams(Map<String, String> params) {
		// Keeps the given map itself, so record reads its contents at each event; null stops
		// common parameters from being logged.
		commonParams = params;
	}

	/**
	 * Every value goes through StringBuilder.append(Object), so null prints as "null". Pairs are
	 * read two at a time and an unpaired last key is dropped: ("a", 1, "b") logs only " a=1".
	 * Example: the first event after reset, record("x", null, "k", 2) with no common params, logs
	 * "x seq=1 k=2".
	 */
	private static synchronized void record(String event, Map<String, String> extras, Object... keyValues) {
		// Incremented under the class lock, so concurrent events get distinct numbers.
		StringBuilder sb = new StringBuilder(event).append(" seq=").append(++eventCount);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
		}
		if (commonParams != null) {
			for (Map.Entry<String, String> e : commonParams.entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		Log.i(TAG, sb.toString());
	}

	private static String userId(UserPreference pref) {
		// A null preference logs user_id=null; otherwise the stored id is read with null as the
		// fallback.
		return pref == null ? null : pref.getString("kiwi_user_id_007", null);
	}

	/**
	 * The next event after this logs seq=1.
	 */
	public static synchronized void reset() {
		eventCount = 0;
	}

	public static void logEvent(String url, UserPreference pref, String eventName, Map<String, String> params) {
		// The url is logged as one more parameter after the user id.
		record(eventName, params, "user_id", userId(pref), "url", url);
	}

	public static void logBIEvent(String eventName, int level, Map<String, String> params) {
		record(eventName, params, "level", level);
	}

	/** keyValues: alternating parameter names and values. */
	public static void logBIEvent(String eventName, int level, Object[] keyValues) {
		// Level goes first: level 7 and {"coins", 5} give {"level", 7, "coins", 5}. keyValues must
		// not be null, since its length is read before anything else.
		Object[] all = new Object[keyValues.length + 2];
		all[0] = "level";
		all[1] = level;
		System.arraycopy(keyValues, 0, all, 2, keyValues.length);
		// No extra map here; all parameters come from the array.
		record(eventName, null, all);
	}

	public static void logLoadingEvents(UserPreference pref, String eventName, Map<String, String> params) {
		record(eventName, params, "user_id", userId(pref));
	}

	public static void logAppStartEvent(UserPreference pref, int loadTime, int level, int startTime) {
		// load_time, level and start_time are logged exactly as given, with no units added.
		record("app_start", null, "user_id", userId(pref), "load_time", loadTime, "level", level, "start_time", startTime);
	}

	public static void logAppLoadCompleteEvent(UserPreference pref, int loadTime, int level, int startTime, Map<String, String> params) {
		record("app_load_complete", params, "user_id", userId(pref), "load_time", loadTime, "level", level, "start_time", startTime);
	}

	public static void logSessionStartEvent(UserPreference pref, Map<String, String> params) {
		record("session_start", params, "user_id", userId(pref));
	}

	public static void logSessionPrimitiveLengthEvent(UserPreference pref, int length, int level, String mode, Map<String, String> params) {
		record("session_length", params, "user_id", userId(pref), "length", length, "level", level, "mode", mode);
	}

	public static void logLocationStartEvent(UserPreference pref, int loadTime, int level, int startTime, String location, String prevLocation) {
		// Both the current and the previous location are logged, null ones as null.
		record("location_start", null, "user_id", userId(pref), "load_time", loadTime, "level", level, "start_time", startTime,
				"location", location, "prev_location", prevLocation);
	}

	public static void logMetricsEvent(int requestCount, ServerResponseData data, int diffTime, int loadTime, int assetTime, int locationLoadTime, int renderTime) {
		logMetricsEvent(requestCount, data, diffTime, loadTime, assetTime, locationLoadTime, renderTime, null);
	}

	public static void logMetricsEvent(int requestCount, ServerResponseData data, int diffTime, int loadTime, int assetTime, int locationLoadTime, int renderTime, Map<String, String> params) {
		// The response object is logged through its toString.
		record("metrics", params, "request_count", requestCount, "response", data, "diff_time", diffTime, "load_time", loadTime,
				"asset_time", assetTime, "location_load_time", locationLoadTime, "render_time", renderTime);
	}

	/**
	 * Shared by the opening and closing balance sheets, which differ only in event name.
	 */
	private static void balanceSheet(String event, int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String source, Map<String, String> params) {
		record(event, params, "level", level, "gold", gold, "silver", silver, "axe", axe, "cheer", cheer, "xp", xp,
				"happiness", happiness, "source", source);
	}

	public static void logBalanceSheetEvent(int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String source, Map<String, String> params) {
		balanceSheet("balance_sheet", level, gold, silver, axe, cheer, xp, happiness, source, params);
	}

	public static void logClosingBalanceSheetEvent(int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String source, Map<String, String> params) {
		balanceSheet("closing_balance_sheet", level, gold, silver, axe, cheer, xp, happiness, source, params);
	}

	public static void logBeginTransactionEvent(int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String source,
			String mode, String resource, String plan, String ctaName, Map<String, String> params) {
		// Logs the balance-sheet fields plus mode, resource, plan and cta.
		record("begin_transaction", params, "level", level, "gold", gold, "silver", silver, "axe", axe, "cheer", cheer, "xp", xp,
				"happiness", happiness, "source", source, "mode", mode, "resource", resource, "plan", plan, "cta", ctaName);
	}

	/**
	 * The caller chooses the event name, so one method serves several popup events.
	 */
	public static void logGenericPopupEvent(String event, int level, String popupName, String action, Map<String, String> params) {
		record(event, params, "level", level, "popup", popupName, "action", action);
	}

	public static void logMarketResourcePopupEvent(int level, String source, String action, Map<String, String> params) {
		record("market_resource_popup", params, "level", level, "source", source, "action", action);
	}

	public static void logJamPopupEvent(int level, String source, String action, String assetName, String questId, String activityId) {
		record("jam_popup", null, "level", level, "source", source, "action", action, "asset", assetName, "quest_id", questId,
				"activity_id", activityId);
	}

	public static void logMiniGameEvent(int level, String action, String widget, String miniGameId, String source, Long sessionId) {
		// A null sessionId logs as session_id=null.
		record("mini_game", null, "level", level, "action", action, "widget", widget, "mini_game_id", miniGameId, "source", source,
				"session_id", sessionId);
	}

	public static void logChallengeGamePlayEvent(String game, String rewardType, String rewardSource, int quantity, String questId, int level) {
		record("challenge_game_play", null, "game", game, "reward_type", rewardType, "reward_source", rewardSource, "quantity", quantity,
				"quest_id", questId, "level", level);
	}

	public static void logNotificationEvent(String type, String subType, String title, String action, int id, UserPreference pref) {
		record("notification", null, "user_id", userId(pref), "type", type, "sub_type", subType, "title", title, "action", action, "id", id);
	}

	public static void logNotificationSettingEvent(int level, String setting, boolean isOn) {
		// isOn logs as true or false.
		record("notification_setting", null, "level", level, "setting", setting, "on", isOn);
	}

	public static void logGooglePlus1Event(int level, String action) {
		record("google_plus_one", null, "level", level, "action", action);
	}

	public static void logFacebookShareEvent(int level, String network, UserDetail detail, String manufacturer, String model,
			String achievementName, String achievementDetail, String creationTime) {
		// detail is logged through UserDetail.toString, which itself holds several key=value
		// parts.
		record("facebook_share", null, "level", level, "network", network, "detail", detail, "manufacturer", manufacturer,
				"model", model, "achievement", achievementName, "achievement_detail", achievementDetail, "creation_time", creationTime);
	}

	public static void logTapjoyEventNotification(String event, String value, int level) {
		// The event name gets a fixed prefix, so each of these events logs under its own name.
		record("tapjoy_" + event, null, "value", value, "level", level);
	}

	public static void logExceptionEvent(Throwable e, boolean fatal, int level) {
		// The exception is logged through its toString, which gives its class name and message;
		// the stack trace isn't written.
		record("exception", null, "fatal", fatal, "level", level, "exception", e);
	}
}
