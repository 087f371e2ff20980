package com.draviria.social.data;

import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.user.User;

import java.util.Locale;

/**
 * Checks a chosen id against the game's profane word list (data/profaneWords).
 */
public class InappropriateNames {

	public static boolean isInappropriate(String name) {
		DatabaseLoader.populateProfaneWordsList();
		String lowerName = name.toLowerCase(Locale.US);
		for (String word : User.profaneWordsMap.keySet()) {
			if (lowerName.contains(word.toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}
}
