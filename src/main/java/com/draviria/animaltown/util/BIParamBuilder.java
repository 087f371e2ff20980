/*
 * Event parameters build up in one map with string keys. set() gets each requested BIParam's value
 * from the stored UserPreference via valueFrom and puts it under that param's key. setExtraParam
 * puts any pair directly. Both return the builder for chaining, and getExtraParams hands out the
 * map.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the parameters of a BI (analytics) event: standard device and player fields read from
 * the preferences, plus free extra parameters.
 */
public class BIParamBuilder {

	public enum BIParam {
		USER_ID("user_id"), DEVICE_ID("device_id"), ANDROID_ID("android_id"), EMAIL("email"), APP_VERSION("app_version"),
		CREATION_TIME("creation_time"), SESSION_KEY("session_key"), LEVEL("level"), PLAYER_FLAG("payer_flag"),
		UTM_SOURCE("utm_source"), UTM_CAMPAIGN("utm_campaign"), UTM_MEDIUM("utm_medium"), UTM_CONTENT("utm_content"),
		UTM_OTHER("utm_other"), CONNECTION_ID("conn_details"), MANUFACTURER("manufacturer"), MODEL("device_model"),
		CARRIER("carrier_name"), COUNTRY("country"), OS_ID("os_id");

		private final String key;

		BIParam(String key) {
			this.key = key;
		}

		/**
		 * The UTM constants have no case of their own and fall to default, which asks the referrer
		 * details for the constant's key; for example, UTM_SOURCE asks for "utm_source".
		 */
		String valueFrom(UserPreference pref) {
			switch (this) {
				case USER_ID: return pref.getString("kiwi_user_id_007");
				case DEVICE_ID: return pref.getDeviceId();
				case ANDROID_ID: return pref.getAndroidId();
				case EMAIL: return pref.getPrimaryEmail();
				case APP_VERSION: return pref.getAppVersion();
				case CREATION_TIME: return pref.getString("kiwi_creation_time_007");
				case SESSION_KEY: return KiwiGame.sessionKey;
				case LEVEL: return pref.getString("level");
				case PLAYER_FLAG: return pref.getString("kiwi_payer_flag_007");
				case CONNECTION_ID: return pref.getConnectionDetails();
				case MANUFACTURER: return pref.getDeviceManufacturer();
				case MODEL: return pref.getDeviceModel();
				case CARRIER: return pref.getCarrierName();
				case COUNTRY: return pref.getUserLocation();
				// The SDK level is an int, so it is turned into text to match the other values.
				case OS_ID: return Integer.toString(pref.getSdkVersion());
				default: return pref.getReferrerDetails(key);
			}
		}
	}

	private final UserPreference preference;
	private final Map<String, String> extraParams = new HashMap<String, String>();

	public BIParamBuilder(UserPreference preference) {
		this.preference = preference;
	}

	public BIParamBuilder set(BIParam... params) {
		for (BIParam param : params) {
			// String.valueOf turns a null value into the text "null". A repeated key replaces the
			// earlier value, whether it came from set or from setExtraParam.
			extraParams.put(param.key, String.valueOf(param.valueFrom(preference)));
		}
		return this;
	}

	public BIParamBuilder setExtraParam(String key, String value) {
		extraParams.put(key, value);
		return this;
	}

	public Map<String, String> getExtraParams() {
		// The live map is returned, so later set or setExtraParam calls show up in it.
		return extraParams;
	}
}
