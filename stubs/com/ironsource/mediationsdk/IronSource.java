// Stand-in for the IronSource mediation SDK: no ad network is reachable, so no interstitial is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void loadInterstitial() {
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	public static void showInterstitial() {
	}
}
