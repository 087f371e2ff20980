/*
 * Blocks taps and clicks on a ruin while its asset is still in the "broken" state outside edit
 * mode, and shows a waiting popup instead. In edit mode, or in any other state, input passes to
 * the parent. The state-transition overrides only call the parent.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.RuinsWaitingPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class RuinAnimationActor extends AnimationActor {
	String firstState = "broken";
	public RuinAnimationActor(String asset_name,
			TiledAsset initialStateTiledAsset,
			TiledAsset fallbackStateTiledAsset, UserAsset userAsset,
			TileActor tiledActor, boolean isFlipped) {
		super(asset_name, initialStateTiledAsset, fallbackStateTiledAsset, userAsset, tiledActor, isFlipped);
	}

	
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> manualSpeedUpRewards) {
		super.startStateTransition(manualSpeedUpRewards);
	}
	
	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean state){
		return super.checkPreConditionsAndStartStateTransition(state);
	}
	@Override
	public void tap(float x, float y, int count) {		
		if(isUnlocked()){
			super.tap(x, y, count);
		}
	}
	@Override
	public void click(IWidgetId widgetId) {
		if(isUnlocked()){
			super.click(widgetId);
		}
	}
	
	
	/**
	 * Adds a new RuinsWaitingPopUp each time the check fails, so every blocked tap or click opens
	 * the popup.
	 */
	public boolean isUnlocked(){
		if (userAsset.getState().state.equals(firstState) && !KiwiGame.gameStage.editMode) {
			PopupGroup.getInstance().addPopUp(new RuinsWaitingPopUp(this));
			return false;
		}
		return true;
	}


	
}
