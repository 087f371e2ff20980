/*
 * Gathers details about the player and writes them to the device log with every exception handed
 * to it. The shared instance keeps an ordered map of custom data, filled by initCustomData and
 * logKeyValuePair. handleException prints that whole map next to the exception. init stores the
 * report url and installs the given handler as the default for uncaught exceptions.
 */
package com.draviria.crashreport;

import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidCustomLogger {
	private static final String TAG = "AndroidCustomLogger";
	private static final AndroidCustomLogger instance = new AndroidCustomLogger();
	private static boolean acraEnabled = true;
	private static String loggerUrl;

	/**
	 * LinkedHashMap prints entries in first-insertion order; putting a key again replaces its
	 * value without moving it.
	 */
	private final Map<String, String> customData = new LinkedHashMap<String, String>();

	public static AndroidCustomLogger getInstance() {
		return instance;
	}

	/**
	 * Remembers the crash-report url and installs the handler for uncaught exceptions.
	 */
	public static void init(Application application, String url, Thread.UncaughtExceptionHandler handler) {
		loggerUrl = url;
		Thread.setDefaultUncaughtExceptionHandler(handler);
		Log.i(TAG, "crash reports for " + application.getPackageName() + " go to " + loggerUrl);
	}

	public static void setAcraEnabled(boolean enabled) {
		acraEnabled = enabled;
	}

	public synchronized void initCustomData(String userId, String level, String payerFlag) {
		customData.put("user_id", userId);
		customData.put("level", level);
		customData.put("payer_flag", payerFlag);
	}

	public synchronized void logKeyValuePair(String key, String value) {
		customData.put(key, value);
		Log.i(TAG, key + "=" + value);
	}

	public void log(String message) {
		Log.i(TAG, message);
	}

	public void handleException(Throwable e) {
		handleException(e, LogEventType.GENERAL);
	}

	public synchronized void handleException(Throwable e, LogEventType type) {
		Log.e(TAG, type + " " + customData, e);
	}
}
