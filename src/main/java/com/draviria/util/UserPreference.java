/*
 * Abstract store for the player's key/value preferences and device details. Subclasses supply the
 * storage and each device value. The one-argument getters and the country-code pair are built only
 * on the abstract get and put methods, so they use whatever storage the subclass keeps.
 */
package com.draviria.util;

/**
 * The player's key/value preferences and the device details sent with requests.
 */
public abstract class UserPreference {

	public abstract String getString(String key, String defaultValue);

	public abstract boolean getBoolean(String key, boolean defaultValue);

	public abstract void put(String key, String value);

	public abstract void put(String key, boolean value);

	public abstract void remove(String key);

	/**
	 * A missing key gives null, the default passed on.
	 */
	public String getString(String key) {
		return getString(key, null);
	}

	/**
	 * A missing key reads as false.
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public abstract String getDeviceId();

	public abstract String getAndroidId();

	public abstract String getPrimaryEmail();

	public abstract String getAppVersion();

	public abstract int getSdkVersion();

	public abstract String getConnectionDetails();

	public abstract String getDeviceManufacturer();

	public abstract String getDeviceModel();

	public abstract String getReleaseVersion();

	public abstract String getCarrierName();

	public abstract String getUserLocation();

	public abstract String getADID();

	public abstract String getGooglePlayServicesVersion();

	public abstract boolean getIsLimitTrackingEnabled();

	public abstract String getFBAttributionId();

	public abstract String getReferrerDetails(String key);

	public abstract String getPackageName();

	/**
	 * The country code is an ordinary preference under "country_code", so it reads null until
	 * something stores that key.
	 */
	public String getCountryCode() {
		return getString("country_code", null);
	}

	public void setCountryCode(String countryCode) {
		put("country_code", countryCode);
	}
}
