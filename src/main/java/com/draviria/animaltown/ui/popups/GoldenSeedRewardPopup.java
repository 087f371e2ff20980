/*
 * Builds a popup telling the player they received some quantity of a reward item. It shows a
 * seasonal inset with the item's picture and a caption, plus a close button and a button that
 * leads to the market. The constructor stores the item and quantity, then initializeLayout creates
 * the content container and buttons, and initializeContent fills that container, so the two must
 * run in that order. click handles both buttons: each stashes the popup, and the plant path then
 * adds the market popup and opens its featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class GoldenSeedRewardPopup extends PopUp {
	
	/**
	 * Item and count shown in the caption; both are assigned before the init methods run because
	 * initializeContent reads them.
	 */
	IGameItem rewardItem;
	int rewardQuantity;
	/**
	 * Inset created in initializeLayout and filled in initializeContent; its size and nine-patch
	 * depend on GameParameter.itsChrismasTime.
	 */
	Container content;
	public GoldenSeedRewardPopup(IGameItem item, int quantity, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		rewardItem = item;
		rewardQuantity = quantity;
		initializeLayout();
		initializeContent();
	}
	
	protected void initializeLayout() {
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (this.getHeight() - AssetConfig.scale(70)),
				(int) (this.getWidth()) + (int) AssetConfig.scale(20), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
		// Nudges the close button cell added by initTitleAndCloseButton toward the popup's
		// top-right corner.
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-1)).padRight(AssetConfig.scale(9));
		String assetPath = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";
		Image image = new TextureAssetImage(TextureAsset.get(assetPath, false));
		image.setX(AssetConfig.scale(15));
		image.setY(AssetConfig.scale(15));
		this.addActor(image);

        if(GameParameter.itsChrismasTime)
        {
            content = new Container(InsetSize.GOLEDEN_SEED_SALE_CHRISTMAS,UiAsset.INSET_NINE_PATCH_CHRISTMAS_GREEN);
        }
        else
        {
            content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2,UiAsset.INSET_NINE_PATCH_IMAGE);
        }
		content.setX(AssetConfig.scale(200));
		content.setY(AssetConfig.scale(80));		
		this.addActor(content);
		Cell plantButtonCell = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON,
				UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).right().padRight(AssetConfig.scale(175)).bottom().padBottom(AssetConfig.scale(20));
		// The plant button stays visible but is disabled when SaleSystem reports the golden seed
		// sale is off, so it only leads to the market during the sale.
		if (!SaleSystem.isGoldenSeedSaleOn()) {
			((TransformableButton) plantButtonCell.getWidget()).getButton().setDisabled(true);
		}
	}
	
	protected void initializeContent() {
		LabelStyleName labelStyleName;
		String title;
        if(GameParameter.useChristmasUI)
        {
            labelStyleName = LabelStyleName.BOLD_22_WHITE;
        }
        else
        {
            labelStyleName = LabelStyleName.BOLD_24_WHITE;
        }

		// Replaces the first "XX" in the reward text with the count, a space and the item name;
		// for a quantity of 3 the inserted text is "3 " followed by the name.
		title = UiText.GOLDEN_SEED_REWARD_TEXT.getText().replaceFirst("XX", Integer.toString(rewardQuantity)+" ".concat(rewardItem.getName()));
        Label titleLabel;
        if(GameParameter.itsChrismasTime){
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW));
            // The caption is placed by absolute position rather than as a table cell; the
            // Christmas variant sits 22 scaled units below the inset's top, the default 12.
            titleLabel.setY(content.getHeight() - titleLabel.getHeight() - AssetConfig.scale(22));
        }
        else {
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
            titleLabel.setY(content.getHeight() - titleLabel.getHeight() - AssetConfig.scale(12));
        }
        // Centers the caption horizontally within the inset using the label's own width.
        titleLabel.setX((content.getWidth() - titleLabel.getWidth())/2);
		
		Container itemContainerCell = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		// Only RESOURCE and COLLECTABLE items get a picture; any other type leaves the glow
		// container empty.
		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
			// Resources are drawn with a packed plan image from "resources_shop2" named "plan-"
			// plus the number returned by getPlanId.
			String res = "" + getPlanId(rewardItem.getId());
			UiAsset planUiAsset = new UiAsset(PackedAsset.get("resources_shop2", "plan-" + res, rewardItem.getId()));
			itemContainerCell.add(new TextureAssetImage(planUiAsset)).center().expand();
		}
		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
			itemContainerCell.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
		}
		
		content.add(itemContainerCell).center().expand();
        // The caption is added as a free actor after the glow cell, so it is drawn on top of the
        // table contents.
        content.addActor(titleLabel);
	}
	
	/**
	 * Maps a resource id to a plan image number by case-insensitive comparison against three
	 * resource names; any id that matches none of them gets 9.
	 */
	int getPlanId(String resourceId) {
		if (resourceId.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName())) {
			return 21;
		}
		if (resourceId.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())) {
			return 3;
		}
		if (resourceId.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName())) {
			return 15;
		}
		return 9;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON: {
				stash(false);
				break;
			}

			case PLANT_BUTTON: {
				// setSuffix is called on the shared enum constant rather than a copy, so the
				// featured-category suffix stays on MARKET_CATEGORY_BUTTON for later uses.
				WidgetId marketIWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
				marketIWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
				Shop market = KiwiGame.uiStage.market;
                stash(false);
				PopupGroup.getInstance().addPopUp(market);
				market.openShopView(marketIWidgetId);
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

}
