/*
 * Keeps the daily bonus state for one player: the last play time, the last time the bonus was
 * shown, a spin count and a mini-game odds value, plus the daily_bonus reward list fetched lazily
 * from AssetHelper. Static fields carry session-wide values. The instance getter and setter read
 * and write the static session key directly, so every instance shares one key.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {

	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int spinCount = 0;
	private int miniGameOdds = 0;
	private List<FeatureReward> rewards = new ArrayList<FeatureReward>();
	public static boolean dailyBonusRewarded;
    public static String dailyBonusSessionKey = "";
    public static long lastAppPlayedTimeOnServer;
	public static boolean createDailyBonusNewInstance = false;

	@SuppressWarnings("all")
	public UserDailyBonus() {
	}

	/**
	 * Seeds spinCount from the odds argument as well, so a new instance built with odds 3 starts
	 * with spinCount 3 and miniGameOdds 3.
	 */
	@SuppressWarnings("all")
	public UserDailyBonus(long _lastAppPlayedTime, long _lastBonusShowTime,
			int _miniGameOdds) {
		lastAppPlayedTime = _lastAppPlayedTime;
		lastBonusShowedTime = _lastBonusShowTime;
		miniGameOdds = _miniGameOdds;
		spinCount = _miniGameOdds;
	}

	/**
	 * Fetches only while the list is empty, so a lookup that comes back empty is repeated on every
	 * call; once a non-empty result arrives, the cached list is returned as it is.
	 */
	public List<FeatureReward> getRewards() {
		if (rewards.size() == 0)
			rewards = AssetHelper.getFeaturedRewards("daily_bonus");
		return rewards;
	}

	public void setLastAppPlayedTime(long _lastAppPlayedTime) {
		lastAppPlayedTime = _lastAppPlayedTime;
	}

	public long getLastAppPlayedTime() {
		return lastAppPlayedTime;
	}

	/**
	 * Returns the value it stores, like setSpinCount, so the call can be used inline as an
	 * expression.
	 */
	public long setLastBonusShowedTime(long _lastBonusShowTime) {
		lastBonusShowedTime = _lastBonusShowTime;
		return _lastBonusShowTime;
	}

	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}

	public void setMiniGameOdds(int _miniGameOdds) {
		miniGameOdds = _miniGameOdds;
	}

	/**
	 * Adds to the current odds with no bound applied, so a negative incOdds lowers them.
	 */
	public void incrementMiniGameOdds(int incOdds) {
		miniGameOdds += incOdds;
	}

	@SuppressWarnings("all")
	public int getMiniGameOdd() {
		return miniGameOdds;
	}

	public int getSpinCount() {
		return spinCount;
	}

	public int setSpinCount(int spinCnt) {
		spinCount = spinCnt;
		return spinCnt;
	}

	private class BonusRewards {

		DbResource.Resource resource;
		int quantity;

		public BonusRewards(DbResource.Resource _res, int _quantity) {
			resource = _res;
			quantity = _quantity;
		}
	}

	public String getDailyBonusSessionKey() {
		return dailyBonusSessionKey;
	}

	public void setDailyBonusSessionKey(String key) {
		dailyBonusSessionKey = key;
	}

}
