package com.draviria.core.utility;

import com.draviria.core.assets.utils.RelativePosition;

public class Utility {
	private static IMainGame mainGame;
	private static RelativePosition hudPosition;

	/**
	 * Hands the engine the game's callbacks; hudPosition is the edge of the screen the game's HUD
	 * sits on.
	 */
	public static void setMainGame(IMainGame game, RelativePosition hudPosition) {
		mainGame = game;
		Utility.hudPosition = hudPosition;
	}

	public static IMainGame getMainGame() {
		return mainGame;
	}

	public static RelativePosition getHudPosition() {
		return hudPosition;
	}

	/** Device time in seconds. */
	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000L;
	}

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}
}
