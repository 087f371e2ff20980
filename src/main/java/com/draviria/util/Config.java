package com.draviria.util;

/**
 * Settings of the platform library, filled in by the game at start.
 */
public class Config {

	public enum EAPPSTORE_BUILD {
		GOOGLE, AMAZON;

		/**
		 * The build for an app store name such as "google" or "amazon"; Google when unknown.
		 */
		public static EAPPSTORE_BUILD getValue(String appstoreName) {
			for (EAPPSTORE_BUILD build : values()) {
				if (build.name().equalsIgnoreCase(appstoreName)) {
					return build;
				}
			}
			return GOOGLE;
		}
	}

	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	public static String EVENTS_SERVER_URL;
	public static String SERVER_BASE_URL;
	public static final String POTENTIAL_HACKER = "potential_hacker";
	public static long MIN_SIZE_FOR_DOWNLOADS;
	public static final String DOWNLOAD_TAG = "Downloads";
	public static String icuLocale;
}
