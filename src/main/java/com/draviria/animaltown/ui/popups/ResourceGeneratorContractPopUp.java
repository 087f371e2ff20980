/*
 * Shows a full-screen popup with one tile per level of a contract-generating asset, from level 1
 * up to the asset's maximum level. The constructor draws an inset background, the title with a
 * close button, a horizontally scrolling row of ContractItem tiles and an OK button. Each tile
 * reads its costs, duration and rewards for its level from the asset's ZCONTRACT and POSTCONTRACT
 * states. Tiles at or below the user asset's level show reward, name, quantity and cost, while
 * higher ones stay blank but touchable. Tapping a tile either sends the player to the upgrade
 * popup or asks the actor to start that contract.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class ResourceGeneratorContractPopUp extends PopUp {

    /**
     * Actor whose user asset supplies the levels and states; it is also handed to every tile.
     */
    private ContractActor    actor;

    public ResourceGeneratorContractPopUp(ContractActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
        this.actor = actor;
        initializeBackground();
        initTitleAndCloseButton(UiText.EXCHANGE_STUBS.getText(), (int) AssetConfig.scale(396), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_48_CUSTOM_WHITE,
                false);
        initializeContents(actor);
    }

    private void initializeBackground() {
        Container container = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset horizontally, shifted one scaled unit to the left, and places it 88
        // scaled units up from the popup's bottom edge.
        container.setX((getWidth() - container.getWidth()) / 2 - AssetConfig.scale(1));
        container.setY(AssetConfig.scale(88));
        addActor(container);
    }

    private void initializeContents(ContractActor actor) {
        Table itemsMenuTable = new Table();
        ScrollPane itemsMenuScrollPane = new ScrollPane(itemsMenuTable);
        // Horizontal scrolling stays on and vertical scrolling is off, so the tiles form one row.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell itemsMenuTableCell = add(itemsMenuScrollPane).top().expand().left().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(5));
        // The table is filled through the pane's widget, which is the itemsMenuTable created
        // above.
        fillInItemMenuTable(itemsMenuScrollPane, actor);
        // The preferred width fits four tiles plus 40 scaled units, so a fifth tile or more needs
        // horizontal scrolling.
        itemsMenuTableCell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(40));
        itemsMenuTable.align(Align.left);
        addTextButton(UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, UiText.OKAY.getText(), (KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON))).expand()
                .bottom().padBottom(AssetConfig.scale(20));
        // Makes this popup the listener, so the close and OK buttons reach click below.
        setListener(this);
    }

    private void fillInItemMenuTable(ScrollPane itemsMenuScrollPane, ContractActor actor) {
        Table itemsMenuTable = (Table) itemsMenuScrollPane.getWidget();

        int maxLevel = actor.userAsset.getAsset().getMaxLevel();

        // The loop counter doubles as the contract id of each tile; a maxLevel below 1 leaves the
        // table empty.
        for (byte i = 1; i <= maxLevel; i++) {
            // Costs and duration come from the ZCONTRACT state and rewards from the POSTCONTRACT
            // state, each taken for level i.
            AssetState zcontractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            AssetState postContractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
            List<AssetStateCost> costs = zcontractState.getAllCosts((int) i);
            List<AssetStateReward> rewards = postContractState.getAllRewards((int) i);
            int duration = actor.getActivityDuration(zcontractState, (int) i);
            ContractItem contractItem = new ContractItem(i, actor, duration, costs, rewards, this);
            itemsMenuTable.add(contractItem).padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(0));
        }
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
        case CLOSE_BUTTON:
        // Close and OK behave the same way, stashing the popup with false.
        case OKAY_BUTTON: {
            stash(false);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Textures the popup needs before it is shown: the tile, the gold cost and the coin cost
        // images.
        setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * One tile for one contract level, acting as its own click listener; it keeps the popup so it
     * can stash it before opening the upgrade popup.
     */
    private class ContractItem extends VerticalContainer implements IClickListener {
        byte                            contractId;
        private List<AssetStateCost>    costs;
        private List<AssetStateReward>  rewards;
        private int                     activityTime;
        private ResourceGeneratorContractPopUp parent;
        private ContractActor                  actor;

        public ContractItem(byte contractId, ContractActor actor, int activityDuration, List<AssetStateCost> aStateCosts, List<AssetStateReward> rewards,
                ResourceGeneratorContractPopUp parent) {
            super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
            this.contractId = contractId;
            this.costs = aStateCosts;
            this.rewards = rewards;
            this.activityTime = activityDuration;
            this.parent = parent;
            this.actor = actor;
            initialize();
        }

        private void initialize() {
            AssetState zcontractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            // The cost drawn on the tile comes from the actor's collectable cost for this contract
            // id, not from the costs list held by the tile.
            List<AssetStateCollectable> collectableCosts = actor.getCollectableCost(zcontractState, contractId);
            // Only contracts whose id is at most the user asset's level get content; at level 2,
            // tiles 1 and 2 are filled and tile 3 stays empty.
            if (contractId <= actor.userAsset.getLevel()) {

                int rewardQuantity = 0;
                // draw reward icon
                if (rewards.size() > 0) {
                    // Only the first reward is drawn, and its quantity feeds the "X" label below.
                    AssetStateReward rewardAsset = rewards.get(0);
                    rewardQuantity = rewardAsset.quantity;
                    // The icon key is "3-" plus the resource's absolute name, with the "1-" form
                    // given as the second key.
                    TextureAsset resourceIcon = PackedAsset.get("resource", "3-" + rewardAsset.getResource().getAbsoluteName(), "1-" + rewardAsset.getResource().getAbsoluteName());
                    TextureAssetImage icon = new TextureAssetImage(resourceIcon, rewardAsset.getDbResource().getDooberTextureAsset(), true);
                    icon.setX(AssetConfig.scale(7));
                    icon.setY(AssetConfig.scale(110));
                    addActor(icon);
                    resourceIcon.isLoaded();
                } else {
                    // With no rewards, a fixed text takes the icon's place, the name label is
                    // empty and the quantity reads X0.
                    IntlLabel noRewardLabel = new IntlLabel("No Reward\nMentioned\nin CMS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true);
                    noRewardLabel.setX(AssetConfig.scale(7));
                    noRewardLabel.setY(getHeight() / 2 - AssetConfig.scale(20));
                    addActor(noRewardLabel);
                }
                String rewardResourceName = rewards.size() > 0 ? rewards.get(0).getDbResource().getName() : "";
                IntlLabel resourceNameLabel = new IntlLabel(rewardResourceName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true);
                resourceNameLabel.setAlignment(Align.center);
                add(resourceNameLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5));
                // A reward quantity of 20 is shown as "X20".
                add(new IntlLabel("X" + rewardQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN))).padTop(AssetConfig.scale(140)).left().center();
                // draw costs
                UiAsset selectedCostAsset = UiAsset.MOVIE_STUB_COST_DISPLAY;
                int costQuantity = 0;
                // Null or empty collectable costs show a cost of 0.
                if (collectableCosts != null && collectableCosts.size() >0){
                    costQuantity = collectableCosts.get(0).quantity;
                }
                
                // The cost button uses a clone of the skin's shop buy style and is anchored to the
                // bottom right of the tile.
                Cell costButtonCell = addTextButton(selectedCostAsset, WidgetId.SHOP_BUY_BUTTON, "" + costQuantity,
                        UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(AssetConfig.scale(15)).padRight(
                        AssetConfig.scale(10)).expand();
                ((TransformableButton) costButtonCell.getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(30));
            }
            // Touch is enabled for every tile, locked ones included, so tapping a locked tile can
            // lead to the upgrade popup.
            setTouchable(Touchable.enabled);
            setListener(this);
            addListener(getListener());
        }

        @Override
        public void click(IWidgetId widgetType) {

            // The lock check here uses actor.getLevel(), while initialize used the user asset's
            // level; a locked tile stashes this popup and opens the upgrade popup for the same
            // actor.
            if (contractId > actor.getLevel()) {
                parent.stash();
                UpgradeableActor.showUpgradePopUp(actor);
                return;
            }

            // When the contract's preconditions are not all met, the tap is ignored and the popup
            // stays open.
            if (!actor.allPreConditionsCompleted(contractId)) {
                return;
            }
            // Starts the state change for this contract id, leaving the popup open.
            actor.checkAndStartSpecifiedStateTransition(contractId);
        }

        /**
         * Required by IClickListener; tiles do nothing on focus or unfocus.
         */
        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }
    }
}
