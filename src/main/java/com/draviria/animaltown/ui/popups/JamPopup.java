/*
 * Shows a popup when the player lacks a resource, offering three rows: a free earn offer or a
 * configured best-seller deal, a plan sized to the shortfall, and a link to the resource shop. The
 * static show methods compare the user's count with a required amount or with the active asset's
 * costs. showPopup then picks a plan and builds the popup, whose constructor lays out the title
 * and option containers before showMinimumBundlePlan fills them. click handles each button: it
 * stashes the popup, logs a transaction, and passes plan purchases to ResourceUpsellPopUp only
 * when isPurchaseSourceValid accepts the context. Every click ends with a jam popup event that
 * records the source and the chosen action.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds the shortfall context (resource, source, asset, quest and activity ids) that is used both
 * to build the rows and, later, to label the analytics events fired from click.
 */
public class JamPopup extends PopUp
{
    /**
     * In the plan-based constructor this is res.getLocationResource(), while showMinimumBundlePlan
     * still receives the raw res for its texts and images.
     */
    private Resource resource = null;
    /**
     * Both ids default to an empty string; isPurchaseSourceValid treats an empty or null value as
     * absent.
     */
    protected String questId = "";
    protected String activityId = "";
    /**
     * Stored as the name string from JamPopupSource.getName rather than the enum, so every later
     * check compares strings, suffix included.
     */
    protected String source = JamPopupSource.OTHERS.getName();
    protected Container titleAndCloseTable = null;
    protected IntlLabel subTitle = null;
    Label titleLabel;
    Button closeButton;
    protected VerticalContainer purchaseOptions;
    /**
     * The three rows from top to bottom: earn or best seller, the shortfall plan, and the shop
     * link.
     */
    protected Container purchaseOptionTapJoy1;
    protected Container purchaseOptionTapJoy2;
    protected Container purchaseOptionTapJoy3;
    Cell<Label> optionText1;
    Cell<Label> optionText2;
    Cell<Label> optionText3;
    /**
     * Filled in by showMinimumBundlePlan; the first row gets a different widget id depending on
     * whether bestSellerPlan was found.
     */
    Cell<TransformableButton> tapJoyButton = null;
    Cell<TransformableButton> bestValueButton = null;
    Cell<TransformableButton> marketButton = null;
    protected Asset activeAsset;
    /**
     * Plan chosen by showPopup to cover the shortfall; the best-value button logs and buys this
     * plan.
     */
    Plan minBundlePlan;
    /**
     * Stays null unless tapjoyHidden is on and the resource matches one of the four configured
     * entries; whether it is null decides which button the first row shows.
     */
    Plan bestSellerPlan;

    /**
     * Tags where the popup was opened from; getName produces the string that is logged, compared
     * in isPurchaseSourceValid and appended to the market redirect.
     */
    public enum JamPopupSource
    {
        DUNGEON,
        QUEST_SKIP,
        QUEST_TASK_SKIP,
        SPEED_UP,
        EXPANSION,
        COMPLETE_ASSET,
        MARKET,
        DAILY_NEWS,
        RESOURCE_SINK,
        QUEST_PREACTIVATE,
        QUEST_EXPIRED,
        BUNDLESALE,
        HELPERSALE,
        CRAFT_ASSET,
        AXE_GENERATOR,
        INVENTORY_BUY_SLOT,
        TRADE_CONTRACT_START,
        CONTRACT_PURCHASE,
        SOCIAL_BUY_SLOT,
        UPGRADE_ASSET,
        INVENTORY_COLLECTABLE,
        INVITESLOT_COLLECTABLE,
        MINIGAME_SLOTS,
        DAILY_BONUS_SPIN_COUNT,
        LOST_CARGO,
        SCRATCH_TICKETS,
        CRYSTAL_BALL,
        RAID_FEATURE,
        SLOT_MACHINE,
        PUNCH_TICKETS,
        MEMORY_GAME_START,
        BOGO_BUY,
        EXPLORATION_TASK,
        SPIN_THE_WHEEL,
        JACKPOT,
        COLLECTABLE_REQUIRED,
        FEATURE_TS,
        MG_THREE_HATS,
        MG_DICE_GAME,
        PIE_BAKER,
        UI_UPGRADE,
        PEARL_DIVING,
        MG_FLICK_N_WIN,
        MYSTERY_BOX_TICKET,
        MG_RAFFLE,
        CAPTAINPASS,
        OTHERS,
        CONTRACT_POPUP_BOOST,SNL,BINGO;
        /**
         * Put in front of the source string when click redirects to the market, so the shop can
         * tell which popup sent the player there.
         */
        public static final String JAMPOPUP_REDIRECT_PREFIX = "market_jampopup_";
        private static String SEPERATOR = "_";

        /**
         * Enum constants are single shared instances, so a suffix set here stays on that constant
         * and changes getName for every later caller until it is set again.
         */
        private String suffix;

        public String getSuffix()
        {
            return suffix;
        }

        public JamPopupSource setSuffix(String suffix)
        {
            this.suffix = suffix;
            return this;
        }

        public String getName()
        {

            // Joins the converted constant name with an underscore and the suffix when one is set;
            // with suffix "2", SPEED_UP gives its converted name followed by "_2", and with no
            // suffix only the converted name.
            return StringUtils.toLowerCase(toString()) + (this.suffix == null ? "" : SEPERATOR + this.suffix);
        }
    }

    /**
     * Names of the player's choice, passed as the action in the jam popup event logged at the end
     * of click.
     */
    public enum JamPopupAction
    {
        CANCEL,
        TAPJOY,
        BEST_VALUE,
        MARKET,
        BUNDLESALE,BEST_SELLER;

        public String getName()
        {
            return StringUtils.toLowerCase(this.toString());
        }
    }

    /**
     * Only stores the context and the caller's widget id; it builds no widgets, so titleLabel and
     * the option containers stay null until the init methods are called.
     */
    public JamPopup(Resource resource, JamPopupSource source, Asset activeAsset, WidgetId jamPopup)
    {
        super(UiAsset.BACKGROUND_LARGE, jamPopup);
        this.resource = resource;
        this.activeAsset = activeAsset;
        this.source = source.getName();
    }

    /**
     * The order matters: resource must be set before initTitleAndCloseContainer reads its plural
     * name, and the containers and titleLabel must exist before showMinimumBundlePlan adds actors
     * to them and sets the title text.
     */
    public JamPopup(Resource res, JamPopupSource source, Plan planToDisplay, Asset activeAsset, String questId, String activityId)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
        resource = res.getLocationResource();
        this.activeAsset = activeAsset;
        this.questId = questId;
        this.activityId = activityId;
        this.source = source.getName();

        minBundlePlan = planToDisplay;

        titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, LabelStyleName.JAM_POPUP_TITLE);
        // All three containers receive the same widget id here, and the buttons inside them carry
        // their own ids, which click tells apart.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        showMinimumBundlePlan(res, planToDisplay);
        // The announcer image is placed by absolute offsets and scaled to 0.9 in addPopupActor.
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, AssetConfig.scale(55), AssetConfig.scale(10));

    }

    /**
     * Reads this.resource, so the caller must set it first. A resource whose plural name
     * lowercases to "silver" gets the earn-more subtitle at x 190; every other resource gets the
     * would-you-like-more text at x 210, both scaled.
     */
    protected Label initTitleAndCloseContainer(String title, UiAsset closeIcon, LabelStyleName labelStyleName)
    {
        titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        Cell<Label> titleLabelCell = titleAndCloseTable.addLabel(title, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
        if(StringUtils.toLowerCase(resource.getCamelNamePlural()).equals("silver"))
        {
            subTitle = new IntlLabel(UiText.EARN_MORE_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
            subTitle.setX(AssetConfig.scale(190));  //Padding subtitle Left
            subTitle.setY(AssetConfig.scale(-10)); //Padding subtitle Top
        }
        else
        {
            subTitle = new IntlLabel(UiText.WOULD_YOU_LIKE_SOME_MORE.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
            subTitle.setX(AssetConfig.scale(210));  //Padding subtitle Left
            subTitle.setY(AssetConfig.scale(-10)); //Padding subtitle Top
        }

        // The subtitle is added as a free actor, not as a table cell, so only the setX and setY
        // values above place it.
        titleAndCloseTable.addActor(subTitle);
        titleAndCloseTable.addButton(closeIcon, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(22)).padTop(AssetConfig.scale(16)); //Padding Close button right, top
        // Shifts the title right by the close icon's width plus 20 scaled units, which balances
        // the close button on the other side so the title stays centred.
        titleLabelCell.padLeft((int)(closeIcon.getWidth() + AssetConfig.scale(20)));  // Padding Title Left
        add(titleAndCloseTable).expand().fillX().top();
        // Returns the label so the caller can replace its text once the resource-specific title is
        // known.
        return titleLabelCell.getWidget();
    }

    /**
     * When disableTapJoy is set, the first container is still created and later filled, but it is
     * never added to the layout, so it does not appear. The two remaining rows get extra top
     * padding (56 and 36 scaled) to fill the space.
     */
    public void initPurchaseOptionContainers(WidgetId tapjoyContainerWidgetID, WidgetId marketContainerWidgetID, WidgetId bundleContainerWidgetID)
    {
        purchaseOptions = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4, UiAsset.INSET_NINE_PATCH_IMAGE);
        purchaseOptionTapJoy1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, tapjoyContainerWidgetID);
        purchaseOptionTapJoy2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, marketContainerWidgetID);
        purchaseOptionTapJoy3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, bundleContainerWidgetID);
        purchaseOptions.setX(AssetConfig.scale(237));   //Padding purchase options left
        purchaseOptions.setY(AssetConfig.scale(35));    //Padding purchase options top

        if (!GameParameter.disableTapJoy)
        {
            purchaseOptions.add(purchaseOptionTapJoy1).center().expandY().padTop(AssetConfig.scale(8));
            purchaseOptions.add(purchaseOptionTapJoy2).center().expandX();
            purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padBottom(0);
        }
        else
        {
            purchaseOptions.add(purchaseOptionTapJoy2).center().expandX().padTop(AssetConfig.scale(56));
            purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padTop(AssetConfig.scale(36));
        }

        addActor(purchaseOptions);
    }

    /**
     * Places the label by absolute x and y inside the container instead of through a table cell,
     * so the text overlaps the row's image and button at the given offsets.
     */
    public Label addOptionText(Container container, LabelStyle optionStyle, String textToDisplay, float padX, float padY)
    {
        Label optionsText = new IntlLabel(textToDisplay, optionStyle, true);
        optionsText.setX(padX);
        optionsText.setY(padY);
        container.addActor(optionsText);
        return optionsText;
    }

    /**
     * Points the click handling of all three rows at the given popup, which is how button presses
     * reach click.
     */
    public void setTapjoyListeners(PopUp jamPopup)
    {
        purchaseOptionTapJoy1.setListener(jamPopup);
        purchaseOptionTapJoy2.setListener(jamPopup);
        purchaseOptionTapJoy3.setListener(jamPopup);
    }

    public void addPopupActor(UiAsset ui, float padX, float padY)
    {
        TextureAssetImage jamPopupAnnouncer = new TextureAssetImage(ui);
        jamPopupAnnouncer.setX(padX);
        jamPopupAnnouncer.setY(padY);
        jamPopupAnnouncer.setScaleX(0.9f);
        jamPopupAnnouncer.setScaleY(0.9f);
        addActor(jamPopupAnnouncer);
    }

    /**
     * Fills the three rows for selectedPlan. The plan must have at least one plan item, or the
     * toArray()[0] read fails. Every "#" in the title template is replaced with the uppercased
     * plural resource name.
     */
    public void showMinimumBundlePlan(Resource resource, Plan selectedPlan)
    {
        int quantity = ((PlanItem) selectedPlan.getPlanItems().toArray()[0]).getQuantity();
        String title = UiText.JAM_POPUP_TITLE.getText().replaceAll("#", StringUtils.toUpperCase(resource.getCamelNamePlural()));
        String optionTapjoyText = StringUtils.toCamelCase(UiText.EARN.getText()) + " " + resource.getCamelNamePlural();
        // In the Japanese locale the resource name goes before the earn verb instead of after it.
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
            optionTapjoyText = resource.getCamelNamePlural() + StringUtils.toCamelCase(UiText.EARN.getText());
        String optionMarketText = resource.getCamelName() + " " + UiText.SHOP.getText();
        String optionBundleText;
        // Uses the minimum bundle registered under the selected plan's name for the first row's
        // image, and falls back to the selected plan itself when there is none.
        Plan bundlePlan = AssetHelper.getMinimumBundle(selectedPlan.name);
        Plan minimumBundlePlan = bundlePlan == null ? selectedPlan : bundlePlan;

        // For a selected plan with id 7, the market image is looked up as "plan-7" with "plan-6"
        // passed as an extra name, and the first row's image is "plan-" plus the bundle plan's id.
        String tapjoyImageName = "plan-" +(selectedPlan.id - 1);
        PackedAsset marketImage = PackedAsset.get("resources_shop2", "plan-" + selectedPlan.id, tapjoyImageName);
        PackedAsset tapjoyImage = PackedAsset.get("resources_shop2", "plan-" + minimumBundlePlan.id);
        // The second row shows the selected plan's quantity and plural name, uppercased later,
        // with its original cost on the button.
        optionBundleText = quantity + " " + resource.getCamelNamePlural();
        String marketText = selectedPlan.getFormattedOriginalCost();

        titleLabel.setText(title);
        LabelStyle jamPopupTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);
        String formattedPrice = UiText.FREE.getText();

        // bestSellerCost must split on "|" into exactly four entries, in the order axe, gold,
        // silver, cheer. For example, with "a:4.99|b:9.99|c:1.99|d:2.99", gold takes index 1 and a
        // target price of 9.99. Any other count or resource leaves index at -1, and the first row
        // stays free.
        if (GameParameter.tapjoyHidden)
        {
            String planValueWithAssetName = GameParameter.bestSellerCost;
            String[] bestSellerPlanWithAsset = planValueWithAssetName.split(Pattern.quote("|"));
            int index = -1;
            if (bestSellerPlanWithAsset.length == 4)
            {
                if (resource.getAbsoluteName().equalsIgnoreCase("axe"))
                {
                    index = 0;
                }
                else if (resource.getAbsoluteName().equalsIgnoreCase("gold"))
                {
                    index = 1;
                }
                else if (resource.getAbsoluteName().equalsIgnoreCase("silver"))
                {
                    index = 2;
                }
                else if (resource.getAbsoluteName().equalsIgnoreCase("cheer"))
                {
                    index = 3;
                }

                if (index > -1)
                {
                    StringUtils.toCamelCase("Best Seller");
                    optionTapjoyText = resource.getCamelNamePlural();
                    String[] bestSellerPlanValueWithAssetParams = bestSellerPlanWithAsset[index].split(Pattern.quote(":"));
                    // Each entry needs a ":" with a numeric second field; otherwise the array read
                    // or parseFloat throws here.
                    double price = Float.parseFloat(bestSellerPlanValueWithAssetParams[1]);
                    // Starts from the selected plan, so once an index matches, bestSellerPlan is
                    // non-null even if no exclusive plan matches the price.
                    bestSellerPlan = selectedPlan;
                    List<Plan> resourcePlans = AssetHelper.getPlansWithName("exclusive_" + resource.getAbsoluteName());
                    // Scans the exclusive plans for this resource, skipping plans disabled by A/B
                    // testing or with a negative display order. A plan whose actual cost is within
                    // 0.1 of the target becomes the best seller; there is no break, so the last
                    // match wins.
                    for (Plan plan : resourcePlans)
                    {
                        if (plan.isDisabledViaAbTesting || plan.displayOrder < 0)
                            continue;

                        if(Math.abs(plan.getActualCost() - price) < .1)
                        {
                            bestSellerPlan = plan;
                        }
                    }
                    // Uses get(0), so the best seller's plan items must be a List with at least
                    // one entry.
                    optionTapjoyText = ((PlanItem) bestSellerPlan.getPlanItems().get(0)).getQuantity() + " " + resource.getCamelNamePlural();
                    tapjoyImage = PackedAsset.get("resources_shop2", "plan-" + bestSellerPlan.id, tapjoyImageName);
                    // Replaces the "free" label with the best seller's formatted price.
                    formattedPrice = Utility.getFormattedCurrency(bestSellerPlan.getActualCost());
                }
            }
        }

        // Both plan images are drawn at the same 0.5168539 scale, anchored at the row's origin.
        TextureAssetImage tapjoyImageAsset = new TextureAssetImage(tapjoyImage);
        tapjoyImageAsset.setScaleX(0.5168539f);
        tapjoyImageAsset.setScaleY(0.5168539f);
        tapjoyImageAsset.setX(AssetConfig.scale(0));
        tapjoyImageAsset.setY(AssetConfig.scale(0));
        purchaseOptionTapJoy1.addActor(tapjoyImageAsset);
        addOptionText(purchaseOptionTapJoy1, jamPopupTextStyle, optionTapjoyText, AssetConfig.scale(95), AssetConfig.scale(35));

        // A found best seller gives a priced button with the best-seller id and a deal badge;
        // otherwise the button is labelled free and carries the earn-option id, which click
        // handles without buying a plan.
        if(bestSellerPlan != null)
        {
            tapJoyButton = purchaseOptionTapJoy1.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.JAMPOPUP_BESTSELLER_OPTION, formattedPrice, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
            TextureAssetImage bestValueIcon = new TextureAssetImage(UiAsset.BEST_SELLER_DEAL.getAsset());
            bestValueIcon.setX(AssetConfig.scale(-20));
            bestValueIcon.setY(AssetConfig.scale(-5));
            purchaseOptionTapJoy1.addActor(bestValueIcon);
        }
        else
        {
            tapJoyButton = purchaseOptionTapJoy1.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.JAMPOPUP_TAPJOY_OPTION, UiText.FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
        }


        TextureAssetImage marketImageAsset = new TextureAssetImage(marketImage);
        marketImageAsset.setScaleX(0.5168539f);
        marketImageAsset.setScaleY(0.5168539f);
        marketImageAsset.setX(AssetConfig.scale(0));
        marketImageAsset.setY(AssetConfig.scale(0));
        purchaseOptionTapJoy2.addActor(marketImageAsset);
        addOptionText(purchaseOptionTapJoy2, jamPopupTextStyle, optionBundleText.toUpperCase(), AssetConfig.scale(95), AssetConfig.scale(35));
        // The best-value button buys minBundlePlan in click and shows the selected plan's original
        // cost.
        bestValueButton = purchaseOptionTapJoy2.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.JAMPOPUP_BESTVALUE_OPTION, marketText, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));
        TextureAssetImage bestValueIcon = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
        bestValueIcon.setX(AssetConfig.scale(-20));
        bestValueIcon.setY(AssetConfig.scale(-5));
        purchaseOptionTapJoy2.addActor(bestValueIcon);

        // The shop icon's left padding of 14 is not scaled, unlike the other offsets.
        purchaseOptionTapJoy3.addImage(UiAsset.JAM_SHOP_ICON).expand().left().padLeft(14);
        addOptionText(purchaseOptionTapJoy3, jamPopupTextStyle, optionMarketText, AssetConfig.scale(95), AssetConfig.scale(35));
        marketButton = purchaseOptionTapJoy3.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.JAMPOPUP_MARKET_OPTION, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(13));

        // Listeners are attached only after all buttons exist, so every button press reaches
        // click.
        setTapjoyListeners(this);
    }

    /**
     * Every id is cast to WidgetId. The action defaults to cancel, so unknown ids are logged as
     * cancel, and the event at the bottom is logged for every id, the default case included.
     */
    public void click(IWidgetId widgetId)
    {
        WidgetId id = (WidgetId) widgetId;
        String activeAssetName = activeAsset != null ? activeAsset.id : "";
        String action = JamPopupAction.CANCEL.getName();

        switch(id)
        {
            case CLOSE_BUTTON:
                this.stash(false);
                KiwiGame.deviceApp.checkWebView("jampopup" + resource.name().toLowerCase(), true);
                action = JamPopupAction.CANCEL.getName();
                KiwiGame.deviceApp.checkWebView("jampopup" + resource.name().toLowerCase(), true);
                break;

            // Logs the start of an earn transaction without a plan and closes the popup; no
            // purchase starts here.
            case JAMPOPUP_TAPJOY_OPTION:
                this.stash(false);
                Map<String, String> environment1 = new HashMap<String, String>();
                environment1.put(Resource.ENERGY.getName(),""+User.getResourceCount(Resource.ENERGY));
                EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "tapjoy", resource.name().toLowerCase(), null, "jampopup", environment1);
                action = JamPopupAction.TAPJOY.getName();
                break;

            // A failure to enable the context menu's confirm button is ignored, so it cannot stop
            // the purchase that follows.
            case JAMPOPUP_BESTSELLER_OPTION:
                try
                {
                    KiwiGame.gameStage.getContextMenu().enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
                } catch (Exception e)
                {
                }
                this.stash(false);
                Map<String, String> environment = new HashMap<String, String>();
                environment.put(Resource.ENERGY.getName(),""+User.getResourceCount(Resource.ENERGY));
                // This button exists only when bestSellerPlan is non-null, so the dereferences
                // here rely on showMinimumBundlePlan having set it.
                EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "inapp", resource.name().toLowerCase(), bestSellerPlan.name +  "_" + bestSellerPlan.id, "bestSellerPlan", environment);
                // The product id is set on the device app before purchaseResource, so the purchase
                // flow sees the plan being bought.
                KiwiGame.deviceApp.setProductId(bestSellerPlan.productIdentificationNumber);
                purchaseResource(bestSellerPlan);
                action = JamPopupAction.BEST_SELLER.getName();
                break;

            case JAMPOPUP_BESTVALUE_OPTION:
                try
                {
                    KiwiGame.gameStage.getContextMenu().enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
                }
                catch (Exception e)
                {

                }
                this.stash(false);
                Map<String, String> environment2 = new HashMap<String, String>();
                environment2.put(Resource.ENERGY.getName(),""+User.getResourceCount(Resource.ENERGY));
                // Same flow as the best-seller case, but logged and bought with the shortfall plan
                // chosen by showPopup.
                EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "inapp", resource.name().toLowerCase(), minBundlePlan.name +  "_" + minBundlePlan.id, "jampopup", environment2);
                KiwiGame.deviceApp.setProductId(minBundlePlan.productIdentificationNumber);
                purchaseResource(minBundlePlan);
                action = JamPopupAction.BEST_VALUE.getName();
                break;

            // Closes the popup and opens the shared market, pointed at this resource; with source
            // "speed_up" the redirect tag would be "market_jampopup_speed_up".
            case JAMPOPUP_MARKET_OPTION:
                this.stash(false);
                action = JamPopupAction.MARKET.getName();
                Shop marketShop = KiwiGame.uiStage.market;
                PopupGroup.getInstance().addPopUp(marketShop);
                marketShop.initResourceShop(resource,JamPopupSource.JAMPOPUP_REDIRECT_PREFIX + source);
                break;

            default:
                break;
        }
        // Logged after every branch, with the level, the source string, the chosen action and the
        // asset, quest and activity ids.
        EventManager.logJamPopupEvent(User.getLevel(Resource.XP), source, action, activeAssetName, questId, activityId);
    }

    /**
     * Passes the plan to ResourceUpsellPopUp.check only when isPurchaseSourceValid passes;
     * otherwise the click just closes the popup after logging. Like the other readers, it needs at
     * least one plan item.
     */
    public void purchaseResource(Plan selectedPlan)
    {
        int quantity = ((PlanItem) selectedPlan.getPlanItems().toArray()[0]).getQuantity();

        if(isPurchaseSourceValid())
        {
            String activeAssetId = activeAsset != null ? activeAsset.id : "";
            ResourceUpsellPopUp.check(selectedPlan, resource, source, activeAssetId, questId, activityId);
        }
    }

    /**
     * Returns true as soon as there is an active asset, a non-empty quest id, a non-empty activity
     * id, one of the listed source names, or a source that starts with "mg_" ignoring case. A
     * suffixed name such as a dungeon source with "_x" appended fails the exact matches and passes
     * only through the earlier checks.
     */
    private boolean isPurchaseSourceValid()
    {
        if(activeAsset != null)
            return true;

        if(questId != null && !questId.equals(""))
        {
            return true;
        }
        else if(activityId != null && !activityId.equals(""))
        {
            return true;
        }
        else if( source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName()) ||
        	source.equals(JamPopupSource.HELPERSALE.getName()) ||
        	source.equals(JamPopupSource.SLOT_MACHINE.getName()) ||
                source.equals(JamPopupSource.SNL.getName()) ||
                source.equals(JamPopupSource.BINGO.getName()) ||
                source.equals(JamPopupSource.CRAFT_ASSET.getName()) ||
        	source.equals(JamPopupSource.DAILY_BONUS_SPIN_COUNT.getName()) ||
        	source.equals(JamPopupSource.SOCIAL_BUY_SLOT.getName()) ||
        	source.equals(JamPopupSource.SPIN_THE_WHEEL.getName()) ||
        	source.equals(JamPopupSource.MEMORY_GAME_START.getName()) ||
        	source.equals(JamPopupSource.SCRATCH_TICKETS.getName()) ||
        	source.equals(JamPopupSource.COLLECTABLE_REQUIRED.getName()) ||
        	source.startsWith("MG_") ||
        	source.equals(JamPopupSource.JACKPOT.getName()) ||
        	source.equals(JamPopupSource.FEATURE_TS.getName()) ||
        	source.equals(JamPopupSource.PUNCH_TICKETS.getName()) ||
        	source.equals(JamPopupSource.CRYSTAL_BALL.getName()) ||
        	source.equals(JamPopupSource.PIE_BAKER.getName()) ||
        	source.equals(JamPopupSource.PEARL_DIVING.getName()) ||
        	source.equals(JamPopupSource.RAID_FEATURE.getName()) ||
            source.equals(JamPopupSource.MYSTERY_BOX_TICKET.getName()) ||
            source.equals(JamPopupSource.FEATURE_TS.getName()) ||
            source.equals(JamPopupSource.UI_UPGRADE.getName())||
            source.equals(JamPopupSource.QUEST_SKIP.getName())||
            source.equals(JamPopupSource.CONTRACT_POPUP_BOOST.getName())||
			source.equals(JamPopupSource.DUNGEON.getName()) || source.equals(JamPopupSource.JACKPOT.getName()))

        	return true;
        else if(Utility.toLowerCase(source).startsWith("mg_"))
        	return true;

        return false;
    }

    /**
     * Same as the full overload with checkAssetCost true, so activeAsset must be non-null whenever
     * the first check does not already open the popup.
     */
    public static boolean show(Asset activeAsset, Resource res, int minCost, JamPopupSource source, String questId, String actvityId)
    {
    	return show(activeAsset,res, minCost, source, questId, actvityId, true);
    }

    /**
     * Passes quantity as the required amount and skips the asset cost scan, so activeAsset may be
     * null here.
     */
    public static boolean showHelperAxeSale(Asset activeAsset, Resource res, int quantity,JamPopupSource source, String questId, String activityId)
    {
	 return show(activeAsset, res, quantity, source, questId, activityId, false);
    }

    /**
     * Returns true only when a popup was opened. With res set, needing 50 and holding 30 opens a
     * popup for the 20 missing. Otherwise each non-negative asset cost is checked after discount,
     * and the first resource that falls short decides; false means everything is affordable.
     */
    public static boolean show(Asset activeAsset, Resource res, int minCost, JamPopupSource source, String questId, String actvityId,boolean checkAssetCost)
    {
        if(res != null && User.getResourceCount(res) < minCost)
        {
            int minAmount = minCost - User.getResourceCount(res);
            AndroidCustomLogger.getInstance().log("Not enough " + res.getAbsoluteName() +"   Required: " +minCost);
            return showPopup(res, minAmount, source, activeAsset, questId, actvityId);
        }

        if(checkAssetCost)
        {
            Collection<AssetCost> assetCosts = activeAsset.getCosts();
            // The cost collection is converted to an array on each pass; the index walks it in the
            // collection's iteration order.
            for (int index = 0; index < assetCosts.toArray().length; index++)
            {
                AssetCost assetCost = (AssetCost) assetCosts.toArray()[index];

                // Costs with a negative quantity are skipped and can never trigger the popup.
                if(assetCost.quantity < 0)
                    continue;

                Resource resourceCost = assetCost.getResource();
                if (User.getResourceCount(resourceCost) < assetCost.getCostAfterAnyDiscount())
                {
                    int minAmount = assetCost.getCostAfterAnyDiscount() - User.getResourceCount(resourceCost);
                    AndroidCustomLogger.getInstance().log("Not enough " + resourceCost.getAbsoluteName() + " for asset: " + activeAsset.name + "    Required: " + minCost);
                    return showPopup(resourceCost, minAmount, source, activeAsset, questId, actvityId);
                }
            }
        }

        return false;
    }

    /**
     * Picks the first exclusive plan, in list order after A/B filtering, whose first item quantity
     * covers the shortfall. With quantities 10, 25 and 60 and a shortfall of 20, the 25 plan is
     * chosen. If none covers it, the last plan is used, so an empty list throws. Always returns
     * true after queueing the popup.
     */
    private static boolean showPopup(Resource res, int minCost, JamPopupSource source, Asset activeAsset, String questId, String activityId)
    {
        Plan planToDisplay = null;
        List<Plan> resourcePlans = Shop.getExclusivePlanList(res.getPlanName());
        resourcePlans = Shop.removeDisabledPlansViaABTesting(resourcePlans);
        for (Plan plan : resourcePlans)
        {
            int quantity = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
            if (quantity >= minCost)
            {
                // indexOf returns the first equal entry, so this resolves to the plan itself
                // unless an earlier entry compares equal to it.
                int planIndex = resourcePlans.indexOf(plan);
                if (resourcePlans.size() > planIndex && resourcePlans.get(planIndex) != null)
                {
                    planToDisplay = resourcePlans.get(planIndex);
                }
                else
                    planToDisplay = plan;

                break;
            }
        }
        if (planToDisplay == null)
        {
            // No plan covers the shortfall, fall back to the largest one
            planToDisplay = resourcePlans.get(resourcePlans.size() - 1);
            int planIndex = resourcePlans.size();
        }

        PopupGroup.getInstance().addPopUp(new JamPopup(res, source, planToDisplay, activeAsset, questId, activityId));
        return true;
    }
    /**
     * Registers the option row background as a texture the popup needs before it is shown.
     */
    @Override
    protected void pushRequiredTextureAssets()
    {
        setRequiredAsset(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
    }

    public Asset getActiveAsset()
    {
        return activeAsset;
    }

    public Resource getActiveResource()
    {
        return resource;
    }

    /**
     * Focus changes need no handling, so both overrides are left empty.
     */
    @Override
    public void focus()
    {

    }

    @Override
    public void unfocus()
    {

    }
}
