package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.FeatureReward;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ProbabilityModelTest {
	private static final int DRAWS = 20000;

	/** The same draws every run, so that an outcome does not depend on the run. */
	@Before
	public void seed() {
		DistributedProbabilityModel.random = new Random(7);
		UniqueDistributedProbabilityModel.random = new Random(7);
	}

	private static FeatureReward reward(String name, float probability) {
		FeatureReward reward = new FeatureReward("t4", "resource", name, 1, "");
		reward.probability = probability;
		return reward;
	}

	/** A reward wheel draws each feature reward as often as its probability says, never one at 0. */
	@Test
	public void featureRewardDrawsFollowTheirProbabilities() {
		List<FeatureReward> rewards = Arrays.asList(reward("gold", 10), reward("silver", 30), reward("axe", 60), reward("pickaxe", 0));
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (int i = 0; i < DRAWS; i++) {
			String won = FeatureReward.getFeatureReward(rewards, "t4_wheel").reward;
			counts.put(won, counts.containsKey(won) ? counts.get(won) + 1 : 1);
		}
		assertEquals(0.1, counts.get("gold") / (double) DRAWS, 0.02);
		assertEquals(0.3, counts.get("silver") / (double) DRAWS, 0.02);
		assertEquals(0.6, counts.get("axe") / (double) DRAWS, 0.02);
		assertFalse(counts.containsKey("pickaxe"));
	}

	/** Weights given as percentages (not normalized) leave the rest of 100 to "nothing" (-1). */
	@Test
	public void percentWeightsLeaveTheRestOfHundredUndrawn() {
		DistributedProbabilityModel model = new DistributedProbabilityModel(Arrays.asList(20f, 30f), false);
		int none = 0;
		for (int i = 0; i < DRAWS; i++) {
			int index = model.getNextIndex();
			assertTrue(index >= -1 && index <= 1);
			none += index == -1 ? 1 : 0;
		}
		assertEquals(0.5, none / (double) DRAWS, 0.02);
	}

	/**
	 * Three hats draw three different rewards a round without replacement (as ThreeHatsChoicePopup does: each
	 * drawn reward leaves the list and all three come back after the round); the prize (first draw) follows the odds.
	 */
	@Test
	public void threeHatsDrawThreeDifferentRewardsEachRound() {
		List<String> names = new ArrayList<String>(Arrays.asList("gold", "silver", "axe", "pickaxe"));
		List<Float> odds = new ArrayList<Float>(Arrays.asList(0.1f, 0.2f, 0.3f, 0.4f));
		Map<String, Float> oddsOf = new HashMap<String, Float>();
		for (int i = 0; i < names.size(); i++)
			oddsOf.put(names.get(i), odds.get(i));
		UniqueDistributedProbabilityModel model = new UniqueDistributedProbabilityModel(odds, true);
		int goldPrizes = 0;
		for (int round = 0; round < DRAWS; round++) {
			List<String> drawn = new ArrayList<String>();
			for (int hat = 0; hat < 3; hat++) {
				int index = model.getNextIndex();
				assertNotEquals("round " + round, -1, index);
				drawn.add(names.remove(index));
			}
			assertEquals(3, new HashSet<String>(drawn).size());
			goldPrizes += drawn.get(0).equals("gold") ? 1 : 0;
			List<Float> back = new ArrayList<Float>();
			for (String name : drawn) {
				names.add(name);
				back.add(oddsOf.get(name));
			}
			model.addProbabilitiesBackToDpmUsingFloatList(back);
		}
		assertEquals(0.1, goldPrizes / (double) DRAWS, 0.02);
	}

	/** An expansion item comes never before min expansions, always by max, and the count starts over on reset. */
	@Test
	public void maxRangeModelFiresBetweenMinAndMax() {
		MaxRangeProbabilityModel model = new MaxRangeProbabilityModel(3, 6);
		Set<Integer> firedAt = new HashSet<Integer>();
		for (int run = 0; run < 500; run++) {
			model.reset();
			int steps = 0;
			do {
				model.increment();
				steps++;
			} while (!model.canExecute());
			firedAt.add(steps);
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 4, 5, 6)), firedAt);
	}
}
