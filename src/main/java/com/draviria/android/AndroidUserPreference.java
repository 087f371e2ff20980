/*
 * Stores user settings as strings in one private SharedPreferences file, reached through a single
 * shared instance, and reads device, network, locale and app facts from Android system services
 * and Build fields. A read copes with a stored value of another type: getString turns it into text
 * and getBoolean parses that text. getDeviceId creates a random UUID on its first call and saves
 * it, so later calls return the same id for as long as the file keeps it.
 */
package com.draviria.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Locale;
import java.util.UUID;

/**
 * Preferences kept in the app's SharedPreferences file; values are stored as strings.
 */
public class AndroidUserPreference extends UserPreference {
	public static final String SHARED_PREFS_NAME = "kiwi_user_preferences";
	public static final String APP_CRASHED = "app_crashed";
	private static final String DEVICE_ID = "kiwi_device_id";
	private static AndroidUserPreference instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AndroidUserPreference(Context context) {
		// The application context outlives any one Activity, so the singleton keeps that context
		// and not the caller's.
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * recreate=true makes a new instance over the stored values; false reuses the current one.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean recreate, Context context) {
		// A recreated instance opens the same named file, so stored values carry over.
		if (recreate || instance == null) {
			instance = new AndroidUserPreference(context);
		}
		return instance;
	}

	/**
	 * Gives the device its own id on first use.
	 */
	public void initializeUserPreferences(Context context) {
		// Writes only when no id exists, so an existing id is never replaced.
		if (getString(DEVICE_ID, null) == null) {
			put(DEVICE_ID, UUID.randomUUID().toString());
		}
	}

	@Override
	public String getString(String key, String defaultValue) {
		try {
			return prefs.getString(key, defaultValue);
		} catch (ClassCastException e) {
			// a value written by putBoolean/putInt elsewhere
			return String.valueOf(prefs.getAll().get(key));
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key, null);
		// Any text other than "true" (in any case) gives false, not the default; for example,
		// "yes" yields false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	@Override
	public void put(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read made right after the call sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	@Override
	public void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	@Override
	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	@Override
	public String getDeviceId() {
		// Runs first so that the id exists before it is read; on the first call, the read finds
		// the value that was just put.
		initializeUserPreferences(context);
		return getString(DEVICE_ID, null);
	}

	@Override
	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getPrimaryEmail() {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			// Takes the first account of that type, or returns an empty string when there is none
			// or the permission is missing.
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	@Override
	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String getConnectionDetails() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// "none" covers both a missing service and the case of no active network.
		return info == null ? "none" : info.getTypeName();
	}

	@Override
	public String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public String getDeviceModel() {
		return Build.MODEL;
	}

	@Override
	public String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public String getCarrierName() {
		TelephonyManager telephony = telephony();
		return telephony == null ? "" : telephony.getNetworkOperatorName();
	}

	@Override
	public String getUserLocation() {
		TelephonyManager telephony = telephony();
		String country = telephony == null ? null : telephony.getNetworkCountryIso();
		if (country == null || country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		// Uses the network country, else the default locale's country, upper-cased with Locale.US
		// so that device language rules don't change the result; for example, "us" becomes "US".
		return country.toUpperCase(Locale.US);
	}

	/**
	 * The advertising id comes from Google Play services; without them there is none.
	 */
	@Override
	public String getADID() {
		return "";
	}

	@Override
	public boolean getIsLimitTrackingEnabled() {
		return false;
	}

	@Override
	public String getGooglePlayServicesVersion() {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// "0" stands for a package that is not installed.
			return "0";
		}
	}

	@Override
	public String getFBAttributionId() {
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), new String[] { "aid" }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Returns the first column of the first row, or null for an empty result; the finally
			// block closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The stored utm value, else the one of the install referrer.
	 */
	@Override
	public String getReferrerDetails(String key) {
		String value = getString(key, null);
		if (value == null) {
			value = Utilities.getReferrerDetailsFromCommonPrefs(context).get(key);
		}
		// A stored value takes precedence over the referrer map; the result is an empty string
		// when neither has the key.
		return value == null ? "" : value;
	}

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}
}
