package com.draviria.animaltown.feature.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.user.User;

/**
 * Punch-out below its popup (the board and the reward doober are textures): the play and punch packs of the
 * shipped plans, the punches a play grants (play_to_punch_ratio), a punch spent and its reward drawn from
 * feature_rewards punch_out_mini_game, and punches left from an earlier game. Built as PunchPopup builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchModelTest {
	private static final String PLAYS = "punchplayticketcollectable", PUNCHES = "punchticketcollectable";
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		User.initializeResource(Resource.GOLD, 25);
		PunchPopup.gameState = PunchPopup.MGState.NEW;
	}

	private static PunchModel model() {
		return new PunchModel("punch_out_mini_game", PLAYS, PUNCHES, "punch_play_ticket", "punch_ticket");
	}

	@Test
	public void aBoughtPlayGivesThreePunchesEachRevealingARewardOfTheTable() throws Exception {
		PunchModel model = model();
		assertTrue(model.isDataValid());
		assertEquals(Resource.GOLD, model.getResource());

		model.checkAndPurchasePlay(model.getPlayPlans().get(0), 1L, "icon", "punch_out");
		assertEquals(19, User.getResourceCount(Resource.GOLD));
		assertEquals(1, User.getCollectableCount(PLAYS));
		assertEquals(3, model.getPunchCount());
		// PunchOutWidget.click spends a punch; its bounce's end draws the reward
		model.setPunchCount(model.getPunchCount() - 1, new HashMap<String, String>(), null);
		FeatureReward reward = model.getFeatureReward();
		assertEquals("the gold row has probability 0", "silver", reward.reward);
		assertEquals(2, User.getCollectableCount(PUNCHES));

		List<String> log = linked.sentAll("/minigamecollectables/mini_game_collectable_update?", 3);
		assertTrue(log.get(0), log.get(0).contains("collectable_id=" + PLAYS) && log.get(0).contains("count=1&diff_count=1")
				&& log.get(0).contains("gold=-6"));
		assertTrue(log.get(1), log.get(1).contains("collectable_id=" + PUNCHES) && log.get(1).contains("count=3&diff_count=3"));
		assertTrue(log.get(2), log.get(2).contains("count=2&diff_count=-1"));
	}

	@Test
	public void punchesLeftFromAnEarlierGameCostAPlayAndAFreshSetIsDealt() {
		User.getCollectables().put(PLAYS, 2);
		User.getCollectables().put(PUNCHES, 1);

		PunchModel model = model();
		assertEquals(1, model.getPlayCount());
		assertEquals(1, User.getCollectableCount(PLAYS));
		assertEquals(3, model.getPunchCount());
		assertEquals(3, User.getCollectableCount(PUNCHES));
	}

	@Test
	public void morePunchesAreBoughtOutOfAGameInProgress() {
		PunchPopup.gameState = PunchPopup.MGState.IN_PROGRESS;
		PunchModel model = model();

		assertTrue(model.checkAndPurchasePunch(model.getPunchPlans().get(0)));
		assertEquals(22, User.getResourceCount(Resource.GOLD));
		assertEquals(5, model.getPunchCount());
		// a play bought mid-game deals no free punches over the bought ones
		model.checkAndPurchasePlay(model.getPlayPlans().get(0), 1L, "icon", "punch_out");
		assertEquals(5, User.getCollectableCount(PUNCHES));
	}
}
