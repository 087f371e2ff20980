/*
 * Rewrites a user-scoped server URL into its neighbor-scoped form by swapping the endpoint name
 * and appending the visited neighbor's id and the player's display name.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public enum NeighborCall {
    EXPANSION("user_expansion", "neighbor_expansion"),
    INDIVIDUAL_CHALLENGE_UPDATE("update_user_feature_meta_data","update_neighbor_feature_meta_data");

    String userCall;
    String neighborCall;

    NeighborCall(String userCall, String neighborCall){
        this.userCall = userCall;
        this.neighborCall = neighborCall;
    }

    public String updateUrl(String url){
        String userName = null;
        if(null!=User.socialProfiles && null != User.socialProfiles.get(SocialNetworkSource.KIWI)) {
            userName = User.socialProfiles.get(SocialNetworkSource.KIWI).getNetworkUserName();
        }
        // Every occurrence of userCall is replaced, and KiwiGame.visitingNeighbor must be set. The
        // name falls back to "Guest" when there is no KIWI profile or no user name.
        return url.replace(userCall,neighborCall) + "&neighbor_id="+KiwiGame.visitingNeighbor.userId+
                "&neighbor_name="+ ((userName==null) ? "Guest" : encodeParam(userName)) ;
    }

    /** A space goes as %20: the game's server takes a "+" in a query value as a plus sign. */
    public static String encodeParam(String value){
        if (value == null) {
            return null;
        }
        try {
            // "Ann Lee" becomes "Ann%20Lee".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached in
            // practice.
            return value;
        }
    }
}
