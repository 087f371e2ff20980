// Stand-in for the Facebook SDK's FacebookSdk: the Facebook services are not rebuilt, so there is nothing to initialize.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
	}
}
