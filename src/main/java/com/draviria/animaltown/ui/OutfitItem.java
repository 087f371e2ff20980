/*
 * Shows one outfit asset of a helper as a tile in the outfits popup. If the user's XP level is
 * below the asset's minLevel, an overlay shows the required level. Otherwise the button reads
 * active or select for an owned outfit, or shows an island-dollar cost. A click on a non-active,
 * unlocked tile either switches to the outfit or buys it: the purchase deducts collectables,
 * records the outfit and switches to it. Both paths tell the server and then stash the parent
 * popup with a payload. Switching replaces the helper actor on the map with a new actor built from
 * the outfit asset, carrying over its user data, its owned outfits and any crop assignment.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitCompleteAssetPopup;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class OutfitItem extends Container {

    private Container parentContainer;
    /**
     * Set by the caller and not changed here; it decides between the select buttons and the cost
     * button.
     */
    private boolean isPurchased;
    /**
     * Worked out once in the constructor, so the tile keeps its state until it is rebuilt.
     */
    private boolean isActive;

    private TextureAssetImage itemImg = null;
    private IntlLabel itemName;
    private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());

    /**
     * Non-null only while the lock overlay exists; the unlock path in checkAndLockItem sets it
     * back to null.
     */
    private Container overlayContainer;
    Label.LabelStyle statsStyle;
    Label levelLabel;

    public HelperItem backedHelperItem;
    public Asset backedAsset;
    public String loadedAssetId;

    public OutfitItem(Container _parentContainer, Asset asset, HelperItem backedHelperItem, boolean shouldLazyInitialize, boolean purchased) {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
        add(itemContainer).expand().fill().center();
        parentContainer = _parentContainer;
        isPurchased = purchased;
        this.backedHelperItem = backedHelperItem;
        setBackedAsset(asset);
        // Needs backedHelperItem and backedAsset set first. It is true when the helper's current
        // id equals this asset id, ignoring case.
        isActive = isActiveOutfit();
        checkAndLockItem();
        // Without lazy initialization, the layout is built later by an outside call to
        // lazyInitialize.
        if (shouldLazyInitialize) {
            this.lazyInitialize();
        }
        this.addListener(getListener());
        setTouchable(Touchable.enabled);
        setRequiredAsset(UiAsset.BUTTON_MID_D.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }

    private void setBackedAsset(Asset asset) {
        backedAsset = asset;
    }

    @Override
    public void lazyInitialize() {
        // A null itemName means the layout has not been built, so repeated calls do not add the
        // widgets twice.
        if (itemName == null) {
            initializeLayout();
            // Runs again after the layout is built: the level may have changed, and addActor moves
            // an existing overlay to the end of the children, which draws it over the new widgets.
            checkAndLockItem();
            super.lazyInitialize();
        }
    }

    private boolean isActiveOutfit() {
        boolean isActive = false;
        if (backedHelperItem.backedHelperActor.getHelperId().equalsIgnoreCase(backedAsset.id)) {
            isActive = true;
        }
        return isActive;
    }

    private void checkAndLockItem() {
        // Builds the overlay only once. The "Level 1" text is a placeholder that the next block
        // overwrites with minLevel.
        if (overlayContainer == null && isLocked()) {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.setX(AssetConfig.scale(-2));
            overlayContainer.setY(AssetConfig.scale(6));
            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new Label(UiText.LEVEL.getText() + " 1", labelStyle);
            overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
        }

        if (isLocked()) {
            levelLabel.setText(UiText.LEVEL.getText() + " " + backedAsset.minLevel);
            addActor(overlayContainer);
        } else {
            // Removes the overlay only if it is currently a child of this tile, then drops the
            // reference so a later lock builds a new one.
            Array<Actor> actors = getChildren();
            for (Actor actor : actors) {
                if (actor.equals(overlayContainer)) {
                    this.removeActor(overlayContainer);
                    overlayContainer = null;
                }
            }
        }
    }

    private void initializeLayout() {

        //item name
        String[] outfitNameArray = IntlTranslation.getTranslation(backedAsset.name).split(":");
        String helperName;

        if(outfitNameArray.length == 2)
            helperName = outfitNameArray[1];
        else
            helperName = UiText.DEFAULT_OUTFIT_NAME.getText();

        itemName = new IntlLabel(helperName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

        //item image
        itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemImg.setX(AssetConfig.scale(15));
        // Uses the same vertical centring as the helper tile: half the free height plus a scaled
        // 25.
        itemImg.setY((itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(25));
        itemContainer.addActor(itemImg);
        itemContainer.unsetRequiredAsset(itemImg.getAsset());

        //Button Encapsulation
        if (isPurchased) {
            // The active outfit and a selectable owned outfit both use OUTFIT_SELECT_BUTTON; only
            // the text differs.
            if (isActive) {
                String text = UiText.ACTIVE_OUTFIT.getText();
                TextButton.TextButtonStyle activeButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN);
                itemContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OUTFIT_SELECT_BUTTON
                        , text, activeButtonStyle).
                        padBottom(AssetConfig.scale(25)).
                        padRight(AssetConfig.scale(13));
            } else {
                String text = UiText.SELECT.getText();
                TextButton.TextButtonStyle selectButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN);

                itemContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OUTFIT_SELECT_BUTTON
                        , text, selectButtonStyle).
                        padBottom(AssetConfig.scale(25)).
                        padRight(AssetConfig.scale(13));
            }
        } else {
			// Reads the first level-1 collectable of the asset's last state; when there is none,
			// the button shows 0.
			AssetStateCollectable assetStateCollectable = getAssetCollectableCostById(backedAsset, Collectable.findById(Config.ISLAND_DOLLAR_ID));
			int cost = 0;
			UiAsset islandDollarCost;
			if(assetStateCollectable == null){
				islandDollarCost = UiAsset.ISLAND_DOLLAR_COST_DISPLAY;
			}else {
				cost = assetStateCollectable.quantity;
				islandDollarCost = UiAsset.ISLAND_DOLLAR_COST_DISPLAY;
			}

            TextButton.TextButtonStyle textButtonStyle = com.draviria.animaltown.ui.common.UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));

            // The button shows the cost as a number, for example "120" for a quantity of 120.
            itemContainer.addTextButton(islandDollarCost, WidgetId.SHOP_BUY_BUTTON
                    , "" + cost, textButtonStyle, false).
                    padBottom(AssetConfig.scale(25)).
                    padLeft(AssetConfig.scale(15)).
                    padRight(AssetConfig.scale(0));
        }
        itemContainer.setListener(this);
        itemContainer.getListener().setReceiveParentEvents(false);
        this.setListener(this);
    }

    public AssetStateCollectable getAssetCollectableCostById(Asset asset, Collectable collectable){
		// Returns the first entry of the last state's level-1 collectables, or null when the list
		// is null or empty.
		List<AssetStateCollectable> collectableList = asset.getLastState().getAllCollectables(1);
		if(collectableList != null && collectableList.size() > 0) {
			return collectableList.get(0);
		}
		return null;
	}

    /**
     * Detaches the overlay once the level is reached, but keeps the field set.
     */
    public void unlockAtNewLevel() {
        if (!isLocked() && overlayContainer != null) {
            overlayContainer.remove();
        }
    }

    @Override
    public boolean isLocked() {
        // Unlocked when minLevel is at most the XP level. For example, with minLevel 5, level 4 is
        // locked and level 5 is unlocked.
        boolean locked = true;
        long myLevel = User.getLevel(DbResource.Resource.XP);
        if (backedAsset.minLevel <= myLevel) { // if my level is equal to or greater than required level of this item
            locked = false;
        }
        return locked;
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Clicks on the active outfit are ignored and do not close the popup.
        if (!isActive) {
            boolean purchaseButtonClicked = false;
            boolean selectButtonClicked = false;
            if (!isLocked()) {
                if (isPurchased) {
                    switchHelperOutfit();
                    selectButtonClicked = true;
                } else {
                    if(purchaseHelperOutfit())
                     purchaseButtonClicked = true;
                }
            }
            // The popup is stashed even when the item is locked or the purchase failed. A payload
            // is set only when a select or a purchase actually happened. This cast, and the one in
            // updateActiveOutfit, assume the parent is a popup.
            if (parentContainer != null) {
                PopUp popUp = (PopUp) parentContainer;
                if(purchaseButtonClicked)
                    popUp.setEventPayloadOnClose("purchase");
                if(selectButtonClicked)
                    popUp.setEventPayloadOnClose("select");
                popUp.stash(true);
            }
        }
    }

    public boolean canBuyHelperOutfit() {
        return backedAsset.getLastState().areCollectablesSufficient(1);
    }

    public boolean purchaseHelperOutfit() {
        // When the level-1 collectables are not enough, a popup is queued for the missing items,
        // and false keeps the "purchase" payload unset.
        if(canBuyHelperOutfit()) {
            completeOutfitPurchase();
            return true;
        } else {
            PopupGroup.getInstance().addPopUp(new HelperOutfitCompleteAssetPopup(backedAsset, backedHelperItem.backedHelperActor));
            return false;
        }
    }

    /**
     * Deducts each level-1 collectable. A NegativeCountException is only printed, so the remaining
     * deductions, the local update and the server action still run.
     */
    public void completeOutfitPurchase() {
        List<AssetStateCollectable> assetCollectableList = backedAsset.getLastState().getAllCollectables(1);
        for (AssetStateCollectable assetCollectable : assetCollectableList) {
            try {
                User.reduceCollectableCount(assetCollectable.getCollectable(), assetCollectable.quantity, null, true, null);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }

        // add to users list of purchased items
        String outfitId = Helper.getOutfitIdFromHelperId(backedAsset.id);
        long userHelperId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
        // Local state changes before the server call, so the map shows the new outfit at once.
        updatePurchasedOutfitsList(outfitId);
        updateActiveOutfit(backedAsset.id);

        ServerApi.takeAction(ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE, userHelperId, outfitId);
    }

    public void switchHelperOutfit() {
        // Switching sends only the update action and deducts nothing.
        String helperId = backedAsset.id;
        String outfitId = Helper.getOutfitIdFromHelperId(helperId);
        long userHelperId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
        updateActiveOutfit(helperId);

        ServerApi.takeAction(ServerAction.HELPER_OUTFIT_UPDATE, userHelperId, outfitId);
    }

    public void updatePurchasedOutfitsList(String newOutfitId) {
        backedHelperItem.backedHelperActor.addPurchasedOutfit(newOutfitId);
    }

    private void updateActiveOutfit(String newHelperId) {
        // Stores the outfit id on the current actor before it is replaced.
        backedHelperItem.backedHelperActor.updateActiveOutfit(Helper.getOutfitIdFromHelperId(newHelperId));
        HelperOutfitsPopup popup = (HelperOutfitsPopup) parentContainer;
        // selectedHelper is the popup's helper tile, so its actor is the one on the map that gets
        // replaced.
        HelperActor backedHelperActorForSelected = popup.selectedHelper.backedHelperActor;
        backedHelperActorForSelected.getHelperId();
        popup.selectedHelper.backedHelperActor.remove();
        HelperActor oldHelperActor = popup.selectedHelper.backedHelperActor;
        backedHelperActorForSelected.remove();
        // Reads the base tile after removal, so the new actor is placed where the old one stood.
        TileActor targetTile = backedHelperActorForSelected.getBasePrimaryTile();

        // Builds a fresh actor from the helper asset for the new id. If initialize returns null,
        // no user data or crop assignment is carried over.
        HelperActor helperActor = AssetHelper.getHelper(newHelperId).initialize(targetTile, false);
        if(helperActor != null ) {
            helperActor.setUserAnimalHelper(oldHelperActor.getUserAnimalHelper());
            // Integer.parseInt throws NumberFormatException if the outfit id is not numeric.
            helperActor.setActiveOutfit(Integer.parseInt(Helper.getOutfitIdFromHelperId(newHelperId)));
            // Shares the old actor's purchased-outfits list by reference instead of copying it.
            helperActor.purchasedOutfits = oldHelperActor.purchasedOutfits;

            //checking is the helper is assigned to any crops then give them the help for that crop
            if (oldHelperActor.checkIfBusy() == true) {
                PlaceableActor assignedCrop = Helper.assignedHelpers.get(oldHelperActor);
                Helper.assignedHelpers.remove(oldHelperActor);
                Helper.assignedHelpers.put(helperActor, assignedCrop);
                helperActor.lastTargetActor  = assignedCrop;
                assignedCrop.doHelperAction(helperActor);
            }
        }

    }

}
