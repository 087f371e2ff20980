/*
 * Turns the cross-promotion calls into log lines only. showAd and showthankyoupopup log and
 * display nothing, and the stash and hide calls zero the public visible-view count. dispose resets
 * both public statics to their starting values for the next session.
 */
package com.draviria.xpromo;

import android.app.Activity;
import android.util.Log;

/**
 * The cross-promotion service's views over the game. The service offers no promotion on this
 * device, so no view is ever shown.
 */
public class CrossPromoGame {
	private static final String TAG = "CrossPromo";
	public static boolean IS_FIRST_TIME_IN_SESSION = true;
	public static int numVisibleViews = 0;

	public static void showAd(Activity activity, String gameId, String userId, String event, String level, String serverBaseUrl,
			boolean isProduction, boolean isLandingPopup, boolean canShow, String payerFlag) {
		// String concatenation writes a null event or level as the word null instead of throwing.
		Log.i(TAG, "No promotion for " + event + " at level " + level);
	}

	public static void showthankyoupopup(Activity activity, String gameId, String userId, String landingUrl, String level,
			boolean canShow, boolean isProduction, String payerFlag, String serverBaseUrl) {
		Log.i(TAG, "No thank-you page for " + landingUrl);
	}

	public static void stashAllViews() {
		numVisibleViews = 0;
	}

	public static void hideAllViews() {
		numVisibleViews = 0;
	}

	public static void showAllHiddenViews() {
	}

	public static void dispose() {
		numVisibleViews = 0;
		IS_FIRST_TIME_IN_SESSION = true;
	}
}
