/*
 * Decides, when a resource plan is bought, whether to offer a deal in its place, and shows that
 * offer. The static check entry point either buys the plan at once or builds a cached probability
 * model over that plan's deals, picks one, queues this popup and records the show time in user
 * preferences. The popup sends the player's choice back into the same purchase helper: the submit
 * button buys the picked deal, and the close button buys the plan first asked for. The static
 * caches persist across popups until disposeOnFinish clears them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceUpsellPopUp extends PopUp {

    /**
     * Preference key holding the server epoch time the upsell was last shown, stored as a decimal
     * string; only check reads and writes it.
     */
    private static String UPSELL_POPUP_SEEN_KEY = "upsellPopupSeen";
    /**
     * Cache keyed by the plan first asked for. Each model's weights are in the same order as the
     * matching dealsMap list, so an index drawn from one selects from the other.
     */
    public static Map<Plan, DistributedProbabilityModel> probabilityModels = new HashMap<Plan, DistributedProbabilityModel>();
    public static Map<Plan, List<Plan>> dealsMap = new HashMap<Plan, List<Plan>>();
    private static Random random = new Random();

    private VerticalContainer content;
    private Plan originalPlan;
    private Plan dealPlan;
    private DbResource.Resource resource;
    private String source;
    private String assetName;
    private String questId;
    private String activityId;

    /**
     * Layout must run before content, because initializeLayout creates the container that
     * initializeContent fills.
     */
    public ResourceUpsellPopUp(Plan _originalPlan,Plan _dealPlan, DbResource.Resource _resource, String _source, String _assetName, String _questId, String _activityId) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RESOURCE_UPSELL_POPUP);
        this.originalPlan = _originalPlan;
        this.dealPlan = _dealPlan;
        this.resource = _resource;
        this.source = _source;
        this.assetName = _assetName;
        this.questId = _questId;
        this.activityId = _activityId;
        initializeLayout();
        initializeContent();
    }

    private void initializeLayout() {
        initTitleAndCloseButton(UiText.RESOURCE_UPSELL_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true);
        content = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
        add(content).width(AssetConfig.scale(455)).height(AssetConfig.scale(240)).top().expand().center();
        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.RESOURCE_UPSELL_SUBMIT_BUTTON, UiText.RESOURCE_UPSELL_SUBMIT_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).bottom().padBottom(AssetConfig.scale(15));
        // Decorative character image, scaled to 70% and shifted 170 scaled units left of the
        // popup's origin so it overhangs the left edge.
        TextureAssetImage bg = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/carson_happy.png", false));
        bg.setScaleX(0.7f);
        bg.setScaleY(0.7f);
        bg.setX(-AssetConfig.scale(170));
        bg.setY(-AssetConfig.scale(0));
        addActor(bg);
    }

    private void initializeContent() {
        String text = UiText.RESOURCE_UPSELL_DEAL_TEXT.getText();
        // Only the deal's first plan item is read; its quantity is the amount shown in the offer
        // text.
        int resQuantity = dealPlan.getPlanItems().toArray(new PlanItem[1])[0].getQuantity();
        // For example, quantity 1500 puts "1,500 " plus the resource name in place of the first
        // "XX". "$YY" is quoted because "$" is special in a regex, and the cost goes through
        // quoteReplacement so a "$" in the price is not read as a group reference.
        text = text.replaceFirst("XX", NumberFormat.getNumberInstance(Locale.US).format(resQuantity) + " " + resource.getAbsoluteName()).replaceFirst(Pattern.quote("$YY"), Matcher.quoteReplacement(dealPlan.getFormattedOriginalCost()));
        Label descLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        descLabel.setAlignment(Align.center, Align.bottom);
        descLabel.setWrap(true);
        content.add(descLabel).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(10)).prefWidth((int) content.getWidth() - AssetConfig.scale(5));
        // The image is looked up as "plan-<id>" with "plan-<id-1>" as fallback, so plan 7 tries
        // "plan-7" and then "plan-6".
        String defaultImage = "plan-" + (originalPlan.id - 1);
        content.addImage(new UiAsset(PackedAsset.get("resources_shop2", "plan-" + originalPlan.id, defaultImage, (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH), (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT)))).padTop(AssetConfig.scale(-40)).padLeft(AssetConfig.scale(20)).center();

    }

    /**
     * Entry point when a plan is chosen: it either buys the plan directly or shows the upsell
     * instead.
     */
    public static void check(Plan originalPlan, DbResource.Resource resource, String source, String assetName, String questId, String activityId) {
        String probability = GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getValue();
        // The upsell branch runs when the random draw is at most the configured value. With "0.3",
        // a draw of 0.25 shows it and 0.5 buys directly. A missing parameter always buys directly.
        if (probability != null && !(random.nextFloat() > Float.parseFloat(probability))) {
            long currentServerTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
            // A missing preference defaults to "0", so the first check shows the popup once the
            // server time has reached the reset timer.
            long lastSeenTime = Long.parseLong(User.getPreference(UPSELL_POPUP_SEEN_KEY, "0"));
            // Cooldown example: with lastSeen 1000 and a timer of 600, a server time of 1400 is
            // still inside the window and buys directly, while 1600 shows the popup.
            if (currentServerTime < lastSeenTime + GameParameter.resourceUpsellResetTimer) {
                //don't show upsell popup
                purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
            } else {
                //show upsell popup
                initializeProbabilityModel(originalPlan);
                // The model must be built first, because selectDealForPlan reads both cached maps.
                Plan dealPlan = selectDealForPlan(originalPlan);
                PopupGroup.getInstance().addPopUp(new ResourceUpsellPopUp(originalPlan, dealPlan, resource, source, assetName, questId, activityId));
                // The time is stored when the popup is queued, not when the player answers, so the
                // cooldown starts at display.
                User.setPreference(UPSELL_POPUP_SEEN_KEY, Long.toString(currentServerTime));
            }
        } else {
            purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
        }
    }


    /**
     * Built once per plan. Later calls for the same plan reuse the cached model and deal list
     * until disposeOnFinish clears them.
     */
    private static void initializeProbabilityModel(Plan originalPlan) {
        if (probabilityModels.containsKey(originalPlan)) {
            return;
        }
        List<Plan> planList = AssetHelper.getDealsForResourcePlan(originalPlan);
        List<Float> probabilityList = new ArrayList<Float>();
        for (Plan plan : planList) {
            probabilityList.add(plan.probability);
        }
        // Each deal's own probability field becomes its weight, in list order.
        DistributedProbabilityModel model = new DistributedProbabilityModel(probabilityList, true);
        probabilityModels.put(originalPlan, model);
        dealsMap.put(originalPlan, planList);
    }

    /**
     * Returns null when the plan has no deals.
     */
    private static Plan selectDealForPlan(Plan originalPlan) {
        DistributedProbabilityModel model = probabilityModels.get(originalPlan);
        List<Plan> deals = dealsMap.get(originalPlan);
        if (deals.size() == 0) {
            // no deals for this plan
            return null;
        }
        int index = model.getNextIndex();
        // A negative index from the model falls back to a uniform pick among the deals.
        if (index < 0) {
            index = random.nextInt(deals.size());
        }

        return deals.get(index);
    }

    /**
     * With market purchases enabled, the billing manager gets the product id and a comma-joined
     * tracking string such as "shop,cow,q1,a2". With them disabled, the plan is credited at once
     * through onPlanPurchaseSuccess and no billing call is made.
     */
    private static void purchasePlan(Plan purchasePlan, DbResource.Resource resource, String source, String assetName, String questId, String activityId) {
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            String sourceForGoogleAnalytics = source + "," + assetName + "," + questId + "," + activityId;
            KiwiGame.appBillingManager.requestPurchase(purchasePlan.productIdentificationNumber, sourceForGoogleAnalytics);
        }
        if (!Config.MARKET_PURCHASE_ENABLED) {
            purchasePlan.onPlanPurchaseSuccess(false, resource, source, assetName, questId, activityId);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Both buttons stash the popup first and then purchase, so dismissing it still buys the plan
     * first requested.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case RESOURCE_UPSELL_SUBMIT_BUTTON:
                stash(false);
                purchasePlan(dealPlan, resource, source, assetName, questId, activityId);
                break;
            case CLOSE_BUTTON:
                stash(true);
                purchasePlan(originalPlan, resource, source, assetName, questId, activityId);

        }

    }

    /**
     * Clears the shared caches so the next check rebuilds models from the current deal data.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        dealsMap.clear();
    }

    @Override
    public String getEventPayloadOnClose() {
        // The payload is "-<id>_<name>", so deal 12 named "gems" gives "-12_gems"; the show
        // payload is identical.
        return "-" + dealPlan.id + "_" + dealPlan.name;
    }

    @Override
    public String getEventPayloadOnShow() {
        return "-" + dealPlan.id + "_" + dealPlan.name;
    }

}
