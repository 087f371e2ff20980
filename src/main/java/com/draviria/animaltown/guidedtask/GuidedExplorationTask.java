/*
 * Guides the player through a mine exploration: first the placed exploration asset whose id is
 * "wt_explore_mine", then, once the mine exploration popup is open, a valid mine asset chosen at
 * random inside it, then the popup's callout. minePopup is looked up again in activate, getWidget
 * and nextWidgetNotVisible, and mineAssetID keeps the chosen asset across calls so the pointer
 * stays on the same one. All widgets are null while visiting a neighbor.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MineExplorationPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Random;

class GuidedExplorationTask extends WidgetSequenceTask {
	
	private MineExplorationPopup minePopup = null; 
	
	/**
	 * Name of the chosen mine asset widget; it stays fixed until isValidMineActor rejects that
	 * actor.
	 */
	String mineAssetID = null;

	public GuidedExplorationTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	public boolean activate() {
		// Look up the mine popup if it is already open.
		minePopup = (MineExplorationPopup) PopupGroup.getInstance().findPopUp(WidgetId.MINE_EXPLORATION_POPUP);
		return super.activate();
	}
	
	@Override
	protected Group getPointerGroup() {
		switch(currentWidgetId) {
		case MINE_CALLOUT: 
		case MINE_ASSET: 
			return GuidedTaskGroup.popupGroup;
		default:
			return super.getPointerGroup();
		}
	}

	protected Actor getWidget(WidgetId currentWidgetId) {
		if(KiwiGame.isVisitingNeighbor) {
			return null;
		}

		switch(currentWidgetId) {
		case MINE_CALLOUT:{
			// The callout is hidden from the pointer whenever a second popup is stacked on top.
			if(PopupGroup.getInstance().getVisiblePopupCount() > 1){
				return null;
			}
			return KiwiGame.uiStage.getWidget(minePopup, WidgetId.MINE_CALLOUT);
		}
		case MINE_ASSET:{
			minePopup = (MineExplorationPopup) PopupGroup.getInstance().findPopUp(WidgetId.MINE_EXPLORATION_POPUP);
			if(null != minePopup){
				mineAssetID = getMineWidgetId();
				return minePopup.findActor(mineAssetID);
			}
			return null;
		}
		case MINE_START :
			// The start widget is the exploration asset's actor, returned only while that actor is
			// attached to a parent.
			List<UserAsset> userAssetList = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.EXPLORATIONASSETS));
			if(userAssetList != null && userAssetList.size() >0){
				for(UserAsset userAsset : userAssetList){
					if(userAsset.getAsset().id.equals("wt_explore_mine")){
						Actor actor = userAsset.associatedActor;
						return (actor.getParent() != null) ? actor : null;
					}
				}
			}
			return null;
		default: return null;
		}
	}
	
	@Override
	protected WidgetId getNextWidgetId() {
		switch (currentWidgetId) {
		case MINE_START:
			// The sequence advances from the start actor only once the mine popup is open; until
			// then it keeps pointing at the start actor.
			if(PopupGroup.getInstance().findPopUp(WidgetId.MINE_EXPLORATION_POPUP) != null){
				return WidgetId.MINE_ASSET;
			}
			return WidgetId.MINE_START;
		case MINE_ASSET:
			return WidgetId.MINE_CALLOUT;
		case MINE_CALLOUT:
			return WidgetId.MINE_CALLOUT;
		case MINE_NEIGHBOR:
			if(KiwiGame.isNeighborVillage){
				return WidgetId.MINE_NEIGHBOR;
			}
			return WidgetId.MINE_START;
		default:
			return super.getNextWidgetId();
		}
	}
	
	@Override
	protected void nextWidgetNotVisible() {
		if(KiwiGame.isNeighborVillage)
			return;
		// Another popup stacked over the mine popup resets the sequence.
		if(PopupGroup.getInstance().getVisiblePopupCount() > 1){
			reset();
		} else {
			minePopup = (MineExplorationPopup) PopupGroup.getInstance().findPopUp(WidgetId.MINE_EXPLORATION_POPUP);
			if(minePopup != null){
				// While the particle emitter shows, the sequence waits instead of moving the
				// pointer.
				if(minePopup.isParticleEmitterShowing()) return;
				Actor callout = KiwiGame.uiStage.getWidget(minePopup, WidgetId.MINE_CALLOUT);
				if (callout != null && Utility.ActorUtils.isVisible(callout)) {
					setCurrentWidget(WidgetId.MINE_CALLOUT);
					return;
				}
				
				setCurrentWidget(WidgetId.MINE_ASSET);
				return;
			} 
			reset();
		}
	}
	
	/**
	 * Draws a random suffix from 0 to 11 until isValidMineActor accepts the widget. For example,
	 * suffix 7 gives MINE_ASSET with suffix "7", and its name is cached. If the cached actor later
	 * becomes invalid, the cache is cleared and a new draw is made.
	 */
	private String  getMineWidgetId(){
		if(mineAssetID == null){
			WidgetId widgetId;
			Actor mineActor;
			Random random;
			
			do {
				random = new Random();
				widgetId = WidgetId.MINE_ASSET.setSuffix(""+random.nextInt(12));
				mineActor = KiwiGame.uiStage.getWidget(minePopup, widgetId);
				
			} while(!minePopup.isValidMineActor(mineActor));
			mineAssetID = widgetId.getName();
		}
		if(minePopup.isValidMineActor(minePopup.findActor(mineAssetID))) {
			return mineAssetID;
		} else {
			mineAssetID = null;
			return getMineWidgetId();
		}
	
	}
	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.MINE_START;
	}
	
	@Override
	protected void updateNarrationContainer(){
		currentDescriptionIndex = 0;
		super.updateNarrationContainer();
	}
}
