/*
 * Builds one shop tile for a helper that can be bought with axes in the helper axe sale. The
 * constructor stores the asset and applies the level lock. When asked, it also builds the name,
 * image and cost button at once; otherwise lazyInitialize builds them later. Clicking an unlocked
 * tile opens a confirmation popup with this tile as its callback. onConfirm then starts the
 * purchase, closes the sale and aggregated popups and refreshes the shop category. Locked tiles
 * carry an overlay showing the required level and ignore clicks.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class HelperAxeSaleItem extends Container implements IClickListener, LazyLoader, IGenericConfirmationPopup
{
    
    public Asset backedAsset;
    private Label itemName;
    private Container overlayContainer;
    Label levelLabel;
    public String loadedAssetId;
    Label.LabelStyle statsStyle;
    private MarketTextureAssetImage itemImg = null;
    Group saleGroup = null;
    Container bundleExpiryBanner = null;
    
    String TAG = "HELPER-AXE-SALE-ITEM";
    
    /**
     * Inner layout sized to one shop tile. The name, image and buy button go here, while the lock
     * overlay and limited-edition label are added on the tile itself.
     */
    private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
    
    private Container parentContainer;
    
    public HelperAxeSaleItem(Container parent, Asset asset, boolean lazyLoad)
    {
        // The widget id is suffixed with the asset id, so each tile gets its own id.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.HELPER_AXE_SALE_ITEM.setSuffix(asset.id));
        
        add(itemContainer).expand().fill().center();
        parentContainer = parent;
        
        setBackedAsset(asset);
        // The lock is applied before any layout, so a tile whose layout is not built yet still
        // shows its overlay.
        checkAndLockItem();
        
        if (lazyLoad)
        {
            lazyInitialize();
        }
        
        // Limited-edition assets get an extra label at a fixed scaled offset of (10, 240) on the
        // tile. A null list leaves the label off every tile.
        if (GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id))
        {
            IntlLabel limitedEditionLabel = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), true);
            limitedEditionLabel.setX(AssetConfig.scale(10));
            limitedEditionLabel.setY(AssetConfig.scale(240));
            addActor(limitedEditionLabel);
        }
    }
    
    private void setBackedAsset(Asset asset)
    {
        this.backedAsset = asset;
    }
    
    public void lazyInitialize()
    {
        // itemName is set only by initializeLayout, so this guard builds the layout once even if
        // lazyInitialize is called again. The lock is then checked again after the layout exists.
        if (itemName == null)
        {
            initializeLayout();
            checkAndLockItem();
            super.lazyInitialize();
        }
    }
    
    private void checkAndLockItem()
    {
        // The overlay is created once, on the first check that finds the tile locked. Its label
        // starts as level 1 and is overwritten just below with the real minimum level.
        if (overlayContainer == null)
        {
            if (isLocked())
            {
                overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
                overlayContainer.setX(-AssetConfig.scale(2));
                overlayContainer.setY(AssetConfig.scale(5));
                Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
                levelLabel = new Label(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase() + " " + 1, labelStyle);
                overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75f));
            }
        }
        // Example: minLevel 12 with the player at XP level 10 gives a locked tile labelled with
        // the translated level word in upper case, followed by 12.
        if (isLocked())
        {
            levelLabel.setText(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase() + " " + backedAsset.minLevel);
            addActor(overlayContainer);
        }
        else
        {
            for (Actor actor : itemContainer.getChildren())
            {
                if (actor.equals(overlayContainer))
                {
                    removeActor(overlayContainer);
                    overlayContainer = null;
                }
            }
        }
    }
    
    private void initializeLayout()
    {
        itemName = new IntlLabel(IntlTranslation.getTranslation(backedAsset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2f)).padRight(AssetConfig.scale(13f));
        
        itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemImg.setX(AssetConfig.scale(15));
        // Centres the image vertically in the container for a MARKET_ITEM_IMAGE_HEIGHT image, then
        // lifts it by 25 scaled units.
        itemImg.setY((itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2f + AssetConfig.scale(25));
        itemContainer.addActor(itemImg);
        itemContainer.unsetRequiredAsset(itemImg.getAsset());
        
        int cost = backedAsset.getAlternateCost(DbResource.Resource.AXE);
        // A cost of -1 from getAlternateCost picks the coin cost image, and any other value picks
        // the axe cost image. Either way, the button text is the cost as a string.
        UiAsset assetCost = (cost == -1) ? UiAsset.SHOP_COIN_COST : UiAsset.SHOP_AXE_COST;
        itemContainer.addTextButton(assetCost, WidgetId.SHOP_BUY_BUTTON, cost + "", UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(AssetConfig.scale(25f))
                .padRight(AssetConfig.scale(13f));
        
        // Registers this tile as its own listener so that taps reach click().
        setListener(this);
        addListener(getListener());
    }
    
    public void unlockAtNewLevel()
    {
        // Only takes the overlay off the tile, and does nothing while the tile is still locked.
        if (!isLocked())
        {
            if (overlayContainer != null)
            {
                overlayContainer.remove();
            }
        }
    }
    
    public boolean isLocked()
    {
        // The tile stays locked while the asset's minimum level is above the player's XP level;
        // equal levels unlock it.
        return (backedAsset.minLevel > User.getLevel(DbResource.Resource.XP));
    }
    
    @Override
    public void click(IWidgetId inputId)
    {
        // Locked tiles ignore every click, including the confirmation id.
        if(!isLocked())
        {
            // Handles a click that arrives with the confirmation popup id. It does the same
            // purchase, sale popup close and category refresh as onConfirm, but leaves the
            // aggregated popup open.
            if (inputId.equals(WidgetId.CONFIRMATION_POPUP))
            {
                backedAsset.startAlternatePurchase();
                PopUp helperAxeSalePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
                helperAxeSalePopup.stash();
                backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
                return;
            }
            if (Config.DEBUG)
            {
                Gdx.app.debug(getClass().getName(), "Purchasing asset : " + backedAsset);
            }
            // When showHelperAxeSale returns true, that popup takes over and no confirmation is
            // shown.
            if(JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.AXE, backedAsset.getAlternateCost(DbResource.Resource.AXE), JamPopup.JamPopupSource.MARKET, "",""))
            {
                return;
            }
            
            Helper helper = AssetHelper.getHelper(backedAsset.id);
            String messageText = new String(IntlTranslation.getTranslation(UiText.HELPER_AXE_SALE_CONFIRMATION_TEXT.getText()));
            // The text is translated first, and the placeholders are then replaced in the
            // translated text.
            messageText = messageText.replace("helper_name", helper.name);
            // The quantity placed in the message is the same axe cost used for the buy button.
            messageText = messageText.replace("sword_quantity", Integer.toString(backedAsset.getAlternateCost(DbResource.Resource.AXE)));
            // Passing this tile as the callback routes the popup's result to onConfirm or
            // onCancel.
            PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.HELPER_SALE_CONFIRMATION_TITLE.getText(), messageText));
        }
    }
    
    @Override
    public void onConfirm()
    {
        // The purchase starts first, and the category refresh runs only after it, so the refresh
        // sees the state that startAlternatePurchase leaves. Each popup is closed only if it is
        // found.
        backedAsset.startAlternatePurchase();
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
        if (popup != null) 
        {
            popup.stash();
        }
        backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
        // The aggregated popup is closed as well, so confirming leaves neither popup open.
        popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
        if(popup != null)
        {
            popup.stash();
        }
    }
    
    @Override
    public void onCancel()
    {
    }

    @Override
    public void unfocus()
    {
    }
    
    @Override
    public void focus()
    {
    }
    
}
