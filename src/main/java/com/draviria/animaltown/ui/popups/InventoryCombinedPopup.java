/*
 * Builds a full-screen inventory popup that shows either the player's collectables or a slot-based
 * strip of stored assets, both laid out as one horizontal row in a scroll pane. The constructor
 * picks the starting tab. initLayout then rebuilds the title, shared resource bar, tab buttons,
 * inset pane and items in a fixed order. Switching tabs clears the popup and reruns initLayout
 * with a new visibleTab. The resource bar and slot cost are static, so all instances share them
 * until a dispose method resets them. The position lookups read the children of the items table to
 * scroll a chosen asset or collectable into view.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InventoryCombinedPopup extends PopUp implements IClickListener {
    /**
     * Gold cost of the first plan named slot_refill_new. It is static, so each new instance's
     * constructor assigns it again.
     */
    public static int inevntorySlotCost;
    /**
     * Reset to 0 by both dispose methods.
     */
    public static int occupiedSlotCount = 0;
    /**
     * Shared by all instances. The first popup creates it; later ones re-add and refresh it until
     * a dispose method nulls it.
     */
    public static Container resourceBar;

    private GameScrollPane itemScrollPane;
    Table items;
    Container paneBg;
    Container buttonAndScroll = null;//extra container add for positioning.
    VerticalContainer optionButtons = null;
    /**
     * Tab button cells. click() restyles the one belonging to the tab just opened.
     */
    Cell<TransformableButton> inventoryButton = null;
    Cell<TransformableButton> collectableButton = null;
    Cell<TransformableButton> gemButton = null;
    Cell<Container> title = null;

    enum Tabs {SPECIAL_ITEMS, INVENTORY, GEMS}

    /**
     * Minimum number of slots drawn on the inventory tab, even when fewer inventorycollectable are
     * owned.
     */
    int inventorySlotsCount = 10;
    /**
     * When false, the collectable tabs build an empty strip.
     */
    boolean collectableVisible;
    private Tabs visibleTab;

    public InventoryCombinedPopup(boolean collectableVisible) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
        this.collectableVisible = collectableVisible;
        // visibleTab must be set before initLayout, which reads it for the title, tab buttons and
        // items.
        if (collectableVisible) {
            visibleTab = Tabs.SPECIAL_ITEMS;
        } else {
            visibleTab = Tabs.INVENTORY;
        }
        initLayout();
        // Expects at least one plan with this name; only the first is read.
        Plan plan = AssetHelper.getPlansWithName("slot_refill_new").get(0);
        inevntorySlotCost = plan.getCostGold();
    }


    /**
     * Walks the strip's children in order and returns the index of the first item whose asset id
     * matches. With no match the result equals the child count. Every child is cast to
     * InventoryAssetItem, so this fits only the inventory tab.
     */
    public int getAssetPosition(Asset asset) {
        Iterator<Actor> actorIter = ((Table) itemScrollPane.getWidget()).getChildren().iterator();
        int position = 0;

        while (actorIter.hasNext()) {
            InventoryAssetItem item = (InventoryAssetItem) actorIter.next();
            if (item.getAssociatedAsset() != null && item.getAssociatedAsset().id.equals(asset.id)) {
                break;
            }
            position++;
        }
        return position;
    }

    public void scrollToAsset(Asset asset) {
        int assetPosition = 0;
        if (asset != null) {
            assetPosition = getAssetPosition(asset);
        }
        // Lays the pane out first so it has measured its content before the scroll offset is
        // applied.
        itemScrollPane.layout();

        // Offsets by one tile less than the index, so the target sits one tile in from the left
        // edge. Index 3 with a tile width of 100 scrolls to 200. A null asset uses index 0.
        itemScrollPane.setScrollX((UiAsset.SHOP_ITEM_TILE.getWidth() * (assetPosition - 1)));
        itemScrollPane.refreshActiveAssets(itemScrollPane.getScrollX());
    }

    public int getCollectablePosition(String collId) {
        Iterator<Actor> actorIter = ((Table) this.itemScrollPane.getWidget()).getChildren().iterator();
        int position = 0;

        // next() runs inside the condition, so the loop stops on the match without counting it.
        // The result is the match's index, or the child count when nothing matches. Children are
        // cast to the collectable wrapper, so this fits only the collectable tabs.
        while (actorIter.hasNext()
                && !((InventoryCollectableItem.InventoryCollectableItemWrapper) actorIter.next()).collectable.id.equals(collId)) {
            ++position;
        }
        return position;
    }

    public void scrollToCollectable(String collectableId) {
        int pos = this.getCollectablePosition(collectableId);
        this.itemScrollPane.layout();
        // Uses the same one-tile-back offset as scrollToAsset.
        this.itemScrollPane.setScrollX((float)(UiAsset.SHOP_ITEM_TILE.getWidth() * (pos - 1)));
        this.itemScrollPane.refreshActiveAssets(this.itemScrollPane.getScrollX());
    }

    public void initLayout() {
        // Special items get an upper-cased title; the inventory text is used as given.
        Cell<Container> titleCell = initTitleAndCloseButton(visibleTab == Tabs.SPECIAL_ITEMS ? UiText.SPECIAL_ITEMS.getText().toUpperCase() : UiText.INVENTORY.getText(),
                UiAsset.CLOSE_BUTTON_SQUARE,
                true);
        // Cell 0 holds the title and cell 1 the close button. Each gets scaled padding for the
        // full-screen layout.
        titleCell.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(50));
        titleCell.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN));
        titleCell.getWidget().getCells().get(1).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        // TTF locales replace the -10 top padding on the title with 25.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleCell.getWidget().getCells().get(0).padTop(AssetConfig.scale(25f));
        }

        // Order matters. The option buttons must exist before initButtonAndScrollPane adds them to
        // its container, and paneBg must exist before initializeContents puts the scroll pane
        // inside it.
        createOrUpdateResourceBar();

        initOptionButtons();

        initButtonAndScrollPane();

        initializeContents();
    }

    /**
     * Places a left and a right feather at the inset's two edges. They draw above paneBg because
     * they are added after it.
     */
    private void addInventoryScrollEdge() {
        Feather feather = new Feather(Feather.FeatherSize.INVENTORY_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        feather.setX(AssetConfig.scale(173));
        feather.setY(AssetConfig.scale(33));
        buttonAndScroll.addActor(feather);

        Feather rightFeather = new Feather(Feather.FeatherSize.INVENTORY_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        rightFeather.setX(AssetConfig.scale(772));
        rightFeather.setY(AssetConfig.scale(33));
        buttonAndScroll.addActor(rightFeather);
    }

    public void initOptionButtons() {
        optionButtons = new VerticalContainer();
        optionButtons.setListener(this);
        optionButtons.addListener(optionButtons.getListener());

        // The open tab's button uses the plain tab image and is made untouchable, while the other
        // uses the _D image and stays clickable. For the GEMS tab neither branch runs, so both
        // cells keep their previous values.
        if (visibleTab == Tabs.SPECIAL_ITEMS) {
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON,
                    UiText.INVENTORY.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
                    true);

            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
                    UiText.SPECIAL_ITEMS_BUT.getText().toUpperCase(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
                    true);
            collectableButton.getWidget().setTouchable(Touchable.disabled);

        } else if (visibleTab == Tabs.INVENTORY) {
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_STORAGE_BUTTON,
                    UiText.INVENTORY.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
                    true);

            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
                    UiText.SPECIAL_ITEMS_BUT.getText().toUpperCase(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
                    true);
            inventoryButton.getWidget().setTouchable(Touchable.disabled);

        }
        optionButtons.setListener(this);
        optionButtons.setX(AssetConfig.scale(95));
        optionButtons.setY(AssetConfig.scale(255));
        checkAndLockTabForLocation();
    }

    private void checkAndLockTabForLocation () {
        // At the STATIC location the inventory tab button is disabled whichever tab is open, so
        // the player cannot switch to stored assets there.
        if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
            inventoryButton.getWidget().setTouchable(Touchable.disabled);
        }
    }

    private void createOrUpdateResourceBar() {
        // On the first build, Shop creates the bar and adds it. Later builds, including each tab
        // switch after clear(), re-add the same instance and refresh its counts.
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar).expandY().top().padTop(AssetConfig.scale(-200));
        } else {
            add(resourceBar).expandY().top().padTop(AssetConfig.scale(-200));
            Shop.updateResources(resourceBar);
        }
    }

    public void initScrollPane() {
        paneBg = new Container(InsetSize.INVENTORY_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset horizontally, then shifts it 73 scaled units right to leave room for
        // the tab buttons at x 95.
        paneBg.setX((getWidth() - paneBg.getWidth()) / 2 + AssetConfig.scale(73));
        paneBg.setY(AssetConfig.scale(33));

        buttonAndScroll.addActor(paneBg);

        addInventoryScrollEdge();

        // Added last so the tab buttons draw above the inset and the feathers.
        buttonAndScroll.addActor(optionButtons);

        add(buttonAndScroll).left();
    }

    public void initButtonAndScrollPane() {
        buttonAndScroll = new Container();
        // Spans the popup's full width; its children are placed by absolute x and y.
        buttonAndScroll.setWidth(getWidth());
        initScrollPane();
    }

    public void initializeContents() {
        items = new Container();

        initializeItemsTable(items);
        // The tile width given to the pane is the same width the scroll offsets above are based
        // on.
        itemScrollPane = new GameScrollPane(items, UiAsset.SHOP_ITEM_TILE.getWidth());

        itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        Cell cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(4));
        // Horizontal scrolling stays on and vertical scrolling is off, which gives a single-row
        // strip.
        itemScrollPane.setScrollingDisabled(false, true);

        // The cell's preferred height is the shop inset height. Its preferred width is the pane
        // width (the inset minus 10 scaled units) truncated to int.
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth((int) itemScrollPane.getWidth());
        // align left
        items.align(Align.left);
    }

    private void initializeItemsTable(Table itemTable) {
        // The collectable tabs add nothing unless collectableVisible was passed as true.
        if (visibleTab == Tabs.SPECIAL_ITEMS || visibleTab == Tabs.GEMS) {
            if (collectableVisible) {
                Map<String, Integer> collectables = User.getCollectables();
                List<String> collectableSorted = sortCollectablesByName(collectables);
                for (String collectableId : collectableSorted) {
                    // Zero counts are skipped. The ids come from the same map, so each lookup
                    // finds a value.
                    if (collectables.get(collectableId) != 0) {
                        Collectable collectable = Collectable.findById(collectableId);
                        // Ids with no catalogue entry are skipped.
                        if (collectable == null)
                            continue;
                        String collectableName = collectable.id;
                        // A collectable is shown only if its id ends with _collectable and starts
                        // with none of wt_three_hat, inventory, inviteslot, scratch or punch.
                        boolean isHidden = !(!collectableId.startsWith("wt_three_hat") && collectableName.endsWith("_collectable") && !collectableName.startsWith("inventory") && !collectableName.startsWith("inviteslot") && !collectableName.startsWith("scratch") && !collectableName.startsWith("punch"));
                        // Grade splits the tabs: below 10 goes to special items, 10 or above to
                        // gems. Neither tab shows a grade at or above INVISIBLE_COLLECTABLE_GRADE
                        // or a displayOrder of -2.
                        if (collectable != null && !isHidden && collectable.grade < Collectable.INVISIBLE_COLLECTABLE_GRADE && collectable.displayOrder != -2 && (visibleTab != Tabs.SPECIAL_ITEMS || collectable.grade < 10) && (visibleTab != Tabs.GEMS || collectable.grade >= 10)) {
                            InventoryCollectableItem.InventoryCollectableItemWrapper collectableItem = new InventoryCollectableItem.InventoryCollectableItemWrapper(this, collectable, collectables.get(collectableId));
                            //PadRight is thrown in to compress the gaps between cells
                            itemTable.add(collectableItem).padRight(AssetConfig.scale(-2));
                        }
                    }
                }
            }
        } else if (visibleTab == Tabs.INVENTORY) {
            // Uses at least inventorySlotsCount slots, or the owned inventorycollectable count
            // when that is larger.
            int slotCount = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));
            int slotIndex = 0;
            // Stored assets fill the first slots, in the order UserAsset returns them.
            for (Asset inventoryAsset : UserAsset.getAllAssetInInventory()) {
                InventoryAssetItem asseItem = new InventoryAssetItem(inventoryAsset, false, this);
                itemTable.add(asseItem).padRight(AssetConfig.scale(-2));//PadRight is thrown in to compress the gaps between cells
                slotIndex++;
            }
            int freeSlots = 0;
            for (; slotIndex < slotCount; slotIndex++) {
                InventoryAssetItem asseItem;
                // Slots below the owned count get the true flag. The rest get the false flag and
                // are counted in freeSlots. With 12 owned and 5 assets, indices 5 to 11 all get
                // true and freeSlots stays 0.
                if (slotIndex < User.getCollectableCount("inventorycollectable")) {
                    asseItem = new InventoryAssetItem(null, true, this);
                } else {
                    asseItem = new InventoryAssetItem(null, false, this);
                    freeSlots++;
                }

                itemTable.add(asseItem).padRight(AssetConfig.scale(-2));
            }
            // When no false-flag slot was added, as in the example above or when assets fill every
            // slot, one false-flag slot is appended. With 4 owned and 2 assets, slots 4 to 9 are
            // false, freeSlots is 6 and nothing is appended.
            if (freeSlots == 0) {
                // add one more extra slot at the end
                InventoryAssetItem asseItem = new InventoryAssetItem(null, false, this);
                itemTable.add(asseItem).padRight(AssetConfig.scale(-2));
            }
        }
    }

    /**
     * Maps each catalogue name to its id in a TreeMap, so the ids come back in ascending name
     * order. Ids missing from the catalogue are dropped. When two collectables share a name, only
     * the one iterated later is kept.
     */
    private List<String> sortCollectablesByName(Map<String, Integer> collectables) {
        List<String> collectableList = new ArrayList<String>();
        Map<String, String> sortMap = new TreeMap<String, String>();
        for (Map.Entry<String, Integer> entry : collectables.entrySet()) {
            Collectable collectable = Collectable.findById(entry.getKey());
            if(collectable == null)
                continue;
            sortMap.put(collectable.getName(), collectable.getId());
        }

        sortMap = new TreeMap<String, String>(sortMap);
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            collectableList.add(entry.getValue());
        }
        return collectableList;
    }

    /**
     * Rebuilds from scratch on the inventory tab. clear() removes every child, so initLayout
     * re-adds the shared resource bar as well.
     */
    public void refreshInventoryView() {
        clear();
        visibleTab = Tabs.INVENTORY;
        initLayout();
        setTitle("INVENTORY");
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(),
                         UiAsset.FLIP_BUTTON.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        final WidgetId wId = (WidgetId) widgetId;
        switch (wId) {
            // Closing stashes the popup and also ends inventory mode on the game stage.
            case CLOSE_BUTTON:
                stash(false);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                // Each tab button rebuilds only when its tab is not already open. visibleTab is
                // set before initLayout so the rebuild uses it; then the new tab's button gets the
                // plain tab image and is disabled.
                if (visibleTab != Tabs.SPECIAL_ITEMS) {
                    clear();
                    visibleTab = Tabs.SPECIAL_ITEMS;
                    initLayout();
                    Button button = collectableButton.getWidget().getButton();
                    button.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    button.setTouchable(Touchable.disabled);
                }
                break;
            case INVENTORY_STORAGE_BUTTON:
                if (visibleTab != Tabs.INVENTORY ) {
                    clear();
                    visibleTab = Tabs.INVENTORY;
                    initLayout();
                    setTitle(UiText.INVENTORY.getText());
                    Button button = inventoryButton.getWidget().getButton();
                    button.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    button.setTouchable(Touchable.disabled);
                }
                break;
            case INVENTORY_GEMS_BUTTON:
                if (visibleTab != Tabs.GEMS) {
                    clear();
                    visibleTab = Tabs.GEMS;
                    initLayout();
                    setTitle(UiText.GEMS.getText());
                    Button button = gemButton.getWidget().getButton();
                    button.getStyle();
                    button.setTouchable(Touchable.disabled);
                }
                break;
            // Any other widget id ends inventory mode without stashing the popup.
            default:
                KiwiGame.gameStage.stopInventoryMode();
                break;
        }
    }

    /**
     * Refreshes the counts on the shared bar, whichever popup currently holds it.
     */
    public static void updateResourcesBar() {
       Shop.updateResources(resourceBar);
    }

    /**
     * Clears the bar's children and drops it, so the next popup builds a new one through Shop.
     */
    public static void disposeOnFinish() {
        if (resourceBar != null) {
            resourceBar.clear();
            resourceBar = null;
        }
        occupiedSlotCount = 0;
    }

    /**
     * Drops the shared bar without clearing it, so the next popup creates a fresh one.
     */
    public static void disposeOnSocialVisiting() {
        occupiedSlotCount = 0;
        resourceBar = null;
    }
}
