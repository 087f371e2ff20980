/*
 * Runs a punch-out mini game popup, with a punch board on the left and a panel on the right
 * showing a description, punch and play counters and three ticket-purchase buttons. The
 * constructor builds a PunchModel and lays out the screen only if the model reports valid data;
 * otherwise it logs and stashes itself. Clicks arrive through click(): purchases go to the model
 * and then refresh the labels, while close either stashes at once or opens an exit confirmation
 * chosen by the counts and the static gameState. When punches reach zero, an off-screen TimerLabel
 * is re-armed and its endTimer callback either offers more punches or resets the board, which
 * consumes a play. Static helpers clear tickets outside the sale window and register the popup
 * with the popup aggregator.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchPopup  extends GenericMiniGamePopup implements FeatureRewardsTestHelper.IReward,PunchOutWidget.PunchWidgetNotifier,MorePunchPopUp.MorePunchNotifier,TimerListener {

    /**
     * Key under which showPunchPopup stores the server epoch time at which the popup was last
     * opened.
     */
    static String PUNCH_POPUP_PREFERENCE_KEY = "PUNCH_POPUP_PREFERENCE_KEY";

    PunchModel model;
    PunchOutWidget punchWidget;
    Label labelPlay;
    Label labelPunch;
    /**
     * Added to the server epoch time in refreshPunchCount, so it is in that clock's units; it is
     * the pause between running out of punches and endTimer firing.
     */
    long morePunchDelay = 5;
    /**
     * Counts how often the more-punch offer has been recorded since the last board reset;
     * showMorePunchPopUp resets the board instead of offering again once it is above zero.
     */
    int morePunchShowCount =0;
    TimerLabel counter;
    /**
     * Set through setMorePunchPopUpActive; while true, showMorePunchPopUp returns without doing
     * anything.
     */
    boolean moreGamePopUpActive = false;
     /**
      * Static, so it is shared by every PunchPopup instance. The constructor and resetGameBoard
      * set it to NEW, setMiniGameState overwrites it, and close, exit and clearRemainingPunches
      * read it.
      */
     public static MGState gameState;
    Container welcomeTextContainer;

    enum MGState{
        NEW,
        IN_PROGRESS
    }

    @Override
    public  void notifyTimerUpdate(){
    }
    public PunchPopup(final UiAsset uiAssetBg, String miniGameId, final String miniGameSource) {
        super(uiAssetBg, WidgetId.MG_PUNCH_POPUP,miniGameId,miniGameSource);
        PunchOutConfig.setBiParam("" + sessionId, mini_game_source, mini_game_id, "minigame");
        this.model =  new PunchModel("punch_out_mini_game", "punchplayticketcollectable", "punchticketcollectable", "punch_play_ticket", "punch_ticket");
        boolean dataValid = this.model.isDataValid();
        // Registering this popup as its own listener is what routes widget ids into click().
        setListener(this);
        addListener(getListener());
        gameState = MGState.NEW;
        // On invalid data no layout is built, so the labels, widget and counter stay null and the
        // popup is stashed straight away.
        if(!dataValid){
            AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for Punch are not" +
                    "addded in : "+ Config.LOCALE_CODE), LogEventType.INCONSISTENT_DATA_ERROR);
            this.stash(true);
        }else{
            initializeLayout();
        }
    }


    @Override
    protected void pushRequiredTextureAssets() {
    }

    public void initializeLayout(){

        initTitleAndCloseButton(UiText.PUNCH_OUT_TITLE.getText(), (int)AssetConfig.scale(400),
                (int) (getWidth() - AssetConfig.scale(66)),
                UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_40_CUSTOM_WHITE,
                false,new boolean[]{false});

        Container gameBoardCont = new Container();
        initLeftContainer(gameBoardCont);
        initRightContainer(gameBoardCont);
        add(gameBoardCont).expand().center();
        // An end time of twice the current epoch lies far in the future, so the timer does not
        // expire until refreshPunchCount gives it a real end time.
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // kept off-screen; only used to fire endTimer after the punches run out
        counter = new TimerLabel(currentTime+currentTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE),this);
        counter.setX(-20000);
        addActor(counter);
        addTestButton();
    }
    /**
     * Shown only when the test console is enabled; the button is positioned half a button width
     * from the left and half a button height below the top.
     */
    public void addTestButton(){
        if(!Config.isTestConsoleEnabled){
            return;
        }
        Container testButtonContainer = new Container();
        testButtonContainer.setListener(this);
        testButtonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PUNCH_OUT_TEST, "TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
        testButtonContainer.setX(ButtonSize.MEDIUM.getWidth()/2);
        testButtonContainer.setY(getHeight()-ButtonSize.MEDIUM.getHeight()/2);
        addActor(testButtonContainer);
    }

    void initLeftContainer(Container mainContent){
        punchWidget = new PunchOutWidget(this,model,6,6);
        mainContent.align(Align.center);
        mainContent.add(punchWidget).expand().padBottom(AssetConfig.scale(25)).left().padLeft(AssetConfig.scale(15)).padRight(AssetConfig.scale(10));
    }

    void initRightContainer(Container mainContent){
        int w = (int)AssetConfig.scale(300);
        int h =(int)AssetConfig.scale(365);
        InsetSize size = new InsetSize(w,h);
        VerticalContainer rightContainer = new VerticalContainer(size,UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
        Label punchDescription = new Label(UiText.PUNCH_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        punchDescription.setAlignment(Align.center,Align.center);
        punchDescription.setWrap(true);

        rightContainer.align(Align.top);
        rightContainer.add(punchDescription).padTop(AssetConfig.scale(10));
        Container punchPlayContainer = new Container();

        Container punchCount = new Container(UiAsset.PUNCH_PLAY);
        // Shows remaining punches over punches granted per play, for example "3/5" with 3 punches
        // left and a ratio of 5.
        labelPunch = new Label(model.getPunchCount()+"/"+model.getPunchToPlayRatio(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        punchCount.add(labelPunch).center().padBottom(AssetConfig.scale(2)).padLeft(AssetConfig.scale(20));

        punchPlayContainer.add(punchCount).expand().pad(AssetConfig.scale(6));

        Container playCount = new Container(UiAsset.PUNCH_DISPLAY);
        // Shows the number of plays still available.
        labelPlay = new Label(model.getPlayCount()+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        playCount.add(labelPlay).center().padBottom(AssetConfig.scale(2)).padLeft(AssetConfig.scale(20));

        punchPlayContainer.add(playCount).expand().pad(AssetConfig.scale(6));
        rightContainer.add(punchPlayContainer).padTop(AssetConfig.scale(0));
        VerticalContainer purchaseTickets1 = new VerticalContainer();
        addPurchaseTicketsWindow(purchaseTickets1);
        rightContainer.add(purchaseTickets1).expand().center();
        mainContent.align(Align.center);
        mainContent.add(rightContainer).padBottom(AssetConfig.scale(25)).right().padRight(AssetConfig.scale(15));
    }

    public PunchOutWidget getGameBoardWidget() {
        return punchWidget;
    }

    public PunchModel getModel(){
        return this.model;
    }

    /**
     * The inset image follows the model's resource, with AXE as the default for any other value.
     * Buttons one to three read play plans 0, 1 and 2 and the first item of each plan, so the
     * model needs at least three plans, each with at least one item. The plan cost becomes the
     * button price, and the item quantity replaces "#" in the button text.
     */
    public void addPurchaseTicketsWindow(VerticalContainer rightContainer){
        UiAsset buy_insetSize = UiAsset.AXE_INSET_FEATURE;
        switch (model.getResource()){
            case AXE:
                buy_insetSize = UiAsset.AXE_INSET_FEATURE;
                break;
            case GOLD:
                buy_insetSize = UiAsset.GOLD_INSET_FEATURE;
                break;
        }
        int ticketQty = model.getPlayPlans().get(0).getPlanItems().get(0).getQuantity();
        int padCords = (int)AssetConfig.scale(8);
        // The button id fixes which plan index click() buys, so the index order here must match
        // the purchase cases there.
        HorizontalButtonViewNew button1 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_PUNCH_TICKET1, model.getPlayPlans().get(0).getCost()+"", ticketQty == 1 ? UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty) : UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty), LabelStyleName.BOLD_22_WHITE, this, buy_insetSize);
        rightContainer.add(new TransformableContainer(button1)).pad(padCords);



        ticketQty = model.getPlayPlans().get(1).getPlanItems().get(0).getQuantity();
        HorizontalButtonViewNew button2 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_PUNCH_TICKET2, model.getPlayPlans().get(1).getCost()+"", ticketQty == 1 ? UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty) : UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty), LabelStyleName.BOLD_22_WHITE, this, buy_insetSize);
        rightContainer.add(new TransformableContainer(button2)).pad(padCords);




        ticketQty = model.getPlayPlans().get(2).getPlanItems().get(0).getQuantity();
        HorizontalButtonViewNew button3 = new HorizontalButtonViewNew(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PURCHASE_PUNCH_TICKET3,  model.getPlayPlans().get(2).getCost()+"", ticketQty == 1 ? UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty) : UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + ticketQty), LabelStyleName.BOLD_22_WHITE, this, buy_insetSize);
        rightContainer.add(new TransformableContainer(button3)).pad(padCords);
    }

    /**
     * The open time is written to preferences before the popup exists, whether it is shown now or
     * later. With ignoreDelay the popup is added at once; otherwise it is built only when
     * PopupGroup runs the scheduled callback. Exceptions thrown while constructing are printed and
     * swallowed, so no popup appears.
     */
    public static void showPunchPopup(final String popupSource, boolean ignoreDelay) {
        long time = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(PUNCH_POPUP_PREFERENCE_KEY, Long.toString(time));

        if (ignoreDelay){
            try{
                PunchPopup pp = new PunchPopup(UiAsset.BACKGROUND_FULLSCREEN, MiniGameManager.MiniGame.PUNCH_OUT.getText(), popupSource);
                PopupGroup.getInstance().addPopUp(pp);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        else {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                @Override
                public void showPopup() {
                    try{
                        PunchPopup pp = new PunchPopup(UiAsset.BACKGROUND_FULLSCREEN, MiniGameManager.MiniGame.PUNCH_OUT.getText(), popupSource);
                        PopupGroup.getInstance().addPopUp(pp);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Any id passed here is cast to WidgetId, so callers must send WidgetId values.
     */
    @Override
    public    void click(IWidgetId iWidgetId){
        WidgetId clickedWidget = (WidgetId)iWidgetId;
        switch (clickedWidget){
            case CLOSE_BUTTON:
                // With no punches and no plays left, the popup closes directly and requests an ad
                // for the mini game complete placement; otherwise a confirmation popup opens, with
                // its text chosen by whether a game is in progress.
                if(this.model.getPunchCount() == 0 && this.model.getPlayCount() ==0){
                    stash(true);
                    KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                }else {
                    if (gameState.name().equalsIgnoreCase(MGState.IN_PROGRESS.name())) {
                        PunchOutExitPopUp pop = new PunchOutExitPopUp(this, UiText.PUNCH_OUT_CONFIRMATION_TEXT_1.getText());
                        PopupGroup.getInstance().addPopUp(pop);
                    } else {
                        PunchOutExitPopUp pop = new PunchOutExitPopUp(this, UiText.PUNCH_OUT_CONFIRMATION_TEXT_2.getText());
                        PopupGroup.getInstance().addPopUp(pop);
                    }
                }
                break;
            case PURCHASE_PUNCH_TICKET1:
                // refreshUI runs after every purchase attempt and re-reads the counts from the
                // model, whatever the purchase did.
                this.model.checkAndPurchasePlay(this.model.getPlayPlans().get(0),sessionId,mini_game_source,mini_game_id);
                refreshUI();
                break;
            case PURCHASE_PUNCH_TICKET2:
                this.model.checkAndPurchasePlay(this.model.getPlayPlans().get(1),sessionId,mini_game_source,mini_game_id);
                refreshUI();
                break;
            case PURCHASE_PUNCH_TICKET3:
                this.model.checkAndPurchasePlay(this.model.getPlayPlans().get(2),sessionId,mini_game_source,mini_game_id);
                refreshUI();
                break;
            case PUNCH_OUT_TEST:
                PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(testPunchOut()));
                break;
            default:break;
        }
    }

    public String testPunchOut(){
        // Builds the probability-test text from the model's data and play plans for the test
        // console popup.
        return FeatureRewardsTestHelper.testFeatureRewardPopUps(this,this.model.getDpm(),this.model.getPlayPlans(), "punchplayticketcollectable",null);
    }


    /**
     * Removes one play ticket collectable only when the user holds at least one; a
     * NegativeCountException is printed and ignored. Outside of exit, the model's play count drops
     * by one and, if plays remain, punches are refilled to the punch-to-play ratio. For example, 2
     * plays with a ratio of 5 become 1 play and 5 punches, while 1 play becomes 0 plays and no
     * refill.
     */
    public void reducePlayCount(boolean onExit){
        Map<String,String> biParams = new HashMap<String,String>();
        biParams.put("session_id", "" + sessionId);
        biParams.put("minigame_source", mini_game_source);
        biParams.put("minigame_id", mini_game_id);
        try {
            if(User.getCollectableCount(model.getPlayCollectable().id) > 0) {
                User.reduceCollectableCountFromMinigame(this.model.getPlayCollectable(), 1, null, true, biParams);
            }
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
        // On exit only the stored collectable is reduced; the model's play count is left alone
        // because the popup is about to be stashed.
        if(!onExit) {
            model.setPlayCount(this.model.getPlayCount() - 1);
            if(this.model.getPlayCount() > 0 ){
                setPunchCountAndfillExtraparm(this.model.getPunchToPlayRatio());
            }
        }
    }

    /**
     * Sets the model's punch count to the given quantity and attaches analytics parameters whose
     * id, category and mode come from PunchOutConfig's static fields.
     */
    void setPunchCountAndfillExtraparm(int quantity){
        Map<String, String> bi_extra_params = new HashMap<String, String>();
        bi_extra_params.put("session_id", sessionId + "");
        bi_extra_params.put("minigame_source", mini_game_source);
        bi_extra_params.put("minigame_id", PunchOutConfig.play_collectable);
        bi_extra_params.put("category", PunchOutConfig.minigame);
        bi_extra_params.put("mode", PunchOutConfig.recieved);
        this.model.setPunchCount(quantity,bi_extra_params,null);
    }

    @Override
    public void refreshUI(){
        labelPlay.setText(model.getPlayCount()+"");
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
        punchWidget.refreshWidget();
    }

    /**
     * Reduces each of the two ticket collectables by the user's whole current count, leaving both
     * at zero; a NegativeCountException is printed and ignored.
     */
    public static void clearAllTickets() {
        try{
            User.reduceCollectableCount(AssetHelper.getCollectableById("punchplayticketcollectable"), User.getCollectableCount("punchplayticketcollectable"), null, true, null);
            User.reduceCollectableCount(AssetHelper.getCollectableById("punchticketcollectable"), User.getCollectableCount("punchticketcollectable"), null, true, null);
        }catch(User.NegativeCountException e){
            e.printStackTrace();
        }
    }

    public static void checkandActivate(){
        // The reference time is the last played time plus the cumulative session length
        // preference, which defaults to "0". For example, with a feature window from 1000 to 2000
        // and a reference time of 2500, both ticket types are cleared.
        long startTime = UserDailyBonus.lastAppPlayedTimeOnServer + Long.parseLong(User.getUserPreferences().getString("sessionLengthCumulative", "0"));
        if(SaleSystem.FeatureClass.punch_mini_game.getStartTime() > startTime || SaleSystem.FeatureClass.punch_mini_game.getEndTime() <  startTime){
            PunchPopup.clearAllTickets();
        }
        // Hands the sale system the constructor arguments, sets up the HUD and board tile, and
        // registers a popup control whose show opens the popup immediately with source "auto".
        SaleSystem.FeatureClass.punch_mini_game.setArgumentListForConstructor(getDeclaredConstructorArguements());
        initializeHUDandGamingBoatTile(SaleSystem.FeatureClass.punch_mini_game);
        PopupAgg.addToPopupAgg(new PopupControlImpl<PunchPopup>(PunchPopup.class, PunchGameHUDIcon.class, UiAsset.PUNCH_HUD_ICON.getAsset()) {
            @Override
            public void show() {
                PunchPopup.showPunchPopup("auto", true);
            }
        });
    }
    @Override
    public void refreshPunchCount(){
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
        if(model.getPunchCount() >0)
            return;
        counter.setEndTime(Utility.getCurrentEpochTimeOnServer()+morePunchDelay);
    }
    @Override
    public void onPunchPurchase(){
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
    }

    @Override
    public void resetGameBoard(){
            gameState = MGState.NEW;
            morePunchShowCount = 0;
            reducePlayCount(false);
            refreshUI();
            punchWidget.resetGameBoard();

    }

    /**
     * Declining does nothing. Confirming during a game consumes one stored play ticket, leaving
     * the model count unchanged; in both states the remaining punches are then zeroed and logged
     * before the popup is stashed.
     */
    public void onExitConfirmation(boolean isConfirmed){
        if(isConfirmed){
            if(gameState.name().equalsIgnoreCase(MGState.IN_PROGRESS.name())){
                reducePlayCount(true);
            }
            clearRemainingPunches();
            stash(true);

        }
    }

    /**
     * Mode is "lost" only when punches remain during a game; with zero punches, or in the NEW
     * state, they are logged as "unused".
     */
    public void clearRemainingPunches(){

        String mode = "unused";
        if(model.getPunchCount()>0 && gameState.name().equalsIgnoreCase(MGState.IN_PROGRESS.name())){
            mode = "lost";
        }
        Map<String, String> bi_extra_params = new HashMap<String, String>();
        bi_extra_params.put("session_id", PunchOutConfig.session_id);
        bi_extra_params.put("minigame_source", PunchOutConfig.minigame_source);
        bi_extra_params.put("minigame_id", PunchOutConfig.minigame_id);
        bi_extra_params.put("category", "minigame");
        bi_extra_params.put("mode", mode);

        // Setting the count to zero goes through the model with the analytics parameters, so the
        // discarded punches are recorded with the chosen mode.
        this.model.setPunchCount(0,bi_extra_params,null);
    }

    @Override
    public void setMorePopupshowCount(){
        this.morePunchShowCount++;
    }
    int getMorePopUpCount(){
        return  this.morePunchShowCount;
    }
    @Override
    public void setMorePunchPopUpActive(boolean isMorePunchPopUpActive){
        this.moreGamePopUpActive = isMorePunchPopUpActive;
    }
    public boolean isMorePunchPopUpActive(){
        return this.moreGamePopUpActive ;
    }
    @Override
    public void setMiniGameState(MGState state) {
        gameState = state;
    }

    @Override
    public void showMorePunchPopUp() {
        if(model.getPunchCount() > 0) return;
        if(isMorePunchPopUpActive()) return;
        if(getMorePopUpCount()>0) {       // more than once you reset and close the popup.
            resetGameBoard();
            morePunchShowCount = 0;
            return;
        }
        if(model.getPunchCount() == 0 && model.getPlayCount() > 0){
            MorePunchPopUp pop = new MorePunchPopUp(this.model,this);
            PopupGroup.getInstance().addPopUp(pop);
        }
    }

    @Override
    public void endTimer() {
        showMorePunchPopUp();
    }

    @Override
    public FeatureReward getFeatureReward(){
        return this.model.getFeatureReward();
    }
    @Override
    public List<FeatureReward> getRewards(){
        // Rewards are looked up by the same feature id the model is built with.
        return AssetHelper.getFeaturedRewards("punch_out_mini_game");
    }

    /**
     * The spin model argument is ignored; both overloads give the same results as their
     * no-argument versions.
     */
    @Override
    public FeatureReward getFeatureReward(String spinModel){
        return getFeatureReward();
    }

    @Override
    public List<FeatureReward> getRewards(String spinModel){
        return getRewards();
    }

    /**
     * Arguments in the constructor's order (background asset, mini game id, source), used by the
     * sale system to build the popup.
     */
    public static Object[] getDeclaredConstructorArguements(){
        return new Object[] {UiAsset.BACKGROUND_FULLSCREEN, MiniGameManager.MiniGame.PUNCH_OUT.getText(), new String()};
    }

    /**
     * Returns true with no check, so the assets are reported as available.
     */
    public static boolean isAssetsDownloaded(){
        return true;
    }

}
