/*
 * Turns a '%'-separated list of "reward:probability:quantity" entries into one parent model that
 * holds the weights and a leaf model per entry. It then picks a leaf by the index that a
 * DistributedProbabilityModel built from those weights returns.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.List;

public class GroupProbabilityModel {

	private List<Float>						individualProbabilities;
	private List<GroupProbabilityModel>		listOfRewards;
	private DistributedProbabilityModel	dpm;

	public String 							reward;
	public int 								quantity;
	public float 							probability;

	// rewardList entries are "reward:probability:quantity", separated by '%'
	public GroupProbabilityModel(String rewardList, boolean isIndexBased) {

		String[] rewardList1 = rewardList.split("%");

		individualProbabilities = new ArrayList<Float>();
		listOfRewards = new ArrayList<GroupProbabilityModel>();

		for (String prob : rewardList1) {
			String[] parsedReward = prob.split(":");
			// The weight must be integer text: it is parsed as an int, then widened to a float, so
			// "gold:2.5:10" throws NumberFormatException.
			individualProbabilities.add(Float.valueOf(Integer.parseInt(parsedReward[1])));
			listOfRewards.add(new GroupProbabilityModel(parsedReward[0], Integer.parseInt(parsedReward[1]), Integer.parseInt(parsedReward[2])));
		}

		dpm = new DistributedProbabilityModel(individualProbabilities, isIndexBased);

	}

	private GroupProbabilityModel(String reward, float probability, int quantity) {
		this.reward = reward;
		this.quantity = quantity;
		this.probability = probability;
	}

	public GroupProbabilityModel getNextResource() {
		// Leaves are stored in the same order as the weights, so the index from dpm selects the
		// matching entry.
		return listOfRewards.get(dpm.getNextIndex());

	}
}
