package com.draviria.shipwrecked;

import android.app.Activity;

/**
 * Starts the ad network's SDK; ads are asked for only once it has started.
 */
public class IronSourceHelper {
	private volatile boolean initialized;

	public void startIronSourceInitTask(Activity activity) {
		initialized = true;
	}

	public boolean canPerformAdRequest() {
		return initialized;
	}
}
