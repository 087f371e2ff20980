/*
 * Shows a full-screen, limited-time sale popup that lists, in a horizontally scrolling row, the
 * assets that have a positive axe-priced alternate cost. checkandActivate is the entry point: when
 * the sale feature is on and at least one asset qualifies, it puts up the sale HUD icon and
 * registers a popup control whose show() builds this popup. fetchAvailableAssets filters the
 * assets and fills the static costMap as it goes. Each item tile is handed that same map, so it
 * holds whatever the most recent fetch stored. A countdown to the sale's end time closes the popup
 * when it expires.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssetAxeSalePopup extends PopUp implements IClickListener,TimerListener {
    
    /**
     * Key of the per-asset property that sets the tile order; a value of -1 keeps the asset out of
     * the popup.
     */
    public static final String ALTERNATE_DISPLAY_ORDER = "alternate_display_order";
    
    /**
     * Assets in these category ids are skipped by fetchAvailableAssets even when they have a
     * positive axe cost.
     */
    private static String[] EXCLUDED_ASSETS_CATEGORIES = new String[] {"boundhelpers","resources","featureds"};
    
    /**
     * Pairs an asset with its display order kept as the raw property string; the string is parsed
     * to an int only when two entries are compared.
     */
    private class AssetOrderProperty {
        Asset asset;
        String altDisplayOrder;
        public AssetOrderProperty(Asset _asset, String _altDisplayOrder) {
            asset = _asset;
            altDisplayOrder = _altDisplayOrder;
        }
    };
    
    /**
     * Maps asset id to axe cost. fetchAvailableAssets fills it, and every popup instance and item
     * tile shares it. A repeated id overwrites the earlier cost, and this class never removes
     * entries.
     */
    static Map<String,Integer> costMap = new HashMap<>();
    public static String ASSET_AXE_SALE_POPUP_ID = "asset_axe_sale";
    private GameScrollPane assetsScrollPane;
    /**
     * Stays null until the first createOrUpdateResourceBar call creates it; later calls only
     * refresh it.
     */
    public Container resourceBar = null;
    List<Asset> assets = new ArrayList<Asset>();
    List<Asset> tempAssets = new ArrayList<Asset>();
    PopupDefinition popupDef; 
    
    /**
     * Builds the whole layout at once, then stores the current epoch time under the shown-time
     * preference, so each construction counts as a showing.
     */
    public AssetAxeSalePopup(PopupDefinition myDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.ASSET_AXE_SALE_POPUP);       
        this.popupDef = myDef;
        initializePopup();
        IUserPrefs.ASSET_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
    }

    private void initializePopup() {
        intializeBackground();
        initializeContents();        
    }
    
    protected void intializeBackground() {
        String title = SaleSystem.FeatureClass.asset_axe_sale.getExtraInfo2();
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(90)), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE,false,false);
        TextureAssetImage textureAssetImage = new TextureAssetImage(UiAsset.BACKGROUND_MEDIUM);
        textureAssetImage.setX((getWidth() - textureAssetImage.getWidth())/2);
        textureAssetImage.setY(AssetConfig.scale(15));
        addActor(textureAssetImage);
        
        // This is the first call for this instance, so the bar is created and placed rather than
        // refreshed.
        createOrUpdateResourceBar();
    }
    
    private void initializeContents() {
        Table assetsTable = new Table();
        assetsScrollPane = new GameScrollPane(assetsTable, UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(assetsTable);
        
        // The width fits three and a half tiles less a scaled margin; for example, a 200-pixel
        // tile gives 600 + 100 - scale(35).
        assetsScrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - AssetConfig.scale(35));
        Cell cell = add(assetsScrollPane).bottom().padBottom(AssetConfig.scale(10));
        assetsScrollPane.setScrollingDisabled(false, true);
        cell.prefHeight(UiAsset.BACKGROUND_MEDIUM.getHeight());
        cell.prefWidth((int)assetsScrollPane.getWidth()).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(22));
        assetsTable.align(Align.left);
        initializeTimerContent();
    }
    
    private void initializeTimerContent() {
        TextureAssetImage textureClockIcon = new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON);
        textureClockIcon.setX(AssetConfig.scale(24));
        textureClockIcon.setY(AssetConfig.scale(430));
        addActor(textureClockIcon);
        
        long endTime = SaleSystem.FeatureClass.asset_axe_sale.getEndTime();
        // The popup is its own timer listener, so reaching the sale end time calls endTimer, which
        // stashes it.
        TimerLabel timerLabel = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), this);
        timerLabel.setX(AssetConfig.scale(45));
        timerLabel.setY(AssetConfig.scale(442));
        addActor(timerLabel);
        // Registers this popup as the click listener, which routes the close button to click.
        setListener(this);
        addListener(getListener());
    }

    private void initializeItemsTable(Table assetsTable) {   
        // The level range runs from 0 up to the player's XP level plus
        // Config.MARKET_ASSET_VISIBILITY_LEVEL. The fetch also refreshes costMap before the tiles
        // are built with it.
        assets = fetchAvailableAssets(0,User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        assets = sortAvailableAssetsBasedOnAlternateDisplayOrder(assets);
        for (Asset asset: assets) {           
            AssetAxeSaleItem assetItem = new AssetAxeSaleItem(this, asset, true , costMap);
            assetsTable.add(new TransformableContainer(assetItem)).padRight(AssetConfig.scale(-2));
        }
    }

    /**
     * Walks every property named by the alternate-cost prefix and keeps the assets that pass three
     * tests: not in an excluded category, a level inside [minLevel, maxLevel], and a positive axe
     * cost. Each kept cost is recorded in costMap as a side effect.
     */
    public static List<Asset> fetchAvailableAssets(int minLevel,int maxLevel) {
        List<Asset> result = new ArrayList<>();
        Iterator<AssetProperty> cost = AssetProperty.getValuesForPropertyName(Config.ALTERNATE_COST_PREFIX).iterator();
        while (cost.hasNext()) {
            AssetProperty costProperty = cost.next();
            Asset asset = AssetHelper.getAsset(costProperty.getAsset().id);
            boolean toSkip = false;
            //To check if the current asset is in excluded categories or not 
            for (String category: EXCLUDED_ASSETS_CATEGORIES) {
                if (asset != null && asset.getAssetCategory().id.equals(category)) {
                    toSkip = true;
                    break;
                }
            }
            if (toSkip) {
                continue;
            }
            // Both level bounds are inclusive. costMap is updated before the null check, so an id
            // whose asset lookup returned null still gets a cost entry but adds nothing to the
            // result.
            if (costProperty.level >= minLevel && costProperty.level <= maxLevel &&  isCostNonZero(costProperty)) {
                addInCostMap(costProperty);
                if(null != asset)
                    result.add(asset);
            }
        }
        return result;
    }
    
    /**
     * Reads each asset's first alternate_display_order value, drops assets whose value is -1 and
     * returns the rest in ascending order; for example, orders 3, -1 and 1 give the asset with 1,
     * then the one with 3. Every asset must carry that property with an integer value, or get(0)
     * or parseInt throws.
     */
    public List<Asset> sortAvailableAssetsBasedOnAlternateDisplayOrder(List<Asset> Assets)
    {
        List<AssetOrderProperty> res = new ArrayList<AssetOrderProperty>();
        int len = 0;
        String tempDisplayOrder = ALTERNATE_DISPLAY_ORDER;
        for(Asset asset : Assets)
        {
            String altDisplayOrder = AssetProperty.getValues(asset.id, tempDisplayOrder).get(0).value;
            if (Integer.parseInt(altDisplayOrder) == -1) {
              continue;
            }
            AssetOrderProperty temp = new AssetOrderProperty(asset,altDisplayOrder);
            res.add(temp);
            len++;
        }
        // len counts only the kept entries, so the array holds exactly the assets to sort.
        AssetOrderProperty[] aop = new AssetOrderProperty[len];
        int i =0;
        for(AssetOrderProperty afse:res)
        {
            aop[i] = afse;
            i++;
        }
        Arrays.sort(aop, new Comparator<AssetOrderProperty>(){

            @Override
            public int compare(AssetOrderProperty o1, AssetOrderProperty o2) {
                // Orders are compared as integers, so "9" sorts before "10". Arrays.sort on objects
                // is stable, so equal orders keep the fetch order.
                return Integer.compare(Integer.parseInt(o1.altDisplayOrder), Integer.parseInt(o2.altDisplayOrder));
            }
            
        });
        List<Asset> result = new ArrayList<Asset>();
        for(int j =0;j<len;j++)
        {
            result.add(aop[j].asset);
        }
        return result;
    }
    
    /**
     * The first call creates the bar through Shop.initResourceBar and pins its cell to the bottom;
     * any later call only refreshes the amounts shown.
     */
    public void createOrUpdateResourceBar() {
        if(resourceBar == null) {
            resourceBar = new Container();
            Cell barCell = Shop.initResourceBar(this, resourceBar);
            barCell.bottom().padBottom(AssetConfig.scale(8));
        } else {
            Shop.updateResources(resourceBar);
        }
    }
    
    /**
     * Takes the second underscore-separated part of the property name. That part must end in "axe"
     * and the value must parse to an int above 0; for example, parts [prefix, "axe"] with value
     * "12" pass and value "0" fails. A name without an underscore throws
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean isCostNonZero(AssetProperty assetProperty) {
        String[] propertyName = assetProperty.getName().split("_");        
        return (propertyName[1].endsWith("axe") && Integer.parseInt(assetProperty.value) > 0);
    }
    
    private static void addInCostMap(AssetProperty assetProperty) {
        costMap.put(assetProperty.getAsset().id,Integer.parseInt(assetProperty.value));
    }

    @Override
    public void click(IWidgetId widgetView) {
        WidgetId widgetId = (WidgetId) widgetView;
        switch (widgetId) {
        case CLOSE_BUTTON:
            // Closing by hand also requests an ad for the non-converting sale placement; expiry
            // through endTimer stashes the popup without requesting an ad.
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
            break;
        }
    }
    
    /**
     * Does nothing unless the sale feature is on and at least one asset qualifies. It then adds
     * the HUD icon and, if a popup definition exists, queues a control that builds the popup on
     * demand. This fetch also fills costMap before any popup exists.
     */
    public static void checkandActivate() {
        int maxLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        if (!SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn()) {
            return;
        }
        List<Asset> assets = fetchAvailableAssets(0, maxLevel);
        int assetSize = assets.size();
        if (assetSize <= 0) {
            return;
        }
        // The HUD icon goes up once the asset check passes, even if no popup definition is found
        // below.
        KiwiGame.uiStage.initializeHudInUIThread(AssetAxeSaleHUDIcon.class);
        final PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, ASSET_AXE_SALE_POPUP_ID);
        if(def != null) {
           PopupControlImpl<AssetAxeSalePopup> control = new PopupControlImpl<AssetAxeSalePopup>(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class, UiAsset.ASSET_AXE_SALE_ICON.getAsset()) {

                @Override
                public void show() {
                    // The popup is constructed only when the control shows it, so the asset list,
                    // costs and shown-time preference are all taken at that moment.
                    AssetAxeSalePopup dialog = new AssetAxeSalePopup(def);
                    PopupGroup.getInstance().addPopUp(dialog);
                    return;
                }
            };
            PopupAgg.addToPopupAgg(control);
        }
      
    }


    @Override
    public void endTimer() {
        // Reached when the countdown hits the sale end time; this closes the popup without the ad
        // request made by the close button.
        stash(false);     
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

}
