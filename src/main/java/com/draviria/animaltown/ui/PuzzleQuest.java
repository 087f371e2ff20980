/*
 * Splits a main quest into its sub-quests by reading each task's game-event action and taking the
 * text after "qc_" as a quest id. The sub-quest flagged as a puzzle sub-quest is held on its own,
 * and the others go into an ordered list. The other methods work on this grouping: they pick the
 * current quest, reset or expire the quests, or clear pending claim assets.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class PuzzleQuest {
	Quest mainQuest;
	List<Quest> quests;
	Quest puzzleQuest;

	/**
	 * Separator in a task's action string; the token that follows it is looked up as a quest id.
	 */
	public static final String QUEST_COMPLETE = "qc_";
	
	public PuzzleQuest(Quest mainQuest) {
		quests = new ArrayList<Quest>();
		this.mainQuest = mainQuest;
		List<QuestTask> questTasks = mainQuest.getQuestTasks();
		for(QuestTask qt : questTasks) {
			// Every task is cast to GameEventTask. For an action such as "qc_42", split gives ["",
			// "42"], so tokens[1] is the id "42".
			String questComplete = ((GameEventTask)qt.getActivityTask()).getAction();
			String[] tokens = questComplete.split(QUEST_COMPLETE);
			// If more than one task names a puzzle sub-quest, the last one found is kept.
			if(AssetHelper.getQuest(tokens[1]).isPuzzleSubQuest()) {
				puzzleQuest = AssetHelper.getQuest(tokens[1]);
			} else
				quests.add(AssetHelper.getQuest(tokens[1]));
		}
	}
	
	public static PuzzleQuest getInstance(Quest mainQuest) {
		return new PuzzleQuest(mainQuest);
	}
	
	/**
	 * Returns the first listed sub-quest that is active, in task order; if none is active, it
	 * falls back to the puzzle sub-quest.
	 */
	public Quest getCurrentQuest() {
		for(Quest q : quests) {
			if(Quest.isActiveQuest(q.id)) {
				return q;
			}
		}
		return puzzleQuest;
	}
	
	public void resetQuests() {
		puzzleQuest.reset();
		
		for(Quest q : quests)
			q.reset();
	}
	
	/**
	 * Returns the first listed sub-quest whose first dependency is not an asset-sale puzzle quest,
	 * or null if every one depends on such a quest.
	 */
	private Quest getFirstQuest() {
		for(Quest q : this.quests) {
			List<String> questIds = q.getDependsOnQuestIdList();
			if (!AssetHelper.getQuest(questIds.get(0)).isAssetSalePuzzleQuest()) {
				return q;
			}
		}
		return null;
	}
	
	public void resetFirstQuest() {
		getFirstQuest().reset();
	}
	
	public AssetPuzzle getAssetPuzzle() {
		// Reads the first task action of the puzzle sub-quest and parses the text after "puzzle_"
		// as the asset puzzle id; for example, "puzzle_7" yields 7.
		String questComplete = ((GameEventTask)puzzleQuest.getQuestTasks().get(0).getActivityTask()).getAction();
		String[] tokens = questComplete.split("puzzle_");
		return AssetHelper.getAssetPuzzle(Integer.parseInt(tokens[1]));
	}
	
	/**
	 * Unlike setExpired, this also drops each quest from the active quests, and it force-completes
	 * the listed sub-quests (not the puzzle sub-quest) before expiring them.
	 */
	public void removeFromActiveQuests() {
		Quest.removeFromActiveQuests(puzzleQuest);
		puzzleQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
		
		for(Quest q : quests) {
			Quest.removeFromActiveQuests(q);
			q.forceComplete(true);
			q.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
		}
	}
	
	public void removePendingClaimAssets() {
		for(Quest q : quests)
			ASSeries.removeAllFromClaim(ASSeries.getAsset(q));
	}
	
	public void setExpired() {
		puzzleQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
		for(Quest q : quests)
			q.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
	}
}
