package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * State of one Flick-n-Win play: flicks left, axes uncovered so far, the axe reward for each
 * count of axes found (from GameParameter.flickNWinRewardInfo, "axe:count:reward,...") and the
 * bonus rewards of the other tiles.
 */
public class FlickNWinModel {
	private final String featureType;
	private final Map<Integer, Integer> rewardsMap = new HashMap<Integer, Integer>();
	private int remainingFlickCount;
	public int uncoveredAxeBlockCount = 0;
	// Fewest axes that still earn an axe reward when the flicks run out
	public int minAxeUncoveredForRewardAllocation = Integer.MAX_VALUE;

	public FlickNWinModel(String featureType) {
		this.featureType = featureType;
		remainingFlickCount = GameParameter.totalFlickCount;
		for (String entry : GameParameter.flickNWinRewardInfo.split(",")) {
			String[] parts = entry.trim().split(":");
			int axeCount = Integer.parseInt(parts[1]);
			rewardsMap.put(axeCount, Integer.parseInt(parts[2]));
			minAxeUncoveredForRewardAllocation = Math.min(minAxeUncoveredForRewardAllocation, axeCount);
		}
	}

	public Map<Integer, Integer> getRewardsMap() {
		return rewardsMap;
	}

	public int getRemainingFlickCount() {
		return remainingFlickCount;
	}

	public void setRemainingFlickCount(int remainingFlickCount) {
		this.remainingFlickCount = remainingFlickCount;
	}

	public int getUncoveredAxeBlockCount() {
		return uncoveredAxeBlockCount;
	}

	public void increaseUncoveredAxeBlockCount() {
		uncoveredAxeBlockCount++;
	}

	/**
	 * Draws the bonus reward of a non-axe tile from the feature's rewards by their probabilities.
	 */
	public FeatureReward getFeatureReward() {
		return FeatureReward.getFeatureReward(null, featureType);
	}
}
