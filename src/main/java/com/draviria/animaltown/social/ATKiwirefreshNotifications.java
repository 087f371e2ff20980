/*
 * Refreshes the open social widget from a social-diff request, guarded by a ten-second timeout.
 * getNewSocialNotifications sends the request and starts a Timer, recorded both in timeOutTimer
 * and in the shared timers list. A reply is applied only when the waiting popup is on top and the
 * social widget and waiting popup are both still open; the social state is then rebuilt, the timer
 * cancelled, and a reset queued that reopens the inbox tab and ends the request. If the timer
 * fires first, fireSocialDiff is cleared and the same reset is queued when both popups are still
 * open.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ATKiwirefreshNotifications implements GameServerNotifier {

    /**
     * Static and shared by all instances. An entry is removed when its timeout fires or when a
     * response is applied; a timer's own thread removes it while pause may be walking the list.
     */
    public static List<Timer> timers = new CopyOnWriteArrayList<Timer>();
    /**
     * Must be non-null whenever resetSocialWidget runs while the social widget is open.
     */
    private SocialWidget socialWidget;
    private volatile boolean isTimeOut = false;
    private Timer timeOutTimer = null;
    /**
     * 10000 ms is the ten-second delay handed to Timer.schedule.
     */
    private long timeOutValue = 10000; // In Milli seconds

    public ATKiwirefreshNotifications(SocialWidget _tabPopUp) {
        socialWidget = _tabPopUp;
    }

    public void getNewSocialNotifications(){
        // Each call starts a new timer and overwrites timeOutTimer, so an earlier timer is still
        // reachable only through timers.
        ServerApi.SocialServerApi.getSocialDiff(this);
        // The timer is cancelled when a response is applied. Otherwise the handler runs after 10 s,
        // but does UI work only if both popups are still open.
        startTimer();
    }

    /**
     * Runs on the Timer's background thread, so the UI work is queued through CustomRunnable
     * instead of being done here.
     */
    private void onGameServerRequestTimeOut(){
        isTimeOut = true;
        // Clearing this flag also stops the resend in onGameServerResponse's catch after a
        // timeout.
        UserTeamInvite.fireSocialDiff = false;
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP) != null){
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    resetSocialWidget();
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        // The request ends at once; the stash is queued and checks the widget again because it may
        // close before the runnable runs.
        BaseSocialNetwork.onRequestFinish();
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
                        PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
                    }
                    }
                }
            );
        }
    }

    /**
     * Matches the top popup by the name "social_network_waiting_popup" and returns false when
     * there is no current popup.
     */
    public static boolean isSocialNetworkWaitingPopupOpen(){
        PopUp currentPopUp = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
        if (currentPopUp != null && currentPopUp.getName().equals("social_network_waiting_popup")) {
            return true;
        }
        return false;
    }

    public void onGameServerResponse(GameResponse gameResponse) {
        try{
            // Returning here leaves the timer running, so the timeout path still fires later and
            // acts only if both popups are open.
            if(!isSocialNetworkWaitingPopupOpen()){
                return;
            }
            String responseJson = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + gameResponse.itemId.replaceAll("'", "\"") + "}";
            ATKiwiNewNotifications socialDiff = JsonWrapper.getInstance().fromJson(responseJson, ATKiwiNewNotifications.class);
            // Both popups are checked again after parsing; if either has closed, the reply is
            // dropped without touching state.
            if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) == null || PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP) == null ){
                return;
            }
            updateSocialData(socialDiff);
            UserTeamInvite.fireSocialDiff = false;
            // Cancelling stops the timeout handler from running after a successful apply; removing
            // it keeps the shared list limited to live timers.
            if(timeOutTimer != null){
                timeOutTimer.cancel();
                timers.remove(timeOutTimer);
            }
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    resetSocialWidget();
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }catch(Exception e){
            // On an exception the request is sent again, with a new timer, only while
            // fireSocialDiff is still set; a successful apply and the timeout both clear it.
            if(UserTeamInvite.fireSocialDiff){
                getNewSocialNotifications();
            }
        }
    }

    public void resetSocialWidget(){
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
            // Touch input is re-enabled only when the social widget is the top popup.
            if(PopupGroup.getInstance().getCurrentPopUp() != null && PopupGroup.getInstance().getCurrentPopUp().equals(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET))){
                PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
            }
            // Whatever tab was selected before, the inbox tab is the one opened, and the shared
            // isRefreshed flag is set afterwards.
            socialWidget.setLastSelectedTab(null);
            socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INBOX);
            SocialWidget.isRefreshed = true;
        }
    }

    /**
     * Like the other notifiers' deduplication, except that entries with status REQUESTNEWACCEPTED,
     * and entries with user id -1 and from-user-side flag 1, are also kept without a duplicate
     * check. Example: (-1,1),(-1,1) keeps both, while (5,0),(5,0) keeps one.
     */
    public void updateSocialData(ATKiwiNewNotifications socialDiff) {
        List<AllNeighborsDetail> socialNeighborsList = new ArrayList<AllNeighborsDetail>();
        int userAllNeighbourDetails = socialDiff.userAllNeighborDetails.length;
        if(userAllNeighbourDetails > 0){
            socialNeighborsList.add(socialDiff.userAllNeighborDetails[0]);
            for(int i = 1; i < userAllNeighbourDetails; i++){
                boolean addSocialNeighbour = true;
                for(int j =0; j < socialNeighborsList.size(); j++){
                    if(socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value){
                        break;
                    } else if((socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)) {
                        break;
                    } else if (socialDiff.userAllNeighborDetails[i].getUserId() == -1 && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == 1){
                        break;
                    } else if(socialDiff.userAllNeighborDetails[i].getUserId() == socialNeighborsList.get(j).getUserId() && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == socialNeighborsList.get(j).getIsFromUserSide()){
                        addSocialNeighbour = false;
                        break;
                    }
                }
                if(addSocialNeighbour){
                    socialNeighborsList.add(socialDiff.userAllNeighborDetails[i]);
                }
            }
        }
        AllNeighborsDetail userAllNeighbors[] =  socialNeighborsList.toArray(new AllNeighborsDetail[socialNeighborsList.size()]);
        SocialNeighbor.initFromAll(userAllNeighbors, User.isRegisteredToFB());

        GameParameter parameter = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
        if(parameter != null){
            Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(parameter.value);
        }
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "rubymae"));

        // Counts are reset before the pending lists are rebuilt and recomputed afterwards, so
        // stale counts never mix with new lists.
        User.resetSocialNotificationCount();

        PendingSocialNeighbor.initFromAll(userAllNeighbors);
        PendingSocialNeighbor.initRequestsSentFromAll(userAllNeighbors);

        PendingSocialGift.init(User.checkedSocialGifts(socialDiff.pendingSocialGifts));

        PendingSocialNbrHelper.init(User.checkedSocialNeighborHelpes(socialDiff.pendingSocialNbrHelpers));

        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();

        if(User.getUserPreferences() != null){
            User.getUserPreferences().put("refresh_user_social_data", "false");
            User.getUserPreferences().put("socialrefreshtime", System.currentTimeMillis() / 1000 + "");
            if(socialDiff.inviteSlotCount >= 0){
                User.getCollectables().put("inviteslotcollectable", socialDiff.inviteSlotCount);

            }
        }
        // Unlike the slot count, these invite counters are copied without a range check.
        User.userSocialData.invitesSent = socialDiff.inviteSent;
        User.userSocialData.fbInvitesSent = socialDiff.fbInvitesSent;
    }

    /**
     * The task removes and cancels its own timer before handling the timeout, so each Timer's
     * thread ends after its single run.
     */
    private void startTimer(){
        final Timer timer = new Timer();
        timeOutTimer = timer;
        timers.add(timer);
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                timers.remove(timer);
                timer.cancel();
                onGameServerRequestTimeOut();
            }
        }, timeOutValue);
    }

    @Override
    public String updateUserAssetIdInUrl(final String oldUrl){
        return oldUrl;
    }
}
