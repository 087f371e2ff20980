/*
 * Registers a social user with the game server and uses the reply to rebuild neighbors and pending
 * neighbor requests before notifying the registering widget. registerUserOnserver sends the
 * request with this object as notifier. onGameServerResponse parses itemId into
 * ATKiwiNewNotifications like the other notifiers, applies it through updateSocialInvite, then
 * calls onLoginSuccess and onRegisterationComplete in that order. Any exception, including one
 * thrown by those widget callbacks, goes to the failure path, which stashes the open social widget
 * and ends the request. Gifts, helpers and preferences are not touched here.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshInvitesOnFacebookLogin implements GameServerNotifier {

    /**
     * Gets the login and registration callbacks only after the reply has been applied.
     */
    private  ISocialRegistration networkWidget;
    /**
     * The user that is registered and then passed back to both widget callbacks.
     */
    private SocialUser socialUser;

    public RefreshInvitesOnFacebookLogin(ISocialRegistration  parentWidget, SocialUser socUser){
        networkWidget = parentWidget;
        socialUser = socUser;
    }

    public  void registerUserOnserver(){
        ServerApi.SocialServerApi.registerUserReturnInvite(socialUser,this);

    }



    public void onGameServerResponse(GameResponse gameResponse) {
        try{
            String responseJson = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + gameResponse.itemId.replaceAll("'", "\"") + "}";
            ATKiwiNewNotifications socialDiff = JsonWrapper.getInstance().fromJson(responseJson, ATKiwiNewNotifications.class);
            updateSocialInvite(socialDiff);
            // Both callbacks are skipped when parsing or updateSocialInvite throws.
            networkWidget.onLoginSuccess(socialUser);
            networkWidget.onRegisterationComplete(socialUser);

        }catch(Exception e){
            onGameServerRequestFailure();
        }
    }

    /**
     * Keeps REQUESTACCEPTED entries, and entries with user id -1 and from-user-side flag 1,
     * without a duplicate check; unlike the refresh notifier, REQUESTNEWACCEPTED entries still go
     * through it. Example: (9,0),(9,0) keeps one.
     */
    public void updateSocialInvite(ATKiwiNewNotifications socialDiff){
        List<AllNeighborsDetail> socialNeighborsList = new ArrayList<AllNeighborsDetail>();
        int userAllNeighbourDetails = socialDiff.userAllNeighborDetails.length;
        if(userAllNeighbourDetails > 0){
            socialNeighborsList.add(socialDiff.userAllNeighborDetails[0]);
            for(int i = 1; i < userAllNeighbourDetails; i++){
                boolean addSocialNeighbour = true;
                for(int j =0; j < socialNeighborsList.size(); j++){
                    if(socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value){
                        break;
                    }else if(socialDiff.userAllNeighborDetails[i].getUserId() == -1 && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() == 1){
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
        SocialNeighbor.initFromAll(userAllNeighbors, User.isRegisteredToFB());


        // The pending lists are built before the default-neighbor id is refreshed and before that
        // neighbor is added.
        PendingSocialNeighbor.initFromAll(userAllNeighbors);
        PendingSocialNeighbor.initRequestsSentFromAll(userAllNeighbors);

        // In QA the id is set to a fixed value and the game parameter is ignored.
        if(ServerConfig.isQA()){
            Config.KIWI_AUNTY_EL_USER_ID = 1222L;
        }else {
            GameParameter parameter = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
            if (parameter != null) {
                // A non-numeric value throws here, so the caller takes the failure path and skips
                // both widget callbacks.
                Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(parameter.value);
            }
        }

        // The avatar argument here is "panda", where the refresh notifiers pass "rubymae".
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "panda"));

        // Counts are recomputed from the rebuilt lists and then shown in the UI stage.
        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();

    }

    @Override
    public void onGameServerRequestFailure() {
        // The widget is stashed before the request is finished, the reverse of the other
        // notifiers' order.
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
          PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }

        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public String updateUserAssetIdInUrl(final String oldUrl){
        return oldUrl;
    }
}
