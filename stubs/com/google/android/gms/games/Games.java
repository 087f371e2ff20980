// Stand-in for Google Play Games' Games.Achievements: without Google Play services nobody signs in, so achievements go nowhere.
package com.google.android.gms.games;

import android.content.Intent;

public final class Games {
	/** The api client is whatever the game's sign-in helper hands on. */
	public static final class Achievements {
		public static Intent getAchievementsIntent(Object apiClient) {
			return new Intent();
		}

		public static void increment(Object apiClient, String id, int numSteps) {
		}

		public static void unlock(Object apiClient, String id) {
		}
	}
}
