/*
 * One kraken sighting held as plain fields, several spelled in snake_case. Six values have
 * setters: the total and own feed, status, viewer count, helper count and winner. The kraken's
 * fixed data is looked up by krakenId in the assets.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

/**
 * A kraken found by a team member, as the raid server keeps it: who found it, until when it
 * stays, how much it has been fed (in all and by this player) and who won it.
 */
public class UserKraken {
	private long user_kraken_id;
	private String krakenId;
	private String challenge_id;
	private long endTime;
	private int currentFeed;
	private int userFeed;
	private UserKrakenStatus status;
	private int max_people_seeing;
	private int numPeopleSeeing;
	private int numPeopleHelping;
	private long founder_id;
	/**
	 * Empty rather than null; the second constructor never sets it, so a locally created kraken
	 * keeps the empty name.
	 */
	private String founder_name = "";
	/**
	 * Holds RaidConfig.waitingForWinner until setWinner_id replaces it.
	 */
	private long winner_id = RaidConfig.waitingForWinner;

	public UserKraken() {
	}

	/**
	 * Builds a kraken found by the current player. founder_id is parsed from User.getUserId, so a
	 * non-numeric id throws NumberFormatException. userFeed and both people counts start at zero.
	 */
	public UserKraken(long userKrakenId, String krakenId, long endTime, int currentFeed, String challengeId, UserKrakenStatus status, int maxPeopleSeeing) {
		this.user_kraken_id = userKrakenId;
		this.krakenId = krakenId;
		this.endTime = endTime;
		this.currentFeed = currentFeed;
		this.challenge_id = challengeId;
		this.status = status;
		this.max_people_seeing = maxPeopleSeeing;
		this.founder_id = Long.parseLong(User.getUserId());
	}

	public long getUser_kraken_id() {
		return user_kraken_id;
	}

	public String getKrakenId() {
		return krakenId;
	}

	public String getChallenge_id() {
		return challenge_id;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getCurrentFeed() {
		return currentFeed;
	}

	public void setCurrentFeed(int currentFeed) {
		this.currentFeed = currentFeed;
	}

	public int getUserFeed() {
		return userFeed;
	}

	public void setUserFeed(int userFeed) {
		this.userFeed = userFeed;
	}

	public UserKrakenStatus getStatus() {
		return status;
	}

	public void setStatus(UserKrakenStatus status) {
		this.status = status;
	}

	public int getMaxPeopleSeeing() {
		return max_people_seeing;
	}

	public int getNumPeopleSeeing() {
		return numPeopleSeeing;
	}

	public void setNumPeopleSeeing(int numPeopleSeeing) {
		this.numPeopleSeeing = numPeopleSeeing;
	}

	public int getNumPeopleHelping() {
		return numPeopleHelping;
	}

	public void setNumPeopleHelping(int numPeopleHelping) {
		this.numPeopleHelping = numPeopleHelping;
	}

	public long getFounder_id() {
		return founder_id;
	}

	public String getFounder_name() {
		return founder_name;
	}

	public long getWinner_id() {
		return winner_id;
	}

	public void setWinner_id(long winnerId) {
		this.winner_id = winnerId;
	}

	/**
	 * The kraken's appetite: the feed that satisfies it.
	 */
	public int getKrakenTotalFeed() {
		// Reads appetite from the Kraken asset on every call instead of storing it; if the lookup
		// returns null, this throws NullPointerException.
		return AssetHelper.getKrakenById(krakenId).appetite;
	}
}
