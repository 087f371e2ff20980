package com.draviria.animaltown.feature.piebaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.PieBakerActor.TempBoostType;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * The pie baker's count (PieCalculator with the upgrade items' rules, below PieBakerPopup and its plate) in
 * the team challenge challenge_pie_q01 of team 77, with the helper Gus to buy (KiwiGame.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class PieBakerTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();
	private Quest challenge;
	private PieBakerHelperItem gus;

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		// the session's clock as the user's load sets it: the server's time then, on by the device's elapsed time
		// (Robolectric's, still while the test runs), so that no second passes between the clock reads of one count
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.serverEpochTimeAtSessionStart = System.currentTimeMillis() / 1000;
		User.initializeServerEpochTime();
		GameParameter.teamChallengeEnabled = true;
		// the player's team in the running challenge, its intro seen
		challenge = AssetHelper.getQuest("challenge_pie_q01");
		Quest.addToActiveQuest(challenge);
		User.getUserPreferences().put(PieBakerActor.PIE_BAKER_GUE, challenge.id);
		TeamChallenge team = new TeamChallenge();
		team.teamId = 77;
		team.challengeId = challenge.id;
		TeamChallenge.teamChallenges.put(challenge.id, team);
		// the screen's upgrade (its layout is textures): what it costs and gives, from the DB
		gus = ShippedGameDb.unbuilt(PieBakerHelperItem.class);
		gus.collectable = AssetHelper.getPieBakerCollectableById("pie_gus");
		gus.populateFields();
		PieBakerActor.setUpgradeItemList(Collections.<UpgradeItem>singletonList(gus));
		// PieBakerActor.initialize for the challenge, with the baseline the server keeps ("pies:pps:time")
		PieCalculator.pieBakerQuest = challenge;
		PieCalculator.pieBakerSocialProperties = new PieBakerSocialProperties();
		PieCalculator.pieBakerSocialProperties.parseAndPopulate("100:1:" + (Utility.getCurrentEpochTimeOnServer() - 10));
	}

	@After
	public void release() throws InterruptedException {
		linked.unlink();
		// the next tests keep the device's clock
		User.userDataWrapper.serverEpochTimeAtSessionStart = 0L;
		User.initializeServerEpochTime();
		GameParameter.teamChallengeEnabled = false;
		TeamChallenge.teamChallenges.clear();
		PieCalculator.disposeOnFinish();
		PieBakerActor.disposeOnFinish();
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
	}

	@Test
	public void buyingGusDoublesThePiesAndTellsTheTeam() throws Exception {
		PieCalculator.initialize();
		assertTrue(PieBakerActor.isPieBakingStarted());
		assertEquals(1, PieCalculator.getPPS());
		User.initializeResource(Resource.GOLD, 12);

		// PieBakerHelperItem's buy button
		long pies = PieCalculator.getPieCountTillNow();
		PieBakerActor.updateResources(gus.collectable, 1, Resource.GOLD, gus.getCostQuantity());
		PieBakerSocialProperties.updateUserSocialProperties(pies, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), challenge.id);

		assertEquals(7, User.getResourceCount(Resource.GOLD));
		assertEquals(1, User.getCollectableCount("pie_gus"));
		assertEquals(2, PieCalculator.getPPS());
		String sent = linked.sent("", "key=challenge_pie_q01");
		assertTrue(sent, sent.contains("team_id=77") && sent.contains("value=" + pies + ":2:"));
	}

	/**
	 * A cherry (PiePlate) doubles the rate while it lasts, its extra pies in the count; the next session credits a
	 * running cherry's pies and goes on with its rest: the count does not jump.
	 */
	@Test
	public void aCherryRunningAtTheEndOfASessionIsCreditedOnce() throws Exception {
		long start = bakingForTenSecondsWithCherries(1);
		long before = PieCalculator.getPieCount();

		// a new session: the boosts come back from the preferences, the baseline from the server
		PieCalculator.disposeOnFinish();
		PieCalculator.pieBakerQuest = challenge;
		PieCalculator.pieBakerSocialProperties = new PieBakerSocialProperties();
		PieCalculator.pieBakerSocialProperties.parseAndPopulate("100:1:" + (start - 10));
		PieCalculator.initialize();
		long after = PieCalculator.getPieCount();
		long seconds = Utility.getCurrentEpochTimeOnServer() - start;
		assertTrue("100 + 10 s at 1 + 10 s of cherry: " + before, before >= 120 && before <= 120 + 2 * seconds);

		assertEquals(1, PieCalculator.boostList.size());
		assertEquals(2, PieCalculator.getPPS());
		assertTrue(before + " pies then " + after, after >= before && after <= before + 2 * seconds);
		linked.sent("", "value=" + PieCalculator.pieBakerSocialProperties.getUpdatedPieCount() + ":1:");
	}

	/** Two cherries at once bake at 4x (getPPS), and the count takes their extra pies at that rate too. */
	@Test
	public void twoCherriesAtOnceCountTheirPiesAtTheRateShown() throws Exception {
		long start = bakingForTenSecondsWithCherries(2);
		long pies = PieCalculator.getPieCount();
		long seconds = Utility.getCurrentEpochTimeOnServer() - start;

		assertEquals(4, PieCalculator.getPPS());
		assertTrue("100 + 10 s at 4: " + pies, pies >= 140 && pies <= 140 + 4 * seconds);
	}

	/** The baker's count last updated 10 s ago, with that many 30 s cherries put on then; returns now. */
	private static long bakingForTenSecondsWithCherries(int cherries) throws Exception {
		PieCalculator.initialize();
		long start = Utility.getCurrentEpochTimeOnServer();
		PieCalculator.pieBakerSocialProperties.setLastUpdateTime(start - 10);
		for (int i = 0; i < cherries; i++)
			PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(start - 10, 2, 30, TempBoostType.CHERRY));
		return start;
	}
}
