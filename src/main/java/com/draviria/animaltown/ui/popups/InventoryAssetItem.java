/*
 * A tile in the inventory popup that shows one of three slot kinds: an owned asset with sell and
 * place buttons and a count, an empty free slot, or a locked slot with a gold button for buying
 * more slots. The constructor stores the asset and the parent popup. `initialize` then picks the
 * state, and `initializeLayout` builds only the widgets for that state; each builder checks its
 * own image field first, so a repeated call adds nothing. Button presses come back through
 * `click`, which either starts placement, opens a sell popup, or opens `InventoryBuyPopup` with
 * the parent popup so a purchase can refresh it. `updateUi` later recolours the sell button from
 * the first owned copy's sale flag.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Arrays;
import java.util.List;

import static com.draviria.core.assets.AssetConfig.scale;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener {
    /**
     * Shared, fixed list of category keys; since `Arrays.asList` returns a fixed-size list, adding
     * or removing entries throws.
     */
    public static List<String> categoryOrder = Arrays.asList("houses", "townbldgs", "trees", "crops", "decorations", "tournament_treasures");
    /**
     * Number of owned inventory copies of this asset; it is recomputed in both `initialize` and
     * `initAssetSlot`.
     */
    private int assetCount = 0;
    private Container itemBg = null;
    private Container inventoryAssetitem = null;
    private MarketTextureAssetImage inventoryAssetimg = null;
    public enum InventorySlotState {ASSET, FREE, BUYSLOT};
    /**
     * The default is always overwritten by `initialize`, which the constructor calls before
     * building the layout.
     */
    private InventorySlotState state = InventorySlotState.BUYSLOT;
    private Asset asset = null;
    private TextureAssetImage freeSlotImg = null;
    private TextureAssetImage lockedSlotImg = null;
    /**
     * Stashed when placement starts, and handed to the buy popup so a slot purchase can refresh
     * the inventory view.
     */
    public InventoryCombinedPopup parentPopup = null;
    /**
     * The buttons container and both button cells are only created in the ASSET state; they stay
     * null for free and locked slots.
     */
    Container buttons = null;
    Cell<TransformableButton> sellB = null;
    Cell<TransformableButton> placeB = null;

    public InventoryAssetItem(Asset asset, boolean isFree, InventoryCombinedPopup inventoryView) {
        // The widget id suffix is the asset name when there is one, otherwise "FREESLOT" or
        // "BUYSLOT"; for example, a null asset with isFree true gives "FREESLOT".
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.INVENTORY_ITEM.setSuffix(asset != null ? asset.name : isFree ? "FREESLOT" : "BUYSLOT"));
        setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        this.asset = asset;
        this.parentPopup = inventoryView;
        // This must run before `initializeLayout`, because the layout switches on the state it
        // sets.
        initialize(isFree);
        initializeLayout();
    }

    /**
     * A non-null asset takes precedence over isFree, so an asset passed with isFree true is still
     * an ASSET slot; a BUYSLOT keeps assetCount at its value of 0.
     */
    public void initialize(boolean isFree){
        if(asset != null ){
            // A null list from the lookup counts as zero copies.
            assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
            state = InventorySlotState.ASSET;
        }else if(isFree){
            assetCount = 0;
            state = InventorySlotState.FREE;
        }else {
            state = InventorySlotState.BUYSLOT;
        }
    }

    public void initAssetSlot()
    {
        // This builds only once, and it needs a non-null asset, which the ASSET state guarantees.
        if(inventoryAssetimg == null)
        {
            LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN.getName(), LabelStyle.class);
            IntlLabel nameLabel = (IntlLabel) addLabel(asset.name.toUpperCase(), labelStyle).top().center().padTop(scale(5)).padLeft(scale(10)).getWidget();
            // The label is added with the upper-cased name, and its text is then reset from the
            // raw name through `IntlLabel.setText`.
            nameLabel.setText(asset.name, true, false);
            Asset.getDefaultMarketAsset();
            inventoryAssetitem = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);
            inventoryAssetimg = new MarketTextureAssetImage(asset.getMarketTextureAsset());
            inventoryAssetitem.addActor(inventoryAssetimg);
            inventoryAssetitem.unsetRequiredAsset(inventoryAssetimg.getAsset());
            // The image container is added as a free actor, not a table cell, so it is placed by
            // the absolute x and y set below.
            addActor(inventoryAssetitem);
            inventoryAssetitem.setX(0);
            inventoryAssetitem.setY(scale(95));

           buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
           buttons.setWidth(getWidth());

           buttons.setListener(this);

            UserAsset userAsset = null;
           // Only the first owned copy is checked, to decide whether it is an unfinished building.
           List<UserAsset> assetList = UserAsset.getInventoryUserAssetList(asset);
           if(assetList != null && assetList.size() > 0)
           {
               userAsset = assetList.get(0);
           }

            // Selling is enabled for unfinished buildings, shop items and items with an axe cost
            if(Config.CURRENT_LOCATION.isSupported(asset) && !this.asset.isSinkerAsset()){
                if((userAsset != null && userAsset.isUnfinishedBuilding()) || asset.displayOrder != -1){
                    sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON, WidgetId.INVENTORY_SELL_BUTTON).padLeft(scale(8));
                    sellB.getWidget().setTouchable(Touchable.enabled);
                }else if(asset.getAlternateCost(DbResource.Resource.AXE) > 0){
                    sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON, WidgetId.INVENTORY_SELL_BUTTON).padLeft(scale(8));
                    sellB.getWidget().setTouchable(Touchable.enabled);
                }else{
                    // The disabled variant passes the same texture for both button states and
                    // turns touch off, so presses never reach `click`.
                    sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D, WidgetId.INVENTORY_SELL_BUTTON).padLeft(scale(8));
                    sellB.getWidget().setTouchable(Touchable.disabled);
                }
            }else{
                sellB = buttons.addButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D, WidgetId.INVENTORY_SELL_BUTTON).padLeft(scale(8));
                sellB.getWidget().setTouchable(Touchable.disabled);
            }
            // Placement depends only on location support, not on sinker status; a sinker asset in
            // a supported location gets a disabled sell button but an enabled place button.
            if(Config.CURRENT_LOCATION.isSupported(asset))
            {
                placeB = buttons.addButton(UiAsset.INVENTORY_PLACE_BUTTON, WidgetId.INVENTORY_PLACE_BUTTON).expand().padRight(scale(15));
                placeB.getWidget().setTouchable(Touchable.enabled);
            } else
            {
                placeB = buttons.addButton(UiAsset.INVENTORY_PLACE_BUTTON_D, UiAsset.INVENTORY_PLACE_BUTTON_D, WidgetId.INVENTORY_PLACE_BUTTON).expand().padRight(scale(15));
                placeB.getWidget().setTouchable(Touchable.disabled);
            }

            Container assetNameContainer = new Container();

            // This flag is set on the shared skin before the style is fetched, and it is left set
            // afterwards.
            KiwiGame.getSkin().useOrigFont = true;
            LabelStyle inventoryItemTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), LabelStyle.class);
            // Shop items (displayOrder other than -1) also show their resource icon and reward
            // text; other items show only the count.
            if (asset.displayOrder != -1) {
                assetNameContainer.add(asset.getMainResourceIconImage()).padTop(scale(-5));
                assetNameContainer.add(new Label(asset.getRewardsTextForShop(), inventoryItemTextStyle)).center().expand();
            }
            assetCount = UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
            // For example, three owned copies show "+3".
            String text = "+" + assetCount;
            Label label = new Label(text, inventoryItemTextStyle);
            assetNameContainer.add(label);


            // The large top padding pushes these table rows below the absolutely placed item
            // image.
            add(assetNameContainer).prefWidth(scale(130)).prefHeight(scale(35)).padRight(scale(20)).padTop(scale(165));
            add(buttons).padTop(scale(-3)).padBottom(scale(20));
        }
    }

    public void initLockedSlot()
    {
        // This builds only once: a locked-tile image plus a half-height panel holding the prompt
        // and the gold cost button.
        if(lockedSlotImg == null)
        {
            lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
            lockedSlotImg.setY(scale(3));
            addActor(lockedSlotImg);

            Container buySlot = new VerticalContainer();
            buySlot.setWidth(getWidth());
            buySlot.setHeight((getHeight()/2) - scale(10));

            LabelStyle buySlotlabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
            buySlot.addLabel(UiText.BUY_ANOTHER_SLOT.getText(), buySlotlabelStyle, true).top().padTop(scale(10));

            KiwiGame.getSkin().useOrigFont = true;
            // The button text is the slot cost from `InventoryCombinedPopup`, and this item is the
            // listener, so a press arrives in `click` as `INVENTORY_ITEM_BUYSLOT_BUTTON`.
            VerticalButtonView buySlotButton = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, InventoryCombinedPopup.inevntorySlotCost + "", this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, 1);
            TransformableContainer buySlotButtonContainer = new TransformableContainer(buySlotButton);
            buySlot.add(buySlotButtonContainer).top().expand();
            buySlot.setY(-scale(20));

            addActor(buySlot);
        }
    }

    public void initFreeSlot()
    {
        // This builds only once.
        if(freeSlotImg == null)
        {
            freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);

            LabelStyle textStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN);
            Label text = new Label(UiText.EMPTY_SLOT.getText(), textStyle);

            Container slot = new VerticalContainer();
            slot.setWidth(getWidth());
            // The height is the slot image height plus the label height plus scale(50) of spacing.
            slot.setHeight(freeSlotImg.getHeight()+ text.getHeight() + scale(50));
            slot.add(freeSlotImg).top();
            slot.add(text).top().padTop(scale(10));
            slot.setY(scale(50));

            addActor(slot);
        }
    }

    public void initializeLayout(){
        switch(state){
            case ASSET:
                initAssetSlot();
                break;
            case FREE:
                initFreeSlot();
                break;
            case BUYSLOT:
                initLockedSlot();
                break;

        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id passed to this listener is a `WidgetId`.
        WidgetId id = (WidgetId) widgetId;
        UserAsset userAsset = null;
        List<UserAsset> uas = null;
        PopupGroup popups = null;
        switch(id){
            case INVENTORY_PLACE_BUTTON:
                // The parent popup is stashed before inventory mode starts, and then the first
                // owned copy is handed over for placement.
                parentPopup.stash(false);
                KiwiGame.gameStage.startInventoryMode();
                uas = UserAsset.getInventoryUserAssetList(asset);
                if(uas != null && uas.size() > 0){
                    userAsset = uas.get(0);
                }
                userAsset.placeInventoryItem();
                break;

            case INVENTORY_SELL_BUTTON:
                // The sell popup always receives the first owned copy, and this item is passed
                // along with it.
                uas = UserAsset.getInventoryUserAssetList(asset);
                if(uas != null && uas.size() > 0){
                    userAsset = uas.get(0);
                }
                popups = PopupGroup.getInstance();
                SellItemPopup popup = new SellItemPopup(userAsset, KiwiGame.getSkin(), this);
                popups.addPopUp(popup);
                break;

            case INVENTORY_ITEM_BUYSLOT_BUTTON:
                // The "slot_refill_new" plan name selects the slot plans, and passing parentPopup
                // lets a purchase refresh this inventory view.
                InventoryBuyPopup.show(Resource.GOLD, JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", parentPopup);
                break;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * The sell button turns red when the first owned copy is for sale and blue otherwise; nothing
     * changes when no copies are owned.
     */
    public void updateUi(){
        List<UserAsset> uas = UserAsset.getInventoryUserAssetList(asset);
        if(uas != null && uas.size() > 0){
            if(uas.get(0).isForSale()){
                sellB.getWidget().setColor(Color.RED);
            }else{
                sellB.getWidget().setColor(Color.BLUE);
            }
        }
    }

    public Asset getAssociatedAsset(){
        return asset;
    }

}
