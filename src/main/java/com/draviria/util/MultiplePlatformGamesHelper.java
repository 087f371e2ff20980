package com.draviria.util;

/**
 * Game ids are numbered per platform: a platform's ids lie in one block of PLATFORM_BLOCK ids
 * (46 Google Play, 100046 Amazon, 200046 iOS).
 */
public class MultiplePlatformGamesHelper {
	private static final int PLATFORM_BLOCK = 100000;

	/**
	 * Another game of the same platform as the running game.
	 */
	public static boolean isValidGameId(int id, int currentGameId) {
		return id != currentGameId && id / PLATFORM_BLOCK == currentGameId / PLATFORM_BLOCK;
	}

	/**
	 * A game of the Google Play platform.
	 */
	public static boolean isValidGameId(int id) {
		return id > 0 && id < PLATFORM_BLOCK;
	}
}
