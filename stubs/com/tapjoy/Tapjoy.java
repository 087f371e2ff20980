// Stand-in for the Tapjoy SDK's Tapjoy: offers are not rebuilt, so the SDK never connects and actions and user ids are dropped.
package com.tapjoy;

public final class Tapjoy {
	public static boolean isConnected() {
		return false;
	}

	public static void actionComplete(String actionID) {
	}

	public static void setUserID(String userID) {
	}
}
