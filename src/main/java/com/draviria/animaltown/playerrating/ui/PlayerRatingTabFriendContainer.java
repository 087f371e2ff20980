package com.draviria.animaltown.playerrating.ui;

import com.draviria.core.ui.basic.FriendContainer;

/**
 * A tab of the team challenge popup. Its widget id knows it, so the popup can find the tab to
 * select it or to dim the chat tab.
 */
public class PlayerRatingTabFriendContainer extends FriendContainer {

	public PlayerRatingTabFriendContainer(ContainerStyle style, LeaderboardPopup popup, LeaderboardPopup.TeamChallengeHeaderTab tab) {
		super(style, tab.getWidgetId());
		setListener(popup);
		tab.getWidgetId().setActor(this);
	}
}
