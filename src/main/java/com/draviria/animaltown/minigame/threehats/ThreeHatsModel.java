/*
 * Holds the data for the three-hats minigame: one collectable, a list of plans and a list of
 * rewards. These are plain fields with getters and setters and no checks; each list is kept
 * exactly as it was passed in. Every field is null until its setter is called.
 */
package com.draviria.animaltown.minigame.threehats;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;

import java.util.List;

public class ThreeHatsModel {

	private Collectable threeHatsCollectable;
	private List<Plan> threeHatsPlans;
	private List<FeatureReward> threeHatsRewards;
	
	public ThreeHatsModel(){};
	
	public Collectable getThreeHatsCollectable() {
		return threeHatsCollectable;
	}
	public void setThreeHatsCollectable(Collectable threeHatsCollectable) {
		this.threeHatsCollectable = threeHatsCollectable;
	}
	
	public List<Plan> getThreeHatsPlans() {
		return threeHatsPlans;
	}
	public void setThreeHatsPlans(List<Plan> threeHatsPlans) {
		this.threeHatsPlans = threeHatsPlans;
	}
	public List<FeatureReward> getThreeHatsRewards() {
		return threeHatsRewards;
	}
	public void setThreeHatsRewards(List<FeatureReward> threeHatsRewards) {
		this.threeHatsRewards = threeHatsRewards;
	}

}
