/*
 * Introduces trading with a full-screen popup built from a PopupDefinition, which is looked up by
 * the popup's lowercased name. The translated description is split in two around a picture of the
 * announcer, a gem bowl, crystal buildings and two arrows, and a button opens the market's
 * specials category. The static checkAndShowTradeIntro decides whether to schedule the popup. It
 * skips it if the user already owns any trader generator, either placed or in the inventory.
 * Otherwise it needs the XP level to reach the lowest trader minLevel, enough time since the last
 * showing and a count below the maximum, and it records both time and count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

import java.util.List;

public class TradeIntroPopup extends PopUp {

    /**
     * Set by initializeBackground and read by initItemContainer.
     */
    private PopupDefinition myDef;
    private VerticalContainer itemContainer;

    public TradeIntroPopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        // The order matters: initializeBackground sets myDef and creates itemContainer, and
        // initItemContainer fills both.
        initializeBackground();
        initItemContainer();
    }

    private void initializeBackground() {
        myDef = getPopupDefinition();
        initTitleAndCloseButton(myDef.title, (int)AssetConfig.scale(410), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_CUSTOM_WHITE, false);
        // Only the close button's cell gets the extra scaled top and right padding of 15.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(15));

        itemContainer = new VerticalContainer(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centers the container horizontally, then centers it vertically and lifts it by a scaled
        // 10. For example, a popup 800 wide with a container 700 wide gives x = 50.
        itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
        itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2 + AssetConfig.scale(10));
        addActor(itemContainer);

        // The go-to-shop button is anchored to the bottom of the popup's table, with a scaled 23
        // of bottom padding.
        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(23));

    }

    private void initItemContainer() {
        // The translated description must split into at least two parts: part 0 goes above the
        // picture and part 1 below it.
        String[] strings = IntlTranslation.getTranslation(myDef.description).split(Config.C_SEPERATOR);
        IntlLabel topLabel = new  IntlLabel(strings[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        // bottom aligned, centered
        topLabel.setAlignment(Align.bottom, Align.center);
        topLabel.setWrap(true);
        // The negative right padding lets the wide top label reach 10 scaled units past its cell.
        itemContainer.add(topLabel).top().padTop(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(750)).padRight(AssetConfig.scale(-10));

        // Only the first separated entry of announcerImage is used, and it is looked up under
        // "generators/".
        String imagePath = "generators/" + myDef.announcerImage.split(Config.C_SEPERATOR)[0];

        TextureAssetImage animalManImage = new MarketTextureAssetImage(TextureAsset.get(imagePath, false));
        animalManImage.setX(AssetConfig.scale(2));
        animalManImage.setY(AssetConfig.scale(-20));
        itemContainer.addActor(animalManImage);

        TextureAssetImage gemBowl = new TextureAssetImage(UiAsset.GEMS_COLLECTION);
        gemBowl.setScaleX(0.85f);
        gemBowl.setScaleY(0.85f);
        gemBowl.setX(AssetConfig.scale(240));
        gemBowl.setY(AssetConfig.scale(63));
        itemContainer.addActor(gemBowl);

        TextureAssetImage building = new TextureAssetImage(UiAsset.CRYSTAL_BUILDINGS);
        // Right-aligns the building with a scaled 6 of margin inside the container.
        building.setX(itemContainer.getWidth() - building.getWidth() - AssetConfig.scale(6));
        building.setY(AssetConfig.scale(60));
        itemContainer.addActor(building);

        TextureAssetImage leftArrowBowl = new TextureAssetImage(UiAsset.QUEST_ARROW);
        leftArrowBowl.setScaleX(0.85f);
        leftArrowBowl.setScaleY(0.85f);
        // Places the arrow just left of the gem bowl, overlapping it by a scaled 23 and raised 50
        // above the bowl's y. With the bowl at scaled 240, x = 240 - arrow width + 23.
        leftArrowBowl.setX(gemBowl.getX() - leftArrowBowl.getWidth() + AssetConfig.scale(23));
        leftArrowBowl.setY(gemBowl.getY() + AssetConfig.scale(50));
        itemContainer.addActor(leftArrowBowl);

        TextureAssetImage rightArrowBowl = new TextureAssetImage(UiAsset.QUEST_ARROW);
        rightArrowBowl.setScaleX(0.85f);
        rightArrowBowl.setScaleY(0.85f);
        // The second arrow ends just left of the building, overlapping it by a scaled 20, at the
        // same height as the first.
        rightArrowBowl.setX(building.getX() - rightArrowBowl.getWidth() + AssetConfig.scale(20));
        rightArrowBowl.setY(leftArrowBowl.getY());
        itemContainer.addActor(rightArrowBowl);

        IntlLabel bottomLabel = new  IntlLabel(strings[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        bottomLabel.setAlignment(Align.bottom, Align.center);
        bottomLabel.setWrap(true);
        // The expanding bottom cell takes the space left in the container, so the second text
        // lands at its bottom.
        itemContainer.add(bottomLabel).bottom().prefWidth(AssetConfig.scale(600)).padBottom(AssetConfig.scale(10)).expand().padLeft(AssetConfig.scale(20));

    }

    private PopupDefinition getPopupDefinition() {
        // Lowercasing the popup name gives the key of its definition.
        return AssetHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:
                stash(true);
                break;

            // The popup is hidden before the market is added to the popup group. The market then
            // opens the category view whose id carries the lowercased SPECIALS name as suffix.
            case GO_TO_SHOP_BUTTON:
                Shop shop = KiwiGame.uiStage.market;
                stash(false);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView((WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))));
                break;
        }
    }

    public static void checkAndShowTradeIntro() {
        // Any placed generator that is a trader asset ends the check without scheduling.
        for(UserAsset asset : UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.GENERATORS))) {
            if(asset.getAsset().isTraderAsset()) {
                return;
            }
        }
        // The same rule applies to assets held in the inventory.
        for(Asset asset : UserAsset.getAllAssetInInventory()) {
            if(asset.isTraderAsset()) {
                return;
            }
        }

        List<Asset> list = AssetHelper.getAllAssetsForCategory(Config.AssetCategoryName.GENERATORS.getName());
        // If no generator is a trader asset, trade_level stays Integer.MAX_VALUE and the level
        // test below can never pass.
        int trade_level = Integer.MAX_VALUE;
        for(Asset asset : list) {
            if(asset.isTraderAsset()){
                if(asset.minLevel < trade_level) {
                    trade_level = asset.minLevel;
                }
            }
        }

        // Missing prefs read as "0", so a first check sees count 0 and time 0. The < test allows
        // MAX showings: with a max of 2, it shows at counts 0 and 1.
        int show_count = Integer.parseInt(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
        // All three must hold: the XP level is at least the lowest trader minLevel, the time since
        // the stored showing is strictly more than the interval, and the count is below the
        // maximum.
        if (User.getLevel(DbResource.Resource.XP) >= trade_level &&
            Utility.getCurrentEpochTime() - Integer.parseInt(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0")) > Config.TRADE_INTRO_POPUP_INTERVAL &&
            show_count < Config.MAX_TRADE_INTRO_POPUP_COUNT) {

            // The popup is scheduled through the popup group rather than shown directly.
            PopupGroup.getInstance().schedulePopup(new TradeIntroPopup(WidgetId.TRADING_INTRO_POPUP));

            // Time and count are recorded when the popup is scheduled, so the next check measures
            // the interval from now.
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (show_count + 1));

        }

    }

}
