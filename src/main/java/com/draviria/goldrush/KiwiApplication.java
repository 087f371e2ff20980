/*
 * Application class that installs MultiDex when the base context is attached, so classes split
 * across several dex files can be loaded.
 */
package com.draviria.goldrush;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class KiwiApplication extends Application {
	public static final String SERVER_LOGGER_URL = "http://g46-live.example/g46/logger/log";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs after super.attachBaseContext because it needs the attached base
		// context.
		MultiDex.install(this);
	}
}
