/*
 * Shows one requirement as a card with two faces: the front has the icon, a short title and either
 * a have/need count with an optional gold skip button or a completion stamp, and the back has a
 * longer description. Subclasses fill in the quantities, textures, descriptions and skip cost,
 * then call initializeViews. Tapping the card runs a squash animation, and the face flips when
 * that animation completes. The skip button either buys the shortfall through onPurchase, whose
 * resource step a subclass supplies, or opens JamPopup when gold is short. After a purchase the
 * parent popup rechecks its main button.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class RequiredItemTile extends ActionGroup implements IClickListener, ActionCompleteListener {
    protected Container front;
    protected Container back;
    protected String frontDescription;
    protected String backDescription;
    protected TextureAssetImage iconImage;
    protected int currentQuantity;
    protected int requiredQuantity;
    protected TextureAsset defaultTextureAsset;
    protected TextureAsset textureAsset;
    protected boolean flipped = false;
    protected Label valueLabel;
    protected PlaceableActor actor;
    /**
     * Gold price for the shortfall; the buy button is built only when this is above 0 and the
     * count is short.
     */
    protected int skipCost;
    /**
     * Right-hand slot holding the count label and buy button, or the completion stamp once the
     * count is met.
     */
    protected VerticalContainer toggleVerticalContainer = new VerticalContainer();
    protected JamPopup.JamPopupSource jamPopupSource;
    protected PopUp parentPopUp;
    private String itemId;
    private static String itemTileName = "itemtile_small.png";
    private static String itemTilePath = "ui/backgrounds/";
    /**
     * Animation currently running on the tile, if any; click reads the tile's actions so taps made
     * mid-flip are ignored.
     */
    protected Action moveAction;

    /**
     * Builds both faces on the same background but fills neither; the caller must set the
     * quantity, texture, description and skip cost fields and then call initializeViews, since the
     * front view branches on them.
     */
    public RequiredItemTile(PopUp parent, PlaceableActor activeActor, JamPopup.JamPopupSource popupSource, String itemId) {
        this.itemId = itemId;
        this.parentPopUp = parent;
        this.actor = activeActor;
        this.jamPopupSource = popupSource;
        front = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
        back = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);

    }

    /**
     * Both faces use this tile as their listener, so a tap on either reaches click with
     * REQUIRED_COLLECTABLE_TILE; only the front is attached at first, and flip swaps the faces
     * later.
     */
    protected void initializeViews() {
        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);

        back.setListener(this);
        front.setListener(this);
        front.addListener(front.getListener());
        back.addListener(back.getListener());

        initializeFrontView(front);

        initializeBackView(back);

        this.addActor(front);

    }

    private void initializeFrontView(Container container) {
        // The icon is added as a free child at a fixed scaled offset, apart from the padded cells
        // that hold the text.
        iconImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
        iconImage.setX(AssetConfig.scale(10));
        iconImage.setY(AssetConfig.scale(30));
        iconImage.setScaleX(0.85f);
        iconImage.setScaleY(0.85f);
        container.addActor(iconImage);

        IntlLabel description = new IntlLabel(frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
        description.setWrap(true);
        description.setAlignment(Align.left, Align.left);
        container.add(description).padBottom(AssetConfig.scale(25)).left().padLeft(AssetConfig.scale(80));

        // Example: owning 3 of 5 with skipCost 12 shows "3/5" above a button priced 12; with
        // skipCost 0 only "3/5" is shown; owning 5 of 5 shows the stamp instead.
        if (!isCountSufficient()) {
            valueLabel = new IntlLabel(currentQuantity + "/" + requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true), false);
            valueLabel.setAlignment(Align.center);
            if (skipCost > 0) {
                toggleVerticalContainer.add(valueLabel).expand().top();

                VerticalButtonView buttonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, skipCost+ "", this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                buttonView.setListener(this);
                buttonView.addListener(buttonView.getListener());
                buttonView.getListener().setReceiveParentEvents(false);
                toggleVerticalContainer.add(new TransformableContainer(buttonView)).padBottom(AssetConfig.scale(28)).padRight(AssetConfig.scale(0));

            } else {
                toggleVerticalContainer.add(valueLabel).center().expand().padBottom(AssetConfig.scale(30)).padRight(AssetConfig.scale(20));
            }


        } else {
            TextureAssetImage stampIcon = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(stampIcon).expand().padBottom(AssetConfig.scale(28)).padRight(AssetConfig.scale(10)).align(Align.right);
        }
        container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(110));
    }

    private void initializeBackView(Container container) {
        // This replaces the reference to the front icon, so after initializeViews iconImage points
        // at the back face's image, which flip moves onto whichever face it shows.
        iconImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
        iconImage.setX(AssetConfig.scale(10));
        iconImage.setY(AssetConfig.scale(30));
        iconImage.setScaleX(0.85f);
        iconImage.setScaleY(0.85f);
        container.addActor(iconImage);

        IntlLabel description = new IntlLabel(backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        description.setWrap(true);
        description.setAlignment(Align.left);
        container.add(description).expand().top().padLeft(AssetConfig.scale(85)).padTop(5.f).left().width(AssetConfig.scale(335)).minWidth(AssetConfig.scale(300));
    }

    /**
     * Swaps which face is a child of the tile and moves iconImage onto it, since addActor detaches
     * an actor from its previous parent. onActionCompleted calls this while the tile is squashed
     * flat, so the swap is not seen.
     */
    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
            front.addActor(iconImage);
        } else {
            removeActor(front);
            addActor(back);
            back.addActor(iconImage);
        }
        flipped = !flipped;
    }

    /**
     * Both faces use the 512 by 90 region at the origin of ui/backgrounds/itemtile_small.png; each
     * call makes a new UiAsset object.
     */
    private UiAsset getItemTile() {
        String imageName = itemTilePath + itemTileName;
        return new UiAsset(imageName, 0, 0, 512, 90, false);
    }


    /**
     * A required quantity of 0 or less always counts as met.
     */
    public boolean isCountSufficient() {
        return currentQuantity >= requiredQuantity;
    }

    /**
     * Replaces the count label and buy button with the stamp after a purchase, using the same
     * layout as a tile that starts complete.
     */
    private void placeCompleteStamp() {
        TextureAssetImage stampIcon = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        toggleVerticalContainer.add(stampIcon).expand().padBottom(AssetConfig.scale(28)).padRight(AssetConfig.scale(10)).align(Align.right);
    }

    /**
     * First half of the flip: over 0.15 s the tile rises by 55 scaled units and its vertical scale
     * drops to 0.01. The tile is passed as the completion listener so onActionCompleted continues
     * the flip. The argument is not read.
     */
    public void animate(String moveAway){
        moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), .15f),Actions.scaleTo(1.f, 0.01f, .15f));
        this.addAction(moveAction, this);
    }

    /**
     * Second half: flips while the tile is flat, then drops back 55 and restores full height;
     * passing a null listener keeps this from starting another flip.
     */
    @Override
    public void onActionCompleted(Action action) {
        flip();
        moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), .15f),Actions.scaleTo(1.f, 1f, .15f));
        this.addAction(moveAction,  null);

    }

    /**
     * Dispatches on the widget id of the tapped face or button.
     */
    @Override
    public void click(IWidgetId widgetId) {
        // widgetId must be a WidgetId, as the cast requires.
        WidgetId pressedWidgetId = (WidgetId) widgetId;
        switch (pressedWidgetId) {
            case REQUIRED_COLLECTABLE_TILE:
                // A tap is ignored while any action runs on the tile, so repeated taps during the
                // 0.3 s flip do not stack.
                moveAction = null;
                if(this.getActions().size > 0){
                    moveAction = this.getActions().first();
                }
                if(moveAction == null){
                    this.animate(this.getName());
                }
                break;
            case GOLD_BUY_BUTTON:
                // With 20 gold and skipCost 12 the purchase goes through; with 10 gold JamPopup
                // opens for the 12 gold needed instead.
                if (User.getResourceCount(DbResource.Resource.GOLD) >= skipCost) {
                    onPurchase();
                } else {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, skipCost, jamPopupSource, "", "");
                }
                break;
            case QUEST_ICON_GO_TO_ASSET:
                // Pans toward a source of itemId, then stashes the parent popup.
                CommonTask.searchAndPanToCollectableSourceAsset(parentPopUp.popupWidgetName(), itemId);
                parentPopUp.stash();
                break;
        }
    }

    @Override
    public void doubleClick(IWidgetId widgetId) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Order matters: the subclass hook must raise currentQuantity first, so updateValue sees the
     * count met and shows the stamp; only then does the parent recheck its main button against the
     * new state.
     */
    public void onPurchase() {
        updateResourcesOnPurchase();
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        parentPopUp.checkAndToggleMainButton();
    }

    /**
     * The increase argument is not read; the display follows currentQuantity, which the caller
     * must already have updated.
     */
    public void updateValue(int increase) {
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else {
            valueLabel.setText(currentQuantity + " / " + requiredQuantity);

        }
    }

    /**
     * Reports 0 once the count is met, even though the stored skipCost stays set.
     */
    public int getSkipCost() {
        if (requiredQuantity <= currentQuantity) return 0;
        return skipCost;
    }

    public Integer getRequiredQuantity() {
        return requiredQuantity;
    }

    public Integer getCurrentQuantity() {
        return currentQuantity;
    }

    /**
     * Empty hook; a subclass applies the purchase to the user's resources and raises
     * currentQuantity here.
     */
    protected void updateResourcesOnPurchase() {
    }

    /**
     * Empty hooks for totalling costs across tiles; a subclass adds its own cost to the given map.
     */
    public void addCollectableCost(Map<Collectable, Integer> collectableCostMap) {
    }

    public void addResourceCost(Map<DbResource.Resource, Integer> resourceCostMap) {

    }
}
