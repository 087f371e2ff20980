package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The team challenge card shown once the challenge has started (counting down to its end).
 */
public class TeamChallengeEndPopup extends BaseChallengePopup {

	public TeamChallengeEndPopup(Quest quest) {
		super(WidgetId.TEAM_CHALLENGES_END_POPUP, quest);
	}
}
