package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.goldrush.AndroidGame;

/** Following quests: the shipped quests load with the tasks the quest code watches, chained q_shed -> q_wheat. */
@RunWith(RobolectricTestRunner.class)
public class QuestTest {
	private AndroidGame game;

	@Before
	public void boot() {
		game = ShippedGameDb.open();
	}

	@After
	public void release() {
		ShippedGameDb.close(game);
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

	@Test
	public void dependencyChainLeadsFromTheShedToTheWheat() {
		assertEquals(Collections.emptyList(), AssetHelper.getQuest("q_shed").getDependsOnQuestIdList());
		assertEquals(Arrays.asList("q_shed"), AssetHelper.getQuest("q_wheat").getDependsOnQuestIdList());
		// what a completed quest walks to activate the next ones
		assertEquals(Arrays.asList("q_wheat"), ids(AssetHelper.getDependentQuests("q_shed")));
		assertEquals(Collections.emptyList(), ids(AssetHelper.getDependentQuests("q_wheat")));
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
