package com.draviria.animaltown.user;

import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

/**
 * What the server asks of this player's client with the load diff: copyDatabase = 1 asks for a
 * copy of the game DB on the SD card.
 */
public class UserRequestLog {
	public int copyDatabase;

	public boolean copyDatabaseToSdcard() {
		return copyDatabase == 1;
	}

	/**
	 * Records a game-start diff in the crash log.
	 */
	public static void afterDiffRequest() {
		AndroidCustomLogger.getInstance().log("GAME_START diff received at " + Utility.getCurrentEpochTimeOnServer());
	}
}
