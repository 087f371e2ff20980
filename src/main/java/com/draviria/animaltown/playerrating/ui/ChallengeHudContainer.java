/*
 * A HUD button for the team challenge: it shows a countdown badge and an alert count (pending
 * invites plus chat notifications), moves the challenge quest through its states over time, and
 * opens the leaderboard popup on a chosen tab when tapped. act() runs each frame. Whenever its
 * accumulator is at zero (the first frame, then about every five seconds) it loads the first
 * challenge quest if none is set and latches asset-download completion. On every frame it switches
 * on the quest status: PRE_ACTIVATED becomes ACTIVATED at userStartTime, ACTIVATED expires at
 * userEndTime, and READY_FOR_ACTUAL_EXPIRY is force-completed at actualExpiryTime.
 * setChallengeQuest and endTimer together decide which deadline the badge counts toward and when
 * it disappears.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.RaidNetworkManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHudContainer extends Container implements TimerListener {
    /**
     * A static flag read in act(); it is cleared only after a changed invite count has been
     * applied during team formation.
     */
    public static boolean invitesUpdated;
    private int invitesCount = 0;
    private int chatCount = 0;
    private boolean teamFormationActive = false;
    /**
     * Seconds accumulated since the last periodic check; a value of 0.0 triggers actPerFiveSecond
     * on that frame.
     */
    protected float lastActCalledTimestamp = 0f;
    private Quest challengeQuest;
    private boolean assetsDownloaded = false;


    private Container timerContainer = new Container();
    private TextureAssetImage timerBackground = new TextureAssetImage(UiAsset.SALE_TIMER);
    private TimerLabel challengeHudTimer;
    private Label challengeNotifications;
    ChallengeTask task;
    public ChallengeHudContainer(final WidgetId widgetId) {
        // Outside the default location, the HUD uses the alternate icon and the button is made
        // untouchable further down.
        super((Config.CURRENT_LOCATION != GameLocation.DEFAULT ) ? UiAsset.HUD_CHALLENGE_ICON_D : UiAsset.HUD_CHALLENGE_ICON ,widgetId);
        timerBackground.setScale(0.9f, 0.9f);
        timerContainer.addImage(timerBackground);
        // The timer starts with an end time 10 seconds in the past, so it counts nothing until
        // setChallengeQuest gives it a real deadline.
        challengeHudTimer = new TimerLabel(Utility.getCurrentEpochTimeOnServer() - 10, "",
                true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_10_WHITE, false), this);
        timerContainer.add(challengeHudTimer).padLeft(AssetConfig.scale(-83));
        timerContainer.setX(AssetConfig.scale(40));
        timerContainer.setY(AssetConfig.scale(12));
        addActor(timerContainer);

        Container challengeNotificationsContainer = new Container();
        Container challengeNotificationsImage = new Container(UiAsset.ALERT);
        challengeNotifications = new IntlLabel("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        challengeNotificationsImage.add(challengeNotifications).padTop(AssetConfig.scale(-3));
        challengeNotificationsContainer.setX(AssetConfig.scale(80 - 14));
        challengeNotificationsContainer.setY(AssetConfig.scale(66 - 12));
        challengeNotificationsContainer.add(challengeNotificationsImage).width(AssetConfig.scale(18)).height(AssetConfig.scale(18));
        addActor(challengeNotificationsContainer);
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            this.setTouchable(Touchable.disabled);
        } else {
            this.setTouchable(Touchable.enabled);

        }
    }

    /**
     * Chooses the deadline by server time. Between userStartTime and userEndTime it counts to
     * userEndTime; between actualStartTime and userStartTime it counts to userStartTime; otherwise
     * the timer is left alone. Example: actual 100, user start 200, user end 500. At now 150 it
     * counts to 200, and at exactly 200 the first branch wins and it counts to 500. A null quest
     * just clears the field.
     */
    public void setChallengeQuest(Quest challengeQuest) {
        this.challengeQuest = challengeQuest;
        if (this.challengeQuest == null) return;

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if(currentTime >= challengeQuest.getSpecialTime("userStartTime") && currentTime <= challengeQuest.getSpecialTime("userEndTime")) {
            this.challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userEndTime"));
            // The container is re-added here because endTimer may have removed it.
            addActor(timerContainer);
        } else if(currentTime >= challengeQuest.getSpecialTime("actualStartTime") && currentTime <= challengeQuest.getSpecialTime("userStartTime")) {
            this.challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userStartTime"));
            addActor(timerContainer);
        }
    }

    protected boolean assetsDownloaded() {
        return assetsDownloaded;
    }

    protected void onAssetsDownload() {
        this.assetsDownloaded = true;
        hideLoadingPopup();
    }

    private void hideLoadingPopup() {
        // The result is cast before the null check, so findPopUp must return a PopUp or null.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.ASSETS_DOWNLOADING_POPUP);

        if (popUp != null && popUp instanceof AssetsDownloadingPopup) {
            AssetsDownloadingPopup assetsDownloadingPopup = (AssetsDownloadingPopup) popUp;
            // The popup is stashed only when it was opened from the grotto main popup or the raid
            // fishing popup; names are compared ignoring case.
            if (assetsDownloadingPopup.getSource().equalsIgnoreCase(WidgetId.GROTTO_MAIN_POPUP.getName()))
            {
                popUp.stash();
            }
            if (assetsDownloadingPopup.getSource().equalsIgnoreCase(WidgetId.RAID_FISHING_POPUP.getName()))
            {
                popUp.stash();
            }
        }
    }

    /**
     * Runs only when the accumulator is zero, which is on the first frame and on the frame after
     * each reset.
     */
    protected void actPerFiveSecond() {
        // the running challenge, once the quests are loaded: its timer, its tab and its game's data
        if (challengeQuest == null) {
            setChallengeQuest(Quest.getFirstChallengeQuest());
        }
        // The local flag latches to true, so onAssetsDownload runs at most once per container.
        if (!assetsDownloaded() && ChallengeAssetsDownloader.assetsDownloaded()) {
            onAssetsDownload();
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        // Example at 60 fps (delta about 0.0167): the counter reaches 5 after about 300 frames and
        // is reset, and the check runs on the following frame.
        if(lastActCalledTimestamp == 0.0f) {
            actPerFiveSecond();
        }

        lastActCalledTimestamp+=deltaTime;

        if(lastActCalledTimestamp >= 5f){
            lastActCalledTimestamp = 0.0f;
        }
        // The badge shows invites plus chat and is rewritten only when the chat count changes; for
        // example 2 invites and 3 chats show "5".
        if(chatCount != ChatBody.chatNotifications ) {
            chatCount = ChatBody.chatNotifications ;
            challengeNotifications.setText("" + (invitesCount + chatCount));
        }
        // PreActivationcheck : If preactivate time is elapsed, activate the challenge automatically
        if (challengeQuest != null) {
            // The invite count is re-read only while team formation is active, which the
            // PRE_ACTIVATED case sets, and only after the static flag is raised.
            if (invitesUpdated && teamFormationActive) {
                if (invitesCount != UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size()) {
                    invitesCount = UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size();
                    challengeNotifications.setText("" + (invitesCount + chatCount));
                    invitesUpdated = false;
                }
            }

            // Timer completion check : If end time is elapsed, complete the challenge
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            // Each case compares server time with a quest time. Statuses with no case here, such
            // as USER_EXPIRED, make no further change on later frames.
            switch (challengeQuest.getStatus()) {
                case PRE_ACTIVATED:
                    teamFormationActive = true;
                    // Once userStartTime is reached, the quest is marked ACTIVATED, the server is
                    // sent QUEST_UPDATE, the quest is activated locally, and the badge is
                    // re-targeted to userEndTime.
                    if(currentTime - challengeQuest.getSpecialTime("userStartTime") >= 0) {
                        this.challengeQuest.setStatus(QuestStatus.ACTIVATED, false);
                        List<Object> questObjs1 = new ArrayList<Object>();
                        ServerApi.takeAction(ServerAction.QUEST_UPDATE, this.challengeQuest, questObjs1, null, true);
                        challengeQuest.activate(false);
                        // Calling this with the same quest re-runs the deadline choice, now inside
                        // the user window.
                        setChallengeQuest(challengeQuest);
                        removeActor(timerContainer);
                        challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userEndTime"));
                        addActor(timerContainer);
                        if (challengeQuest.isChallengeQuest()) {
                            TeamChallenge.onChallengeActivation(challengeQuest, false);
                        }
                        // Team formation is over, so invites are dropped from the badge and only
                        // the chat count remains.
                        invitesCount = 0;
                        teamFormationActive = false;
                        invitesCount = 0;
                        if(challengeNotifications != null) {
                            challengeNotifications.setText("" + chatCount);
                        }
                    }
                    break;
                case ACTIVATED:
                    if(currentTime - challengeQuest.getSpecialTime("userEndTime") >= 0) {
                        TeamChallenge.onChallengeTimeCompletion(challengeQuest);
                        // A zero delta end time ends the challenge outright: the quest goes to
                        // ACTUAL_EXPIRED, leaves the active quests and the quest queue UI is
                        // rebuilt. Otherwise it becomes USER_EXPIRED.
                        if (challengeQuest.getDeltaEndTime() == 0) {
                            challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                            Quest.removeFromActiveQuests(challengeQuest);
                            QuestUI.populateQuestQueueUIStatic();
                        } else {
                            challengeQuest.setStatus(QuestStatus.USER_EXPIRED, true);
                        }
                    } else {
                        // Before userEndTime, challenge-specific work runs every frame with the
                        // frame's delta.
                        refreshActiveChallengeSepcificData(deltaTime);
                    }
                    break;
                case READY_FOR_ACTUAL_EXPIRY:
                    if(currentTime - challengeQuest.actualExpiryTime >= 0) {
                        // Any open expired-quest popup is closed before the quest is marked
                        // ACTUAL_EXPIRED and force-completed.
                        PopUp expiredQuestGUEPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
                        if (expiredQuestGUEPopup != null) {
                            expiredQuestGUEPopup.stash(false);
                        }
                        challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
                        challengeQuest.forceComplete(true);
                    }
                    break;
            }
        }
    }

    public void refreshActiveChallengeSepcificData(float deltaTime) {
        // The first quest task is cast to ChallengeTask, which throws if it is another type. When
        // its lower-cased type name contains the raid-fishing name, the raid network manager is
        // ticked every frame.
        task = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
        if (StringUtils.toLowerCase(task.getType().toString()).contains(ChallengeTask.ChallengeType.RAID_FISHING.getName())) {
            RaidNetworkManager.getInstance().act(deltaTime);
        }
    }

    @Override
    public void endTimer() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // The badge is hidden only when there is no quest or userEndTime has passed. When the
        // countdown to userStartTime ends, the badge stays, because the PRE_ACTIVATED case
        // re-targets it.
        if(challengeQuest == null || currentTime - challengeQuest.getSpecialTime("userEndTime") >= 0) {
            removeActor(timerContainer);
        }

    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * This overload skips the location, level and unlock checks and goes straight to the popup for
     * the given tab.
     */
    public void click(IWidgetId id, WidgetId widgetId){
        checkGUEandshowPopup(widgetId);
    }

    @Override
    public void click(IWidgetId id){
        // The id must be a WidgetId or the cast throws; ids other than HUD_CHALLENGE_BUTTON do
        // nothing.
        WidgetId widgetId = (WidgetId) id;
        boolean doShowPopup = true;
        switch (widgetId) {
            case HUD_CHALLENGE_BUTTON:
                if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                    return;
                }

                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                // Opening the challenge needs at least the minimum social XP level and a profile
                // for the KIWI social network.
                if(User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && socialUser!= null ) {
                    Quest raidUnlockQuest = AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST);
                    // The challenge opens only when the dependent quest exists and is no longer
                    // active; in every other case the unlock info popup is shown.
                    if(raidUnlockQuest != null && !Quest.activeQuests.contains(raidUnlockQuest)) {
                        // Tab priority: the team tab when there are unread invites or chats, the
                        // challenge info tab while the quest is in either time window, otherwise
                        // the leaderboard tab.
                        if(chatCount + invitesCount > 0) {
                            checkGUEandshowPopup(WidgetId.MY_TEAM_TAB);
                        } else if(challengeQuest != null && (challengeQuest.isBetweenActualandUserStartTime() || challengeQuest.isBetweenUserStartandUserEndTime())) {
                            checkGUEandshowPopup(WidgetId.CHALLENGE_INFO_TAB);
                        } else {
                            checkGUEandshowPopup(WidgetId.LEADERBOARD_TAB);
                        }
                        doShowPopup = false;
                    }
                }
                if (doShowPopup) {
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_UNLOCK_INFO_POPUP, UiText.CHALLENGE_UNLOCK_TITLE.getText(), UiText.CHALLENGE_UNLOCK_DESC.getText()));
                }
                break;
        }
    }


    public void checkGUEandshowPopup(WidgetId widgetId) {
        // With no quest, or with the quest outside both time windows, the leaderboard popup opens
        // at once on the requested tab.
        if(challengeQuest == null) {
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, widgetId, false, "hud"));
            return;
        }

        boolean isLeaderBoardTab = false;
        if (!challengeQuest.isBetweenActualandUserStartTime() && !challengeQuest.isBetweenUserStartandUserEndTime()) {
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, widgetId, false, "hud"));
            return;
        }

        // The leaderboard popup is shown at the end only if no first-challenge tutorial quest is
        // found and every popup-description quest returns true from checkAndShowPopupDesc. An
        // empty list therefore always shows it.
        List<Quest> popUpQuests = getActiveChallengeGUEQuests();
        for (Quest popUpQuest : popUpQuests) {
            // The game event is sent once for each tutorial quest in the list, so not at all when
            // the list is empty.
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "team_challenge_gue");
            if (popUpQuest.isPopupDescQuest()) {
                if (challengeQuest.isBetweenActualandUserStartTime()) {
                    // The in-progress flag that gets set depends on which window the challenge is
                    // in: team formation before userStartTime, team activity after it.
                    Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
                } else if (challengeQuest.isBetweenUserStartandUserEndTime()) {
                    Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;
                }
                if (!popUpQuest.checkAndShowPopupDesc()) isLeaderBoardTab = true;
            }
            if (popUpQuest.isFirstChallengeGUEQuest()) {
                if (challengeQuest.isBetweenActualandUserStartTime()) {
                    Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
                } else if (challengeQuest.isBetweenUserStartandUserEndTime()) {
                    Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;
                }
                isLeaderBoardTab = true;
            }
        }
        if (!isLeaderBoardTab)
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, widgetId, false, "hud"));
    }

    public static List<Quest> getActiveChallengeGUEQuests() {
        // A new list is built on each call, holding the active quests that report
        // isChallengeGUEQuest, in their original order.
        List<Quest> popUpQuests = new ArrayList<Quest>();
        for (Quest quest : Quest.activeQuests) {
            if (quest.isChallengeGUEQuest()) {
                popUpQuests.add(quest);
            }
        }
        return popUpQuests;
    }
}
