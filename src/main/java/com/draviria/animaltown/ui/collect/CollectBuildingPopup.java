/*
 * Shows the reward popup for finishing a quest, or for an asset handed in directly, and offers two
 * ways to claim it: keep it in the inventory or place it on the board. The static showPopup
 * methods build an instance and hand it to GameAreaPopup. Button clicks arrive in click, which
 * stashes the popup and can then delete leftover puzzle pieces, queue the assets for a claim and
 * restart the asset-sale flow. When the quest is a puzzle quest, its placed pieces are kept in
 * list, and deleteAllPuzzleAssets removes them at most once.
 */
package com.draviria.animaltown.ui.collect;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.AssetListPopup;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.CollectableItem;
import com.draviria.animaltown.ui.GameArea;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.PuzzleQuest;
import com.draviria.animaltown.ui.ResourceItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectBuildingPopup extends AssetListPopup implements GameArea{

	/**
	 * Null when the popup is opened without a quest; then the extra reward rows are skipped and
	 * getExtraParams leaves out sub_type.
	 */
	protected Quest quest;
	/**
	 * Set once the puzzle pieces have been deleted, so a second button press sends no second
	 * DELETE.
	 */
	boolean deleted = false;
	/**
	 * Placed puzzle pieces; filled only for puzzle quests, otherwise null, and every delete call
	 * checks this first.
	 */
	List<PlaceableActor> list = null;
	
	protected CollectBuildingPopup(WidgetId id, List<Asset> assets, String title, String desc1, String desc2, Quest quest) {
		super(id);
		this.quest = quest;
		if(quest != null && quest.isPuzzleQuest())
			list = PuzzleQuest.getInstance(quest).getAssetPuzzle().getPlaceableActors();
		
		this.assets = assets;		
		initializeBackground();
		// no description for asset sale quest
		initializeLayout(title, desc1, quest!= null && quest.isAssetSaleLastQuest()? "" : desc2);
		// The share buttons route their clicks back to this popup's click through the listener set
		// in addShareButton.
		Container shareButtonContainer = addShareButton(this);
		shareButtonContainer.padBottom(AssetConfig.scale(20));
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean isBuyAction) {
		//Sub category will be asset_id
		//Sub type will be quest_id
		Map<String, String> map = new HashMap<String, String>();
		map.put("popup_source", assets.get(0).id);
		map.put("sub_category", assets.get(0).id);
		if(quest != null)
			map.put("sub_type", quest.id);
		return map;
	}

	@Override
	public void stashPopup() {
		// Calls the superclass stash directly; this skips the overrides below, which go through
		// GameAreaPopup.
		super.stash(true);
	}
	
	@Override
	public void stash() {
		GameAreaPopup.stash(this);
	}
	
	@Override
	public void stash(boolean closeAction) {
		GameAreaPopup.stash(this);
	}
	
	public static void showPopup(WidgetId id, List<Asset> assets, String title, String desc1, String desc2) {
		GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(id, assets, title, desc1, desc2, null));
	}
	
	public static void showPopup(Asset asset, Quest quest) {
		if(asset != null){
			// quest.id is read whenever asset is non-null, so callers must pass a non-null quest.
			ASSeries.logGenericEvent("as_reward", quest.id, null, null, null, null);
			GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(asset, quest));
		}
	}
	
	public static void showPopup(Asset asset, Quest quest, PopupDefinition popupDef) {
		if(asset != null){
			ASSeries.logGenericEvent("as_reward", quest.id, null, null, null, null);
			GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(asset, quest, popupDef));
		}
	}
	
	protected CollectBuildingPopup(Asset asset, Quest quest) {
		// The second text reads "Yipee! You just won a free gift asset" for the last asset-sale
		// quest and "<name> is Ready for Collection" otherwise. For that last quest, desc2 is then
		// replaced by an empty string in the main constructor.
		this(WidgetId.COLLECT_BUILDING_POPUP,
				Arrays.asList(asset),
				quest.subtitle == null ? "" : quest.subtitle,
				quest.isAssetSaleLastQuest() ? "Yipee! You just won a free gift asset" : asset.name + " is Ready for Collection",
				"Complete this quest series to add these buildings to your town!",
				quest
				);
	}
	
	protected CollectBuildingPopup(Asset asset, Quest quest, PopupDefinition popupDef) {
		// The three PopupDefinition fields go, in order, into the title, desc1 and desc2 slots.
		this(WidgetId.COLLECT_BUILDING_POPUP,
			Arrays.asList(asset),
			popupDef.title,
			popupDef.description,
			popupDef.announcerImage,
			quest
		);
	}
	
	//helpers
	public static Container addShareButton(Container container) {
		// Builds a row with two buttons: MOVE_OUT, labelled "To Game Arena", and MOVE_IN, labelled
		// "To Inventory". It adds the row to the given container and returns it so the caller can
		// adjust padding.
		Container socialShareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
		TransformableButton shareTriggerButton = ((TransformableButton) socialShareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT,
				"To Game Arena       ", 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), UiAsset.BUTTON_UP, 0.8f, 0.8f, false).getWidget());
		// Pads the second cell of each button by a scaled 4 units.
		shareTriggerButton.getButton().getCells().get(1).padBottom(AssetConfig.scale(4));
		
		((TransformableButton)socialShareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN,
				"To Inventory       ", 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),
				UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false)
				.getWidget()).getButton().getCells().get(1).padBottom(AssetConfig.scale(4));
		
		// Sets the container as the click listener, so both buttons end up in that container's
		// click with MOVE_OUT or MOVE_IN.
		socialShareContainer.setListener(container);
		container.add(socialShareContainer);
		return socialShareContainer;
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetIdTemp = (WidgetId) widgetId;
		switch (widgetIdTemp) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			if(list != null){
				deleteAllPuzzleAssets();
			}
			// Closing still queues the assets for a claim, as MOVE_OUT does.
			ASSeries.addForClaim(assets);
			AssetSalePlayPopup.checkAndRestart(ASSeries.getInstance(quest));
			break;
		case MOVE_IN:
			// The slot check runs once for each asset.
			for(Asset currentAsset : assets){
				// Add Slot Expansion Popup for inventory buy
				if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 &&
						UserAsset.getInventoryUserAssetList(currentAsset) == null) {
					// Free slots are the "inventorycollectable" count minus occupiedSlotCount. For
					// example, 10 slots with 10 occupied gives 0, so the buy-slot popup opens,
					// unless getInventoryUserAssetList returns non-null for this asset.
					InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
				} else {
					currentAsset.addToInventory();
					setEventPayloadOnClose("inventory");
					stash(true);
					if(list != null)
						deleteAllPuzzleAssets();
					AssetSalePlayPopup.checkAndRestart(ASSeries.getInstance(quest));
				}
			}
			break;
		case MOVE_OUT:
			ASSeries.addForClaim(assets);
			// The popup is not stashed here; goToGameBoard receives it instead.
			onMoveOut(this, ASSeries.getInstance(quest));
			setEventPayloadOnClose("place");
			if(list != null)
				deleteAllPuzzleAssets();
			for(Asset currentAsset : assets){
				// Placement starts after the puzzle pieces are gone, tagged with this popup's
				// widget name as its source.
				currentAsset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
			}
			break;
		}
	}

	public static void onMoveOut(PopUp popUp, ASSeries series) {
		// The series argument is not read in this body.
		AssetSalePlayPopup.checkAndAddBackButton();
		GameAreaPopup.goToGameBoard(popUp);
	}

	
	@Override
	protected void addResource(ScrollPane scrollPane) {
		// ClaimBuildingPopup instances show no quest reward rows, even when they have a quest.
		if(quest == null || this instanceof ClaimBuildingPopup)
			return;
		Map<DbResource.Resource,Integer> resources = new HashMap<DbResource.Resource, Integer>();
		for(QuestSpecialReward itemToBuy : quest.getSpecialRewards()){
			// Only rewards with a positive quantity whose lower-cased type equals DbResource.NAME
			// count. The id is upper-cased into a Resource constant, so "gold" becomes GOLD, and
			// an id with no matching constant makes valueOf throw IllegalArgumentException.
			if(itemToBuy.quantity>0 && StringUtils.toLowerCase(itemToBuy.itemType).equals(DbResource.NAME)){
				resources.put(DbResource.Resource.valueOf(StringUtils.toUpperCase(itemToBuy.itemId)), itemToBuy.quantity);
			}
		}
		
		// With no resource rewards, no ResourceItem row is added.
		if(resources.size()<=0)
			return;
		
		Table itemTable = (Table) itemsMenuScrollPane.getWidget();
		// One ResourceItem shows all the collected resources together. Collectables, by contrast,
		// get one widget per reward.
		ResourceItem resItemWidget = new ResourceItem(resources);
		Container itemContainer = new TransformableContainer(resItemWidget);
		itemTable.add(itemContainer);
	}
	
	@Override
	protected void addCollectable(ScrollPane scrollPane) {
		if(quest == null || this instanceof ClaimBuildingPopup)
			return;
		Table itemTable = (Table) itemsMenuScrollPane.getWidget();
		for(QuestSpecialReward itemToBuy : quest.getSpecialRewards()){
			if(itemToBuy.quantity>0 && StringUtils.toLowerCase(itemToBuy.itemType).equals(Collectable.NAME)){
				Collectable collectable = AssetHelper.getCollectableById(itemToBuy.itemId);
				CollectableItem collItemWidget = new CollectableItem(collectable, itemToBuy.quantity);
				Container itemContainer = new TransformableContainer(collItemWidget);
				itemTable.add(itemContainer);
			}
		}
	}

	protected void deleteAllPuzzleAssets() {
		if(deleted)
			return;
		if(list != null){
			// Each piece is deleted on the server and taken off the stage. deleted is set only
			// when list is non-null, so a call made while list is null can still act later.
			for(PlaceableActor actor : list){
				ServerApi.takeAction(ServerAction.DELETE, actor.userAsset, null, true, null);
				KiwiGame.gameStage.removeActor(actor);
			}
			deleted = true;
		}
	}
	
	
}
