/*
 * Holds the player's challenges in the static list all, a process-wide cache. initUserChallenges
 * replaces it wholesale, addNewUserChallenge extends it without duplicate ids, and disposeOnFinish
 * empties it and resets the boost flag. Each entry's reward state comes from reward rows looked up
 * by challenge id and rank. On load, any challenge whose lookup with 0 as the last argument finds
 * rows is reported to User as boost_expired.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserChallenge {
    
    public String challengeId;
    public String status;
    public long teamId;
    public int rank;
    public int rating = 0;
    public String rewards;
    
    private static boolean prsBoostsUpdated= false;
    public static List<UserChallenge> all = new ArrayList<UserChallenge>();

    public UserChallenge() {
    }

    public UserChallenge(String challengeId, long teamId, String status) {
        this.challengeId = challengeId;
        this.status = status;
        this.teamId = teamId;
    }

    /**
     * Linear scan by id that returns the first match or null; a list entry whose challengeId is
     * null throws NullPointerException here.
     */
    public static UserChallenge getUserChallengebyId(String challengeId) {
        for(UserChallenge uc : all) {
            if(uc.challengeId.equals(challengeId))
                return uc;
        }
        return null;
    }

    public static boolean getPrsBoostUpdated() {
        return prsBoostsUpdated;
    }

    public static void setPrsBoostUpdated(boolean prsBoostsUpdated) {
       UserChallenge.prsBoostsUpdated = prsBoostsUpdated;
    }
    
    /**
     * Passing null only empties the list. Entries are added before the expiry check, and the
     * status update goes through User while the cached object's status field is left as it was.
     */
    public static void initUserChallenges(UserChallenge[] ucs) {
        all.clear();
        if (ucs != null) {
            for (UserChallenge uc : ucs) {
                all.add(uc);
                if (uc.boostExpired()) {
                    User.updateUserChallenge(uc.challengeId, UserChallengeStatus.BOOST_EXPIRED.getName());
                }
            }
        }
    }

    public static void addNewUserChallenge(UserChallenge uc) {
        if (getUserChallengebyId(uc.challengeId) == null){
            all.add(uc);
        }
    }

    public static void disposeOnFinish(){
        all.clear();
        prsBoostsUpdated = false;
    }

    public static enum UserChallengeStatus{
        
        INITIALIZED,
        ACTIVE,
        COMPLETED,
        EXPIRED,
        BOOST_REWARDED,
        BOOST_EXPIRED,
        SYNCED;
        /**
         * Parsing upper-cases the text, so "active" maps to ACTIVE, and getName gives back the
         * lower-case form so the two round-trip. Unknown text throws IllegalArgumentException from
         * valueOf.
         */
        public static UserChallengeStatus getValue(String v) {
            return valueOf(Utility.toUpperCase(v));
        }
        public String getName() {
            return Utility.toLowerCase(this.name());
        }
    }
    
    public boolean isEligibleForReward(){
        return AssetHelper.getChallegneRewardStartWith(challengeId, rank, "",1).size() > 0;
    }
    
    public boolean boostExpired(){
        return AssetHelper.getChallegneRewardStartWith(challengeId, rank, "",0).size() > 0;
    }
}
