/*
 * Shows a confirmation popup for buying two shop assets together for one combined gold price, and
 * grants both when the purchase button is clicked. The constructor stores both assets and the
 * parent, builds the background, then fills the item container. The container adds the purchase
 * button only when both assets are non-null. getTotalCost charges the dearer asset in full plus
 * the cheaper one scaled by a percentage parameter. purchase deducts that gold, places helper
 * assets on tiles or adds other assets to the inventory, and reports a single server action.
 * Closing or buying hands control back to the parent, which is cast to BogoPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogoPurchasePopup extends PopUp implements IClickListener {

    private Container itemContainer;
    private Asset assetfirst;
    private Asset assetsecond;
    private int totalCost;
    /**
     * Cast to BogoPopup in both click branches, so passing any other Container makes closing or
     * buying throw a ClassCastException.
     */
    private Container parentPopup;

    Cell<Button> costButton;
    HorizontalButtonViewNew mainButton;

    /**
     * initializeBackground must run before initItemContainer, because it creates itemContainer,
     * which initItemContainer clears and fills.
     */
    public BogoPurchasePopup(Asset assetfirst, Asset assetsecond, Container parent){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.BOGO_FINAL_POPUP);
        this.assetfirst = assetfirst;
        this.assetsecond = assetsecond;
        this.parentPopup = parent;
        initializeBackground();
        initItemContainer();
    }

    private void initializeBackground(){
        initTitleAndCloseButton("READY TO PURCHASE", (int) AssetConfig.scale(320f), (int) this.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_WHITE, true);
        itemContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset horizontally: a 600 wide popup with a 500 wide inset puts it at x =
        // 50.
        itemContainer.setX((this.getWidth() - itemContainer.getWidth())/2);
        itemContainer.setY(AssetConfig.scale(75f));
        itemContainer.setHeight(AssetConfig.scale(240f));
        addActor(itemContainer);
    }

    /**
     * Caches the price in totalCost so the click handler charges exactly the amount the button
     * shows.
     */
    private void initPurchaseButton(){
        totalCost = getTotalCost();
        mainButton = new HorizontalButtonViewNew(ButtonSize.XLARGE,
                UiAsset.BUTTON_BASE,
                WidgetId.BOGO_PURCHASE_BUTTON,
                totalCost + "",
                "Purchase",
                LabelStyleName.BOLD_22_WHITE,
                this,
                UiAsset.COST_DISPLAY_GOLD);
        // expand().bottom() pins the button to the bottom edge of the popup's table layout, 19
        // scaled units up.
        add(mainButton).expand().center().bottom().padBottom(AssetConfig.scale(19f));
    }

    private void initItemContainer(){
        itemContainer.clear();
        // If either asset is null, the container stays empty and no purchase button is added, so
        // totalCost keeps its default of 0.
        if(assetfirst != null && assetsecond != null){
            VerticalContainer firstCont = new VerticalContainer((int)AssetConfig.scale(180f), (int)AssetConfig.scale(180f));
            // Draws the asset's market texture, falling back to the default market asset, scaled
            // and centred inside firstCont.
            firstCont.addActor(new AssetScaledCenterAlignedImage(assetfirst.getMarketTextureAsset(),
                    Asset.getDefaultMarketAsset(), true, firstCont));
            firstCont.add(new Label(assetfirst.name.toUpperCase()
                    , KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class))).top().expand().padTop(AssetConfig.scale(-30f));

            VerticalContainer secondCont = new VerticalContainer((int)AssetConfig.scale(180f), (int)AssetConfig.scale(180f));
            secondCont.addActor(new AssetScaledCenterAlignedImage(assetsecond.getMarketTextureAsset(),
                    Asset.getDefaultMarketAsset(), true, secondCont));
            secondCont.add(new Label(assetsecond.name.toUpperCase()
                    , KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class))).top().expand().padTop(AssetConfig.scale(-30f));

            itemContainer.addActor(firstCont);
            firstCont.setX(AssetConfig.scale(43f));
            firstCont.setY(AssetConfig.scale(6f));
            itemContainer.addActor(secondCont);
            secondCont.setX(AssetConfig.scale(230f));
            secondCont.setY(AssetConfig.scale(6f));
            initPurchaseButton();
        }
    }

    /**
     * Rebuilds the item row from the stored assets and shows this popup again through the shared
     * popup group.
     */
    public void refresh(){
        itemContainer.clear();
        initItemContainer();
        PopupGroup.getInstance().addPopUp(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing only stashes this popup and asks the parent to refresh; nothing is
                // bought.
                stash(false);
                BogoPopup popup = (BogoPopup) parentPopup;
                popup.refreshWidget();
                break;


            case BOGO_PURCHASE_BUTTON:
                if (Config.DEBUG) {
                    Gdx.app.debug(getClass().getName(), "Purchasing asset : " + assetfirst);
                }
                // The jam popup takes over when the user lacks enough gold
                if (JamPopup.show(assetfirst, DbResource.Resource.GOLD, totalCost, JamPopup.JamPopupSource.BOGO_BUY, "", "")) {
                    // Returning here leaves this popup open and nothing charged, so the user can
                    // retry after the jam popup.
                    return;
                }
                List<Asset> purchasedAssets = new ArrayList<>();
                purchasedAssets.add(assetfirst);
                purchasedAssets.add(assetsecond);
                // Uses the cached totalCost rather than recomputing it, so the charge matches the
                // displayed price.
                purchase(purchasedAssets, true, totalCost);
                this.stash(false);
                BogoPopup popup1 = (BogoPopup) parentPopup;
                popup1.setEventPayloadOnClose("Bogo Purchase made");
                // Setting the payload before sending CLOSE_BUTTON lets the parent's close handling
                // carry the purchase message.
                popup1.click(WidgetId.CLOSE_BUTTON);
                // The follow-up sale popup is skipped when the bogo category matches the
                // lower-cased bound-helpers category name.
                if(!GameParameter.bogocategory.equals(StringUtils.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.getName()))){
                    PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(UiText.BOGO_ASSET_PURCHASE_TITLE.getText(),UiText.BOGO_ASSET_PURCHASE_DESC.getText()));
                }
                break;
            default:
                break;
        }
    }

    public int getTotalCost(){
        int firstCost = ShopItem.getAssetCostWithoutDiscount(assetfirst).quantity;
        int secondCost = ShopItem.getAssetCostWithoutDiscount(assetsecond).quantity;
        // Multiplies before dividing so integer division drops less: costs 500 and 301 with
        // bogoratio 50 give 500 + 15050/100 = 500 + 150 = 650.
        return Math.max(firstCost, secondCost) + (Math.min(firstCost, secondCost)*GameParameter.bogoratio)/100;
    }

    /**
     * The float price is cast to int when stored, so any fractional part is dropped.
     */
    public void purchase(List<Asset> assets, boolean userDataUpdate, float price) {
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        // Gold is stored as a negative difference, so the update below subtracts it.
        resourceDifferenceMap.put(DbResource.Resource.GOLD, -(int) price);
        List<HelperActor> helperActors = new ArrayList<>();
        List<UserAsset> userAssets = new ArrayList<UserAsset>();
        boolean hasUserAsset = false;
        int collectableCount = 0;
        for(Asset asset : assets){
            // A bound helper is placed on the nearest free tile to the screen centre rather than
            // stored. The quest system is notified, and its shop category is repopulated. continue
            // then skips the inventory steps.
            if (asset.isBoundHelper()) {
                TileActor tileActor = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY, asset.getTileType());
                HelperActor helperActor = (AssetHelper.getHelper(asset.id).initialize(tileActor, false));
                helperActors.add(helperActor);
                Asset helperAsset = AssetHelper.getAsset(helperActor.getHelperId());
                Activity activity = helperAsset.getLastState().getActivity();
                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, activity);
                helperAsset.assetCategory.checkAndRepopulateShopCategory();
                continue;
            }

            // When inventory capacity minus used slots is zero or less and the asset has no
            // existing inventory entry, capacity is raised by one. collectableCount is not reset
            // in the loop, so once set it also applies to every later non-helper asset.
            if ((User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount()) <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                collectableCount = 1;
            }
            // Each non-helper asset becomes a new inventory user asset built from its last state
            // at position 0,0.
            UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
            userAsset.setInventoryItem(true);
            userAsset.addUserAssetToInventory();
            userAssets.add(userAsset);
            if (collectableCount > 0) {
                int newCollectableCount = User.getCollectableCount("inventorycollectable") + collectableCount;
                User.getCollectables().put("inventorycollectable", newCollectableCount);
                Map<String, String> trackingParam = new HashMap<>();
                trackingParam.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
                // Reports both the increment and the new total capacity to the server, tagged with
                // the inventory collectable sink category.
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", collectableCount, newCollectableCount, null, true, trackingParam);
            }
            Activity activity = asset.getLastState().getActivity();
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, activity);
            hasUserAsset = true;
        }

        // Local resources are updated before the server call, so the gold deduction shows at once.
        User.updateResourceCount(resourceDifferenceMap);
        // The server action carries one list: the user assets when any non-helper asset was
        // bought, otherwise the placed helper actors.
        if(hasUserAsset){
            ServerApi.takeAction(ServerAction.BOGO_PURCHASE, userAssets, resourceDifferenceMap, GameParameter.bogoratio, true);
        } else {
            ServerApi.takeAction(ServerAction.BOGO_PURCHASE, helperActors, (PlaceableActor) null, resourceDifferenceMap, GameParameter.bogoratio, true);
        }
    }
}
