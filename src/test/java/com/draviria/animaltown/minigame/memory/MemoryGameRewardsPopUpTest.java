package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The chest the memory game ends with holds a reward drawn from feature_rewards memory_mini_game_round_N,
 * N the rounds won, as MemoryGameRewardsPopUp draws it when it opens (its chest and labels are textures); the intro
 * lists a chest for each of the six rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameRewardsPopUpTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@After
	public void release() throws Exception {
		SNLPopupTest.FontlessSkin.uninstall();
		PopupGroup.disposeOnFinish(false);
	}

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

	/** A chest whose drawn reward is a collectable (the ticket the wheel's table holds) grants it at CLAIM. */
	@Test
	public void aCollectableRewardIsGrantedAtClaim() throws Exception {
		ShippedGameDb.hudlessUi();
		SNLPopupTest.FontlessSkin.install();
		MemoryGameRewardsPopUp chest = new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP, new MemoryGameUIResource(), 1, false, "memory_game", "hud");
		Field drawn = MemoryGameRewardsPopUp.class.getDeclaredField("rewardUserGot");
		drawn.setAccessible(true);
		drawn.set(chest, new FeatureReward("memory_mini_game_round_1", "collectable", "crystalball_ticket_collectable", 2, "crystalball_ticket"));
		chest.click(WidgetId.YES_BUTTON);
		chest.click(WidgetId.MEMORY_GAME_CLAIM_BUTTON);
		assertEquals(2, User.getCollectableCount("crystalball_ticket_collectable"));
	}
}
