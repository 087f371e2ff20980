/*
 * Requests the team challenge diff from the social server and handles the reply as a
 * GameServerNotifier, using one lazily created shared instance. getTeamChallengeNotifications and
 * getTeamChallengeNotificationsOnSeasonEnd each record a flag and pass this object to
 * ServerApi.SocialServerApi.getTeamChallengeDiff, which reports back through onGameServerResponse
 * or onGameServerRequestFailure. The response's itemId names its payload before the first colon.
 * Team challenge data becomes a typed object that is stored on User and the leaderboard, and the
 * social widget and leaderboard popup are then reset. Invite status codes schedule info popups,
 * and team invites refresh the inbox tab.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.workers.CustomRunnable;

public class TeamChallengeNotifications implements GameServerNotifier {
    /**
     * Created lazily by getInstance and cleared by disposeOnFinish, so the first getInstance after
     * disposal builds a new object with default flags.
     */
    private static TeamChallengeNotifications    teamChallengeNotifier;
    public boolean                               refreshTeamChallenges = true;
    public boolean                               seasonEnded = false;
    /**
     * Only ever set to true by getTeamChallengeNotifications. Both reset methods read it, and it
     * is cleared only in resetMyTeamBody while the leaderboard popup is open, so it stays true
     * across responses until then.
     */
    private boolean openTeamMemberTab = false;

    public static TeamChallengeNotifications getInstance() {
        if (teamChallengeNotifier == null) {
            teamChallengeNotifier = new TeamChallengeNotifications();
        }
        return teamChallengeNotifier;
    }

    /**
     * A false argument leaves an earlier true value in place, so a pending team tab request
     * survives until resetMyTeamBody consumes it.
     */
    public void getTeamChallengeNotifications(boolean openTeamMemberTab)
    {
        if(openTeamMemberTab) {
            this.openTeamMemberTab = openTeamMemberTab;
        }

        ServerApi.SocialServerApi.getTeamChallengeDiff(this);
    }

    /**
     * The flag is read when the next team challenge response arrives; that response grants the
     * current season reward and resets the flag.
     */
    public void getTeamChallengeNotificationsOnSeasonEnd(boolean seasonEnd)
    {
        seasonEnded = seasonEnd;
        ServerApi.SocialServerApi.getTeamChallengeDiff(this);
    }

    /**
     * Only releases the pending request state. Neither flag is cleared, so both carry over to the
     * next response.
     */
    @Override
    public void onGameServerRequestFailure() {
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            // Responses that arrive after the game has stopped are dropped without calling
            // onRequestFinish.
            if (KiwiGame.gameStopped) {
                return;
            }
            String itemId = response.itemId;
            // Only the first segment picks the branch, because the payload may contain more
            // colons. For example, 'teamInviteResponseStatus':3 splits into
            // 'teamInviteResponseStatus' and 3.
            String itemIds[] = itemId.split(":");
            if (itemIds[0].equals("'teamChallenges'")) {
                // Single quotes become double quotes, and the text is wrapped in braces with an
                // @type entry so JsonReader builds a TeamChallengeData. For example,
                // 'teamChallenges':[] becomes
                // {"@type":"com.draviria.animaltown.social.TeamChallengeData","teamChallenges":[]}.
                String json = "{\"@type\":\"com.draviria.animaltown.social.TeamChallengeData\"," + itemId.replaceAll("'", "\"") + "}";
                TeamChallengeData teamChallengeAllData = (TeamChallengeData) JsonReader.toJava(json, Config.DEBUG);
                BaseSocialNetwork.onRequestFinish();
                User.populateTeamChallenges(teamChallengeAllData.teamChallenges, false);
                LeaderboardPopup.initLeaderboardData(teamChallengeAllData);
                // The refreshes are passed as a Runnable to CustomRunnable instead of being run
                // here. They read openTeamMemberTab when they run, and resetSocialWidget goes
                // first so the flag is still set for it.
                CustomRunnable.setRunnable(new Runnable() {

                    @Override
                    public void run() {
                        resetSocialWidget();
                        resetMyTeamBody();
                    }
                });
                // The season reward is granted only after the new challenge data has been stored,
                // and the flag is then cleared so the reward is not granted again.
                if(seasonEnded){
                    User.checkAndGiveRewardForCurrentSeason(true);
                    seasonEnded = false;
                }
            } else if (itemIds[0].equals("'teamInviteResponseStatus'")) {
                String status = itemIds[1];
                BaseSocialNetwork.onRequestFinish();
                // Status 3 schedules the team-full popup and 4 the user-team-locked popup; any
                // other value shows nothing. A non-numeric or missing status throws, and the catch
                // below handles it.
                if (Integer.parseInt(status) == 3) {
                    PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                        @Override
                        public void showPopup() {
                            PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP,
                                                                                    UiText.SOCIAL_TEAM_FULL.getText(),
                                                                                    UiText.SOCIAL_TEAM_FULL_DESC2.getText()));
                        }
                    });
                }
                if (Integer.parseInt(status) == 4) {
                    PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                        @Override
                        public void showPopup() {
                            PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.USER_TEAM_LOCKED_POPUP,
                                                                                    UiText.SOCIAL_USER_TEAM_LOCKED.getText(),
                                                                                    UiText.SOCIAL_USER_TEAM_LOCKED_DESC2.getText()));
                        }
                    });
                }
            }
            // Written as a separate if rather than else-if, but the first segment can equal only
            // one of the names, so at most one branch runs.
            if (itemIds[0].equals("'userTeamInvites'")) {
                String json = "{\"@type\":\"com.draviria.animaltown.social.UserTeamInviteData\"," + itemId.replaceAll("'", "\"") + "}";
                UserTeamInviteData userTeamInviteData = (UserTeamInviteData) JsonReader.toJava(json, Config.DEBUG);
                UserTeamInvite.initInvites(userTeamInviteData.userTeamInvites);
                // Unlike the challenge branch, the inbox refresh is handed to
                // KiwiGame.setRunnable.
                KiwiGame.setRunnable(new Runnable() {

                    @Override
                    public void run() {
                        resetTeamInviteWidget();
                    }
                });
            }
        }
        catch(Exception e) {
            // Any failure in parsing or handling ends the request here, and the exception is
            // discarded.
            BaseSocialNetwork.onRequestFinish();
        }

    }

    /**
     * Acts only if the social widget popup is open. For a requested team tab, it clears the last
     * selected tab before activateAndOpenTab switches to team challenges. It does not clear
     * openTeamMemberTab; that is left to resetMyTeamBody.
     */
    public void resetSocialWidget() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
            if(openTeamMemberTab) {
                SocialWidget socialWidget = KiwiGame.uiStage.activeModeHud.getSocialWidget();
                socialWidget.setLastSelectedTab(null);
                socialWidget.activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
                SocialWidget.isRefreshed = true;
            }
        }
    }

    /**
     * Opens the My Team tab of an open leaderboard popup, and is the only place openTeamMemberTab
     * is cleared.
     */
    public void resetMyTeamBody() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP) != null) {
            PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP).setTouchable(Touchable.enabled);
            if(openTeamMemberTab) {
                ((LeaderboardPopup)PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP)).initTab(WidgetId.MY_TEAM_TAB,false);
                openTeamMemberTab = false;
            }
        }
    }

    /**
     * Refreshes the inbox tab only while the social widget popup is present.
     */
    public void resetTeamInviteWidget() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            KiwiGame.uiStage.activeModeHud.getSocialWidget().refreshTabContainer(WidgetId.SOCIAL_INBOX);
            SocialWidget.isRefreshed = true;
        }
    }

    public static void disposeOnFinish() {
        teamChallengeNotifier = null;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

}
