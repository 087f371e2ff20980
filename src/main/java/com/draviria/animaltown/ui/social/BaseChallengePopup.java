/*
 * Builds a fullscreen team-challenge popup whose centre is a card that flips between a front face
 * and a back face. The front shows the quest description, an image for the first task's target,
 * and a rank-to-reward table. The back shows explanatory text. The static showPopup compares the
 * quest's start time with server time and stores the result in the shared challengeStarted flag
 * before it constructs a start or end subclass. Every init step reads that flag, so it must be set
 * before construction. A countdown drives endTimer, which closes the popup and, if the end time
 * still lies ahead, reopens it as the end version.
 */
package com.draviria.animaltown.ui.social;

import static com.draviria.animaltown.LabelStyleName.*;
import static com.draviria.animaltown.assets.UiAsset.*;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.util.List;

/**
 * One object acts as click listener, flip-animation completion listener and countdown listener.
 * Buttons, the card animation and the header timer all call back into this instance.
 */
public abstract class BaseChallengePopup extends PopUp implements IClickListener, ActionCompleteListener, TimerListener {
    /**
     * Loaded once from the "base_challenge_popup" record. Its announcerImage, title and
     * description feed the front image, the front subtitle and the back's last paragraph.
     */
    PopupDefinition def;
    protected Quest quest;
    /**
     * Holds exactly one of front or back at a time. The constructor adds front, and flip swaps the
     * two.
     */
    Container oneOfFrontBack;
    VerticalContainer back;
    Container front;
    /**
     * The scale action currently running on the card. animate and onActionCompleted each replace
     * it.
     */
    Action moveAction;
    private TimerLabel counter = null;
    /**
     * False while the front face is shown. flip inverts it after every swap.
     */
    private boolean flipped = false;
    /**
     * Text after the first '/' of the announcer image path, set in initFront. It stays "" when
     * there is no slash, which the OKAY_BUTTON default branch relies on.
     */
    public String subPath = "";
    /**
     * Static, so it is shared by every instance. showPopup sets it, and initializeTop, initFront,
     * initBack and addButtonsRow read it during construction. A popup built without going through
     * showPopup uses whatever value was left last.
     */
    public static boolean challengeStarted = false;
    /**
     * Target string sent as a GAME_EVENT task action when the challenge has not started and a GUE
     * quest is active.
     */
    public static final String TEAM_CHAllenge_GUE = "team_challenge_gue";

    /**
     * The order matters here. def and quest must be assigned before initializeTop and initFront
     * read them. front and back must exist before initFront and initBack fill them. Only front
     * goes into oneOfFrontBack at first; back stays detached until the first flip.
     */
    public BaseChallengePopup(WidgetId wId, Quest q) {
        super(UiAsset.BACKGROUND_FULLSCREEN, wId);
        this.def = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");
        this.quest = q;
        initializeTop();
        oneOfFrontBack = new Container();
        front = new Container(UiAsset.CHALLENGES_WEEK_WINDOW_FRONT);
        back = new VerticalContainer(UiAsset.CHALLENGES_WEEK_WINDOW_BACK);
        initFront();
        initBack();
        this.front.setListener(this);
        this.back.setListener(this);
        oneOfFrontBack.add(front);
        add(oneOfFrontBack);
        addButtonsRow();
    }

    /**
     * Builds the header title and close button, then a timer icon and countdown at fixed scaled
     * positions. The title text and the countdown target both depend on challengeStarted.
     */
    public void initializeTop(){
        GameStack top = initTitleAndCloseButton(challengeStarted == false? UiText.CHALLENGE_START_TITLE.getText() : UiText.CHALLENGE_END_TITLE.getText(),(int)AssetConfig.scale(440), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, BOLD_36_CUSTOM_WHITE, false);
        // Takes the first child of the returned stack as the title label, so this depends on
        // initTitleAndCloseButton adding the label first.
        Label l = (Label)top.getChildren().get(0);
        top.setWidth(getWidth() - AssetConfig.scale(220));
        // The title is right-aligned within the narrowed header.
        l.setAlignment(Align.right);
        // Fonts with a cap height below scaled 29 leave spare room, so the header is shortened by
        // scaled 30 in that case.
        float capHeight = l.getStyle().font.getCapHeight();
        if(capHeight < AssetConfig.scale(29)) {
            top.setHeight(top.getHeight() - AssetConfig.scale(30));
        }
        TextureAssetImage timerImg = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerImg.setScale(1.6f,1.6f);
        timerImg.setX(AssetConfig.scale(600));
        timerImg.setY(AssetConfig.scale(420));
        addActor(timerImg);
        if(challengeStarted == false) {
            // Before the start, the countdown runs to userStartTime. After the start, it runs to
            // userEndTime. Passing this makes endTimer fire when the countdown reaches zero.
            counter = new TimerLabel(quest.getSpecialTime("userStartTime"), "", true,KiwiGame.getSkin().getStyle(BOLD_18_WHITE, false), this);
        } else {
            counter = new TimerLabel(quest.getSpecialTime("userEndTime"), "", true,KiwiGame.getSkin().getStyle(BOLD_18_WHITE, false), this);
        }
        counter.setX(AssetConfig.scale(625));
        counter.setY(AssetConfig.scale(433));
        addActor(counter);
        setListener(this);
    }

    @Override
    public void endTimer() {
        stash(true);
        if (quest.getSpecialTime("userEndTime") > Utility.getCurrentEpochTimeOnServer()) {
            showPopup(quest);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Sets challengeStarted and then chooses what to show for a team challenge: the end popup, the
     * start popup, or an active GUE quest's description popup in place of either.
     */
    public static void showPopup(Quest quest) {
        Challenge challenge = AssetHelper.getChallengeById(quest.id);
        // A start time strictly greater than server time counts as not started. A start time equal
        // to now already counts as started.
        if(quest.getSpecialTime("userStartTime") > Utility.getCurrentEpochTimeOnServer()) {
            challengeStarted = false;
        } else {
            challengeStarted = true;
        }
        PopUp popUp = null;
        if(challenge.isTeamChallenge) {
            Quest guePopupDescQuest = challengeActiveGUEQuest();
            if(challengeStarted == true) {
                popUp = new TeamChallengeEndPopup(quest);
            } else {
                // Before the start with a GUE quest active, the GUE task is notified and that
                // quest's description may be shown. The method then returns, so no challenge popup
                // is queued.
                if(guePopupDescQuest != null) {
                    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, TEAM_CHAllenge_GUE);
                    if(guePopupDescQuest.isPopupDescQuest()) {
                        guePopupDescQuest.checkAndShowPopupDesc();
                    }
                    return;
                }else {
                    popUp = new TeamChallengeStartPopup(quest);
                }
            }
            // This can only be reached with a non-null GUE quest in the started branch. In that
            // case the end popup just built is dropped in favour of the quest's description popup.
            if(guePopupDescQuest != null && guePopupDescQuest.isPopupDescQuest()) {
                guePopupDescQuest.checkAndShowPopupDesc();
                return;
            }
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    public void initFront(){
        // This local front shadows the field of the same name. The inner card is built here and
        // nested into this.front at the end of the method.
        final Container front = new VerticalContainer(UiAsset.CHALLENGES_WINDOW_THIS_WEEK, WidgetId.WEEK_CHALLENGE_CONTAINER);
        Container rankTitleContainer = new VerticalContainer(WidgetId.RANK_TITLE_CONTAINER);
        VerticalContainer lables = new VerticalContainer();
        // The quest description is split on ';' and at most the first three parts become centred
        // lines. For "A;B;C;D" the lines are A, B and C, and D is not shown.
        String[] descSplit = quest.description.split(";");
        IntlLabel label = new IntlLabel(descSplit[0], KiwiGame.getSkin().getStyle(BOLD_20_WHITE));
        lables.add(label).center().padTop(-AssetConfig.scale(10));
        if(descSplit.length > 1) {
            IntlLabel label1 = new IntlLabel(descSplit[1], KiwiGame.getSkin().getStyle(BOLD_20_WHITE));
            lables.add(label1).center().padTop(-AssetConfig.scale(10));
        }
        if(descSplit.length > 2){
            IntlLabel label2 = new IntlLabel(descSplit[2], KiwiGame.getSkin().getStyle(BOLD_20_WHITE));
            lables.add(label2).center().padTop(-AssetConfig.scale(10));
        }
        lables.top();
        front.top();
        front.add(lables).padTop(AssetConfig.scale(75));
        lables.align(Align.center);
        // The first quest task decides the target image and, later, the OKAY_BUTTON behaviour, so
        // the quest needs at least one task.
        QuestTask task = quest.getQuestTasks().get(0);
        ActivityTaskType activityTaskType = task.getActivityTaskType();
        IActivityTask activityTask = activityTaskType.getActivityTask(task.taskActivity);
        String announcerImage = "";
        String nextSceneName = "";
        // announcerImage has the form "path[,scene]". For "dir/name,go_button" the results are
        // announcerImage "dir/name", subPath "name" and nextSceneName "go_button". Only the first
        // comma-separated pair is used.
        if (def.announcerImage != null && !def.announcerImage.equals("")) {
            String[] assets = def.announcerImage.split(",");
            announcerImage = assets[0];
            String imageName = announcerImage;
            // Only the first '/' is considered, so subPath keeps any later slashes.
            int i = imageName.indexOf("/");
            if (i != -1) {
                String str1 = imageName.substring(0, i);
                subPath = imageName.substring(i + 1, imageName.length());
            }
            if (assets.length > 1) {
                nextSceneName = assets[1];
            }
        }
        // handle images for a challenge: announcer image if configured, otherwise by task target

        if (!announcerImage.equals("")){
            // Loads the configured image at market-item size. The default start-popup asset is
            // passed to TextureAssetImage as the alternative texture.
            TextureAsset textureAsset = TextureAsset.get(announcerImage, 0, 0,
                    Config.MARKET_ITEM_IMAGE_WIDTH,
                    Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            Image image = new TextureAssetImage(textureAsset, CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(),true);
            image.setX(front.getX() + AssetConfig.scale(65));
            image.setY(front.getY() + AssetConfig.scale(25));
            front.addActor(image);
        } else{
                // With no announcer image, the picture comes from the task target. Collectables
                // use their inventory texture, resources use the leaderboard reward asset for the
                // resource name, assets use their market texture, and categories use either the
                // default image or the team-challenge category asset.
                switch (activityTaskType) {
                    case COLLECTABLE_ACTIVITY:
                        Collectable collectable = (Collectable) activityTask.getTarget();
                        Image collectableImage = new TextureAssetImage(collectable.getInventoryTextureAsset(), CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET.getAsset(),true);
                        collectableImage.setX(AssetConfig.scale(60));
                        collectableImage.setY(AssetConfig.scale(-60));
                        front.addActor(collectableImage);
                        break;

                    case RESOURCE_ACTIVITY:
                        Resource resource = (Resource) activityTask.getTarget();
                        // A 128x128 holder is centred on the card, shifted 20 left and 50 down in
                        // scaled units.
                        Container container = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
                        container.addActor(new TextureAssetImage(LeaderboardPopup.getRewardAsset(resource.getName())));
                        container.setX(front.getX() + (front.getWidth() - container.getWidth())/2 - AssetConfig.scale(20));
                        container.setY(front.getY() + (front.getHeight() - container.getHeight())/2 - AssetConfig.scale(50));
                        front.addActor(container);
                        break;

                    case ASSET_ACTIVITY:
                    case ASSET_STATE:
                        Asset asset = (Asset) activityTask.getTarget();
                        Image assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset(),true);
                        assetImage.setX(front.getX() + AssetConfig.scale(65));
                        assetImage.setY(front.getX() + AssetConfig.scale(25));
                        front.addActor(assetImage);
                        break;
                    // Both category branches end in their own break. Switch cases share one scope,
                    // so the else branch assigns the container variable declared in the
                    // RESOURCE_ACTIVITY case rather than declaring a new one.
                    case CATEGORY_ACTIVITY:
                    case CATEGORY_STATE:
                        AssetCategory category = (AssetCategory) activityTask.getTarget();
                        // A displayOrder of -1 makes the category fall back to the generic default
                        // image, just like the default case.
                        if (category.displayOrder == -1){
                            Image categoryImage = new TextureAssetImage(CHALLENGES_START_POPUP_DEFAULT_ASSET);
                            categoryImage.setX(front.getX() + (front.getWidth() - categoryImage.getWidth())/2 + AssetConfig.scale(30));
                            categoryImage.setY(front.getY() + (front.getHeight() - categoryImage.getHeight())/2 - AssetConfig.scale(20));
                            front.addActor(categoryImage);
                            break;
                        } else {
                            container = new Container(AssetConfig.scale(128),AssetConfig.scale(128));
                            TextureAssetImage categoryImage = new TextureAssetImage(category.getCategoryAssetForTeamChallenge());
                            categoryImage.setWidth(AssetConfig.scale(128));categoryImage.setHeight(AssetConfig.scale(128));
                            container.add(categoryImage);
                            container.setX(front.getX() + (front.getWidth() - container.getWidth())/2 - AssetConfig.scale(3));
                            container.setY(front.getY() + (front.getHeight() - container.getHeight())/2 - AssetConfig.scale(50));
                            front.addActor(container);
                            break;
                        }

                    default:
                        Image defaultImg = new TextureAssetImage(CHALLENGES_START_POPUP_DEFAULT_ASSET);
                        defaultImg.setX(front.getX() + (front.getWidth() - defaultImg.getWidth())/2 + AssetConfig.scale(30));
                        defaultImg.setY(front.getY() + (front.getHeight() - defaultImg.getHeight())/2 - AssetConfig.scale(20));
                        front.addActor(defaultImg);

                }
        }
        // Before the start, the card gets an optional subtitle from def.title, fitted to the card
        // width minus scaled 70.
        if(challengeStarted == false) {
            if (def.title != null && !def.title.equals("")) {
                Label subtitle = CustomSkin.getOptimizedLabel(null, def.title,
                        (int) AssetConfig.scale(16), FontWeight.NORMAL, FontColor.WHITE, 0,
                        (int) (front.getWidth() - AssetConfig.scale(70)));
                front.add(subtitle).bottom().padTop(AssetConfig.scale(145));
            }
        } else {
            // After the start, a non-empty scene name adds a button. "go_button" gives a
            // 0.7-scaled GO text button; any other value gives the go-to-market image button. Both
            // use OKAY_BUTTON, so click handles them the same way.
            if(!nextSceneName.equals("")){
                Container container = new Container(this);
                if(nextSceneName.equals("go_button")) {
                    container.setTransform(true);
                    container.addTextButton(BUTTON_SMALL, WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
                    container.setScaleX(0.7f);container.setScaleY(0.7f);
                    container.setX(front.getWidth() - container.getWidth() - AssetConfig.scale(74));
                    container.setY(front.getY() + AssetConfig.scale(28));
                } else {
                    container.addButton(CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET, WidgetId.OKAY_BUTTON);
                    container.setX(front.getWidth() - container.getWidth() - AssetConfig.scale(70));
                    container.setY(front.getY() + AssetConfig.scale(35));
                }
                container.setListener(this);
                front.addActor(container);
            }
        }
        // The inner card is nested into this.front at its own height, pulled left by scaled 440
        // and up by 7, leaving room on the right for the rank column.
        this.front.add(front).height(front.getHeight()).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-440));
        if(challengeStarted == false) {
            BaseChallengePopup.this.addRankContainerForStart(rankTitleContainer);
        } else {
            BaseChallengePopup.this.addRankContainerForEnd(rankTitleContainer);
        }
        // The rank column starts two thirds of the way across this.front plus scaled 30, and sits
        // at half its height.
        rankTitleContainer.setX(this.front.getWidth() * 2 / 3 + AssetConfig.scale(30));
        rankTitleContainer.setY(this.front.getHeight()/2);
        this.front.addActor(rankTitleContainer);
        // The flip button sits in the top-right corner, overlapping the edge by scaled 15
        // vertically and 26 horizontally. Its FLIP_BUTTON id starts animate.
        final Container frontFlip = new Container(this);
        frontFlip.addButton(CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.FLIP_BUTTON);
        frontFlip.setY(this.front.getY() + this.front.getHeight() - CHALLENGES_WINDOW_FLIP_BUTTON.getHeight() + AssetConfig.scale(15));
        frontFlip.setX(this.front.getX() + this.front.getWidth() - CHALLENGES_WINDOW_FLIP_BUTTON.getWidth() + AssetConfig.scale(26));
        this.front.addActor(frontFlip);
    }

    /**
     * Maps a grade index to a banner: 0 to 4 each get their own, and any other value, negative
     * ones included, falls back to banner 4.
     */
    public static UiAsset getChallengeRewardBanners(int i){
        switch(i){
            case 0:
                return CHALLENGES_REWARD_BANNER_0;
            case 1:
                return CHALLENGES_REWARD_BANNER_1;
            case 2:
                return CHALLENGES_REWARD_BANNER_2;
            case 3:
                return CHALLENGES_REWARD_BANNER_3;
            case 4:
                return CHALLENGES_REWARD_BANNER_4;
            default:
                return CHALLENGES_REWARD_BANNER_4;
        }
    }

    /**
     * Adds a header row, then one rank-range/reward row per grade.
     */
    public void addRankContainerForStart(Container rankTitleCont){
        Container topContainer = new Container();
        Container teamRanking = new Container(TEAM_RANKING_PANEL);
        IntlLabel teamRankingLable = new IntlLabel(UiText.TEAM_RANKING.getText(), KiwiGame.getSkin().getStyle(BOLD_16_WHITE));
        teamRankingLable.setAlignment(Align.center);
        teamRanking.add(teamRankingLable).width(TEAM_RANKING_PANEL.getWidth()).height(TEAM_RANKING_PANEL.getHeight());
        topContainer.add(teamRanking);
        Container titleAwarded = new Container(TITLE_AWARDED_PANEL);
        IntlLabel titleAwardedLable = new IntlLabel(UiText.TITLE_AWARDED.getText(), KiwiGame.getSkin().getStyle(BOLD_16_WHITE));
        titleAwardedLable.setAlignment(Align.center);
        titleAwarded.add(titleAwardedLable).width(TITLE_AWARDED_PANEL.getWidth()).padTop(AssetConfig.scale(10));
        topContainer.add(titleAwarded).padTop(-AssetConfig.scale(3));
        rankTitleCont.add(topContainer);
        // Starts at -1 and is pre-incremented, so the first grade uses index 0. A sixth grade
        // makes it 5, which breaks the loop, so at most five rows appear.
        int rewardCount = -1;
        List<ChallengeReward.Grade> grades;
        grades = ChallengeReward.getGrades(quest.id);
        for (ChallengeReward.Grade grade : grades) {
            if(++rewardCount > 4){
                break;
            }
            Container container = new Container();
            Container teamRanking1 = new Container(TEAM_RANKING_PANEL);
            // Shows the rank range, for example startRank 1 and endRank 3 give "#1-3", fitted to
            // the panel width minus scaled 10.
            IntlLabel label = CustomSkin.getOptimizedLabel(null, "#" + grade.challengeReward.startRank + "-" + grade.challengeReward.endRank,
                    (int) AssetConfig.scale(16), FontWeight.BOLD, FontColor.WHITE, 0, (int)(teamRanking1.getWidth() - AssetConfig.scale(10)));
            int padLeft = (int)AssetConfig.scale(10);
            teamRanking1.add(label).height((int) teamRanking1.getHeight()).width((int)teamRanking1.getWidth() - padLeft).padLeft(padLeft/2);
            label.setAlignment(Align.center);
            container.add(teamRanking1);
            Container titleAwarded1 = new Container(TITLE_AWARDED_PANEL);
            UiAsset img = getChallengeRewardBanners( rewardCount);
            Container imageBannerContainer =  new Container(img);
            imageBannerContainer.setX(titleAwarded1.getX() + (titleAwarded1.getWidth() - img.getWidth())/2);
            imageBannerContainer.setY(titleAwarded1.getY() + (titleAwarded1.getHeight() - img.getHeight())/2 - AssetConfig.scale(2));
            // In the start layout only, the banner is halved horizontally.
            imageBannerContainer.setScaleX(0.5f);
            titleAwarded1.addActor(imageBannerContainer);
            // The reward name is upper-cased to pick a ChallengeRewardDesc constant, and the
            // amount replaces every '#'. A description "# coins" with amount 50 becomes "50
            // coins". A name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            String rewardString = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(grade.challengeReward.reward)).getDesc().replace("#",""+grade.challengeReward.amount);
            int rightPad = (int)AssetConfig.scale(100);
            Label challengeRewardLabel = CustomSkin.getOptimizedLabel(null, rewardString, (int)AssetConfig.scale(16),FontWeight.BOLD, FontColor.BLACK, 0, (int)titleAwarded1.getWidth() - rightPad);
            float capHeight = challengeRewardLabel.getStyle().font.getCapHeight();
            int pT;
            // Taller fonts, with a cap height above scaled 14, lift the reward text a further
            // scaled 3.
            if(capHeight > (int)AssetConfig.scale(14)){
                pT = (int)AssetConfig.scale(3);
            }else{
                pT = 0;
            }
            // The fourth banner, index 3, gets a larger upward offset of -18 instead of -12.
            if(rewardCount == 3){
                imageBannerContainer.add(challengeRewardLabel).width(img.getWidth()).height(img.getHeight()*2/3).padTop(AssetConfig.scale(-18) - pT);
            } else {
                imageBannerContainer.add(challengeRewardLabel).width(img.getWidth()).height(img.getHeight()*2/3).padTop(AssetConfig.scale(-12) - pT);
            }
            challengeRewardLabel.setAlignment(Align.center);
            container.add(titleAwarded1).padTop(-AssetConfig.scale(3));
            rankTitleCont.add(container);
        }
    }

    /**
     * The end layout shows the team's rank and total score, followed by the same grade table as
     * addRankContainerForStart. The loop builds the same rows without halving the banner, and it
     * shrinks the whole column vertically.
     */
    public void addRankContainerForEnd(Container rankTitleCont){
        Container topContainer = new Container();
        Container titleAwarded = new Container(TITLE_AWARDED_PANEL);
        Container teamRanking = new Container(TEAM_RANKING_END_POPUP_PANEL);
        // The team challenge is looked up by quest id, and its fields are read directly, so one
        // must exist.
        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(quest.id);
        IntlLabel teamRankingLable = new IntlLabel(UiText.TEAM_RANK.getText(), KiwiGame.getSkin().getStyle(BOLD_20_WHITE));
        teamRankingLable.setAlignment(Align.left);
        teamRanking.add(teamRankingLable).padLeft(AssetConfig.scale(-90));
        teamRanking.row();
        // A team that has scored but has no rank yet is given teamCount, meaning last place. This
        // writes back into the shared TeamChallenge object.
        if(teamChallenge.getTotalScore() > 0 && teamChallenge.rank <=0) {
            teamChallenge.rank = teamChallenge.teamCount;
        }
        String lbTxt = "";
        // "N/A" is shown before the start, with no rank, with no teams, or with a zero score.
        // Otherwise a rank of 3 out of 20 teams reads "3 <RANK_OUT_OF> 20".
        if(quest.getSpecialTime("userStartTime") > Utility.getCurrentEpochTimeOnServer() || (teamChallenge.rank <= 0) || teamChallenge.teamCount == 0 || (teamChallenge.getTotalScore() == 0)) {
            lbTxt = "N/A";
        } else {
            lbTxt = teamChallenge.rank + " " + UiText.RANK_OUT_OF.getText() + " " + teamChallenge.teamCount;
        }
        Label titleAwardedLable1 = CustomSkin.getOptimizedLabel(null, lbTxt, (int)AssetConfig.scale(20), FontWeight.BOLD, FontColor.WHITE, 0, (int)AssetConfig.scale(200));
        teamRanking.add(titleAwardedLable1).width((int)teamRanking.getWidth()).padTop(-AssetConfig.scale(10));
        titleAwardedLable1.setAlignment(Align.center);
        titleAwarded.add(teamRanking);
        Container teamRankingScore = new Container(TEAM_SCORE_END_POPUP_PANEL);
        IntlLabel teamRankingScoreLable = new IntlLabel(UiText.TEAM_SCORE.getText(), KiwiGame.getSkin().getStyle(BOLD_20_WHITE));
        teamRankingScore.add(teamRankingScoreLable).padLeft(AssetConfig.scale(10));
        teamRankingScore.row();
        Label teamRankingScoreLabel = CustomSkin.getOptimizedLabel(null, "" + teamChallenge.getTotalScore(), (int)AssetConfig.scale(20), FontWeight.BOLD, FontColor.WHITE, 0, (int)AssetConfig.scale(100));
        teamRankingScore.add(teamRankingScoreLabel).width((int)teamRankingScore.getWidth()).padTop(-AssetConfig.scale(10));
        teamRankingScoreLabel.setAlignment(Align.center);
        titleAwarded.add(teamRankingScore);
        topContainer.add(titleAwarded);
        rankTitleCont.add(topContainer).padLeft(-AssetConfig.scale(40));
        Container teamRanking1 = new Container();
        Container container = new Container(TEAM_RANKING_PANEL);
        IntlLabel ranking = new IntlLabel(UiText.TEAM_RANKING.getText(), KiwiGame.getSkin().getStyle(BOLD_16_WHITE));
        ranking.setAlignment(Align.center);
        container.add(ranking).width(TEAM_RANKING_PANEL.getWidth()).height(TEAM_RANKING_PANEL.getHeight());
        teamRanking1.add(container);
        Container container1 = new Container(TITLE_AWARDED_PANEL);
        IntlLabel title = new IntlLabel(UiText.TITLE_AWARDED.getText(), KiwiGame.getSkin().getStyle(BOLD_16_WHITE));
        title.setAlignment(Align.center);
        container1.add(title).width(TITLE_AWARDED_PANEL.getWidth()).padTop(AssetConfig.scale(10));
        teamRanking1.add(container1);
        rankTitleCont.add(teamRanking1);
        int rewardCount = -1;
        List<ChallengeReward.Grade> grades;
        grades = ChallengeReward.getGrades(quest.id);
        for (ChallengeReward.Grade grade : grades) {
            if(++rewardCount > 4){
                break;
            }
            Container teamRanking11 = new Container();
            Container commonTitle1 = new Container(TEAM_RANKING_PANEL);
            IntlLabel label = CustomSkin.getOptimizedLabel(null, "#" + grade.challengeReward.startRank + "-" + grade.challengeReward.endRank,
                    (int) AssetConfig.scale(16), FontWeight.BOLD, FontColor.WHITE, 0, (int)(commonTitle1.getWidth() - AssetConfig.scale(10)));
            int padLeft = (int)AssetConfig.scale(10);
            commonTitle1.add(label).height((int) commonTitle1.getHeight()).width((int)commonTitle1.getWidth() - padLeft).padLeft(padLeft/2);
            label.setAlignment(Align.center);
            teamRanking11.add(commonTitle1);
            Container rankingAward1 = new Container(TITLE_AWARDED_PANEL);
            UiAsset img = getChallengeRewardBanners( rewardCount);
            Container imageBannerContainer =  new Container(img);
            imageBannerContainer.setX(rankingAward1.getX() + (rankingAward1.getWidth() - img.getWidth())/2);
            imageBannerContainer.setY(rankingAward1.getY() + (rankingAward1.getHeight() - img.getHeight())/2 - AssetConfig.scale(2));
            rankingAward1.addActor(imageBannerContainer);
            String rewardString = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(grade.challengeReward.reward)).getDesc().replace("#",""+grade.challengeReward.amount);
            int rightPad = (int)AssetConfig.scale(100);
            Label challengeRewardLabel = CustomSkin.getOptimizedLabel(null, rewardString, (int)AssetConfig.scale(16),FontWeight.BOLD, FontColor.BLACK, 0, (int)rankingAward1.getWidth() - rightPad);
            float capHeight = challengeRewardLabel.getStyle().font.getCapHeight();
            int pT;
            if(capHeight > (int)AssetConfig.scale(14)){
                pT = (int)AssetConfig.scale(3);
            }else{
                pT = 0;
            }
            if(rewardCount == 3){
                imageBannerContainer.add(challengeRewardLabel).width(img.getWidth()).height(img.getHeight()*2/3).padTop(AssetConfig.scale(-18) - pT);
            } else {
                imageBannerContainer.add(challengeRewardLabel).width(img.getWidth()).height(img.getHeight()*2/3).padTop(AssetConfig.scale(-12) - pT);
            }
            challengeRewardLabel.setAlignment(Align.center);
            teamRanking11.add(rankingAward1).padTop(-AssetConfig.scale(3));
            rankTitleCont.add(teamRanking11);
            // setScaleY sets the value rather than multiplying it, so repeating it on every grade
            // still leaves 0.85. With no grades the column is not scaled.
            rankTitleCont.setTransform(true);
            rankTitleCont.setScaleY(0.85f);
        }
    }

    /**
     * Fills the back face with a title, two explanatory paragraphs, an optional invite line,
     * def.description and a flip button.
     */
    public void initBack(){
        Container titleContainer = new Container();
        IntlLabel teamChallengesLabel = new IntlLabel(UiText.ACHIVEMENTS_TEAM_CHALLENGES.getText(), KiwiGame.getSkin().getStyle(BOLD_24_CUSTOM_BROWN));
        titleContainer.addImage(CHALLENGES_TEAM_TITLE);
        titleContainer.add(teamChallengesLabel).padLeft(AssetConfig.scale(4));
        this.back.add(titleContainer).padTop(AssetConfig.scale(-20));
        IntlLabel label1Intl = new IntlLabel(UiText.CHALLENGE_TEXT1.getText(), KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN));
        label1Intl.setAlignment(Align.center);
        this.back.add(label1Intl).minWidth((int)this.back.getWidth() - AssetConfig.scale(36)).padTop(AssetConfig.scale(5));
        label1Intl.setWrap(true);
        String labelStr1 = "";
        String labelS1End = "";
        IntlLabel label5Intl = null;
        if(challengeStarted == false) {
            // Before the start, CHALLENGE_TEXT2 is split at '@' into a paragraph and a remainder.
            // The remainder is split at '#', where the invite icon goes. For "Intro@Tap # here",
            // the paragraph is "Intro", then "Tap ", the icon and " here". Both markers must be
            // present, or substring throws.
            int as = (UiText.CHALLENGE_TEXT2.getText()).indexOf("@");
            labelStr1 = (UiText.CHALLENGE_TEXT2.getText()).substring(0, as);
            String labelStr2 = (UiText.CHALLENGE_TEXT2.getText()).substring(as + 1, (UiText.CHALLENGE_TEXT2.getText()).length());
            label5Intl = new IntlLabel(labelStr1, KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN), true);
            int aS = labelStr2.indexOf("#");
            labelStr1 = labelStr2.substring(0, aS);
            labelS1End = labelStr2.substring(aS + 1, labelStr2.length());
        } else {
            // After the start, CHALLENGE_TEXT4 alone is shown and the invite-icon row is skipped.
            label5Intl = new IntlLabel(UiText.CHALLENGE_TEXT4.getText(), KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN), true);
        }
        label5Intl.setAlignment(Align.center);
        this.back.add(label5Intl).minWidth((int)this.back.getWidth() - AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        label5Intl.setWrap(true);
        if(challengeStarted == false) {
            Container labelsCont1 = new Container();
            labelsCont1.add(new IntlLabel(labelStr1, KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN)));
            TextureAssetImage iconIntl1 = new TextureAssetImage(CHALLENGES_INVITE_ICON);
            iconIntl1.setScale(0.8f,0.8f);
            // The icon is scaled to 0.8 and the trailing text is pulled left by scaled 18 to close
            // the gap that leaves.
            labelsCont1.add(iconIntl1).padBottom(AssetConfig.scale(10));
            labelsCont1.add(new IntlLabel(labelS1End, KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN))).padLeft(AssetConfig.scale(-18));
            this.back.add(labelsCont1).padTop(AssetConfig.scale(-10));
        }
        IntlLabel label8Intl = new IntlLabel(def.description, KiwiGame.getSkin().getStyle(NORMAL_24_CUSTOM_BROWN));
        label8Intl.setAlignment(Align.center);
        this.back.add(label8Intl).minWidth((int)this.back.getWidth() - AssetConfig.scale(36)).padTop(AssetConfig.scale(10));
        label8Intl.setWrap(true);
        final Container backFlip = new Container(this);
        backFlip.addButton(CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.FLIP_BUTTON);
        backFlip.setY(this.back.getY() + this.back.getHeight() - CHALLENGES_WINDOW_FLIP_BUTTON.getHeight() + AssetConfig.scale(15));
        backFlip.setX(this.back.getX() + this.back.getWidth() - CHALLENGES_WINDOW_FLIP_BUTTON.getWidth() + AssetConfig.scale(26));
        this.back.addActor(backFlip);
    }

    /**
     * The bottom row offers Form Team plus Join Random Team, or See My Team. The choice depends on
     * the GUE quest, the team record and the quest status.
     */
    public void addButtonsRow(){
        Container container = new Container(WidgetId.TEAM_CHALLENGE_BUTTON_CONTAINER);
        TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(quest.id);
        Quest guePopupDescQuest = challengeActiveGUEQuest();
        // && binds tighter than ||, so the last part reads as: at most one member, not a random
        // team, and status PRE_ACTUAL_START or PRE_ACTIVATED. Any one of the three alternatives
        // shows the form/join buttons.
        if((challengeStarted == false && guePopupDescQuest != null && !guePopupDescQuest.isLastChallengeGUEQuest()) || teamChallenge == null ||
                teamChallenge.teamMembers.length <= 1 && !teamChallenge.randomFlag && (quest.getStatus() == QuestStatus.PRE_ACTUAL_START || quest.getStatus() == QuestStatus.PRE_ACTIVATED)) {
            container.addTextButton(BUTTON_BASE, WidgetId.FORM_TEAM_BUTTON, UiText.FORM_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
            container.addTextButton(BUTTON_MEDIUM_LARGE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, UiText.JOIN_RANDOM_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(110));
        } else if(teamChallenge != null || teamChallenge.teamMembers.length > 1 || teamChallenge.randomFlag) {
            container.addTextButton(BUTTON_MEDIUM_LARGE, WidgetId.SEE_MY_TEAM_BUTTON, UiText.SEE_MY_TEAM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
        }
        this.add(container).padBottom(AssetConfig.scale(13)).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(3));
        container.setListener(this);
    }

    /**
     * Swaps the visible face inside oneOfFrontBack and records the new side in flipped.
     */
    public void flip(){
        if(flipped){
            this.oneOfFrontBack.removeActor(this.back);
            this.oneOfFrontBack.addActor(this.front);
        } else{
            this.oneOfFrontBack.removeActor(this.front);
            this.oneOfFrontBack.addActor(this.back);
        }
        flipped = !flipped;
    }

    /**
     * Sets the origin to the card centre so the Y scale collapses toward the middle. Over 0.15 s
     * it squashes the card to 0.001 high, then onActionCompleted fires because this is passed as
     * the listener.
     */
    public void animate(){
        oneOfFrontBack.setTransform(true);
        oneOfFrontBack.setOriginX(oneOfFrontBack.getWidth()/2);
        oneOfFrontBack.setOriginY(oneOfFrontBack.getHeight()/2);
        this.moveAction = Actions.sequence(Actions.scaleTo(1,.001f,0.15f));
        this.oneOfFrontBack.addAction(this.moveAction,this);
    }

    @Override
    public void onActionCompleted(Action source) {
        flip();
        this.moveAction = Actions.sequence(Actions.delay(0.2f),Actions.scaleTo(1,1,0.15f));
        this.oneOfFrontBack.addAction(this.moveAction,null);
    }

    /**
     * Returns the first active quest, in Quest.activeQuests order, that reports
     * isChallengeGUEQuest, or null when none does.
     */
    public static Quest challengeActiveGUEQuest() {
        Quest q = null;
        for (Quest activeQuest : Quest.activeQuests) {
            if(activeQuest.isChallengeGUEQuest()) {
                q = activeQuest;
                break;
            }
        }
        return q;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case FLIP_BUTTON:
                animate();
                break;
            case OKAY_BUTTON:
                QuestTask task = this.quest.getQuestTasks().get(0);
                ActivityTaskType activityTaskType = task.getActivityTaskType();
                IActivityTask activityTask = activityTaskType.getActivityTask(task.taskActivity);
                switch (activityTaskType) {
                    case ASSET_ACTIVITY:
                    case ASSET_STATE:
                        Asset asset = (Asset) activityTask.getTarget();
                        // A displayOrder of -1 marks items not browsable in the market. Those just
                        // close to the game area. Others refresh the market category first and
                        // then open the market at the asset.
                        if (asset.displayOrder != -1) {
                            KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
                            setEventPayloadOnClose("market");
                            stash(true);
                            Shop.goToMarket(asset);
                        } else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }
                        break;

                    case RESOURCE_ACTIVITY:
                        Resource resource = (Resource) activityTask.getTarget();
                        Shop shop = KiwiGame.uiStage.market;
                        setEventPayloadOnClose("market");
                        stash(true);
                        // The shop is queued as a popup before initResourceShop fills it for this
                        // resource, with "team_challenges" as its source tag.
                        PopupGroup.getInstance().addPopUp(shop);
                        shop.initResourceShop(resource, "team_challenges");
                        break;
                    case CATEGORY_ACTIVITY:
                    case CATEGORY_STATE:
                        AssetCategory category = (AssetCategory) activityTask.getTarget();
                        if (category.displayOrder != -1) {
                            KiwiGame.uiStage.market.rePopulateCategory(category.id);
                            setEventPayloadOnClose("market");
                            stash(true);
                            Shop.goToMarket(category, null, null);
                        } else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }
                        break;
                    default:
                        // The default case uses the announcer image's subPath. Dropping its last
                        // 11 characters gives the asset name, so subPath must be at least that
                        // long. If no asset is found, nothing happens and the popup stays open.
                        if (!subPath.equals("")) {
                            String s = subPath;
                            String assetName = s.substring(0, s.length() - 11);
                            Asset asset1 = AssetHelper.getAsset(assetName);
                            if (asset1 != null) {
                                if (asset1.displayOrder != -1) {
                                    KiwiGame.uiStage.market.rePopulateCategory(asset1.getAssetCategory().id);
                                    setEventPayloadOnClose("market");
                                    stash(true);
                                    Shop.goToMarket(asset1);
                                } else {
                                    setEventPayloadOnClose("game_area");
                                    stash(true);
                                }
                            }
                        } else {
                            setEventPayloadOnClose("game_area");
                            stash(true);
                        }

                }
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }
}
