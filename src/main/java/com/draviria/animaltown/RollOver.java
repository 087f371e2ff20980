/*
 * Caps how many times an action may happen in each period. The count, the period start and the cap
 * are cached in user preferences and mirrored to the server under keys built from id, such as id +
 * "_count". Both isLimitReached and incr first run doRollOver. Once more than rollOverTime has
 * passed on the server clock, doRollOver starts a new period, zeroes the count and asks the
 * RollOverLimit for a fresh cap.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class RollOver {
	
	String id;
	long rollOverTime;
	RollOverLimit limit;
	
	int currentCount = 0;
	long lastRollOverTime = 0;
	int maxCount = 0;
	
	public void incr( int value ) {
		
	}

	/**
	 * Restores the count and the period start from preferences. The cap is read as a string so a
	 * missing entry (null) can be told apart; in that case a new cap is drawn and stored.
	 */
	public RollOver(String id, long rollOverTime, RollOverLimit limit) {
		this.id = id;
		this.rollOverTime = rollOverTime;
		this.limit = limit;
		currentCount = User.getIntPreference(getCountKey());
		lastRollOverTime = User.getLongPreference(getTimeKey());
		String strMax = User.getUserPreferences().getString(getMaxCountKey());
		if (strMax != null) {
			maxCount = Integer.parseInt(strMax);
		} else {
			genMaxCount();
		}			
		 
	}
	
	public RollOver(String id, long rollOverTime, int maxCount) {
		this(id, rollOverTime, new ConstantRollOverLimit(maxCount));	
	}

	private void genMaxCount() {
		maxCount = limit.getMaxValue();
		User.setPreference(getMaxCountKey(), "" + maxCount);					
		ServerApi.addUserPreferencesOnServer(getMaxCountKey(), "" + maxCount, true);
	}

	private String getCountKey() {
		return id + "_count";
	}
	
	private String getTimeKey() {
		return id + "_time";
	}

	private String getMaxCountKey() {
		return id + "_max";
	}
	
	/**
	 * Just after a rollover the count is 0, so the increment always happens then. Otherwise it is
	 * skipped once the count reaches maxCount.
	 */
	public void incr() {
		if ( doRollOver() || !isLimitReached()) {
			currentCount++;
			User.setPreference(getCountKey(), "" + currentCount);					
			ServerApi.addUserPreferencesOnServer(getCountKey(), "" + currentCount, true);
		}
	}
	
	public boolean isLimitReached() {
		doRollOver();
		return currentCount >= maxCount; 
	}
	
	private boolean doRollOver() {
		long now = Utility.getCurrentEpochTimeOnServer();
		// The test is strictly greater: with rollOverTime 100 and a period start of 1000, now 1100
		// keeps the period and 1101 starts a new one.
		if (now - lastRollOverTime > rollOverTime) {
			lastRollOverTime = now;
			User.setPreference(getTimeKey(), "" + now);					
			ServerApi.addUserPreferencesOnServer(getTimeKey(), "" + now, true);
			
			currentCount = 0;	
			User.setPreference(getCountKey(), "" + currentCount);					
			ServerApi.addUserPreferencesOnServer(getCountKey(), "" + currentCount, true);
			
			genMaxCount();
			
			return true;
		} else {
			return false;
		}
	}

	private static class ConstantRollOverLimit implements RollOverLimit {

		private int limit = 0;
		
		public ConstantRollOverLimit(int value) {
			this.limit = value;
		}
		
		@Override
		public int getMaxValue() {			
			return limit;
		}
 
	}
}
