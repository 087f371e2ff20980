/*
 * Hooks the quest logic calls on a quest's view: its icon, its queue, its progress animation, and
 * its intro, task, completion and outro popups.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

public interface IQuestUI {
	QuestIcon getQuestIconUI();

	boolean hasQuestOutroPopup();

	void populateQuestQueueUI();

	void showProgressAnimation();

	void showQuestCompletePopup();

	void showQuestIntroPopup();

	void showQuestOutroPopup();

	void showQuestTaskPopup();
}
