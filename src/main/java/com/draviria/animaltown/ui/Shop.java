/*
 * Fullscreen market popup that lists purchasable assets by category, with separate views for
 * resource plans and bundle plans. The category grid is built once and cached. Each category gets
 * one scroll pane per subcategory, or one pane under the key "" when it has none, held in static
 * maps shared by every Shop instance. Asset lists are filled by level range in categoryAssetsMap,
 * and updateCategoryScrollPanes then turns them into cached item wrappers on the render thread.
 * Every click goes through openShopView, which switches on the widget id to rebuild the view.
 * While a category's data is still loading, a spinner is shown and the view is recorded as
 * pending; onShopWidgetLoadComplete replays it later.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopItem.ShopItemWrapper;
import com.draviria.animaltown.ui.ShopItem.TransformableShopItemWrapper;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class Shop extends PopUp {

    /**
     * Event name passed to EventManager.logBIEvent each time the bundles category is opened.
     */
    public static String BUNDLE_MARKET = "bundle_market";
    /**
     * Suffix given to ShopPlanItem to build the share tile in ResourceScrollPane.
     */
    public static final String SHARE_SUFFIX = "share";
    /**
     * Suffix given to ShopPlanItem to build the tapjoy tile. It is placed before or after the paid
     * plans depending on GameParameter.tapjoyHidden.
     */
    public static final String TAPJOY_SUFFIX = "tapjoy";
    
    public static boolean assetDataInitonGameStart = false;
    
    /**
     * Inset background, created lazily and reused after each clear(). It has to be re-added
     * whenever the window is rebuilt.
     */
    Container mainBrownBg = null;
    /**
     * Loading spinner shown while category data loads. It is created once in addLoaderImage and
     * removed by an action in onShopWidgetLoadComplete.
     */
    private TextureAssetImage loaderImage;
    
    /**
     * Category shown right now, or null on the main menu. openShopView and
     * onShopWidgetLoadComplete read it to decide what to show or refresh.
     */
    public AssetCategory selectedCategory;
    /**
     * Non-null while a subcategory view is open. The return button uses it to go back to the
     * parent category instead of the main menu.
     */
    public AssetSubCategory selectedSubCategory;
   
    /**
     * Pane added by initCategoryContents for the current category or subcategory.
     */
    public GameScrollPane currentActivePane;
    /**
     * Grid of ShopCategory buttons. It is built once, reports clicks to this shop, and is reused
     * across rebuilds.
     */
    Container categoryContainer;
    
    /**
     * Horizontal pane that wraps categoryContainer. Its scroll position drives the two page dots.
     */
    ShopScrollPane marketScrollPane;
    
    /**
     * Header row with the return and close buttons, built once in initHeader.
     */
    private Container headerTable;
    private IntlLabel titleLabel;
    GameStack titleStack;
    /**
     * Category id to its container of subcategory buttons. Only categories whose AssetHelper
     * subcategory list is non-empty get an entry.
     */
    Map<String, Container> subCategoryContainerMap = new HashMap<String, Container>();
    /**
     * Category id to its subcategories, or to null when it has none. The null value decides
     * throughout the class whether a category uses the single "" pane or one pane per subcategory.
     */
    Map<String, List<AssetSubCategory>> subCategoryMap = new HashMap<String, List<AssetSubCategory>>();
    /**
     * Top bar showing the user's resource counts. It is created once and later re-added and
     * refreshed by createOrUpdateResourceBar.
     */
    public Container resourceBar = null;
    /**
     * Background behind the resource plan pane, created once on first use.
     */
    Container resourcesPaneBg = null;
    /**
     * Background behind the bundle pane, created once on first use.
     */
    Container bundlesPaneBg = null;
    /**
     * Resource tab opened last. Clicking the Resources category button reopens this tab.
     */
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    
    /**
     * Tracks whether the reward data of a category has been updated
     * */
    public static Map<String, Boolean> IsCategoryRewardUpdatedMap = new HashMap<String, Boolean>();
    
    /**
     * Tracks whether the shop widgets of a category have been loaded
     * */
    public static Map<String, Boolean> IsCategoryDataUpdatedMap = new HashMap<String, Boolean>();
    
    
    /*
     *  Key => Category 
     *  Value=> Main resource of the category, ex silver, axe
     */
    public static Map<String, Resource> categoryMainResourceMap = new HashMap<String, Resource>();  
    
    /*
     *  When the level increases populate the category assets from 
     *  the last level asset populated to the current level
     *  This map tracks what level are assets are populated for the category
     */
    public static Map<String, Integer> categoryPopulatedEndLevel = new HashMap<String, Integer>();
    
    /**
     * Category Key => asset list
     * This map has all the shop items to populate
     * */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
    
    /**
     * Category AssetSubCategory and Scroll pane of that SubCategory map  
     * */
    public static Map<String, Map<String, GameScrollPane>> categoryScrollPanes = new HashMap<String, Map<String,GameScrollPane>>();
    
    /**
     * Shop item wrappers keyed by category id + asset id
     * */
    private static Map <String, TransformableShopItemWrapper> assetShopItemsMap = new HashMap<String, TransformableShopItemWrapper>();
    
    /**
     * This is used to get the featured assets from Asset table and than save it for further use 
     * */
    private static List<FeaturedAsset> fAssets =  new ArrayList<FeaturedAsset> ();
    
    /**
     * Resource tab widget id => scroll pane of its plans
     * */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    /**
     * Category whose widgets get refreshed the next time it is opened
     * */
    public static String refreshCategory = null;
    
    /**
     * While this is non-null, every populateResourcePlans call drops all cached resource panes so
     * they are rebuilt. It is set through refreshResourceTab.
     */
    public static WidgetId refreshResource = null;
    
    /**
     * Source tag for the resource popup close event, set by initResourceShop(Resource, String). It
     * is cleared when the shop closes.
     */
    public static String jamPopupSource;
    /**
     * Source tag that takes priority over jamPopupSource when the close button logs its event. It
     * is cleared on close and on return.
     */
    public static String parentSource;
    
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    
    /**
     * Widget whose view is replayed by onShopWidgetLoadComplete when a view was requested during
     * loading.
     */
    private WidgetId clickedWidgetId;
    
    /**
     * Set when a view was requested while its category data was still loading
     * */
    private boolean isOpenShopViewPending;
    /**
     * Set just before a pending view is replayed, and cleared by the featured branch of
     * openShopView or once the replay returns.
     */
    private boolean wasFromShopViewPending;

    /**
     * Asset to scroll to. It is kept so that a replayed pending view scrolls to the same item.
     */
    private Asset assetToBeShown;
    
    /**
     * Dot for the first page of the category grid. Its checked state follows marketScrollPane in
     * ShopScrollPane.act.
     */
    private Cell<Button> iconActiveButton;
    /**
     * Dot for the second page of the category grid.
     */
    private Cell<Button> iconInActiveButton;
    
    /**
     * Ids of limited premium assets unlocked by active quests. These are listed even when
     * GameParameter.showPremiumAsset is false. Writes synchronize on the list itself.
     */
    private static ArrayList<String> specialLEAssets = new ArrayList<String>();
    
    /**
     * Vertical column of the five resource tabs, built once in initResourceTabs.
     */
    private VerticalContainer resourceTabs;
    
    /**
     * Groups the five tab containers so they can all be reset before one is singled out.
     */
    ContainerGroup resourcesGroup;

    /**
     * Bundle plan pane shared across instances. It is created lazily, refreshed on level up and
     * cleared by disposeOnFinish.
     */
    private static volatile BundleScrollPane bundleScrollPane;
	
    /**
     * Monitor held while the free and lookup methods walk the cells of category panes.
     */
    private Object gameScrollPaneCellLock = new Object();
    
    /**
     * Builds the fullscreen background, aligns the content to the top, and lays out the main
     * category menu at once.
     */
    public Shop() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
        this.top();
        initializeShop();
    }

    /**
     * Creates one empty pane per subcategory of every menu category, or a single "" pane, and
     * registers it in the static categoryScrollPanes. It then computes the visible level range,
     * decides which categories need querying and records their main resources. activate calls it
     * only when categoryScrollPanes is empty.
     */
    public void loadGameScrollPanesOnGameStart() {
        @SuppressWarnings("unchecked")
        List<AssetCategory> allAssetCategoriesForMarket = AssetHelper.getAllAssetCategoriesForMarket();
        // subCategoryMap was filled by intializeContents in the constructor, so hidden categories
        // have no entry here and get no pane.
        if (!allAssetCategoriesForMarket.isEmpty()) {
            List<String> categoriesToQuery = new ArrayList<String>();
            for (Map.Entry<String, List<AssetSubCategory>> subCategoryMapEntry : subCategoryMap.entrySet()) {
                Map<String, GameScrollPane> subCategoryScrollPanesMap = new HashMap<String, GameScrollPane>();
                // The pane map is registered before it is filled, so categoryScrollPanes gets a
                // key for every category in subCategoryMap.
                categoryScrollPanes.put(subCategoryMapEntry.getKey(), subCategoryScrollPanesMap);
                categoriesToQuery.add(subCategoryMapEntry.getKey());
                if (subCategoryMapEntry.getValue() != null) {
                    for (AssetSubCategory assetSubCategory : subCategoryMapEntry.getValue()) {
                        Container resourceTable = new Container();
                        GameScrollPane resourcePane = new GameScrollPane(resourceTable, UiAsset.SHOP_ITEM_TILE.getWidth());
                        subCategoryScrollPanesMap.put(assetSubCategory.id, resourcePane);
                    }
                } else {
                    Container resourceTable = new Container();
                    GameScrollPane resourcePane = new GameScrollPane(resourceTable, UiAsset.SHOP_ITEM_TILE.getWidth());
                    subCategoryScrollPanesMap.put("", resourcePane);
                }
            }
            // The end level is the XP level plus the market look-ahead. For example, XP level 10
            // with a visibility of 3 lists assets up to level 13.
            int endLevel = Config.MARKET_ASSET_VISIBILITY_LEVEL + User.currentLevelMap.get(DbResource.Resource.XP).level;
            // At XP levels above the global visibility threshold, this becomes the maximum level.
            endLevel = resetEndLevel(endLevel);
            // Also resets the populated levels and update flags of each chosen category. Featured
            // is reset but left out of the returned list.
            categoriesToQuery = getAssetCategoryToQuery(categoriesToQuery, endLevel);
            // SPECIALS is expanded into one entry per special category inside
            // updateCategoryMainResourceMap.
            updateCategoryMainResourceMap(categoriesToQuery);
        }
    }
    
    /**
     * Background and header come first, then the category menu pane is added as a table cell.
     */
    private void initializeShop() {
        intializeBackground();                
        intializeContents();
    }
    
    /**
     * Places left and right feathers over the edges of the fullscreen window. The positions are
     * design pixels passed through AssetConfig.scale.
     */
    private void addScrollEdgeMarket(){
        Feather leftFeather = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.LEFT);
        leftFeather.setX(AssetConfig.scale(28));
        leftFeather.setY(AssetConfig.scale(33));
        addActor(leftFeather);
        Feather rightFeather = new Feather(Feather.FeatherSize.BACKGROUND_FULLSCREEN_WINDOW, Feather.FeatherDirection.RIGHT);
        rightFeather.setX(AssetConfig.scale(772));
        rightFeather.setY(AssetConfig.scale(34));
        addActor(rightFeather);
    }
    /**
     * Initializes main market window
     */
    public void initializeMainWindow() {
    	// Frees the item wrappers of the category being left before clear() detaches its pane.
    	if(selectedCategory!=null){
    		freeShopItemsForCategory(selectedCategory.id);
    	}
        selectedCategory = null;
        assetToBeShown = null;
        // clear() removes all actors and cells. initializeShop re-adds them, reusing the cached
        // background, menu container and menu pane.
        clear();
        initializeShop();
    }

    protected void intializeBackground() {
        this.setBackground(UiAsset.BACKGROUND_FULLSCREEN);

        // Leaving any subcategory makes the next return press start from the category level.
        selectedSubCategory = null;
        
        initTitleAndCloseButton(UiText.MARKET.getText(), 
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), 
                UiAsset.CLOSE_BUTTON_SQUARE, true);
        
        // Created only on the first build. Its position is fixed from the window width at that
        // time.
        if (mainBrownBg == null) {
            mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
            mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2);
            mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        }
        // Re-added on every build because clear() detached it.
        addActor(mainBrownBg);
        
        // Page indicator dots below the category pane
        Container resourceTable = new Container(this);
        // Strip for the two page dots under the category grid, centered within 400 design pixels.
        resourceTable.setPosition(AssetConfig.scale(205), AssetConfig.scale(12));
        resourceTable.setWidth(AssetConfig.scale(400));
        resourceTable.setHeight(AssetConfig.scale(22));
        resourceTable.align(Align.center);
        addActor(resourceTable);
        
        
        // Both dots use the inactive drawable when up and the active one when checked. The first
        // dot starts checked because the menu pane opens at scroll 0.
        iconActiveButton = resourceTable.addNonTransformableButton(UiAsset.INACTIVE_DOT_BUTTON.getDrawable(), 
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), 
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), null, WidgetId.ACTIVE_DOT_BUTTON);
        iconActiveButton.getWidget().setChecked(true);
        iconActiveButton.setWidgetWidth (UiAsset.ACTIVE_DOT_BUTTON.getWidth());
        iconActiveButton.setWidgetHeight (UiAsset.ACTIVE_DOT_BUTTON.getHeight());
        iconActiveButton.padRight(AssetConfig.scale(5));
        
        // Second page dot. It stays unchecked until the menu pane is scrolled past 20 pixels.
        iconInActiveButton = resourceTable.addNonTransformableButton(UiAsset.INACTIVE_DOT_BUTTON.getDrawable(), 
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), 
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), null, WidgetId.INACTIVE_DOT_BUTTON);
        iconInActiveButton.setWidgetWidth (UiAsset.INACTIVE_DOT_BUTTON.getWidth());
        iconInActiveButton.setWidgetHeight (UiAsset.INACTIVE_DOT_BUTTON.getHeight());
        
    }

    /**
     * Scrolls the category menu for the dot buttons, creating the menu pane first if it does not
     * exist yet. For "PREV" the scroll target is the negated scaleX of an existing pane, or 0 for
     * a new one. Any other direction jumps to 751 design pixels. For example, "NEXT" sets scrollX
     * to AssetConfig.scale(751).
     */
    private void scrollContents(String direction) {
        float offset = 0.0F;

        if (marketScrollPane == null) {
            Table table = new Container();

            table.add(categoryContainer);
            categoryContainer.setTouchable(Touchable.enabled);

            marketScrollPane = new ShopScrollPane(table, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
            marketScrollPane.setTouchable(Touchable.enabled);
        } else {
            offset = marketScrollPane.getScaleX();
        }

        // The direction is compared without regard to case.
        float scrollX = direction.equalsIgnoreCase("PREV") ? offset * -1 : 751;

        marketScrollPane.setScrollX(AssetConfig.scale(scrollX));
    }

    /**
     * Scroll pane that keeps the page dots in step with the category menu's scroll position every
     * frame. It always reads Shop.this.marketScrollPane, so subcategory menu panes of this type
     * also follow the main menu's position.
     */
    public class ShopScrollPane extends GameScrollPane {
        public ShopScrollPane(Table resourceTable,
                int itemWidth) {
            super(resourceTable, itemWidth);
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Beyond 20 pixels the second dot is checked, below 20 the first. At exactly 20
            // nothing changes. The isChecked guards avoid resetting the buttons on every frame.
            if ((Shop.this.marketScrollPane.getScrollX() > 20) &&
                    !iconInActiveButton.getWidget().isChecked()) {
                iconInActiveButton.getWidget().setChecked(true);
                iconActiveButton.getWidget().setChecked(false);
            } else if ((Shop.this.marketScrollPane.getScrollX() < 20) &&
                    !iconActiveButton.getWidget().isChecked()) {
                iconInActiveButton.getWidget().setChecked(false);
                iconActiveButton.getWidget().setChecked(true);
            }
        }
    }

    /**
     * Builds the category menu once. Categories flagged hidden are dropped, except RESOURCES. Each
     * remaining category gets a button placed by initCategoriesMenu, its subcategory list (or
     * null) in subCategoryMap, and an empty asset list in categoryAssetsMap. Later calls only
     * resize and re-add the cached menu pane.
     */
    private void intializeContents() {
        if (categoryContainer == null) {
            categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
            categoryContainer.setListener(this);
            List<AssetCategory> allAssetCategoriesForMarket = AssetHelper.getAllAssetCategoriesForMarket();
            
            List<AssetCategory> hiddenCategoryList = new ArrayList<AssetCategory>();
            for(AssetCategory category : allAssetCategoriesForMarket){
                if (category.isHiddenInMarket()){
                    hiddenCategoryList.add(category);
                }
            }
            // RESOURCES is taken off the hidden list, so it stays in the menu even when flagged
            // hidden.
            hiddenCategoryList.remove(AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES));

            // Hidden categories are removed in a second loop because removing them while iterating
            // the list would throw ConcurrentModificationException.
            for(AssetCategory category : hiddenCategoryList){
                allAssetCategoriesForMarket.remove(category);
            }
            if (!allAssetCategoriesForMarket.isEmpty()) {
                // Buttons are added only while the static categoryAssetsMap has no entry for the
                // first visible category.
                if (categoryAssetsMap.get(allAssetCategoriesForMarket.get(0).id) == null) {
                    int counter = 0;

                    for (AssetCategory assetCategory : allAssetCategoriesForMarket) {
                        ShopCategory cat = new ShopCategory(this.skin,assetCategory, this);
                        categoryContainer.add(cat);
                        // The counter passes the button's index so initCategoriesMenu can split
                        // the grid into two rows.
                        initCategoriesMenu(categoryContainer, cat.getButtonCell(), counter++, allAssetCategoriesForMarket.size());
                        // Registers the category icon texture so the popup loads it before being
                        // shown.
                        setRequiredAsset(assetCategory.getMarketCategoryAsset());
                        List<AssetSubCategory> subCategories = AssetHelper.getAllAssetsSubCategories(assetCategory.id);
                        if(subCategories != null && subCategories.size() > 0) {
                            subCategoryMap.put(assetCategory.id, subCategories);
                        }
                        else {
                            // A null value marks a single-pane category for the rest of the class.
                            subCategoryMap.put(assetCategory.id, null);
                        }
                        // Starts each category with an empty list that the level-range queries
                        // append to.
                        categoryAssetsMap.put(assetCategory.id, new ArrayList<Asset>());
                    }
                }
            }
            // Relies on subCategoryMap filled above to build the subcategory button containers.
            initSubCategoriesMenu();
            if(marketScrollPane == null) {
                Table Scrolltable = new Container();
                Scrolltable.add(categoryContainer);
                categoryContainer.setTouchable(Touchable.enabled);
                marketScrollPane = new ShopScrollPane(Scrolltable, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
                marketScrollPane.setTouchable(Touchable.enabled);
            }
        }

        // Resized and re-added on every build because clear() removed its cell.
        marketScrollPane.setWidth(InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
        marketScrollPane.setHeight(InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getHeight());

        add(marketScrollPane).bottom().padBottom(AssetConfig.scale(40)).left().padLeft(AssetConfig.scale(35)).right().padRight(AssetConfig.scale(35));
    }

    /**
     * Builds a subcategory button container for each category that does not have one yet. Hidden
     * subcategories are dropped first. A container is stored even when every subcategory was
     * hidden, so the category is not processed again.
     */
    private void initSubCategoriesMenu() {
        for(Map.Entry<String, List<AssetSubCategory>> category : subCategoryMap.entrySet()) {
            if(subCategoryContainerMap.get(category.getKey()) == null) {
                List<AssetSubCategory> subCategories = AssetHelper.getAllAssetsSubCategories(category.getKey());
                // Categories without subcategories, including those mapped to null, get no
                // container.
                if(subCategories == null || subCategories.size() == 0){continue;}
                Container subCategoryContainer = new Container(WidgetId.SHOP_SUB_CATEGORY_WINDOW.setSuffix(category.getKey()));
                subCategoryContainer.setListener(this);
 
                List<AssetSubCategory> hiddenSubCategoryList = new ArrayList<AssetSubCategory>();
                for(AssetSubCategory subCategory : subCategories){
                    if (subCategory.isHiddenInMarket()){
                        hiddenSubCategoryList.add(subCategory);
                    }
                }
                // Hidden entries are removed in a separate loop so the list is not changed while
                // being iterated.
                for(AssetSubCategory subCategory : hiddenSubCategoryList){
                    subCategories.remove(subCategory);
                }
                if (!subCategories.isEmpty()) {
                    int counter = 0;

                    for (AssetSubCategory assetSubCategory : subCategories) {
                        ShopSubCategory cat = new ShopSubCategory(this.skin,assetSubCategory, this);
                        subCategoryContainer.add(cat);
                        // The same two-row layout as the top-level category grid.
                        initCategoriesMenu(subCategoryContainer, cat.getButtonCell(), counter++, subCategories.size());
                        setRequiredAsset(assetSubCategory.getMarketCategoryAsset());
                    }
                }
                // Stored under the category id; initSubCategoriesMenu(String) wraps it in a scroll
                // pane when the category is opened.
                subCategoryContainerMap.put(category.getKey(), subCategoryContainer);
            }
        }
    }

    /**
     * Sets the padding of one grid button and starts the second row at the right place. divide is
     * half the button count, rounded up. For 7 buttons divide is 4: the row breaks after the
     * fourth button (index 3), the fifth (index 4) gets left and top padding, and indexes 5 and 6
     * get top padding from the first check.
     */
    private void initCategoriesMenu(Container categoryContainer,
            Cell<TransformableButton> categoryCell, int counter, int size) {
        int mod = size % 2;
        int divide = size / 2;

        if (mod != 0) {
            divide = divide + 1;
        }

        // Compares the 0-based index before it is incremented, so indexes up to divide get only
        // right padding.
        if (counter <= divide) {
            categoryCell.padRight(AssetConfig.scale(3));
        } else {
            categoryCell.padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(10));
        }
        ((Cell<Actor>) categoryCell.getWidget().getButton().getCells().get(0)).padTop(AssetConfig.scale(105));

        // From here on the counter is 1-based, so a count equal to divide means the last button of
        // the first row.
        counter++;

        if (counter == divide) {
            categoryContainer.row();
        }

        // After the increment divide points at the first button of the second row, which gets
        // extra left and top padding.
        divide++;
        
        if (counter == divide) {
            categoryCell.padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
        }

        if (counter == 0) {
            ((Cell<Actor>) categoryCell.getWidget().getCells().get(0)).padRight(AssetConfig.scale(4));
        } else {
            ((Cell<Actor>) categoryCell.getWidget().getCells().get(0)).padRight(AssetConfig.scale(12));
        }
    }

    /**
     * Every widget that reports to this shop, including menu, header and dot buttons, is routed
     * into openShopView.
     */
    @Override
    public void click(IWidgetId widgetId) {
        openShopView((WidgetId) widgetId);
    }

    public void openShopView(WidgetId widgetId) {
        openShopView(widgetId,null);
    }
    /**
     * 
     * @param widgetId : clicked widget
     * @param asset : asset to scroll to, may be null
     */
    public void openShopView(WidgetId widgetId,Asset asset){
        // Default source tag for the resource close event when no caller set one.
        String source = "market";
        switch (widgetId) {
        // Close: logs the resource popup close event only when the resource view was open, with
        // source priority parentSource, then jamPopupSource, then "market". It then clears the
        // sources and any pending view, deactivates the popup (which also rebuilds the main
        // window) and fetches an ad for the non-purchase placement.
        case CLOSE_BUTTON:
            if (isResourceTabOpen) {
                isResourceTabOpen = false;
                int level = User.getLevel(DbResource.Resource.XP);
                
                if(parentSource != null) {
                    source = parentSource;
                } else if(jamPopupSource != null) {
                    source = jamPopupSource;
                }
                EventManager.logMarketResourcePopupEvent(level, source, "close", null);
            }
            jamPopupSource = null;
            parentSource = null;
            isOpenShopViewPending = false;
            deactivate();
            KiwiGame.deviceApp.fetchAd(AdPlacement.MARKET_NONPURCHASE);
            break;
        case RETURN_BUTTON:
            // Return from a subcategory view goes back to its parent category. From any other view
            // it goes back to the main menu, logging the resource close event when the resource
            // view was open. Here only jamPopupSource can override the source.
            if (selectedSubCategory != null) {
                clear();
                selectedSubCategory = null;
                // Only the suffix matters to displayCategoryInfo, so the return widget id carrying
                // the category id is enough to redraw that category.
                displayCategoryInfo(widgetId.setSuffix(selectedCategory.id), asset);
            } else {
                if (isResourceTabOpen) {
                    isResourceTabOpen = false;
                    int level = User.getLevel(DbResource.Resource.XP);
                    if(jamPopupSource != null) {
                        source = jamPopupSource;
                    }

                    EventManager.logMarketResourcePopupEvent(level, source, "close", null);
                }
                initializeMainWindow();
            }
            parentSource = null;
            isOpenShopViewPending = false;
            break;
        // Resource tab buttons switch the resource view to that tab.
        case SILVER_BUTTON:
        case GOLD_BUTTON:
        case CHEER_BUTTON:
        case AXE_BUTTON:
        case ENERGY_BUTTON:
        case ENERGY_BUTTON_SHOP:
            initResourceShop(widgetId);
            break;
        // Subcategory buttons redraw the subcategory. If the owning category is still loading, the
        // spinner is added and the click is stored so onShopWidgetLoadComplete can replay it.
        case MARKET_SUB_CATEGORY_BUTTON:
        case MARKET_SUB_CATEGORY_BUTTON_INNER:
            clear();
            displaySubCategoryInfo(widgetId, asset);
            selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
            if (selectedSubCategory != null && ShopCategoryAssetDataLoad.isUpdateInProgress(selectedSubCategory.getAssetCategory())) {
                addLoaderImage();
                isOpenShopViewPending = true;
                clickedWidgetId = widgetId;
            }
            break;
        case MARKET_CATEGORY_BUTTON:
            // Resources and Bundles have their own views. Every other category goes through the
            // asset pane path.
            if (widgetId.getSuffix().equals(StringUtils.toLowerCase(AssetCategoryName.RESOURCES.name()))) {
                initResourceShop(widgetId);
            } else if(widgetId.getSuffix().equals(StringUtils.toLowerCase(AssetCategoryName.BUNDLES.name())))
            {
                initBundleShop(widgetId);
                EventManager.logBIEvent(BUNDLE_MARKET, User.getLevel(Resource.XP), getExtraParams(true));
            } else {
                clear();
                if (widgetId.getSuffix().equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())) {
                    // A direct click on Featured schedules a refresh. When the click is a pending
                    // replay, the flag is cleared instead, so the replayed view does not request
                    // another refresh.
                    if (!wasFromShopViewPending) {
                        refreshCategory = widgetId.getSuffix();
                    } else {
                        wasFromShopViewPending = false;
                    }
                }
                // The refresh runs only when the category is not already loading. Otherwise
                // refreshCategory stays set and is applied on a later open.
                if (refreshCategory != null && !ShopCategoryAssetDataLoad.isUpdateInProgress(refreshCategory)) {
                    List<String> refreshCategoryList = new ArrayList<String>();
                    refreshCategoryList.add(refreshCategory);
                    refreshWidget(refreshCategoryList);
                    refreshCategory = null;
                }
                displayCategoryInfo(widgetId, asset);
                // A spinner is added only for single-pane categories, since a category with
                // subcategories first shows its subcategory buttons. The view is marked pending
                // either way.
                if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
                	if(subCategoryMap.get(selectedCategory.id) == null){
                		addLoaderImage();
                	}
                    isOpenShopViewPending = true;
                    clickedWidgetId = widgetId;
                }
            }
            break;

        // First dot: marks itself checked and scrolls the menu back to the first page.
        case ACTIVE_DOT_BUTTON:
            iconInActiveButton.getWidget().setChecked(false);
            iconActiveButton.getWidget().setChecked(true);
            scrollContents("PREV");
            clickedWidgetId = widgetId;
            break;
        // Second dot: marks itself checked and scrolls the menu to the second page.
        case INACTIVE_DOT_BUTTON:
            iconActiveButton.getWidget().setChecked(false);
            iconInActiveButton.getWidget().setChecked(true);
            scrollContents("NEXT");
            clickedWidgetId = widgetId;
            break;
        default:
            break;
        }

        // Every click is also passed to PopUp's own handling after the view has changed.
        super.click(widgetId);
    }
    
    /**
     * True only when a category is selected and AssetCategory.equals(query, false) matches it.
     */
    public boolean isSelectedCategory(Config.AssetCategoryName query) {
    	if((selectedCategory!=null)&&(selectedCategory.equals(query, false))){
    		return true;
    	}
    	else{
    		return false;
    	}
    }
    @Override
    public void deactivate() {
        // After the popup deactivates, the window is reset to the main menu so the next opening
        // starts there.
        super.deactivate();
        initializeMainWindow();
    }

    public void openResourcePlan(WidgetId widgetId) {
        openShopView(widgetId);
    }

    /**
     * True while the resource plan view is shown. Close and return use it to log the resource
     * close event once.
     */
    private boolean isResourceTabOpen = false;

    /**
     * The first call builds the bar and adds it through initResourceBar. Later calls re-add the
     * existing bar, because clear() removed its cell, and refresh the counts.
     */
    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            initResourceBar(this, resourceBar);
        } else {
            add(resourceBar)
                .padTop(AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING))
                .padLeft(AssetConfig.scale(40));
            updateResources(resourceBar);
        }
    }
    
    /**
     * Uses the standard top padding and a left padding of 40 design pixels.
     */
    public static Cell<Container> initResourceBar(Container parent, Container resourceBar) {
        return initResourceBar(parent, resourceBar, AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING), AssetConfig.scale(40));
    }
    
    /**
     * Adds the bar to the parent, then fills five text-image cells in a fixed order: silver, gold,
     * cheer, axe and energy, each using the location variant of the resource. updateResources
     * depends on this order and on each label being the first cell of its entry. The returned cell
     * lets callers adjust the placement.
     */
    public static Cell<Container> initResourceBar(Container parent, Container resourceBar, float paddingTop, float paddingLeft) {
        Cell<Container> resourceBarCell = parent.add(resourceBar)
                .padTop(paddingTop)
                .padLeft(paddingLeft);

        KiwiGame.getSkin().useOrigFont = true;

        LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(),
                LabelStyle.class);

        Resource resource = DbResource.Resource.SILVER.getLocationResource();

        ((Container) resourceBar.addTextImage(resource.getShopHeaderAsset(), 
                "" +
                User.getResourceCount(resource), style)
                .padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING)).getWidget())
                .getCells().get(0).padLeft(AssetConfig.scale(30));

        resource = DbResource.Resource.GOLD.getLocationResource();
        ((Container) resourceBar.addTextImage(resource.getShopHeaderAsset(), "" +
                User.getResourceCount(resource), style)
                .padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING))
                .padLeft(AssetConfig.scale(5)).getWidget()).getCells().get(0).padLeft(AssetConfig
                        .scale(30));

        resource = DbResource.Resource.CHEER.getLocationResource();
        ((Container) resourceBar.addTextImage(resource.getShopHeaderAsset(), "" +
                User.getResourceCount(resource), style)
                .padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING))
                .padLeft(AssetConfig.scale(5)).getWidget()).getCells().get(0).padLeft(AssetConfig
                        .scale(25)).padTop(AssetConfig.scale(0));

        resource = DbResource.Resource.AXE.getLocationResource();
        ((Container) resourceBar.addTextImage(resource.getShopHeaderAsset(), "" + User.getResourceCount(resource), style)
                    .padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING)
                    .padLeft(AssetConfig.scale(5)).getWidget()).getCells().get(0).padLeft(AssetConfig
                            .scale(30)).padTop(AssetConfig.scale(6));

        resource = DbResource.Resource.ENERGY.getLocationResource();
        ((Container) resourceBar.addTextImage(resource.getShopHeaderAsset(), "" + User.getResourceCount(resource), style)
                .padLeft(AssetConfig.scale(5)).getWidget()).getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(4));

        // Transform is enabled so the scale applies to the bar's children. Scaling by -0.08 takes
        // a bar at the default scale of 1 down to 0.92.
        resourceBar.setTransform(true);
        resourceBar.scale(-0.08f);
        return resourceBarCell;
    }

    /**
     * Rewrites the five count labels in place, reading cells 0 to 4 in the order initResourceBar
     * created them. Does nothing when no bar is given.
     */
    public static void updateResources(Container resourceBar) {
        if (resourceBar == null) {
            return;
        }

        Cell<Container> cell = resourceBar.getCells().get(0);
        Resource resource = DbResource.Resource.SILVER.getLocationResource();

        ((Label) cell.getWidget().getCells().get(0).getWidget())
            .setText("" + User.getResourceCount(resource));
        cell = resourceBar.getCells().get(1);
        resource = DbResource.Resource.GOLD.getLocationResource();
        ((Label) cell.getWidget().getCells().get(0).getWidget())
            .setText("" + User.getResourceCount(resource));
        cell = resourceBar.getCells().get(2);
        resource = DbResource.Resource.CHEER.getLocationResource();
        ((Label) cell.getWidget().getCells().get(0).getWidget())
            .setText("" + User.getResourceCount(resource));

        cell = resourceBar.getCells().get(3);
        resource = DbResource.Resource.AXE.getLocationResource();
        ((Label) cell.getWidget().getCells().get(0).getWidget())
            .setText("" + User.getResourceCount(resource));
        cell = resourceBar.getCells().get(4);
        resource = DbResource.Resource.ENERGY.getLocationResource();
        ((Label) cell.getWidget().getCells().get(0).getWidget())
            .setText("" + User.getResourceCount(resource));
    }
   
    /* 
     * Marks the reward data of the category as updated.
     * */
    public void categoryUpdated(String updatedCategory){
        // Only ever sets true here. refreshWidget and getAssetCategoryToQuery set it back to
        // false.
        IsCategoryRewardUpdatedMap.put(updatedCategory, true);
    }
    
    /**
     * Called when a category's item data has loaded. It re-enables touch, marks the category's
     * widgets as loaded, resets the style of every category button, and removes the spinner if it
     * belongs to the selected category. A pending view is replayed on the render thread.
     */
    public void onShopWidgetLoadComplete(String currentCategory) {
        setTouchable(Touchable.enabled);
        IsCategoryDataUpdatedMap.put(currentCategory, true);
        
        for(Cell<Actor> category : categoryContainer.getCells()){
            if(category.getWidget() instanceof ShopCategory){
                ((ShopCategory) category.getWidget()).resetStyleChecked();
            }
        }
        
        // A spinner left over from a different category stays until that category finishes
        // loading.
        if(loaderImage != null && selectedCategory != null && selectedCategory.id.equalsIgnoreCase(currentCategory)){
            loaderImage.addAction(Actions.removeActor(), null);
        }
        if(isOpenShopViewPending){
          // The replay runs on a later frame. Pending is cleared first so the replayed view can
          // set it again if the category is still loading. wasFromShopViewPending is true only for
          // the length of that call.
          Gdx.app.postRunnable(new Runnable() {
              @Override
              public void run() {
                  wasFromShopViewPending = true;
                  isOpenShopViewPending = false;                                  
                  openShopView(clickedWidgetId, assetToBeShown);
                  wasFromShopViewPending = false;
              }
          });
        }
    }
    
    /**
     * True when any listed asset of the category still lacks its shop reward text. False for an
     * unknown category or an empty list.
     */
    public boolean isAssetWithNullReward(String assetCategory) {
        List<Asset> shopItems = categoryAssetsMap.get(assetCategory);
        if (shopItems != null) {
            for (Asset asset: shopItems) {
                if (asset.rewardsTextForShop == null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Resolves the category from the widget suffix and draws its view. Featured opens a BOGO popup
     * instead while a BOGO sale is on and not turned off by GameParameter.notbogofeatured. A
     * single-pane category gets its background, resource bar, items and edges. A category with
     * subcategories gets its subcategory menu. The reward data update is started at the end, but
     * not on the early returns.
     */
    public void displayCategoryInfo(WidgetId widgetId, Asset asset) {
        selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
        assetToBeShown = asset;
        // An unknown suffix is logged and leaves selectedCategory null.
        if(selectedCategory == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()), LogEventType.WIDGET_NOT_PRESENT);
            return;
        }
        if ( selectedCategory.id.equals(StringUtils.toLowerCase(AssetCategoryName.FEATUREDS.name())) ) {
            if ( !GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn() ) {
                AssetCategory bogoCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
                BogoPopup bogoPopup = new BogoPopup(bogoCategory, true);
                PopupGroup.getInstance().addPopUp(bogoPopup);
                return;
            }
        }
        // A null entry means the category shows its items in one pane.
        if(subCategoryMap.get(selectedCategory.id) == null) {
            initCategoryBackground();
            // While loading, only the background and header are drawn. The caller adds the spinner
            // and marks the view pending.
            if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
                return;
            }
            createOrUpdateResourceBar();
            //Code to fill the data for category assets
            initCategoryContents(selectedCategory, asset,"");
            addCategoryScrollEdge();
        } else {
            initSubCategoryBackground();
            initSubCategoriesMenu(selectedCategory.id);
            addScrollEdgeMarket();
        }
        // A new update object is created for the category on every successful display, and no
        // reference to it is kept.
        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);
    }

    
    /**
     * Resolves the subcategory from the widget suffix and draws its item pane. It selects the
     * subcategory's owner category, with special categories mapped to SPECIALS because their panes
     * live under that key. It stops after the background while the category is still loading.
     */
    private void displaySubCategoryInfo(WidgetId widgetId, Asset asset) {
        assetToBeShown = asset;
        selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
        // An unknown subcategory is logged and the view is left empty.
        if(selectedSubCategory == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
            return;
        }
        selectedCategory = selectedSubCategory.getAssetCategory();
        if(selectedCategory.isSpecialCategory()){
            selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
        }
        
        initCategoryBackground();
        if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
            return;
        }
        createOrUpdateResourceBar();
        initCategoryContents(selectedCategory, asset , selectedSubCategory.id);
        addCategoryScrollEdge();
        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);
    }
    
    /**
     * The spinner is created once and reused. clearActions drops any removeActor action still
     * queued from an earlier completion, so the freshly added spinner is not removed right away.
     * It is centered horizontally, for example (800 - 128) / 2 = 336 at scale 1 in an 800 wide
     * window.
     */
    private void addLoaderImage() {
        if (loaderImage == null) {
            loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
        }
        loaderImage.clearActions();
        loaderImage.setX((getWidth() - AssetConfig.scale(128)) / 2);
        loaderImage.setY((getHeight() - AssetConfig.scale(200) - AssetConfig.scale(64)) / 2);
        addActor(loaderImage);
    }


    
    /**
     * Feathers over the edges of the item scroll window. The positions match the inset placed by
     * initCategoryBackground.
     */
    private void addCategoryScrollEdge() {
        Feather leftFeather = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        leftFeather.setX(AssetConfig.scale(27));
        leftFeather.setY(AssetConfig.scale(35));
        addActor(leftFeather);
        Feather rightFeather = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        rightFeather.setX(AssetConfig.scale(771));
        rightFeather.setY(AssetConfig.scale(35));
        addActor(rightFeather);
    }
    /**
     * The header shows the subcategory name when one is selected, otherwise the category name. The
     * inset box is centered and shifted 2 design pixels to the left.
     */
    private void initCategoryBackground() {
    	if(selectedSubCategory != null){
    		initHeader(selectedSubCategory.name);
    	}
    	else{
    		initHeader(selectedCategory.name);
    	}
       
        Container categoryBackgroundBox = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        categoryBackgroundBox.setX(((getWidth() - categoryBackgroundBox.getWidth()) / 2) - AssetConfig.scale(2));
        categoryBackgroundBox.setY(AssetConfig.scale(35));
        addActor(categoryBackgroundBox);
    }
    
    /**
     * The category name is upper-cased for the subcategory menu title. The cached fullscreen inset
     * is repositioned each time, because this view can come after another view.
     */
    private void initSubCategoryBackground() {
        
        initHeader(selectedCategory.name.toUpperCase());
        
        if (mainBrownBg == null) {
            mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        }
        mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2);
        mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        addActor(mainBrownBg);
    }

    /**
     * Builds the header once: a return button on the left, a title stack, and a close button
     * expanded to the right. Every call then re-adds the title stack and header cell, which
     * clear() removed, and sets the title text.
     */
    protected void initHeader(String title) {
        if (headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);
            
            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON)
                    .left().padLeft(AssetConfig.scale(13)).padTop(AssetConfig.scale(-2));

            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);
            
            titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(
                    LabelStyleName.BOLD_52_CUSTOM_WHITE));
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleStack.addActor(titleLabel);
           
            
            headerTable.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON)
                    .right().padRight(AssetConfig.scale(9)).expand().padTop(AssetConfig.scale(-1));
        }
        
        // The title is positioned as a free actor at design y 402, not as a table cell.
        titleStack.setY(AssetConfig.scale(412 - 10));
        addActor(titleStack);
        
        titleLabel.setText(title, true, false);
        
        add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(13));
    }

    
    /**
     * Shows the cached pane for the category and subcategory ("" when there is none) and scrolls
     * it so a requested asset is visible. It returns quietly when no pane exists. The pane is
     * three and a half tiles wide plus 3 design pixels.
     */
    private void initCategoryContents(AssetCategory assetCategory, Asset asset, String subCategory) {
        String categoryKey = assetCategory.id; 
        currentActivePane = categoryScrollPanes.get(categoryKey).get(subCategory);
        
        if(currentActivePane == null){return;}
        // Anchored bottom-right inside the inset that initCategoryBackground placed.
        Cell cell = add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(33)).right().padRight(AssetConfig.scale(35));
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth((UiAsset.SHOP_ITEM_TILE.getWidth() * 3) + (UiAsset.SHOP_ITEM_TILE.getWidth()/2) + AssetConfig.scale(3));
        currentActivePane.setWidth((UiAsset.SHOP_ITEM_TILE.getWidth() * 3) + (UiAsset.SHOP_ITEM_TILE.getWidth()/2) - AssetConfig.scale(-3));
        // layout() runs before scrolling so the scroll range reflects the current items.
        currentActivePane.layout();
        
        // If this is being reloaded for any asset click we need to pass the category index of that asset
        int assetPos = 0;
        if(asset != null) {
            // The position is the asset's 0-based index among the pane's children.
            assetPos = getAssetPosition(assetCategory, asset, subCategory);
        }
        // Scrolls one tile short of the asset so it lands second from the left. With 200 pixel
        // tiles and index 4 the target is 600. With no asset, index 0 gives -200.
        currentActivePane.setScrollX((UiAsset.SHOP_ITEM_TILE.getWidth()) * ( assetPos - 1));
        // Lets the pane update the items it treats as active for the new scroll position.
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
    }
    
    /**
     * Wraps the cached subcategory button container in a new table and scroll pane on each call,
     * and adds it above the bottom inset. Nothing is added for a category without subcategories.
     */
    public void initSubCategoriesMenu(String categoryKey) {
        if(subCategoryContainerMap.get(categoryKey) != null) {
            Table subCatTable = new Table();
            subCatTable.add(subCategoryContainerMap.get(categoryKey));
            ShopScrollPane resourceBarScrollpane = new ShopScrollPane(subCatTable, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
            add(resourceBarScrollpane).bottom().padBottom(AssetConfig.scale(40)).left().padLeft(AssetConfig.scale(35));    
        }
    }

    public void initializeItemsTable(Object itemRecords, String categoryKey) {
        String category = (String) itemRecords;
    }
    
    private List<String> updateCategoryAssetsMap(String categoryKey , Map<String, List<Asset>> singleAssetCategoriesMap){
        
        List<String> requesitedAssetIds = new ArrayList<String>();
       
        if(singleAssetCategoriesMap!=null){
            List<Asset> allCategoryAsset = categoryAssetsMap.get(categoryKey);
            for(String key:singleAssetCategoriesMap.keySet()){
                for(Asset asset:singleAssetCategoriesMap.get(key)){
                    allCategoryAsset.add(asset);
                }
            }
             Collections.sort(allCategoryAsset, new Comparator<Asset>() {
                
                @Override
                public int compare(Asset asset_1, Asset asset_2) {
                    if(asset_1.minLevel < asset_2.minLevel){
                        return -1;
                    }
                    else if (asset_1.minLevel > asset_2.minLevel){
                        return 1;
                    }
                    else{
                        return 0;
                    }
                }
            });
        }
        
        for(Asset asset : categoryAssetsMap.get(categoryKey)) {
            if(asset.bundleid != null && !asset.bundleid.equals("")){
                if(!ContentBundle.isLiveBundle(asset.bundleid)){
                    asset.showInShopFlag = false;
                }
            }
                if(asset.showInShopFlag) {
                    requesitedAssetIds.add(asset.id);
                }
            }
       
        return requesitedAssetIds;
    }
    
    /**
     * Merges newly queried assets of each special category into the SPECIALS list and re-evaluates
     * visibility. A new asset is hidden if its bundle is not live, or, for single-asset
     * categories, if the user already owns one. After that, every listed asset of that category is
     * shown unless it is an owned single-asset item. Missing categories are logged.
     */
    private void updateSpecialCategoryAssets(String categoryKey, Map<String, SortedSet<Asset>> singleAssetCategoriesMap) {

        AssetCategoryName[] srr = Config.SPECIAL_CATEGORIES;
        for (AssetCategoryName name : srr) {
            String categroryId = name.getName();
            AssetCategory assetCategory = AssetHelper.getAssetCategory(categroryId);
            if(assetCategory != null )
            {
                boolean isSingleAssetCategory = assetCategory.isSingleAssetCategory();
                
                // The query result is keyed by each special category's own id, as set up in
                // queryForAllCategories.
                if (singleAssetCategoriesMap != null && (singleAssetCategoriesMap.get(categroryId) != null)) {

                    for (Asset asset : singleAssetCategoriesMap.get(categroryId)) {
                        asset.showInShopFlag = true;
                        // Reward text is reset to empty for newly added special assets.
                        asset.rewardsTextForShop = "";
                        if(asset.bundleid != null && !asset.bundleid.equals("")){
                            if(!ContentBundle.isLiveBundle(asset.bundleid)){
                                asset.showInShopFlag = false;
                                // Assets whose bundle is not live are skipped and never enter the
                                // list.
                                continue;
                            }
                        }
                        if (isSingleAssetCategory) {
                            List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetAndCategory(asset.id, asset, assetCategory);
                            if (userAssets.size() > 0) {
                                asset.showInShopFlag = false;
                            }
                        }

                        // Owned single-asset items are still added with their flag false. The pass
                        // below recomputes the flag on every refresh, so ownership changes are
                        // picked up.
                        categoryAssetsMap.get(categoryKey).add(asset);
                    }
                }

                // Re-evaluates every listed asset of this special category, both old and newly
                // added.
                if (categoryAssetsMap.containsKey(categoryKey)) {
                    for (Asset asset : categoryAssetsMap.get(categoryKey)) {
                        if (asset.assetCategory.id.equalsIgnoreCase(assetCategory.id)) {
                            if (isSingleAssetCategory) {
                                List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetAndCategory(asset.id, asset, assetCategory);
                                if (userAssets.size() > 0) {
                                    asset.showInShopFlag = false;
                                } else {
                                    asset.showInShopFlag = true;
                                }
                            } else {
                                asset.showInShopFlag = true;
                            }
                        }
                    }
                }
            }else{
            	// Logs the missing category id around the reported exception and goes on with the
            	// next special category.
            	AndroidCustomLogger.getInstance().log("Category is : " + categroryId);
            	AndroidCustomLogger.getInstance().handleException(new Exception("Shop Category not found for : " + categroryId),LogEventType.INCONSISTENT_DATA_ERROR);
            	AndroidCustomLogger.getInstance().log("Category is : " + categroryId);
            }

        }
    }
    
    /**
     * Adds newly queried helper assets unless the helper already exists, then removes from the
     * list every helper the user now has. The removals are gathered first so the list is not
     * changed while being iterated.
     */
    private void updateBoundedHelperAssets(String categoryKey, Map<String, SortedSet<Asset>> singleAssetCategoriesMap ){
        List<Asset> assetShopItemList = new ArrayList<Asset>();
        if(singleAssetCategoriesMap != null && singleAssetCategoriesMap.get(categoryKey) != null){
            for(Asset asset : singleAssetCategoriesMap.get(categoryKey)) {
                // A helper the user already has is skipped and is not added to the list.
                boolean isPremiumHelperExists = isPremiumHelperAlreadyExists(asset.id);
                if(isPremiumHelperExists) {
                    asset.showInShopFlag = false;
                    continue;
                }
                asset.showInShopFlag = true;
                // Reward text is reset to empty for helpers that are added.
                asset.rewardsTextForShop  = "";
                categoryAssetsMap.get(categoryKey).add(asset);
            }
        }
        if (categoryAssetsMap!= null) {
	        for(Asset asset : categoryAssetsMap.get(categoryKey)){
	            boolean isPremiumHelperExists = isPremiumHelperAlreadyExists(asset.id);
	            if(isPremiumHelperExists) {
	                asset.showInShopFlag = false;
	                assetShopItemList.add(asset);
	            }
	        }
	        // Removes the assets collected above once the loop over the list has finished.
	        for (Asset asset : assetShopItemList) {
	            if (categoryAssetsMap.get(categoryKey).contains(asset))
	                categoryAssetsMap.get(categoryKey).remove(asset);
	        }
        }
    }
    /**
     * Appends every valid featured asset in the level range whose bundle is live, without clearing
     * the list first. It does nothing unless isRetrieveComplete is true. The featured source list
     * is loaded from AssetHelper only when it is null.
     */
    public void updateFeaturedAssets(String categoryKey, boolean isRetrieveComplete, int startLevel, int endLevel) {
        if (isRetrieveComplete) {
            if (fAssets == null) {
                fAssets = AssetHelper.getFeaturedItems();
            }
            List<Asset> featuredAssetList = getAllValidFeaturedAssets(startLevel,endLevel);
            for(Asset asset : featuredAssetList){
            	if(asset.bundleid != null && !asset.bundleid.equals("")){
                    if(!ContentBundle.isLiveBundle(asset.bundleid)){
                        continue;
                    }
                }
            	categoryAssetsMap.get(categoryKey).add(asset);
            }
        }
    }
    
    /**
     * Appends every newly queried asset of an ordinary category. Assets whose bundle is not live
     * are still appended but are hidden from the shop.
     */
    private void updateBasicAssets(String categoryKey , Map<String, SortedSet<Asset>> singleAssetCategoriesMap){
        if(singleAssetCategoriesMap!=null && singleAssetCategoriesMap.get(categoryKey)!=null){
            for(Asset asset : singleAssetCategoriesMap.get(categoryKey)){
                if(asset.bundleid != null && !asset.bundleid.equals("")){
                    if(!ContentBundle.isLiveBundle(asset.bundleid)){
                        asset.showInShopFlag = false;
                    }
                }
                categoryAssetsMap.get(categoryKey).add(asset);        
            }
        }
    }
    
    /**
     * Rebuilds the featured assets of the category, carrying over the 
     * rewardsTextForShop of previously populated assets.
     * */
    public void updateFeaturedAssets(String categoryKey, int startLevel, int endLevel, List<Asset> prePopulatedFetauredAssets){
        // Indexes the previous featured assets by id, so freshly fetched objects with the same id
        // keep reward text that was already computed.
        Map<String,Asset> newRecentAssetsRewardMap = new HashMap<String, Asset>();
        if(prePopulatedFetauredAssets!=null)
        {
            for(Asset prePopualtedAsset : prePopulatedFetauredAssets){
                newRecentAssetsRewardMap.put(prePopualtedAsset.id,prePopualtedAsset);
            }
        }
        
        // fAssets is null after disposeOnFinish and is reloaded from AssetHelper at that point.
        if (fAssets == null) {
            fAssets = AssetHelper.getFeaturedItems();
        }
        List<Asset> fAssetsList = getAllValidFeaturedAssets(startLevel,endLevel);
        
        // Only assets present in both lists take over the previous text. New featured assets keep
        // whatever text they arrived with.
        for(Asset asset : fAssetsList){
            if(newRecentAssetsRewardMap.get(asset.id) != null)
            {
                Asset prePopulatedAsset = newRecentAssetsRewardMap.get(asset.id);
                asset.rewardsTextForShop = prePopulatedAsset.rewardsTextForShop;
            }
        }
       
        // Unlike other categories, the featured list is replaced as a whole on every refresh.
        if (categoryAssetsMap.get(categoryKey) == null) {
            categoryAssetsMap.put(categoryKey, new ArrayList<Asset>());
        } else {
            categoryAssetsMap.get(categoryKey).clear();
        }
        // Assets whose bundle is not live are left out of the new list.
        for(Asset asset : fAssetsList){
        	if(asset.bundleid != null && !asset.bundleid.equals("")){
                if(!ContentBundle.isLiveBundle(asset.bundleid)){
                    continue;
                }
            }
        	categoryAssetsMap.get(categoryKey).add(asset);
        }
    }
    
    /**
     * Records the main resource of each category, for example silver or axe. The SPECIALS key is
     * expanded into one entry per special category.
     */
    private void updateCategoryMainResourceMap(List<String> categoriesToQuery)
    {
        if(categoriesToQuery!= null && categoriesToQuery.size() != 0){
            Resource categoryMainResource = null;
            for(String categoryKey : categoriesToQuery){
                if(categoryKey.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))){
                    for(AssetCategoryName categroyName : Config.SPECIAL_CATEGORIES){
                        AssetCategory assetCategory = AssetHelper.getAssetCategory(categroyName.getName());
                        categoryMainResource = assetCategory.getMainResource();
                        categoryMainResourceMap.put(categroyName.getName(), categoryMainResource);
                    }
                }
                else{
                    AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryKey);
                    categoryMainResource = assetCategory.getMainResource();    
                    categoryMainResourceMap.put(categoryKey, categoryMainResource);
                }
            }
        }
    }
    
    /**
     * Builds a map from each category to the level it was last populated to, and asks AssetHelper
     * for assets between that level and newEndLevel. SPECIALS is expanded into its member
     * categories, all using the level stored under SPECIALS. For example, decor stored at 13 with
     * newEndLevel 15 asks for decor assets from 13 to 15. Returns null for a null or empty list.
     */
    private Map<String, SortedSet<Asset>> queryForAllCategories(List<String> categoriesToQuery, int newEndLevel){
        
        if(categoriesToQuery !=null && categoriesToQuery.size() != 0){
            Map<String, Integer> requestedCategoryLevelMap = new HashMap<String, Integer>();
            for(String categoryKey : categoriesToQuery ){
                if(categoryKey.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))){
                    for(AssetCategoryName categroyName : Config.SPECIAL_CATEGORIES){
                        // A category already present keeps its first entry, so the same category
                        // listed twice is queried once.
                        if(requestedCategoryLevelMap.get(categroyName.getName()) == null){
                            requestedCategoryLevelMap.put(categroyName.getName(), categoryPopulatedEndLevel.get(categoryKey));    
                        }    
                    }
                }
                else{
                if(requestedCategoryLevelMap.get(categoryKey) == null){
                    requestedCategoryLevelMap.put(categoryKey, categoryPopulatedEndLevel.get(categoryKey));
                    }
                }
            }
            return AssetHelper.getCategoryAssetsWithinLevel(requestedCategoryLevelMap, newEndLevel);
        }  
        return null;
    }
    
    /**
     * Takes effect the next time populateResourcePlans runs.
     */
    public void refreshResourceTab(WidgetId widgetId) {
        refreshResource = widgetId;
    }
    
    /*
     * Query the db for new assets unlocked from last endlevel to new level(unlocked). 
     * */
    public void refreshAssetsMap(List<String> categoriesToQuery, int newLevel){
        // Above the global visibility threshold, the end level becomes the maximum level.
        newLevel = resetEndLevel(newLevel);
        // Only categories whose stored level differs from the new level are queried, all at once.
        // Their bookkeeping is reset as they are chosen.
        Map<String,SortedSet<Asset>> singleAssetCategoriesMap = queryForAllCategories(getAssetCategoryToQuery(categoriesToQuery, newLevel), newLevel);
        // Goes over the full requested list. Categories that were not queried find no new assets
        // in the result, while SPECIALS and bound helpers still re-evaluate their visibility
        // flags.
        for(String categoryKey : categoriesToQuery){
            int startLevel = 0;
            if(categoryKey.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())) {
                // Featured is rebuilt from level 0 each time, carrying reward text over from its
                // current list.
                updateFeaturedAssets(categoryKey,startLevel,newLevel,categoryAssetsMap.get(Utility.toLowerCase(AssetCategoryName.FEATUREDS.name())));
            } else if(categoryKey.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))){
                updateSpecialCategoryAssets(categoryKey,singleAssetCategoriesMap);
            } else if(categoryKey.equals(Utility.toLowerCase(AssetCategoryName.BOUNDHELPERS.name()))){
                updateBoundedHelperAssets(categoryKey,singleAssetCategoriesMap);
            }else{
                updateBasicAssets(categoryKey,singleAssetCategoriesMap);
            }
            // The next refresh starts its query from this level.
            categoryPopulatedEndLevel.put(categoryKey,newLevel);   
        }
        
        List<Asset> noRewardAssetList = new ArrayList<Asset>();
        for(String categoryKey : categoriesToQuery){
            if(categoryAssetsMap.get(categoryKey)!=null){
                for(Asset asset : categoryAssetsMap.get(categoryKey)){
                    if(asset.showInShopFlag){
                        if(asset.rewardsTextForShop == null){
                           noRewardAssetList.add(asset);
                        }
                            
                    }
                }
            }
        }
    }
    
    /**
     * Decides which categories need a new query up to newLevel and resets their bookkeeping.
     * Featured is reset to level 0 with both flags false but is not returned. A category seen for
     * the first time starts at 0 with an empty list. A stored level of 13 with a new level of 15
     * is requested. 15 and 15 is skipped with its flags unchanged. 20 and 15 clears the list and
     * requeries from 0. Categories without a list in categoryAssetsMap are ignored.
     */
    private List<String> getAssetCategoryToQuery(List<String> categoriesToQuery, int newLevel)
    {
        List<String> requestedCategories = new ArrayList<String>();
        for(String categoryKey : categoriesToQuery){
            if(categoryAssetsMap.get(categoryKey) != null)
            {
                int 
                startLevel = 0;
                if(categoryKey.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())){
                    categoryPopulatedEndLevel.put(categoryKey,0);
                    IsCategoryRewardUpdatedMap.put(categoryKey, false);
                    IsCategoryDataUpdatedMap.put(categoryKey, false);
                    continue;
                }
                if(categoryPopulatedEndLevel.get(categoryKey) == null) {
                    categoryPopulatedEndLevel.put(categoryKey, 0);
                    categoryAssetsMap.get(categoryKey).clear();    
                } else {
                    startLevel = categoryPopulatedEndLevel.get(categoryKey);
                }
                
                // A stored level above the new one cannot be extended, so the list is cleared and
                // requeried from 0.
                if (startLevel > newLevel) {
                    categoryAssetsMap.get(categoryKey).clear();
                    categoryPopulatedEndLevel.put(categoryKey, 0);
                    requestedCategories.add(categoryKey);
                    IsCategoryRewardUpdatedMap.put(categoryKey, false);
                    IsCategoryDataUpdatedMap.put(categoryKey, false);
                } else if (startLevel != newLevel) {
                    requestedCategories.add(categoryKey);
                    IsCategoryRewardUpdatedMap.put(categoryKey, false);
                    IsCategoryDataUpdatedMap.put(categoryKey, false);
                }
            }
        }
        return requestedCategories;
    }
    
    /**
     * Example: with a threshold of 40, a level 41 player gets GameParameter.maxlevel whatever was
     * passed in, while a level 40 player keeps the value passed.
     */
    private int resetEndLevel(int newEndLevel)
    {
        if(User.currentLevelMap.get(DbResource.Resource.XP).level > GameParameter.all_asset_visibility_level){
            newEndLevel = GameParameter.maxlevel;
        }
        
        return newEndLevel;
    }


    /**
     * Clears one subcategory pane and refills it with the category's listed assets that belong to
     * that subcategory and are shown. Wrappers are cached in assetShopItemsMap under category id
     * plus asset id, so reopening reuses them. Limited premium assets are left out unless premium
     * display is on or a quest unlocked them.
     */
    private void updateSubCategoryScrollPanes(String categoryKey, AssetSubCategory subCategory) {
        if (categoryScrollPanes.get(categoryKey) != null) {
            GameScrollPane scrollPane = categoryScrollPanes.get(categoryKey).get(subCategory.id);
            if (scrollPane != null) {
                Table resourceTable = (Table)scrollPane.getWidget();
                resourceTable.clear();
                // Every subcategory pane walks the whole category list and keeps only its own
                // assets.
                for (Asset asset : categoryAssetsMap.get(categoryKey)) {
                    if(asset.assetSubCategory == null || subCategory == null)
                    {
                        System.out.println("------------------------------------");
                        System.out.println("--------------- AssetSubcategory not present for :" + asset.id + "---------------------");
                        System.out.println("------------------------------------"+ asset.id);
                    }
                    else{
                        asset.id.equals("sw_birchbonegarden_decor");
                        System.out.println(asset.id);
                        if (subCategory.id.equalsIgnoreCase(asset.assetSubCategory.id))
                        {
                            asset.id.equals("sw_birchbonegarden_decor");
                            if (asset.showInShopFlag) {
                                TransformableShopItemWrapper consumablesAsset = assetShopItemsMap.get(categoryKey + asset.id);
                                if(asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset))
                                {
                                    continue;
                                }
                                if (consumablesAsset == null) {
                                    consumablesAsset = new TransformableShopItemWrapper(new ShopItem.ShopItemWrapper(this, asset));
                                    assetShopItemsMap.put(categoryKey + asset.id, consumablesAsset);
                                }

                                resourceTable.add(consumablesAsset);
                                // Only for SPECIALS is the table width grown by each added item.
                                if (categoryKey.equalsIgnoreCase(AssetCategoryName.SPECIALS.name())) {
                                    resourceTable.setWidth(resourceTable.getWidth() + consumablesAsset.getWidth());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds the item pane(s) of one category from categoryAssetsMap, reusing cached wrappers.
     * Bound helpers skip helpers the user owns and grow the table width per item. Featured keeps
     * only active featured assets. Other categories apply the limited premium filter, and SPECIALS
     * also grows the width. Categories with subcategories are handled one subcategory at a time.
     */
    private void updateCategoryScrollPanes(String categoryKey) {
        if(subCategoryMap.get(categoryKey) == null) {
            if (categoryScrollPanes.get(categoryKey) != null) {
                GameScrollPane scrollPane = categoryScrollPanes.get(categoryKey).get("");
                
                Table resourceTable = (Table) scrollPane.getWidget();
                resourceTable.clear();
                if (categoryKey.equalsIgnoreCase(AssetCategoryName.BOUNDHELPERS.name())) {
                    // The width starts at 0 and is rebuilt from the widths of the items added.
                    resourceTable.setWidth(0);
                    for (Asset asset: categoryAssetsMap.get(categoryKey)) {
                        if (!asset.showInShopFlag) {
                            continue;
                        }
                        boolean isPremiumHelperExists = isPremiumHelperAlreadyExists(asset.id);
                        if (isPremiumHelperExists) {
                            continue;
                        }
                        TransformableShopItemWrapper beginnerPassesAsset = assetShopItemsMap.get(categoryKey + asset.id);
                        
                        if (beginnerPassesAsset == null) {
                            beginnerPassesAsset = new TransformableShopItemWrapper(new ShopItem.ShopItemWrapper(this, asset));
                            assetShopItemsMap.put(categoryKey + asset.id, beginnerPassesAsset);
                        }
                        resourceTable.add(beginnerPassesAsset);
                        resourceTable.setWidth(resourceTable.getWidth() + beginnerPassesAsset.getWidth());
                    }
                } else if (categoryKey.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())) {
                    for (Asset asset: categoryAssetsMap.get(categoryKey)) {
                        if ((asset.showInShopFlag) && asset.isActiveFeaturedAsset()) {
                            TransformableShopItemWrapper featuresAsset = assetShopItemsMap.get(categoryKey + asset.id);

                            if (featuresAsset == null) {
                                featuresAsset = new TransformableShopItemWrapper(new ShopItem.ShopItemWrapper(this, asset));
                                assetShopItemsMap.put(categoryKey + asset.id, featuresAsset);
                            }
                            else {
                                // The featured list is rebuilt with new Asset objects, so a reused
                                // wrapper is pointed at the current object.
                                featuresAsset.wrapper.asset = asset;
                            }
                            resourceTable.add(featuresAsset);
                        }
                    }
                } else {
                    // SPECIALS also starts from zero width and grows per item.
                    if (categoryKey.equalsIgnoreCase(AssetCategoryName.SPECIALS.name())) {
                        resourceTable.setWidth(0);
                    }
                    
                    for (Asset asset: categoryAssetsMap.get(categoryKey)) {
                        if (!asset.showInShopFlag) {
                            continue;
                        }
                        TransformableShopItemWrapper consumablesAsset = assetShopItemsMap.get(categoryKey + asset.id);
                        if(asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset))
                        {
                            continue;
                        }
                        
                        if (consumablesAsset == null) {
                            consumablesAsset = new TransformableShopItemWrapper(new ShopItem.ShopItemWrapper(this, asset));
                            assetShopItemsMap.put(categoryKey + asset.id, consumablesAsset);
                        }
    
                        resourceTable.add(consumablesAsset);
                        if (categoryKey.equalsIgnoreCase(AssetCategoryName.SPECIALS.name())) {
                            resourceTable.setWidth(resourceTable.getWidth() + consumablesAsset.getWidth());
                        }
                    }
                }
            }
            
        } else {
            List<AssetSubCategory> subCategories = subCategoryMap.get(categoryKey);
            
            for(AssetSubCategory subCategory : subCategories) {
                updateSubCategoryScrollPanes(categoryKey, subCategory);
            }
        }
    }
    
    /*
     *  Position (1-based) of the asset among the shop items of its category
     * */
    public static int getAssetPosition(Asset asset){
        List<Asset> assetList = new ArrayList<Asset>();
        String assetSubCategoryId = "";
        if(asset.assetSubCategory !=null){
            assetSubCategoryId = asset.assetSubCategory.id;
        }
        // Counts only listed assets that have a wrapper cached under the asset's own category id
        // and that share its subcategory (any subcategory when the asset has none). Counting stops
        // at the asset itself. Example: wrappers for A, B and C with asset B gives 2. If the asset
        // is not found, the total count is returned.
        int innerPosition = 0;
        List<Asset> categoryAssets;
        // Assets of special categories are listed under SPECIALS, so their position is counted in
        // that list.
        if(asset.assetCategory.isSpecialCategory()){
            categoryAssets = categoryAssetsMap.get(AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS).id);
        }else{
            categoryAssets = categoryAssetsMap.get(asset.assetCategory.id);
        }

        for(Asset loopAsset : categoryAssets){
            if(assetShopItemsMap.containsKey(asset.assetCategory.id+loopAsset.id)){
                if((loopAsset.assetSubCategory != null && loopAsset.assetSubCategory.id.equals(assetSubCategoryId)) || assetSubCategoryId.equals("")){
                    ++innerPosition;
                    if(asset.equals(loopAsset)){
                        break;
                    }
                }
            }
        }

        return innerPosition;
    }
    
    /**
     * True only for limited premium assets that an active quest has unlocked.
     */
    public boolean isLEAssetToBeShown(Asset asset){
        return specialLEAssets.contains(asset.id);
    }
    
    /**
     * Quest added or removed
     * @param result
     * @param isQuestUnlock true if the quest is added, false if it is removed
     */
    public void onActiveQuestModification(Quest result, boolean isQuestUnlock) {
        // For a challenge quest, the challenge's limited asset is added to or removed from the
        // unlocked set.
        if(result.isChallengeQuest()) {
            AssetHelper.getChallengeById(result.id);
            checkAndAddToAssetsShopItem(result.getChallenge().getLimitedChallengeAsset(), isQuestUnlock);
        }
        
        // Bonus center quests stop here, after any challenge handling.
        if(result.isBonusCenterQuest()) {
            return;
        }
        
        // Quest
        if(result.isIndividualChallengeQuest()) {
            for(QuestTask task: result.getQuestTasks()) {
                String assetIdToUnlockInShop = task.getAssetIdToUnlockInShop();
                Asset asset = null;
                if(assetIdToUnlockInShop != null && assetIdToUnlockInShop.length() > 0) {
                    asset = AssetHelper.getAsset(assetIdToUnlockInShop);    
                }
                
                if(asset != null) {
                    checkAndAddToAssetsShopItem(asset, isQuestUnlock);
                }
            }
        }

        if (result.isBonusCenterQuest()) {
            return;
        }

        // Activity task
        for(QuestTask task : result.getQuestTasks()) {
            if(task.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
                // A task with no activity data is logged and processing of the remaining tasks is
                // abandoned.
                if(task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
                
                Asset asset = AssetHelper.getAssetState(((AssetStateTask) task.activityTask).getAction().id).getAsset();
                checkAndAddToAssetsShopItem(asset, isQuestUnlock);
            }
            else if(task.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
                if(task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
                String activityId = ((AssetActivityTask) task.activityTask).getTargetId();
                AssetHelper.getAsset(activityId);
                Asset asset = AssetHelper.getAsset(activityId);
                checkAndAddToAssetsShopItem(asset, isQuestUnlock);
            }
        }
    }

    /**
     * On quest removal, the asset is dropped from the unlocked set and its shop category is
     * refreshed right away. On unlock, only limited premium assets that are shown in the shop are
     * added, and the pane picks them up on its next rebuild.
     */
    private void checkAndAddToAssetsShopItem(Asset asset, boolean isQuestUnlock) {
        if(!isQuestUnlock && asset != null) {
            synchronized (specialLEAssets) {
                specialLEAssets.remove(asset.id);
                // Special categories are refreshed under the SPECIALS key through getShopCategory.
                rePopulateCategory(asset.getAssetCategory().id);            
            }
        }
        else {
            if(asset != null && asset.isLEPremiumAsset() && asset.showInShopFlag) {
                synchronized (specialLEAssets) {                
                    specialLEAssets.add(asset.id);                    
                }
            }
        }
    }
    
    /**
     * Computes the end level as XP level plus the visibility margin (for example 10 + 3 = 13) and
     * updates the asset lists on the calling thread. Rebuilding the panes is posted to the render
     * thread, since scene2d actors are changed there.
     */
    public void loadWidget(final List<String> categoriesToQuery) {
        final int newEndLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        refreshAssetsMap(categoriesToQuery,newEndLevel);
        
        Gdx.app.postRunnable(new Runnable() {
            
            @Override
            public void run() {
                for(String categoryKey : categoriesToQuery)
                    updateCategoryScrollPanes(categoryKey);
            }
        });
       
    }
    /**
     * Clears the item tables of each category, resets both of its update flags, starts a new
     * reward data update, and invalidates the panes so they lay out again. Categories with
     * subcategories are queued even when their panes are missing. Single-pane categories are
     * queued only when their pane map exists.
     */
    public void refreshWidget(List<String> refreshCategories){
        List<AssetCategory> categories = new ArrayList<AssetCategory>();
        for(String category : refreshCategories){
            List<AssetSubCategory> subCats = subCategoryMap.get(category);
            if(subCats != null) {
                AssetCategory cat = AssetHelper.getAssetCategory(category);
                categories.add(cat);
                for(AssetSubCategory subCat : subCats) {
                    if (categoryScrollPanes.get(category) != null && categoryScrollPanes.get(category).get(subCat.id) != null) {
                        Table resourceTable = (Table)categoryScrollPanes.get(category).get(subCat.id).getWidget();
                        resourceTable.clear();
                    }
                }
            }
            else {
                if (categoryScrollPanes.get(category) != null)
                {
                    Table resourceTable = (Table)categoryScrollPanes.get(category).get("").getWidget();
                    resourceTable.clear();
                    AssetCategory cat = AssetHelper.getAssetCategory(category);
                    categories.add(cat);
                }
            }
        }
        for(AssetCategory cat : categories) {
            // Resetting the flags and starting the update happen under the update class's monitor
            // so they stay together.
            synchronized (ShopCategoryRewardDataUpdate.class) {
                IsCategoryRewardUpdatedMap.put(cat.id, false);
                IsCategoryDataUpdatedMap.put(cat.id, false);
                new ShopCategoryRewardDataUpdate(this, cat.id);
            }
        }
        for(String category : refreshCategories){
            if (categoryScrollPanes.get(category) != null)
            {
                // A "" pane means a single-pane category. Otherwise every subcategory pane is
                // invalidated.
                if(categoryScrollPanes.get(category).get("") != null) {
                    categoryScrollPanes.get(category).get("").invalidate();
                }
                else {
                    for(AssetSubCategory subCat : subCategoryMap.get(category)) {
                        categoryScrollPanes.get(category).get(subCat.id).invalidate();
                    }
                }
            }
        }
    }
    
    /**
     * Refreshes every category that has panes, such as after a level up.
     */
    public void addLevelUpCategoryItems() {
        List<String> refreshCategories = new ArrayList<String>();
        for(String category : categoryScrollPanes.keySet()) {
            refreshCategories.add(category);
        }
        
        refreshWidget(refreshCategories);
    }
    
    /**
     * Records where the resource view was opened from and selects the tab whose widget id is the
     * base resource's absolute name followed by "_button".
     */
    public void initResourceShop(Resource location, String source) {
        jamPopupSource = source;
        initResourceShop(WidgetId.getValue(location.getBaseResource().getAbsoluteName() + "_button"));
    }
    
    /**
     * Shows the resource plan view: header, resource bar, background, tabs and the plan pane of
     * the selected tab. Opening from the Resources category button reuses the last tab. A tab
     * button becomes the new last tab.
     */
    public void initResourceShop(WidgetId widgetId) {
        clear();

        // Marks the view so close and return log the resource close event.
        isResourceTabOpen = true;
        initHeader(UiText.getUiText(AssetCategoryName.RESOURCES.name()).getText());
        
        createOrUpdateResourceBar(); 

        if (resourcesPaneBg == null) {
            resourcesPaneBg = new Container(InsetSize.RESOURCE_SCROLL_WINDOW2, UiAsset.INSET_NINE_PATCH_IMAGE);
        }
        resourcesPaneBg.setX(getWidth() - resourcesPaneBg.getWidth()  - AssetConfig.scale(30));
        resourcesPaneBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_RESOURCES_Y));
        addActor(resourcesPaneBg);

        if(widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)){
            initResourceTabs(lastResourceShop);
            populateResourcePlans(lastResourceShop);
        }else{
            lastResourceShop = widgetId;
            initResourceTabs(widgetId);
            populateResourcePlans(widgetId);
        }
    }
    
    /**
     * Feathers over the edges of the resource plan window, to the right of the tab column.
     */
    private void addResourceShopScrollEdge(){
        Feather leftFeather = new Feather(Feather.FeatherSize.RESOURCE_SCROLL_WINDOW2, Feather.FeatherDirection.LEFT);
        leftFeather.setX(AssetConfig.scale(171));
        leftFeather.setY(AssetConfig.scale(32));
        addActor(leftFeather);
        Feather rightFeather = new Feather(Feather.FeatherSize.RESOURCE_SCROLL_WINDOW2, Feather.FeatherDirection.RIGHT);
        rightFeather.setX(AssetConfig.scale(770));
        rightFeather.setY(AssetConfig.scale(32));
        addActor(rightFeather);
    }
    
    /**
     * Builds the five resource tabs once. The column height is five tab heights, and it is shrunk
     * vertically by 0.18 through the transform. Every call resets all tabs with
     * initializeAllContainers, then calls deactivateContainer on the tab of the chosen resource.
     */
    private void initResourceTabs(WidgetId widgetId) {
        if (resourceTabs == null) {
            resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(),UiAsset.SHOP_TAB_RESOURES.getHeight() * 5);
            FriendContainer.ContainerStyle tabStyle = new FriendContainer.ContainerStyle(
                    UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
            TabFriendContainer silverContainer = new TabFriendContainer(
                    tabStyle, Resource.SILVER, WidgetId.SILVER_BUTTON, true);
            resourceTabs.add(new TransformableContainer(silverContainer)).align(Align.left);
            TabFriendContainer goldContainer = new TabFriendContainer(
                    tabStyle, Resource.GOLD, WidgetId.GOLD_BUTTON, true);
            resourceTabs.add(new TransformableContainer(goldContainer)).align(Align.left);
            TabFriendContainer cheerContainer = new TabFriendContainer(
                    tabStyle, Resource.CHEER, WidgetId.CHEER_BUTTON, true);
            resourceTabs.add(new TransformableContainer(cheerContainer)).align(Align.left);
            TabFriendContainer AxeContainer = new TabFriendContainer(
                    tabStyle, Resource.AXE, WidgetId.AXE_BUTTON, true);
            resourceTabs.add(new TransformableContainer(AxeContainer)).align(Align.left);
            TabFriendContainer EnergyContainer = new TabFriendContainer(
                    tabStyle, Resource.ENERGY, WidgetId.ENERGY_BUTTON_SHOP, true);
            resourceTabs.add(new TransformableContainer(EnergyContainer)).align(Align.left);
            resourceTabs.setTransform(true);
            resourceTabs.scale(0,-0.18f);
            resourcesGroup = new ContainerGroup(this,silverContainer,goldContainer,cheerContainer, AxeContainer, EnergyContainer);
        }

        resourcesGroup.initializeAllContainers();
        
        switch (widgetId) {
            case SILVER_BUTTON:
                ((TabFriendContainer)resourceTabs.findActor(WidgetId.SILVER_BUTTON.getName())).deactivateContainer();
                break;
            case GOLD_BUTTON:
                ((TabFriendContainer)resourceTabs.findActor(WidgetId.GOLD_BUTTON.getName())).deactivateContainer();
                break;
            case CHEER_BUTTON:
                ((TabFriendContainer)resourceTabs.findActor(WidgetId.CHEER_BUTTON.getName())).deactivateContainer();
                break;
            case AXE_BUTTON:
                ((TabFriendContainer)resourceTabs.findActor(WidgetId.AXE_BUTTON.getName())).deactivateContainer();
                break;
            // Both energy button ids map to the shop energy tab, whose widget id is
            // ENERGY_BUTTON_SHOP.
            case ENERGY_BUTTON:
            case ENERGY_BUTTON_SHOP:
                ((TabFriendContainer)resourceTabs.findActor(WidgetId.ENERGY_BUTTON_SHOP.getName())).deactivateContainer();
                break;
            default:
                break;
        }
    }
    
    
    
    /**
     * Adds the cached plan pane for the tab, creating it on first use, then the edges and the tab
     * column. The pane is two and two-thirds tiles wide plus 30 design pixels.
     */
    private void populateResourcePlans(WidgetId widgetId) {
        if (refreshResource != null) {
            // While refreshResource is set, every cached pane is discarded so the plans are
            // rebuilt from current data.
            resourceScrollPanes.clear();
        }
        
        if (resourceScrollPanes.get(widgetId) == null) {
            resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        }
        Cell cell = add(resourceScrollPanes.get(widgetId)).bottom().padBottom(AssetConfig.scale(24)).left().expand().padLeft(AssetConfig.scale(180));
        addResourceShopScrollEdge();
        cell.prefHeight(InsetSize.RESOURCE_SCROLL_WINDOW.getHeight());
        cell.prefWidth((UiAsset.SHOP_ITEM_TILE.getWidth() * 2) + ((UiAsset.SHOP_ITEM_TILE.getWidth() *2)/3) + AssetConfig.scale(30));
        resourceTabs.setX(AssetConfig.scale(0));
        resourceTabs.setY(AssetConfig.scale(3));
        addActor(resourceTabs);
    }

    /**
     * Horizontal pane of the plan tiles for one resource. Its name is the widget name so it can be
     * looked up later. Tiles come in this order: tapjoy (when not hidden), share (Google builds
     * that are not Amazon, excluding cheer and energy), the paid plans, then tapjoy last when it
     * is hidden.
     */
    private static class ResourceScrollPane extends ScrollPane {
        public ResourceScrollPane(WidgetId widgetId) {
            super(null);
            
            // Only horizontal scrolling is allowed.
            this.setScrollingDisabled(false, true);
            this.setName(widgetId.getName());

            Table resourcePlanTable = new Container();

            // The resource is the upper-cased part of the widget name before the first underscore.
            // A name such as gold_button gives GOLD, which is then mapped to its location variant.
            Resource resource = DbResource.Resource.valueOf(StringUtils.toUpperCase(widgetId.getName().split("_")[0])).getLocationResource();

            if (!GameParameter.disableTapJoy) {
            	if (resource != Resource.ENERGY && !GameParameter.tapjoyHidden) { //tapjoy only for non energy resources and taphidden to false
                    ShopPlanItem tapjoyPlan = new ShopPlanItem(
                            UiAsset.SHOP_ITEM_TILE, resource, Shop.TAPJOY_SUFFIX);
                    resourcePlanTable.add(new TransformableContainer(tapjoyPlan));
                }
            }
            if (KiwiGame.deviceApp.isGoogleBuild() 
                    && !GameParameter.disableShare 
                    && !Config.isAmazon) {
                if (resource != Resource.CHEER && resource != Resource.ENERGY) { //share for everything but cheer and energy
                    ShopPlanItem sharePlan = new ShopPlanItem(
                            UiAsset.SHOP_ITEM_TILE, resource, Shop.SHARE_SUFFIX);
                    resourcePlanTable.add(new TransformableContainer(sharePlan));
                }
            }
            
            // Plans are looked up by name "exclusive_" plus the resource name. Plans disabled by
            // A/B testing are removed, the rest are sorted by display order, and negative display
            // orders are dropped.
            List<Plan> planList = getExclusivePlanList("exclusive_"+resource.getAbsoluteName());
            planList = removeDisabledPlansViaABTesting(planList);
            planList = sortExclusivePlanListByDisplayOrder(planList) ;
            planList = removeDisabledPlansViaDisplayOrder(planList);
            
            if (planList == null) {
                return;
            }


            List<String> decoPlanIds = null;
            // During a progressive sale, the sale popup's description holds ';'-separated product
            // ids. For example "a;b" yields [a, b]. A trailing ';' adds a final empty id.
            if (SaleSystem.isProgressiveSaleOn()) {
                PopupDefinition pd = (PopupDefinition)AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
                decoPlanIds = new ArrayList<String>();
                if (pd.description != null && pd.description != "") {
                    int oldIndex = 0;
                    int index = 0;
                    do {
                        index = pd.description.indexOf(";", oldIndex);
                        String id = (index == -1)? pd.description.substring(oldIndex, pd.description.length())
                                : pd.description.substring(oldIndex, index);
                        decoPlanIds.add(id);
                        // Starts the next search just past the separator. When index is -1 the
                        // loop ends after taking the rest of the string.
                        oldIndex = index + 1;
                    } while (index != -1);
                }
            }
            
            for (Plan plan : planList) {
                ShopPlanItem planItem ;
                if (decoPlanIds != null) {
                    boolean isDecoPlan = false;
                    int index = 0;
                    for (int i = 0; i < decoPlanIds.size(); ++i) {
                        if (plan.productIdentificationNumber.equals(decoPlanIds.get(i))) {
                            isDecoPlan = true;
                            index = i;
                            break;
                        }
                    }
                    // A listed plan's rank is the list size minus its index, so with 3 ids the
                    // first gets 3 and the last gets 1. Other plans get -1.
                    if (isDecoPlan) {
                        planItem  = new ShopPlanItem(
                            UiAsset.SHOP_ITEM_TILE, plan, (decoPlanIds.size() - index), true);
                    } else {
                        planItem  = new ShopPlanItem(
                                UiAsset.SHOP_ITEM_TILE, plan, -1, true);
                    }
                } else {
                    planItem  = new ShopPlanItem(
                            UiAsset.SHOP_ITEM_TILE, plan, -1, true);
                }

                resourcePlanTable.add(new TransformableContainer(planItem));
            }
            
            if(!GameParameter.disableTapJoy && (resource != Resource.ENERGY) && GameParameter.tapjoyHidden) { //tapjoy only for non energy resources and taphidden true
                ShopPlanItem tapjoyPlan = new ShopPlanItem(
                        UiAsset.SHOP_ITEM_TILE, resource, Shop.TAPJOY_SUFFIX);
                resourcePlanTable.add(new TransformableContainer(tapjoyPlan));
            }

            this.setWidget(resourcePlanTable);
        }
        
        /**
         * A cached pane that is not on a stage reports no hit, so it never takes input.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if (this.getStage() == null) {
                return null;
            }
            
            return super.hit(x, y, touchable);
        }
    }
    
    /**
     * Resets each plan tile in the cached pane of the tab by clearing and reinitializing it. Any
     * failure, such as a tab without a cached pane, is logged under SHOP instead of being thrown.
     */
    public void clearResourcePlans(WidgetId widgetId) {
    	try {
            Container resourcePlanTable = (Container) resourceScrollPanes.get(widgetId).getWidget();
            
            for (Actor container : resourcePlanTable.getChildren()) {
                TransformableContainer planItem = (TransformableContainer) container;
                
                ShopPlanItem shopPlanItem = (ShopPlanItem) planItem.getContainer(); 
                shopPlanItem.clear();
                shopPlanItem.initialize();
            }
        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(
                    new Exception("Could not clear the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }

    /**
     * Maps a resource name, compared without regard to case, to its tab id. Null, energy and
     * unknown names all give AXE_BUTTON. For example, "Gold" gives GOLD_BUTTON.
     */
    public WidgetId getResourcePaneWidgetID(String resourceType) {
        WidgetId widgetId = WidgetId.AXE_BUTTON;
        if (resourceType == null) {
            resourceType = "axe";
        }
        if(resourceType.equalsIgnoreCase("axe")){
            widgetId = WidgetId.AXE_BUTTON;
        } else if (resourceType.equalsIgnoreCase("gold")){
            widgetId = WidgetId.GOLD_BUTTON;
        }else if (resourceType.equalsIgnoreCase("cheer")){
            widgetId = WidgetId.CHEER_BUTTON;
        } else if (resourceType.equalsIgnoreCase("silver")){
            widgetId = WidgetId.SILVER_BUTTON;
        }
        return widgetId;
    }
  
    
  
    
    /**
     * Returns null if the lookup throws, after printing the stack trace.
     */
    public static List<Plan> getExclusivePlanList(String periodicTaskPlans) {
        
        try {
            List<Plan> planList = AssetHelper.getPlansWithName(periodicTaskPlans);
            
            return planList;  
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a new list without plans disabled by A/B testing, keeping the original order.
     */
    public static List<Plan> removeDisabledPlansViaABTesting(List<Plan> srcPlanList) {
    	List<Plan> allmarketPlans = new ArrayList<Plan>();
        for (Plan plan : srcPlanList) {
            if (!plan.isDisabledViaAbTesting) {
                allmarketPlans.add(plan);
            }
        }
        return allmarketPlans;
    }

    /**
     * Same as getExclusivePlanList but with AssetHelper's descending lookup, and null on failure.
     */
    public static List<Plan> getExclusivePlanListDesc(String periodicTaskPlans) {
        
        try {
        	List<Plan> planList = AssetHelper.getPlansWithNameDesc(periodicTaskPlans);
            
            return planList;  
        } catch (Exception e) {
            
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Plans with a negative display order are hidden. The rest are copied into a new list in their
     * current order.
     */
    public static List<Plan> removeDisabledPlansViaDisplayOrder(List<Plan> srcPlanList) {
    	List<Plan> allmarketPlans = new ArrayList<Plan>();
        for (int i=0;i<srcPlanList.size();i++){
            if (srcPlanList.get(i).displayOrder>=0)
            {
                allmarketPlans.add(srcPlanList.get(i));
            }
        }
        return allmarketPlans;
    }

    /**
     * Sorts the given list in place by ascending display order and returns the same list. Null
     * passes through. Orders 3, 1, 2 become 1, 2, 3.
     */
    public static List<Plan> sortExclusivePlanListByDisplayOrder(List<Plan> srcPlanList) {
        if (srcPlanList == null)
            return null;
        Collections.sort(srcPlanList, new Comparator<Plan>() {
            @Override
            public int compare(Plan rm1, Plan rm2) {
                return (rm1.displayOrder - rm2.displayOrder);
            }
        });

        return srcPlanList;
    }

    /**
     * Calls freeShopItem on the wrapper in every cell of the category's pane(s), holding the cell
     * lock. Nothing is done when the category has no panes.
     */
    public void freeShopItemsForCategory(String categoryId) {
        if(subCategoryMap.get(categoryId) == null) {
        	Map<String,GameScrollPane> subCategoryScrollPaneMap = categoryScrollPanes.get(categoryId);
        	if(subCategoryScrollPaneMap ==null){
        		return;
        	}
            synchronized (gameScrollPaneCellLock) {
	            for(Cell cell : ((Table) subCategoryScrollPaneMap.get("").getWidget()).getCells()) {
	                ((TransformableShopItemWrapper) cell.getWidget()).getWrapper().freeShopItem();    
	            }
	        }
        } else {
            List<AssetSubCategory> subCategories = subCategoryMap.get(categoryId);
            for(AssetSubCategory sub : subCategories) {
            	Map<String,GameScrollPane> subCategoryScrollPaneMap = categoryScrollPanes.get(categoryId);
            	if(subCategoryScrollPaneMap ==null){
            		return;
            	}
            synchronized (gameScrollPaneCellLock) {
                    for (Cell cell : ((Table) subCategoryScrollPaneMap.get(sub.id).getWidget()).getCells()) {
                        ((TransformableShopItemWrapper) cell.getWidget()).getWrapper().freeShopItem();    
                    }
                }
            }
        }
    }


    /**
     * Finds the shop item of an asset in the category's pane(s). Wrappers whose item is currently
     * null are skipped. Returns null when nothing matches.
     */
    @Deprecated
    public Actor getShopItem(String categoryId , String assetId) {
        if(subCategoryMap.get(categoryId) == null) {
            synchronized (gameScrollPaneCellLock) {
                for (Cell cell : ((Table) categoryScrollPanes.get(categoryId).get("").getWidget()).getCells()) {
                    ShopItemWrapper consumable = ((TransformableShopItemWrapper) cell.getWidget()).getWrapper();
                    ShopItem shopItem = (ShopItem) consumable.getItem();
                    if (shopItem != null && consumable.asset != null && consumable.asset.id.equals(assetId)) {
                        return shopItem;
                    }
                }
            }
        } else {
            List<AssetSubCategory> subCategories = subCategoryMap.get(categoryId);
            for(AssetSubCategory sub : subCategories) {
                synchronized (gameScrollPaneCellLock) {
                    for(Cell cell : ((Table)categoryScrollPanes.get(categoryId).get(sub.id).getWidget()).getCells()) {
                        ShopItemWrapper consumable = ((TransformableShopItemWrapper)cell.getWidget()).getWrapper();
                        ShopItem shopItem = (ShopItem) consumable.getItem();
                        if (shopItem != null && consumable.asset != null && consumable.asset.id.equals(assetId)) {
                            return shopItem;
                        }            
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the wrapper of an asset even when its shop item is not loaded. Returns null when no
     * pane cell matches.
     */
    public Actor getShopItemWrapper(String categoryId , String assetId) {
        if(subCategoryMap.get(categoryId) == null) {
            synchronized (gameScrollPaneCellLock) {
                for (Cell cell : ((Table) categoryScrollPanes.get(categoryId).get("").getWidget()).getCells()) {
                    ShopItemWrapper consumable = ((TransformableShopItemWrapper) cell.getWidget()).getWrapper();
                    if (consumable.asset != null && consumable.asset.id.equals(assetId)) {
                        return consumable;
                    }
                }
            }
        } else {
            List<AssetSubCategory> subCategories = subCategoryMap.get(categoryId);
            for(AssetSubCategory sub : subCategories) {
                synchronized (gameScrollPaneCellLock) {
                    List<Cell> cells = ((Table)categoryScrollPanes.get(categoryId).get(sub.id).getWidget()).getCells();
                    // The subcategory branch walks a copy of the cell list, so changes to the
                    // table during the walk do not affect iteration.
                    Iterator<Cell> cellsIterator = new ArrayList<Cell>(cells).iterator();
                    while(cellsIterator.hasNext()){
                        Cell cell = cellsIterator.next();
                        ShopItemWrapper consumable = ((TransformableShopItemWrapper)cell.getWidget()).getWrapper();
                        if (consumable.asset != null && consumable.asset.id.equals(assetId)) {
                            return consumable;
                        }            
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Clears all static shop state and the helper loaders. The next activate then finds
     * categoryScrollPanes empty and rebuilds the panes, and the featured list is reloaded on next
     * use.
     */
    public static void disposeOnFinish() {
        IsCategoryRewardUpdatedMap.clear();
        IsCategoryDataUpdatedMap.clear();
        categoryMainResourceMap.clear();
        categoryPopulatedEndLevel.clear();
        categoryAssetsMap.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        if (bundleScrollPane != null) {
            bundleScrollPane.clear();
        }
        bundleScrollPane = null;
        fAssets = null;
        specialLEAssets.clear();
        assetShopItemsMap.clear();

        ShopCategoryAssetDataLoad.disposeOnFinish();
        ShopCategoryRewardDataUpdate.disposeOnFinish();
    }
    
    /**
     * Visiting another location drops the same state as finishing.
     */
    public static void disposeOnVisitingLocation() {
        disposeOnFinish();
    }
    
    /**
     * Cost icons that have to be loaded before the popup shows.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(
                UiAsset.SHOP_GOLD_COST.getAsset(),
                UiAsset.SHOP_COIN_COST.getAsset());    
    }
    
    /**
     * True when the normalized id of any existing helper equals the given id. Also true when no
     * helper list exists, which hides every bound helper.
     */
    public static boolean isPremiumHelperAlreadyExists(String helperId) {
        String normalizedHelperId = null;
        if(Helper.getAllHelpers() == null )
        {
            return true;
        }
        for(HelperActor helper: Helper.getAllHelpers())
        {   
            normalizedHelperId = Helper.normalizeHelperId(helper.getHelperId());
            if(normalizedHelperId.equals(helperId)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Special categories map to the SPECIALS key their items are listed under. Any other id,
     * including an unknown one, is returned unchanged.
     */
    public String getShopCategory(String assetCategory){
        
        AssetCategory assetCat = AssetHelper.getAssetCategory(assetCategory);
        String categoryKey = assetCategory;
        if(assetCat != null && assetCat.isSpecialCategory()){
            categoryKey = Config.AssetCategoryName.SPECIALS.getName();
        }
        return categoryKey;
    }
    
    /**
     * Refreshes the shop category that lists assets of the given category.
     */
    public void rePopulateCategory(String category)
    {
        category = getShopCategory(category);
        List<String> assetCategories = new ArrayList<String>();
        assetCategories.add(category);
        refreshWidget(assetCategories);  
    }
    
    /**
     * Filters the featured source list to the given level range and validates the result.
     */
    private static List<Asset> getAllValidFeaturedAssets(int startLevel , int endLevel ) 
    {
       return  validateAssets(AssetHelper.getFeaturedAssets(fAssets, startLevel, endLevel));
    }
    /**
     * Drops bound helpers the user already has, owned single-asset items, inactive featured
     * assets, and assets of expired bundles. Then it appends the asset of each active sale quest
     * that is not already present.
     */
    public static List<Asset> validateAssets(List<Asset> tempFeaturedAssets )
        {
           List<Asset> validAssets = new ArrayList<Asset>();
           
           for(Asset asset :tempFeaturedAssets)
           {
               if(asset.getAssetCategory().equals(AssetCategoryName.BOUNDHELPERS , false))
               {
                   if(isPremiumHelperAlreadyExists(asset.id))
                   {
                       continue;  
                   }
               }
               
               if(asset.getAssetCategory().isSingleAssetCategory())
               {
                   if(UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0)
                   {
                       continue;
                   }
               }
               
               if(!asset.isActiveFeaturedAsset())
               {
                   continue;
               }
               
               if(asset.isBundled() &&  ContentBundle.isExpiredBundle(asset.bundleid))
               {
                   continue;
               }
               
               validAssets.add(asset);
           }
           // If the active quest list changes while being walked, the exception is ignored and the
           // sale assets collected so far are kept.
           try{
                for(Quest quest: Quest.activeQuests){
                    if(quest.isAssetSaleQuest()){
                        Asset saleAsset = ASSeries.getAsset(quest);
                        if(!validAssets.contains(saleAsset)){
                            validAssets.add(saleAsset);
                        }
                    }
                }
            }catch(ConcurrentModificationException e){
                
              }
           
           return validAssets;

        }

    /**
     * Removes the assets of the expiring bundle from every category list. Matches are collected
     * first and removed after the loop over that list.
     */
    public static void onBundleExpire(ContentBundle contentBundle) {
        for(String shopCat :categoryAssetsMap.keySet()){
            List<Asset> assetList = categoryAssetsMap.get(shopCat);
            List<Asset> bundledList = new ArrayList<Asset>();
            for(Asset asset : assetList){
                if(asset.bundleid != null && (asset.bundleid).equals(contentBundle.id)){
                    bundledList.add(asset);
                }
            }
            
            if(assetList.removeAll(bundledList)){
                categoryAssetsMap.put(shopCat, assetList);
            }
        }
    }

    /**
     * Resets the checked style of category buttons whose name contains "featureds".
     */
    public void resetStyleFeaturedSection(){
        for(Cell<Actor> category : categoryContainer.getCells()){
            if(category.getWidget() instanceof ShopCategory) {
                if(((ShopCategory) category.getWidget()).getName().contains("featureds")) {
                    ((ShopCategory) category.getWidget()).resetStyleChecked();
                }
            }
        }
    }

    /**
     * On the first activation after start or disposal, builds the panes and starts reward data
     * updates only for Featured, bound helpers and Specials. Other categories are loaded when they
     * are opened. Later activations only reset the category button styles.
     */
    @Override
    public boolean activate() {
        boolean isActivated = super.activate();
        if(categoryScrollPanes.isEmpty()){
            loadGameScrollPanesOnGameStart();

            List<AssetCategory> allAssetCategory = AssetHelper.getAllAssetCategoriesForMarket();
            for (AssetCategory assetCategory : allAssetCategory) {  
                if(assetCategory.id.equalsIgnoreCase(AssetCategoryName.FEATUREDS.getName())
                		|| assetCategory.id.equalsIgnoreCase(AssetCategoryName.BOUNDHELPERS.getName())
                		|| assetCategory.id.equalsIgnoreCase(AssetCategoryName.SPECIALS.getName())) {
                    new ShopCategoryRewardDataUpdate(this, assetCategory.id); 
                }
            }
        }else{
            for(Cell<Actor> category : categoryContainer.getCells()){
                if(category.getWidget() instanceof ShopCategory){
                    ((ShopCategory) category.getWidget()).resetStyleChecked();
                }
            }
        }


        return isActivated;
    }

    /**
     * 
     * @param category
     * @param asset
     * @param subCategoryId
     * @return  position of an asset from left(0)
     */
    public static int getAssetPosition(AssetCategory category, Asset asset,String subCategoryId){
        // 0-based index of the asset among the pane's children, using the "" pane when no
        // subcategory is given. If the asset is absent, the result equals the child count.
        // Example: children A, B, C and asset C gives 2.
        int position = 0;
        
        Table categoryTable;
        if(subCategoryId == null||subCategoryId == ""){
            categoryTable = (Table) categoryScrollPanes.get(category.id).get("").getWidget();
        }else{
            categoryTable = (Table) categoryScrollPanes.get(category.id).get(subCategoryId).getWidget();
        }
        
        Iterator<Actor> iterator = categoryTable.getChildren().iterator();
        while (iterator.hasNext()) {
            Actor shopContainer = iterator.next();
            
            if (((TransformableShopItemWrapper) shopContainer).getWrapper().asset.id.equals(asset.id)) {
                break;
            }
            ++position;
        }
        return position;
    }
    
    /**
     * Opens the market at the category the asset is displayed under.
     */
    public static void goToMarket(Asset asset) {
        goToMarket(asset.getMarketDisplayCategory(), asset, null);
    }
    
    /**
     * Active featured assets are shown in the Featured category. Other assets open in their own
     * display category.
     */
    public static void goToMarketWithPriority(Asset asset) {
        if(asset.isActiveFeaturedAsset()) {     
            Shop market = KiwiGame.uiStage.market;
            PopupGroup.getInstance().addPopUp(market);
            market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(AssetCategoryName.FEATUREDS.name())), asset);
        } else {
            goToMarket(asset.getMarketDisplayCategory(), asset, null);
        }
    }
    
    /**
     * Opens the market at a category, choosing the most specific view. A special category uses the
     * SPECIALS button. An asset with a subcategory opens that subcategory. An explicit subCat
     * overrides both. The asset is passed on so the view scrolls to it.
     */
    public static void goToMarket(AssetCategory category, Asset asset, AssetSubCategory subCat) {
        WidgetId categoryButtonId = WidgetId.MARKET_CATEGORY_BUTTON;
        if (category.isSpecialCategory()) {
            categoryButtonId.setSuffix(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()));
        } else {
            categoryButtonId.setSuffix(category.id);
        }
        Shop market = KiwiGame.uiStage.market;
        WidgetId assetButtonId;
        if(asset != null && asset.assetSubCategory != null && !asset.assetSubCategory.equals("")) { 
            assetButtonId = WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
        } else {
            assetButtonId = categoryButtonId;
        }
        WidgetId subCatButtonId;
        if(subCat != null) {
            subCatButtonId = WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(subCat.id);
        } else {
            subCatButtonId = assetButtonId;
        }
        // The popup is added before the view is drawn, and the view then replaces the main menu.
        PopupGroup.getInstance().addPopUp(market);
        market.openShopView(subCatButtonId, asset);
    }
    /**
     * Opens the market directly at the bundles view.
     */
    public static void goToShopBundle(){
        PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
        KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(StringUtils.toLowerCase(AssetCategoryName.BUNDLES.name())),null);
    }
    
    @Override
    public Actor findActor(String name) {
        return super.findActor(name);
    }
    
 // ================================================Resource Plans
    public void onLevelUp(int level) {
        // The bundle refresh is synchronized on this shop, the same monitor populateBundlePlans
        // holds. Only the energy plan pane is updated with the new level. Any exception is logged
        // under SHOP.
        try {
            synchronized (Shop.this) {
                if (bundleScrollPane != null) {
                    bundleScrollPane.refreshItems();
                }
            }
            ResourceScrollPane resourceScrollPane = (ResourceScrollPane) resourceScrollPanes.get(
                    WidgetId.ENERGY_BUTTON_SHOP);
            
            if (resourceScrollPane == null) {
                return;
            }
            
            Container resourcePlanTable = (Container) resourceScrollPane.getWidget();
            
            for (Actor container : resourcePlanTable.getChildren()) {
                TransformableContainer planItem = (TransformableContainer) container;
                
                ShopPlanItem shopPlanItem = (ShopPlanItem) planItem.getContainer(); 
                shopPlanItem.onLevelUp(level);                
            }
        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(
                    new Exception("Could not refresh the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }
  //================================================Bundle Plans
    
    public void initBundleShop(WidgetId widgetId){
        // Shows the bundle view: header, resource bar, an inset placed 15 design pixels from the
        // right, and the shared bundle pane.
        clear();

        initHeader(AssetHelper.getAssetCategory(AssetCategoryName.BUNDLES.getName()).name);
        
        createOrUpdateResourceBar(); 

        if (bundlesPaneBg == null) {
            bundlesPaneBg = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        }
        bundlesPaneBg.setX(getWidth() - bundlesPaneBg.getWidth() - AssetConfig.scale(15));
        bundlesPaneBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_RESOURCES_Y - 2));
        addActor(bundlesPaneBg);

        populateBundlePlans();
    }
    /**
     * Synchronized on this shop to match the block in onLevelUp. The shared pane is created once.
     * Its width is three and a half tiles of 208 design pixels, 728 before scaling.
     */
    private synchronized void populateBundlePlans() {
        if(bundleScrollPane == null){
            bundleScrollPane = new BundleScrollPane();
        }
        Cell cell = add(bundleScrollPane).bottom().padBottom(AssetConfig.scale(20)).left().padLeft(AssetConfig.scale(50));
        cell.prefHeight(AssetConfig.scale(323));
        
        cell.prefWidth((AssetConfig.scale(208)* 7f /2));
        
    }
    
    /**
     * Horizontal pane of bundle plan tiles. It builds its items when constructed, and refreshItems
     * rebuilds them.
     */
    private static class BundleScrollPane extends ScrollPane {
        public BundleScrollPane() {
            super(null);
            
            this.setScrollingDisabled(false, true);
            this.setName("bundle_scroll_pane");
            refreshItems();
        }

        /**
         * Replaces the pane's table with fresh tiles on each call. Plans are ordered by discount,
         * highest first, and equal discounts by actual cost, highest first. For example 30% comes
         * before 20%, and two 20% plans at 4.99 and 9.99 show the 9.99 one first. Only the first
         * tile is built with the flag set to true.
         */
        public void refreshItems() {
            Table resourcePlanTable = new Container();
            
            // Bundle plans sorted by discount, then by cost
            List<Plan> bundlePlans = AssetHelper.getAllBundlePlans();
            Collections.sort(bundlePlans, new Comparator<Plan>() {
                @Override
                public int compare(Plan plan1, Plan plan2) {
                    if (plan2.getDiscountPercentInt() == plan1.getDiscountPercentInt()) {
                        return Double.compare(plan2.getActualCost(), plan1.getActualCost());
                    } else {
                        return plan2.getDiscountPercentInt() - plan1.getDiscountPercentInt();
                    }
                }
            });
            int count = 0;
            for(Plan bundlePlan : bundlePlans) {
                BundleShopPlanItem shopPlanItem = null;
                if (count == 0) {
                    shopPlanItem = new BundleShopPlanItem( UiAsset.SHOP_ITEM_TILE, bundlePlan,true);
                } else {
                    shopPlanItem = new BundleShopPlanItem( UiAsset.SHOP_ITEM_TILE, bundlePlan,false);
                }
                
                resourcePlanTable.add(new TransformableContainer(shopPlanItem));
                count++;
            }
            
            setWidget(resourcePlanTable);
        }
        
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // A pane that is not attached to a stage reports no hit.
            if (this.getStage() == null) {
                return null;
            }
            
            return super.hit(x, y, touchable);
        }
        
    }

    public void refreshCategory(final String category) {
    }
}
