/*
 * Drives CrystalBallModel on the shipped game data with 25 gold and a popup from
 * ShippedGameDb.unbuilt. The model takes that popup in its constructor. One test buys tickets and
 * spends one on a rub. The other turns on the free-first-play mode with a fixed reward. Both read
 * back the collectable updates sent to the server, and release restores the static GameParameter
 * fields the second test changes.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.user.User;

/**
 * The crystal ball below its popup (the ball, banner and doober are textures): fortune tickets bought with the
 * crystalball_ticket plan, a rub spending one and drawing from feature_rewards crystal_ball, and the first-play
 * modes. The server is the in-process stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallModelTest {
	/**
	 * Both tests pick their collectable updates out of the sent log by this path prefix.
	 */
	private static final String UPDATE = "/minigamecollectables/mini_game_collectable_update?";
	@Rule
	public final LinkedGame linked = new LinkedGame();
	private CrystalBallPopup popup;

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		User.initializeResource(Resource.GOLD, 25);
		popup = ShippedGameDb.unbuilt(CrystalBallPopup.class);
	}

	@After
	public void release() {
		// These GameParameter fields are static, so the mode and fixed reward set by the free-play
		// test would otherwise carry into later tests.
		GameParameter.crystalBallGameMode = -1;
		GameParameter.crystalBallFirstFreeplayFixedReward = null;
	}

	@Test
	public void ticketsBoughtInGoldAreSpentOneARubForTheTablesReward() throws Exception {
		CrystalBallModel model = new CrystalBallModel(popup);
		assertEquals(Resource.GOLD, model.getResource());

		// checkAndPurchase returns the number of tickets bought: 3 for the first plan. Gold then
		// goes from 25 to 15, the same 10 that the log reports as gold=-10.
		assertEquals(3, model.checkAndPurchase(model.getPlans().get(0)));
		assertEquals(15, User.getResourceCount(Resource.GOLD));
		assertEquals(3, model.getTicketCount());
		// the rub (CrystalBallPopup.consumeFortuneTicket, then CrystalBallWidget.onRub)
		model.consumeTicket();
		// The reward is drawn only after the ticket is spent, so the collectable count has already
		// fallen from 3 to 2.
		FeatureReward reward = model.getFeatureReward();
		assertEquals(2, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID));
		assertEquals("the gold row has probability 0", "silver", reward.reward);
		// No row can draw gold, so the draw is deterministic enough to pin both the reward and its
		// quantity of 50.
		assertEquals(50, reward.quantity);

		// Two updates are expected in order: the purchase with diff 3, then the rub with diff -1.
		List<String> log = linked.sentAll(UPDATE, 2);
		assertTrue(log.get(0), log.get(0).contains("count=3&diff_count=3") && log.get(0).contains("mode=purchased")
				&& log.get(0).contains("gold=-10"));
		assertTrue(log.get(1), log.get(1).contains("count=2&diff_count=-1") && log.get(1).contains("mode=used"));
	}

	@Test
	public void aFreeFirstPlayGivesOneTicketAndTheFixedRewardOnlyOnce() throws Exception {
		GameParameter.crystalBallGameMode = CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD.ordinal();
		GameParameter.crystalBallFirstFreeplayFixedReward = "resource:gold:20";
		CrystalBallModel model = new CrystalBallModel(popup);

		assertEquals(1, model.getTicketCount());
		// A second read still gives 1, so asking again does not grant another free ticket.
		assertEquals(1, model.getTicketCount());
		// The first draw returns the gold from the resource:gold:20 parameter. The next falls back
		// to the table, where gold has probability 0, so it gives silver.
		assertEquals("gold", model.getFeatureReward().reward);
		assertEquals("silver", model.getFeatureReward().reward);
		String free = linked.sentAll(UPDATE, 1).get(0);
		// The free ticket is reported with mode=freeticket rather than purchased.
		assertTrue(free, free.contains("count=1&diff_count=1") && free.contains("mode=freeticket"));
	}
}
