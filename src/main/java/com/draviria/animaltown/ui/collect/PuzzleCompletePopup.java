/*
 * Shows the popup that appears when a puzzle is finished. It offers the puzzle's parent asset as
 * the reward, to keep in the inventory or place on the board. It reuses CollectBuildingPopup with
 * no quest, so no resource or collectable rows appear and getExtraParams has no sub_type. The
 * caller supplies the placed puzzle pieces, which are deleted whichever button is pressed. Opening
 * it stashes any open PUZZLE_INCOMPLETE_POPUP.
 */
package com.draviria.animaltown.ui.collect;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.PuzzleConfirmationPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class PuzzleCompletePopup extends CollectBuildingPopup {

	AssetPuzzle puzzle;
	/**
	 * Not read or written in this file.
	 */
	boolean confirm = false;
	Asset rewardAsset;
	
	private PuzzleCompletePopup(AssetPuzzle puzzle, List<PlaceableActor> list){
		super(WidgetId.PUZZLE_COMPLETE_POPUP,
				Arrays.asList(AssetHelper.getAsset(puzzle.parent)),
				"Congratulations", //Title
				"You have crafted ",
				"Place the building or add it to your inventory",
				null
				);
		// Assigned after super returns; with a null quest the superclass leaves list null.
		this.list = list;
		this.puzzle = puzzle;
		rewardAsset = AssetHelper.getAsset(puzzle.parent);
		PopUp popupnow = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP);
		if(popupnow!=null)
			popupnow.stash();
	}			
				
	@Override
	public void stash() {
		GameAreaPopup.stash(this);
	}
			
	@Override
	public void stash(boolean closeAction) {
		GameAreaPopup.stash(this);
	}
	
	public static void showPopup(AssetPuzzle puzzle, List<PlaceableActor> list) {
		GameAreaPopup.addGameAreaPopup(new PuzzleCompletePopup(puzzle, list));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetIdTemp = (WidgetId) widgetId;
		switch (widgetIdTemp) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			deleteAllPuzzleAssets();
			// Closing deletes the pieces but does not stash this popup; it opens a
			// PuzzleConfirmationPopUp that receives this popup.
			PopupGroup.getInstance().addPopUp(new PuzzleConfirmationPopUp(this));
			break;
		case MOVE_IN:
			// if there is no empty inventory slot, show add slot popup, else add asset to inventory
			if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 &&
					UserAsset.getInventoryUserAssetList(rewardAsset) == null) {
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			} else {
				rewardAsset.addToInventory();
				deleteAllPuzzleAssets();
				setEventPayloadOnClose("inventory");
				stash(true);
			}
			// Runs in both branches, even when only the buy-slot popup was shown.
			AssetPuzzle.checkForPuzzle(null);
			break;
		case MOVE_OUT:
			setEventPayloadOnClose("place");
			ASSeries.addForClaim(assets);
			// Pieces are removed before placement starts, and goToGameBoard then leaves the popup
			// last.
			deleteAllPuzzleAssets();
			rewardAsset.startPlacement(WidgetId.PUZZLE_COMPLETE_POPUP.name());
			AssetPuzzle.checkForPuzzle(null);
			GameAreaPopup.goToGameBoard(this);
			break;
		}
	}
}
