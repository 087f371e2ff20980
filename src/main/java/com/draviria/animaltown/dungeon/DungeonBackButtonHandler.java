package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.ui.BackButtonHandler;

/**
 * The HUD back button shown after leaving the dungeon for the town: it returns to the dungeon.
 */
public class DungeonBackButtonHandler implements BackButtonHandler {

	@Override
	public void onBackPressed() {
		DungeonActor.openPopup();
	}

	@Override
	public String getText() {
		return "dungeon";
	}
}
