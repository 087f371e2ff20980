/*
 * Shows what a player received as a reward: the quantity and item name put into a reward text, an
 * icon chosen by the item's type on a glow background, and a plant-more button that opens the
 * market on its featured category. The constructor stores the item and quantity, then runs
 * initializeLayout before initializeContent, because the content panel that initializeContent
 * fills and measures is only created in initializeLayout. The plant button is disabled while
 * SaleSystem reports the silver seed sale as off. Clicks on it or on the close button arrive
 * through click.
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
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedRewardPopup extends PopUp {
	
    /**
     * Inset panel created in initializeLayout and filled in initializeContent; it is null until
     * initializeLayout has run.
     */
    Container content;
    IGameItem rewardItem;
    int rewardQuantity;
    
    public SilverSeedRewardPopup(IGameItem _rewardItem,int _rewardQuantity, WidgetId wid) {
		super(UiAsset.BACKGROUND_LARGE, wid);
		rewardItem = _rewardItem;
		rewardQuantity = _rewardQuantity;
		initializeLayout();
        initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	

	
	protected void initializeLayout() {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(70)), (int) getWidth() + (int) AssetConfig.scale(20), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-1)).padRight(AssetConfig.scale(9));
        
        // The announcer image is placed at fixed coordinates with addActor rather than in a table
        // cell, so the popup's layout does not move it.
        Image gamingBoatImage = new TextureAssetImage(UiAsset.GAMING_BOAT_ANNOUNCER);
        gamingBoatImage.setX(AssetConfig.scale(15));
        gamingBoatImage.setY(AssetConfig.scale(15));
        addActor(gamingBoatImage);

        content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_IMAGE);
        content.setX(AssetConfig.scale(200));
        content.setY(AssetConfig.scale(80));
        addActor(content);
        
        Cell<TransformableButton> sellButtonCell = addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE));
        sellButtonCell.right().padRight(AssetConfig.scale(175)).bottom().padBottom(AssetConfig.scale(20));

        // The button stays on screen when the sale is off; only its enabled state changes.
        if(!SaleSystem.isSilverSeedSaleOn())
		{
        	sellButtonCell.getWidget().getButton().setDisabled(true);
		}
	}

	protected void initializeContent() {
		
		// With quantity 5 and item name "Axe", this builds "5 Axe", which replaces the first "XX"
		// in the reward text.
		String replaceText = Integer.toString(this.rewardQuantity)+" ";
		String title = UiText.GOLDEN_SEED_REWARD_TEXT.getText().replaceFirst("XX", replaceText.concat(this.rewardItem.getName()));
		
		final Label level = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Sits 12 scaled units below the panel's top edge and is centred across it. This needs
        // content to already have its size from its inset, and the label is added later with
        // addActor so the panel's table layout leaves it in place.
        level.setY(content.getHeight() - level.getHeight() -AssetConfig.scale(12));
        level.setX((content.getWidth() - level.getWidth()) / 2);
        
       Container imageContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
       
       // Only RESOURCE and COLLECTABLE items get an icon; for any other type the glow container is
       // added empty.
       if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE))
       {
        	String planIdString = getPlanId(rewardItem.getId())+"";
        	// Resource icons come from the "resources_shop2" pack under "plan-" plus the number
        	// from getPlanId, for example "plan-3" for the silver resource.
        	UiAsset uiAsset = new UiAsset(PackedAsset.get("resources_shop2", "plan-"+planIdString, rewardItem.getId()));
        	imageContainer.add(new TextureAssetImage(uiAsset)).center().expand();
       }
       
       if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
       {
    	   imageContainer.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
       }
       
		content.add(imageContainer).center().expand();

		content.addActor(level);
	}

	
	// Maps a resource to the plan number used in its shop icon name.
	int getPlanId(String resourceName){
		// The match ignores case, so an id in any letter case matches the resource's absolute
		// name. An id that matches none of the three falls through to 9.
		if(resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName())){
			return 21;
		}else if(resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())){
			return 3;
		}else if(resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName())){
			return 15;
		}else {
			return 9;
		}
	}
	@Override
	public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {

        case PLANT_BUTTON:
            // setSuffix acts on the enum constant MARKET_CATEGORY_BUTTON itself, a single shared
            // instance, so the featured suffix stays on it for any other code that uses that
            // constant.
            WidgetId buttonWid = WidgetId.MARKET_CATEGORY_BUTTON;
            buttonWid.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
            Shop market = KiwiGame.uiStage.market;
            // This popup is stashed first, then the market is added to the popup group, and only
            // then is openShopView called with the suffixed category button.
            stash(false);
            PopupGroup.getInstance().addPopUp(market);
            market.openShopView(buttonWid);
            break;

        case CLOSE_BUTTON:
            stash(false);
            break;
		}
	}
	
}
