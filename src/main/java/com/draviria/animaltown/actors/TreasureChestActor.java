/*
 * Launches a mini-game once the chest's asset reaches its last state, either on a tap outside edit
 * mode or after its activity callout is clicked. While a specific quest is active the scratch-off
 * variant is forced; otherwise a random mini-game of the chest kind is shown.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class TreasureChestActor extends DraggableActor {

	public static String TREASURE_CHEST_PREFIX = "treasurebox_";
	
	public TreasureChestActor(String name, TiledAsset asset, TiledAsset largeTextureAsset, UserAsset userAsset, TileActor primaryTile, boolean defaultAnimationFacingLeft) {
		super(name, asset, largeTextureAsset, userAsset, primaryTile, defaultAnimationFacingLeft);
	}

	@Override
	public void tap(float x, float y, int count) {
		super.tap(x, y, count);
		// Because the ifs are nested, the last-state check happens only outside edit mode.
		if(!KiwiGame.gameStage.editMode) 
		if(userAsset.getState().isLastState()) {
			showMiniGamePopup();
		}
	}
	
	@Override
	protected void onActivityStatusCalloutClick() {
		// The transition is attempted first, and the last-state check runs after it.
		super.checkPreConditionsAndStartStateTransition(true);
		
		if(userAsset.getState().isLastState()) {
			showMiniGamePopup();
		}
	}
	
	private void showMiniGamePopup() {
		if(KiwiGame.uiStage.questQueueUI.isQuestActive("GUEFQ07c")){
			MiniGameManager.showScratchOffMiniGame("treasurechest_fue");
		}else{
			MiniGameManager.showRandomMiniGame("treasurechest");
		}
		
	}
}
