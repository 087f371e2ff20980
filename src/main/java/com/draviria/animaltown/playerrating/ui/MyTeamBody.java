/*
 * Builds the "My Team" body of the leaderboard popup and picks its layout from the challenge state
 * passed to the constructor. Active team states get a left stats panel with rank, score, next goal
 * and a progress bar, a 2x2 grid of member slots on the right, and a row of Team Chat or Invites
 * buttons below them. The no-challenge and no-team states get a single message or intro panel
 * instead. The instance is the listener for its own buttons and member slots, routing clicks to
 * tab switches on the parent popup or to a join-random-team confirmation. act() keeps the team
 * score and chat badge in step with shared counters each frame.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class MyTeamBody extends Container  implements ActionCompleteListener, IGenericConfirmationPopup{

    /**
     * Static, so this list is shared by every instance rather than held per panel.
     */
    public static List<UserTeamInvite> invitesList = new ArrayList<>();

    private Container leftContainer ;
    private Container rightContainer;
    private Container invitesCountContainer;
    private Container buttonContainer;
    private Container chatCountContainer;
    private Label invitesCounter;
    private Label chatCounter;

    /**
     * Owning popup; click() and onConfirm() call back into it to switch tabs or to join a random
     * team.
     */
    private LeaderboardPopup parent;
    private TeamChallenge teamChallenge;
    private Quest challengeQuest;
    /**
     * When true, act() rewrites the team score label on every frame.
     */
    private boolean isPieBakerChallengeActive;
    /**
     * Last chat-notification count written into chatCounter; act() compares it with
     * ChatBody.chatNotifications so the label text is only set when the count changes.
     */
    private int chatCount = 0;
    private boolean isRandomTeam = false;

    public LeaderboardPopup.ChallengeState currentState;
    private TextureAssetImage joined;
    /**
     * Kept as a field so act() can update the score text after initLeftContainer() has built it.
     */
    IntlLabel teamScoreStr;

    public MyTeamBody(LeaderboardPopup.ChallengeState currentState, LeaderboardPopup parent, TeamChallenge teamChallenge, Quest challengeQuest,
                      boolean isJoinInvited) {

        // Set only on the fall-through path from the two GUE states, where it keeps the joined
        // tick from being removed.
        boolean isNotJoinedTeam = false;
        this.parent = parent;
        this.teamChallenge = teamChallenge;
        this.challengeQuest = challengeQuest;
        this.setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300));
        this.setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180));
        this.setX(AssetConfig.scale(200));
        // Negative right padding pushes the right-aligned content beyond the container's right
        // edge.
        this.right().padRight(-AssetConfig.scale(30));
        this.padBottom(AssetConfig.scale(165));
        // Makes this instance receive clicks from the widgets it adds, which then arrive in
        // click().
        setListener(this);

        isPieBakerChallengeActive = false;
        // Assumes the quest's first task is a ChallengeTask; the pie-baker flag is set only when
        // that task has type PIE_BAKER and the quest is active.
        if(challengeQuest!=null){
            isPieBakerChallengeActive = ((ChallengeTask) challengeQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && challengeQuest.isActiveQuest();
        }

        this.currentState = currentState;
        // A null teamChallenge leaves isRandomTeam false.
        if(teamChallenge != null){
            isRandomTeam = teamChallenge.randomFlag;
        }
        // The cases fall through on purpose: TEAM_ACTIVITY_STARTED_GUE clears isJoinInvited, then
        // goes into TEAM_FORMATION_GUE, which sets isNotJoinedTeam, and both then build the same
        // layout as the three team states. Left panel and grid share one row, and row() puts the
        // buttons below them.
        switch (currentState) {
            case TEAM_ACTIVITY_STARTED_GUE:
                isJoinInvited = false;
            case TEAM_FORMATION_GUE:
                isNotJoinedTeam = true;
            case TEAM_CHALLENGE_NOT_STARTED:
            case TEAM_JOINED:
            case CHALLENGE_ACTIVITY_STARTED:
                initLeftContainer();
                initRightContainer();
                row();
                // Seeds the cached count from the shared chat counter so act() does not rewrite
                // the badge on its first frame.
                chatCount = ChatBody.chatNotifications;
                initButtons();
                break;
            case NO_CHALLENGE_FOR_USER:
                initForChallengeNotStarted();
                break;
            case NO_TEAM_JOINED:
                initForNoTeamJoined();
                break;
            default:
                break;
        }
        // After TEAM_ACTIVITY_STARTED_GUE this is always false, so a tick can only appear for
        // TEAM_FORMATION_GUE, for a non-GUE state, or for NO_CHALLENGE_FOR_USER and
        // NO_TEAM_JOINED.
        if (isJoinInvited) {
            joined = new TextureAssetImage(UiAsset.JOINED_TICK_MARK);
            joined.setX(AssetConfig.scale(250));
            joined.setY(AssetConfig.scale(185));
            addActor(joined);
            // The move ends at the position just set, so it only acts as a one-second delay before
            // onActionCompleted() removes the tick. In TEAM_FORMATION_GUE no action is added and
            // the tick stays.
            if (!isNotJoinedTeam) joined.addAction(Actions.moveTo(AssetConfig.scale(250), AssetConfig.scale(185), 1f), this);
        }

    }

    /**
     * Each button is added, then casts reach the inner CustomDisablingTextButton through the
     * TransformableButton cell, and its first cell is moved up 8 scaled units. Badges are added as
     * free actors at fixed coordinates over the buttons, not as table cells.
     */
    private void initButtons() {
        switch (currentState) {
            // In the GUE states the chat button gets no connection or member checks and no badge,
            // and click() ignores every click in these states anyway.
            case TEAM_FORMATION_GUE:
            case TEAM_ACTIVITY_STARTED_GUE:
                ((CustomDisablingTextButton) ((TransformableButton) addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-350)).getWidget()).getChildren().get(0))
                        .getCells().get(0).padTop(AssetConfig.scale(-8));
                break;
            case TEAM_CHALLENGE_NOT_STARTED:
            case CHALLENGE_ACTIVITY_STARTED:
                ((CustomDisablingTextButton) ((TransformableButton) addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-350)).getWidget()).getChildren().get(0))
                        .getCells().get(0).padTop(AssetConfig.scale(-8));
                // Chat is enabled only when the chat thread is connected, the team challenge
                // status is not ACTUAL_EXPIRED, and the team has at least two members. Otherwise
                // the button is disabled and no count badge is created, which leaves chatCounter
                // null and stops act() from touching it.
                if(ChatThread.connected && !teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName())  && teamChallenge.teamMembers.length >= 2){
                    enableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
                    chatCountContainer = new Container(UiAsset.ALERT);
                    chatCounter = CustomSkin.getOptimizedLabel(null, ChatBody.chatNotifications+"", (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE,0, (int)AssetConfig.scale(26));
                    chatCountContainer.add(chatCounter).padTop(AssetConfig.scale(-3));
                    chatCountContainer.setX(AssetConfig.scale(260));
                    chatCountContainer.setY(AssetConfig.scale(50));
                    addActor(chatCountContainer);
                } else {
                    disableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
                }
                break;
            // TEAM_JOINED shows two buttons side by side: Invites on the left and Team Chat moved
            // left by a negative left pad.
            case TEAM_JOINED:
                ((CustomDisablingTextButton) ((TransformableButton) addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.INVITES_BUTTON, "Invites",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).getWidget()).getChildren().get(0))
                        .getCells().get(0).padTop(AssetConfig.scale(-8));
                ((CustomDisablingTextButton) ((TransformableButton) addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.NEW_TEAM_CHAT_BUTTON, "Team Chat",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padBottom(AssetConfig.scale(-30))
                        .padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).padLeft(AssetConfig.scale(-100))
                        .getWidget()).getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-8));
                // The invites badge shows how many pending invites exist for this challenge id. It
                // is built only when inviting is allowed for the quest; the button is disabled
                // otherwise.
                if (challengeQuest != null && UserTeamInvite.canInvite(challengeQuest.id)) {

                    enableButton(WidgetId.INVITES_BUTTON);
                    invitesCountContainer = new Container(UiAsset.ALERT);
                    invitesCounter = CustomSkin.getOptimizedLabel(null, UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size()+"", (int) AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE,0, (int)AssetConfig.scale(26));
                    invitesCountContainer.add(invitesCounter).padTop(AssetConfig.scale(-3));
                    invitesCountContainer.setX(AssetConfig.scale(145));
                    invitesCountContainer.setY(AssetConfig.scale(50));
                    addActor(invitesCountContainer);

                } else {
                    disableButton(WidgetId.INVITES_BUTTON);
                }
                // Unlike the active-challenge case, TEAM_JOINED does not check for an expired
                // status before enabling chat.
                if(ChatThread.connected  && teamChallenge.teamMembers.length >= 2){
                    enableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
                    chatCountContainer = new Container(UiAsset.ALERT);
                    chatCounter = CustomSkin.getOptimizedLabel(null, ChatBody.chatNotifications+"", (int) AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE,0, (int)AssetConfig.scale(26));
                    chatCountContainer.add(chatCounter).padTop(AssetConfig.scale(-5));
                    chatCountContainer.setX(AssetConfig.scale(407));
                    chatCountContainer.setY(AssetConfig.scale(50));
                    addActor(chatCountContainer);
                } else {
                    disableButton(WidgetId.NEW_TEAM_CHAT_BUTTON);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Runs every frame after the base actors act.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // teamScoreStr is only set by initLeftContainer(), so this is skipped in the layouts that
        // do not build the stats panel.
        if(isPieBakerChallengeActive && teamScoreStr != null) {
            teamScoreStr.setText(String.format("%,d", teamChallenge.getTotalScore()));
        }
        // chatCounter exists only when a chat badge was built. Example: the cached count is 2 and
        // the shared count becomes 3, so the field is set to 3 and the label shows "3".
        if (this.chatCounter != null && this.chatCount != ChatBody.chatNotifications) {
            this.chatCount = ChatBody.chatNotifications;
            chatCounter.setText(chatCount+"");
        }
    }

    /**
     * Shown for NO_CHALLENGE_FOR_USER.
     */
    private void initForChallengeNotStarted() {
        Label label = new IntlLabel(UiText.WAIT_FOR_NEXT_CHALLENGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
        // The localized wait text is replaced by the "challenge_info_tab" popup description from
        // the database, but only when that description is non-null and not empty.
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "challenge_info_tab");
        if (popupDefinition != null && popupDefinition.description != null && popupDefinition.description.length() > 0) {
            label.setText(popupDefinition.description);
        }
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        add(label).width(AssetConfig.scale(400)).padRight(AssetConfig.scale(80));
    }

    /**
     * Shown for NO_TEAM_JOINED: a big team icon, the intro text and two buttons side by side.
     */
    private void initForNoTeamJoined() {
        VerticalContainer mainContainer = new VerticalContainer();
        mainContainer.addImage(UiAsset.MY_TEAM_ICON_BIG);
        Label label = new IntlLabel(UiText.MY_TEAM_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        mainContainer.add(label).width(AssetConfig.scale(300));
        // buttonContainer is created only here; onConfirm() relies on it, and it can be reached
        // only from the join-random confirmation opened by a button in this layout.
        buttonContainer = new Container(this);
        ((CustomDisablingTextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_BASE, WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).getWidget()).getChildren().get(0))
                .getCells().get(0).padTop(AssetConfig.scale(-8));
        ((CustomDisablingTextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_BASE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padLeft(AssetConfig.scale(40)).getWidget()).getChildren().get(0))
                .getCells().get(0).padTop(AssetConfig.scale(-8));
        mainContainer.add(buttonContainer).padTop(AssetConfig.scale(60));
        add(mainContainer).padRight(AssetConfig.scale(100));
    }

    /**
     * Ignores every click in TEAM_FORMATION_GUE and TEAM_ACTIVITY_STARTED_GUE. Invites, Find Team
     * Mate and Start a Team all open the invites tab, Team Chat opens the chat tab, and
     * join-random only opens a confirmation whose answer comes back through onConfirm() or
     * onCancel().
     */
    @Override
    public void click(IWidgetId widgetId) {
        if (!(currentState == LeaderboardPopup.ChallengeState.TEAM_FORMATION_GUE || currentState == LeaderboardPopup.ChallengeState.TEAM_ACTIVITY_STARTED_GUE)) {
            // The cast assumes every widget routed here uses a WidgetId.
            WidgetId id = (WidgetId) widgetId;
            switch (id) {
                case INVITES_BUTTON:
                    parent.initTab(WidgetId.INVITES_BODY, false);
                    break;
                case NEW_TEAM_CHAT_BUTTON:
                    parent.initTab(WidgetId.CHAT_TAB, false);
                    break;
                case FIND_TEAMMATE_BUTTON:
                    parent.initTab(WidgetId.INVITES_BODY, false);
                    break;
                case FORM_TEAM_BUTTON:
                    parent.initTab(WidgetId.INVITES_BODY, false);
                    break;
                case JOIN_RANDOM_TEAM_BUTTON:
                    PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this,
                            UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(),
                            UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the stats panel. The defaults "0", "0" and "NA" stay when a case leaves them
     * unchanged, and the progress bar starts with a 0 to 100 range.
     */
    private void initLeftContainer() {
        String teamRank = "0";
        String teamScore = "0";
        String nextGoal = "NA";
        int grade = 0;
        ProgressBar goalProgressBar = new ProgressBar(UiAsset.TIER_PROGRESSBAR_BG, UiAsset.TIER_PROGRESSBAR_CENTER,
                UiAsset.TIER_PROGRESSBAR_LEFT_CURVED, UiAsset.TIER_PROGRESSBAR_RIGHT_CURVED, 0, 100, -1);
        switch (currentState) {
            case TEAM_FORMATION_GUE:

            // Both GUE states show the first reward grade as the goal, which needs at least one
            // grade for the quest.
            case TEAM_ACTIVITY_STARTED_GUE:
                List<ChallengeReward.Grade> grades = ChallengeReward.getGrades(challengeQuest.id);
                nextGoal = "Team " + +grades.get(0).challengeReward.startRank + "-" + +grades.get(0).challengeReward.endRank;
                break;
            case TEAM_CHALLENGE_NOT_STARTED:
                teamChallenge.getTotalScore();

                // The "#" in the OF template gets the rank capped at the team count, and "@" gets
                // the team count. Example: rank 12 with 10 teams puts 10 in for "#" and 10 in for
                // "@".
                teamRank = UiText.OF.getText().replace("#", (teamChallenge.rank > teamChallenge.teamCount ? teamChallenge.teamCount + "" : teamChallenge.rank + ""))
                        .replace("@", teamChallenge.teamCount+"");
                teamScore = String.format("%,d", teamChallenge.getTotalScore());
                break;
            case CHALLENGE_ACTIVITY_STARTED:
                teamScore = String.format("%,d", teamChallenge.getTotalScore());
                teamRank = UiText.OF.getText().replace("#", (teamChallenge.rank > teamChallenge.teamCount ? teamChallenge.teamCount + "" : teamChallenge.rank + ""))
                        .replace("@", teamChallenge.teamCount+"");
                // A rank of 0 is shown as "NA" and not as a position.
                teamRank = teamChallenge.rank == 0 ? "NA" : teamRank;
                boolean staysOnTop = false;

                grades = ChallengeReward.getGrades(challengeQuest.id);
                // grades.size() means the rank lies in none of the grades
                grade = grades.size();
                for (int i = 0; i < grades.size(); i++) {
                    if (teamChallenge.rank >= grades.get(i).challengeReward.startRank && teamChallenge.rank <= grades.get(i).challengeReward.endRank) {
                        grade = i;
                        break;
                    }
                }

                // The next goal is the grade one step above. Example: grade 1 names grade 0, "Team
                // 1-1". Unranked teams get the lowest grade, "Team 6-20" in the example.
                if (grade == 0) {
                    staysOnTop = true;
                } else if (grade == grades.size()) {
                    nextGoal = "Team " + grades.get(grades.size() - 1).challengeReward.startRank + "-" + grades.get(grades.size() - 1).challengeReward.endRank;
                } else {
                    nextGoal = "Team " + grades.get(grade - 1).challengeReward.startRank + "-" + grades.get(grade - 1).challengeReward.endRank;
                }
                if (staysOnTop) {
                    // For the top grade the range is zero-width at myGroupScore, and progress is
                    // set one point above it.
                    goalProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.myGroupScore);
                    goalProgressBar.updateProgress(teamChallenge.myGroupScore + 1);
                    nextGoal = "Stay on Top!";
                } else if (grade == grades.size()) {
                    // An unranked team with a total score of 0 leaves the bar at its initial 0 to
                    // 100 range.
                    if(teamChallenge.getTotalScore() ==0){
                        break;
                    }else {
                        // An unranked team measures its total score from 0 up to aboveGroupScore.
                        goalProgressBar.initialize(0, teamChallenge.aboveGroupScore);
                        goalProgressBar.updateProgress(teamChallenge.getTotalScore());
                    }
                } else {
                    // A middle grade measures total score from myGroupScore to aboveGroupScore. A
                    // negative aboveGroupScore collapses the range to myGroupScore with progress
                    // at that same value.
                    goalProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.aboveGroupScore);
                    goalProgressBar.updateProgress(teamChallenge.getTotalScore());
                    if (teamChallenge.aboveGroupScore < 0) {
                        goalProgressBar.initialize(teamChallenge.myGroupScore, teamChallenge.myGroupScore);
                        goalProgressBar.updateProgress(teamChallenge.myGroupScore);
                    }
                }
                break;
            default:
                // Among the states that build this panel, only TEAM_JOINED reaches here, so it
                // shows "NA" for rank and score.
                teamScore = "NA";
                teamRank = "NA";
                break;
        }

        VerticalContainer leftSubContainer = new VerticalContainer();
        leftSubContainer.add(new IntlLabel("Team Rank:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)));
        leftSubContainer.add(new IntlLabel(teamRank, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW)))
                .padTop(AssetConfig.scale(-8));
        leftSubContainer.add(new IntlLabel("Team Score:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)))
                .padTop(AssetConfig.scale(15));

        // Built at a fixed maximum width of 210 scaled units so the score can grow when act()
        // rewrites it.
        teamScoreStr = CustomSkin.getOptimizedLabel(null, ""+teamScore, (int) AssetConfig.scale(20), KiwiSkin.FontWeight.BOLD,
		        KiwiSkin.FontColor.THICKYELLOW,0, (int)AssetConfig.scale(210));

        leftSubContainer.add(teamScoreStr).padTop(AssetConfig.scale(-8));
        leftSubContainer.add(new IntlLabel("Next Goal:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)))
                .padTop(AssetConfig.scale(20));
        leftSubContainer.add(new IntlLabel(nextGoal, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_YELLOW)))
                .padTop(AssetConfig.scale(-8));

        leftSubContainer.add(goalProgressBar).padTop(AssetConfig.scale(5));
        leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG, WidgetId.TEAM_STATS_WIDGET);
        leftContainer.add(leftSubContainer);
        // The cell is the background size plus 20 scaled units in each direction.
        add(leftContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(20))
                .height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() + AssetConfig.scale(20))
                .padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(20));
    }

    /**
     * Lays out four member slots as a 2x2 grid; row() before index 2 starts the second row.
     */
    private void initRightContainer() {
        int startaddingRealMembersFromIndex = 0;
        rightContainer = new Container(WidgetId.TEAM_MEMBERS_WIDGET);
        add(rightContainer).padTop(AssetConfig.scale(6));
        switch (currentState) {
            case TEAM_FORMATION_GUE:
            case TEAM_ACTIVITY_STARTED_GUE:
                // The loop has no break, so if several neighbors are flagged as default the last
                // one wins. If none is flagged, the four slots show only their backgrounds.
                SocialNeighbor defaultNeighbor = null;
                if(SocialNeighbor.getAllNeighbors().size() >0) {
                    for (SocialNeighbor sn : SocialNeighbor.getAllNeighbors()) {
                        if (sn.isDefaultNeighbor) {
                            defaultNeighbor = sn;
                        }
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (i > 0 && i % 2 == 0) {
                        rightContainer.row();
                    }
                    // Slot ids are formed from the upper-cased TEAM_MEMBER_WIDGET name plus 1 to
                    // 4, and WidgetId.getValue resolves them.
                    VerticalContainer memberContainer = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG, WidgetId.getValue(WidgetId.TEAM_MEMBER_WIDGET.getName().toUpperCase() + (i + 1)));
                    memberContainer.setListener(this);
                    rightContainer.add(memberContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth())
                            .height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() / 2 - AssetConfig.scale(2.5f)).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(10))
                            .padTop(AssetConfig.scale(12));
                    // The same default neighbor fills all four slots, each with zero score and
                    // rating.
                    if(defaultNeighbor != null){
                        initDummyTeamMember(defaultNeighbor, memberContainer);
                    }
                }
                break;
            case CHALLENGE_ACTIVITY_STARTED:
            case NO_CHALLENGE_FOR_USER:
            case TEAM_CHALLENGE_NOT_STARTED:
            case NO_TEAM_JOINED:
            case TEAM_JOINED:
            default:
                // Needs a non-null teamChallenge. Indices below teamMembers.length get a real
                // member card, and the rest get an unstaffed placeholder with this instance as
                // listener. Example: two members fill slots 0 and 1 and leave 2 and 3 open.
                for (int i = startaddingRealMembersFromIndex; i < 4; i++) {
                    if (i > 0 && i % 2 == 0) {
                        rightContainer.row();
                    }
                    Container memberContainer;
                    if (i < teamChallenge.teamMembers.length) {

                        memberContainer = new TeamMemberContainer(teamChallenge.teamMembers[i], challengeQuest);
                    } else {
                        memberContainer = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG);
                        initUnStaffedMember(memberContainer);
                        memberContainer.setListener(this);
                    }
                    rightContainer.add(memberContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth())
                            .height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() - AssetConfig.scale(140)).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(10))
                            .padTop(AssetConfig.scale(12));
                }
                break;
        }
    }

    /**
     * Every open slot shows the unstaffed image. Only TEAM_JOINED with inviting active for the
     * quest also adds a Find Team Mate button, whose click opens the invites tab.
     */
    private void initUnStaffedMember(Container memberContainer) {
        memberContainer.addImage(UiAsset.UNSTAFFED_TEAM_MEMBER).padTop(AssetConfig.scale(10));
        switch (currentState) {
            case TEAM_JOINED:
                if (challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)) {
                    new Size((int) AssetConfig.scale(180), (int) AssetConfig.scale(38));
                    ((CustomDisablingTextButton) ((TransformableButton) memberContainer.addTextButton(ButtonSize.MEDIUM1, UiAsset.BUTTON_BASE, WidgetId.FIND_TEAMMATE_BUTTON, "Find Team Mate",
                            KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padTop(AssetConfig.scale(0)).getWidget()).getChildren().get(0))
                            .getCells().get(0).padTop(AssetConfig.scale(-8));
                }
                break;
            case CHALLENGE_ACTIVITY_STARTED:
            case NO_CHALLENGE_FOR_USER:
            case TEAM_CHALLENGE_NOT_STARTED:
            case NO_TEAM_JOINED:
            default:
                break;
        }
    }

    /**
     * Fills a slot with the default neighbor, showing a score of 0 and a rating of 0. Needs a
     * non-null challengeQuest and a challenge found by its id.
     */
    private void initDummyTeamMember(SocialNeighbor defaultNeighbor, VerticalContainer memberContainer) {
        // Names longer than 10 characters are cut to the first 10; for example "Abcdefghijkl"
        // becomes "Abcdefghij".
        String neighborName = defaultNeighbor.getNetworkUserName().length()> 10 ? defaultNeighbor.getNetworkUserName().substring(0, 10): defaultNeighbor.getNetworkUserName();
        // When the neighbor's id equals the current user's id parsed as a long, "Me" is shown in
        // place of the name.
        neighborName = defaultNeighbor.userId == Long.parseLong(User.getUserId()) ? "Me" : neighborName;
        memberContainer.add(new IntlLabel(neighborName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN)));
        Container imageContainer = new Container();
        imageContainer.add(initProfileContainer(defaultNeighbor));
        VerticalContainer detailscontainer = new VerticalContainer();
        detailscontainer.add(new IntlLabel("Score:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK)));
        detailscontainer.add(new IntlLabel(0+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN))).padTop(AssetConfig.scale(-8));
        imageContainer.add(detailscontainer).padLeft(AssetConfig.scale(15));
        memberContainer.add(imageContainer);
        Container myRating = new Container(UiAsset.TEAMMATE_RATING);
        myRating.add(new IntlLabel(0+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).padLeft(AssetConfig.scale(20));
        memberContainer.add(myRating);
        Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
        // The tier badge is added only when the challenge has a non-empty season. It uses the tier
        // for rank 1 of that season and is placed as a free actor at a fixed offset, scaled to
        // 80%.
        if (challenge.season != null && !challenge.season.equals("")) {

            UserRatingTier rating = AssetHelper.getUserRatingTierForRank(challenge.season, 1L);
            if (rating != null) {
                TextureAssetImage ratingRewardImage = new TextureAssetImage(UserRatingTier.getRewardAsset(challenge.season, rating.id));
                ratingRewardImage.setScale(0.8f, 0.8f);
                ratingRewardImage.setX(AssetConfig.scale(-10));
                ratingRewardImage.setY(AssetConfig.scale(80));
                memberContainer.addActor(ratingRewardImage);
            }
        }
    }

    /**
     * Builds a profile picture stack: an optional background at 42% scale with the picture on top.
     * The container is sized from the default neighbor image at 57% of its width and 75% of its
     * height.
     */
    private Container initProfileContainer(SocialUser social) {

        UiAsset profileBackgroundAsset = SocialNetwork.getProfileBackgroundAsset(social);
        TextureAssetImage profileImage = SocialNetwork.getProfilePicImage(social);
        
        Container profileContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        // A userId of -1 skips both the background and the picture rescale.
        if (social.userId != -1L && profileBackgroundAsset != null) {
            TextureAssetImage proImage = new TextureAssetImage(profileBackgroundAsset);
            proImage.setScale(0.42f, 0.42f);
            profileContainer.addActor(proImage);
        }
        profileContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
        profileContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
        if (social.userId != -1L) {
            // The scale maps the picture onto 46% of the default image size, relative to a
            // 180-unit base scaled by AssetConfig.
            profileImage.setScaleX(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.46f / AssetConfig.scale(180));
            profileImage.setScaleY(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.46f / AssetConfig.scale(180));
        }
        // Pictures whose path contains "panda" are moved 15 scaled units to the right.
        if( social.picture != null && social.picture.contains("panda")){
            profileImage.setX(AssetConfig.scale(15));
        }
        profileImage.setY(AssetConfig.scale(6));
        profileContainer.addActor(profileImage);
        return profileContainer;
    }

    /**
     * Called when the joined tick's one-second action finishes, and takes the tick off the panel.
     */
    @Override
    public void onActionCompleted(Action action) {
        removeActor(joined);
    }

    /**
     * Disables the join-random button before asking the parent to join, so the button cannot send
     * a second request while the first is pending.
     */
    @Override
    public void onConfirm() {
        buttonContainer.disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
        parent.prsJoinRandomTeam(challengeQuest);
    }

    /**
     * Cancelling leaves the panel unchanged.
     */
    @Override
    public void onCancel() {
    }
}
