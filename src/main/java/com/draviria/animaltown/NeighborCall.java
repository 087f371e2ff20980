package com.draviria.animaltown;

import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkSource;

public enum NeighborCall {
    EXPANSION("user_expansion", "neighbor_expansion"),
    INDIVIDUAL_CHALLENGE_UPDATE("update_user_feature_meta_data","update_neighbor_feature_meta_data");

    String userCall;
    String neighborCall;

    NeighborCall(String userCall, String neighborCall){
        this.userCall = userCall;
        this.neighborCall = neighborCall;
    }

    /**
     * The user endpoint name in url is swapped for the neighbor one. Neighbor id and name are
     * appended with '&', so url must already carry a query string. KiwiGame.visitingNeighbor must
     * be set.
     */
    public String updateUrl(String url){
        String userName = null;
        if(null!=User.socialProfiles && null != User.socialProfiles.get(SocialNetworkSource.KIWI)) {
            userName = User.socialProfiles.get(SocialNetworkSource.KIWI).getNetworkUserName();
        }
        // Without a Kiwi social profile the neighbor name is sent as "Guest".
        return url.replace(userCall,neighborCall) + "&neighbor_id="+KiwiGame.visitingNeighbor.userId+
                "&neighbor_name="+ ((userName==null) ? "Guest" : userName) ;
    }
}
