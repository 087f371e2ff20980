package com.draviria.animaltown.feature.Raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;

/**
 * A kraken of the raid challenge_raid (its raid_feature catch and the kraken kraken1, KiwiGame.sql) found and fed
 * to its appetite, as RaidFishingPopup and RaidKrakenPopup tell the server; the server names the winner.
 */
@RunWith(RobolectricTestRunner.class)
public class RaidTest {
	/**
	 * Created in boot with argument 0 and linked to the game; release unlinks it, and its request
	 * log is read to check what was sent.
	 */
	private GameServerStandIn server;
	private AndroidGame game;
	private Quest challenge;

	@Before
	public void boot() throws Exception {
		// The server is assigned inside the call so that it already exists when the game is linked
		// to it.
		game = ShippedGameDb.openLinkedTo(server = new GameServerStandIn(0));
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		GameParameter.teamChallengeEnabled = true;
		challenge = AssetHelper.getQuest("challenge_raid");
		Quest.addToActiveQuest(challenge);
		// The player's team for this challenge, keyed by the challenge id, as the raid code looks
		// it up.
		TeamChallenge team = new TeamChallenge();
		team.teamId = 78;
		team.challengeId = challenge.id;
		TeamChallenge.teamChallenges.put(challenge.id, team);
		// Clears the manager's singleton state before the test, and again in release, so no found
		// kraken carries over between tests.
		RaidNetworkManager.disposeOnFinish();
	}

	@After
	public void release() throws InterruptedException {
		ShippedGameDb.unlink(server);
		GameParameter.teamChallengeEnabled = false;
		TeamChallenge.teamChallenges.clear();
		RaidNetworkManager.disposeOnFinish();
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
		ShippedGameDb.release(game);
	}

	@Test
	public void aKrakenFedToItsAppetiteIsWonByItsOnlyFeeder() throws Exception {
		// Keeps the last raid reward whose image is kraken1; if there is none, it stays null and
		// the next line fails with a NullPointerException.
		FeatureReward catchOfKraken = null;
		for (FeatureReward reward : AssetHelper.getFeaturedRewards(RaidConfig.raidFeatureType))
			if ("kraken1".equals(reward.imagename))
				catchOfKraken = reward;
		Kraken kraken = AssetHelper.getKrakenById(catchOfKraken.imagename);
		// RaidFishingPopup.ropeCompletelyRetracted: the kraken caught
		UserKraken found = new UserKraken(7001, kraken.id, Utility.getCurrentEpochTimeOnServer() + kraken.age * 60, 0, challenge.id,
				UserKrakenStatus.DISCOVERED, kraken.maxUsers);
		// The manager must hold the kraken before updateStatus and the win-status query below can
		// act on it.
		RaidNetworkManager.getInstance().addFoundKraken(found);
		ServerApi.createNewKraken(found.getUser_kraken_id(), found.getKrakenId(), found.getMaxPeopleSeeing(), found.getChallenge_id(),
				found.getEndTime(), found.getStatus().getName());
		// RaidKrakenPopup.updateKrakenFeed with a cage of clams, until the kraken is satisfied
		ServerApi.feedKraken(found.getUser_kraken_id(), kraken.appetite, challenge.id);
		found.setCurrentFeed(kraken.appetite);
		found.setUserFeed(kraken.appetite);
		// The status change is what starts the manager's exchange with the server that yields the
		// win status.
		RaidNetworkManager.getInstance().updateStatus(found, UserKrakenStatus.SATISFIED, true);

		// The win status is -1 until the server answers, so this waits up to 100 × 50 ms, about
		// five seconds, and stops as soon as it changes.
		for (int i = 0; i < 100 && RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(found) == -1; i++)
			Thread.sleep(50);
		assertEquals(1, RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(found));
		// Reward list for win status 1: the first entry is 2 gold and the second is 50 silver.
		RaidReward[] rewards = RaidPopupModel.getUserRewardForKraken(kraken.id, 1);
		assertEquals(DbResource.Resource.GOLD, ((DbResource) rewards[0].igameItem).getResource());
		assertEquals(2, rewards[0].quantity);
		assertEquals(DbResource.Resource.SILVER, ((DbResource) rewards[1].igameItem).getResource());
		assertEquals(50, rewards[1].quantity);
		String log = server.getLog().toString();
		// The feed value comes from kraken.appetite, so the shipped kraken1 has an appetite of 30.
		assertTrue(log, log.contains("/userKrakenFeeds/feedKraken?user_id=" + User.getUserId() + "&feed=30"));
	}
}
