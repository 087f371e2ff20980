/*
 * Full-screen popup that shows granted assets as tiles in a horizontally scrolling row, with one
 * extra tile that sums the plan-item resources when there are any. Construction adds the
 * background inset, then the title and close button, description, the tile row, the bottom text
 * and a two-button row. Clicks take one of three paths. Close credits the plan-item resources and
 * opens a confirmation popup over this one. To Inventory adds each asset that has room, stashes
 * this popup and credits resources once. To Game Arena credits resources, restores a dungeon or
 * SNL parent through that class's static fields, stashes this popup and starts placement of each
 * asset. reward() is the only place where planItems become resource updates, and it does nothing
 * when planItems is null.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetRewardPopup extends PopUp {

    AssetRewardPopup selfReference;
    Container itemContainer;
    protected VerticalContainer questTaskContainer;

    /**
     * One tile per asset, on the shop tile background, with the asset's name at the top and its
     * market image placed inside the tile.
     */
    public class AssetItem extends VerticalContainer {

        public Asset backedAsset;

        public AssetItem(Asset asset) {
            super(UiAsset.SHOP_ITEM_TILE);
            this.backedAsset = asset;
            initializeLayout();
        }

        private void initializeLayout() {
            IntlLabel name = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            name.setText(this.backedAsset.name, true, false);
            add(name).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

            MarketTextureAssetImage image = new MarketTextureAssetImage(this.backedAsset.getMarketTextureAsset());
            image.setX(AssetConfig.scale(15));
            // Vertically, the image is centred by halving the gap between tile height and scaled
            // image height, then moved 40 scaled units down.
            image.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));
            addActor(image);
            unsetRequiredAsset(image.getAsset());
            setListener(this);
        }

    }

    /**
     * Read only on the To Game Arena path; the first getInstance overload leaves it null, so no
     * parent is restored.
     */
    PopUp parent = null;
    List<Asset> assets;


    /**
     * Null when the reward carries no resources; it decides whether reward() credits anything and
     * whether the row is widened by one tile.
     */
    List<PlanItem> planItems;

    /**
     * Wraps the single asset in a list and takes the title, description and announcer image from
     * the definition, the last one being passed as the bottom text; with no plan items, reward()
     * credits nothing.
     */
    public static AssetRewardPopup getInstance(WidgetId widgetId, Asset asset, PopupDefinition popupDefinition) {
        List<Asset> assets = new ArrayList<>();
        assets.add(asset);
        return new AssetRewardPopup(widgetId, assets, popupDefinition.title, popupDefinition.description,
                popupDefinition.announcerImage, null, null);
    }

    /**
     * Same as the overload above, but also passes plan items and the parent popup through.
     */
    public static AssetRewardPopup getInstance(WidgetId widgetId, Asset asset, List<PlanItem> planItems, PopupDefinition popupDefinition, PopUp parent) {
        List<Asset> assets = new ArrayList<>();
        assets.add(asset);
        return new AssetRewardPopup(widgetId, assets, popupDefinition.title, popupDefinition.description,
                popupDefinition.announcerImage, planItems, parent);

    }

    /**
     * assets and planItems are stored before initializeLayout runs, because the layout reads both;
     * the background inset is added as a child first, so it is drawn behind the later children.
     */
    public AssetRewardPopup(WidgetId widgetId, List<Asset> assets, String title,
                            String topText, String bottomText, List<PlanItem> planItems, PopUp parent) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.assets = assets;
        this.parent = parent;
        this.planItems = planItems;
        initializeBackground();
        initializeLayout(title, topText, bottomText);
    }

    protected void initializeContent() {
    }

    protected void initializeLayout(String title, String topText, String bottomText) {
        // For any locale other than English, the title area is 40 units narrower than the popup.
        initTitleAndCloseButton(title, (int) AssetConfig.scale(410), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);

        IntlLabel description = new IntlLabel(topText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        description.setAlignment(Align.center, Align.center);
        description.setWrap(true);
        add(description).padTop(AssetConfig.scale(18));

        Table itemsMenuContainer = new Table();

        itemsMenuScrollPane = new ScrollPane(itemsMenuContainer);
        // Horizontal scrolling stays enabled and vertical scrolling is turned off, so tiles form
        // one scrollable row.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell itemsMenuCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(10));

        // Asset tiles are added before the resource tile, so the resource tile ends the row;
        // addResource reads the itemsMenuScrollPane field, which is why the field is assigned
        // above before this call.
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);

        // At most four asset tiles are sized for, plus one for the resource tile
        int max = 4;
        // Example: 6 assets with plan items give max 4, then 5; 2 assets without plan items give
        // 2. The extra slot is counted whenever planItems is non-null, even if no plan item has a
        // resource and so no resource tile is added.
        if (assets.size() <= 4) {
            max = assets.size();
        }

        if(planItems!=null){
            max = max+1;
        }

        // With max 3 the width is 3 tile widths plus 18 scaled units; a longer row scrolls inside
        // this width.
        itemsMenuCell.prefWidth(max * UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(18));
        // A short row starts at the left edge.
        itemsMenuContainer.align(Align.left);

        IntlLabel bottomLabel = new IntlLabel(bottomText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        bottomLabel.setAlignment(Align.center, Align.center);
        bottomLabel.setWrap(true);
        add(bottomLabel).padBottom(AssetConfig.scale(20));

        // This popup becomes the listener of the share row, so its MOVE_IN and MOVE_OUT clicks
        // reach click below.
        addShareButton(this).padBottom(AssetConfig.scale(20));
    }

    /**
     * Each tile is wrapped in a TransformableContainer and padded 5 scaled units on the right; an
     * empty asset list leaves the row empty.
     */
    public void fillInItemMenuTable(ScrollPane scrollPane) {
        Table itemsMenuContainer = (Table) scrollPane.getWidget();
        for (Asset asset : assets) {
            AssetItem container = new AssetItem(asset);
            itemsMenuContainer.add(new TransformableContainer(container)).padRight(AssetConfig.scale(5));
        }
    }

    private void initializeBackground() {
        Container background = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centred horizontally, moved 1 scaled unit left, and placed 88 scaled units up from the
        // bottom.
        background.setX((getWidth() - background.getWidth()) / 2 - AssetConfig.scale(1));
        background.setY(AssetConfig.scale(88));
        addActor(background);
    }

    private ScrollPane itemsMenuScrollPane;

    /**
     * Builds a row with a MOVE_OUT button labelled "To Game Arena" and a MOVE_IN button labelled
     * "To Inventory", makes the given container their listener and adds the row to it; the row is
     * returned so the caller can pad it.
     */
    public static Container addShareButton(Container container) {
        Container socialShareButtonContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        Cell leftCell = ((TransformableButton) socialShareButtonContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT,
                "To Game Arena     ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_UP, 0.80f, 0.80f, false).getWidget()).getButton().getCells().get(0);
        leftCell.padBottom(AssetConfig.scale(5));

        Cell rightCell = ((TransformableButton) socialShareButtonContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN,
                "To Inventory     ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_DOWN, 0.80f, 0.80f, false).getWidget()).getButton().getCells().get(0);
        rightCell.padBottom(AssetConfig.scale(5));
        socialShareButtonContainer.setListener(container);
        container.add(socialShareButtonContainer);
        return socialShareButtonContainer;
    }

    Container getPlacementContainer() {
        Container placementButton = new Container();
        placementButton.setTouchable(Touchable.enabled);
        placementButton.setListener(this);
        TransformableButton placementLeftButton = (TransformableButton) placementButton.addButton(UiAsset.SLOT_OUT, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT).top().expand().padTop(0).padRight(AssetConfig.scale(0)).getWidget();
        placementLeftButton.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        TransformableButton plcementRightButton = (TransformableButton) placementButton.addButton(UiAsset.BUTTON_DOWN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN).top().expand().padTop(0).padRight(AssetConfig.scale(14)).getWidget();
        plcementRightButton.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        return placementButton;
    }


    @Override
    public void click(IWidgetId inputWidgetId) {
        WidgetId widgetId = (WidgetId) inputWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Resources are credited before the confirmation is shown, so they are credited
                // whichever button the user then picks.
                reward();
                PopUp confirmationPopup = new AssetRewardConfirmationPopup(this);
                PopupGroup.getInstance().addPopUp(confirmationPopup);
                break;
            case MOVE_IN:
                boolean rewarded = false;
                for(Asset asset: assets){
                    // Free slots are the inventory collectable count minus occupied slots. With
                    // none free, only an asset that already has an inventory entry is added; any
                    // other asset opens the buy-slot popup and is skipped.
                    if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                        continue;
                    }
                    asset.addToInventory();
                    // The payload and stash are repeated for each asset added, but the rewarded
                    // flag credits resources only once per click; if every asset is skipped, this
                    // popup stays open and nothing is credited.
                    setEventPayloadOnClose("inventory");
                    stash(true);
                    if (!rewarded) {
                        reward();
                        rewarded = true;
                    }
                }
                break;
            case MOVE_OUT:
                setEventPayloadOnClose("place");
                reward();
                if(parent!=null){
                    if(parent instanceof DungeonPopup){
                        // DungeonPopup works through static fields, so the parent is stored as its
                        // instance and any open CONFIRMATION_POPUP is stashed before its back
                        // button is checked.
                        DungeonPopup.instance = (DungeonPopup)parent;
                        DungeonPopup.confirmPopup = (GenericConfirmationPopup)PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP);
                        if(DungeonPopup.confirmPopup != null){
                            DungeonPopup.confirmPopup.stash();
                        }
                        DungeonPopup.checkAndAddBackButton();
                    } else if(parent instanceof SNLPopup){
                        SNLPopup.instance = (SNLPopup)parent;
                        SNLPopup.checkAndAddBackButton();
                    }
                }
                this.stash(true);
                // Placement starts only after this popup is stashed, once for each asset, with the
                // COLLECT_BUILDING_POPUP name passed as the source.
                for(Asset asset: assets){
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }

                break;
        }
    }

    /**
     * Maps each plan item's resource to its quantity; items without a DbResource are skipped, and
     * a later item for the same resource overwrites the earlier one. The tile is added to the
     * table of the itemsMenuScrollPane field, not of the scrollPane argument.
     */
    protected void addResource(ScrollPane scrollPane) {
        Map<DbResource.Resource, Integer> resourceMap = new HashMap<>();
        if(planItems != null){
            for (PlanItem planItem : planItems) {
                DbResource dbResource = planItem.getDBResource();
                if(dbResource != null){
                    resourceMap.put(dbResource.getResource(), planItem.getQuantity());
                }
            }
        }
        if(resourceMap.size() > 0){
            Table itemsMenuContainer = (Table) itemsMenuScrollPane.getWidget();
            ResourceItem resourceItem = new ResourceItem(resourceMap);
            itemsMenuContainer.add(new TransformableContainer(resourceItem));
        }
    }

    /**
     * Starts from User.getNewResourceDifferenceMap and puts each plan item's original quantity
     * under its resource, then applies the map to the user's counts and reports it with the fixed
     * extra parameters. The tile shows getQuantity, while the credit uses getOriginalQuantity.
     */
    public void reward(){
        if(planItems != null) {
            Map<String, String> extraParams = getExtraParams();
            Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
            for (PlanItem planItem : planItems) {
                DbResource dbResource = planItem.getDBResource();
                if (dbResource != null) {
                    resourceMap.put(dbResource.getResource(), planItem.getOriginalQuantity());
                }
            }
            User.updateResourceCount(resourceMap);
            User.addResourceCountFromMinigame(resourceMap, extraParams);
        }
    }
    /**
     * A new map on every call, always holding the same three entries.
     */
    private Map<String, String> getExtraParams(){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("category", "dungeon");
        extraParams.put("mode", "free");
        extraParams.put("activity_type", "collect");
        return extraParams;
    }
    @Override
    protected void pushRequiredTextureAssets() {
    }

}
