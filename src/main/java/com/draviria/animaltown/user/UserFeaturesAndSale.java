package com.draviria.animaltown.user;

/**
 * A pre-programmed feature or sale started for the player at startTime (server epoch seconds).
 */
public class UserFeaturesAndSale {
	private int featuresAndSaleId;
	private long startTime;

	public int getFeaturesAndSaleId() {
		return featuresAndSaleId;
	}

	public void setFeaturesAndSaleId(int featuresAndSaleId) {
		this.featuresAndSaleId = featuresAndSaleId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
