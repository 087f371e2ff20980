/*
 * Builds a full-screen jackpot mini-game popup in which the player spends a resource on tickets
 * while a server-timed draw window is open, and decides whether jackpot data is fetched from the
 * server at all. The constructor runs in a fixed order: first the top bar and the plan lookup,
 * then the centered main container, then the previous-winner and description panes that go into
 * that container, and last the buy button. Each window check treats the window as start <= server
 * time < end. Inside the window the popup shows a countdown and an active buy button; outside it
 * shows a drawing message and a disabled button. A purchase deducts the plan cost through a
 * resource difference map, reports it with a collectable-update server action, and then mirrors
 * the new ticket count in local user state. The JackpotInfo singleton and static GameParameter
 * values supply the shared jackpot state.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TimerListener so the header countdown can call back into the popup.
 */
public class JackpotPopup extends GenericMiniGamePopup implements TimerListener {

    /**
     * Passed to the superclass constructor as the mini-game id.
     */
    public static String miniGameId = "jackpot";
    /**
     * Plans loaded under the jackpot plan id. Only the first entry is used, as the ticket plan for
     * both the buy button and purchases, so the list must be non-empty by the time
     * addPurchaseTicketsWindow runs.
     */
    protected List<Plan> plans = null;
    IUiResource uiResource;
    private JackpotInfo jackpotInfo;
    /**
     * Ticket count shown in ticketCountLabel. It is set from the user's collectable count in
     * initializeContent and raised by the plan quantity on each purchase.
     */
    int ticketCount = 0;
    /**
     * Tickets bought while this popup instance is open, summed from each successful purchase.
     */
    int totalTicketsPurchased = 0;
    Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
    private Container content;
    private Container mainContainer;
    private VerticalContainer itemContainer;
    /**
     * Right-hand pane holding the description text and, when initializeContent runs, the ticket
     * and jackpot info. It is created before initializeLayout so that addDescriptionContainer has
     * something to fill.
     */
    Container descContainer;

    /**
     * Order matters here: initializeLayout creates mainContainer and loads plans, and
     * addDescriptionContainer and addPurchaseTicketsWindow both depend on them. Calling either of
     * those earlier would hit a null container or a null plan list.
     */
    public JackpotPopup(WidgetId id, IUiResource resource, String mini_game_source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id, miniGameId, mini_game_source);
        this.uiResource = resource;
        jackpotInfo = JackpotInfo.getInstance();
        descContainer = new Container();
        initializeLayout();
        addDescriptionContainer();
        addPurchaseTicketsWindow();
    }

    /**
     * Adds the top bar and loads the ticket plans. It then places an inset background of 752 by
     * 340 scaled units at (23, 68), plus a main container of the same size, centered horizontally
     * at the background's y. Example: with a scale of 1 and a popup width of 800, the container x
     * is (800 - 752) / 2 = 24.
     */
    private void initializeLayout() {
        addTopContainer();
        plans = AssetHelper.getPlansWithName(Config.JACKPOT_PLAN_ID);
        // An empty plan list is reported to the crash logger along with the locale code, and the
        // popup is stashed, but construction carries on afterwards.
        if (plans.size() == 0) {
            AndroidCustomLogger.getInstance().handleException(
                    new Exception("Unreachable Code: plans for jackpot is not addded in : " + Config.LOCALE_CODE),
                    LogEventType.JACKPOT);
            stash();
        }
        mainContainer = new Container();
        Container bg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW,
                UiAsset.INSET_NINE_PATCH_IMAGE);

        bg.setWidth(AssetConfig.scale(752));
        bg.setHeight(AssetConfig.scale(340));
        bg.setX(AssetConfig.scale(23));
        bg.setY(AssetConfig.scale(68));
        addActor(bg);
        mainContainer.setDimensions(AssetConfig.scale(752), AssetConfig.scale(340));
        mainContainer.setX((getWidth() - mainContainer.getWidth()) / 2);
        mainContainer.setY(bg.getY());
        addActor(mainContainer);
    }

    /**
     * Builds the header. During the open window it shows a label and a countdown to the end time;
     * otherwise it shows a drawing message. The close button follows in both cases. Example: with
     * start 1000, end 2000 and server time 2000, the else branch runs, because the end bound is
     * exclusive.
     */
    private void addTopContainer() {
        Container topContainer = new Container();

        // Routes the close button's clicks to this popup's click handler.
        topContainer.setListener(this);
        long jackpot_start_time = GameParameter.jackpotStartTime;
        long jackpot_end_time = GameParameter.jackpotEndTime;
        long time_local = Utility.getMainGame().getCurrentEpochTimeOnServer();
        if (jackpot_start_time <= time_local && jackpot_end_time > time_local) {
            Container jackpotDrawingIn = new Container();
            Label.LabelStyle largeWhiteBold = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE);
            Label jackpotLabel = new Label("Jackpot Drawing In: ", largeWhiteBold);
            jackpotDrawingIn.add(jackpotLabel);
            Container timerBg = new Container(UiAsset.JACKPOT_TIMER);
            Label.LabelStyle whiteBold = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE);
            // Counts down to jackpot_end_time with this popup as the listener, so endTimer runs
            // when the countdown finishes.
            TimerLabel timerLabel = new TimerLabel(jackpot_end_time, whiteBold, this);
            timerLabel.setTruncateSpace(true);
            timerLabel.setShowMinutes(true);
            timerLabel.setX(AssetConfig.scale(20));
            timerLabel.setY(AssetConfig.scale(5));
            timerBg.add(timerLabel).expandX().center().padLeft(AssetConfig.scale(15));
            jackpotDrawingIn.add(timerBg).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(30));
            topContainer.add(jackpotDrawingIn).padRight(AssetConfig.scale(-20)).padTop(AssetConfig.scale(-10));
        } else {
            Container jackpotDrawingIn = new Container();
            jackpotDrawingIn.addLabel("Drawing jackpot, Please wait...", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
            // Outside the window, building this header also asks JackpotUserNotifier for a reward
            // call after a delay of 60000.
            JackpotUserNotifier.doRewardCallAfterDelay(60000);
            topContainer.add(jackpotDrawingIn).padRight(AssetConfig.scale(50)).padTop(AssetConfig.scale(-10));
        }
        topContainer.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(17)).padRight(AssetConfig.scale(-5));
        // The header row is 75 scaled units high and pinned to the top right.
        add(topContainer).height(AssetConfig.scale(75)).expand().right().padRight(AssetConfig.scale(15)).top();
    }

    /**
     * Builds the ticket-count and current-jackpot block into descContainer, below the description,
     * and then adds a buy button. It calls addDescriptionContainer and addPurchaseTicketsWindow
     * itself, so both are added again on every call.
     */
    private void initializeContent() {
        addDescriptionContainer();

        // ticket count and current jackpot info
        Container trafficInfoContainer = new Container();

        Label.LabelStyle largeBoldWhite = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE);
        Label.LabelStyle smallerBoldWhite = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE);

        trafficInfoContainer.addLabel("Chances to Win:", largeBoldWhite, true).padTop(AssetConfig.scale(10));

        Container chanceCount = new Container(UiAsset.JACKPOT_TICKET_BG);
        trafficInfoContainer.add(chanceCount).left().padLeft(AssetConfig.scale(-30)).padTop(AssetConfig.scale(5));

        // Reads the live ticket count from the user's jackpot collectable, replacing any value
        // built up from purchases so far.
        ticketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
        ticketCountLabel.setText(" " + ticketCount);
        chanceCount.add(ticketCountLabel).expandX().center().padTop(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(60));

        trafficInfoContainer.row();

        trafficInfoContainer.addLabel("Current Jackpot:", largeBoldWhite, true)
                .padLeft(AssetConfig.scale(50)).padTop(AssetConfig.scale(0));
        trafficInfoContainer.row();
        trafficInfoContainer.row();

        Container jackpotBg = new Container(UiAsset.JACKPOT_BG);
        // jackpot_initial_reward is read as resource:amount, and only the resource part selects
        // the inset. Example: gold:500 looks up GOLD_JACKPOT_INSET. An unknown name falls back to
        // the gold inset.
        String jackpot_initial_reward_resource = GameParameter.jackpot_initial_reward.split(":")[0];
        UiAsset jackpot_initial_reward_resource_asset = UiAsset.getAssetByName(StringUtils.toUpperCase(jackpot_initial_reward_resource) + "_JACKPOT_INSET");
        if (jackpot_initial_reward_resource_asset == null) {
            jackpot_initial_reward_resource_asset = UiAsset.GOLD_JACKPOT_INSET;
        }
        Container resourceTileBg = new Container(jackpot_initial_reward_resource_asset);
        // Negative offsets pull the resource tile past the background's left and bottom edges so
        // the two overlap.
        resourceTileBg.setX(-AssetConfig.scale(60));
        resourceTileBg.setY(-AssetConfig.scale(19));
        jackpotBg.addActor(resourceTileBg);
        jackpotBg.addLabel("" + jackpotInfo.getTotal_jackpot(), smallerBoldWhite, false).expand().padLeft(AssetConfig.scale(35));
        trafficInfoContainer.add(jackpotBg).padLeft(AssetConfig.scale(45));
        descContainer.add(trafficInfoContainer);
        addPurchaseTicketsWindow();

    }

    /**
     * Adds the description text to descContainer and fills infoContainer with previous-jackpot
     * details. It then adds infoContainer before descContainer to mainContainer, so the info sits
     * to the left of the description. It needs mainContainer to exist, which initializeLayout
     * guarantees in the constructor.
     */
    private void addDescriptionContainer() {
        Label text = new Label("One lucky user will win the jackpot! \n Buy more tickets \n to increase your chance of winning!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
        text.setAlignment(Align.center); // centered
        descContainer.add(text).padTop(AssetConfig.scale(-5));
        descContainer.row();
        Container infoContainer = new Container();
        Label.LabelStyle whiteBold = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE);
        final String last_winner_user_id = jackpotInfo.getLast_winner_user_id();
        // With a non-empty last winner id and social features on, a visitable winner widget is
        // shown. With the id but social features off, the previous jackpot total is shown instead.
        // With a null or empty id, infoContainer stays empty.
        if (last_winner_user_id != null && !last_winner_user_id.equals("") && Config.SOCIAL_ENABLED) {
            VerticalContainer largest_townteamview_container = new VerticalContainer();
            largest_townteamview_container.addLabel("Previous Winner", whiteBold, true);
            // The winner id must be a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise.
            SocialNeighbor neighbor = new SocialNeighbor(Integer.parseInt(last_winner_user_id), "KIWI", "", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id());
            largest_townteamview_container.add(new JackpotWinnerWidget(neighbor, "VISIT", WidgetId.SOCIAL_VISIT_BUTTON, false, false, this));
            infoContainer.add(largest_townteamview_container).expandX().left().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(0));
        } else if (last_winner_user_id != null && !last_winner_user_id.equals("")) {
            VerticalContainer largest_townteamview_container = new VerticalContainer(UiAsset.FIRST_JACKPOT_BG);
            largest_townteamview_container.addLabel("Previous Jackpot", whiteBold, true).padTop(-AssetConfig.scale(15));
            Container firstJackpotBg = new Container(UiAsset.JACKPOT_BG_SMALL);
            String first_jackpot_resource = jackpotInfo.getPrevious_jackpot_resource();
            // Uses the same resource-to-inset lookup as the current jackpot, fed by the previous
            // jackpot's resource name, with the gold inset as the fallback.
            UiAsset first_jackpot_resource_asset = UiAsset.getAssetByName(StringUtils.toUpperCase(first_jackpot_resource) + "_JACKPOT_INSET");
            if (first_jackpot_resource_asset == null) {
                first_jackpot_resource_asset = UiAsset.GOLD_JACKPOT_INSET;
            }
            Container firstJackpotresourceTileBg = new Container(first_jackpot_resource_asset);
            // The tile and the total background are positioned absolutely inside the vertical
            // container rather than laid out as cells.
            firstJackpotresourceTileBg.setX(AssetConfig.scale(40));
            firstJackpotresourceTileBg.setY(AssetConfig.scale(70));
            largest_townteamview_container.addActor(firstJackpotresourceTileBg);
            firstJackpotBg.addLabel("" + jackpotInfo.getPrevious_jackpot_total(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true).expand().center();
            firstJackpotBg.setX(AssetConfig.scale(55));
            firstJackpotBg.setY(AssetConfig.scale(40));
            largest_townteamview_container.addActor(firstJackpotBg);
            infoContainer.add(largest_townteamview_container).expandX().left().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(55));
        }
        mainContainer.add(infoContainer).padLeft(AssetConfig.scale(40));
        mainContainer.add(descContainer).expandX().center().padLeft(AssetConfig.scale(20));
    }

    /**
     * Builds the bottom-centered buy button from the first plan. Its main label is the plan cost,
     * and its box asset is named after the cost resource plus _INSET_FEATURE, falling back to the
     * gold button. Inside the open window the button carries JACKPOT_BUY_TICKET, which click turns
     * into a purchase; outside it carries OKAY and is disabled.
     */
    public void addPurchaseTicketsWindow() {

        Plan buyTicketPlan = plans.get(0);
        buyTicketPlan.getCostResource().getAbsoluteName();

        UiAsset button_base = UiAsset.BUTTON_BASE;
        LabelStyleName label_base_style = uiResource.getLabelStyleName(JackpotConfig.BUY_BUTTON_LABEL_STYLE);
        TextButtonStyleName button_label_base_style = uiResource.getTextButtonStyleName(JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE);
        UiAsset box_base = null;

        // Example: a cost resource whose absolute name upper-cases to GOLD looks up
        // GOLD_INSET_FEATURE.
        box_base = UiAsset.getAssetByName(StringUtils.toUpperCase(buyTicketPlan.getCostResource().getAbsoluteName()) + "_INSET_FEATURE");

        if (box_base == null) {
            box_base = UiAsset.GOLD_BUTTON;
        }

        long time_local = Utility.getMainGame().getCurrentEpochTimeOnServer();
        long jackpot_start_time = GameParameter.jackpotStartTime;
        long jackpot_end_time = GameParameter.jackpotEndTime;

        CompositeButton compositeButton ;
        Label.LabelStyle mainLabelStyle = KiwiGame.getSkin().getStyle(label_base_style);
        TextButton.TextButtonStyle subLabelStyle = KiwiGame.getSkin().getStyle(button_label_base_style);
        if (jackpot_start_time <= time_local && jackpot_end_time > time_local) {
            compositeButton = new CompositeButton(ButtonSize.MEDIUM_LARGE2,button_base, mainLabelStyle, box_base, subLabelStyle, WidgetId.JACKPOT_BUY_TICKET, WidgetId.JACKPOT_BUY_TICKET, "" + buyTicketPlan.getCost(), "BUY TICKET", this);
            compositeButton.getMainLabelCell().padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(0));
            compositeButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(9));
            TextButton childButton = compositeButton.getSubButtonCell().getWidget();
            // Nudges the sub button's first cell so the BUY TICKET text sits up and to the right.
            // The same padding is applied in both branches.
            childButton.getCells().get(0).padTop(AssetConfig.scale(-3)).center().top().padLeft(AssetConfig.scale(35));

        } else {
            compositeButton = new CompositeButton(ButtonSize.MEDIUM_LARGE2,button_base, mainLabelStyle, box_base, subLabelStyle, WidgetId.OKAY, WidgetId.OKAY, "" + buyTicketPlan.getCost(), "BUY TICKET", this);
            compositeButton.getMainLabelCell().padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(0));
            compositeButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(9));
            TextButton childButton = compositeButton.getSubButtonCell().getWidget();
            childButton.getCells().get(0).padTop(AssetConfig.scale(-3)).center().top().padLeft(AssetConfig.scale(35));
            compositeButton.disable();
        }
        TransformableContainer transformableContainer = new TransformableContainer(compositeButton);

        // Expands in both directions and aligns to the bottom center, 10 scaled units above the
        // edge.
        add(transformableContainer).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(10));
    }

    /**
     * Buys one plan's worth of tickets if the user holds at least the plan cost; otherwise it
     * opens JamPopup with the cost resource and amount. The ticket quantity comes from the plan's
     * first item. Example: cost 50, quantity 1, a balance of 120 and 3 tickets puts -50 in the
     * difference map and reports a final count of 4. A balance of exactly 50 still buys, since the
     * check is >=.
     */
    public void checkAndPurchase(Plan selectedPlan) {

        DbResource.Resource plan_cost_resource = selectedPlan.getCostResource();
        // This difference map carries the resource change to both the server action and
        // User.updateResourceCount.
        Map<DbResource.Resource, Integer> m = User.getNewResourceDifferenceMap();
        int plan_cost = selectedPlan.getCost();//Price of the plan
        int plan_item_quantity = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();

        int resourceCount = User.getResourceCount(plan_cost_resource);
        if (resourceCount >= plan_cost) {
            m.put(plan_cost_resource, 0 - plan_cost);

            int temp = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);

            // The final count is computed from the pre-purchase collectable count, so the server
            // and local state receive the same total.
            int finalTicketCount = temp + plan_item_quantity;

            // server action with game meta data
            Map<String, String> gameMetaData = new HashMap<String, String>();
            gameMetaData.put("jackpot_id", jackpotInfo.getJackpot_id() + "");
            gameMetaData.put("juc", GameParameter.jackpot_user_contribution + "");
            gameMetaData.put("minigame_source", this.mini_game_source);
            gameMetaData.put("minigame_id", this.mini_game_id);

            gameMetaData.put("category", "minigame");
            gameMetaData.put("mode", "purchased");
            gameMetaData.put("activity_type", "invest");

            // The server action is sent before any local state changes. It carries the purchased
            // quantity, the resulting total, the resource map and the metadata.
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.JACKPOT_COLLECTABLE_ID, plan_item_quantity, finalTicketCount, m, true, gameMetaData);
            // Mirrors the new total into the user's collectables and then applies the cost
            // deduction locally.
            User.getCollectables().put(Config.JACKPOT_COLLECTABLE_ID, temp + plan_item_quantity);
            User.updateResourceCount(m);

            // Both the display count and the session total advance by the plan quantity, and then
            // the label is redrawn.
            ticketCount += plan_item_quantity;
            totalTicketsPurchased += plan_item_quantity;
            refreshTicketCount();

            onGamePlayed();

        } else {
            JamPopup.show(null, plan_cost_resource, plan_cost, JamPopup.JamPopupSource.JACKPOT, "", "");
        }
    }

    /**
     * Shows ticketCount without the leading space that initializeContent uses.
     */
    public void refreshTicketCount() {
        ticketCountLabel.setText("" + ticketCount);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case JACKPOT_BUY_TICKET:
                // Purchases always use the first plan, which is also the plan whose cost the buy
                // button shows.
                checkAndPurchase(plans.get(0));
                break;
        }
    }

    /**
     * Requests jackpot data from the server only when all of these hold: XP level above 3; social
     * features off, or a town name that is neither Kiwi nor empty; the window open, or the user
     * holding tickets while JackpotInfo reports the Drawing status; and a positive jackpot id. The
     * request carries the id, the window times and the split initial reward, with JackpotNotifier
     * as the callback and FETCH as the action.
     */
    public static void checkandActivate() {
        long time_local = Utility.getMainGame().getCurrentEpochTimeOnServer();

        if (User.getLevel(DbResource.Resource.XP) > 3
                && (!Config.SOCIAL_ENABLED || !(User.getUserTownName().equals("Kiwi") || User.getUserTownName().equals("")))
                && (((GameParameter.jackpotStartTime <= time_local && GameParameter.jackpotEndTime > time_local) || (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) > 0 && JackpotInfo.jackpot_status == JackpotStatus.Drawing.ordinal())) && GameParameter.jackpot_id > 0)) {
            Map<String, String> gameMetaData = new HashMap<String, String>();
            gameMetaData.put("jackpot_id", GameParameter.jackpot_id + "");
            gameMetaData.put("jackpot_start_time", GameParameter.jackpotStartTime + "");
            gameMetaData.put("jackpot_end_time", GameParameter.jackpotEndTime + "");

            // jackpot_initial_reward must contain a colon. Index 1 is the amount and index 0 is
            // the resource; a value without a colon throws ArrayIndexOutOfBoundsException.
            // Example: gold:500 sends 500 as the reward and gold as the resource.
            String[] jackpot_initial_rewards =  GameParameter.jackpot_initial_reward.split(":");
            String jackpot_initial_reward = jackpot_initial_rewards[1];
            String jackpot_resource = jackpot_initial_rewards[0];

            gameMetaData.put("jackpot_initial_reward", jackpot_initial_reward);
            gameMetaData.put("jackpot_resource", jackpot_resource);
            JackpotNotifier notifier = JackpotNotifier.getInstance();
            ServerApi.takeAction(ServerAction.JACKPOT, gameMetaData, notifier, true, JackpotAction.FETCH);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.JACKPOT_TICKET_BG.getAsset(), UiAsset.JACKPOT_BG.getAsset(), UiAsset.JACKPOT_TIMER.getAsset());
        UiAsset.JACKPOT_TICKET_BG.getAsset().setAsInDisposableAsset();
        UiAsset.JACKPOT_BG.getAsset().setAsInDisposableAsset();
        UiAsset.JACKPOT_TIMER.getAsset().setAsInDisposableAsset();
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {
        stash(true);
    }

    /**
     * Action tags passed with the JACKPOT server action; checkandActivate sends FETCH.
     */
    public enum JackpotAction {
        FETCH,
        REWARD,
        USER_DATA
    }

}
