/*
 * A shop tile for one asset on sale. It shows the asset image, a buy button with the discounted
 * cost, a percentage-off badge and, when the asset has animations, a ribbon. The cost lookup
 * decides the button art. A failure while building the button disables the sale system, logs the
 * market details and rethrows. Tiles whose asset needs a higher XP level get a lock overlay and no
 * click listener. A click runs the happiness and jam checks first, then starts the purchase and
 * closes the sale popups.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class SaleItem extends Container implements IClickListener{
	String TAG = "SALE-ITEM";
	private Asset backedAsset;
	Label levelLabel;
	private VerticalContainer itemContainer;

	public SaleItem(Asset asset) {
		// The widget id gets the asset id as a suffix, so each tile has its own id.
		super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(asset.id));
		backedAsset = asset;

		itemContainer = new VerticalContainer();
		add(itemContainer).expand().fill().center();
		initContents();
	}

	@Override
	public boolean isLocked() {
		// Locked only when minLevel is strictly above the user's XP level. With minLevel 5, a
		// level-4 user is locked out and a level-5 user is not.
		return (backedAsset.minLevel > User.getLevel(DbResource.Resource.XP));
	}

	private void initContents() {

		// Add Asset Image
		TextureAssetImage assetImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		assetImage.setScaleX(0.6f);
		assetImage.setScaleY(0.6f);
		assetImage.setX(AssetConfig.scale(13));
		assetImage.setY(AssetConfig.scale(36));
		itemContainer.addActor(assetImage);


		unsetRequiredAsset(assetImage.getAsset());

		// Add Buy Button
		UiAsset buyButtonAsset;
		// The undiscounted cost only chooses the button art: gold costs get the gold button, and
		// everything else, including a null cost, gets the coin button.
		AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
		if (cost == null) {
			buyButtonAsset = UiAsset.SALE_COIN_BUY_BUTTON;
		} else {
			int costQuantity = cost.quantity;
			if (cost.getResource().equals(DbResource.Resource.GOLD)) {
				buyButtonAsset = UiAsset.SALE_GOLD_BUY_BUTTON;
			} else {
				buyButtonAsset = UiAsset.SALE_COIN_BUY_BUTTON;
			}
		}

		// A null cost makes getCostAfterAnyDiscount throw here. The handler disables the sale
		// system, logs the market version, asset id and cost state, then rethrows, so building the
		// tile still fails.
		try {
			TextButton.TextButtonStyle saleButtonStyle = KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class);
			saleButtonStyle = UiUtility.cloneTextButtonStyle(saleButtonStyle);
			itemContainer.addTextButton(buyButtonAsset, WidgetId.SALE_BUY_BUTTON, cost.getCostAfterAnyDiscount() + "", saleButtonStyle, true).bottom().padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(5)).expandY();
		} catch(NullPointerException exp) {
			SaleSystem.disableSale();
			String debugInfo = "Current Market Version is " + AssetHelper.getMarketVersion().version + "\n";
			debugInfo = debugInfo + "Asset : " + backedAsset.id+ "\n";
			if(cost != null) {
				if(cost.getResource() != null) {
					debugInfo = debugInfo + "Cost is " + cost.getResource().getAbsoluteName()+ ":" + cost.quantity +"\n";
				} else {
					debugInfo = debugInfo + "Cost is undefined as resource is null" +"\n";
				}
			} else {
				debugInfo = debugInfo + "Cost is null" +"\n";
			}
			Log.e(TAG, debugInfo);
			throw exp;
		}

		// The lock overlay and level label are added to the tile itself rather than itemContainer,
		// so they lie over the whole tile.
		if(isLocked()) {
			TextureAssetImage lockedImage = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedImage.setScaleX(0.65f);
			lockedImage.setScaleY(0.48f);
			lockedImage.setY(AssetConfig.scale(4));
			lockedImage.setX(AssetConfig.scale(-3));
			Label.LabelStyle lStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label(UiText.LEVEL.getText() + " " + backedAsset.minLevel, lStyle);
			levelLabel.setX(AssetConfig.scale(35));
			levelLabel.setY(AssetConfig.scale(60));

			addActor(lockedImage);
			addActor(levelLabel);
		}

		//sale icon
		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_14_WHITE, 30);

		saleIconGroup.setX(AssetConfig.scale(13));
		// Puts the badge near the tile's top, letting about three-eighths of the icon's height
		// rise above it, plus 7 scaled units.
		saleIconGroup.setY(getHeight() - UiAsset.SALE_ICON.getHeight()*3/8 + AssetConfig.scale(7));
		addActor(saleIconGroup);

		// Listeners are attached only when unlocked, so a locked tile ignores clicks.
		if(!isLocked()) {
			itemContainer.setListener(this);
			setListener(this);
			addListener(getListener());
		}
		if(backedAsset.hasAnimations()) {
			TextureAssetImage animationRibbonImage = new TextureAssetImage(UiAsset.ANIM_RIBBON);
			animationRibbonImage.setX(AssetConfig.scale(97));
			animationRibbonImage.setY(AssetConfig.scale(85));
			addActor(animationRibbonImage);
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Either of these two checks ends the click when it returns true, before any purchase
		// starts.
		if(ShopItem.checkAndShowEnoughHappiness(backedAsset)) return;

		if(JamPopup.show(backedAsset, null, 0,JamPopup.JamPopupSource.MARKET, "", "")) return;

		// After the purchase starts, the sale popup is removed and the asset's shop category is
		// refreshed. The POPUP_AGG popup is stashed if it is open.
		backedAsset.startPurchase();
		BaseSalePopUp.removeSalePopUp();
		backedAsset.getAssetCategory().checkAndRepopulateShopCategory();

		PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
		if(popUp != null) {
			popUp.stash();
		}
	}
}
