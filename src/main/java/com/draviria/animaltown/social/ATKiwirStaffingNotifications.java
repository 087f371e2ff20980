/*
 * Asks the game server for the social diff and applies it to the shared social state without
 * refreshing any widget. The reply's itemId text becomes JSON by swapping single quotes for double
 * quotes and adding a type tag, and is parsed into ATKiwiNewNotifications. updateSocialData then
 * deduplicates neighbor details, rebuilds neighbors, pending neighbors, gifts and helpers, updates
 * notification counts and stores refresh preferences. Any exception on that path is treated as a
 * failed request, which ends the request and stashes the social widget.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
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
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class ATKiwirStaffingNotifications implements GameServerNotifier {

    public void getNewSocialNotifications(){
        // This object is the notifier, so the reply arrives through onGameServerResponse or
        // onGameServerRequestFailure.
        ServerApi.SocialServerApi.getSocialDiff(this);
    }

    public void onGameServerRequestFailure() {
        // The request is marked finished before the widget check, so a failure ends it even when
        // no social widget is open.
        BaseSocialNetwork.onRequestFinish();
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }
    }

    public void onGameServerResponse(GameResponse gameResponse) {
        try{
            // The itemId must hold bare members without outer braces: 'inviteSent':3 becomes
            // {"@type":"com.draviria.animaltown.social.ATKiwiNewNotifications","inviteSent":3}.
            String responseJson = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + gameResponse.itemId.replaceAll("'", "\"") + "}";
            ATKiwiNewNotifications socialDiff = JsonWrapper.getInstance().fromJson(responseJson, ATKiwiNewNotifications.class);
            // If parsing or updating throws, it is handled as a request failure. No widget reset
            // is queued.
            updateSocialData(socialDiff);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    resetSocialWidget();
                }
            });
        }catch(Exception e){
            onGameServerRequestFailure();
        }
    }

    /**
     * Empty here, so the reset queued after a successful update changes nothing.
     */
    public void resetSocialWidget(){
    }

    public void updateSocialData(ATKiwiNewNotifications socialDiff) {
        List<AllNeighborsDetail> socialNeighborsList = new ArrayList<AllNeighborsDetail>();
        // A reply without userAllNeighborDetails throws here, which the caller handles as a
        // failure.
        int userAllNeighbourDetails = socialDiff.userAllNeighborDetails.length;
        if(userAllNeighbourDetails > 0){
            socialNeighborsList.add(socialDiff.userAllNeighborDetails[0]);
            // The first entry is always kept. Each later entry with status REQUESTACCEPTED is kept
            // before any comparison; any other entry is dropped if a kept entry has the same user
            // id and from-user-side flag. Example: (7,1),(7,0),(7,1) keeps the first two.
            for(int i = 1; i < userAllNeighbourDetails; i++){
                boolean addSocialNeighbour = true;
                for(int j =0; j < socialNeighborsList.size(); j++){
                    if(socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value){
                        break;
                    }else if(socialDiff.userAllNeighborDetails[i].getUserId() == socialNeighborsList.get(j).getUserId() && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == socialNeighborsList.get(j).getIsFromUserSide()){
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
        // The second argument is fixed to true here, whereas the refresh notifier passes
        // User.isRegisteredToFB().
        SocialNeighbor.initFromAll(userAllNeighbors, true);

        // The default-neighbor id comes from a game parameter when present, otherwise the current
        // Config value stays. A non-numeric value throws and the caller treats it as a request failure.
        GameParameter parameter = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
        if(parameter != null){
            Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(parameter.value);
        }
        // The default neighbor is added after initFromAll, using the id just read from the game
        // parameter when one exists.
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "rubymae"));

        // Both pending-neighbor lists come from the same deduplicated array as the neighbors.
        PendingSocialNeighbor.initFromAll(userAllNeighbors);
        PendingSocialNeighbor.initRequestsSentFromAll(userAllNeighbors);

        PendingSocialGift.init(User.checkedSocialGifts(socialDiff.pendingSocialGifts));

        PendingSocialNbrHelper.init(User.checkedSocialNeighborHelpes(socialDiff.pendingSocialNbrHelpers));

        // Counts are recomputed only after every pending list is rebuilt, then pushed to the UI
        // stage.
        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();

        // On success the request is finished here; on an exception the failure path finishes it
        // instead.
        BaseSocialNetwork.onRequestFinish();

        if(User.getUserPreferences() != null){
            User.getUserPreferences().put("refresh_user_social_data", "false");
            // Stored as whole seconds in text: 123456789 ms becomes "123456".
            User.getUserPreferences().put("socialrefreshtime", System.currentTimeMillis() / 1000 + "");
            if(socialDiff.inviteSlotCount >= 0) {
                User.getCollectables().put("inviteslotcollectable", socialDiff.inviteSlotCount);

            }
        }
        SocialUser socialUser = User.socialProfiles.get(SocialNetworkName.KIWI);
    }

    @Override
    public String updateUserAssetIdInUrl(final String oldUrl){
        return oldUrl;
    }
}
