/*
 * Offers a building earned from an ASSeries quest, to be placed or moved to inventory. It is only
 * built through showPopup, which hands it to GameAreaPopup. Closing passes control back to the
 * series through AssetSalePlayPopup.checkAndRestart. A successful inventory move either leads to
 * the next claim popup or, when none is shown, restarts the series.
 */
package com.draviria.animaltown.ui.collect;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.Arrays;

public class ClaimBuildingPopup extends CollectBuildingPopup {	
	
	boolean deleted = false;
	boolean confirm = false;
	Asset rewardAsset;
	ASSeries asSeries;
	/**
	 * Static and overwritten by each new popup, so it holds the quest of the most recently built
	 * one.
	 */
	public static Quest lastQuest;
	
	private ClaimBuildingPopup(Asset asset, ASSeries asSeries, Quest quest) {
		super(WidgetId.CLAIM_BUILDING_POPUP, Arrays.asList(asset), "Claim your Building", "Building ready for claim ", "Place the building or add it to your inventory", quest);
		this.rewardAsset = asset;
		this.asSeries = asSeries;
		lastQuest = quest;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId actionId = (WidgetId)widgetId;
		switch(actionId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			AssetSalePlayPopup.checkAndRestart(asSeries);
			break;
		case MOVE_IN:
			if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0) && UserAsset.getInventoryUserAssetList(rewardAsset) == null) {
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
				// When the inventory is full, the buy-slot popup opens and this popup stays, with
				// no payload set.
				break;
			}
			rewardAsset.addToInventory();
			setEventPayloadOnClose("inventory");
			stash(true);
			// The claim is removed before the check for another claim popup, and the series
			// restarts only when that check returns false.
			ASSeries.removeFromClaim(assets);
			if(!ASSeries.checkAndShowClaimBuildingPopup(assets.get(0), asSeries, quest))
				AssetSalePlayPopup.checkAndRestart(asSeries);
			break;
		case MOVE_OUT:
			setEventPayloadOnClose("place");
			// onMoveOut runs before placement starts for each asset.
			CollectBuildingPopup.onMoveOut(this, asSeries);
			for(Asset asset: assets){
				asset.startPlacement(WidgetId.CLAIM_BUILDING_POPUP.name());
			}
			break;
		default:
			break;				
		}

	}

	public static void showPopup(Asset asset, ASSeries asSeries, Quest quest) {
		GameAreaPopup.addGameAreaPopup(new ClaimBuildingPopup(asset, asSeries, quest ));
	}
}
