/*
 * Builds the popup that lets a player upgrade a building to its next level. It shows a preview of
 * the next level's art, lists the upgrade rewards, and fills a scrollable panel with one tile per
 * required collectable and resource cost. A composite main button either buys every missing item
 * for their combined skip cost or, once all items are held, starts the upgrade state transition.
 * The tiles in requiredItemList are the shared state behind the price, the button mode and the
 * purchase loop. checkAndToggleMainButton re-derives the button mode from those tiles and applies
 * the minimum-game-level lock last.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.RequiredResourceTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpgradeBuildingPopUp extends PopUp {
    /**
     * Switches between a buy-all price display, an enabled or disabled upgrade label, and a lock
     * message, all decided by checkAndToggleMainButton.
     */
    protected CompositeButton mainButton;
    TextureAssetImage nextLevelImage;
    VerticalContainer imageAndRewards = new VerticalContainer();
    VerticalContainer requiredItemsVC = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
    /**
     * Stays null until showCollectableItemsView fills it, so getTotalValue and the checks that
     * walk it must not run before that.
     */
    protected List<RequiredItemTile> requiredItemList = null;
    UpgradeableActor actor;
    /**
     * May be null; click closes it only when present before starting the upgrade.
     */
    PopUp parentPopup;
    /**
     * Cached once from the asset; both the tile lists and the transition started on confirm use
     * this same state.
     */
    AssetState upgradeState;

    public UpgradeBuildingPopUp(UpgradeableActor actor, CustomSkin skin, PopUp parentPopup) {
        // The widget id gets the actor's name as a suffix, so each building gets its own popup id.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(actor.getName()));
        this.actor = actor;
        this.skin = skin;
        this.parentPopup = parentPopup;
        this.upgradeState = actor.userAsset.getAsset().getUpgradeState();
        initializePopup();
    }

    private void initializePopup() {
        // Title reads as the translated asset name, a dash, the translated level word and the
        // current level.
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + " - " + IntlTranslation.getTranslation(UiText.LEVEL.getText()) + " " + actor.userAsset.getLevel(), (int) AssetConfig.scale(370), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(5));
        // The preview uses the asset's last state tiled for the level one above the current one.
        nextLevelImage = new MarketTextureAssetImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1, actor.userAsset.getUiLevel()));
        nextLevelImage.setY(AssetConfig.scale(133));
        nextLevelImage.setX(AssetConfig.scale(10));
        // The preview is shrunk to fit a 220-unit width and never enlarged; e.g. an image twice
        // that wide gets scale 0.5 on both axes.
        float scale = 1f;
        if (nextLevelImage.getWidth() > AssetConfig.scale(220)) {
            scale = AssetConfig.scale(220) / nextLevelImage.getWidth();
        }

        nextLevelImage.setScaleX(scale);
        nextLevelImage.setScaleY(scale);
        addActor(nextLevelImage);

        List<String> actorSpecificUpgradeRewards = actor.getActorSpecificUpgradeRewards();
        if (null != actorSpecificUpgradeRewards && actorSpecificUpgradeRewards.size() > 0) {
            for (String actorSpecificUpgradeReward : actorSpecificUpgradeRewards) {
                Label labelMaxReached = new Label(actorSpecificUpgradeReward, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
                labelMaxReached.setAlignment(Align.center);
                // Subtracting half the label width centres each label on x = scale(125); a
                // 100-wide label gets padLeft scale(125) - 50.
                imageAndRewards.add(labelMaxReached).left().padLeft(AssetConfig.scale(125) - (int) (labelMaxReached.getWidth() / 2));
            }
        }

        // Rewards are looked up by actor.getLevel(), while the cost list below uses the user
        // asset's level.
        List<AssetStateReward> upgradeRewardList = actor.userAsset.getAsset().getUpgradeState().getAllRewards(actor.getLevel());
        ArrayList<Label> rewardLabels = new ArrayList<Label>();
        for (AssetStateReward assetState : upgradeRewardList) {
            DbResource.Resource resource = assetState.getResource();
            String name = assetState.getResource().getName();
            if (resource == DbResource.Resource.HAPPINESS) {
                // Happiness and XP get fixed display names in place of the resource's own name.
                name = "Happiness";
            } else if (resource == DbResource.Resource.XP) {
                name = "XP";
            }
            // Quantities are formatted with grouping separators, so 12500 shows as "+12,500"
            // followed by the name.
            Label labelMaxReached = new Label("+" + (new DecimalFormat("#,###")).format(assetState.quantity) + " " + name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            if (assetState.getResource() == DbResource.Resource.HAPPINESS) {
                // Happiness is inserted at the front so it always leads the list, XP is dropped,
                // and all other rewards keep their original order.
                rewardLabels.add(0, labelMaxReached);
            } else if (assetState.getResource() == DbResource.Resource.XP) {
                // XP rewards are not listed
            } else {
                rewardLabels.add(labelMaxReached);
            }

        }

        for (Label labelMaxReached : rewardLabels) {
            imageAndRewards.add(labelMaxReached).left().padLeft(AssetConfig.scale(125) - (int) (labelMaxReached.getWidth() / 2));
        }

        // Must run before the main button is built, because the button's price comes from
        // getTotalValue, which walks the list this call creates.
        showCollectableItemsView();

        add(imageAndRewards).left();
        requiredItemsVC.setX(AssetConfig.scale(230));
        requiredItemsVC.setY(AssetConfig.scale(100));
        requiredItemsVC.setWidth(AssetConfig.scale(470));
        requiredItemsVC.setHeight(AssetConfig.scale(250));
        addActor(requiredItemsVC);

        Label.LabelStyle completeAssetButtonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle completeAssetSubButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        mainButton = new CompositeButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, completeAssetButtonLabelStyle, UiAsset.COST_DISPLAY_GOLD,
                completeAssetSubButtonLabelStyle, WidgetId.UPGRADE_CONFIRM_BUTTON,
                WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, getTotalValue() + "", UiText.POPUP_BUY_ALL.getText(), this);

        mainButton.setListener(this);
        TransformableContainer transformableContainer = new TransformableContainer(mainButton);
        add(transformableContainer).right().padRight(AssetConfig.scale(90)).padBottom(AssetConfig.scale(30));
        // Sets the real initial button mode now that every tile exists.
        checkAndToggleMainButton();
    }

    /**
     * Sums getSkipCost over every tile, held or not; tiles costing 30 and 45 give 75, and an empty
     * list gives 0.
     */
    private int getTotalValue() {
        int totalValue = 0;
        for (RequiredItemTile requiredItem : requiredItemList) {
            totalValue += requiredItem.getSkipCost();
        }
        return totalValue;
    }

    /**
     * Checks the "mingamelevel" property first and falls back to "min_game_level"; with neither
     * present the button is left as it is. Only the first matching value is used, parsed as an
     * int.
     */
    private void checkAndLockUpgradeButton() {
        List<AssetProperty> assetProperties;
        assetProperties = AssetProperty.getValue( actor.userAsset.getAsset().id, actor.userAsset.getLevel(), "mingamelevel");
        if (assetProperties == null || assetProperties.size() == 0){
            assetProperties = AssetProperty.getValue( actor.userAsset.getAsset().id, actor.userAsset.getLevel(), "min_game_level");
        }
        if (assetProperties == null || assetProperties.size() == 0) {
            return;
        }
        int minRequiredLevel = Integer.parseInt(assetProperties.get(0).value);
        // When the player's XP level is below the minimum, the button's content is replaced by a
        // lock image and an unlock-at-level message, and the button is disabled.
        if (User.getLevel(DbResource.Resource.XP) < minRequiredLevel) {
            mainButton.clear();
            mainButton.addImage(UiAsset.CRAFT_TAB_LOCK).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(4));
            mainButton.addLabel(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + minRequiredLevel,
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))
                    .padBottom(0).center().expand().padRight(AssetConfig.scale(10));
            mainButton.disable();
        }
    }

    /**
     * Builds a fresh requiredItemList and a scrollable column of tiles. Collectables come first,
     * then resource costs. Each tile is given this popup, the actor and the upgrade source.
     */
    private void showCollectableItemsView() {
        VerticalContainer collectableItemsVC = new VerticalContainer();
        ScrollPane scrollPane = new ScrollPane(collectableItemsVC);
        Collection<AssetStateCollectable> assetStates = upgradeState.getAllCollectables(actor.getLevel());

        int x = (int) AssetConfig.scale(22);
        int y = (int) AssetConfig.scale(150);
        requiredItemList = new ArrayList<RequiredItemTile>();
        for (AssetStateCollectable assetState : assetStates) {
            // Collectables with a zero or negative quantity get no tile, so they count neither
            // toward the price nor toward the checks.
            if (assetState.quantity <= 0) {
                continue;
            }
            RequiredCollectableTile requiredCollectableTitle = new RequiredCollectableTile(assetState, this, this.actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(requiredCollectableTitle);
            requiredCollectableTitle.setX(x);
            requiredCollectableTitle.setY(y);
            y -= AssetConfig.scale(82);
            collectableItemsVC.add(requiredCollectableTitle).padTop(AssetConfig.scale(8)).width(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth()).height(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight());
        }

        Collection<AssetStateCost> resourceCosts = upgradeState.getAllCosts(actor.userAsset.getLevel());

        // Unlike collectables, every cost gets a tile regardless of its quantity.
        for (AssetStateCost assetStateCost : resourceCosts) {

            RequiredResourceTile requiredResourceTile = new RequiredResourceTile(assetStateCost, this, this.actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(requiredResourceTile);
            requiredResourceTile.setX(x);
            requiredResourceTile.setY(y);
            y -= AssetConfig.scale(72);
            collectableItemsVC.add(requiredResourceTile).padTop(AssetConfig.scale(8)).width(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getWidth()).height(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight());
        }

        collectableItemsVC.top().padTop(AssetConfig.scale(32));

        // The scroll pane takes the same 470 by 250 size as requiredItemsVC, so the list scrolls
        // inside the inset panel.
        scrollPane.setWidth(AssetConfig.scale(470));
        scrollPane.setHeight(AssetConfig.scale(250));
        requiredItemsVC.addActor(scrollPane);


    }

    public Container getRequiredItemsVC() {
        return requiredItemsVC;
    }

    /**
     * Does nothing until initializePopup has created the button; afterwards it re-sums skip costs
     * into the button's value label.
     */
    public void updateSkipCostLabel() {
        if (mainButton != null) {
            mainButton.updateValueLabel(getTotalValue() + "");
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }


    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case UPGRADE_CONFIRM_BUTTON:
                // The mode is read from the text of the LABEL_NAME cell, so it depends on
                // checkAndToggleMainButton registering its label under that id.
                Label buttonLabel = (Label) mainButton.getCell(WidgetId.LABEL_NAME).getWidget();
                if (buttonLabel.getText().toString().equals(UiText.POPUP_BUY_ALL.getText())) {
                    // Too little gold opens the resource popup with the full total as the amount,
                    // and nothing is bought.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                        return;
                    }
                    // Only tiles whose held count falls short are purchased; onPurchase runs once
                    // per such tile.
                    for (RequiredItemTile requiredItem : requiredItemList) {
                        if (!requiredItem.isCountSufficient()) {
                            requiredItem.onPurchase();
                        }
                    }
                } else {
                    if (parentPopup != null) {
                        parentPopup.stash();
                    }
                    this.stash();
                    // Both popups are stashed before the transition starts, with the cost taken
                    // from the actor for the cached upgrade state at its current level.
                    actor.checkAndStartSpecifiedStateTransition(upgradeState, actor.getStateCost(upgradeState, actor.getLevel()));
                }
                break;
            default:
                break;
        }
    }

    protected void enableMainButton() {
        mainButton.enable();
    }

    protected void disableMainButton() {
        mainButton.disable();
    }

    /**
     * Fails as soon as any short tile has no positive skip cost, because that item cannot be
     * bought. It passes when nothing is short or the list is empty.
     */
    private boolean canBuyAllItems() {
        for (RequiredItemTile requiredItem : requiredItemList) {

            if (requiredItem.getRequiredQuantity() > requiredItem.getCurrentQuantity()) {
                if (requiredItem.getSkipCost() <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only when no tile needs more than it holds; an empty list counts as complete.
     */
    private boolean isAllRequiredItemsExist() {
        for (RequiredItemTile requiredItem : requiredItemList) {
            if (requiredItem.getRequiredQuantity() > requiredItem.getCurrentQuantity()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkAndToggleMainButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clearChildren();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(0).center().expand().padRight(AssetConfig.scale(12)).padLeft(AssetConfig.scale(12));
            mainButton.enable();
            checkAndLockUpgradeButton();
        } else if (canBuyAllItems()) {
            updateSkipCostLabel();
            checkAndLockUpgradeButton();
        } else {
            mainButton.clearChildren();

            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(AssetConfig.scale(10)).center().expand().padRight(AssetConfig.scale(12)).padLeft(AssetConfig.scale(12));
            mainButton.disable();
            checkAndLockUpgradeButton();
        }
    }
}
