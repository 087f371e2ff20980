/*
 * Builds a full-screen sale pop-up that lists the discounted, level-visible sale assets in a
 * horizontally scrolling inset. The pop-up also has a title, a close button, a go-to-market button
 * and two feathers. The constructor runs in a fixed order: the background step creates the inset
 * container that the item step then fills, so swapping them would leave that container null. A
 * click either closes the pop-up or hands over to the market's featured category, and the end of
 * the timer also closes it. checkandActivate registers the sale with the pop-up aggregator, which
 * later picks the last-chance or general variant by time left.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListener {

    public static String BASE__SALE_POPUP_ID = "base_sale";
    Label titleLabel;
    Container itemContainer;
    PopupDefinition myDef;

    public BaseSalePopUp(WidgetId popUpId, PopupDefinition def) {
        super(UiAsset.BACKGROUND_FULLSCREEN, popUpId);
        // Must be set before initializeBackground, which upper-cases its title for the header.
        myDef = def;
        initializeBackground();
        initItemContainer();
        initSaleItems();
        addFeatherPatch();
    }

    protected void addFeatherPatch() {
        Feather f = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        f.setX(AssetConfig.scale(28));/*feather left*/
        f.setY(AssetConfig.scale(85));
        addActor(f);
        f = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        f.setX(AssetConfig.scale(772));/*feather right*/
        f.setY(AssetConfig.scale(85));
        addActor(f);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeBackground() {
        // Keeps the title label, found by its POPUP_TITLE id, so setTitle can change the text
        // later; calling setTitle before this step would hit a null label.
        titleLabel = (Label) initTitleAndCloseButton(
                myDef.title.toUpperCase(), (int) AssetConfig.scale(395), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_48_CUSTOM_WHITE, false)
                .findActor(POPUP_TITLE);

        itemContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centers the inset by offsetting it by half the leftover width and height.
        itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
        itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2);
        addActor(itemContainer);
        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP))
                .bottom().expandY().padBottom(AssetConfig.scale(25));

    }

    private void initItemContainer() {
    }

    private void initSaleItems() {
        Container itemTableContainer = new Container();
        ScrollPane scrollPane = new ScrollPane(itemTableContainer);
        itemTableContainer.padTop(AssetConfig.scale(12)).align(Align.top).left().padLeft(AssetConfig.scale(20));
        itemContainer.add(scrollPane).prefWidth(AssetConfig.scale(730)).prefHeight(((int) itemContainer.getHeight()) - AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(8));

        {
            // The first flag covers the x axis and the second disables the y axis, so only
            // horizontal scrolling is left for the two-row strip.
            scrollPane.setScrollingDisabled(false, true);

        }
        // count numbers only the tiles actually added, starting at 1, while noOfSaleItems is the
        // size of the whole list, including assets skipped below for having no discount.
        int count = 1;
        List<Asset> saleAssetList = getAllValidSaleAssets();
        int noOfSaleItems = saleAssetList.size();
        for (Asset asset : saleAssetList) {
            if (asset.saleDiscount > 0) {
                SaleItem item = new SaleItem(asset);
                Cell cell = itemTableContainer.add(new TransformableContainer(item));
                cell.padTop(AssetConfig.scale(5));
                cell.padLeft(AssetConfig.scale(8));
                // split the items over two rows
                if ((noOfSaleItems % 2 == 0) && (count == (noOfSaleItems / 2))) {
                    itemTableContainer.row();
                }
                // With an odd total the first row takes the extra item: for 5 items, 5/2+1 is 3,
                // so the rows hold 3 and 2.
                if ((noOfSaleItems % 2 != 0) && count == (noOfSaleItems / 2) + 1) {
                    itemTableContainer.row();
                }

                count++;
            }

        }
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                // Closing also requests the ad for the sale-not-converted placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case GO_TO_SHOP_BUTTON:
                // Opens the market on the featured category, whose button id suffix is the
                // lower-cased enum name, and then stashes the aggregated pop-up if one is present.
                stash(false);
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
                PopUp popupAgg = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
                if (popupAgg != null) {
                    popupAgg.stash();
                }
                break;
        }
    }

    /**
     * Stashes the pop-up registered under SALE_POPUP and does nothing when none is found.
     */
    public static void removeSalePopUp() {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
        if (popUp != null) {
            popUp.stash(false);
        }

    }

    @Override
    protected void setTitle(String title) {
        titleLabel.setText(title);
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {
        stash(false);
    }

    public static List<Asset> getAllValidSaleAssets() {
        // Fetches sale assets up to the player's XP level plus the market visibility offset, then
        // keeps those that Shop.validateAssets returns.
        List<Asset> assets = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        return Shop.validateAssets(assets);
    }

    /**
     * Returns early unless an asset is on sale; otherwise it makes sure the HUD icon exists and
     * queues a control whose show() picks the pop-up variant.
     */
    public static void checkandActivate() {
        if (!SaleSystem.isAnyAssetOnSale()) {
            return;
        }
        if (!KiwiGame.uiStage.IsHUDPresent(WidgetId.BASE_SALE_HUD_ICON)) {
            KiwiGame.uiStage.initializeHudInUIThread(BaseSaleHUDIcon.class);
        }

        PopupAgg.addToPopupAgg(new PopupControlImpl<BaseSalePopUp>(BaseSalePopUp.class, BaseSaleHUDIcon.class, UiAsset.ASSET_HUD.getAsset()) {
            @Override
            public void show() {
                long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
                // less than a day left on the sale
                if (SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - currentTime < 86400L) {
                    LastChanceSalePopUp.addLastChanceSalePopUp(false);
                } else {
                    GeneralSalePopUp.addGeneralSalePopUp(false);
                }
            }
        });

    }

}
