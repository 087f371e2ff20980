package com.draviria.playersegmentation;

import com.draviria.util.Utilities;

/**
 * The player's form-of-payment segment: "fop" once the player has paid in the game, else
 * "no_fop".
 */
public class GoogleFOPSegment {
	private static String userCategory;

	public static String getUserCategory() {
		if (userCategory == null) {
			userCategory = Utilities.getUserPreferences().getBoolean("is_payer", false) ? "fop" : "no_fop";
		}
		return userCategory;
	}

	public static void disposeOnFinish() {
		userCategory = null;
	}
}
