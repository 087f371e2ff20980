/*
 * Full-screen popup listing the helpers that can currently be bought with axes, shown as a
 * horizontally scrolling row of HelperAxeSaleItem tiles over an inset panel with a resource bar.
 * fetchAvailableHelpers is the shared filter; the HUD icon and checkandActivate call it to decide
 * whether the sale is offered at all. When the feature is on and at least one helper qualifies,
 * checkandActivate adds the HUD icon. If a popup definition exists, it also registers this popup
 * with the popup aggregator. Opening the popup records the current epoch time in user prefs.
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
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelperAxeSalePopup extends PopUp implements IClickListener
{
    /**
     * Shop category whose assets are the candidate helpers.
     */
    private static String CATEGORY_ID = "boundhelpers";
    /**
     * Id looked up as a PopupDefinition. Without that definition, the popup is neither registered
     * with the aggregator nor opened from the icon.
     */
    public static String HELPER_AXE_SALE_POPUP_ID = "helper_axe_sale";
    private GameScrollPane helpersScrollPane;
    public Container resourceBar = null;
    List<Asset> helpers = new ArrayList<Asset>();
    List<Asset> tempHelpers = new ArrayList<Asset>();
    
    public HelperAxeSalePopup()
    {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
        initializePopup();
        // The shown time is stored as a string of the current epoch time.
        IUserPrefs.HELPER_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime() + "");
        addScrollEdge();
    }
    
    @Override
    protected void pushRequiredTextureAssets()
    {
    }
    
    private void addScrollEdge()
    {
        // Two feathers mark the left and right edges of the scroll window, at scaled x 28 and 771.
        Feather feather = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.LEFT);
        feather.setX(AssetConfig.scale(28));
        feather.setY(AssetConfig.scale(32));
        addActor(feather);
        Feather feather2 = new Feather(Feather.FeatherSize.SHOP_SCROLL_WINDOW, Feather.FeatherDirection.RIGHT);
        feather2.setX(AssetConfig.scale(771));
        feather2.setY(AssetConfig.scale(32));
        addActor(feather2);
    }
    
    private void initializePopup()
    {
        intializeBackground();
        initializeContents();
    }
    
    protected void intializeBackground()
    {
        // The title text is the feature's second extra info value, placed 83 scaled units below
        // the top.
        initTitleAndCloseButton(SaleSystem.FeatureClass.helper_axe_sale.getExtraInfo2(), (int) getHeight() - (int) AssetConfig.scale(83f), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_52_WHITE, true);
        
        Container container = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        container.setX((getWidth() - container.getWidth()) / 2 - AssetConfig.scale(0f));
        container.setY(AssetConfig.scale(33f));
        addActor(container);
        createOrUpdateResourceBar();
    }
    
    private void initializeContents()
    {
        Table itemTable = new Table();
        
        helpersScrollPane = new GameScrollPane(itemTable, UiAsset.SHOP_ITEM_TILE.getWidth());
        
        initializeItemsTable(itemTable);
        
        // The width is three and a half tiles: a 200-unit tile gives 200 * 3 + 100 = 700.
        helpersScrollPane.setWidth((UiAsset.SHOP_ITEM_TILE.getWidth()) * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(0f));
        
        Cell scrollPaneCell = add(helpersScrollPane).bottom().padBottom(AssetConfig.scale(30f));
        // Horizontal scrolling stays on and vertical scrolling is off.
        helpersScrollPane.setScrollingDisabled(false, true);
        scrollPaneCell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight());
        scrollPaneCell.prefWidth((int) helpersScrollPane.getWidth());
        // Align items to the left
        itemTable.align(Align.left);
    }
    
    private void initializeItemsTable(Table itemTable)
    {
        // Helpers above the player's level, up to the visibility margin, are listed too, and their
        // tiles show them as locked.
        helpers = fetchAvailableHelpers(0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        for (Asset asset : helpers)
        {
            // Tiles are built with lazyLoad true, so each one builds its full layout immediately.
            HelperAxeSaleItem item = new HelperAxeSaleItem(this, asset, true);
            itemTable.add(new TransformableContainer(item)).padRight(AssetConfig.scale(-2f));
        }
    }
    
    /**
     * Returns the category's assets in the start..end level range, leaving out premium helpers the
     * player already has and any asset without a positive alternate cost. The result is a new
     * list, which may be empty.
     */
    public static List<Asset> fetchAvailableHelpers(int start, int end)
    {
        List<Asset> helpers = new ArrayList<Asset>();
        List<Asset> assets = AssetHelper.getCategoryAssets(CATEGORY_ID, null, start, end);
        for (Asset asset : assets)
        {
            if (Shop.isPremiumHelperAlreadyExists(asset.id))
            {
                continue;
            }
            if (isCostNonZero(asset.getAlternateCosts()))
            {
                helpers.add(asset);
            }
        }
        return helpers;
    }
    
    public void createOrUpdateResourceBar()
    {
        // The first call builds the bar and places it at the bottom of the popup. Later calls only
        // refresh it through Shop.updateResources.
        if (resourceBar == null)
        {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(20));
        }
        else
        {
            Shop.updateResources(resourceBar);
        }
    }
    
    private static boolean isCostNonZero(Map<IGameItem, Integer> resourceCost)
    {
        // A null or empty map counts as zero. One positive entry is enough: a map holding 0 and 5
        // returns true.
        if (resourceCost != null)
        {
            for (IGameItem key : resourceCost.keySet())
            {
                if (resourceCost.get(key) > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void click(IWidgetId inputId)
    {
        WidgetId id = (WidgetId) inputId;
        switch (id)
        {
            case CLOSE_BUTTON:
                // After stashing, closing requests an ad for the SALE_NONCONVERT placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            default:
                break;
        }
    }
    
    public static void checkandActivate()
    {
        final int maxLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        // Nothing happens while the helper_axe_sale feature is off.
        if (!SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn())
        {
            return;
        }
        
        List<Asset> helpers = fetchAvailableHelpers(0, maxLevel);
        if (helpers.size() > 0)
        {
            // Add Hud Icon.
            KiwiGame.uiStage.initializeHudInUIThread(HelperAxeSaleHUDIcon.class);
            // The HUD icon is added even when the popup definition is missing; only the aggregator
            // entry depends on it.
            if (AssetHelper.getInstance(PopupDefinition.class, HELPER_AXE_SALE_POPUP_ID) != null)
            {
                // Add popup
                PopupAgg.addToPopupAgg(new PopupControlImpl<HelperAxeSalePopup>(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class, UiAsset.HELPER_AXE_SALE_ICON.getAsset()){
                    @Override
                    public void show()
                    {
                        // Each show builds a fresh popup, which also records a new shown time.
                        PopupGroup.getInstance().addPopUp(new HelperAxeSalePopup());
                    }
                });
            }
        }
    }
}
