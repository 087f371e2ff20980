package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The team challenge card shown before the challenge starts (counting down to the start).
 */
public class TeamChallengeStartPopup extends BaseChallengePopup {

	public TeamChallengeStartPopup(Quest quest) {
		super(WidgetId.TEAM_CHALLENGES_START_POPUP, quest);
	}
}
