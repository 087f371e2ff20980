/*
 * Minigame building actor that opens the lobby popup when tapped in its last state, and reports
 * its contract level as its level whenever one is set.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class MinigameActor extends AnimationActor {

	public static final String MINIGAME_PREFIX = "mg_";

	public MinigameActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	
	@Override
	public void tap(float tileX, float tileY, int touchCount) {
		super.tap(tileX, tileY, touchCount);
		// The tap reaches the parent first; the popup follows only in the last state.
		if(canContract()){
			 MinigameActor minigame = this;
		 checkAndAddContractPopUp(minigame);
		}
	}
	
	public boolean canContract(){
		return userAsset.getState().isLastState();
	}
	
	public void checkAndAddContractPopUp(MinigameActor miniGame)
	{
		// The popup is also suppressed in edit mode and while visiting a neighbor village.
		if(!canContract() || KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage)
			return;
		
		showContractPopUp();
	}
	
	protected void showContractPopUp(){
		PopUp slotPopup;
		// Reuses an open lobby popup instead of creating a second one.
		slotPopup=(PopUp)PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
		if(slotPopup==null)
		{
			slotPopup= new LobbyPopup(this);
			
		}
		PopupGroup.getInstance().addPopUp(slotPopup);
	}

	@Override
	public int getLevel() {
		// A contract level of 0 means no contract, so the base level is used.
		if (userAsset.getContractLevel() == 0) {
			return super.getLevel();
		} else {
			return userAsset.getContractLevel();
		}
	}
	
	protected void hideContractPopup(){
		// Does nothing when no lobby popup exists.
		PopUp contractPopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
		if(contractPopup!=null)
		{
			contractPopup.stash();
			
		}
	}		
			
}
