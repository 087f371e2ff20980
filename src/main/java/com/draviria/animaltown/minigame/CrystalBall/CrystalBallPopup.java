/*
 * Fullscreen crystal ball mini-game popup whose center area shows either a ticket purchase panel
 * or the crystal ball widget, chosen by the fortune ticket count cached in userFortuneTicketCount.
 * The constructor creates a CrystalBallModel first, because the layout reads the ticket count from
 * it to fill the banner and pick the visible panel. Purchases go through checkAndPurchase and
 * refresh the banner, while onPurchase and onGamePlayed call resetCenterContainer to swap panels.
 * Closing the popup is routed through click(), which may ask for confirmation depending on the
 * widget state and the tickets left. The static checkandActivate registers the feature with the
 * HUD and the popup aggregator.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.workers.CustomRunnable;

import java.util.List;

public class CrystalBallPopup extends GenericMiniGamePopup implements IOnPurchase {

    private String title;
    private String subtitle;
    Table titleSubtitleContainer;
    private TicketPurchaseContainer purchaseContainer;
    TextureAssetImage crystalBallBgImageBase;

    Container centerContainer;

    /**
     * Cell of the close button, kept so its z-index can be raised once the Christmas decor is
     * added.
     */
    Cell<TransformableButton> closeButton;
    private Label ticketCountLabel;
    private CrystalBallWidget crystallBallWidget;
    /**
     * Cell of the non-clickable banner button; setUserFortuneTickets later finds its label through
     * the button's first cell.
     */
    Cell<TransformableButton> fortuneButButton;
    private String fortunesRemaining = "Remaining";
    private String fortuneRemaining = "Remaining";
    Label fortuneTicketCountLabel;
    /**
     * Cached ticket count that drives the banner text and resetCenterContainer; it can fall out of
     * step with the model until setUserFortuneTickets is called.
     */
    private int userFortuneTicketCount;
    private String markerFilePath = "ui/crystal_ball/marker.txt";

    private CrystalBallModel model;
    private TicketPurchasePopup purchasePopup;

    List<Plan> plans;

    /**
     * The listener is attached and pointed at this popup so that click() receives the widget ids.
     * The model must exist before initializeLayout, which calls model.getTicketCount().
     */
    public CrystalBallPopup(String minigameSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_CRYSTAL_BALL_POPUP, CrystalBallConfig.minigame_id, minigameSource);
        addListener(getListener());

        getListener().setClickListener(this);

        model = new CrystalBallModel(this);
        initializeLayout();
    }

    public String getMinigameSource() {
        return this.mini_game_source;
    }

    public CrystalBallModel getCrystalBallModel() {
        return model;
    }

    public TicketPurchaseContainer getPurchaceContainer() {
        return purchaseContainer;
    }

    public CrystalBallWidget getCrystalBallWidget() {
        return crystallBallWidget;
    }

    private void initializePurchaseContainer() {
        purchaseContainer = new TicketPurchaseContainer(UiAsset.CRYSTALBALL, this, model, this);
        purchaseContainer.setY(AssetConfig.scale(50));
        centerContainer.addActor(purchaseContainer);
    }

    private void initializeCrystalBallWidget() {
        crystallBallWidget = new CrystalBallWidget( this);
        crystallBallWidget.setY(AssetConfig.scale(50));
        centerContainer.addActor(crystallBallWidget);
    }

    private void initializeLayout() {
        TextureAssetImage crystal_ball_bg = new TextureAssetImage(UiAsset.CRYSTALBALL_BG);
        crystal_ball_bg.setX(AssetConfig.scale(16));
        crystal_ball_bg.setY(AssetConfig.scale(10));
        addActor(crystal_ball_bg);

        closeButton = addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));

        userFortuneTicketCount = model.getTicketCount();
        // The count in the text comes from the cached field, while the model count picks the
        // suffix; with 3 tickets the banner reads "3 Remaining".
        fortuneButButton = addTextButton(UiAsset.CRYSTALBALL_FORTUNE_BANNER,WidgetId.CRYSTAL_BALL_TICKET_DISPLAY_BUTTON, userFortuneTicketCount + " " + (model.getTicketCount() > 1 ? fortunesRemaining : fortuneRemaining), KiwiGame.getSkin().getStyle(
           TextButtonStyleName.POPUPSWHITEBUTTON)).expandX().left().padLeft(AssetConfig.scale(40)).expandY().top().padTop(AssetConfig.scale(-5));
       // The label sits in the first cell of the button's inner table, and these paddings centre
       // it within the banner art.
       Cell<Label> labelCell = ((Cell<Label>)fortuneButButton.getWidget().getButton().getCells().
           get(0)).padBottom(AssetConfig.scale(5)).expandX().center().padLeft(AssetConfig.scale(20));
        // The banner only displays the count, so touches are disabled and it never fires a click.
        fortuneButButton.getWidget().getButton().setTouchable(Touchable.disabled);
        //middle container
        centerContainer = new Container(UiAsset.CRYSTALBALL.getWidth(), UiAsset.CRYSTALBALL.getHeight());
        add(centerContainer).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-15));


        initializePurchaseContainer();
        initializeCrystalBallWidget();

        // Added after the purchase panel and the ball widget, so this base image draws on top of
        // both.
        crystalBallBgImageBase = new TextureAssetImage(UiAsset.CRYSTALBALL_BASE);
        crystalBallBgImageBase.setX(AssetConfig.scale(102));
        crystalBallBgImageBase.setY(AssetConfig.scale(47));
        centerContainer.addActor(crystalBallBgImageBase);


        if (GameParameter.itsChrismasTime){
            addChristmasDecor();
        }

        // Runs last because it dereferences both the purchase panel and the crystal ball widget.
        resetCenterContainer();
        addTestButton();
    }

    private void addChristmasDecor() {
        TextureAssetImage crystal_ball_bg = new TextureAssetImage(UiAsset.CRYSTALBALL_CHRISTMAS_DECOR);
        crystal_ball_bg.setTouchable(Touchable.disabled);
        crystal_ball_bg.setX(AssetConfig.scale(16));
        crystal_ball_bg.setY(AssetConfig.scale(10));
        addActor(crystal_ball_bg);
        // The decor image is added after the close button and would cover it; a large z-index
        // moves the button to the end of its parent's draw order.
        closeButton.getWidget().setZIndex(1000);
    }

    /**
     * A zero or negative cached count shows the purchase panel, and a positive count shows the
     * ball; exactly one of the two is visible.
     */
    private void resetCenterContainer() {
        if (userFortuneTicketCount <= 0) {
            purchaseContainer.setVisible(true);
            crystallBallWidget.setVisible(false);
        } else {
            crystallBallWidget.setVisible(true);
            purchaseContainer.setVisible(false);
        }
    }

    public String getFortuneText() {
        return model.getFortuneText();
    }

    public FeatureReward getReward() {
        return model.getFeatureReward();
    }

    public long getSessionId() {
        return model.getSessionId();
    }


    /**
     * Adds the cumulative session length (a string preference, default "0") to the last played
     * server time, and clears all tickets when the sum falls outside the feature window. For
     * example, with a window from 1000 to 2000, a last played time of 1500 plus a session length
     * of 600 gives 2100, so the tickets are cleared.
     */
    public static void checkandActivate() {
        long currentTimeOnServer = Utility.getCurrentEpochTimeOnServer();
        long userSessionLength = Long.parseLong(User.getUserPreferences().getString("sessionLengthCumulative", String.valueOf(0)));
        long currentSessionDuration = UserDailyBonus.lastAppPlayedTimeOnServer + userSessionLength;
        if (SaleSystem.FeatureClass.crystal_ball.getStartTime() > currentSessionDuration || SaleSystem.FeatureClass.crystal_ball.getEndTime() < currentSessionDuration) {
            CrystalBallModel.clearAllCrystalBallTickets();
        }
        // The argument list must match the public constructor, which takes a single String.
        SaleSystem.FeatureClass.crystal_ball.setArgumentListForConstructor(getDeclaredConstructorArguements());
        initializeHUDandGamingBoatTile(SaleSystem.FeatureClass.crystal_ball);
        showQuest(CrystalBallConfig.minigame_id);
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                new CrystalBallCitizenProducerActor().produceCitizen();
            }
        });

        // Registers a control that, when shown, opens a new popup with the source "auto".
        PopupAgg.addToPopupAgg(new PopupControlImpl<CrystalBallPopup>(CrystalBallPopup.class, CrystalBallHUDIcon.class,UiAsset.CRYSTALBALL_HUD_ICON.getAsset()) {
            @Override
            public void show() {
                PopupGroup.getInstance().addPopUp(new CrystalBallPopup("auto"));
            }
        });
    }


    public void onPurchase() {
        resetCenterContainer();
    }

    /**
     * The model returns -1 when the purchase does not go through, and then the banner is left as
     * it was; any other value becomes the new displayed count.
     */
    public void checkAndPurchase(Plan plan) {
        int ticketCount = model.checkAndPurchase(plan);
        if (ticketCount != -1) {
            setUserFortuneTickets(ticketCount);
        }
    }

    /**
     * The label is fetched again from the banner's first cell on each call. The suffix is chosen
     * by the model's count, not by the count passed in.
     */
    public void setUserFortuneTickets(int count) {
        userFortuneTicketCount = count;
        Cell<TransformableButton> widget = fortuneButButton;
        TransformableButton transformableButton = widget.getWidget();
        Cell labelCell = transformableButton.getButton().getCells().get(0);
        fortuneTicketCountLabel = (Label) labelCell.getWidget();
        fortuneTicketCountLabel.setText(userFortuneTicketCount + " " + (model.getTicketCount() > 1 ? fortunesRemaining : fortuneRemaining));
    }

    /**
     * The model consumes the ticket first, then the cached count is decremented before it is
     * passed on; with 2 tickets, the label shows "1 Remaining".
     */
    public void consumeFortuneTicket() {
        model.consumeTicket();
        setUserFortuneTickets(--userFortuneTicketCount);
    }

    /**
     * The cast assumes that every id sent to this listener is a WidgetId.
     */
    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId)widget) {
            case CLOSE_BUTTON:
                // While rewards are showing, the exit popup opens in mode 1. If tickets remain, it
                // opens in mode 0. Otherwise the popup closes with animation and an ad is fetched
                // for the minigame-complete placement.
                if(crystallBallWidget.getState() == CrystalBallWidget.CrystalBallState.CLOUDYANDSHOWINGREWARDS){
                    PopupGroup.getInstance().addPopUp(new CrystalBallExitPopUp(this, 1));
                }else if(model.getTicketCount() > 0){
                    PopupGroup.getInstance().addPopUp(new CrystalBallExitPopUp(this, 0));
                }else {
                    stash(true);
                    KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                }
                break;
            case CRYSTAL_BALL_TEST:
                PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(model.testCrystalBall()));
                break;
            default:
                break;
        }
    }

    /**
     * After the base class stashes the popup, the ball widget gets its own close handling, guarded
     * for the case where it was never created.
     */
    @Override
    public void stash(boolean animate) {
        super.stash(animate);
        if (crystallBallWidget != null) {
            crystallBallWidget.onClose();
        }
    }

    public static Object[] getDeclaredConstructorArguements() {
        return new Object[] {
                new String()
        };
    }

    /**
     * Always reports true, so no download check takes place for this popup.
     */
    public static boolean isAssetsDownloaded() {
        return true;
    }

    /**
     * Only builds the button when the test console is enabled. The button sends CRYSTAL_BALL_TEST
     * to click(), which opens a ProbabilityTestConsole fed by model.testCrystalBall().
     */
    public void addTestButton() {
        if (!Config.isTestConsoleEnabled) {
            return;
        }
        Container testButtonConatiner = new Container();
        testButtonConatiner.setListener(this);
        testButtonConatiner.addTextButton(UiAsset.BUTTON_MID, WidgetId.CRYSTAL_BALL_TEST, "Test", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(
                        AssetConfig.scale(32));
        testButtonConatiner.setX(UiAsset.BUTTON_MID.getWidth());
        // Places the button near the top of the popup: the current height, minus half a button
        // height, minus 100 scaled units.
        testButtonConatiner.setY(getHeight() - UiAsset.BUTTON_MID.getHeight() / 2 - AssetConfig.scale(100));

        addActor(testButtonConatiner);
    }

    /**
     * After the base class handles the finished game, the ball is reset and the panel is picked
     * again from the cached count.
     */
    public void onGamePlayed() {
        super.onGamePlayed();
        crystallBallWidget.resetCrystalBall();
        resetCenterContainer();
    }

    /**
     * Builds a stacked title and subtitle next to a close button and adds them across the top of
     * the popup, then returns the inner title/subtitle container.
     */
    private Table initTitleAndCloseContainer(String title, String subtitle, UiAsset closeButtonAsset, LabelStyleName labelStyleName) {
        Container conatiner = new Container();
        conatiner.setListener(this);

        Container titleAndSubtitleContainer = new Container();
        Label titleLabel = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN), true);
        titleLabel.setAlignment(Align.center, Align.center);
        Cell<Label> titlecell = titleAndSubtitleContainer.add(titleLabel);
        titleAndSubtitleContainer.row();

        Label subtitleLabel = new IntlLabel(subtitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE), true);
        subtitleLabel.setAlignment(Align.center, Align.center);
        Cell<Label> subtitleCell = titleAndSubtitleContainer.add(subtitleLabel).padTop(AssetConfig.scale(-10));

        conatiner.add(titleAndSubtitleContainer).expand().padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-13));

        conatiner.addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON).right().
            padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(2));

        // The title is shifted right by the close button's width plus 15 scaled units; the
        // subtitle's extra 20 is added unscaled.
        titlecell.padLeft(closeButtonAsset.getWidth()+AssetConfig.scale(15)).padTop(AssetConfig.scale(10));
        subtitleCell.padLeft(closeButtonAsset.getWidth()+20);

        add(conatiner).expand().fillX().top();

        return titleAndSubtitleContainer;
    }

}
