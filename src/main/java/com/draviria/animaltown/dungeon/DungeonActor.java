package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Entry to the dungeon from the HUD icon, the offers hub and the back button.
 */
public class DungeonActor {

	public static void openPopup() {
		if (PopupGroup.getInstance().findPopUp(WidgetId.DUNGON_POPUP) == null)
			PopupGroup.getInstance().addPopUp(new DungeonPopup(false));
	}
}
