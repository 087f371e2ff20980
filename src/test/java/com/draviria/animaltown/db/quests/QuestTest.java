package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.ASNode;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/** Following quests: the shipped quests load with the tasks the quest code watches, chained q_shed -> q_wheat. */
@RunWith(RobolectricTestRunner.class)
public class QuestTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
	}

	@After
	public void release() {
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
	}

	@Test
	public void shippedQuestsLoadWithTheirTasks() {
		QuestTask build = onlyTask("q_shed");
		IActivityTask buildTask = build.getActivityTaskType().getActivityTask(build.taskActivity);
		assertEquals("shed", buildTask.getTargetId());
		assertEquals(102, ((AssetState) buildTask.getAction()).id);
		assertEquals(1, build.requiredQuantity);

		QuestTask collect = onlyTask("q_wheat");
		IActivityTask collectTask = collect.getActivityTaskType().getActivityTask(collect.taskActivity);
		assertEquals("wheat", collectTask.getTargetId());
		assertEquals("harvest", ((Activity) collectTask.getAction()).id);
	}

	/** The pie feast, whose teams form now, pays its teams by rank: the bands its tab shows beside Start a Team, best first. */
	@Test
	public void thePieFeastPaysItsTeamsByRank() {
		List<ChallengeReward.Grade> grades = ChallengeReward.getGrades("challenge_pie_q02");
		assertEquals(3, grades.size());
		assertEquals(1, grades.get(0).challengeReward.startRank);
		for (ChallengeReward.Grade grade : grades)
			// each band's banner names its reward
			ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(grade.challengeReward.reward));
	}

	/** The expedition: its quests in order, each claiming a building, then its last quest; its intro's words. */
	@Test
	public void theExpeditionClaimsABuildingForEachOfItsQuests() {
		ASSeries series = ASSeries.getInstance("as_series_1_1");
		assertEquals(2, series.getLength());
		assertTrue(series.getQuest(0).isAssetSaleFirstQuest());
		assertEquals("bench", ASSeries.getAsset(series.getQuest(0)).id);
		assertEquals("well", ASSeries.getAsset(series.getQuest(1)).id);
		assertEquals("fountain", ASSeries.getAsset(series.getLastQuest()).id);
		assertEquals("Expedition", AssetHelper.getInstance(PopupDefinition.class, "AS_INTRO_POPUP").title);
	}

	/**
	 * The guided tour: its guided task points the way to placing a shed (the state a placing reaches while the
	 * player still places, so its pointer leads out of placing and goes), then a tap on the shed narrates it.
	 */
	@Test
	public void theTourGuidesThePlacingOfAShedThenNarratesIt() {
		List<QuestTask> tasks = AssetHelper.getQuest("GUE_tour").getQuestTasks();
		IActivityTask guided = tasks.get(0).getActivityTaskType().getActivityTask(tasks.get(0).taskActivity);
		assertEquals("shed", ((com.draviria.animaltown.db.Asset) guided.getTarget()).id);
		assertEquals(101, ((AssetState) guided.getAction()).id);
		AssetInspectTask inspect = (AssetInspectTask) tasks.get(1).getActivityTaskType().getActivityTask(tasks.get(1).taskActivity);
		assertEquals("shed", inspect.getTargetId());
		assertEquals("Every town needs a shed for its tools.", inspect.narrationText);
	}

	@Test
	public void dependencyChainLeadsFromTheShedToTheWheat() {
		assertEquals(Collections.emptyList(), AssetHelper.getQuest("q_shed").getDependsOnQuestIdList());
		assertEquals(Arrays.asList("q_shed"), AssetHelper.getQuest("q_wheat").getDependsOnQuestIdList());
		// what a completed quest walks to activate the next ones
		assertEquals(Arrays.asList("q_wheat"), ids(AssetHelper.getDependentQuests("q_shed")));
		assertEquals(Arrays.asList("GUE_SOCIAL_GQ1"), ids(AssetHelper.getDependentQuests("q_wheat")));
	}

	/**
	 * The shed reaching its built state (102) finishes q_shed's task, which completes the quest, pays its
	 * rewards and readies q_wheat; closing the completion popup activates q_wheat.
	 */
	@Test
	public void theBuiltShedCompletesItsQuestAndActivatesTheNext() throws Exception {
		ShippedGameDb.questUi();
		ShippedGameDb.noResources();
		Quest shed = ShippedGameDb.quiet(AssetHelper.getQuest("q_shed"));
		assertTrue(shed.activate(false, true, true));
		User.addToSeenQuests(shed);

		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 101));
		assertFalse("the construct state is not the task's", Quest.isActiveQuest("q_wheat") || shed.getStatus() == QuestStatus.COMPLETED);
		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 102));

		assertEquals(QuestStatus.COMPLETED, shed.getStatus());
		assertFalse(Quest.isActiveQuest("q_shed"));
		assertEquals(50, User.getResourceCount(Resource.SILVER));
		Quest wheat = Quest.initializedQuests.get("q_wheat");
		assertEquals(QuestStatus.ACTIVATED, wheat.getStatus());
		// QuestComplete's close
		ShippedGameDb.quiet(wheat);
		shed.activateDependentQuest();
		assertTrue(Quest.isActiveQuest("q_wheat"));
	}

	/** A completed expedition puzzle listed first among the shed's dependents is left as it is; the wheat still comes next. */
	@Test
	public void aCompletedPuzzleDependentLeavesTheNextQuestToActivate() throws Exception {
		ShippedGameDb.questUi();
		ShippedGameDb.noResources();
		// the quests as loaded, not as an earlier test left them
		AssetHelper.clearDaoObjectCache();
		Quest puzzle = AssetHelper.getQuest("as_series_1_2");
		Field parent = Quest.class.getDeclaredField("parent");
		parent.setAccessible(true);
		parent.set(puzzle, "as_series_1_1");
		puzzle.setStatus(QuestStatus.COMPLETED, false);
		AssetHelper.getQuestDependencyDao().executeRaw("INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (0, ?, ?)", puzzle.id, "q_shed");
		Quest shed = ShippedGameDb.quiet(AssetHelper.getQuest("q_shed"));
		assertTrue(shed.activate(false, true, true));
		User.addToSeenQuests(shed);

		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 102));
		assertEquals(QuestStatus.COMPLETED, shed.getStatus());
		assertEquals(QuestStatus.ACTIVATED, Quest.initializedQuests.get("q_wheat").getStatus());
		assertEquals(QuestStatus.COMPLETED, puzzle.getStatus());
	}

	/**
	 * The expedition in one game: an expedition node's outro leads to the complete popup, whose close activates what depends on
	 * the node: the next node and the last quest, which the game event the series' completion sends completes; its node
	 * at the trail's end then offers its gift once.
	 */
	@Test
	public void theExpeditionGoesOnFromNodeToNodeToItsEnd() throws Exception {
		ShippedGameDb.questUi();
		Quest first = AssetHelper.getQuest("as_series_1_1");
		assertTrue(new QuestUI(first, null).hasQuestOutroPopup());
		assertTrue(new QuestUI(AssetHelper.getQuest("as_series_1_2"), null).hasQuestOutroPopup());
		assertEquals(Arrays.asList("as_series_1_2", "as_series_1_last"), ids(AssetHelper.getDependentQuests(first.id)));

		Quest last = ShippedGameDb.quiet(AssetHelper.getQuest("as_series_1_last"));
		assertTrue(last.activate(false, true, true));
		// what ASSeries.onQuestComplete sends once every node is finished
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, ASSeries.getInstance(first.id).id);
		assertEquals(QuestStatus.COMPLETED, last.getStatus());

		// the gift node at the trail's end offers the last quest's gift once
		ASNode gift = ShippedGameDb.unbuilt(ASNode.class);
		Field quest = ASNode.class.getDeclaredField("quest");
		quest.setAccessible(true);
		quest.set(gift, last);
		assertTrue(offersAGift(gift));
		assertTrue(last.isFinished());
		assertFalse(offersAGift(gift));
	}

	/** A tap on the node builds the gift's popup, whose layout needs the game's skin (a GPU's textures): it stops there. */
	private static boolean offersAGift(ASNode node) {
		try {
			node.click(WidgetId.AS_NODE);
		} catch (RuntimeException noGpu) {
			for (StackTraceElement call : noGpu.getStackTrace())
				if (call.getClassName().equals(CollectBuildingPopup.class.getName()))
					return true;
		}
		return false;
	}

	private static QuestTask onlyTask(String questId) {
		List<QuestTask> tasks = AssetHelper.getQuest(questId).getQuestTasks();
		assertEquals(questId, 1, tasks.size());
		return tasks.get(0);
	}

	private static List<String> ids(List<Quest> quests) {
		List<String> ids = new ArrayList<String>();
		for (Quest quest : quests)
			ids.add(quest.id);
		return ids;
	}
}
