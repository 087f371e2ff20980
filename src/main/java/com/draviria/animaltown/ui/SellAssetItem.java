/*
 * Builds a market tile for one SellAsset entry: the asset's name, its market icon, and a cost
 * button whose background depends on whether the price is in gold. A tap runs its checks in order.
 * First, JamPopup may take over. Next, a full inventory with no existing entry for this asset
 * opens the slot purchase popup. Otherwise, a new inventory user asset is created and the purchase
 * is sent to the server with the asset's undiscounted cost. Finally, the entry's count is
 * decremented, and the tile is deactivated once the count reaches zero.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class SellAssetItem extends VerticalContainer {
	public static String SELL = "sell";
	public Asset backedAsset;
	Cell<TransformableButton> costButton;
	/**
	 * The undiscounted price quantity and its resource, both taken from
	 * ShopItem.getAssetCostWithoutDiscount; click reuses them when building the server change set.
	 */
	int assetCost;
	DbResource.Resource res;
	ScrollPane parent;
	SellAsset sellAsset;

	public SellAssetItem(SellAsset sellAsset, ScrollPane parent) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.SHOP_ITEM.setSuffix(sellAsset.assetId));
		this.parent = parent;
		this.sellAsset = sellAsset;
		backedAsset = AssetHelper.getAsset(sellAsset.assetId);
		initializeLayout();
	}
	
	private void initializeLayout() {
		IntlLabel descriptionLabel = new IntlLabel("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
		descriptionLabel.setText(backedAsset.name, true, false);
		add(descriptionLabel).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

		MarketTextureAssetImage icon = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		icon.setX(AssetConfig.scale(15));
		// The icon is centred on the tile's current height and then lowered by 40 scaled units, so
		// it relies on the height the superclass constructor has already set.
		icon.setY((this.getHeight()-AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2f+
				AssetConfig.scale(-40));
		this.addActor(icon);
		
		unsetRequiredAsset(icon.getAsset());
		
		AssetCost  cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
		res = cost.getResource();
		assetCost = cost.quantity;
		
		UiAsset costBg;
		// A gold price uses the gold cost background; every other resource uses the coin one.
		if(res.equals(DbResource.Resource.GOLD))
			costBg = UiAsset.SHOP_GOLD_COST;
		else
			costBg = UiAsset.SHOP_COIN_COST;
		
		costButton = this.addTextButton(costBg,
				WidgetId.SHOP_BUY_BUTTON, 0+"", 
				UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON,TextButton.TextButtonStyle.class)), false)
				.padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));
		
		updateTextButton(costButton, costBg, costBg, 0+"");
		
		addListener(getListener());
		setTouchable(Touchable.enabled);
		setListener(this);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// When JamPopup.show returns true, the tap ends here and nothing is bought.
		if(JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "",""))
			return;
		// Free slots are the "inventorycollectable" count minus the occupied slots. With none
		// free, the purchase is blocked only if the inventory has no existing list for this asset
		// (null).
		if(User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 &&
				UserAsset.getInventoryUserAssetList(backedAsset) == null) {
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			return;
		}
		// The inventory item is created locally before the server call, so it is already in
		// pendingUserAssets when the request goes out.
		UserAsset userAsset = addToInventory(backedAsset.getFirstState());
		
		// The change set starts from the user's current resource difference map. The put then
		// replaces any amount already stored under this resource with the asset's cost.
		Map<DbResource.Resource, Integer> changeSet = User.getNewResourceDifferenceMap();
		changeSet.put(res, assetCost);
		ServerApi.buyAssetFromPlayer(userAsset,changeSet);
		
		// Once the entry's count reaches zero or below, the tile is deactivated; SellAssetPopup
		// also skips such entries when it builds tiles.
		sellAsset.count--;
		if(sellAsset.count <= 0)
			this.deactivate();
	}
	
	/*
	 * Add a new item to inventory
	 */
	public UserAsset addToInventory(AssetState assetState) {
		// The new user asset takes the next id from User, is added to the inventory, is flagged as
		// an inventory item, and is queued in pendingUserAssets before being returned.
		long assetId = User.getNextUserAssetOrHelperId();
		UserAsset userAsset = new UserAsset(assetId, assetState, 0,0,false);
		userAsset.addUserAssetToInventory();
		userAsset.setInventoryItem(true);
		UserAsset.pendingUserAssets.add(userAsset);
		return userAsset;
	}
}
