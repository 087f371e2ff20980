/*
 * Placeable actor with levels. When an upgrade activity finishes, the user asset's level goes up
 * by one. Whether a next level exists is read from asset properties and cached; the cache also
 * feeds isNextLevelMatured and is cleared after each upgrade, so the next lookup reads the new
 * level. The upgrade icon is shown or hidden according to isUpgradable, and it is drawn with the
 * activity status outside edit mode. A static helper opens the upgrade popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

/*
 * This class defines an upgrader actor which is an actor capable of upgrading.
 * Finishing an upgrade activity raises the actor's level; the next level exists only if a
 * minimum game level is configured for it.
 */

public class UpgradeableActor extends PlaceableActor {
	public UpgradeableActor(String idStr, TiledAsset asset, TiledAsset largeTextureIconAsset, UserAsset userAsset, TileActor primaryTile, boolean defaultAnimationFacingLeft) {
		super(idStr, asset, largeTextureIconAsset, userAsset, primaryTile, defaultAnimationFacingLeft);
	}
	
	@Override
	public void startStateTransition(	Map<DbResource.Resource, Integer> stateTransitionCost) {
		// When the asset is idle in the upgrade activity's state, the current state is synced
		// before the transition starts.
		if (!userAsset.isInTransition() && AssetHelper.getActivity(Config.ActivityName.UPGRADE.getName()).equals(userAsset.getState().getActivity()) ) {
			syncStateChange(userAsset.getState(), null);
		}
		super.startStateTransition(stateTransitionCost);
	}
	
	@Override
	protected void afterStateTransition(AssetState lastState,
			AssetState currentState,
			Map<DbResource.Resource, Integer> rewardsGiven, int dummyOldLevel) {
		// The level is read before the increment and passed up as the start level, replacing the
		// caller's value: upgrading from level 2 passes 2 while the asset becomes level 3.
		int levelAtStateStart = getLevel();
		
		if(null != lastState.getActivity() && lastState.getActivity().isUpgrade()){
			userAsset.setLevel(userAsset.getLevel()+1);
			 resetNextMatureLevelForUpgrade();
		}
		super.afterStateTransition(lastState, currentState, rewardsGiven, levelAtStateStart);
	}
	
	/**
	 * Cache: -1 means not yet looked up, 0 means there is no next level, and a positive value is
	 * the minimum XP level for the next level.
	 */
	private int minXpLevelForNextLevelUp = -1;
	
	public boolean	isNextLevelMatured() {
		// Returns true for any XP level while the cache is -1 or 0; isNextLevelExist is what fills
		// the cache.
		return minXpLevelForNextLevelUp <=  User.getLevel(DbResource.Resource.XP);
	}
	
	public void resetNextMatureLevelForUpgrade() {
		minXpLevelForNextLevelUp = -1;
	}

	public boolean isNextLevelExist(){	
		if (minXpLevelForNextLevelUp > 0) {
			return true;
		}
		else if (minXpLevelForNextLevelUp == 0) {
			return false;
		}
		
		String assetId = userAsset.getAsset().id;
		int nextLevel = this.getLevel() + 1;
		// Looks up mingamelevel for the current level plus 1, falling back to min_game_level, and
		// parses only the first entry's value.
		List<AssetProperty> maturingLevels = AssetProperty.getValue(assetId, nextLevel, "mingamelevel");
		if(null == maturingLevels || maturingLevels.size() == 0){
			maturingLevels = AssetProperty.getValue(assetId, nextLevel, "min_game_level");
			if (null == maturingLevels || maturingLevels.size() == 0) {
				minXpLevelForNextLevelUp = 0;
				return false;
			}
		}
		// A stored value of 0 would read as no next level on later calls, and a non-numeric value
		// throws NumberFormatException.
		minXpLevelForNextLevelUp = Integer.parseInt(maturingLevels.get(0).value);
		return true;
	}

	
	public int getPreviousLevelActivityDuration(AssetState state){
		// Gives the duration for the state at one level below the current one: level 3 asks for
		// level 2.
		return super.getActivityDuration(state, getLevel() - 1);
	}
	
	public static void showUpgradePopUp(UpgradeableActor placeableAsset2) {
		PopUp upgradePopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);
		if(upgradePopUp == null) {
			upgradePopUp = new UpgradeBuildingPopUp(placeableAsset2, KiwiGame.getSkin(), null);
		}
		upgradePopUp.activate();	
	}

	
	public boolean isUpgradable(boolean checkAutoActivity) {
		if (userAsset == null){
			// user asset which we are to upgrade is not created yet
			return false;
		}
		// When checkAutoActivity is false, only the next-level check applies; when it is true, the
		// current state's activity must also be auto.
		return ((checkAutoActivity==false) || userAsset.getState().getActivity().isAuto())  && isNextLevelExist();
	}
	
	
	
	public Container upgradeButton;
	
	public void checkAndAddUpgradeIcon() {
		if(isUpgradable(true)) {
			if(upgradeButton == null) {
				upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
				upgradeButton.setRequiredAsset(getAsset());
				upgradeButton.setListener(this);
				upgradeButton.addListener(upgradeButton.getListener());
			}
			// The button is right-aligned against the actor, less a quarter of its own width, and
			// centred vertically: an actor width of 100 and a button width of 40 give an x offset
			// of 50.
			upgradeButton.setX(getX() + (getWidth() - upgradeButton.getWidth()) - upgradeButton.getWidth()/4);
			upgradeButton.setY(getY() + (getHeight() - upgradeButton.getHeight()) / 2);
			upgradeButton.activate();
		}
		else {
			deactiveUpgradeIcon();
		}
	}
	
	public void deactiveUpgradeIcon(){
		if(upgradeButton != null) {
			upgradeButton.deactivate();
		}
	}
	
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		super.drawActivityStatus(batch, parentAlpha);
		// Drawn after the parent's status, and only when the button exists, is visible and edit
		// mode is off.
		if(upgradeButton!=null && upgradeButton.isVisible() && !KiwiGame.gameStage.editMode)
			upgradeButton.draw(batch, parentAlpha);
	}
}
