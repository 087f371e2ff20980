// Stand-in for Firebase Crashlytics: crash reporting is not rebuilt, so keys, logs and the user id are dropped.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setCustomKey(String key, String value) {
	}

	public void setCustomKey(String key, int value) {
	}

	public void setUserId(String identifier) {
	}

	public void log(String message) {
	}
}
