/*
 * Builds and schedules the full-screen popup for a no-discount bundle sale plan. check picks the
 * first eligible plan by payer flag, level and expiry, then schedules this popup and creates the
 * matching HUD icon; for an expired starter pack it schedules a last-chance popup instead. The
 * constructors load a popup definition, lay out the frame and timer, fill in the plan's items and
 * cost, and record when the sale was first seen. Buying either sends a store purchase request or,
 * when market purchases are disabled, grants the resources directly. When the timer runs out, the
 * popup is stashed and the plan is marked EXPIRED, which the HUD icon reads.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.List;
import java.util.Map;

public class NoDiscountNewBundleSalePopUp extends PopUp implements TimerListener {
    /**
     * Base id for popup definitions; a plan-specific definition is looked up as this id plus an
     * underscore and the plan name.
     */
    public static String BUNDLE_SALE_POPUP_ID = "no_discount_bundle_sale";
    public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "no_discount_last_chance_bundle_sale";
    /**
     * Preference key prefixes; getPreferenceString and getLastChancePreferenceString append the
     * plan id to them.
     */
    private static String BUNDLE_SALE_SEEN = "no_discount_bundle_sale_seen";
    private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "no_discount_last_chance_bundle_sale_seen";
    protected com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel;
    protected Container infoWindow;
    protected PopupDefinition myDef;
    private boolean isPriceSlashed = true;
    private VerticalContainer contentContainer;
    protected Container bundleItemContainer;
    private Plan planBundle;
    private long currentEpochTime ;
    private long endEpochTime ;


    public NoDiscountNewBundleSalePopUp(WidgetId widgetId, PopupDefinition myDef, Plan plan, long currentEpochTime, Long endTime) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.myDef = myDef;
        this.planBundle = plan;
        this.currentEpochTime = currentEpochTime;
        // endTime is a boxed Long unboxed on assignment, so passing null throws
        // NullPointerException.
        this.endEpochTime = endTime;
        // Layout must run first, because initializeContent adds its containers into infoWindow,
        // which initializeLayout creates.
        initializeLayout();
        initializeContent();
    }

    public NoDiscountNewBundleSalePopUp(Plan plan, long currentEpochTime, long endTime) {
        // Prefers the definition named for this plan, for example
        // no_discount_bundle_sale_starter_pack_1 for a plan named starter_pack_1, and falls back
        // to the generic definition when that lookup returns null.
        this(WidgetId.NO_DISCOUNT_BUNDLE_SALE_POPUP, PopupDefinition.queryByName((BUNDLE_SALE_POPUP_ID + "_" + plan.name)) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName((BUNDLE_SALE_POPUP_ID + "_" + plan.name)), plan, currentEpochTime, endTime);
        // Stores the server time the sale was first seen only when no time is stored yet (the
        // default "0" parses to 0), so reopening the popup keeps the first timestamp.
        if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0")) == 0) {
            User.getUserPreferences().put(getPreferenceString(planBundle), "" + Utility.getMainGame().getCurrentEpochTimeOnServer());
        }
    }

    /**
     * Same as the primitive variant, but the Long arguments are unboxed, so passing null for
     * either one throws NullPointerException.
     */
    public NoDiscountNewBundleSalePopUp(Plan plan, Long currentEpochTime, Long endTime) {
        this(WidgetId.NO_DISCOUNT_BUNDLE_SALE_POPUP, PopupDefinition.queryByName((BUNDLE_SALE_POPUP_ID + "_" + plan.name)) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName((BUNDLE_SALE_POPUP_ID + "_" + plan.name)), plan, currentEpochTime, endTime);
        if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0")) == 0) {
            User.getUserPreferences().put(getPreferenceString(planBundle), "" + Utility.getMainGame().getCurrentEpochTimeOnServer());
        }
    }

    public static String getPreferenceString(Plan plan) {
        return BUNDLE_SALE_SEEN + "_" + plan.id;
    }

    public static String getLastChancePreferenceString(Plan plan) {
        return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeLayout() {
        // The title is the definition's title in upper case; the returned group is searched for
        // the POPUP_TITLE actor to keep a handle on the label.
        titleLabel = (Label) initTitleAndCloseButton(myDef.title.toUpperCase(), (int) AssetConfig.scale(395), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_52_CUSTOM_WHITE, false, new boolean[]{true}).findActor(POPUP_TITLE);

        infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);

        infoWindow.setWidth(AssetConfig.scale(700));
        infoWindow.setHeight(AssetConfig.scale(340));
        // Centers the info window; for example, a 1000-wide popup at scale 1 gives x = (1000 -
        // 700) / 2 = 150.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);

        VerticalContainer leftPart = new VerticalContainer();
        Label description = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, true));
        // bottom label alignment, centered lines
        description.setAlignment(Align.bottom, Align.center);
        leftPart.add(description).padLeft(AssetConfig.scale(20));

        Container aLittleHurryLabelContainer = new Container();
        aLittleHurryLabelContainer.setBackground(UiAsset.SALE_TIMER_LARGE);

        // Registers this popup as the label's TimerListener, whose endTimer stashes the popup and
        // marks the plan expired.
        TimerLabel timerLabel = new TimerLabel(planBundle.getExpirySaleTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, true), this );
        timerLabel.setTruncateSpace(false);
        timerLabel.setShowMinutes(false);
        aLittleHurryLabelContainer.add(timerLabel).expand().center().padLeft(AssetConfig.scale(35));

        // A negative top pad of 280 scaled units moves the timer badge out of its centered cell
        // position.
        add(aLittleHurryLabelContainer).expand().center().padTop(-AssetConfig.scale(280));
        infoWindow.add(leftPart).expand().left();

        Button buyNow = (Button) addTextButton(ButtonSize.MEDIUM,
                UiAsset.BUTTON_BASE, WidgetId.BUY_NOW,
                UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(12)).getWidget();
        buyNow.getCells().get(0).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(15));
    }

    protected void initializeContent() {
        int contentContainerWidth;
        int contentContainerHeight;


        // The content column spans the background width minus 50 scaled units and the info
        // window's full height, and it sits to the right of the description column.
        contentContainerWidth = UiAsset.BACKGROUND_FULLSCREEN.getWidth() - (int) AssetConfig.scale(50);
        contentContainerHeight = (int) (infoWindow.getHeight());
        contentContainer = new VerticalContainer(contentContainerWidth, contentContainerHeight);
        infoWindow.add(contentContainer).right();
        Container itemsContainer = new Container();
        int itemsNumber = 0;
        for (PlanItem planItem : planBundle.getPlanItems()) {

            // Items with no positive original quantity are left out of both the display and the
            // item count.
            if (planItem.getOriginalQuantity() <= 0) {
                continue;
            }

            BundleItem itemContainer = null;
            Object item = planItem.getItem();
            if (item instanceof Asset) {
                // Items are shown with their original quantity; assets and resources each use
                // their own BundleItem constructor.
                itemContainer = new BundleItem((Asset) item, planItem.getOriginalQuantity());
                itemContainer.init();
            } else if (item instanceof DbResource) {
                itemContainer = new BundleItem((DbResource) item, planItem.getOriginalQuantity());
                itemContainer.init();
            }
            itemsContainer.add(itemContainer);
            itemsContainer.add(new Label("  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class)));
            itemsNumber++;
        }

        // Right padding shrinks as items are added: scaled 300 - 100 * count gives 100 for two
        // items, 0 for three and -100 for four.
        contentContainer.add(itemsContainer).padTop(AssetConfig.scale(60)).padRight(-AssetConfig.scale(100) * itemsNumber + AssetConfig.scale(300));
        intializeCostDescription();
    }

    protected void intializeCostDescription() {
        Container treasure = new Container();
        // The negative left pad shifts the chest and price block 140 scaled units to the left
        // within the content column.
        contentContainer.add(treasure).bottom().padTop(0f).padLeft(AssetConfig.scale(-140));

        Container costContainer;
        treasure.add(new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE)).padTop(AssetConfig.scale(5));
        costContainer = new Container();
        treasure.add(costContainer).bottom().padTop(0f);
        String allForText = "All for ";
        // Shows the plan's formatted original cost after the fixed text "All for ".
        costContainer.add(new Label(allForText + planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, true))).padBottom(AssetConfig.scale(25));
    }

    @Override
    public String popupWidgetName() {
        // Names the popup after the plan, for example starter_pack_1_popup, and uses the widget
        // id's name only when there is no plan.
        if (planBundle != null) {
            return planBundle.name + "_popup";
        }
        return widgetId.getName();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case BUY_NOW:
                // Starts the purchase, then stashes the popup with false, unlike the close button,
                // which passes true.
                purchasePlanBundle();
                stash(false);
                break;
        }
    }

    public void purchasePlanBundle() {
        List<PlanItem> planItems = planBundle.getPlanItems();

        // Resource items fill this map keyed by resource; a second item for the same resource
        // replaces the earlier quantity.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        boolean containsNonResourceItem = false;

        // Collect the resource items and note whether the bundle holds any asset items
        for(PlanItem planItem: planItems) {
            Object item = planItem.getItem();
            if (item instanceof DbResource) {
                resourcesDifference.put(planItem.getDBResource().getResource(), planItem.getQuantity());
            } else if (item instanceof Asset) {
                containsNonResourceItem = true;
            }
        }

        // With a billing manager present and market purchases enabled, this method only sends the
        // store request, tagged with the BUNDLESALE source, and grants nothing here.
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
        }

        // With market purchases disabled, the bundle is granted at once: resource counts are
        // updated locally and sent with a PURCHASE_PLAN action, then the HUD resource display is
        // refreshed.
        if (!Config.MARKET_PURCHASE_ENABLED) {
            if (resourcesDifference.size() > 0) {
                User.updateResourceCount(resourcesDifference);
                ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, true);
                KiwiGame.uiStage.updateResources();
            }

            // Completes the plan purchase whether or not any resources were granted, passing
            // whether the bundle holds any asset items.
            planBundle.onPlanPurchaseSuccess(containsNonResourceItem, null, null, null, null, null);
            String helperId = bundleSaleBoundHelperName(planBundle);
            if (helperId != null) {

                // If the bundle's bound helper matches the helper-sale helper id (ignoring case),
                // that sale's HUD icon is removed.
                if (helperId.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0) {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                }
            }
        }
    }

    @Override
    public void endTimer() {
        markPlanAsExpired();
    }

    private void markPlanAsExpired() {
        // Stashes the popup and marks the plan EXPIRED; the HUD icon acts on that status at its
        // next click.
        stash(false);
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    public static void check(boolean immediateCheck, long endTime) {
        long currentTimeInEpoch = Utility.getMainGame().getCurrentEpochTimeOnServer();
        List<Plan> plans = Plan.getNoDiscountSalePlans(currentTimeInEpoch);
        // Only plans returned for the current server time are considered; a null or empty list
        // ends the check.
        if (plans == null || plans.size()==0) {
            return;
        }

        for (Plan plan : plans) {
            long popUpSeenTime = Long.parseLong(User.getPreference(getPreferenceString(plan), "0"));

            String payer_flag = User.getUserPreferences().getString("payer_flag", "0");
            // Any stored value other than "0", which is also the default when unset, marks a
            // payer.
            boolean isUserPayer = !payer_flag.equals("0");     //anything other than 0 marks a payer
            // Payers see only plans flagged isForPayer; non-payers pass this test for every plan.
            if (plan.isForPayer || !isUserPayer) {
                int levelXp = User.getLevel(DbResource.Resource.XP);
                // The level must reach minLevel, and with immediateCheck it must equal minLevel
                // exactly. For minLevel 5 and level 7, a normal check passes and an immediate
                // check fails.
                if ((!(immediateCheck) || levelXp == plan.minLevel) && levelXp >= plan.minLevel) {
                    // A live sale gets the popup; an expired one can only get the starter pack
                    // last-chance popup.
                    if (plan.getExpirySaleTime() > currentTimeInEpoch) {


                        String planPlanBoundId = bundleSaleBoundHelperName(plan);
                        if(planPlanBoundId != null) {

                            List<HelperActor> list = Helper.getAllHelpers();
                            boolean flag = false;
                            for (HelperActor helperActor : list) {
                                if(helperActor.getHelperId().equals(planPlanBoundId)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if(flag) {
                                // A user who already owns the bundle's helper gets no sale: the
                                // HUD icon is removed and the check stops without looking at later
                                // plans.
                                KiwiGame.uiStage.removeFromHudIcons(WidgetId.NO_DISCOUNT_BUNDLE_SALE_HUD_ICON);
                                return;
                            }
                        }

                        // Schedules the popup, creates the HUD icon for the same plan on the UI
                        // thread, and returns, so each check shows at most one live sale.
                        PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new NoDiscountNewBundleSalePopUp(plan, currentTimeInEpoch, endTime)));
                        KiwiGame.uiStage.initializeHudInUIThread(NoDiscountBundleSaleHUDIcon.class, new Class[]{Plan.class}, new Object[]{plan});
                        return;
                    } else {
                        // An expired starter pack gets a last-chance popup while its last-chance
                        // preference is false, and the loop then moves on to the next plan.
                        if (plan.name.startsWith("starter_pack") && User.getUserPreferences().getBoolean(getLastChancePreferenceString(plan)) == false) {
                            PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new LastChanceBundleSalePopUp(plan, currentTimeInEpoch, endTime, null)));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void notifyTimerUpdate() {

    }

    public Plan getPlan() {
        return planBundle;
    }

    public static String bundleSaleBoundHelperName(Plan plan) {
        // Returns the id of the first asset item marked as a bound helper, or null when the item
        // list is null or no item qualifies.
        List<PlanItem> list = plan.getPlanItems();
        if(list != null) {
            for(PlanItem planItem : list) {
                if(planItem.getItem() instanceof Asset) {
                    Asset asset = (Asset) planItem.getItem();
                    if(asset.isBoundHelper()) {
                        return asset.id;
                    }
                }
            }
        }
        return null;
    }
}
