/*
 * Builds the contract menu for the trail sweeper store, with one tile per level from 1 to the
 * asset's maximum level, placed side by side in the scroll pane's table. Each tile takes its
 * level's costs and duration from the ZCONTRACT state and its rewards from the POSTCONTRACT state,
 * then lays out reward art, name, level, quantity, duration and price buttons. Tiles above the
 * user asset's level get a locked overlay. A click on an unlocked tile starts that level's
 * contract once its preconditions are met. A click on a locked tile stashes this popup and opens
 * the upgrade popup.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

public class TSContractPopUp extends ContractPopUp {

	public TSContractPopUp(TrailSweeperGeneralStoreActor actor, int contractsAvailable) {
		super(actor, contractsAvailable);
	}
	
	@Override
	protected void fillInItemMenuTable(ScrollPane itemsMenuScrollPane, ContractActor actor) {
		// The scroll pane's widget must be a Table. Tiles are added without starting a new row, so
		// they all run horizontally in one row.
		Table table = (Table) itemsMenuScrollPane.getWidget();

		Byte vehicleId;
		
		AssetState aState = null;
		AssetState aStatePostContract = null;

		List<AssetStateCost>aStateCosts;
		List<AssetStateRewardCollectable>rewards;

        int maxLevel = actor.userAsset.getAsset().getMaxLevel();
						
		// Level numbers double as contract ids: with a maximum level of 3, tiles for contracts 1,
		// 2 and 3 are built in that order.
		for(vehicleId=1; vehicleId <= maxLevel ; vehicleId++) { 
			
			// Both states are looked up on every pass although they do not depend on the loop
			// variable. Only the per-level costs, rewards and duration vary.
			aState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			aStatePostContract = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
			aStateCosts = aState.getAllCosts(vehicleId);
			rewards = aStatePostContract.getRewardCollectables(vehicleId);
			
			// Each tile keeps a reference to this popup so a locked tile can stash it before the
			// upgrade popup opens.
			ContractItem item = new ContractItem(vehicleId, actor, actor.getActivityDuration(aState, vehicleId), 
					aStateCosts, rewards, this);
			
			TransformableContainer<ContractItem> container = new TransformableContainer<ContractItem>(item);
			table.add(container).padRight(AssetConfig.scale(5));
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// These are the textures the tiles draw: the tile background and both currency icons used
		// on buy buttons.
		setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());		
	}
	
	/**
	 * One contract tile. initialize lays it out by mixing table cells (name, level, time, buttons)
	 * with absolutely positioned actors (images, quantity, lock overlay), and the tile acts as its
	 * own click listener.
	 */
	private class ContractItem extends VerticalContainer implements IClickListener {
		/**
		 * The contract id equals the level this tile stands for, and it is compared with the asset
		 * levels to decide locking.
		 */
		Byte contractId;
		private List<AssetStateCost> costs;
		private List<AssetStateRewardCollectable> rewards;
		private int activityTime;
		private ContractPopUp parent;
		private ContractActor actor;
		
		
		public ContractItem(Byte contractId, ContractActor actor, int activityDurations, List<AssetStateCost>aStateCosts,
					List<AssetStateRewardCollectable>rewards, ContractPopUp parent) {
			super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
			this.contractId = contractId;
			costs = aStateCosts;
			this.rewards = rewards;
			this.activityTime = activityDurations;
			this.parent = parent;
			this.actor = actor;
			// Enables touch so the tile receives the listener registered at the end of initialize.
			setTouchable(Touchable.enabled);
			initialize();
		}
		
		private void initialize() {
			String productQuantityText = null;
			TextureAsset itemTexture = null;
			
			AssetState aState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			// A non-empty list of collectable costs switches the tile to the layout with a
			// collectable price button, which shifts the reward image and the quantity label.
			List<AssetStateCollectable> vehicleCost = actor.getCollectableCost(aState, contractId);
			boolean isVehicleCost = vehicleCost.size() > 0;
			
			String itemName = null;
			
			int numCostCoinsOrGems = 0;
			
			if (rewards.size()>0)
			{
				// Only the first reward is shown, and its quantity feeds the X label below.
				AssetStateRewardCollectable aStateReward = rewards.get(0);
				
				numCostCoinsOrGems = aStateReward.quantity;
				itemTexture = ((Collectable) aStateReward.getReward()).getSpecialItemDooberAsset();
				TextureAsset itemTextureSmall = ((Collectable) aStateReward.getReward()).getDefaultDooberAsset();
				// Draws the special doober art, with the default doober art as the second texture.
				TextureAssetImage itemTextureImage = new TextureAssetImage(itemTexture, itemTextureSmall, true);
				itemTextureImage.setX(AssetConfig.scale(70));
				if (isVehicleCost) {
					itemTextureImage.setY(AssetConfig.scale(150));
				} else {
					itemTextureImage.setY(AssetConfig.scale(155));
				}
				addActor(itemTextureImage);
				itemName = ((IGameItem)aStateReward.getReward()).getName();
			}
			else
			{
				// With no rewards the quantity stays 0, so the X label below still appears and
				// reads X0.
				Label noReward = new Label(UiText.NO_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_DARK_BROWN));
				noReward.setX(AssetConfig.scale(7));
				noReward.setY(getHeight()/2-AssetConfig.scale(20));
				addActor(noReward);
			}
			
			// Falls back to the generic contract title when no reward supplied a name.
			if (itemName == null) {
				itemName = UiText.TRAIL_SWEEPRE_CONTRACT_ITEM_TITLE.getText();
			}
			
			Label nameTextLabel = new Label(itemName,	KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN));
			nameTextLabel.setAlignment(Align.center);
			add(nameTextLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-15));;
			nameTextLabel.setWrap(true);			
		
			String tileSubText = UiText.LEVEL.getText() + " " + contractId;
			Label subTextLabel = new Label(tileSubText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_DARK_BROWN, true));
			subTextLabel.setWrap(true);
			subTextLabel.setAlignment(Align.center);
			add(subTextLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()- AssetConfig.scale(35)).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-10));;
			
			Label productQuantityLabel = null;
			
			
			
			// A first reward of quantity 12 gives X12, placed at y 130 when there is a collectable
			// cost and at y 90 otherwise.
			productQuantityText = "X" + numCostCoinsOrGems;			
			productQuantityLabel = new Label(productQuantityText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_DARK_BROWN, true));
			productQuantityLabel.setX(AssetConfig.scale(125));
			if (isVehicleCost) {
				productQuantityLabel.setY(AssetConfig.scale(130));
				addActor(productQuantityLabel);
			} else {
				productQuantityLabel.setY(AssetConfig.scale(90));
				addActor(productQuantityLabel);
			}
			
			// activityTime is multiplied by 1000 before formatting, so a duration of 90 is passed
			// as 90000.
			String activityTimeText = Utility.getTimeTextFromDuration(activityTime * 1000, true);
			Label timeLabel = new Label(activityTimeText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN, true));
			
			int numvalues = 0;
			UiAsset costItem = null;
			
			// numvalues first holds the number of costs and is then reused for the first cost's
			// quantity. A value of 0 later means no currency button is shown.
			if (costs!=null) {
				numvalues = costs.size();
			}
			
			if (0 == numvalues) {
				costItem = UiAsset.SHOP_COIN_COST;
			} else {
				numvalues = costs.get(0).quantity;
				// Only a GOLD first cost gets the gold icon; any other resource, or no cost at
				// all, gets the coin icon. For example, a first cost of 25 GOLD gives a gold
				// button labelled 25.
				if (costs.get(0).getResource().equals(DbResource.Resource.GOLD)) {
					costItem = UiAsset.SHOP_GOLD_COST;
				} else {
					costItem = UiAsset.SHOP_COIN_COST;
				}
			}
			
			Cell buyButton = null;
			
			// With a collectable cost, top padding pushes the time label down. The first
			// collectable's quantity and image then appear as a separate price button with its own
			// widget id.
			if (isVehicleCost) {
				add(timeLabel).top().padTop(AssetConfig.scale(110));
				int numVehicleCount = vehicleCost.get(0).quantity;
				Cell productCostButtonRef;
				productCostButtonRef = addTextButton(UiAsset.PRICE_BG, WidgetId.SHOP_BUY_BUTTON2, numVehicleCount + "", 
							UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true);
				((TransformableButton) productCostButtonRef.getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(15));
				
				Collectable vehicleCostCollectable = vehicleCost.get(0).getCollectable();
				String vehicleName = vehicleCostCollectable.id;
				TextureAssetImage itemTextureImage = new TextureAssetImage(vehicleCostCollectable.getDooberTextureAsset(),
							vehicleCostCollectable.getDefaultDooberTextureAsset(), true);
				itemTextureImage.setScaleX(.7f);
				itemTextureImage.setScaleY(.7f);
				itemTextureImage.setX(AssetConfig.scale(30));
				itemTextureImage.setY(AssetConfig.scale(60));
				addActor(itemTextureImage);
			} else {
				// Without a collectable cost, the time label expands and sits at the tile's
				// bottom.
				add(timeLabel).expand().bottom().padBottom(AssetConfig.scale(5));
			}
			
			
			// A positive currency quantity takes the bottom button. Otherwise that slot goes to
			// the second collectable cost, if there is one.
			if (numvalues > 0) {
				
				buyButton = addTextButton(costItem, WidgetId.SHOP_BUY_BUTTON, numvalues + "",
							UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true);
				buyButton.bottom().padBottom(AssetConfig.scale(10));
				((TransformableButton) buyButton.getWidget()).getCells().get(0).padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));
			}
			else {
				
				// get(1) throws when there are fewer than two collectable costs, and the catch
				// then leaves the bottom slot empty.
				try {
					int numVehicleCount = vehicleCost.get(1).quantity;				
					
					Collectable vehicleCostCollectable = vehicleCost.get(1).getCollectable();
					String vehicleName = vehicleCostCollectable.id;
					TextureAssetImage itemTextureImage = new TextureAssetImage(vehicleCostCollectable.getDooberTextureAsset(),
							vehicleCostCollectable.getDefaultDooberTextureAsset(), true);
					itemTextureImage.setScaleX(.7f);
					itemTextureImage.setScaleY(.7f);
					itemTextureImage.setX(AssetConfig.scale(30));
					itemTextureImage.setY(AssetConfig.scale(10));
					
					buyButton = addTextButton(UiAsset.PRICE_BG, WidgetId.SHOP_BUY_BUTTON, numVehicleCount + "",
							UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true);
					buyButton.space(AssetConfig.scale(6), 0, 0, 0).bottom().padBottom(AssetConfig.scale(10));
					((TransformableButton) buyButton.getWidget()).getCells().get(0).padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(5));
					
					addActor(itemTextureImage);					
				}
				catch(Exception e) {
					// no second collectable cost to show
				}
			}
			
			// Uses the same test as isLocked: tiles for levels above the user asset's level are
			// covered by the locked tile and an upgrade hint.
			if (contractId > actor.userAsset.getLevel()) {
				TextureAssetImage lockedTile = new TextureAssetImage(UiAsset.GENERATOR_ITEM_TILE_LOCKED);
				lockedTile.setX(AssetConfig.scale(-1));
				lockedTile.setScaleY(1.1f);
				lockedTile.setY(AssetConfig.scale(2));
				addActor(lockedTile);
				
				Label unlockLevelText = new Label(UiText.UPGRADE_TO_UNLOCK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				unlockLevelText.setAlignment(Align.center, Align.center);
				unlockLevelText.setX(AssetConfig.scale(30));
				unlockLevelText.setY(AssetConfig.scale(140));
				addActor(unlockLevelText);
			}
			
			// The tile registers itself as its listener only after all its children exist.
			setListener(this);
			addListener(getListener());
		}
		
		@Override
		public void focus() {
			
		}
	
		@Override
		public void unfocus() {
			
		}
		
		@Override
		public void click(IWidgetId widgetId) {
			// widgetId is not consulted, so the outcome depends only on the tile's level, here
			// read from actor.getLevel(). An unlocked tile whose preconditions are not all met
			// does nothing.
			if (contractId <= actor.getLevel()) {
				// The cast requires the tile's actor to be a TrailSweeperGeneralStoreActor. When
				// the check passes, the state transition for this contract id starts.
				if (actor.allPreConditionsCompleted(contractId)) {
					((TrailSweeperGeneralStoreActor)actor).checkAndStartSpecifiedStateTransition(contractId);
				}
			} else {
				// This popup is stashed before the upgrade popup opens for the same actor.
				parent.stash();
				UpgradeableActor.showUpgradePopUp(actor);
			}
		}
		
		@Override
		public boolean isLocked() {
			// A tile is locked when its level is above the user asset's level; at level 2,
			// contracts 3 and up are locked.
			return contractId > actor.userAsset.getLevel();
		}		
	}
}
