/*
 * Answers "/me" requests from the stored Kiwi profile and serves "/me/friends" requests through
 * the game server's recommended-friends call, on top of what the parent Kiwi handler does. When no
 * Kiwi profile is stored, a "/me" request queues a runnable that may open a registration popup.
 * Being logged in means a Kiwi profile is stored, and app requests are answered with "Success"
 * without sending anything.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetworkSocialHandler;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;

public class ATKiwiNetworkSocialHandler extends KiwiNetworkSocialHandler {

    @Override
    public void request(SocialNetworkRequestHandler reqHandler) {
        super.request(reqHandler);
        // Only "/me" gets extra handling here; other paths rely on the superclass call alone.
        if(reqHandler.requestPath.equals("/me")){
            final SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if(socialUser != null){
                // The reply uses single quotes around each value. The user name is escaped so
                // quotes and backslashes in it stay inside its value.
                reqHandler.onComplete("{'id':'" + socialUser.networkUserId + "','name':'" + escapeQuoted(socialUser.getNetworkUserName()) + "','picture':'" + socialUser.picture + "'}" , null);
            } else {
                ArrayList<SocialNetworkRequestHandler> requestHandlers = new ArrayList<SocialNetworkRequestHandler>();
                requestHandlers.add(reqHandler);
                CustomRunnable.setRunnable(new CustomRunnable(requestHandlers){
                    @Override
                    public void run() {
                        // The registration popup is added only when the social widget is already
                        // in the popup group; otherwise the queued runnable does nothing.
                        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null){
                            PopupGroup.getInstance().addPopUp(new SocialRegisterPopup((GameServerNotifier)intputObjList.get(0)));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser) {
        super.request(reqHandler, socialUser);
        if(reqHandler.requestPath.equals("/me/friends")){
            // The passed socialUser must be non-null, since its networkUserId is read for the
            // server call.
            ServerApi.SocialServerApi.getKiwiRecommendedFriends(socialUser.networkUserId, reqHandler);
        }
    }

    @Override
    public boolean isLoggedIn() {
        // No token or session is checked; a stored Kiwi entry in User.socialProfiles counts as
        // logged in.
        if(User.socialProfiles.get(SocialNetworkSource.KIWI) == null){
            return false;
        }
        return true;
    }

    @Override
    public void sendAppRequest(Object toUserIdObj,	SocialNetworkRequestHandler reqHandler) {
        reqHandler.setResponse("Success");
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added before a quote is
     * not doubled again: O'Brien becomes O\'Brien and a\b becomes a\\b.
     */
    private static String escapeQuoted(String value) {
        if(value == null){
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
