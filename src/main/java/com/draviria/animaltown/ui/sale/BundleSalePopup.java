/*
 * Shows a timed, full-screen offer for a bundle plan. The layout step builds the window,
 * countdown, buy button and optional gift image, and the content step lists the plan's items above
 * a crossed-out original price and the discounted price. checkandActivate looks up the plan,
 * queues this popup unless one is already open or queued, and installs the HUD icon. The static
 * feature field is set both by checkandActivate and by the constructors, and is read by layout,
 * isForPayer and onPurchaseComplete. Buying logs a transaction, then either requests the product
 * from billing or, when market purchase is off, grants the plan at once; when the timer runs out
 * the plan is marked expired.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the TimerLabel's listener, so endTimer fires when the countdown reaches its
 * end time.
 */
public class BundleSalePopup extends PopUp implements TimerListener {
    public static String BUNDLE_SALE_POPUP_ID                   = "bundle_sale";
    public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID       = "last_chance_bundle_sale";
    /**
     * Static and shared by every instance, so the most recent constructor or checkandActivate call
     * decides what all popups and onPurchaseComplete read.
     */
    public static FeaturesAndSale feature;
    /**
     * Key prefixes only; the two static builders below append "_" and the plan id, so each plan
     * gets its own preference entry.
     */
    private static String LAST_CHANCE_BUNDLE_SALE_SEEN          = "last_chance_bundle_sale_seen";
    private static String LAST_NON_PAYER_BUNDLE_EXPIRY          = "last_non_payer_bundle_expiry";
    protected Label titleLabel;

    /**
     * When null, the buy event reports the source "sale" and getExtraParams reports "hud" or
     * "auto" as sub_type.
     */
    private String saleBalloonSource = null;
    private Plan planBundle;
    private long currentEpochTime;
    /**
     * Server epoch time at which the countdown label stops and endTimer runs.
     */
    private long endEpochTime;

    /**
     * Raised by checkandActivate; the get and set statics below are its only access points in this
     * class.
     */
    private static boolean isBundleSaleOn = false;
    private static boolean checkForParticularLevel = false;

    protected Container bundleItemContainer;
    protected Container infoWindow;
    private VerticalContainer contentContainer;

    /**
     * Fields are assigned before initializeLayout and initializeContent run, because both read
     * planBundle, endEpochTime and feature.
     */
    public BundleSalePopup(WidgetId widgetId, Plan plan, long currentEpochTime, long plan_endEpochTime, FeaturesAndSale feature_) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.planBundle = plan;
        this.currentEpochTime = currentEpochTime;
        this.endEpochTime = plan_endEpochTime;
        this.feature = feature_;


        initializeLayout();
        initializeContent();
    }

    public BundleSalePopup(WidgetId widgetId, Plan plan, long currentEpochTime, long plan_endEpochTime, FeaturesAndSale feature_, String extraInfo) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.saleBalloonSource = extraInfo;
        this.feature = feature_;
        this.planBundle = plan;
        this.currentEpochTime = currentEpochTime;
        this.endEpochTime = plan_endEpochTime;

        initializeLayout();
        initializeContent();
    }

    /**
     * A missing feature counts as a payer; otherwise isPayer must be positive, so isPayer 0 gives
     * false.
     */
    public static boolean isForPayer() {
        if (feature == null) {
            return true;
        }
        return feature.isPayer > 0;
    }

    /**
     * Chains to the widget-id constructor, then stores the first-seen server time for this plan.
     */
    public BundleSalePopup(Plan plan, Long currentEpochTime, Long plan_endEpochTime, FeaturesAndSale feature_) {
        this(WidgetId.BUNDLE_SALE_POPUP, plan, currentEpochTime, plan_endEpochTime, feature_);

        // A missing key reads as "0", so only the first build for a plan writes the server time;
        // later builds keep the stored value.
        if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle),"0")) == 0) {
            User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getMainGame().getCurrentEpochTimeOnServer() + "");
        }
    }

    public BundleSalePopup(Plan plan, long currentEpochTime, long plan_endEpochTime, FeaturesAndSale feature, String extraInfo) {
        this(WidgetId.BUNDLE_SALE_POPUP, plan, currentEpochTime, plan_endEpochTime, feature, extraInfo);
        if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle),"0")) == 0) {
            User.getUserPreferences().put(getPreferenceString(planBundle), Utility.getMainGame().getCurrentEpochTimeOnServer() + "");
        }
    }

    /**
     * For plan id 7 this gives "last_non_payer_bundle_expiry_7".
     */
    public static String getPreferenceString(Plan plan) {
        return LAST_NON_PAYER_BUNDLE_EXPIRY+"_"+plan.id;
    }

    public static String getLastChancePreferenceString(Plan plan) {
        return LAST_CHANCE_BUNDLE_SALE_SEEN +"_"+plan.id;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * The holiday window is 365 scaled units tall and sits 4 units lower, while the regular one is
     * 340 tall; both are 700 wide and centred.
     */
    protected void initializeLayout(){
        if(GameParameter.itsChrismasTime){
            infoWindow = new Container(InsetSize.SHOP_SCROLL_HOLIDAY_WINDOW, UiAsset.INSET_NINE_PATCH_HOLIDAY_IMAGE);
            infoWindow.setWidth(AssetConfig.scale(700));
            infoWindow.setHeight(AssetConfig.scale(365));
            // Centring: if the popup is 1024 wide and the scaled window 700, x is (1024 - 700) / 2
            // = 162.
            infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2f);
            infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2f - AssetConfig.scale(4));
        }
        else{
            infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
            infoWindow.setWidth(AssetConfig.scale(700));
            infoWindow.setHeight(AssetConfig.scale(340));
            infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2f);
            infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2f);
        }
        addActor(infoWindow);

        // The title comes from feature.extraInfo2 in upper case, so feature and its extraInfo2
        // must be set before layout runs.
        Container initTitleAndCloseButton = initTitleAndCloseButton(feature.extraInfo2.toUpperCase(), (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_48_CUSTOM_WHITE, false, new boolean[]{true});
        titleLabel = (Label) initTitleAndCloseButton.findActor(POPUP_TITLE);

        VerticalContainer stateContainer = new VerticalContainer();
        Container animTimerComponents = new Container();
        animTimerComponents.setBackground(UiAsset.SALE_TIMER_LARGE);
        // Counts down to endEpochTime and shows minutes; passing this as listener is what triggers
        // endTimer.
        TimerLabel remaingTimer = new TimerLabel(endEpochTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this);
        remaingTimer.setTruncateSpace(false);
        remaingTimer.setShowMinutes(true);
        animTimerComponents.add(remaingTimer).expand().center().padLeft(AssetConfig.scale(45));
        new IntlLabel(UiText.REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false));


        // The negative top pad lifts the timer banner up above the centred window.
        add(animTimerComponents).expand().center().padTop(-AssetConfig.scale(275));

        infoWindow.add(stateContainer).expand().left();

        // Same buy button in both themes; only the bottom pad differs, 8 scaled units for holiday
        // and 12 otherwise.
        if(GameParameter.itsChrismasTime){
            ((TransformableButton) (addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(8))).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(00)).padLeft(AssetConfig.scale(15));
        }
        else{
            ((TransformableButton) (addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(12))).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(00)).padLeft(AssetConfig.scale(15));

        }

        // The mystery-gift image appears only when the feature carries a non-empty reward.
        if(null != feature && null != feature.reward && !feature.reward.isEmpty()){
            TextureAssetImage img_mysteryGift = new TextureAssetImage(UiAsset.MYSTERY_GIFT2);
            img_mysteryGift.setX(AssetConfig.scale(600));
            img_mysteryGift.setY(AssetConfig.scale(90));
            addActor(img_mysteryGift);
        }
    }

    protected void initializeContent() {
        // Width is the full-screen background width less 50 scaled units, and height matches
        // infoWindow, so the content fills the window to its right.
        contentContainer = new VerticalContainer((int) (UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int) infoWindow.getHeight());
        infoWindow.add(contentContainer).right();

        Container itemsContainer = new Container();

        for(PlanItem planItem : planBundle.getPlanItems()){

            // Items with zero or negative original quantity are left out of the display.
            if (planItem.getOriginalQuantity() <= 0) continue;
            BundleItem item = null;
            Object objAsset = planItem.getItem();
            if(objAsset instanceof Asset){
                item = new BundleItem(((Asset) objAsset), planItem.getOriginalQuantity());
                item.init();
            }
            else if(objAsset instanceof DbResource) {
                item = new BundleItem(((DbResource) objAsset), planItem.getOriginalQuantity());
                item.init();
            }
            // Items are laid out in one row, 25 units apart.
            itemsContainer.add(item).space(25);
        }

        contentContainer.add(itemsContainer).expandX().padTop(AssetConfig.scale(60));

        // The holiday version places a banner as a free actor; the regular version stacks a chest
        // and price table inside the content column.
        if(GameParameter.itsChrismasTime){
            initializeHolidayThemeCostDescription();
        }
        else {
            intializeCostDescription();
        }
    }

    /**
     * Builds a chest image followed by a two-row table: first "Worth" with the crossed-out
     * original price, then "on sale for" with the discounted price plus "!".
     */
    protected void intializeCostDescription() {
        Container treasure = new Container();
        contentContainer.add(treasure).expand().bottom().padTop(0);

        Container crossOutDetails = new Container();
        treasure.add(new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE)).padTop(AssetConfig.scale(5));
        treasure.add(crossOutDetails).bottom().padTop(0).padBottom(AssetConfig.scale(15));

        crossOutDetails.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText()) + "  " , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false)));

        // The group is sized to the cross-mark texture, and the cross image is added after the
        // label so it is drawn over the original price.
        Group actualPrice = new Group();
        actualPrice.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
        actualPrice.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
        crossOutDetails.add(actualPrice).padLeft(-AssetConfig.scale(90)).padTop(AssetConfig.scale(20));

        Label actualCostLabel = new Label(" " + planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, true));
        TextureAssetImage crossImage = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
        actualPrice.addActor(actualCostLabel);
        actualPrice.addActor(crossImage);

        crossOutDetails.row();

        crossOutDetails.add(new IntlLabel(UiText.ON_SALE_FOR.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false), true)).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
        crossOutDetails.add(new Label(planBundle.getFormattedDiscountCost()+"!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, true))).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
    }

    /**
     * Pulls the content column up 50 scaled units and builds one row of brown text on the worth
     * banner, which is then placed absolutely on the popup.
     */
    protected void initializeHolidayThemeCostDescription(){
        contentContainer.padTop(AssetConfig.scale(-50));
        Container crossOutDetails = new Container(UiAsset.SALE_WORTH_BANNER);

        crossOutDetails.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText()) + "  ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false)))
                .padLeft(AssetConfig.scale(10)).padTop(-AssetConfig.scale(10));

        Group actualPrice = new Group();
        actualPrice.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
        actualPrice.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
        crossOutDetails.add(actualPrice).padLeft(AssetConfig.scale(-15)).padTop(AssetConfig.scale(5));

        Label actualCostLabel = new Label(" " + planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, true));
        TextureAssetImage crossImage = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
        // The cross mark is resized to 90 by 20 scaled units to fit over the smaller 24-point
        // price.
        crossImage.setWidth(AssetConfig.scale(90));
        crossImage.setHeight(AssetConfig.scale(20));

        actualPrice.addActor(actualCostLabel);
        actualPrice.addActor(crossImage);

        crossOutDetails.add(new IntlLabel(UiText.ON_SALE_FOR.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false), true)).padLeft(AssetConfig.scale(-20)).padTop(-AssetConfig.scale(10));
        crossOutDetails.add(new Label(planBundle.getFormattedDiscountCost()+"!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, true))).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));

        addActor(crossOutDetails);
        // Centres the banner horizontally, e.g. popup 1024 wide and banner 600 wide gives x = 212,
        // at a fixed height of 80 scaled units.
        crossOutDetails.setPosition(getWidth()/2 - UiAsset.SALE_WORTH_BANNER.getWidth()/2, AssetConfig.scale(80));
    }

    @Override
    public String popupWidgetName() {
        // A plan named "starter" yields "starter_popup"; without a plan the widget id's name is
        // used.
        if(planBundle != null) {
            return planBundle.name+"_popup";
        }
        return widgetId.getName();
    }

    public void notifyTimerUpdate() {}

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                // Closing without buying stashes with true and asks the ad network for the
                // non-converting sale placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case BUY_NOW:
                // The close payload is set before stash so it is present when the popup closes.
                setEventPayloadOnClose("market");
                String popupSource = this.saleBalloonSource == null ? "sale" : this.saleBalloonSource;
                Map<String, String> properties = new HashMap<String, String>();
                properties.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
                // Logs the start of an in-app bundle purchase with the player's level, resource
                // counts, energy as an extra property, and an item id built as plan name, "_" and
                // plan id.
                EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP),
                        User.getResourceCount(DbResource.Resource.GOLD),
                        User.getResourceCount(DbResource.Resource.SILVER),
                        User.getResourceCount(DbResource.Resource.AXE),
                        User.getResourceCount(DbResource.Resource.CHEER),
                        User.getResourceCount(DbResource.Resource.XP),
                        User.getResourceCount(DbResource.Resource.HAPPINESS),
                        "", "inapp", "bundle", (planBundle.name + "_" +planBundle.id), popupSource, properties);
                purchasePlanBundle();
                stash(false);
                break;
            default:
                break;
        }
    }

    /**
     * Records whether any item is an Asset, because onPlanPurchaseSuccess takes that flag;
     * DbResource items put their quantity into the resource difference map.
     */
    public void purchasePlanBundle() {
        List<PlanItem> planItems = planBundle.getPlanItems();
        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
        boolean containsAsset = false;
        for (PlanItem planItem : planItems) {
            Object item = planItem.getItem();
            if(item instanceof DbResource){
                resourceDiffMap.put(planItem.getDBResource().getResource(), planItem.getQuantity());
            }
            else if (item instanceof Asset){
                containsAsset = true;
            }
        }

        // A store purchase is requested only when a billing manager exists and market purchase is
        // enabled.
        if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            // The payload is the JamPopup bundle-sale source name followed by ",,,".
            KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
        }

        // With market purchase off the plan is granted at once; if its bound helper matches the
        // configured sale helper id, compared ignoring case, the helper sale HUD icon is removed.
        if(!Config.MARKET_PURCHASE_ENABLED){
            planBundle.onPlanPurchaseSuccess(containsAsset, null, null, null, null, null);
            String helperId = bundleSaleBoundHelperName(planBundle);
            if(helperId != null && helperId.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0) {
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
            }
        }

    }

    @Override
    public void endTimer() {
        markPlanAsExpired();
    }

    /**
     * Closes the popup first, then sets the plan's sale status to EXPIRED.
     */
    private void markPlanAsExpired() {
        stash(false);
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    public static void setIsBundleSaleOn(boolean isBundleSaleOn) {
        BundleSalePopup.isBundleSaleOn = isBundleSaleOn;
    }

    public static boolean getIsBundleSaleOn() {
        return BundleSalePopup.isBundleSaleOn;
    }

    /**
     * Returns false when no plan matches bundleName or when the player already owns the plan's
     * bound helper; otherwise queues the popup, installs the HUD icon and returns true. Only the
     * first matching plan is used.
     */
    public static boolean checkandActivate(String bundleName, final long endTime, FeaturesAndSale feature_ )
    {
        feature = feature_;
        final long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        List<Plan> plans = AssetHelper.getPlanByID(bundleName, GenericDbHelper.DbType.GAME_DB);

        if(plans == null || plans.size() == 0) return false;

        final Plan plan = plans.get(0);

        if(endTime <= currentTime) // check if this plan is still valid
        {
            setIsBundleSaleOn(true);
            return true;
        }

        // When the player already has a helper whose id matches the one bound to this bundle, the
        // helper sale HUD icon is removed and the sale is not activated.
        String helperId = BundleSalePopup.bundleSaleBoundHelperName(plan);
        if(helperId != null)
        {
            List<HelperActor> helperActorList = Helper.getAllHelpers();
            for(HelperActor actor : helperActorList)
            {
                if(actor.getHelperId().equals(helperId))
                {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                    return false;
                }
            }
        }

        // Skipped when a bundle popup is already shown or queued, which keeps a second call from
        // stacking duplicates.
        if(PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP)==null && PopupGroup.getInstance().findScheduledPopup(WidgetId.BUNDLE_SALE_POPUP)==null){
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    // plan, currentTime and endTime are captured now, but feature is the static
                    // field read at display time, so a later checkandActivate call changes what
                    // this popup shows.
                    PopupGroup.getInstance().addPopUp(new BundleSalePopup(plan, currentTime, endTime, feature));
                }
            });
        }

        // The class array and value array line up by position: Plan, long end time,
        // FeaturesAndSale.
        KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class[] {Plan.class, long.class, FeaturesAndSale.class}, new Object[] {plan, endTime, feature} );
        setIsBundleSaleOn(true);
        return true;
    }

    public Plan getPlan() {
        return planBundle;
    }


    /**
     * Returns the id of the first Asset item flagged as a bound helper, or null when there is none
     * or the item list is null.
     */
    public static String bundleSaleBoundHelperName(Plan p)
    {
        List<PlanItem> planItems = p.getPlanItems();
        if(planItems != null) {
            for (PlanItem pi : planItems) {
                Object planObj = pi.getItem();
                if(planObj instanceof Asset) {
                    Asset asset = (Asset)planObj;
                    if(asset.isBoundHelper()) {
                        return asset.id;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getExtraParams(boolean replayDisabled) {
        HashMap<String, String> params = new HashMap<String, String>();
        // sub_type is the balloon source when given, otherwise "hud" if opened from the HUD icon,
        // else "auto".
        if (this.saleBalloonSource != null) {
            params.put("sub_type", this.saleBalloonSource);
        } else {
            params.put("sub_type", this.getIsHudClicked() ? "hud" : "auto");
        }
        return params;
    }

    /**
     * The purchase count is always updated; the feature reward is granted only when a feature is
     * set and its extraInfo equals the purchased plan's name.
     */
    public static void onPurchaseComplete(Plan plan) {
        MultiBundleSalePopup.updatePurchaseCount();

        if(null == feature) return;
        if (plan.name.equals(feature.extraInfo)){
            MultiBundleSalePopup.reward(feature.reward, feature, plan);
        }
    }

}
