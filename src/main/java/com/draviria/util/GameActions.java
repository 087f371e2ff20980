package com.draviria.util;

import android.util.Log;

/**
 * Actions the game takes on the player's progress: a level-up opens the cross-promotion popup
 * (a class with a static showPopup()) on the render thread.
 */
public class GameActions {
	private static String popupClassName;
	private static int level;
	private static volatile boolean levelUpPending;

	public static void initialize(Object context, String assetsRootPath, boolean isProduction, boolean isHighResolution, String promoPopupClassName) {
		popupClassName = promoPopupClassName;
	}

	public static void setLevel(int currentLevel) {
		level = currentLevel;
	}

	public static void LevelUp(int newLevel) {
		level = newLevel;
		levelUpPending = true;
	}

	/**
	 * Called each frame on the render thread.
	 */
	public static void render() {
		if (!levelUpPending || popupClassName == null) {
			return;
		}
		levelUpPending = false;
		try {
			Class.forName(popupClassName).getMethod("showPopup").invoke(null);
		} catch (Exception e) {
			Log.e("GameActions", "No promotion popup for level " + level, e);
		}
	}
}
