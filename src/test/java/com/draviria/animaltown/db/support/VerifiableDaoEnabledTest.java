/*
 * Judges the tamper check only by its effect on ServerConfig.SEND_ACTION_TO_SERVER: each test
 * turns the flag on, reads quest rewards through AssetHelper, and expects the flag to stay true
 * for fitting rows and to drop for a row whose hash no longer fits. The flag's earlier value is
 * kept and put back after each test, and the queued CustomRunnable work is run while isGameExited
 * is set.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.json.JsonWrapper;
import com.draviria.workers.CustomRunnable;
import com.j256.ormlite.misc.TransactionManager;

/** The DB's tamper check: rows whose hash_verifier no longer fits are refused; rows a load diff writes fit. */
@RunWith(RobolectricTestRunner.class)
public class VerifiableDaoEnabledTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private boolean sendActions;

	@Before
	public void boot() {
		// Kept so the value the game left before the test comes back in release.
		sendActions = ServerConfig.SEND_ACTION_TO_SERVER;
		// Starting true means a drop to false during the test can only come from the check.
		ServerConfig.SEND_ACTION_TO_SERVER = true;
	}

	@After
	public void release() {
		ServerConfig.SEND_ACTION_TO_SERVER = sendActions;
		// drop the queued security popup: these tests have no UI to show it on
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		// Reset so the exited state does not carry into later tests.
		CustomRunnable.isGameExited = false;
	}

	@Test
	public void aTamperedRowRaisesTheSecurityPathAndAnIntactOneDoesNot() throws Exception {
		// q_wheat's rewards are rows left as the build signed them, so the check must leave the
		// flag on.
		AssetHelper.getQuestRewardFC(AssetHelper.getQuest("q_wheat"));
		assertTrue("intact rows pass", ServerConfig.SEND_ACTION_TO_SERVER);

		// Only the stored hash of row 1 changes; its other columns stay as built, so its
		// recomputed hash no longer matches.
		AssetHelper.getQuestRewardDao().executeRaw(
				"UPDATE quest_rewards SET hash_verifier = '0123456789abcdef0123456789abcdef' WHERE quest_reward_id = 1");
		// Reading q_shed's rewards runs the check over rows of that quest.
		AssetHelper.getQuestRewardFC(AssetHelper.getQuest("q_shed"));
		assertFalse("a tampered row stops the actions sent to the server", ServerConfig.SEND_ACTION_TO_SERVER);
	}

	@Test
	public void aLoadDiffAppliedInTheGamesTransactionStoresRowsTheCheckAccepts() throws Exception {
		UserDataWrapper diff = JsonWrapper.getInstance().fromJson("{\"version\":2,\"questRewards\":[{\"id\":1,\"quest\":{\"id\":\"q_shed\"},"
				+ "\"resource\":{\"id\":\"xp\"},\"quantity\":15}]}", UserDataWrapper.class);
		// The diff holds market version 2 and one quest reward, id 1 for q_shed with 15 xp, and is
		// written inside a transaction on the game DB's connection source.
		TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),
				new GameDBTransactionCallable(diff));
		// The 2 comes from the diff's "version" field.
		assertEquals(2, MarketVersion.getMarketVersion());

		// read back the stored rows, not the objects the diff cached
		AssetHelper.getQuestRewardDao().clearObjectCache();
		// Row 1 as the diff rewrote it: its first reward should carry the diff's 15 and pass the
		// check, leaving the flag on.
		List<QuestReward> rewards = AssetHelper.getQuestRewardFC(AssetHelper.getQuest("q_shed"));
		assertEquals(15, rewards.get(0).quantity);
		assertTrue("the diff's rows pass the check", ServerConfig.SEND_ACTION_TO_SERVER);
	}
}
