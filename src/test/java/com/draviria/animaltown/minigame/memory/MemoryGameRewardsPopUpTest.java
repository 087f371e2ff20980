package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;

/**
 * The chest the memory game ends with holds a reward drawn from feature_rewards memory_mini_game_round_N,
 * N the rounds won, as MemoryGameRewardsPopUp draws it when it opens (its chest and labels are textures); the intro
 * lists a chest for each of the six rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameRewardsPopUpTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void eachRoundsChestDrawsFromItsOwnTable() throws Exception {
		MemoryGameRewardsPopUp chest = ShippedGameDb.unbuilt(MemoryGameRewardsPopUp.class);
		long roundsCompleted = 2;
		FeatureReward second = chest.getFeatureReward("memory_mini_game_round_" + roundsCompleted);
		assertEquals("gold", second.reward);
		assertEquals(4, second.quantity);

		roundsCompleted = 1;
		FeatureReward first = chest.getFeatureReward("memory_mini_game_round_" + roundsCompleted);
		assertEquals("silver", first.reward);
		assertEquals(100, first.quantity);

		// the intro's table (before GO) shows the largest prize of each of the six rounds' chests
		MemoryGameIntroPopUp intro = ShippedGameDb.unbuilt(MemoryGameIntroPopUp.class);
		for (int round = 1; round <= 6; round++)
			assertEquals(chest.getFeatureReward("memory_mini_game_round_" + round).quantity, intro.getMaxFeatureReward(round).quantity);
	}
}
