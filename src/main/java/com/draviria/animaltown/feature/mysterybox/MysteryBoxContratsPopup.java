/*
 * Shows the result of opening a mystery box ticket and grants the reward while the popup is being
 * built. The constructor runs three steps in order: getDBData resolves the FeatureReward into an
 * Asset or a DbResource.Resource, plus the texts and image. giveRewardsAndSendBiEvents then grants
 * that reward locally and through ServerApi. initializeContent builds the title, inset window,
 * labels, rotating glow with the reward image, leaves and buttons. The layout steps read fields
 * filled by getDBData, and labels, images and leaves all need windowBg from addBackgroundWindow.
 * Clicks reopen the mystery box popup, open the inventory or close.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Constructing an instance grants the reward, so building one again for the same reward pays out
 * again.
 */
public class MysteryBoxContratsPopup extends PopUp {
    VerticalContainer windowBg = null;
    TextureAssetImage glowImage = null;
    TextureAssetImage leavesDecorImage = null;
    float timeSpent = 0;

    /**
     * Filled by getDBData; for a given rewardType at most one of rewardAsset and rewardResource is
     * set, and rewardAssetImage comes from whichever one resolved.
     */
    FeatureReward featureReward = null;
    Asset rewardAsset = null;
    String bottomStr = "";
    String subtitleStr = "";
    DbResource.Resource rewardResource = null;
    int rewardResourceCount = 0;
    TextureAsset rewardAssetImage = null;


    MysteryBoxTicket mysteryBoxTicket;

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public MysteryBoxContratsPopup(MysteryBoxTicket mysteryBoxTicket, FeatureReward featureReward) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.MYSTERY_BOX_CONGRATS_POPUP);
        this.featureReward = featureReward;
        this.mysteryBoxTicket = mysteryBoxTicket;
        // Must run first, because granting and every layout step read the fields it fills.
        getDBData();
        giveRewardsAndSendBiEvents();
        initializeContent();
    }

    void initializeContent() {
        addTitle();
        addBackgroundWindow();
        addLabels();
        initImages();
        addLeaves();
        addButtons();
    }

    void getDBData() {
        subtitleStr = UiText.MYSTERY_BOX_CONGRATS_SUBTITLE.getText().replace("#", mysteryBoxTicket.getShortName());
        // A rewardType other than "asset" or "resource" leaves every reward field unset and
        // bottomStr empty, so nothing is granted.
        if (featureReward.rewardType.equals("asset")) {   //asset name
            rewardAsset = AssetHelper.getAsset(featureReward.reward);
            if (rewardAsset != null) {
                bottomStr = UiText.MYSTERY_BOX_CONGRATS_BOTTOM_ASSET_TEXT.getText().replace("#", rewardAsset.name);
            }
        } else if (featureReward.rewardType.equals("resource")) {
            rewardResource = DbResource.findByResourceId(featureReward.reward);
            rewardResourceCount = featureReward.quantity;
            if (rewardResource != null) {
                // "#" receives the quantity and "?" the plural display name; for a quantity of 5,
                // "#" becomes "5".
                bottomStr = UiText.MYSTERY_BOX_CONGRATS_BOTTOM_RESOURCE_TEXT.getText().replace("#", "" + featureReward.quantity).replace("?", ""
                        + rewardResource.getDisplayCamelPlural());
            }
        }

        // A resource named X loads X_reward.png under MysteryBoxConfig.assetSubfolder, while an
        // asset reward uses its market texture instead.
        if (rewardResource != null) {
            rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName() + "_reward.png", false);
        }
        if (rewardAsset != null)
            rewardAssetImage = rewardAsset.getMarketTextureAsset();

    }

    /**
     * Asset rewards take precedence, and a resource reward with quantity 0 grants nothing and
     * sends no exchange.
     */
    void giveRewardsAndSendBiEvents() {
        if (rewardAsset != null) {
            addRewardAssetToInventory();
        } else if (rewardResource != null) {
            if (rewardResourceCount != 0) {
                AddRewardResources();
            }
        }
    }

    /**
     * Ensures there is at least one inventory slot before an asset is added: the local collectable
     * count goes from 0 to 1 and the server gets a COLLECTABLE_UPDATE with an empty extra map.
     */
    private void addInventorySlotIfZero() {
        int currentSlots = User.getCollectableCount("inventorycollectable");
        if (currentSlots == 0) {
            currentSlots++;
            Map<String, String> map = new HashMap<String, String>();
            User.getCollectables().put("inventorycollectable", currentSlots);
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, currentSlots, null, true, map);
        }
    }

    private void addRewardAssetToInventory() {
        addInventorySlotIfZero();
        // The asset is placed in the inventory in its last state at position 0,0, added locally
        // first and then reported with ADD_SALE_ASSET.
        UserAsset userAsset = new UserAsset(rewardAsset.getLastState(), 0, 0);
        userAsset.setInventoryItem(true);
        userAsset.addUserAssetToInventory();
        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true, null);
    }

    /**
     * Parameters that tag the exchange as a free minigame collect, with the ticket id as its
     * source.
     */
    private Map<String, String> getExtraParamsMap() {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("minigame_id", MysteryBoxConfig.minigame_id);
        extraParams.put("minigame_source", mysteryBoxTicket.getTicketId());

        extraParams.put("category", "minigame");
        extraParams.put("mode", "free");
        extraParams.put("activity_type", "collect");
        return extraParams;
    }

    private void AddRewardResources() {

        // The difference map carries only this reward's quantity; it is sent as a "collect"
        // exchange and then applied to the local resource counts.
        DbResource.Resource resource = DbResource.findById(featureReward.reward).getResource();
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        resourceMap.put(resource, featureReward.quantity);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "collect", getExtraParamsMap(), true);
        User.updateResourceCount(resourceMap);

    }

    void addTitle() {
        // The close button is placed 20 scaled units in from the popup's right edge.
        int highlightWidth = (int) AssetConfig.scale(375);
        initTitleAndCloseButton(UiText.MYSTERY_BOX_CONGRATS_TITLE.getText(), highlightWidth, (int) (this.getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_40_CUSTOM_WHITE, false, false);
    }

    void addLeaves() {
        leavesDecorImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR);

        windowBg.addActor(leavesDecorImage);
        leavesDecorImage.setPosition(AssetConfig.scale(45), AssetConfig.scale(225));
    }

    void addBackgroundWindow() {
        // A 620 by 280 scaled inset placed at (50, 70); labels, image and buttons are laid out
        // inside it.
        windowBg = new VerticalContainer(new InsetSize((int) AssetConfig.scale(620), (int) AssetConfig.scale(280)), UiAsset.INSET_NINE_PATCH_IMAGE);
        windowBg.setX(AssetConfig.scale(50));
        windowBg.setY(AssetConfig.scale(70));
        addActor(windowBg);
    }

    void addLabels() {
        Label label1 = new Label(subtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Expanding both rows pushes the subtitle to the top of the inset and the reward text to
        // its bottom.
        windowBg.add(label1).expand().top().padTop(AssetConfig.scale(35));

        Label label2;
        // Texts longer than 30 characters use the smaller normal 20 style; a 31-character text
        // gets NORMAL_20_WHITE, while a 30-character one keeps BOLD_22_WHITE.
        if (bottomStr.length() > 30) {
            label2 = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE));
        } else {
            label2 = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
        }
        windowBg.add(label2).expand().bottom().padBottom(AssetConfig.scale(10));
    }

    private void initImages() {
        if (this.glowImage == null) {
            glowImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        }
        Container c = new Container();
        c.add(glowImage);
        // Centring the origin makes the glow spin in place at 30 degrees per half second, which is
        // one full turn every 6 seconds, without end.
        glowImage.setOrigin(glowImage.getWidth() / 2, glowImage.getHeight() / 2);
        RepeatAction r = Actions.forever(Actions.rotateBy(30, .5f));
        glowImage.addAction(r);

        Container imageContainer = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);

        MarketTextureAssetImage itemImage = new MarketTextureAssetImage(rewardAssetImage);
        itemImage.setScale(1.1f);


        // Added to c after the glow, so the reward image draws above it; the -100 offset moves it
        // relative to c's position of (310, 130).
        imageContainer.addActor(itemImage);
        imageContainer.unsetRequiredAsset(itemImage.getAsset());
        imageContainer.setPosition(-AssetConfig.scale(100), -AssetConfig.scale(100));

        c.addActor(imageContainer);
        c.setPosition(AssetConfig.scale(310), AssetConfig.scale(130));
        windowBg.addActor(c);
    }

    private void addButtons() {
        Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON,
                UiText.MYSTERY_BOX_CONGRATS_TRY_AGAIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);

        buttonContainer.setPosition(AssetConfig.scale(360), AssetConfig.scale(40));
        addActor(buttonContainer);

        // Only asset rewards go to the inventory, so only they get a shortcut button to it.
        if (rewardAsset != null) {
            Container inventoryButtonContainer = new Container();
            inventoryButtonContainer.setListener(this);
            inventoryButtonContainer.addButton(UiAsset.MYSTERY_BOX_INVENTORY_BUTTON, WidgetId.MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON);
            inventoryButtonContainer.setPosition(AssetConfig.scale(570), AssetConfig.scale(80));
            windowBg.addActor(inventoryButtonContainer);
        }
    }

    @Override
    public void click(IWidgetId iWidgetId) {
        final WidgetId widgetId = (WidgetId) iWidgetId;
        switch (widgetId) {
            case MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON:
                MysteryBoxPopup.Show();
                this.stash();
                break;
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON:
                KiwiGame.uiStage.initializeInventoryCombined(false);
                this.stash();
                break;
            default:
                break;
        }
        super.click(iWidgetId);
    }
}
