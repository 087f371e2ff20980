/*
 * Shows a scrolling lobby of bingo rounds with one row per round that is not OVER or still has a
 * reward pending claim, and rebuilds itself as rounds change state. Each row picks its status
 * label, countdown and button from the round's state and ticket purchase, and its button opens a
 * game, purchase or reward view. Rows in the PURCHASE state schedule an Rx delayed emission for
 * the round start in the shared CompositeSubscription, which both stash overloads unsubscribe.
 * Countdowns ending and those emissions both call restart, which stashes an open lobby and reopens
 * a fresh one while any round stays visible, or otherwise removes the HUD icon.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsBasicPopUp;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BingoLobbyPopup extends SettingsBasicPopUp {
    /**
     * Collects every round-start delay made by the rows; once unsubscribed, a
     * CompositeSubscription also unsubscribes anything added to it later.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Returned by shouldLog; restart passes false when it reopens the lobby.
     */
    boolean log = true;
    Bingo bingo;

    public BingoLobbyPopup(Bingo bingo, boolean log) {
        super(WidgetId.BINGO_LOBBBY_POPUP);
        this.log = log;
        setBackground(UiAsset.MAIN_POPUP_BG);
        this.bingo = bingo;
        // The title text is empty; the bingo title image is added below as a separate actor at a
        // fixed scaled position.
        Cell<Container> container = initTitleAndCloseButton("", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE.getName(), Label.LabelStyle.class), UiAsset.CLOSE_BUTTON, true);
        setListener(this);
        Container title = new Container(UiAsset.BINGO_TITLE);
        title.setX(AssetConfig.scale(300));
        title.setY(AssetConfig.scale(400));
        addActor(title);
        container.padTop(AssetConfig.scale(12));
        initializeMoreGames();
        bingo.fetchWinners();
    }

    private void initializeMoreGames() {
        Table scrollTable = new Container();
        ScrollPane gameList = new ScrollPane(scrollTable);
        BingoRound[] bingoRounds = bingo.getBingoRounds();
        BingoRound currentRound = bingo.currentRound();
        // index counts rows actually added; scrollIndex is the row position of the current round
        // and stays 0 if that round is not listed.
        int index = 0, scrollIndex = 0;
        for (BingoRound round : bingoRounds) {
            // A round is listed if it is not OVER, or if it is OVER but BingoWinner still has a
            // reward pending claim for this bingo id and round number.
            if (round.getBingoRoundState() != BingoRound.BingoRoundState.OVER || BingoWinner.pendingForClaim(bingo.id, round.nth)) {
                if (round.nth == currentRound.nth) {
                    scrollIndex = index;
                }
                scrollTable.add(new RoundItem(round)).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2));
                scrollTable.row();
                index++;
            }
        }
        // The preferred height is three tile heights (6 / 2) plus a scaled 3, so about three rows
        // show at once.
        add(gameList).top().padTop(AssetConfig.scale(-20)).expand().padLeft(AssetConfig.scale(12)).prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 6 / 2 + AssetConfig.scale(3));
        scrollTable.align(Align.top).padTop(AssetConfig.scale(3));
        // layout() sizes the pane before scrolling; scrollTo's y is measured up from the bottom of
        // the content, so the current row lies (index - 1 - scrollIndex) rows of 121 above it,
        // e.g. 5 rows with the current round at position 1 gives scale(3 * 121) = scale(363).
        gameList.layout();
        // Scroll so that the current round is in view
        gameList.scrollTo(0, AssetConfig.scale((index - 1 - scrollIndex) * 121), gameList.getWidth(), AssetConfig.scale(0));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close button is handled here, through the stash overload that also cancels
        // pending round-start emissions.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    /**
     * One lobby row for a round; it handles its own button clicks and is the listener of its
     * countdown TimerLabel.
     */
    private class RoundItem extends Container implements IClickListener, TimerListener {

        BingoRound bingoRound;

        public RoundItem(BingoRound bingoRound) {
            super(UiAsset.LOBBY_ROOM_TAB);
            this.bingoRound = bingoRound;
            initialize();
        }

        private void initialize() {
            // Rounds are numbered from zero in nth and shown from one, so nth 0 reads "Room No.1".
            Cell cell = addLabel("Room No." + (bingoRound.nth + 1), BingoLobbyPopup.this.skin.getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).padTop(AssetConfig.scale(-10));
            ((Label) cell.getWidget()).setWrap(true);
            ((Label) cell.getWidget()).setAlignment(Align.left);
            cell.prefWidth(AssetConfig.scale(210));
            VerticalContainer verticalContainer = new VerticalContainer(WidgetId.DUMMY_CONTAINER);
            verticalContainer.setWidth(AssetConfig.scale(300));
            UiAsset btn = UiAsset.BTN_ORANGE;
            // The delay is roundStartTime minus the current server epoch time, in seconds; delay
            // emits on an Rx scheduler thread, so restart is handed to KiwiGame.setRunnable
            // instead of being run in the callback.
            if (bingoRound.getBingoRoundState() == BingoRound.BingoRoundState.PURCHASE) {
                // Rebuild the lobby once the round starts
                Subscription subscription = Observable.just(1).delay(bingoRound.roundStartTime - Utility.getCurrentEpochTimeOnServer(), TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer aLong) {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                restart(bingo);
                            }
                        });
                    }
                });
                // Kept in the popup's composite so stashing the lobby cancels a rebuild that has
                // not fired yet.
                compositeSubscription.add(subscription);

            }
            String action = "View ";
            // Not-yet-started states show a countdown to roundStartTime plus Bingo.gap, not to
            // roundStartTime; the button turns green with "Buy Ticket" only when no ticket was
            // bought.
            if (bingoRound.getBingoRoundState() == BingoRound.BingoRoundState.PURCHASE || bingoRound.getBingoRoundState() == BingoRound.BingoRoundState.GAP || bingoRound.getBingoRoundState() == BingoRound.BingoRoundState.INACTIVE) {
                verticalContainer.addLabel("Starting In", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_BLACK));
                verticalContainer.add(new TimerLabel(bingoRound.roundStartTime + Bingo.gap, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_CUSTOM_BROWN), this));
                if (!bingoRound.ticketPurchased()) {
                    btn = UiAsset.BTN_GREEN;
                    action = "Buy Ticket ";
                }
            } else if (bingoRound.getBingoRoundState() == BingoRound.BingoRoundState.LIVE) {
                verticalContainer.addLabel("OnGoing", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_BLACK));
            } else {
                // Any remaining state shows a Claim button when a reward is pending for this
                // round, otherwise an "Over" label.
                if (BingoWinner.pendingForClaim(bingo.id, bingoRound.nth)) {
                    TransformableButton rewardButton = (TransformableButton) verticalContainer.addTextButton(UiAsset.BTN_ORANGE, WidgetId.CLAIM_BUTTON, "Claim", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_WHITE), true).padTop(AssetConfig.scale(3)).getWidget();
                    rewardButton.getButton().padBottom(AssetConfig.scale(7));
                } else {
                    verticalContainer.addLabel("Over", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
                }
            }
            add(verticalContainer);
            // Routes the Claim button's clicks to this row's click handler.
            verticalContainer.setListener(this);
            float padBottom = AssetConfig.scale(0);
            // Outside PURCHASE, when UserBingoTicket has no purchase for this round, a "Tickets
            // Over" label is placed at a fixed position and the action button gets 20 scaled units
            // of bottom padding.
            if (bingoRound.getBingoRoundState() != BingoRound.BingoRoundState.PURCHASE && !UserBingoTicket.userPurchased(bingo.id, bingoRound.nth)) {
                Container ticketContainer = new Container();
                ticketContainer.addLabel("Tickets Over", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
                ticketContainer.setX(AssetConfig.scale(620));
                ticketContainer.setY(AssetConfig.scale(60));
                addActor(ticketContainer);
                padBottom = AssetConfig.scale(20);
            }
            // The action button reuses the MORE_GAMES_INSTALL_BUTTON id, which click dispatches
            // on.
            Cell btnContainer = addTextButton(btn, WidgetId.MORE_GAMES_INSTALL_BUTTON, action, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_WHITE), true).padBottom(padBottom);
            ((TransformableButton) btnContainer.getWidget()).getButton().padBottom(AssetConfig.scale(7));
            btnContainer.setWidgetWidth(AssetConfig.scale(250));
            setListener(this);
            // Outside PURCHASE, a round without a purchased ticket has its action button hidden,
            // so tickets can only be bought while the round is in PURCHASE.
            if (bingoRound.getBingoRoundState() != BingoRound.BingoRoundState.PURCHASE && !bingoRound.ticketPurchased()) {
                ((TransformableButton) btnContainer.getWidget()).setVisible(false);
            }
        }

        /**
         * Focus changes and per-tick timer updates need no work; only endTimer acts.
         */
        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {
        }

        @Override
        public void notifyTimerUpdate() {

        }

        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                case MORE_GAMES_INSTALL_BUTTON:
                    // Same rule as the button's visibility: rounds outside PURCHASE or with a
                    // ticket open the game view, PURCHASE rounds without one open the purchase
                    // popup, and the lobby is then stashed.
                    if (!bingoRound.getBingoRoundState().equals(BingoRound.BingoRoundState.PURCHASE) || bingoRound.ticketPurchased()) {
                        PopupGroup.getInstance().addPopUp(new BingoGamePopup(bingoRound));
                    } else {
                        PopupGroup.getInstance().addPopUp(new BingoPurchasePopup(bingoRound));
                    }
                    PopUp lobby = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BINGO_LOBBBY_POPUP);
                    if (lobby != null) {
                        lobby.stash();
                    }
                    break;
                case CLAIM_BUTTON:
                    bingoRound.showReward();
                    break;
                default:
                    break;
            }
        }

        /**
         * The countdown reaching roundStartTime plus Bingo.gap rebuilds the lobby.
         */
        @Override
        public void endTimer() {
            restart(bingo);
        }
    }

    /**
     * Does nothing while BINGO_CONGO_POPUP is shown; a new lobby opens only if one was open, while
     * the HUD icon is removed whenever no round is visible.
     */
    public static void restart(Bingo bingo) {
        if (PopupGroup.getInstance().findPopUp(WidgetId.BINGO_CONGO_POPUP) != null) {
            return;
        }
        PopUp bingoTable = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BINGO_LOBBBY_POPUP);
        if (bingoTable != null) {
            bingoTable.stash();
        }
        if (bingo.anyRoundVisible()) {
            if (bingoTable != null) {
                PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(bingo, false));
            }
        } else {
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BINGO_HUD);
        }
    }

    @Override
    public void stash(boolean closeButton) {
        // Unsubscribing first keeps a pending round-start emission from rebuilding the lobby after
        // it has closed; the no-argument stash below does the same.
        compositeSubscription.unsubscribe();
        super.stash(closeButton);
    }

    @Override
    public void stash() {
        compositeSubscription.unsubscribe();
        super.stash();
    }

    @Override
    public boolean shouldLog() {
        return log;
    }
}
