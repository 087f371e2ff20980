/*
 * Keeps raid data for the client as a lazily created singleton, with a map of user krakens keyed
 * by user kraken id. act() requests the krakens to show whenever its timer is at zero, then adds
 * up frame time and resets the timer after the short or the long interval, so the next act fetches
 * again. Server replies arrive in onGameServerResponse, which reads the key before the first colon
 * of itemId: qualifiedKrakens merges krakens into the map, krakenWinner sets a winner, and
 * pendingRewards grants items and stores a per-challenge flag. Changes set dataRefreshed, which
 * callers read and clear with dataUsed(). disposeOnFinish() drops the instance, so the next
 * getInstance() starts fresh.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;

import java.util.HashMap;

public class RaidNetworkManager implements GameServerNotifier
{
    /**
     * Null before the first getInstance() call and after disposeOnFinish().
     */
    static RaidNetworkManager raidNetworkManager;
    
    private RaidDiffWrapper raidDiffWrapper;
    boolean speedUpDiff = false;
    /**
     * Seconds since the last fetch; a value of exactly zero means a fetch is due on the next
     * act().
     */
    float startTime = 0;
    boolean dataRefreshed = false;
    private HashMap<Long, UserKraken> userKrakenMap = new HashMap<Long, UserKraken>();
    /**
     * Fallback challenge id for marking pending rewards when the reply names no kraken; each reply
     * sets it from its own request.
     */
    private String requestedRewardChallengeId = "";
    
    public static RaidNetworkManager getInstance()
    {
        if (raidNetworkManager == null)
        {
            raidNetworkManager = new RaidNetworkManager();
        }
        return raidNetworkManager;
    }
    
    public HashMap<Long, UserKraken> getUserKrakenMap() {
        return userKrakenMap;
    }

    public void act(float delta)
    {
        // Fetches on the first call and on the call after each reset. With a long interval of 30
        // and a delta of 1/60, requests go out roughly every 30 seconds.
        if (startTime == 0)
        {
            fetchRaidData();
        }
        startTime = startTime + delta;

        if (speedUpDiff == true)
        {
            if (startTime >= GameParameter.raidDiffShortInterval)
            {
                startTime = 0;
            }
        }
        else
        {
            if (startTime >= GameParameter.raidDiffLongInterval)
            {
                startTime = 0;
            }
        }
    }

    public void speedUpDiff(boolean speedUp)
    {
        this.speedUpDiff = speedUp;
        if(speedUp)
        {
            // Resetting the timer makes the next act() fetch at once instead of waiting out the
            // remaining long interval.
            startTime = 0;
        }
    }
    
    public void fetchRaidPendingRewards(String challengeId) {
        // A non-empty "<challengeId>_pRewarded" preference means the rewards were already granted,
        // so no request is sent.
        String flagValue = User.getUserPreferences().getString(challengeId + "_pRewarded", "");
        if(flagValue == null || flagValue.equals("")) {
            final String requestedId = challengeId;
            // Each reply is tied to its own request, as several challenges may be asked at once.
            ServerApi.getRaidPendingRewards(challengeId, new GameServerNotifier() {
                public void onGameServerResponse(GameResponse response) {
                    requestedRewardChallengeId = requestedId;
                    RaidNetworkManager.this.onGameServerResponse(response);
                }
                public void onGameServerRequestFailure() { RaidNetworkManager.this.onGameServerRequestFailure(); }
                public String updateUserAssetIdInUrl(String url) { return url; }
            });
        }
    }

    private void fetchRaidData()
    {
        Quest raidQuest = Quest.getFirstChallengeQuest();
        
        // No request is sent when there is no challenge quest.
        if(raidQuest != null) {
            ServerApi.getKrakensToShow(raidQuest.id,this);
        }
    }
    
    /**
     * JSON target for krakenWinner replies.
     */
    private class KrakenWinner {
        public long userKrakenId;
        public long winnerId;
    }
    
    /**
     * Requires raidDiffWrapper and its userKrakens to be set. New krakens are inserted as given. A
     * local SUBMERGING entry is left untouched. A SATISFIED entry takes only the winner id. Any
     * other entry keeps the larger of the local and server values for current feed, user feed and
     * helper count, so these never go down, and takes the server's status, seeing count and winner
     * id.
     */
    public void populateUserKrakenMap() {
        synchronized(userKrakenMap) {
            for(UserKraken kraken : raidDiffWrapper.userKrakens) {
                if(!userKrakenMap.containsKey(kraken.getUser_kraken_id())) {
                    userKrakenMap.put(kraken.getUser_kraken_id(), kraken);
                } else {
                    UserKraken currKraken = userKrakenMap.get(kraken.getUser_kraken_id());
                    if(currKraken.getStatus() == UserKrakenStatus.SUBMERGING) {
                        continue;
                    }
                    if(currKraken.getStatus() == UserKrakenStatus.SATISFIED) {
                        currKraken.setWinner_id(kraken.getWinner_id());
                    } else {
                        if(kraken.getCurrentFeed() > currKraken.getCurrentFeed()) {
                            currKraken.setCurrentFeed(kraken.getCurrentFeed());
                        }
                        if(kraken.getUserFeed() > currKraken.getUserFeed()) {
                            currKraken.setUserFeed(kraken.getUserFeed());
                        }
                        currKraken.setStatus(kraken.getStatus());
                        currKraken.setNumPeopleSeeing(kraken.getNumPeopleSeeing());
                        if(kraken.getNumPeopleHelping() > currKraken.getNumPeopleHelping()) {
                            currKraken.setNumPeopleHelping(kraken.getNumPeopleHelping());
                        }
                        currKraken.setWinner_id(kraken.getWinner_id());
                    }
                    
                }
            }
        }
    }
    
    private KrakenWinner krakenWinner;
    
    @Override
    public void onGameServerResponse(GameResponse response)
    {
        // itemId has the form key:json. Single quotes become double quotes, and the split is
        // limited to 2 so colons inside the JSON stay intact. Example: 'krakenWinner':{...} gives
        // the key "krakenWinner" with its quotes.
        String itemId = response.itemId;
        if(itemId != null) {
            String rewardChallengeId = "";
            if(itemId.equals("")) {
                // An empty itemId ends handling here, before the pending-rewards flag logic.
                return;
            }
            itemId = itemId.replaceAll("'", "\"");
            String tokens[] = itemId.split(":", 2);
            if(tokens[0].equalsIgnoreCase("\"qualifiedKrakens\"")) {
                RaidDiffWrapper obj = JsonWrapper.getInstance().fromJson(tokens[1], RaidDiffWrapper.class);
                this.raidDiffWrapper = obj;
                populateUserKrakenMap();
                dataRefreshed = true;
            } else if(tokens[0].equalsIgnoreCase("\"krakenWinner\"")) {
                krakenWinner = JsonWrapper.getInstance().fromJson(tokens[1], KrakenWinner.class);
                // Assumes the kraken is already in the map; otherwise there is nothing to set the
                // winner on.
                UserKraken satisfiedKraken = userKrakenMap.get(krakenWinner.userKrakenId);
                satisfiedKraken.setWinner_id(krakenWinner.winnerId);
                dataRefreshed = true;
            } else if(tokens[0].equalsIgnoreCase("\"pendingRewards\"")) {
                RaidDiffWrapper raidDiffWrapper = JsonWrapper.getInstance().fromJson(tokens[1], RaidDiffWrapper.class);
                if(raidDiffWrapper != null) {
                    for(UserKraken kraken : raidDiffWrapper.userKrakens) {
                        HashMap<String, String> returningMap = new HashMap<String, String>();
                        rewardChallengeId = kraken.getChallenge_id();
                        RaidReward rewards[];
                        // The winner's rewards are looked up with status 1 and everyone else's
                        // with status 2; the user id string is parsed as a long for the
                        // comparison.
                        if(kraken.getWinner_id() == Long.parseLong(User.getUserId())) {
                            rewards = RaidPopupModel.getUserRewardForKraken(kraken.getKrakenId(), 1);
                        } else {
                            rewards = RaidPopupModel.getUserRewardForKraken(kraken.getKrakenId(), 2);
                        }
                        if(rewards != null) {
                            for(RaidReward reward : rewards) {
                                // Each reward entry is added to the user's item counts, with a
                                // fresh map per kraken passed along.
                                User.addIGameItemCount(reward.igameItem, reward.quantity, returningMap);
                            }
                        }
                    }
                } 
                // The flag is stored locally and on the server under the last kraken's challenge
                // id, or the requested one when no kraken is given, so fetchRaidPendingRewards stops asking.
                if(rewardChallengeId.equals("")) {
                    rewardChallengeId = requestedRewardChallengeId;
                }
                if(rewardChallengeId != null && !rewardChallengeId.equals("")) {
                    User.getUserPreferences().put(rewardChallengeId + "_pRewarded", "true");
                    ServerApi.addUserPreferencesOnServer(rewardChallengeId + "_pRewarded", "true", true);
                }
            }
        }
    }

    public void addFoundKraken(UserKraken uKraken)
    {
        synchronized (userKrakenMap)
        {
            // Replaces any entry with the same user kraken id.
            userKrakenMap.put(uKraken.getUser_kraken_id(), uKraken);
            dataRefreshed = true;
        }
    }
    
    public void removeKraken(UserKraken uKraken) {
        // Only tells the server; the local map entry is not removed here.
        ServerApi.expireKraken(uKraken.getUser_kraken_id());
        dataRefreshed = true;
    }
    
    public boolean moreKrakenAllowed() {
        if(userKrakenMap == null) {
            return true;
        }
        synchronized (userKrakenMap)
        {
            int maxAllowed = GameParameter.maxUserFoundKrakens;
            int allowed = 0;
            for(UserKraken uKraken : userKrakenMap.values()) {
                // Counts krakens founded by this user that are still DISCOVERED. With a maximum of
                // 3 and two such krakens, 2 < 3, so another is allowed.
                if(uKraken.getFounder_id() == Long.parseLong(User.getUserId()) && uKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
                    allowed++;
                }
            }
            if(allowed < maxAllowed) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public void updateStatus(UserKraken uKraken, UserKrakenStatus status, boolean sendToServer) {
        // The local status changes even when sendToServer is false; the server reply comes back to
        // this object.
        uKraken.setStatus(status);
        if(sendToServer) {
            ServerApi.updateKrakenStatus(uKraken, this);
        }
    }
    
    public int getUserWinstatusFromSatisfiedKraken(UserKraken uKraken) {
        // Checks the winner id against waitingForWinner first, so an unknown winner takes priority
        // over the contribution checks.
        if(uKraken.getWinner_id() == RaidConfig.waitingForWinner) {
            return RaidConfig.waitingForWinner;
        }
        // Any positive user feed counts as contributing; the winner is the max contributor. A user
        // with zero feed gets userNoneStatus even if named as winner.
        if(uKraken.getUserFeed() > 0) {
            if(uKraken.getWinner_id() == Long.parseLong(User.getUserId())) {
                return RaidConfig.userMaxContributorStatus;
            } else {
                return RaidConfig.userContributorStatus;
            }
        }
        return RaidConfig.userNoneStatus;
    }
    
    public RaidDiffWrapper getDiffWrapper()
    {
        return raidDiffWrapper;
    }

    @Override
    public void onGameServerRequestFailure()
    {
        // A failed request only prints an empty line; no retry is made here, and the timer in
        // act() keeps running.
        System.err.println();

    }

    /**
     * Set by replies and local changes, and cleared by the caller through dataUsed() once the data
     * has been consumed.
     */
    public boolean dataRefreshed()
    {
        return dataRefreshed ;
    }
    
    public void dataUsed()
    {
        dataRefreshed = false;
    }
    public static void disposeOnFinish()
    {
        raidNetworkManager = null;

    }
    @Override
    public String updateUserAssetIdInUrl(String url)
    {
        return url;
    }

}
