/*
 * Builds and runs the raffle mini-game's full-screen popup: a ticket counter, a sideways-scrolling
 * row of asset cards, and one purchase button per plan from the model. On a card for the current
 * raffle, holding plus or minus starts a worker loop. Every 100 ms the loop moves one ticket
 * between the user's pool and that card and posts a UI refresh to the render thread, and on
 * release it reports the card's total to the server. Cards for the next raffle show a lock and an
 * unlock countdown instead. Static methods decide at startup whether to clear old tickets,
 * register the HUD entry, and show the popup now or through the scheduler.
 */
package com.draviria.animaltown.feature.raffle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MiniGameManager.MiniGame;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class RafflePopup extends GenericMiniGamePopup implements TimerListener{
    /**
     * Preference key under which showRafflePopup stores the server epoch time at which the popup
     * was last requested.
     */
    static final String      RAFFLE_POPUP_PREFERENCE_KEY = "RAFFLE_POPUP_PREFERENCE_KEY";
    Table                    items;
    Label                    raffleTicketCount;
    TimerLabel               counter;
    TimerLabel               resetTimer;
    /**
     * Subtracted from the round's end time, which is in epoch seconds (addAssetChicklets
     * multiplies the gap by 1000 for milliseconds), so the hidden timer ends this many seconds
     * early: an end of 5000 gives 4998.
     */
    int                      disableDuration             = 2;
    /**
     * Full bar width in scaled pixels; ProgressBar takes both cap widths off this to get the space
     * the middle piece may fill.
     */
    int                      progressBarMaxWidth         = (int) AssetConfig.scale(170);
    
    private LabelStyle       raffleAssetTopLabelStyle         = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN);
    private LabelStyle       raffleAssetMidLabelStyle         = KiwiGame.getSkin().getLabelStyle((int) AssetConfig.scale(12), FontWeight.NORMAL, FontColor.CUSTOMBROWN);
    private LabelStyle       raffleAssetLoadingBar            = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
    
    /**
     * One model shared by the popup and every RaffleAsset card, which read and change its ticket
     * counts.
     */
    RaffleModel model = new RaffleModel();

    /**
     * The session id is the epoch time at construction, and purchases send it along. The layout
     * must be built after it is set.
     */
    public RafflePopup(UiAsset baseTexture, String mini_game_id, String mini_game_source) {
        super(baseTexture, WidgetId.MG_RAFFLE_MAIN_POPUP, mini_game_id, mini_game_source);
        this.sessionId = Utility.getCurrentEpochTime();
        initializeLayout();
        
    }
    
    /**
     * Lets the raffle reward popup replace this one; every other widget id falls back to the
     * parent's rule.
     */
    @Override
    public boolean canBeOverridden(IWidgetId widgetId) {
        if(widgetId == WidgetId.MG_RAFFLE_REWARD_POPUP){
            return true;
        }
        return super.canBeOverridden(widgetId);
    }

    /**
     * The top container must come first because it creates raffleTicketCount, which
     * addMainContainer refreshes at its end.
     */
    private void initializeLayout() {
        addTopContainer();
        addMainContainer();
        addPurchaseTicketsWindow();
    }

    /**
     * Fixed-size panel at a fixed position: a tiled decor strip on the first row, then the scroll
     * pane of asset cards on the second.
     */
    private void addMainContainer() {
        Container container = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        container.setWidth(AssetConfig.scale(752));
        container.setHeight(AssetConfig.scale(340));
        container.setX(AssetConfig.scale(23));
        container.setY(AssetConfig.scale(68));
        addActor(container);

        CoreTiledDrawable rafflePieceDecor = new CoreTiledDrawable(UiAsset.RAFFLE_DECOR.getAsset());
        Container rpdc = new Container(rafflePieceDecor);
        // The decor tiles 18 scaled pixels wider than the panel's preferred width, so it reaches
        // past the panel's edge.
        rafflePieceDecor.setTotalWidth(container.getPrefWidth() + AssetConfig.scale(18));
        container.add(rpdc).top().expand();

        // Add item table
        container.row();
        items = new Table();

        GameScrollPane scrollPane = new GameScrollPane(items, UiAsset.RAFFLE_CHICKLET_BG.getWidth());
        container.add(scrollPane).bottom().left().padRight(AssetConfig.scale(14)).padLeft(AssetConfig.scale(14)).expand().top();

        addAssetChicklets();

        // With arguments in libgdx's (x, y) order, this leaves horizontal scrolling on and turns
        // vertical scrolling off.
        scrollPane.setScrollingDisabled(false, true);
        
        refreshRaffleTicketCount();
    }

    /**
     * Called once during layout and again from refreshRaffleAssets. It resets both timers, empties
     * and refills the card table, and schedules the reward for the current round.
     */
    private void addAssetChicklets() {
        long currentRaffleSubTypeEndTime = model.getCurrentRaffleSubTypeEndTime();
        // End time is in epoch seconds: an end of 5000 with the server clock at 4400 gives 600 s,
        // so 600000 ms. It turns negative once the round has passed.
        long rewardTimeMillis = (currentRaffleSubTypeEndTime - Utility.getCurrentEpochTimeOnServer()) * 1000;
        
        // The first call creates the visible countdown and the hidden timer. Later calls only
        // reset the same two labels, so the timers are never added twice.
        if(counter == null){
            Container timerContainer = new Container(UiAsset.TIMER_ICON);
            counter = new TimerLabel(currentRaffleSubTypeEndTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            timerContainer.add(counter).padLeft(AssetConfig.scale(25)).width(AssetConfig.scale(120));
            timerContainer.setX(AssetConfig.scale(535));
            timerContainer.setY(AssetConfig.scale(415));
            this.addActor(timerContainer);
            
            // Invisible, and it takes this popup as its listener, so endTimer can lock the cards
            // disableDuration seconds before the visible countdown runs out.
            resetTimer = new TimerLabel(currentRaffleSubTypeEndTime - disableDuration, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this);
            resetTimer.setVisible(false);
            this.addActor(resetTimer);
        } else{
            counter.setEndTime(currentRaffleSubTypeEndTime);
            counter.resetTimer(currentRaffleSubTypeEndTime);
            resetTimer.setEndTime(currentRaffleSubTypeEndTime - disableDuration);
            resetTimer.resetTimer(currentRaffleSubTypeEndTime - disableDuration);
        }
        
        // Old cards are dropped before the rebuild. Each new card's constructor still reports its
        // starting count to the model.
        items.clear();
        // Re-enables touch that endTimer may have turned off in the round that just ended.
        items.setTouchable(Touchable.enabled);
        ArrayList<RaffleAsset> assets = new ArrayList<RaffleAsset>();
        Set<String> raffleAssetSet = model.getRaffleAssetsData().keySet();
        for(String assetId : raffleAssetSet){
            // This static value becomes the card's initialProgress, and the model's stored value
            // becomes its per-ticket assetPercentage. For example, 25 and 10 give the card
            // ceil(2.5) = 3 tickets.
            float percentage = RaffleModel.getRaffleAssetPercentage(assetId);
            float currentPercentage = model.getRaffleAssetsData().get(assetId);
            assets.add(new RaffleAsset(assetId, currentPercentage, percentage, 0));
        }
        for(RaffleAsset raffleAsset : assets){
            items.add(raffleAsset);
        }
        
        // Next-round cards are added only while another raffle follows. They get zero progress and
        // the current end time as activateTime, which sends them to the locked layout.
        if(!model.isLastRaffleActive()){
            ArrayList<RaffleAsset> nextAssets = new ArrayList<RaffleAsset>();
            Set<String> nextRaffleAssetSet = model.getNextRaffleAssetsData().keySet();
            for(String assetId : nextRaffleAssetSet){
                float currentPercentage = model.getNextRaffleAssetsData().get(assetId);
                nextAssets.add(new RaffleAsset(assetId, currentPercentage, 0, currentRaffleSubTypeEndTime));
            }
            
            for(RaffleAsset raffleAsset : nextAssets){
                items.add(raffleAsset);
            }
        }
        // Schedules the reward after rewardTimeMillis for the current raffle id and the sub-type
        // derived from the model's duration.
        RaffleModel.scheduleRaffleRewardTime(rewardTimeMillis, model.getCurrentRaffleId(), RaffleModel.getCurrentRaffleSubTypeId(model.raffleDuration));
    }

    /**
     * Title bar with close button, plus a ticket badge whose label holds the user's current ticket
     * count.
     */
    private void addTopContainer() {
        initTitleAndCloseButton(UiText.RAFFLE_MAIN_POPUP_TITLE.getText(), (int) AssetConfig.scale(410), (int) (getWidth() - AssetConfig.scale(6)), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_36_CUSTOM_WHITE, false, new boolean[] { false });
        Container ticketContainer = new Container(UiAsset.RAFFLE_DOUBLE_TICKET);
        ticketContainer.setX(AssetConfig.scale(35));
        ticketContainer.setY(AssetConfig.scale(410));
        // Filled from the model once here. Later changes come through refreshRaffleTicketCount.
        raffleTicketCount = new Label("" + model.getTicketCount(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        raffleTicketCount.setAlignment(Align.center);
        ticketContainer.add(raffleTicketCount).padTop(AssetConfig.scale(5)).width(AssetConfig.scale(90)).right().expandX();
        this.addActor(ticketContainer);
    }

    /**
     * One button per plan, with the plan's index as the widget id suffix so click can find the
     * plan. Buttons sit 325 scaled pixels apart from x = 225, so index 1 lands at 550.
     */
    public void addPurchaseTicketsWindow() {
        // The currency inset asset is looked up by name: the cost resource's upper-cased name
        // followed by "_INSET_FEATURE".
        UiAsset currrencyInSet = UiAsset.getAssetByName(Utility.toUpperCase(model.getCostResource().getAbsoluteName()) + "_INSET_FEATURE");
        LabelStyle buyStyleName = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
        LabelStyle currencyStyleName = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
        for (int i = 0; i < model.getPlans().size(); i++) {
            Container purchaseTicketContainer = new Container(ButtonSize.EXTRA_LARGE, UiAsset.BUTTON_BASE, WidgetId.RAFFLE_PURCHASE.setSuffix("" + i));
            purchaseTicketContainer.setListener(this);
            purchaseTicketContainer.addListener(purchaseTicketContainer.getListener());
            purchaseTicketContainer.addImage(currrencyInSet).padLeft(AssetConfig.scale(10)).spaceRight(10);
            // The first plan shows the single-ticket icon and every later plan shows the
            // multi-ticket icon.
            if (i == 0) {
                purchaseTicketContainer.addImage(UiAsset.RAFFLE_SINGLE_TICKET_ICON).spaceRight(10);
            } else {
                purchaseTicketContainer.addImage(UiAsset.RAFFLE_MULTI_TICKET_ICON).spaceRight(10);
            }
            // The caption shows only the quantity of the plan's first item.
            purchaseTicketContainer.add(new Label(UiText.BUY.getText() + " " + model.getPlans().get(i).getPlanItems().get(0).getQuantity(), buyStyleName)).padRight(AssetConfig.scale(20))
                    .padBottom(AssetConfig.scale(5));
            // The cost label is placed by absolute coordinates over the button instead of by a
            // layout cell.
            Label currency = new Label("" + model.getPlans().get(i).getCost(), currencyStyleName);
            currency.setX(AssetConfig.scale(65));
            currency.setY(AssetConfig.scale(9));
            purchaseTicketContainer.addActor(currency);
            TransformableContainer ticketContainer = new TransformableContainer(purchaseTicketContainer);
            ticketContainer.setX(AssetConfig.scale(225) + (i * AssetConfig.scale(325)));
            ticketContainer.setY(AssetConfig.scale(40));
            addActor(ticketContainer);
        }
    }

    /**
     * The parent's handling runs first, whatever the id.
     */
    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        case RAFFLE_PURCHASE:
            // The plan index is parsed from the suffix the shared RAFFLE_PURCHASE id holds at this
            // moment. The badge is refreshed only when checkAndPurchase returns true.
            if(this.model.checkAndPurchase(model.getPlans().get(Integer.parseInt(WidgetId.RAFFLE_PURCHASE.getSuffix())), sessionId, mini_game_source, mini_game_id)){
                refreshRaffleTicketCount();
            }
            break;
        case CLOSE_BUTTON:
            // Closing stashes the popup and asks the device app to fetch an ad for the
            // mini-game-complete placement.
            this.stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            break;
        default:
            break;
        }
    }

    
    private void refreshRaffleTicketCount() {
        // The ticket loops (through the render thread) and layout code both call this method, and
        // it does nothing until the top container has made the label.
        if(raffleTicketCount != null){
            raffleTicketCount.setText("" + model.getTicketCount());
        }
    }

    /**
     * Reloads raffle data into the model, then rebuilds the cards and resets the timers through
     * addAssetChicklets.
     */
    public void refreshRaffleAssets() {
        model.addOrUpdateRaffleAssetsData();
        addAssetChicklets();
    }

    /**
     * One card in the scroll row. Its progress is the per-ticket percentage times the tickets
     * placed on it, and the ticket loops change that count.
     */
    private class RaffleAsset extends VerticalContainer{
        
        Asset asset;
        float assetPercentage;
        ProgressBar progressBar;
        int ticketCount;
        Label ticketCountLabel;
        /**
         * Volatile because the touch handlers set and clear it on the render thread while the
         * worker loop reads it on another thread.
         */
        private volatile boolean updateTickets = false;
        /**
         * Greater than zero only for next-round cards, and then it is the time their countdown
         * runs to.
         */
        long activateTime;
        // The label and bar are the render thread's: the ticket loops hand their updates to it.
        private final Runnable showTickets = new Runnable() {
            @Override
            public void run() {
                if(ticketCountLabel!= null)
                    ticketCountLabel.setText("" + ticketCount);
                progressBar.updatePercentage(getCurrentAssetPercentage());
                refreshRaffleTicketCount();
            }
        };
        
        /**
         * The count is rounded up: 25 progress at 10 per ticket gives 3. Zero progress gives 0 for
         * any nonzero per-ticket value. The starting count goes to the model through the same call
         * the loops use with +1 and -1.
         */
        public RaffleAsset(String id, float assetPercentage, float initialProgress, long timer) {
            super(UiAsset.RAFFLE_CHICKLET_BG, WidgetId.RAFFLE_ASSET.setSuffix(id));
            this.asset = AssetHelper.getAsset(id);
            this.setListener(this);
            this.addListener(this.getListener());
            this.assetPercentage = assetPercentage;
            this.ticketCount = (int) Math.ceil(initialProgress / assetPercentage);
            model.updateAssetTicketCount(ticketCount);
            this.activateTime = timer;
            initializeLayout(initialProgress);
        }

        /**
         * A positive activateTime selects the locked next-round layout; otherwise the card is
         * playable.
         */
        private void initializeLayout(float initialProgress) {
            if(activateTime > 0) {
                nextRaffleLayout();
            } else {
                activatedRaffleLayout(initialProgress);
            }
        }
        
        /**
         * For example, 10 per ticket times 3 tickets is 30, which lands in the yellow band of the
         * progress bar.
         */
        private float getCurrentAssetPercentage() {
            return assetPercentage * ticketCount;
        }
        
        /**
         * Name, background slot with the asset image laid over it, caption, progress bar, then the
         * ticket controls. The negative left pads pull each row 5 scaled pixels left.
         */
        private void activatedRaffleLayout(float initialProgress) {
            addLabel(asset.name, raffleAssetTopLabelStyle).padLeft(-AssetConfig.scale(5));
            addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG).padLeft(-AssetConfig.scale(5));
            // A negative top pad equal to the background's height moves the image up onto the
            // background image added just above it.
            add(new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true)).size(UiAsset.RAFFLE_CHICKLET_ASSET_BG.getWidth(), UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padLeft(-AssetConfig.scale(5));
            add(new ShadowLabel(UiText.RAFFLE_CHICKLET_TEXT.getText(), raffleAssetMidLabelStyle)).padLeft(-AssetConfig.scale(5)).space(5);
            addOrUpdateProgressBar(initialProgress);
            addAssetTicketCount();
        }
        
        /**
         * No progress bar or ticket buttons here, only a countdown to activateTime. The lock image
         * is added as a free actor outside the layout.
         */
        private void nextRaffleLayout() {
            addLabel(asset.name, raffleAssetTopLabelStyle).padLeft(-AssetConfig.scale(5));
            addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG);
            add(new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true)).size(UiAsset.RAFFLE_CHICKLET_ASSET_BG.getWidth(), UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight());
            LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_THICK_BROWN);
            addLabel("Unlock in", labelStyle).padTop(AssetConfig.scale(10));
            // A null listener means this countdown calls nothing back when it ends.
            add(new TimerLabel(activateTime, labelStyle, null)).padBottom(AssetConfig.scale(15));
            addActor(new TextureAssetImage(UiAsset.RAFFLE_CHICKLET_LOCK));
        }

        /**
         * Each call makes a new bar and cell. The only caller is activatedRaffleLayout, once per
         * card.
         */
        private void addOrUpdateProgressBar(float initialProgress) {
            progressBar = new ProgressBar(initialProgress);
            add(progressBar).size(progressBarMaxWidth, AssetConfig.scale(21)).padLeft(-AssetConfig.scale(5));
        }
        
        private void addAssetTicketCount() {
            // The plus button pulses gray to white, one second each way, until its first press
            // removes the action.
            final Action glowAction = forever(sequence(color(Color.GRAY, 1), color(Color.WHITE, 1)));
            
            Container minusAndNumContainer = new Container();
            
            Container minusContainer = new Container();
            TransformableContainer minusButton_trans = new TransformableContainer(minusContainer);
            minusContainer.add(new TextureAssetImage(UiAsset.RAFFLE_MINUS_BUTTON){
                @Override
                public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The flag is set before the loop starts, so the loop's first check sees it as
                    // true.
                    updateTickets = true;
                    decreaseTickets();
                    return super.onTouchDown(event, x, y, pointer, button);
                }
                @Override
                public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Release clears the flag. The loop ends after its current sleep and then
                    // reports any change.
                    updateTickets = false;
                    super.onTouchUp(event, x, y, pointer, button);
                }
            });
            minusAndNumContainer.add(minusButton_trans).space(2);
            
            minusAndNumContainer.addImage(UiAsset.RAFFLE_ASSET_TICKET_BG);
            ticketCountLabel = new Label("" + ticketCount,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN));
            ticketCountLabel.setAlignment(Align.center);
            
            minusAndNumContainer.add(ticketCountLabel).width(UiAsset.RAFFLE_ASSET_TICKET_BG.getWidth()).padLeft(-UiAsset.RAFFLE_ASSET_TICKET_BG.getWidth()).space(2);
            Container plusContainer = new Container();
            TransformableContainer plusButton_trans = new TransformableContainer(plusContainer);
            TextureAssetImage plusButton;
            plusButton = new TextureAssetImage(UiAsset.RAFFLE_PLUS_BUTTON){
                @Override
                public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
                    updateTickets = true;
                    increaseTickets();
                    // The glow stops for good on the first press, and the colour is reset to white
                    // because the action may have left it gray.
                    removeAction(glowAction);
                    setColor(Color.WHITE);
                    return super.onTouchDown(event, x, y, pointer, button);
                }
                @Override
                public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
                    updateTickets = false;
                    // Each release of plus asks the model to schedule a notification, even if no
                    // ticket moved.
                    model.scheduleNotification();
                    super.onTouchUp(event, x, y, pointer, button);
                }
            };
            plusButton.addAction(glowAction);
            plusContainer.add(plusButton);
            
            minusAndNumContainer.add(plusButton_trans);
            
            add(minusAndNumContainer).padTop(AssetConfig.scale(5)).padLeft(-AssetConfig.scale(5));
        }
        /**
         * Runs on a worker thread while plus is held. Each pass moves one ticket from the user's
         * pool to the card, if the pool is above zero, and then sleeps 100 ms. Holding for 350 ms
         * gives about four passes.
         */
        private void increaseTickets() {
            WorkerPool.getInstance().setRunnable(new CustomRunnable(){
                @Override
                public void run() {
                    super.run();
                    int oldscore = ticketCount;
                    while(updateTickets){
                        // The pool is read from the model on each pass, so the loop stops adding
                        // as soon as the model reports zero.
                        if(model.getTicketCount() > 0){
                            ticketCount++;
                            model.updateAssetTicketCount(1);
                            KiwiGame.setRunnable(showTickets, true);
                        } else {
                            // With the pool empty, the loop clears the flag itself so it ends even
                            // if the button is still held. The info popup is built on the render
                            // thread.
                            updateTickets = false;
                            KiwiGame.setRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.RAFFLE_TICKET_JAM, UiText.RAFFLE_JAM_POPUP_TITLE.getText(),UiText.RAFFLE_JAM_POPUP_DESC.getText()));
                                }
                            }, true);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    //tickets were assigned on the client side only, so report the change to the server.
                    if((ticketCount - oldscore) != 0){
                        updateAssetTicketAndCollectable();
                        KiwiGame.setRunnable(showTickets, true);
                    }
                }
            });
        }

        /**
         * Mirrors increaseTickets, but it stops at zero without a message and keeps sleeping until
         * release.
         */
        private void decreaseTickets() {
            WorkerPool.getInstance().setRunnable(new CustomRunnable(){
                @Override
                public void run() {
                    super.run();
                    int oldscore = ticketCount;
                    while(updateTickets){
                        // Guards the card's count, not the pool, so a card never goes below zero
                        // tickets.
                        if(ticketCount > 0){
                            ticketCount--;
                            model.updateAssetTicketCount(-1);
                            KiwiGame.setRunnable(showTickets, true);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    //tickets were taken back on the client side only, so report the change to the server.
                    if((ticketCount - oldscore) != 0){
                        updateAssetTicketAndCollectable();
                        KiwiGame.setRunnable(showTickets, true);
                    }
                    
                }
            });
        }
        
        /**
         * Runs on the worker thread. It sends the raffle id, sub-type and asset id, and under the
         * tickets key it sends the card's total percentage, not its ticket count. The model's
         * static per-asset map gets the same value.
         */
        private void updateAssetTicketAndCollectable(){
            final Map<String, String> extraParams = Utility.getExtraParamMap();
            extraParams.put("raffle_id", ""+model.getCurrentRaffleId());
            extraParams.put("raffle_sub_type", "" + RaffleModel.getCurrentRaffleSubTypeId(model.raffleDuration));
            extraParams.put("raffle_asset", asset.id);
            extraParams.put("raffle_asset_tickets", "" + getCurrentAssetPercentage());
            RaffleModel.updateUserRaffleAssetPercetageMap(asset.id, getCurrentAssetPercentage());
            ServerApi.raffleTakeAction(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
        }




        /**
         * Three-piece bar: fixed left and right caps with a middle piece whose cell width is set
         * from the percentage, and a label drawn over it.
         */
        private class ProgressBar extends Container{
            TextureAssetImage greenMeterLeft;
            TextureAssetImage greenMeterMid;
            TextureAssetImage greenMeterRight;
            float leftMeterWidth;
            float rightMeterWidth;
            float midMeterWidth;
            Cell midCell;
            Label label;

            public ProgressBar(float percentage) {
                super(UiAsset.LOADING_PROGRESSBAR_BG_VALUE);
                initilizeLayout(percentage);
            }
            
            private void initilizeLayout(float percentage){
                greenMeterLeft = new TextureAssetImage(UiAsset.PB_GREEN_METER_LEFT);
                // The middle piece is marked tileable before its texture loads.
                greenMeterMid = new TextureAssetImage(UiAsset.PB_GREEN_METER_MID){
                    public void loadAsset() {
                        setTileable(true);
                        super.loadAsset();
                    };
                };
                greenMeterRight = new TextureAssetImage(UiAsset.PB_GREEN_METER_RIGHT);
                
                add(greenMeterLeft).padLeft(AssetConfig.scale(2));
                
                midCell = add(greenMeterMid);
                
                // The right cap overlaps the middle piece by 4 scaled pixels.
                add(greenMeterRight).padLeft(-AssetConfig.scale(4));

                align(Align.left);

                // Cap widths are read once here, and updatePercentage takes them off
                // progressBarMaxWidth to get the fill space.
                leftMeterWidth = greenMeterLeft.getWidth();
                midMeterWidth = greenMeterMid.getWidth();
                rightMeterWidth = greenMeterRight.getWidth();
                
                row();
                label = new Label(UiText.NONE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
                // This first centering is replaced by the fixed x that updatePrgressBar sets at
                // the end of this method.
                label.setX((progressBarMaxWidth - (int) label.getWidth()) / 2);
                addActor(label);
                
                updatePercentage(percentage);
            }
            
            private void updateColor(Color color){
                greenMeterLeft.setColor(color);
                greenMeterMid.setColor(color);
                greenMeterRight.setColor(color);
            }
            
            private void setProgressBarVisibility(boolean visible){
                greenMeterLeft.setVisible(visible);
                greenMeterMid.setVisible(visible);
                greenMeterRight.setVisible(visible);
            }
            
            /**
             * At scale 1 with a 170 maximum and 10-pixel caps, the middle piece can span 150, so
             * 30% gives 45. Values of 100 or more fill all 150 and are labelled as 100. Zero or
             * below hides all three pieces.
             */
            private void updatePercentage(float percentage){
                setProgressBarVisibility(true);
                if(percentage >= 100){
                    midCell.width(progressBarMaxWidth - leftMeterWidth - rightMeterWidth);
                    updatePrgressBar(100);
                } else if(percentage < 100 && percentage > 0){
                    int newWidth = (int) ((percentage/100) * (progressBarMaxWidth - leftMeterWidth - rightMeterWidth));
                    midCell.width(newWidth);
                    updatePrgressBar(percentage);
                } else {
                    updatePrgressBar(percentage);
                    setProgressBarVisibility(false);
                }
                // The cell width changed, so layout must be redone up the actor tree before it
                // shows.
                invalidateHierarchy();
            }
            
            /**
             * Bands are 0 (no label text change beyond none, colour kept), below 30 red, 30 to
             * below 60 yellow, 60 to below 90 green. Any value matching none of these, such as 90
             * or more, takes the blue very-high branch. Each band sets its own label x.
             */
            private void updatePrgressBar(float percentage){
                if(percentage == 0){
                    label.setText(UiText.NONE.getText());
                    label.setX(AssetConfig.scale(65));
                    
                } else if (30 > percentage && percentage > 0) {
                    updateColor(Color.RED);
                    label.setText(UiText.RAFFLE_PB_LOW.getText());
                    label.setX(AssetConfig.scale(70));
                } else if (60 > percentage && percentage >= 30) {
                    updateColor(Color.YELLOW);
                    label.setText(UiText.RAFFLE_PB_AVERAGE.getText());
                    label.setX(AssetConfig.scale(55));
                } else if (90 > percentage && percentage >= 60) {
                    updateColor(Color.GREEN);
                    label.setText(UiText.RAFFLE_PB_HIGH.getText());
                    label.setX(AssetConfig.scale(65));
                } else {
                    updateColor(Color.BLUE);
                    label.setText(UiText.RAFFLE_PB_VERY_HIGH.getText());
                    label.setX(AssetConfig.scale(45));
                }
            }
        }
    }

    /**
     * Takes every raffle ticket collectable from the user, when there are any, then asks the
     * server to reset the raffle. If the count reduction throws, the reset call in the same try is
     * skipped.
     */
    private static void clearAllTickets() {
        try {
            int currentCollectableCount = User.getCollectableCount("raffleticketcollectable");
            if (currentCollectableCount > 0) {
                Map<String, String> extraParams = Utility.getExtraParamMap();
                extraParams.put("minigame_id", MiniGame.RAFFLE.getText());
                User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("raffleticketcollectable"), currentCollectableCount, null, true, extraParams);
            }
            ServerApi.raffleReset(ServerAction.MINIGAME_COMPLETE, null, null, null, true);
        } catch (NegativeCountException e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing while an older raffle is still active. Otherwise it sets up the HUD and popup
     * only when the raffle feature is on.
     */
    public static void check() {
        if (RaffleModel.isOldRaffleActive()) {
            // an old raffle is still running
        } else {
            if (FeatureClass.raffle_mini_game.isFeatureOn()) {
                createHudAndMainPopup();
            }
        }
    }

    public static void createHudAndMainPopup() {
        // Last play time on the server plus the stored cumulative session length, which defaults
        // to "0". With a feature window of 1000 to 2000, a value of 2500 falls outside it and
        // clears the old tickets.
        long appStartTime = UserDailyBonus.lastAppPlayedTimeOnServer + Long.parseLong(User.getUserPreferences().getString("sessionLengthCumulative", "0"));
        if (FeatureClass.raffle_mini_game.getStartTime() > appStartTime || FeatureClass.raffle_mini_game.getEndTime() < appStartTime) {
            clearAllTickets();
        }

        // The argument list matches the three-argument constructor, so the feature can build the
        // popup from it.
        FeatureClass.raffle_mini_game.setArgumentListForConstructor(getDeclaredConstructorArguements());
        initializeHUDandGamingBoatTile(FeatureClass.raffle_mini_game);
        // The popup is registered only once the raffle assets are downloaded. Its automatic show
        // uses source "auto" and opens at once.
        if (RaffleAssetsDownloader.assetsDownloaded()) {
            PopupAgg.addToPopupAgg(new PopupControlImpl<RafflePopup>(RafflePopup.class, RaffleHUDIcon.class, UiAsset.RAFFLE_HUD_ICON.getAsset()) {
                @Override
                public void show() {
                    showRafflePopup("auto", true);
                }
            });
        }
    }
    /**
     * The request time is stored before anything is shown. Forced calls add the popup at once;
     * others hand it to the popup scheduler. In either case a constructor exception is printed and
     * no popup appears.
     */
    public static void showRafflePopup(final String mini_game_source, boolean isForced) {
        User.setPreference(RAFFLE_POPUP_PREFERENCE_KEY, Long.toString(Utility.getCurrentEpochTimeOnServer()));
        if (isForced) {
            try {
                RafflePopup rafflePopup = new RafflePopup(UiAsset.BACKGROUND_FULLSCREEN, MiniGame.RAFFLE.getText(), mini_game_source);
                PopupGroup.getInstance().addPopUp(rafflePopup);
            } catch (Exception e) {
              e.printStackTrace();
            }
        } else {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    try {
                        RafflePopup rafflePopup =new RafflePopup(UiAsset.BACKGROUND_FULLSCREEN, MiniGame.RAFFLE.getText(), mini_game_source);
                        PopupGroup.getInstance().addPopUp(rafflePopup);  
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Per-tick callback from the hidden timer; nothing here needs updating on each tick.
     */
    public void notifyTimerUpdate() {
    }

    /**
     * Turns off touch on the whole card table so no button can change tickets in the round's last
     * seconds. addAssetChicklets turns it back on when it rebuilds.
     */
    public void endTimer() {
        if (items != null) {
            items.setTouchable(Touchable.disabled);
        }
    }
    /**
     * Same three values the constructor takes, with an empty source string.
     */
    public static Object[] getDeclaredConstructorArguements() {
        return new Object[] { UiAsset.BACKGROUND_FULLSCREEN, MiniGame.RAFFLE.getText(), new String() };
    }

    public static boolean isAssetsDownloaded() {
        return RaffleAssetsDownloader.assetsDownloaded();
    }


    /**
     * Intentionally empty: calling it has no effect.
     */
    public static void checkandActivate() {}
}
