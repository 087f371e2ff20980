/*
 * Builds the body of the challenge-info tab shown inside a LeaderboardPopup, and picks its layout
 * from the ChallengeState given to the constructor. In the no-challenge and not-started states it
 * shows one centred message. In the other handled states it adds a countdown timer, a left panel
 * that describes the first quest task with an image and an optional go button, and a right column
 * of reward banners, one per grade, with action buttons on a row below. The instance listens to
 * its own buttons, to the timer and to the join-random-team confirmation, and it routes each press
 * back to the parent (tab switches, stashing) or on to the market and game popups. subPath is
 * filled while the left panel is built and is read again when the go button is clicked.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup.ChallengeState;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.uitool.data.GrottoFrameData;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;

/**
 * Implements TimerListener so the TimerLabel built in initTimer can report the end of its
 * countdown. Implements IGenericConfirmationPopup so the join-random-team confirmation can call
 * back into this body.
 */
public class ChallengeInfoBody extends Container implements TimerListener, IGenericConfirmationPopup {

    private Container leftContainer;
    private VerticalContainer rightContainer;
    /**
     * Owning popup; it receives tab switches, the close payload and stash calls, and it supplies
     * the title label and the join request.
     */
    private LeaderboardPopup parent;
    /**
     * Fixed at construction; it selects the layout, the timer target, the buttons and whether
     * click reacts at all.
     */
    private ChallengeState currentState;
    /**
     * Source of the description text, the special times, the first quest task and the id used to
     * look up the challenge and its reward grades.
     */
    private Quest challengeQuest;
    /**
     * Holds the part of the popup definition's announcer image path after its first "/", and stays
     * empty when there is no slash or no announcer image. Both readers drop its last 11 characters
     * to get an asset script name, so any non-empty value needs at least 11 characters or
     * substring throws.
     */
    private String subPath = "";

    /**
     * Reached only after the player accepts the popup opened by JOIN_RANDOM_TEAM_BUTTON in click.
     * The button is disabled before the request goes to the parent, so the same button cannot send
     * the request a second time.
     */
    @Override
    public void onConfirm() {
        disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
        parent.prsJoinRandomTeam(challengeQuest);
    }

    /**
     * On decline nothing is sent and the join button stays enabled, so the player can ask again.
     */
    @Override
    public void onCancel() {
        // Do Nothing
    }

    /**
     * Maps boost reward kinds to the icon drawn for them. Several kinds share one icon: both
     * BOOSTSILVER and BOOSTGOLD give BOOST_SILVER, and both the clean and construct activity
     * boosts give BOOST_CONSTRUCTION.
     */
    public enum ChallengeRewardImage {
        BOOSTSILVER(UiAsset.BOOST_SILVER),
        BOOSTGOLD(UiAsset.BOOST_SILVER),
        BOOSTCHEER(UiAsset.BOOST_SPIRIT),
        BOOSTAXE(UiAsset.BOOST_SPIRIT),
        BOOSTXP(UiAsset.BOOST_XP),
        BOOSTHAPPINESS(UiAsset.BOOST_XP),
        ACTIVITYBOOSTWATER(UiAsset.BOOST_WATERING),
        ACTIVITYBOOSTCLEAN(UiAsset.BOOST_CONSTRUCTION),
        ACTIVITYBOOSTCONSTRUCT(UiAsset.BOOST_CONSTRUCTION),
        CHALLENGEBOOST(UiAsset.BOOST_CHALLENGE_POINTS);

        UiAsset uiAssset;

        ChallengeRewardImage(UiAsset uiAsset) {
            this.uiAssset = uiAsset;
        }

        public UiAsset getUiAsset() {
            return uiAssset;
        }
    }

    /**
     * The fields are assigned before any init call because every init method reads the state, the
     * parent or the quest. setListener(this) sends presses on child buttons to click. The body is
     * the default viewport less 300 by 180 scaled units, offset by 130 and 80. States not listed
     * in either case group get a body that is sized but empty.
     */
    public ChallengeInfoBody(ChallengeState challengeState, LeaderboardPopup parent, Quest challenge) {

        this.parent = parent;
        this.currentState = challengeState;
        this.challengeQuest = challenge;
        this.setListener(this);
        setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300f));
        setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180f));
        setX(AssetConfig.scale(130f));
        setY(AssetConfig.scale(80f));
        switch (challengeState) {
            case NO_CHALLENGE_FOR_USER:
            case TEAM_CHALLENGE_NOT_STARTED:
                initForChallengeNotStarted();
                break;

            case NO_TEAM_JOINED:
            case TEAM_JOINED:
            case CHALLENGE_ACTIVITY_STARTED:
            case TEAM_FORMATION_GUE:
            case TEAM_ACTIVITY_STARTED_GUE:
                initTimer();
                initLeftContainer();
                initRightContainer();
                // Ends the row that holds the left and right containers, so the buttons added next
                // sit underneath both of them.
                this.row();
                initButtons();
                break;

            default:
                break;
        }
    }

    /**
     * Adds the action buttons for the current state. Team and activity states get a single "See My
     * Team" button. Formation and no-team states get "Start a Team" and "Join a Random Team" side
     * by side. Negative bottom and right pads pull the buttons into the space next to the panels
     * above.
     */
    private void initButtons() {
        Size buttonSize = new Size((int) AssetConfig.scale(240), (int) AssetConfig.scale(55));
        Cell addTextButton;
        switch (this.currentState) {
            case TEAM_ACTIVITY_STARTED_GUE:
            case TEAM_CHALLENGE_NOT_STARTED:
            case TEAM_JOINED:
            case CHALLENGE_ACTIVITY_STARTED:
                // The cast chain goes from the returned cell to its TransformableButton, then to
                // that button's first child as a CustomDisablingTextButton, then to the first cell
                // of that button. It depends on that exact child structure and throws a
                // ClassCastException if the structure differs.
                addTextButton = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                        WidgetId.SEE_MY_TEAM_BUTTON, "See My Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(-400)).getWidget()).getChildren().get(0)).getCells().get(0);
                // A negative top pad on the inner cell lifts the button text up by 8 scaled units.
                addTextButton.padTop(AssetConfig.scale(-8));
                break;
            case TEAM_FORMATION_GUE:
            case NO_TEAM_JOINED:
                addTextButton = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                        WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).getWidget()).getChildren().get(0)).getCells().get(0);
                addTextButton.padTop(AssetConfig.scale(-8));
                // This button repeats the layout of the first one, with an added -100 left pad
                // that pulls it toward its neighbour.
                addTextButton = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                        WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).padLeft(AssetConfig.scale(-100)).getWidget()).getChildren().get(0)).getCells().get(0);
                addTextButton.padTop(AssetConfig.scale(-8));
                break;
            default:
                break;
        }

    }

    /**
     * The timer is placed as a free actor, not as a table cell, so it does not change the table
     * layout. In the two GUE states the target time is clamped to at least the server's current
     * epoch time plus 10. For example, a userStartTime already in the past becomes now+10, so the
     * countdown never starts out finished. The other states pass the raw special time, and
     * endTimer then rebuilds the tab once that time is reached.
     */
    private void initTimer() {
        TimerLabel timerLabel = null;
        Container timerContainer = new Container(WidgetId.CHALLENGE_TIMER);
        timerContainer.addActor(new TextureAssetImage(UiAsset.SALE_TIMER_MEDIUM_LARGE));
        switch (currentState) {
            case TEAM_FORMATION_GUE:
                timerLabel = new TimerLabel(Math.max(challengeQuest.getSpecialTime("userStartTime"), Utility.getCurrentEpochTimeOnServer() + 10L), "Starts In:",
                        true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
                break;
            case TEAM_ACTIVITY_STARTED_GUE:
                timerLabel = new TimerLabel(Math.max(challengeQuest.getSpecialTime("userEndTime"), Utility.getCurrentEpochTimeOnServer() + 10L), "Ends In:",
                        true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
                break;
            case NO_TEAM_JOINED:
            case TEAM_JOINED:
                timerLabel = new TimerLabel(challengeQuest.getSpecialTime("userStartTime"), "Starts In:",
                        true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
                break;

            case CHALLENGE_ACTIVITY_STARTED:
                timerLabel = new TimerLabel(challengeQuest.getSpecialTime("userEndTime"), "Ends In:",
                        true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
                break;
            case TEAM_CHALLENGE_NOT_STARTED:
                // The ended state shows fixed text in place of a countdown, so timerLabel stays
                // null.
                timerContainer.add(new IntlLabel("Challenge Ended", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true));
                break;
            default:
                break;
        }
        // Null for the ended state and for any unlisted state, in which case only the background
        // and any text are shown.
        if (timerLabel != null) {
            timerLabel.setX(AssetConfig.scale(70));
            timerLabel.setY(AssetConfig.scale(30));
            timerContainer.addActor(timerLabel);
        }
        timerContainer.setX(AssetConfig.scale(290));
        timerContainer.setY(AssetConfig.scale(326));
        this.addActor(timerContainer);
    }

    /**
     * No work happens on each tick; only the end of the countdown matters here.
     */
    @Override
    public void notifyTimerUpdate() {
    }

    /**
     * In the two GUE states nothing happens when the countdown ends. In every other state the
     * parent rebuilds the challenge-info tab through KiwiGame.setRunnable, so a fresh body is
     * built for whatever state applies at that point.
     */
    @Override
    public void endTimer() {
        switch (this.currentState) {
            case TEAM_ACTIVITY_STARTED_GUE:
            case TEAM_FORMATION_GUE:
                break;
            default:
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        parent.initTab(WidgetId.CHALLENGE_INFO_TAB, false);
                    }
                }, true);
                break;
        }
    }

    /**
     * In both GUE states every press is ignored, including presses on buttons that are drawn. The
     * joining itself happens in onConfirm, not here, and OKAY_BUTTON comes from the go button that
     * initLeftContainer adds to the left panel.
     */
    @Override
    public void click(IWidgetId widgetId) {
        if (currentState == ChallengeState.TEAM_FORMATION_GUE || currentState == ChallengeState.TEAM_ACTIVITY_STARTED_GUE)
            return;
        WidgetId clickId = (WidgetId) widgetId;
        switch (clickId) {
            case FORM_TEAM_BUTTON:
                // With more than one neighbor the changed-state invites body opens; with zero or
                // one the plain invites body opens.
                if (SocialNeighbor.getAllNeighbors().size() > 1)
                    parent.initTab(WidgetId.INVITES_BODY_CHANGED_STATE, false);
                else
                    parent.initTab(WidgetId.INVITES_BODY, false);
                break;
            case JOIN_RANDOM_TEAM_BUTTON:
                PopupGroup.getInstance().addPopUp(
                        new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(), UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
                break;
            case SEE_MY_TEAM_BUTTON:
                parent.initTab(WidgetId.MY_TEAM_TAB, false);
                break;
            case OKAY_BUTTON:
                // Only the first quest task is used, so the quest needs at least one task or
                // get(0) throws.
                QuestTask questTask = challengeQuest.getQuestTasks().get(0);
                ActivityTaskType activityTaskType = questTask.getActivityTaskType();
                IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
                Challenge challengeById = AssetHelper.getChallengeById(challengeQuest.id);
                Asset pieBakerAsset = challengeById.getLimitedChallengeAsset();

                // Zooming needs three things: the challenge asks for it, it has a limited asset,
                // and the player owns at least one copy whose actor allows zoom on start. Only the
                // first user asset is checked. The camera pans to that asset's tile, the popup is
                // stashed with a game_area payload, and the rest of the method is skipped.
                if (challengeById.zoomToAsset() && pieBakerAsset != null) {
                    List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(pieBakerAsset.id);
                    if (userAssets != null && userAssets.size() > 0 && (userAssets.get(0).associatedActor != null && userAssets.get(0).associatedActor.allowZoomOnStart())) {
                        TileActor tileActorAt = TileActor.getTileActorAt(userAssets.get(0).x, userAssets.get(0).y);
                        KiwiGame.gameStage.panToTileActor(tileActorAt, 2.0f, RelativePosition.CENTER);
                        parent.setEventPayloadOnClose("game_area");
                        parent.stash(true);
                        return;
                    }
                }

                // Reached when zoom was not requested or the asset was not placed. Opening the
                // market at the asset takes priority over the task-type routing below.
                if (pieBakerAsset != null && challengeById.goToMarketIfAssetNotPlaced()) {
                    KiwiGame.uiStage.market.rePopulateCategory(pieBakerAsset.getAssetCategory().id);
                    parent.setEventPayloadOnClose("market");
                    parent.stash(true);
                    Shop.goToMarket(pieBakerAsset);
                    return;
                }


                // Routing falls back to the target of the task type. For a category or asset
                // target, a display order of -1 sends the player to the game area; any other value
                // opens the market at that target.
                switch (activityTaskType) {
                    case CATEGORY_ACTIVITY:
                    case CATEGORY_STATE:
                        AssetCategory category = (AssetCategory) activityTask.getTarget();
                        if (category.displayOrder != -1) {
                            parent.setEventPayloadOnClose("market");
                            parent.stash(true);
                            Shop.goToMarket(category, null, null);
                        } else {
                            parent.setEventPayloadOnClose("game_area");
                            parent.stash(true);
                        }
                        break;
                    case ASSET_ACTIVITY:
                    case ASSET_STATE:
                        Asset asset = (Asset) activityTask.getTarget();
                        if (asset.displayOrder != -1) {
                            parent.setEventPayloadOnClose("market");
                            parent.stash(true);
                            Shop.goToMarket(asset);
                        } else {
                            parent.setEventPayloadOnClose("game_area");
                            parent.stash(true);
                        }
                        break;
                    // Resource targets open the market popup and then its resource shop for that
                    // resource, with "team_challenges" as the source.
                    case RESOURCE_ACTIVITY:
                        DbResource.Resource resource = (DbResource.Resource) activityTask.getTarget();
                        Shop market = KiwiGame.uiStage.market;
                        parent.setEventPayloadOnClose("market");
                        parent.stash(true);
                        PopupGroup.getInstance().addPopUp(market);
                        market.initResourceShop(resource, "team_challenges");
                        break;
                    case GAME_EVENT:
                        // The cast requires that a GAME_EVENT task is a ChallengeTask; challenge
                        // types with no case here do nothing beyond the outer break.
                        ChallengeTask challengeTask = (ChallengeTask) questTask;
                        ChallengeTask.ChallengeType challengeType = challengeTask.getType();
                        switch (challengeType) {
                            case PIE_BAKER:
                                parent.setEventPayloadOnClose("pie_baker_popup");
                                parent.stash(true);
                                PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_HUD);
                                parent.stash(true);
                                break;
                            case TOWER_TYPE:
                                parent.stash(true);
                                GrottoFrameData.show(parent.getWidgetId().getName());
                                break;
                            case RAID_FISHING:
                                // Until the challenge assets are downloaded, only a downloading
                                // popup is shown and the parent is not stashed.
                                if (!ChallengeAssetsDownloader.assetsDownloaded()) {
                                    PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
                                    break;
                                }
                                // The raid fishing popup opens only when
                                // checkAndActivateQuestSeries returns false. The parent is stashed
                                // either way.
                                boolean raid_fishing_gue = Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries();
                                if (!raid_fishing_gue) {
                                    PopupGroup.getInstance().addPopUp(new RaidFishingPopup(parent.getWidgetId().getName()));
                                }
                                parent.stash(true);
                                break;

                        }
                        break;
                    default:
                        // Uses the subPath saved by initLeftContainer. For example, a 20-character
                        // subPath gives the script name made of its first 9 characters. If no
                        // asset has that name, nothing happens and the popup stays open.
                        if (!subPath.equals("")) {
                            String scriptName = subPath.substring(0, subPath.length() - 11);
                            Asset asset1 = AssetHelper.getAsset(scriptName);
                            if (asset1 != null) {
                                if (asset1.displayOrder != -1) {
                                    parent.setEventPayloadOnClose("market");
                                    parent.stash(true);
                                    Shop.goToMarket(asset1);
                                } else {
                                    parent.setEventPayloadOnClose("game_area");
                                    parent.stash(true);
                                }
                            }
                        } else {
                            parent.setEventPayloadOnClose("game_area");
                            parent.stash(true);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Used for the no-challenge and not-started states. The label starts with the CHALLENGE_ENDED
     * text and takes the description of the challenge_info_tab popup definition only when that
     * description is non-empty; otherwise the default text stays. The text wraps to 280 scaled
     * units, and the parent's title is overwritten, so parent.titleLabel must be set before this
     * body is built.
     */
    private void initForChallengeNotStarted() {
        VerticalContainer templateContainer = new VerticalContainer();
        templateContainer.addImage(UiAsset.MY_TEAM_ICON_BIG).padLeft(AssetConfig.scale(-30));
        Label label = new IntlLabel(UiText.CHALLENGE_ENDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "challenge_info_tab");
        if (popupDefinition != null) {
            if (popupDefinition.description != null && popupDefinition.description.length() > 0) {
                label.setText(popupDefinition.description);
            }
        }
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        templateContainer.add(label).width(AssetConfig.scale(280)).padTop(AssetConfig.scale(40));
        this.add(templateContainer).padRight(AssetConfig.scale(100)).padLeft(AssetConfig.scale(90));
        parent.titleLabel.setText("Challenge Ended");
    }

    /**
     * The left panel is 10 scaled units wider and 45 taller than its background image.
     */
    private void initLeftContainer() {
        leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
        leftContainer.top();
        this.add(leftContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(10)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() + AssetConfig.scale(45));
        Container contentContainer = new VerticalContainer();
        leftContainer.add(contentContainer);
        // The base_challenge_popup definition must exist, because its fields are read further down
        // without a null check.
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");

        VerticalContainer topContainer = new VerticalContainer();
        // The quest description is split on ';' into up to three lines: plain, bold yellow, plain.
        // For example, "Bake pies;500;points" gives three lines, and any parts after the third are
        // not shown.
        String[] split = challengeQuest.description.split(";");
        topContainer.add(new IntlLabel("Challenge:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE))).padTop(AssetConfig.scale(-10));
        topContainer.add(new IntlLabel(split[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).center();
        if (split.length > 1) {
            topContainer.add(new IntlLabel(split[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_YELLOW))).center().padTop(-AssetConfig.scale(10));
        }
        if (split.length > 2) {
            topContainer.add(new IntlLabel(split[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).center().padTop(-AssetConfig.scale(10));
        }
        topContainer.top();
        contentContainer.top();
        contentContainer.add(topContainer).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(20));
        topContainer.align(Align.center);


        // This cast requires that the first quest task is a ChallengeTask, whatever its activity
        // type.
        ChallengeTask questTask = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
        ActivityTaskType activityTaskType = questTask.getActivityTaskType();
        IActivityTask activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
        String scriptPath = "";
        String buttonName = "";

        // announcer image format: "<image path>[,<button name>]"
        if (popupDefinition.announcerImage != null && !popupDefinition.announcerImage.equals("")) {
            // Only the first two comma-separated parts are used. subPath keeps everything after
            // the first slash, so "dir/name" gives "name".
            String[] announcerPath = popupDefinition.announcerImage.split(",");
            scriptPath = announcerPath[0];
            int index = scriptPath.indexOf("/");
            if (index != -1) {
                subPath = scriptPath.substring(index + 1, scriptPath.length());
            }
            if (announcerPath.length > 1) {
                buttonName = announcerPath[1];
            }

        }
        // An announcer image path, when present, replaces the task-type image entirely, with the
        // default asset as fallback if the texture is missing.
        if (!scriptPath.equals("")) {
            TextureAsset textureAsset = TextureAsset.get(scriptPath, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            Image challengeAssetImage = new TextureAssetImage(textureAsset, UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(), true);
            challengeAssetImage.setX(AssetConfig.scale(6));
            challengeAssetImage.setY(AssetConfig.scale(40));
            leftContainer.addActor(challengeAssetImage);
        } else {
            switch (activityTaskType) {
                case CATEGORY_ACTIVITY:
                case CATEGORY_STATE:
                    AssetCategory category = (AssetCategory) activityTask.getTarget();
                    // Categories with a display order of -1 get the default image and no market
                    // preload. Other categories show their team-challenge image at 128 scaled
                    // units and pre-populate their market category for the later market jump.
                    if (category.displayOrder != -1) {
                        Container assetContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
                        TextureAssetImage categoryImage = new TextureAssetImage(category.getCategoryAssetForTeamChallenge());
                        categoryImage.setWidth(AssetConfig.scale(128));
                        categoryImage.setHeight(AssetConfig.scale(128));
                        assetContainer.add(categoryImage);
                        contentContainer.add(assetContainer);
                        if (category.displayOrder != -1) {
                            KiwiGame.uiStage.market.rePopulateCategory(category.id);
                        }
                    } else {
                        contentContainer.add(new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET)).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(70));
                    }
                    break;
                case ASSET_ACTIVITY:
                case ASSET_STATE:
                    Asset asset = (Asset) activityTask.getTarget();
                    Image assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(), true);
                    assetImage.setX(AssetConfig.scale(5));
                    assetImage.setY(AssetConfig.scale(40));
                    leftContainer.addActor(assetImage);
                    // The market category is pre-populated only for assets with a display order
                    // other than -1, which are the same assets click sends to the market.
                    if (asset.displayOrder != -1) {
                        KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
                    }
                    break;
                case RESOURCE_ACTIVITY:
                    DbResource.Resource resource = (DbResource.Resource) activityTask.getTarget();
                    Container assetContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
                    TextureAssetImage textureAssetImage = new TextureAssetImage(LeaderboardPopup.getRewardAssetBig(resource.getAbsoluteName()));
                    assetContainer.add(textureAssetImage);
                    // The gold image gets a larger upward offset, -50 in place of -25.
                    if (resource == DbResource.Resource.GOLD) {
                        contentContainer.add(assetContainer).padTop(AssetConfig.scale(-50));
                    } else {
                        contentContainer.add(assetContainer).padTop(AssetConfig.scale(-25));
                    }
                    break;
                case COLLECTABLE_ACTIVITY:
                    Collectable collectable = (Collectable) activityTask.getTarget();
                    contentContainer.add(new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true)).padTop(AssetConfig.scale(-25)).padLeft(AssetConfig.scale(90));
                    break;
                case GAME_EVENT:
                    // For these three types the image is the challenge's limited asset, or the
                    // default asset when there is none.
                    if (questTask.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) || questTask.getType().equals(ChallengeTask.ChallengeType.TOWER_TYPE) || questTask.getType().equals(ChallengeTask.ChallengeType.RAID_FISHING)) {
                        TextureAsset pieBakerAsset;
                        Asset limitedChallengeAsset = challengeQuest.getChallenge().getLimitedChallengeAsset();
                        if (limitedChallengeAsset == null) {
                            pieBakerAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
                        } else {
                            pieBakerAsset = limitedChallengeAsset.getMarketTextureAsset();
                        }
                        Image challengeAssetImg = new TextureAssetImage(pieBakerAsset, UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(), true);
                        challengeAssetImg.setX(AssetConfig.scale(0));
                        challengeAssetImg.setY(AssetConfig.scale(40));
                        leftContainer.addActor(challengeAssetImg);
                        break;
                    }
                    // other game events fall through to the default image
                default:
                    contentContainer.add(new TextureAssetImage(UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET)).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(70));
                    // Mirrors the default branch of click: the same 11-character trim and the same
                    // display-order check decide whether a market category is pre-populated.
                    if (!subPath.equals("")) {
                        String assetScriptName = subPath.substring(0, subPath.length() - 11);
                        Asset asset1 = AssetHelper.getAsset(assetScriptName);
                        if (asset1 != null) {
                            if (asset1.displayOrder != -1) {
                                KiwiGame.uiStage.market.rePopulateCategory(asset1.getAssetCategory().id);
                            }
                        }
                    }
                    break;
            }
        }
        // A go button appears only in the two activity-started states, and only when the announcer
        // image named a button. The name "go_button" gives a text button drawn at 0.7 scale; any
        // other name gives the shop icon button at 0.95 scale. Both report OKAY_BUTTON to click.
        // In the formation and no-team states, the popup definition's title is shown instead, when
        // it is non-empty.
        switch (currentState) {
            case TEAM_ACTIVITY_STARTED_GUE:
            case CHALLENGE_ACTIVITY_STARTED:
                if (!buttonName.equals("")) {
                    Container buttonContainer = new Container(WidgetId.GO_BUTTON);
                    buttonContainer.setListener(this);
                    if (buttonName.equals("go_button")) {
                        buttonContainer.setTransform(true);
                        Cell addTextButton = ((CustomDisablingTextButton) ((TransformableButton) buttonContainer.addTextButton(new Size((int) AssetConfig.scale(80), (int) AssetConfig.scale(50)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                                WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).getWidget()).getChildren().get(0)).getCells().get(0);
                        addTextButton.padTop(AssetConfig.scale(-8));
                        buttonContainer.setScaleX(0.7f);
                        buttonContainer.setScaleY(0.7f);
                    } else {
                        buttonContainer.addButton(UiAsset.HUD_SHOP_BUTTON_PRS, WidgetId.OKAY_BUTTON);
                        buttonContainer.setScale(0.95f);
                        buttonContainer.setTransform(true);
                    }
                    buttonContainer.setListener(this);
                    // The button's position is taken from contentContainer's current coordinates
                    // plus a fixed scaled offset of 162 by 36.
                    buttonContainer.setX(contentContainer.getX() + AssetConfig.scale(162));
                    buttonContainer.setY(contentContainer.getY() + AssetConfig.scale(36));
                    leftContainer.addActor(buttonContainer);
                }
                break;
            case TEAM_FORMATION_GUE:
            case NO_TEAM_JOINED:
            case TEAM_JOINED:
                if (popupDefinition.title != null && !popupDefinition.title.equals("")) {
                    // The title label is sized through CustomSkin with an 18 scaled font and 150
                    // scaled units as its width argument.
                    IntlLabel label = CustomSkin.getOptimizedLabel(null, popupDefinition.title, (int) AssetConfig.scale(18), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(150));
                    label.setX(AssetConfig.scale(30));
                    label.setY(AssetConfig.scale(10));
                    leftContainer.addActor(label);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds one banner per grade in the order getGrades returns them, each with its zero-based
     * position. A challenge with no grades leaves the column empty.
     */
    private void initRightContainer() {
        rightContainer = new VerticalContainer();
        this.add(rightContainer).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-8));
        int index = 0;
        for (ChallengeReward.Grade grade : ChallengeReward.getGrades(challengeQuest.id)) {
            ChallengeReward challengeReward = grade.challengeReward;
            ChallengeInfoBannerWidget rewardWidget = new ChallengeInfoBannerWidget(challengeReward, index);
            rightContainer.add(rewardWidget).padTop(AssetConfig.scale(10));
            index++;
        }
    }

    /**
     * Grades 0 to 4 each have their own banner background; any other value, negative or above 4,
     * falls back to banner 4. For example, gradeId 7 gives CHALLENGE_REWARD_BG_4.
     */
    public static UiAsset getChallengeRewardBanners(int gradeId) {
        UiAsset uiAsset;
        switch (gradeId) {
            case 1:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_1;
                break;
            case 2:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_2;
                break;
            case 3:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_3;
                break;
            case 4:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_4;
                break;
            case 0:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_0;
                break;
            default:
                uiAsset = UiAsset.CHALLENGE_REWARD_BG_4;
                break;
        }
        return uiAsset;
    }

}
