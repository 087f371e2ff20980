package com.draviria.util;

public class Constants {
	/**
	 * Key under which the install referrer is kept in the common preferences.
	 */
	public static String REFERRER_KEY = "referrer";

	public enum GAME_CLOSE_MODE {
		PAUSE, EXIT, CRASH
	}
}
