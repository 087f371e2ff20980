/*
 * Drives an animated actor whose exploration produces a separate UserAsset. The produced asset is
 * kept in a field and its id is stored in a long property of the owning asset, which is pushed to
 * the server. That lets getExploredUserAsset rebuild the field lazily after a reload. On a
 * harvest, the explored asset supplies the rewards, or a random mini-game is opened for a treasure
 * chest. Once a harvest state is left, the explored asset is deleted locally and on the server.
 * While idle with nothing explored, taps and transitions open a boat or mine popup chosen by the
 * asset id, and activity status is drawn only after a state check has enabled it.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.ui.popups.BoatExplorationPopup;
import com.draviria.animaltown.ui.popups.LockedMineAssetPopup;
import com.draviria.animaltown.ui.popups.MineExplorationPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class ExplorationActor extends AnimationActor {
	/**
	 * Null until produceAsset succeeds or getExploredUserAsset restores it from the stored id;
	 * removeExploredAsset sets it back to null.
	 */
	private UserAsset explorationUserasset = null;
	/**
	 * Set true by initializeStateTransitions and transistiontoNewState; this class never sets it
	 * back to false.
	 */
	private boolean showActivityStatus = false;

	public ExplorationActor(String name, TiledAsset idleAnimationAsset, TiledAsset activeAnimationAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, idleAnimationAsset, activeAnimationAsset, userAsset, baseTile, flipped);
	}

	/**
	 * The result is stored even when null, so a failed exploration also drops any previously held
	 * explored asset. On success it is registered with UserAsset's explored list, and its id is
	 * persisted and synced through setExploredAsset.
	 */
	public boolean produceAsset() {
		UserAsset producedAsset = ExpansionHandler.afterExploration(userAsset.getAsset());
		this.explorationUserasset = producedAsset;
		if (producedAsset == null) {
			return false;
		}
		UserAsset.addExploredAsset(explorationUserasset);
		setExploredAsset();
		if(Config.DEBUG) {
			EventLogger.GENERAL.debug("Asset produced after exploring:" + userAsset.getAsset().id + " is " + explorationUserasset.getAsset().id);
		}
		return true;
	}
	public UserAsset getExploredUserAsset() {
		// A stored id of 0 means nothing has been explored. A non-zero id is resolved through
		// UserAsset, and on success the same id is written back and the properties are pushed
		// again.
		if (explorationUserasset == null) {
			Long exploredAssetId = userAsset.getLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, 0l);
			if (exploredAssetId != 0) {
				explorationUserasset = UserAsset.getExploredUserAsset(exploredAssetId);
				if (explorationUserasset != null) {
					setExploredAsset();
				}
			}
		}
		return explorationUserasset;
	}

	/**
	 * Requires explorationUserasset to be non-null, since its id is read.
	 */
	private void setExploredAsset() {
		userAsset.setLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, explorationUserasset.id);
		updatePropertiesonServer();
	}
	public void removeExploredAsset() {
		// Checks only the field, not the stored property. The stored id is zeroed and synced
		// before the server DELETE, and only then is the asset dropped from the local list and the
		// callout cleared.
		if (explorationUserasset != null) {
			userAsset.setLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET, 0l);
			updatePropertiesonServer();
			ServerApi.takeAction(ServerAction.DELETE, explorationUserasset, null, true, null);
			UserAsset.removeExploredAsset(explorationUserasset);
			explorationUserasset = null;
			if(activityStatus!=null && activityStatus.calloutContainer!=null){
				activityStatus.calloutContainer.clear();
			}
		}
	}

	@Override
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state, int count) {
		// Only harvest states are special. A non-chest explored asset yields its last state's
		// rewards with a count of 1, ignoring the count argument. A chest opens a mini-game keyed
		// by this asset's id and then falls through to the superclass rewards, as does the case
		// with no explored asset.
		if(state.getActivity().isHarvest()) {
			if(explorationUserasset != null) {
				if (!explorationUserasset.getAsset().isTreasureChestActor()){
					return explorationUserasset.getAsset().getLastState().getRewardCollectables(1);
				}
				else {
					MiniGameManager.showRandomMiniGame(this.userAsset.getAsset().id);
				}
			}
		}
		return super.getCollectableRewards(state, count);
	}
	@Override
	public void transistiontoNewState(AssetState previousState, AssetState newState) {
		Asset asset = userAsset.getAsset();
		// The boat test runs before the mine test, so an id containing both markers gets the boat
		// popup.
		if (isIdleState() && getExploredUserAsset() == null) {
			if( asset != null && asset.id.contains(Config.EXPLORATION_RIVER_BOAT)){
				PopupGroup.getInstance().addPopUp(new BoatExplorationPopup(this));
			}
			else if( asset != null && asset.id.contains(Config.EXPLORATION_MINE)){
				PopupGroup.getInstance().addPopUp(new MineExplorationPopup(this));
			}
		}
		// Leaving a harvest discards the explored asset, so the next exploration starts from
		// nothing.
		if(previousState.getActivity().isHarvest()){
			removeExploredAsset();
		}
		// Reads the user asset's current state rather than the newState argument; a duration above
		// 1 or the states "explore", "ready1" or "idle" enable the status display.
		String currentState = userAsset.getState().state;
		if( getActivityDuration() > 1 || currentState.equals("explore") || currentState.equals("ready1") || currentState.equals("idle")){
			showActivityStatus = true;
		}
	}

	@Override
	protected boolean allPreConditionsCompleted() {
		// Idle with nothing explored shows the exploration popup and blocks, and a locked state
		// shows the locked popup and blocks. Idle with an explored asset and every other state
		// defer to the superclass checks.
		if (isIdleState() && getExploredUserAsset() == null) {
			Asset asset = userAsset.getAsset();
			if( asset != null && asset.id.contains(Config.EXPLORATION_RIVER_BOAT)){
				PopupGroup.getInstance().addPopUp(new BoatExplorationPopup(this));
			}
			else if( asset != null && asset.id.contains(Config.EXPLORATION_MINE)){
				PopupGroup.getInstance().addPopUp(new MineExplorationPopup(this));
			}
			return false;
		}
		else if (isLockState()) {
			PopupGroup.getInstance().addPopUp(new LockedMineAssetPopup(this));
			return false;
		}
		return super.allPreConditionsCompleted();
	}

	private boolean isIdleState() {
		return userAsset.getState().state.equals("idle");
	}
	private boolean isLockState() {
		return userAsset.getState().state.equals("lock");
	}

	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		if(showActivityStatus)
			super.drawActivityStatus(batch, parentAlpha);
	}
	@Override
	public void initializeStateTransitions(){
		// Same status condition as in transistiontoNewState, applied before the superclass sets up
		// transitions.
		String currentState = userAsset.getState().state;
		if( getActivityDuration() > 1 || currentState.equals("explore") || currentState.equals("ready1") || currentState.equals("idle")){
			showActivityStatus = true;
		}
		super.initializeStateTransitions();
	}

	@Override
	public void initializeStateAnimations() {
		super.initializeStateAnimations();
		AssetState currentAssetState = userAsset.getState();
		int currentlevel = getLevel();
		AnimationTextureAssetImage stillAnimation = null;
		// stateAnimations is keyed by level, then by state; if either lookup misses, nothing is
		// loaded.
		if (stateAnimations != null && stateAnimations.get(currentlevel) != null) {
			stillAnimation = stateAnimations.get(currentlevel).get(currentAssetState);
		}

		// Preload the current animation and the next state's asset
		if (stillAnimation != null) {
			stillAnimation.getAsset().load();
			currentAssetState.getNextAssetState().getTiledAsset(currentlevel, getUiLevel()).isLoaded();
		}
	}

	public UserAsset getExplorationUserasset() {
		return explorationUserasset;
	}
	@Override
	public void focus(){
		// Focus is ignored unless the actor sits on a LAND tile.
		if (this.getTileType() == TileActor.TileType.LAND) {
			super.focus();
		}
	}
}
