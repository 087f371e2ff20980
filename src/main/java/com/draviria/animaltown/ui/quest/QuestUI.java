/*
 * Implements IQuestUI for one quest by creating popups and handing them to PopupGroup. The HUD
 * icon is created on first request and then reused, so the progress animation and the HUD share
 * one instance. The outro popup is queued only when the quest has a non-blank finished
 * description.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A quest's face in the UI: its HUD icon and its intro, task list, outro and complete popups.
 */
public class QuestUI implements IQuestUI {
	private final Quest quest;
	private final CustomSkin skin;
	private QuestIcon questIcon;

	public QuestUI(Quest quest, CustomSkin skin) {
		this.quest = quest;
		this.skin = skin;
	}

	@Override
	public QuestIcon getQuestIconUI() {
		if (questIcon == null)
			questIcon = new QuestIcon(quest, skin);
		return questIcon;
	}

	@Override
	public boolean hasQuestOutroPopup() {
		// Blank counts as absent: null, empty or whitespace-only text gives false.
		return quest.finishedDescription != null && !quest.finishedDescription.trim().isEmpty();
	}

	@Override
	public void populateQuestQueueUI() {
		populateQuestQueueUIStatic();
	}

	/**
	 * Rebuilds the HUD quest column from the active and the conditionally active (e.g. pre-activated) quests that
	 * are visible.
	 */
	public static void populateQuestQueueUIStatic() {
		// Returns quietly when the UI stage or its quest column does not exist yet.
		if (KiwiGame.uiStage == null || KiwiGame.uiStage.questQueueUI == null)
			return;
		List<Quest> visibleQuests = new ArrayList<Quest>();
		// Copies activeQuests before adding to it, so the shared list is left unchanged. Active
		// quests come first, then the conditional ones.
		List<Quest> quests = new ArrayList<Quest>(Quest.activeQuests);
		quests.addAll(Quest.conditionalActiveQuests);
		for (Quest quest : quests) {
			if (quest.isVisible())
				visibleQuests.add(quest);
		}
		KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(visibleQuests);
	}

	@Override
	public void showProgressAnimation() {
		getQuestIconUI().startProgressAnimation();
	}

	@Override
	public void showQuestCompletePopup() {
		// One shared complete popup is refreshed with this quest before it is queued.
		QuestComplete complete = QuestComplete.getInstance();
		complete.refreshUI(quest);
		PopupGroup.getInstance().addPopUp(complete);
	}

	@Override
	public void showQuestIntroPopup() {
		PopupGroup.getInstance().addPopUp(new QuestIntro(quest, true, skin));
	}

	@Override
	public void showQuestOutroPopup() {
		if (hasQuestOutroPopup())
			PopupGroup.getInstance().addPopUp(new QuestIntro(quest, false, skin));
	}

	@Override
	public void showQuestTaskPopup() {
		PopupGroup.getInstance().addPopUp(new QuestTaskListUI(quest, skin));
	}
}
