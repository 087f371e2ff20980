/*
 * Displays one collectable that a building or quest needs, comparing the required amount with the
 * user's current count. The price to skip is the shortfall multiplied by the collectable's
 * exchange count. When the purchase goes through, that gold is deducted and the missing amount is
 * credited in a single resource update. Cost maps from several tiles can be merged through
 * addCollectableCost.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;

import java.util.HashMap;
import java.util.Map;

public class RequiredCollectableTile extends RequiredItemTile {
	public RequiredCollectableTile(AssetStateCollectable collectableItem, PopUp parentPopUp, PlaceableActor activeActor, JamPopup.JamPopupSource jamPopupSource) {
		super(parentPopUp, activeActor, jamPopupSource, collectableItem.getCollectableId());
		requiredQuantity = collectableItem.quantity;
		textureAsset = collectableItem.getCollectable().getSpecialItemDooberAsset();
		defaultTextureAsset = collectableItem.getCollectable().getDefaultDooberAsset();
		currentQuantity = User.getCollectableCount(collectableItem.getCollectableId());
		if (requiredQuantity > currentQuantity) {
			// The skip cost is set only when there is a shortfall. For example, needing 5 with 2
			// owned and an exchange count of 10 gives 30.
			skipCost = (requiredQuantity - currentQuantity) * collectableItem.getCollectable().getExchangeCount();
		}		
		backDescription = collectableItem.getCollectable().getDescription();
		frontDescription = collectableItem.getCollectable().getName();
		// Must be assigned before checkAndAddGotoButton, which reads it.
		assetStateCollectable = collectableItem;
		initializeViews();
		checkAndAddGotoButton();
	}
	public AssetStateCollectable assetStateCollectable;
	
	public void checkAndAddGotoButton() {
		// The Go button is added only when the collectable has a source asset. The back view is
		// then invalidated so its layout includes the new button.
		if(Collectable.getCollectableSourceAsset(assetStateCollectable.getCollectableId()) != null) {
			back.addTextButton(UiAsset.COMPLETE_BUILDING_GO_BUTTON, UiAsset.COMPLETE_BUILDING_GO_BUTTON, WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padRight(AssetConfig.scale(90)).padTop(AssetConfig.scale(-20));
			back.invalidate();
		}
	}
	
	@Override
	public void updateResourcesOnPurchase() {
		Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
		// Gold is deducted by the skip cost inside the same difference map that is later passed to
		// the collectable credit and the final resource update.
		newResourceDifferenceMap.put(DbResource.Resource.GOLD, -getSkipCost());
		if (getRequiredQuantity() > getCurrentQuantity()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("collectable_sink_category", jamPopupSource.getName());
			map.put("asset_id", actor.userAsset.getAsset().id);
			// Credits only the shortfall. For example, needing 5 with 2 owned credits 3. The
			// current count is then re-read from the user so the tile matches the stored total.
			User.addCollectableCount(assetStateCollectable.getCollectable(), getRequiredQuantity() - getCurrentQuantity(), newResourceDifferenceMap, map);
			setCurrentQuantity(User.getCollectableCount(assetStateCollectable.getCollectable().id));
		}
		
		// Applies the combined changes, including the gold deduction, after the collectable
		// credit.
		User.updateResourceCount(newResourceDifferenceMap);
	}
	
	@Override
	public void addCollectableCost(Map<Collectable, Integer> collectableCostMap) {
		Collectable collectable = assetStateCollectable.getCollectable();
		if (collectableCostMap.containsKey(collectable)) {
			// Adds to any amount already recorded, so two tiles for the same collectable with
			// existing 3 and required 5 give 8.
			collectableCostMap.put(collectable, collectableCostMap.get(collectable) + getRequiredQuantity());
		} else {
			collectableCostMap.put(collectable, getRequiredQuantity());
		}
	}
	
	public void setCurrentQuantity(int _currentQuantity) {
		this.currentQuantity = _currentQuantity;
	}
	
}
