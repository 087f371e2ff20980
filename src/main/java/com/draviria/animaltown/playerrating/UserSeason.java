/*
 * Holds the player's rating record for each season in a static in-memory list, with lookups by
 * season id. Both lookups scan the list and stop at the first match, so a duplicate season id
 * hides any later entry. getBaseRatingForSeason returns 0 when no entry exists. disposeOnFinish
 * drops the list by setting it to null.
 */
package com.draviria.animaltown.playerrating;

import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserSeason {
	
	public String seasonId;
	public int baseRating;
	/**
	 * Starts at 0; the constructor does not set it.
	 */
	public int lastUpdatedRating = 0;
	public long rank;
	public String status;
	
	public UserSeason(String seasonId, int rating, long rank, String status)
	{
		this.seasonId = seasonId;
		this.baseRating = rating;
		this.rank = rank;
		this.status = status;
	}
	
	public static List<UserSeason> userSeasons = new ArrayList<UserSeason>();
	
	public static UserSeason getUserSeasonById(String seasonId) {
		for (UserSeason userSeason : userSeasons) {
			if (userSeason.seasonId.equals(seasonId))
				return userSeason;
		}
		return null;
	}
	
	public static int getBaseRatingForSeason(String seasonId) {
		for (UserSeason userSeason : userSeasons) {
			if (userSeason.seasonId.equals(seasonId)) {
				return userSeason.baseRating;
			}
		}
		return 0;
	}
	
	/**
	 * Converted from stored status strings by upper-casing them; valueOf throws for any name other
	 * than these two.
	 */
	public static enum UserSeasonStatus {
		INITIALIZED, REWARDED;

		public static UserSeasonStatus getValue(String name) {
			return UserSeasonStatus.valueOf(Utility.toUpperCase(name));
		}
		public String getName() {
			return Utility.toLowerCase(this.name());
		}
	}
	
	public static void disposeOnFinish() {
		userSeasons = null;
	}
}
