/*
 * Builds a full-screen buy-one-get-one sale popup for the category named by
 * GameParameter.bogocategory. Construction runs in a fixed order: the header and resource bar, the
 * brown inset background, the scroll pane filled with BogoItem wrappers, and finally the feather
 * edges. refreshWidget rebuilds or deselects the list, clears assetFirst and assetSecond, and
 * updates the resource bar. purchase charges the sale price in gold and either places a bound
 * helper on the map or adds the asset to the inventory, sending server actions and quest
 * notifications. The static methods decide whether the sale's HUD icon should appear, which needs
 * at least two eligible gold assets.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Popup that lists the assets of the current BOGO sale category.
 */
public class BogoPopup extends PopUp {
    Label selectLabel;
    private Label titleDesc;
    private Label titleLabel;
    private GameScrollPane currentActivePane;
    /**
     * Read by refreshWidget to choose between rebuilding the list and only clearing selections.
     */
    public AssetCategory categoryOnSale;
    Container mainBrownBg = null;
    /**
     * Stays null until the first createOrUpdateResourceBar call builds it; later calls only update
     * its counts.
     */
    Container resourceBar = null;
    private Container headerTable;
    private GameStack titleStack;
    public Asset assetFirst = null;
    public Asset assetSecond = null;
    /**
     * Controls whether the header gets a return button and whether closing also returns to or
     * shuts the market.
     */
    private boolean isFromShop = false;

    public BogoPopup(AssetCategory assetCategoryOnSale, boolean fromShop) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP);
        categoryOnSale = assetCategoryOnSale;
        // Set before initializeBogo because initHeader reads it to decide on the return button.
        isFromShop = fromShop;
        initializeBogo();
    }

    /***
     * Initialise the Bogo PopUp
     */
    private void initializeBogo() {
        // Adds the header's table cell and the resource bar before intializeContents adds the
        // scroll pane's cell.
        intializeBackground();
        // With 0, setScrollX receives the tile width times (0 - 1), which is one negative tile
        // width.
        intializeContents(0);
        // Added last, so the feathers sit after the pane in child order and scene2d draws them on
        // top of it.
        addScrollEdge();
    }

    /****
     * Load the Category asset and business logics into the contents
     * @param categoryName
     */
    private void loadWidget(String categoryName) {
        AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryName);
        List<String> updateList = new ArrayList<String>();
        updateList.add(assetCategory.id);
        // Refreshes the market's asset map for this one category, limited to assets up to the XP
        // level plus the configured visibility offset; Shop.categoryAssetsMap is read right after
        // and depends on this refresh.
        KiwiGame.uiStage.market.refreshAssetsMap(updateList,
                User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        Table scrollTable = (Table) currentActivePane.getWidget();
        // Clearing first lets refreshWidget call this repeatedly without duplicating wrappers.
        scrollTable.clear();
        for (Asset asset : Shop.categoryAssetsMap.get(categoryName)) {
            if (!asset.showInShopFlag) {
                continue;
            }

            AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
            // Only assets with a positive gold cost are offered, since the sale is paid in gold.
            if ((assetCost == null) ||
                    (assetCost.quantity <= 0)) {
                continue;
            }
            // A premium bound helper the user already owns is left out.
            if ((assetCategory.id.equals(Config.AssetCategoryName.BOUNDHELPERS.getName())) &&
                    Shop.isPremiumHelperAlreadyExists(asset.id)) {
                continue;
            }
            if (asset.isLEPremiumAsset()) {
                // checkForLEassets returns true only when showPremiumAsset is off and an active
                // quest targets this asset, so limited premium assets appear only under those
                // conditions.
                if (checkForLEassets(asset)) {
                    scrollTable.add(new BogoItem.BogoItemWrapper(this, asset));
                }
                continue;
            }
            scrollTable.add(new BogoItem.BogoItemWrapper(this, asset));
        }
    }

    private void createOrUpdateResourceBar() {
        // Builds the bar on the first call only, so repeated calls never add a second bar.
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        } else {
            Shop.updateResources(resourceBar);
        }
    }

    /***
     * update already existing contents.
     */
    public void refreshWidget() {
        // Single-asset categories get a full rebuild and the active-asset state is reset from
        // index 0; otherwise the existing wrappers are kept and only their selection highlights
        // are cleared.
        if (categoryOnSale.isSingleAssetCategory()) {
            loadWidget(categoryOnSale.id);
            currentActivePane.refreshActiveAssets(0);
        } else {
            resetSelectedItems();
        }
        // Clearing the chosen pair lets a fresh two-item selection start after every refresh.
        assetFirst = null;
        assetSecond = null;
        createOrUpdateResourceBar();
    }

    /****
     *  initialise the contents.
     *  Do Scrollpane and element additions
     * @param scrollPos
     */
    private void intializeContents(int scrollPos) {
        Container scrollContainer = new Container();
        currentActivePane =
                new GameScrollPane(scrollContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
        // With no sale category set, the pane stays empty.
        if(GameParameter.bogocategory != null && !GameParameter.bogocategory.isEmpty()){
            loadWidget(GameParameter.bogocategory);
        }

        Cell cellX = add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(30)).left().padLeft(AssetConfig.scale(32));
                        // The preferred width is three and a half tiles plus 3 scaled pixels,
                        // while the pane itself is 3 scaled pixels narrower than three and a half
                        // tiles; with a 200-pixel tile, that gives 700 + scale(3) and 700 -
                        // scale(3).
                        cellX.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 +(UiAsset.SHOP_ITEM_TILE.getWidth()/2 )+ AssetConfig.scale(3));
                        cellX.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
                        currentActivePane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 +(UiAsset.SHOP_ITEM_TILE.getWidth()/2 )- AssetConfig.scale(3));
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (scrollPos - 1));
    }

    protected void initHeader() {
        String categoryTitle = "";
        if(GameParameter.bogocategory != null && !GameParameter.bogocategory.isEmpty()){
            categoryTitle = GameParameter.bogocategory;
        }
        // The match is case-insensitive, so any category containing "helpers" gets the shared
        // helper title instead of its own name.
        if(categoryTitle.toLowerCase().contains("helpers")){
            categoryTitle = UiText.BOGO_HELPER.getText();
        }else if (AssetHelper.getAssetCategory(categoryTitle) != null) {
            categoryTitle = AssetHelper.getAssetCategory(categoryTitle).name;
        }
        // The first letter is upper-cased and the rest lower-cased, so a name "FRUIT trees"
        // becomes "Fruit trees Sale!"; an empty title gives just "Sale!".
        String title = categoryTitle.isEmpty() ? "Sale!"
                : Character.toUpperCase(categoryTitle.charAt(0)) + categoryTitle.substring(1).toLowerCase() + " Sale!";
        String titleDes = UiText.BOGO_SUBTITLE.getText();
        // A positive ratio switches to the ratio subtitle; zero or below keeps the plain one.
        if(GameParameter.bogoratio > 0){
            titleDes = UiText.BOGO_SUBTITLE_RATIO.getText();
        }
        // The header container and labels are built only once; later calls reuse them.
        if (headerTable == null) {

            headerTable = new Container();
            headerTable.setListener(this);
            if(isFromShop){

            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON)
                    .left()
                    .padLeft(AssetConfig.scale(12))
                    .padTop(AssetConfig.scale(3));
            }
            // The title stack spans the popup's width and is placed as a free actor at a fixed
            // height, not inside the header cell.
            this.titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int)getWidth(), 0);
            Table table = new Table();
            this.titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_CUSTOM_WHITE));
            this.titleLabel.setAlignment(Align.bottom, Align.center);
            table.add(titleLabel).top().padTop(AssetConfig.scale(20));
            table.row();
            this.titleDesc = new Label(titleDes, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            this.titleDesc.setAlignment(Align.bottom, Align.center);
            // The negative top pad pulls the subtitle up closer under the title.
            table.add(titleDesc).padTop(AssetConfig.scale(-10));
            titleStack.addActor(table);
            // expand on this cell pushes the close button to the right edge of the header.
            headerTable.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON)
                    .right()
                    .padTop(AssetConfig.scale(2))
                    .padRight(AssetConfig.scale(8)).expand();
           }
        this.titleStack.setY(AssetConfig.scale(440));
        this.addActor(this.titleStack);
        add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(10));

    }

    /****
     * Define the Brown wooden Background
     */
    protected void intializeBackground() {
        initHeader();
        createOrUpdateResourceBar();
        // The negative bottom pad lets the bar overlap the content below it.
        resourceBar.padBottom(AssetConfig.scale(-20)).padTop(AssetConfig.scale(2));
        if (mainBrownBg == null) {
            mainBrownBg = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
            // Centres the inset horizontally, shifted 1 scaled pixel left, and places it just
            // below the feathers' y of 33.
            mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2 - AssetConfig.scale(1));
            mainBrownBg.setY(AssetConfig.scale(28));

        }
        addActor(mainBrownBg);

    }

    /*****
     * Sets the Feather binding at the sides of Item ScrollView.
     */
    private void addScrollEdge() {
        Feather leftEdgeBinding = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        leftEdgeBinding.setX(AssetConfig.scale(26));
        leftEdgeBinding.setY(AssetConfig.scale(33));
        addActor(leftEdgeBinding);
        Feather rightEdgeBinding = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        // The two feathers sit at scaled x 26 and 770, bracketing the scroll window on both sides.
        rightEdgeBinding.setX(AssetConfig.scale(770));
        rightEdgeBinding.setY(AssetConfig.scale(33));
        addActor(rightEdgeBinding);
    }

    /*****
     * Buys the asset for gold.
     * @param asset                 Purchase asset
     * @param userDataUpdate        whether the local inventory collectable count is updated
     * @param async                 whether the server actions are sent asynchronously
     * @param bogoPrice             price of the item for bogo popup.
     */
    public void purchase(Asset asset, boolean userDataUpdate, boolean async, float bogoPrice) {
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        // The price is cast to int, which truncates toward zero: a bogoPrice of 149.9 deducts 149
        // gold.
        resourceMap.put(DbResource.Resource.GOLD, -(int) bogoPrice);
        boolean updateInventoryCollectable = true;
        int quantityIncrement = 0;
        //assets that are directly positioned on map after purchase
        if (asset.isBoundHelper()) {
            // Bound helpers skip the inventory; they are placed on the free tile nearest the
            // screen centre that fits their tile footprint.
            TileActor freeTile = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY, asset.getTileType());
            HelperActor helperActor = AssetHelper.getHelper(asset.id).initialize(freeTile, false);

            ServerApi.takeAction(ServerAction.HELPER_PURCHASE, helperActor, (PlaceableActor) null, resourceMap, true);
            Asset helperAsset = AssetHelper.getAsset(helperActor.getHelperId());
            Activity targetActivity = helperAsset.getLastState().getActivity();
            // The helper's quest notification is sent here, which is why the non-helper
            // notification at the end excludes helpers.
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, targetActivity);
            // Repopulating the category lets the owned premium helper be filtered out of later
            // listings.
            helperAsset.assetCategory.checkAndRepopulateShopCategory();
            updateInventoryCollectable = false;
        } else { // assets that go into inventory
            // n is the number of free inventory slots: the collectable capacity minus the assets
            // already stored.
            int n = User.getCollectableCount("inventorycollectable")
                    - UserAsset.getInventoryAssetCount();
            // When the inventory is full and this asset has no existing inventory entry, capacity
            // grows by one; with a capacity of 20, 20 stored and no entry, the increment is 1 and
            // the new total is 21.
            if (n <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                quantityIncrement = 1;

            }
            // The new user asset comes from the asset's last state at position 0,0 and is flagged
            // as an inventory item before being added.
            UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
            userAsset.setInventoryItem(true);
            userAsset.addUserAssetToInventory();
            ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, async, null);
        }

        // Only inventory purchases reach this block, and only if the user has the inventory
        // collectable at all.
        if (updateInventoryCollectable &&
                User.getCollectables().containsKey("inventorycollectable")) {
            int totalInventoryCollectableAfterConsumption = User.getCollectableCount("inventorycollectable") + quantityIncrement;
            // Only the local count depends on userDataUpdate; the server update below is sent
            // either way, even with an increment of 0.
            if (userDataUpdate) {
                User.getCollectables().put("inventorycollectable", totalInventoryCollectableAfterConsumption);
            }
            Map<String, String> additionalFields = new HashMap<String, String>();
            additionalFields.put("collectable_sink_category",
                    JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable",
                    quantityIncrement, totalInventoryCollectableAfterConsumption, null, async, additionalFields);
        }
        // Gold is applied locally after the server actions have been queued.
        User.updateResourceCount(resourceMap);
        if (!asset.isBoundHelper()) {
            Activity targetActivity = asset.getLastState().getActivity();
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, targetActivity);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Every widget id sent to this popup is expected to be a WidgetId, since the cast would
        // fail otherwise.
        WidgetId dialogueOption = (WidgetId) widgetId;
        switch (dialogueOption) {
            case RETURN_BUTTON:
                this.stash(true);
                // Going back from a shop-opened sale reopens the market's main window; otherwise
                // the popup is simply stashed.
                if(isFromShop){
                    KiwiGame.uiStage.market.initializeMainWindow();
                }
                break;
            case CLOSE_BUTTON:
                this.stash(true);
                if(isFromShop){
                    KiwiGame.uiStage.market.deactivate();
                }
                // Closing always requests the sale non-convert ad, whether or not the popup came
                // from the shop.
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            default:
                break;
        }

    }


    /*****
     * Shows the Bogo HUD icon when a Bogo sale is on and
     * at least 2 assets of the sale category are available in the shop.
     */
    public static void checkandActivate(){

        long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        // Returns early when no BOGO sale is running or fewer than two eligible assets exist.
        if (SaleSystem.isBogoSaleOn() == false) {
            return;
        }
        if(isBogoSaleValid() == false){
            return ;
        }

        String previousBogoTimeString = IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.getPrefsValue("","");
        long previousBogoValue;
        if(previousBogoTimeString.equals("")){
            previousBogoValue = 0l;
        }else{
             previousBogoValue = Long.parseLong( previousBogoTimeString);
        }

        // The HUD icon is set up on the UI thread, so this can be called from other threads.
        KiwiGame.uiStage.initializeHudInUIThread(BogoHUDIcon.class);

    }


    public static boolean isBogoSaleValid(){
        /***
         * Valid when at least 2 gold assets of the sale category are available in the shop.
         */
        int count = 0;
        String categoryName = "";
        // GameParameter.bogocategory is used both as the key for the category lookup and as the
        // key for Shop.categoryAssetsMap.
        categoryName = GameParameter.bogocategory;
        List<String> updateList = new ArrayList<String>();
        updateList.add(AssetHelper.getAssetCategory(categoryName).id);
        // Like loadWidget, this refreshes the market's asset map as a side effect before counting.
        KiwiGame.uiStage.market.refreshAssetsMap(updateList,
                User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        for (Asset asset : Shop.categoryAssetsMap.get(categoryName)) {
            if (!asset.showInShopFlag) {
                continue;
            }

            AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
            if ((assetCost == null) ||
                    (assetCost.quantity <= 0)) {
                continue;
            }
            // These filters match loadWidget's, except there is no limited premium check, so such
            // assets are counted even when loadWidget would hide them.
            if ((categoryName.equals(Config.AssetCategoryName.BOUNDHELPERS.getName())) &&
                    Shop.isPremiumHelperAlreadyExists(asset.id)) {
                continue;
            }
            count++;

        }
        // For example, three listed assets where one has a gold cost of 0 give a count of 2, which
        // is enough.
        if (count >= 2) {
            return true;
        }
        return false;
    }

    public static boolean checkForLEassets(Asset asset) {
        // Non-premium assets, or any asset while premium assets are force-shown, are never
        // reported as quest-linked.
        if (asset.isLEPremiumAsset() == false || GameParameter.showPremiumAsset == true) {
            return false;
        }

        for (Quest quest : Quest.activeQuests) {
            for (QuestTask questTask : quest.getQuestTasks()) {
                boolean found = false;
                // A state task matches when the asset that owns its action state is this asset; an
                // activity task matches when its target id equals the asset id.
                if (questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
                    if (AssetHelper.getAssetState(((AssetStateTask) questTask.activityTask).getAction().id)
                            .getAsset().id.equals(asset.id)) {
                        found = true;
                    }
                } else if (questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
                    if (((AssetActivityTask) questTask.activityTask).getTargetId().equals(asset.id)) {
                        found = true;
                    }
                }

                // The first matching task in any active quest ends the search.
                if (found) {
                    return true;
                }

            }
        }

        return false;
    }

    public void resetSelectedItems() {
        // Every child of the pane's table is cast to BogoItemWrapper, so the table must hold only
        // wrappers, as loadWidget builds it.
        for (Actor widget : ((Table) currentActivePane.getWidget()).getChildren()) {

            BogoItem item = (BogoItem) (((BogoItem.BogoItemWrapper) widget).getItem());
            // A wrapper with no item attached is skipped.
            if (item == null) {
                continue;
            }
            // The selection flag is kept on the item's pool wrapper, not on the child being
            // iterated, so that wrapper is cleared and the item's fade overlay hidden.
            BogoItem.BogoItemWrapper itemWrapper = (BogoItem.BogoItemWrapper) item.getPoolItemWrapperObject();
            if ((itemWrapper != null) && itemWrapper.isSelected()) {
                itemWrapper.setSelected(false);
                item.fadeContainer.setVisible(false);
            }
        }
    }
}
