/*
 * Builds and shows a sale popup listing shop plans taken from the progressive_sale feature's extra
 * info, a ';'-separated list of product ids. The constructor first fills the static plans list,
 * replacing each id with its segment child plan when one exists. It then builds a scroll pane of
 * ShopPlanItem tiles, which reads that list, so the list must be filled before
 * populateResourcePlans runs. checkandActivate is the static entry point: it sets SaleType,
 * creates the HUD icon and registers the popup. logBuyEvent later reads SaleType to clear the
 * matching market tab.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.events.EventManager;
import com.draviria.playersegmentation.GoogleFOPSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressiveSalePopUp extends PopUp implements IClickListener {

    /**
     * Holds one pane per widget id; each new popup replaces the entry for its id.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    public Container resourceBar = null;

    /**
     * Set by checkandActivate; logBuyEvent and the HUD icon depend on it being set first.
     */
    public static String SaleType;
    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";
    String bgImage;
    static ArrayList<String> plans;
    VerticalContainer mainContainer;

    public ProgressiveSalePopUp() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.PROGRESSIVE_SALE_POPUP);
        String title = SaleSystem.FeatureClass.progressive_sale.getExtraInfo2();
        // The title comes from the feature's second extra-info string and falls back to a fixed
        // English text when it is null or empty; either way it goes through translation.
        if(title == null || title.equalsIgnoreCase("")){
            title = "Buy More Save More";
        }
        initTitleAndCloseButton(IntlTranslation.getTranslation(title),
                (int) (getHeight() - AssetConfig.scale(72)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_WHITE, false, false);

        bgImage = "";
        plans = new ArrayList<String>();
        // ind2 starts at 0 so the first pass reads from the start of the string.
        int ind1, ind2 = 0;
        String plan_ids = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
        if (plan_ids != null && plan_ids != "") {
            // Split the ';'-separated plan ids, replacing each by its segment child plan if one exists
            do {
                // Trace for "a;b;c": the passes read "a" (ind2 becomes 2), then "b" (ind2 becomes
                // 4), then "c" with indexOf returning -1, which ends the loop. Text ending in ";",
                // such as "a;", gives a last pass that adds an empty id.
                ind1 = ind2;
                String planid;
                ind2 = plan_ids.indexOf(";", ind1);
                if (ind2 == -1) {
                    planid = plan_ids.substring(ind1, plan_ids.length());
                } else {
                    planid = plan_ids.substring(ind1, ind2);
                    ind2 = ind2 + 1;
                }

                // Only the first child plan for the user's segment category is used.
                List<SegmentPlan> childPlans = AssetHelper.getChildPlans(planid, GoogleFOPSegment.getUserCategory());
                if(childPlans != null && childPlans.size() > 0){
                    planid = childPlans.get(0).childPlan;
                }

                plans.add(planid);
            } while (ind2 != -1);
        }

        mainContainer = new VerticalContainer(InsetSize.PROGRESSIVE_SALE_BG, UiAsset.INSET_NINE_PATCH_IMAGE);
        mainContainer.setX(AssetConfig.scale(32));
        mainContainer.setY(AssetConfig.scale(38));
        addActor(mainContainer);

        // Add all resources
        populateResourcePlans(WidgetId.PROGRESSIVE_SALE_PLANS);

        if (bgImage != null && !bgImage.equals("")) {
            TextureAsset bgImage_asset = TextureAsset.get(Config.PROGRESSIVE_SALE_POPUP + "/" + bgImage, 0, 0, 800, 480, false);
            TextureAsset bgfile = TextureAsset.get(Config.PROGRESSIVE_SALE_POPUP + "/valentine.png", 0, 0, 800, 480, false);
            Image bgImage_image = new TextureAssetImage(bgImage_asset, bgfile, true);
            bgImage_image.setX(-AssetConfig.scale(30));
            bgImage_image.setY(-AssetConfig.scale(40));
            addActor(bgImage_image);
        }
        addBottomPatch();
    }

    private void addBottomPatch() {
        Feather f = new Feather(Feather.FeatherSize.PROGRESSIVE_SALE_BG, Feather.FeatherDirection.BOTTOM);
        f.setX(AssetConfig.scale(32));
        f.setY(AssetConfig.scale(38));
        addActor(f);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void populateResourcePlans(WidgetId id) {
        resourceScrollPanes.put(id, new ResourceScrollPane(id));
        ScrollPane pane = resourceScrollPanes.get(id);
        Cell temp = mainContainer.add(pane).bottom().padBottom(AssetConfig.scale(0)).left().expand().padLeft(AssetConfig.scale(13));
        temp.prefHeight( InsetSize.RESOURCE_SCROLL_WINDOW.getHeight());
        // Two tile widths plus w*3/3 (one more tile width) plus a scaled 20 leaves room for three
        // tiles side by side.
        temp.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + UiAsset.SHOP_ITEM_TILE.getWidth() * 3 / 3 + AssetConfig.scale(20));
        // With three or fewer ids, everything fits in the preferred width, so scrolling and
        // overscroll are turned off. The count includes ids that the pane later skips.
        if(plans.size() < 4){
            pane.setOverscroll(false, false);
            pane.setScrollingDisabled(true, true);
        }
    }

    private class ResourceScrollPane extends ScrollPane {
        public ResourceScrollPane(WidgetId id) {
            super(null);
            setName(id.getName());


            Table table = new Container();

            // k is a 1-based position passed to each tile. It only advances for plans that
            // resolve, so skipped ids leave no gap in the numbering.
            int k = 1;
            for (String plan : plans) {
                // Ids with no matching plan are dropped rather than shown as empty tiles.
                if (AssetHelper.getPlansWithProductId(plan) == null) {
                    continue;
                }
                ShopPlanItem container = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, AssetHelper.getPlansWithProductId(plan), k, false);
                container.setParentPopup(ProgressiveSalePopUp.this);
                table.add(new TransformableContainer<ShopPlanItem>(container)).padRight(AssetConfig.scale(7));
                k += 1;
            }
            setWidget(table);
        }
    }

    /**
     * Uses the first raw id in the extra info, without child-plan substitution, and splits its
     * plan name on "_". "sale_coins" gives "coins", "gems" gives "gems", and a three-part name
     * such as "a_b_c" gives its first part "a".
     */
    public static String getProgressiveSaleItemType() {
        String id = AssetHelper.getPlansWithProductId(SaleSystem.FeatureClass.progressive_sale.getExtraInfo().split(";")[0]).name;
        String[] words = id.split("_");
        if (words.length == 2) {
            return words[1];
        } else {
            return words[0];
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                // Closing without buying requests an ad for the non-converting sale placement.
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);

        }
    }

    @Override
    public boolean canDisplay() {
        // The popup is held back while a forced guided task is active.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    public static void checkandActivate() {
        // Nothing happens unless the sale is on and has plan ids. The HUD icon is created even
        // when no popup definition exists, but the popup is only queued when one does.
        if (!SaleSystem.isProgressiveSaleOn()) {
            return;
        }
        if(SaleSystem.FeatureClass.progressive_sale.getExtraInfo().equalsIgnoreCase("")){
            return;
        }
        SaleType = ProgressiveSalePopUp.getProgressiveSaleItemType();

        KiwiGame.uiStage.initializeHudInUIThread(ProgressiveSaleHUDIcon.class, new Class[]{String.class}, new Object[]{SaleType});

        PopupDefinition temp = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);

        if (temp != null) {
            PopupAgg.addToPopupAgg(new PopupControlDefault<ProgressiveSalePopUp>(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class, UiAsset.SALE_TREASURE_CHEST.getAsset()));
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean close) {
        Map<String, String> params = new HashMap<String, String>();
        // Reports "hud" when the player opened the popup from the HUD icon, otherwise "auto".
        params.put("sub_type", this.getIsHudClicked()?"hud":"auto");
        return params;
    }
    
    public void logBuyEvent() {
        String popupName = StringUtils.toLowerCase(this.popupWidgetName());
        boolean proccedEvent = false;
        // The close event is logged only when the lowercased popup name starts with one of the
        // configured generic event prefixes.
        if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
            for (String genericEvent : GameParameter.genericPopupCloseEvents) {
                if (popupName.startsWith(genericEvent)) {
                    proccedEvent = true;
                    break;
                }
            }
        }
        if(proccedEvent){
            EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), popupName, "market", getExtraParams(true));
        }
        
        stash();
        // When the feature's payer value is zero or less, buying ends the sale for this player.
        // The HUD icon is removed, and the market tab for SaleType is cleared of its resource
        // plans.
        boolean isPayer = SaleSystem.FeatureClass.progressive_sale.getIsPayer() > 0 ? true : false;
        if(!isPayer){
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.PROGRESSIVE_SALE_HUD_ICON);
            WidgetId resourceTab = KiwiGame.uiStage.market.getResourcePaneWidgetID(SaleType);
            KiwiGame.uiStage.market.clearResourcePlans(resourceTab);
        }
    }

    /**
     * The bar is built and laid out once on first call; later calls only refresh its resource
     * values.
     */
    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
            resourceBar.padBottom(AssetConfig.scale(5));
        } else {
            Shop.updateResources(resourceBar);
        }
    }
}
