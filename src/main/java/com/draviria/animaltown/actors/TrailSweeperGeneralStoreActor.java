/*
 * Runs a trail-sweeper contract building. A tap opens a contract popup, and choosing a level
 * starts the contract state transition, charging its cost in collectables and resources. Any open
 * trail-sweeper map or selection popup is stashed whenever a contract starts or the contract popup
 * hides. When an upgrade finishes, unlocked maps are added and made visible to map selection. The
 * building can never be sold.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSContractPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class TrailSweeperGeneralStoreActor extends ContractActor {

	public TrailSweeperGeneralStoreActor(String name, TiledAsset asset,
			TiledAsset largeTextureIconAsset, UserAsset userAsset,
			TileActor primaryTile, boolean defaultAnimationFacingLeft) {
		super(name, asset, largeTextureIconAsset, userAsset, primaryTile, defaultAnimationFacingLeft);
	}
	
	@Override
	protected void afterStateTransition(AssetState lastState, AssetState currentState, Map<DbResource.Resource, Integer> rewardsGiven, int levelAtStateStart){
		super.afterStateTransition(lastState, currentState, rewardsGiven, levelAtStateStart);
		// Runs only when the state that just finished was an upgrade, and only after the parent
		// has processed the transition.
		if(lastState.getActivity().isUpgrade()){
			TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
			TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
		}
	}
	
	@Override
	public void tap(float x, float y, int count) {
		super.tap(x, y, count);
		if(canContract()) {
			checkAndAddContractPopUp(this);
		}
	}
	
	@Override
	public void showContractPopUp() {
		// Reuses an existing contract popup from the group if there is one, otherwise builds a
		// trail-sweeper one; either way it is then added.
		PopUp contractPopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
		if(null == contractPopup) {
			contractPopup = new TSContractPopUp(this, 1);
		}
		PopupGroup.getInstance().addPopUp(contractPopup);
	}
	
	@Override
	protected void hideContractPopup(){
		PopUp contractPopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
		if(contractPopup != null) contractPopup.stash();
		removeTSPopupsIfAny();
	}
	
	private void removeTSPopupsIfAny() {
		PopUp tsMapPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
		if(tsMapPopUp!=null) tsMapPopUp.stash();
		PopUp tsPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
		if(tsPopUp!=null) tsPopUp.stash();
	}

	@Override
	public void checkAndStartSpecifiedStateTransition(int level){
		hideContractPopup();
		AssetState state = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		Map<IGameItem, Integer> stateCost = getContractCost(level);
		// The contract level is set before the attempt and reset if the attempt returns false, so
		// a failed start leaves no contract level stored.
		userAsset.setContractLevel(level);
		if(!super.checkAndStartSpecifiedStateTransition(state, stateCost))
			userAsset.resetContractLevel();
	}
	
	@Override
	public boolean checkAndStartSpecifiedStateTransition(AssetState state, Map<IGameItem, Integer> stateCost) {
		removeTSPopupsIfAny();
		
		// if already transitioning, cancel it.
		if(isTransitioning) cancelStateTransition(null);
		
		// Saved so that it can be restored if the preconditions fail below.
		boolean previousCanTransition = canTransition;
		userAsset.moveToSpecifiedState(state);
		canTransition = userAsset.canTransition();
		
		// If the new state cannot transition, the state change is synced with no cost charged, and
		// the call still reports success.
		if (!canTransition){
			syncStateChange(state, null);
			startStateTransitionIfAny();
			return true;
		}
		// The cost is charged only after the preconditions pass. Collectables are deducted one at
		// a time, tagged with this asset's id. Resources are negated and applied in a single
		// update, so a resource cost of 50 becomes -50.
		if(checkPreConditionsAndStartStateTransition(false)) {
			Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
			for(IGameItem item : stateCost.keySet()) {
				if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("asset_id", userAsset.getAsset().id);
						User.reduceCollectableCount((Collectable)item, (int)stateCost.get(item), null, false, params);
					} catch (User.NegativeCountException e) {
						e.printStackTrace();
					}
				}
				else if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
					resources.put(((DbResource)item).getResource(), -stateCost.get(item));
				}
			}
			User.updateResourceCount(resources);
			return true;
		}
		else {
			// Rolls back: the can-transition flag and the asset's state return to their values
			// before the move, and then any pending transition is started again.
			canTransition = previousCanTransition;
			userAsset.moveToSpecifiedState(userAsset.getPreviousState());
			startStateTransitionIfAny();
		}
		return false;
	}
	
	@Override
	public boolean canBeSold(){
		// Selling is refused both here and in the category check below.
		return false;
	}
	
	@Override
	public boolean isSellableCategory() {
		return false;
	}
}
