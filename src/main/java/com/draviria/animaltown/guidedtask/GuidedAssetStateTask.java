/*
 * Guides the player until one asset reaches a later state: it points either at a placed actor of
 * that asset that is still in an earlier state, or along the market route (HUD button, category,
 * subcategory, item panel, placement, edit buttons). activate() calls checkForExistingActor, which
 * sets targetActor, isCollectableTask, requiredCollectable and collectableActor. getFirstWidgetId,
 * getWidget and getNextWidgetId then read those fields. When the next widget is hidden,
 * nextWidgetNotVisible checks the shop windows and purchase mode to choose where to point or
 * whether to reset. update counts actors whose state changed and ends once directedPointerMap is
 * empty.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.List;
import java.util.Set;

class GuidedAssetStateTask extends WidgetSequenceTask {
	private Asset asset;
	private AssetState assetState;
	private AssetCategory category;
	private AssetSubCategory subCategory;
	/**
	 * The first placed actor of the asset whose state the required assetState comes after; it
	 * stays null until checkForExistingActor finds one.
	 */
	private PlaceableActor targetActor;
	private PlaceableActor collectableActor;
	private Collectable requiredCollectable;
	/**
	 * True when the target actor's current state lists collectables for its level; this adds the
	 * popup, collectable-actor and doober steps to the route.
	 */
	private boolean isCollectableTask = false;

	/**
	 * The guided task's target is cast to Asset and its action to AssetState, so a task built with
	 * other types throws ClassCastException here.
	 */
	public GuidedAssetStateTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
		
		asset = (Asset) this.guidedTask.getTarget();
		assetState = (AssetState) this.guidedTask.getAction();
		category = asset.getAssetCategory();
		subCategory = asset.assetSubCategory;
	}

	/**
	 * Walks the reward entries that yield the collectable and asks for actors in each reward
	 * state, passing 1, then keeps the first actor found; if none is found, collectableActor keeps
	 * its previous value.
	 */
	private void findCollectableActor(Collectable collectable) {
		List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(collectable);
		for(AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
			List<PlaceableActor> actors = UserAsset.getActors(assetStateRewardCollectable.getState(), 1);
			if(!actors.isEmpty()) {
				collectableActor = actors.get(0);
				break;
			}
		}
	}

	/**
	 * Only the first matching actor is used, and its first collectable becomes the required one;
	 * if no actor matches, every field keeps its previous value.
	 */
	private void checkForExistingActor(){
		List<PlaceableActor> actors = UserAsset.getActors(asset, true);
		for (PlaceableActor actor : actors) {
			if(assetState.isAfter(actor.userAsset.getState())) {
				targetActor = actor;
				List<AssetStateCollectable> collectables = targetActor.userAsset.getState().getAllCollectables(targetActor.userAsset.getLevel());
				isCollectableTask = (null != collectables && !collectables.isEmpty());
				if(isCollectableTask) {
					requiredCollectable = collectables.get(0).getCollectable();
					findCollectableActor(requiredCollectable);
				}
				break;
			}
		}
	}

	@Override
	public boolean activate() {
		// Check if target actor is present.
		checkForExistingActor();
		
		// The actor lookup runs before super.activate(), so targetActor is already set when the
		// base activation continues.
		return super.activate();
	}

	@Override
	public boolean update(int taskQuantity) {
		// Quantities above one are left to the base class; the per-actor countdown below handles
		// only single steps.
		if(taskQuantity > 1) {
			return super.update(taskQuantity);
		}

		Set<Actor> actorsInQuantumSpace = getAllActors();
		
		for(Actor actor : actorsInQuantumSpace) {
			// Each changed actor lowers quantity. From 2 it reaches 1 and the actor is skipped.
			// From 1 it reaches 0, and a stampable asset switches the buttons, points at cancel
			// and returns false without removing the actor; any other asset falls through to
			// remove(actor). At -1 the actor is removed.
			if(hasStateChanged(actor)) {
				quantity -= 1;
				if(quantity != -1) {
					if(quantity != 0) {
						continue;
					}
					if(asset.isStampable()) {
						GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
						GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, true);
						setCurrentWidget(WidgetId.EDIT_CANCEL_BUTTON);
						return false;
					}
				}
				remove(actor);
			}
		}
		
		// With no actors left, the cancel button is toggled on so the player can leave placement.
		if(actorsInQuantumSpace.size() == 0) {
			GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, true);
		}

		// Return true when no more pieces are to be placed.
		return directedPointerMap.isEmpty();
	}

	/**
	 * True only when the stage's context-selected actor belongs to this task's asset; false when
	 * nothing is selected.
	 */
	private boolean targetAssetSelected() {
		if(KiwiGame.gameStage.contextSelectedActor != null) {
			Asset selectedAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
			return asset.equals(selectedAsset);
		}
		return false;
	}
	
	/**
	 * Market widgets and both edit buttons take a TOP pointer; any other widget uses the base
	 * direction.
	 */
	protected com.draviria.core.assets.utils.RelativePosition getPointerDirection() {
		switch(currentWidgetId) {
		case HUD_MARKET_BUTTON:
		case MARKET_CATEGORY_BUTTON:
		case MARKET_SUB_CATEGORY_BUTTON:
		case MARKET_SUB_CATEGORY_BUTTON_INNER:
		case MARKET_ITEM_PANEL:
		case EDIT_CANCEL_BUTTON: 
		case EDIT_CONFIRM_BUTTON:
			return RelativePosition.TOP;
		default:
			return super.getPointerDirection();
		}
	}
	
	/**
	 * The HUD market button is drawn in hudGroup, while shop widgets and the completion popup's
	 * buttons are drawn in popupGroup.
	 */
	protected Group getPointerGroup() {
		switch(currentWidgetId) {
		case HUD_MARKET_BUTTON:
			return GuidedTaskGroup.hudGroup;
		case MARKET_CATEGORY_BUTTON:
		case MARKET_SUB_CATEGORY_BUTTON:
		case MARKET_SUB_CATEGORY_BUTTON_INNER:
		case MARKET_ITEM_PANEL:
		case RETURN_BUTTON:
		case CLOSE_BUTTON:
		case COMPLETE_ASSET_BUTTON:
			return GuidedTaskGroup.popupGroup;
		default:
			return super.getPointerGroup();
		}
	}
	
	/**
	 * Edit buttons and the selected actor are returned only while the task's asset is selected, so
	 * selecting another object makes them null.
	 */
	protected Actor getWidget(WidgetId currentWidgetId) {
		switch(currentWidgetId) {
		case EDIT_CANCEL_BUTTON:
		case EDIT_CONFIRM_BUTTON:
			return targetAssetSelected() ? super.getWidget(currentWidgetId) : null;
		case CLOSE_BUTTON:
		case COMPLETE_ASSET_BUTTON:
			// The close and complete buttons are searched inside the completion popup whose suffix
			// is the target actor's name, so targetActor must be set here.
			Actor popup = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.getName()));
			return (popup != null) ? KiwiGame.uiStage.getWidget((Group)popup, currentWidgetId) : null;
		case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
			return targetActor;
		case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
			return collectableActor;
		case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
		case PURCHASE_MODE_CONTEXT_MENU:
			return targetAssetSelected() ? KiwiGame.gameStage.contextSelectedActor : null;
		default:
			return super.getWidget(currentWidgetId);
		}
	}

	/**
	 * Suffixes pick the exact shop entry: for example, MARKET_CATEGORY_BUTTON leads to
	 * MARKET_SUB_CATEGORY_BUTTON with the subcategory id, then the inner button, then
	 * MARKET_ITEM_PANEL with the asset id.
	 */
	@Override
	protected WidgetId getNextWidgetId() {
		DraggableActor draggableActor = KiwiGame.gameStage.contextSelectedActor;
		if(currentWidgetId == null) return super.getNextWidgetId();
		switch(currentWidgetId) {
		case HUD_MARKET_BUTTON:
			GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
			return WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id);
		case MARKET_CATEGORY_BUTTON:
			// An asset without a subcategory goes straight from its category button to its item
			// panel.
			if(asset.assetSubCategory == null) {
				return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);
			}
			return WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
		case MARKET_SUB_CATEGORY_BUTTON:
			return WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(asset.assetSubCategory.id);
		case MARKET_SUB_CATEGORY_BUTTON_INNER: 
			return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);
		case MARKET_ITEM_PANEL:
			GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
			return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
		// The edit buttons, the close and complete buttons, and a non-collectable game actor
		// return themselves; only nextWidgetNotVisible moves the sequence on from them.
		case EDIT_CANCEL_BUTTON:
			return WidgetId.EDIT_CANCEL_BUTTON;
		case EDIT_CONFIRM_BUTTON:
			return WidgetId.EDIT_CONFIRM_BUTTON;
		case DOOBER:
		case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
			// This needs requiredCollectable, which is set only when checkForExistingActor found a
			// collectable task.
			return WidgetId.DOOBER.setSuffix(requiredCollectable.getName());
		case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
			if(isCollectableTask) {
				return WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.getName());
			}
			return currentWidgetId;
		case CLOSE_BUTTON: 
		case COMPLETE_ASSET_BUTTON:
			return currentWidgetId;
		// The popup leads to the complete button when the state's collectables are sufficient at
		// the actor's current level, and to the close button otherwise.
		case COMPLETE_BUILDING_POPUP:
			int currentLevel = targetActor.userAsset.getLevel();
			if (targetActor.userAsset.getState().areCollectablesSufficient(currentLevel)) {
				return WidgetId.COMPLETE_ASSET_BUTTON;
			}
			else {
				return WidgetId.CLOSE_BUTTON;
			}
		// If the shop is showing the asset's own subcategory, the pointer goes to that subcategory
		// button. If it shows a different subcategory, it stays on the return button. Otherwise it
		// goes to the category button.
		case RETURN_BUTTON:
			Shop shopPopup = (Shop) KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);
			if(shopPopup != null){
				if(shopPopup.selectedSubCategory != null && subCategory != null && subCategory.id.equals(shopPopup.selectedSubCategory.id)){
						return WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
				}
				if(shopPopup.selectedSubCategory != null){
					return WidgetId.RETURN_BUTTON;
				}
			}			
			return WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id);
		case PURCHASE_MODE_CONTEXT_MENU:
		case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
			// A drag that is valid on its current tile moves on to confirm; otherwise the pointer
			// stays on the actor being placed.
			if(draggableActor != null && draggableActor.isDragValidOnCurrentTile){
				GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
				GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CANCEL_BUTTON, false);
				return WidgetId.EDIT_CONFIRM_BUTTON;
			}
			return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
		default:
			return super.getNextWidgetId();
		}
	}

	@Override
	protected void nextWidgetNotVisible() {
		Actor shopPopup = KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);

		if(shopPopup == null) {
			// In purchase mode the sequence resets only when the player has selected an actor of a
			// different asset; otherwise it waits.
			if(KiwiGame.gameStage.purchaseMode) {
				// Check if target wt is selected, since the user may have selected something else.
				if(!targetAssetSelected()) {
					reset();
				}
				return;
			}

			switch(currentWidgetId) {
			case MARKET_CATEGORY_BUTTON:
			case MARKET_SUB_CATEGORY_BUTTON:
			case MARKET_SUB_CATEGORY_BUTTON_INNER:
			case MARKET_ITEM_PANEL:
			case RETURN_BUTTON:
			case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
			case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
				reset();
				return;
			// The cancel button disappearing counts as completion, so the task is added to
			// completedTaskList.
			case EDIT_CANCEL_BUTTON : {
				GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
				GuidedTaskGroup.completedTaskList.add(this);
				return;
			}
			// A missing or hidden target actor triggers a new scan. A visible target then becomes
			// the pointer target; a non-collectable task stops there, and a collectable task
			// continues to the collectable-actor step.
			case EDIT_CONFIRM_BUTTON:
				// check for target wt if not present then reset.
				if((targetActor == null) || !Utility.ActorUtils.isVisible(targetActor)){
					checkForExistingActor();
				}
				if((targetActor != null) && Utility.ActorUtils.isVisible(targetActor)){
					setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
					if(!isCollectableTask) {
						return;
					}
					break;
				}
				reset();
				break;
			// Closing the popup falls through to point at the actor that produces the required
			// collectable.
			case CLOSE_BUTTON:
				break;
			// After completing the asset or collecting a doober, the pointer goes back to the
			// target actor.
			case COMPLETE_ASSET_BUTTON:
			case DOOBER:
				setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
				return;
			default:
				return;
			}
			setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR);

			// We are in shop.
		} else {
			Shop shop  = (Shop) shopPopup;
			Actor categoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_CATEGORY_WINDOW);
			Actor subCategoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_SUB_CATEGORY_WINDOW);

			// The shop popup is first opened.
			if(categoryWindow != null) {
				// An open category window means the shop has just opened, so the pointer goes to
				// the asset's category button.
				setCurrentWidget(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
				return;
			}

			// Category has been selected.
			if(subCategoryWindow != null) {
				// In the right category, an asset with a subcategory points at that subcategory's
				// inner button. A wrong category points at the return button. The right category
				// without a subcategory leaves the pointer unchanged.
				if((asset.assetSubCategory != null) && shop.selectedCategory.id.equals(category.id)) { 
					setCurrentWidget(WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(subCategory.id));
					return;
				}
				else if(!shop.selectedCategory.id.equals(category.id)){
					setCurrentWidget(WidgetId.RETURN_BUTTON);
					return;
				}
			} else if(category.equals(shop.selectedCategory)) {
				// Store has reached the relevant category.
				Actor storeItem = shop.getShopItemWrapper(category.id, asset.id);
				// The item panel is pointed at only when the shop has a wrapper for this category
				// and asset.
				if(storeItem != null) {
					setCurrentWidget(storeItem, WidgetId.MARKET_ITEM_PANEL);
				}
			} else {
				// Wrong category, so reset the widget id.
				setCurrentWidget(WidgetId.RETURN_BUTTON);
			}
		}
	}
	

	@Override
	protected WidgetId getFirstWidgetId() {
		// A visible placed target skips the market route and starts at the game actor.
		return (targetActor != null && Utility.ActorUtils.isVisible(targetActor)) ? WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR : WidgetId.HUD_MARKET_BUTTON;
	}
	
	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor actor){
		GuidedTaskDirectedPointer guidedTaskDirectedPointer = super.attachPointer(actor);
		
		// In edit mode, pointers on the placement actor and both edit buttons are activated as
		// soon as they are attached.
		if(guidedTaskDirectedPointer != null && KiwiGame.gameStage.editMode){
			switch (currentWidgetId) {
			case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
			case EDIT_CANCEL_BUTTON:
			case EDIT_CONFIRM_BUTTON: {
				guidedTaskDirectedPointer.activate();
				break;
			}
			default:
				break;
			}
		}
		return guidedTaskDirectedPointer;
	}
	
	@Override
	protected void updateNarrationContainer(){
		// Description index is chosen by the widget's position in WidgetId.
		switch (currentWidgetId.ordinal()) {
		case 224:{
			currentDescriptionIndex = 3;
			break;
		}
		case 223:
		case 12: {
			currentDescriptionIndex = 2;
			break;
		}
		case 16:
		case 17:
		case 233:{
			currentDescriptionIndex = 1;
			break;
		}
		default:
			currentDescriptionIndex = 0;
			break;
		}
		super.updateNarrationContainer();
	}
}
