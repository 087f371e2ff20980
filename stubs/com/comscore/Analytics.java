// Stand-in for the comScore SDK's Analytics: analytics are not rebuilt, so starting it collects nothing.
package com.comscore;

import android.content.Context;

public final class Analytics {
	private static final Configuration CONFIGURATION = new Configuration();

	public static Configuration getConfiguration() {
		return CONFIGURATION;
	}

	public static void start(Context context) {
	}
}
