package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Picks the popup for a quest icon whose quest is still locked: a locked quest opens with a
 * Facebook action, connecting first and then inviting friends.
 */
public class PopUpFactory {

	public static void getPopUp(Quest quest) {
		if (!User.isRegisteredToFB())
			FacebookQuestPopup.check(UiText.CONNECT_TO_FB_QUEST_DESC, UiText.FB_CONNECT, WidgetId.FB_CONNECT, quest);
		else
			FacebookQuestPopup.check(UiText.INVITE_FB_QUEST_DESC, UiText.FB_INVITE_FRIENDS, WidgetId.FB_INVITE, quest);
	}
}
