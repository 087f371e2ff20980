package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.MarketWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.core.utility.Utility;

/**
 * Limited-time quests: a saved quest of the LE001 chain takes, on the user's load, the status its time window
 * gives it now (coming, open, expired but restorable, or gone), and an expired quest's task no longer completes it.
 * The quest icon and its popups (pay gold to start or restore) are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedTimeQuestTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.questUi();
	}

	@After
	public void release() {
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
	}

	@Test
	public void aSavedLimitedQuestTakesTheStatusItsWindowGivesItNow() throws Exception {
		assertEquals("ended, restorable for an hour", QuestStatus.USER_EXPIRED, loaded("LE001_01", "pre_actual_start", 0));
		assertTrue("shown, to be restored", Quest.isActiveQuest("LE001_01"));
		assertEquals("not begun for the player", QuestStatus.PRE_ACTIVATED, loaded("LE001_02", "pre_actual_start", 0));
		assertFalse(Quest.isActiveQuest("LE001_02"));
		assertEquals(QuestStatus.ACTIVATED, loaded("LE001_03", "pre_actual_start", 0));
		assertTrue(Quest.isActiveQuest("LE001_03"));
		assertEquals("ended with no time to restore it", QuestStatus.ACTUAL_EXPIRED, loaded("LE001_04", "pre_actual_start", 0));
		assertFalse(Quest.isActiveQuest("LE001_04"));
	}

	@Test
	public void aQuestThatRanOutIsNoLongerCompletedByItsTask() throws Exception {
		assertEquals("open when saved, over now", QuestStatus.USER_EXPIRED, loaded("LE001_01", "activated", 0));
		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 102));
		assertEquals(QuestStatus.USER_EXPIRED, AssetHelper.getQuest("LE001_01").getStatus());

		long now = Utility.getMainGame().getCurrentEpochTimeOnServer();
		assertEquals("its last hour not yet over", QuestStatus.READY_FOR_ACTUAL_EXPIRY, loaded("LE001_03", "ready_for_actual_expiry", now + 600));
		assertEquals(QuestStatus.ACTUAL_EXPIRED, loaded("LE001_04", "ready_for_actual_expiry", now - 1));
	}

	/** A user's quest times reach the quests of its id's prefix (LE00), not those of a longer one (LE001). */
	@Test
	public void userQuestTimesLeaveQuestsOfALongerPrefix() throws Exception {
		String end = AssetHelper.getQuest("LE001_01").userEndTime;
		UserDsiQuest times = new UserDsiQuest();
		times.qId = "LE00_01";
		times.ast = times.ust = "1";
		times.uet = "2";
		new MarketWrapper().updateDsiTimers(new UserDsiQuest[] { times });
		assertEquals(end, AssetHelper.getQuest("LE001_01").userEndTime);
	}

	/** The quest as the user's load restores it from the user's saved quest. */
	private static QuestStatus loaded(String questId, String savedStatus, long actualExpiryTime) throws Exception {
		Quest quest = ShippedGameDb.quiet(AssetHelper.getQuest(questId));
		new UserQuest(questId, 0, savedStatus, actualExpiryTime, null, 0).populateQuest();
		return quest.getStatus();
	}
}
