/*
 * Implements the analytics callbacks by formatting each one as a short line and passing it through
 * track. The build environment, read once from the helper at construction, prefixes every line.
 */
package com.draviria.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.util.BuildEnvHelper;

/**
 * The game's side of the analytics services: each tracked event is written to the device log,
 * nothing is sent anywhere.
 */
public class AndroidAnalyticsTracker implements IAnalyticsTracker {
	private static final String TAG = "AnalyticsTracker";
	private final String env;

	public AndroidAnalyticsTracker(Activity activity, Context context, BuildEnvHelper buildEnvHelper, Handler handler) {
		// getBuildEnvType is called only here, so a later change of environment doesn't show in
		// the log.
		env = buildEnvHelper.getBuildEnvType();
	}

	/**
	 * With env "dev", track("level 5") logs "[dev] level 5".
	 */
	private void track(String what) {
		Log.i(TAG, "[" + env + "] " + what);
	}

	public void initializeAdNetworks() {
		track("ad networks: none on this device");
	}

	public void trackPageView(String page) {
		track("page view " + page);
	}

	public void onPauseEvents() {
		track("pause");
	}

	public void onResumeEvents() {
		track("resume");
	}

	public void onDestroyEvents() {
		track("destroy");
	}

	@Override
	public void trackLevelUpgrade(int level) {
		track("level " + level);
	}

	@Override
	public void trackPayerFlag() {
		track("payer");
	}

	@Override
	public void trackTapjoyTransaction(String resourceId, int dollarValue) {
		track("tapjoy " + resourceId + " " + dollarValue);
	}

	@Override
	public void trackInappPurchase(String orderId, String planName, String sku, double cost) {
		// cost is appended as a double, so 4.99 prints as 4.99 and 5 as 5.0.
		track("purchase " + orderId + " " + planName + " " + sku + " " + cost);
	}
}
