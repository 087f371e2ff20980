package com.draviria.animaltown.backend;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PurchaseVerificationNotifier;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static senders that build query-string urls by plain concatenation and hand them to
 * makeCallToServer. Almost all of them return without building anything when SEND_ACTION_TO_SERVER
 * is false.
 */
public class ServerApi {
    /**
     * Notifies the server of a plan purchase; the first extra parameter map, if any, is appended to the url.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String source, String assetId, String questId, String activityId, Map<DbResource.Resource,Integer> resourceDifferences, boolean isAsync, Map<String,String>... extraPrms) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = planPurchaseURL(action, User.getUserId(), plan,orderId+"orId",source, assetId, questId, activityId, resourceDifferences);
        url += "&purchaseToken="+orderId+"pt";
        // Only the first map of the varargs is used, and only when it is non-null and non-empty.
        // Keys and values are appended exactly as given, without encoding.
        if(extraPrms!=null && extraPrms.length>0 && extraPrms[0] != null && extraPrms[0].size()>0) {
            Map<String,String> extraParams = extraPrms[0];
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        ServerApi.makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, isAsync);

    }

    /**
     * Sends a purchase verification request with game, level, payer and mode fields added to the
     * given parameters. A null map is replaced with an empty one before the fields are added.
     */
    public static void takeActionForPurchaseVerification(ServerAction action, Map<String,String> extraPrms, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        if(extraPrms==null) {
           extraPrms = new HashMap<String, String>();
        }
        // These puts mutate the caller's map and override any entries the caller set under the
        // same keys.
        extraPrms.put("game_id", Config.GAME_ID);
        extraPrms.put("level_xp", User.getLevel(DbResource.Resource.XP)+"");
        extraPrms.put("payer_flag",User.getPreference("kiwi_payer_flag_007"));
        extraPrms.put("purchase_mode","inapp");
        extraPrms.put("verification_enabled", GameParameter.verifyAndProcessInappTransactionEnabled+"");

        String url = finalUrlWithResourcesAndTimestamp(addBasicDataAndExtraParam(ServerConfig.PURCHASE_VERIFICATION_URL,extraPrms) ,action ,null);
        ServerApi.makeCallToServer(action, url, PurchaseVerificationNotifier.getInstance(), null, isAsync);
    }

    /**
     * Adds every asset item of the plan to the inventory one unit at a time and reports each unit.
     * It then raises inventory capacity by the number of items that did not fit.
     */
    public static void takeAction(ServerAction action, Plan plan){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        int inventoryExceedCount = 0;
        for(PlanItem item : plan.getPlanItems()){
            Object gameAsset = item.getItem();
            if(gameAsset instanceof Asset){
                Asset asset = (Asset)gameAsset;
                // Free inventory capacity is the collectable count minus the assets already in
                // inventory. Each plan item with no capacity left and no existing inventory entry
                // for its asset adds one to the count, regardless of its quantity.
                if (((User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount()) <= 0) && UserAsset.getInventoryUserAssetList(asset) == null) {
                    inventoryExceedCount++;
                }
                // One server call is sent per unit, each with a fresh resource map. A happiness
                // reward is set on the asset itself and is never sent as a resource difference.
                for(int i=0;i<item.getQuantity(); i++) {
                    Map<DbResource.Resource, Integer> resourceDifferenceMap  = User.getNewResourceDifferenceMap();
                    UserAsset userAsset = new UserAsset(asset.getFirstState(),0,0);
                    userAsset.setInventoryItem(true);
                    userAsset.addUserAssetToInventory();
                    Collection<AssetStateReward> rewardCollection = userAsset.getState().getAllRewards(userAsset.getLevel());
                    if(rewardCollection != null){
                        for(AssetStateReward reward : rewardCollection){
                            if(reward.getResource().equals(DbResource.Resource.HAPPINESS)){
                                userAsset.setHappiness(reward.quantity);
                            }else{
                                resourceDifferenceMap.put(reward.getResource(), reward.quantity);
                            }
                        }
                    }
                    String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifferenceMap,0L,-1,null,-1,null);
                    // Per-unit inventory updates are always sent asynchronously.
                    ServerApi.makeCallToServer(action, url, null, null, true);
                }
            }
        }
        // Capacity is only raised if the user already has the collectable. For example, a count of
        // 10 with 2 exceeding items stores 12 and reports delta 2 with total 12.
        if(inventoryExceedCount > 0 && User.getCollectables().containsKey("inventorycollectable")) {
            int count = User.getCollectableCount("inventorycollectable")+inventoryExceedCount;
            User.getCollectables().put("inventorycollectable", count);
            takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventoryExceedCount, count,null,true,null);
        }
    }

    /**
     * Used for helper outfit stuff
     */
    public static void takeAction(ServerAction action, long helperId, String outfitId) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // The url stays null for any action other than the two outfit actions, and is passed on as
        // is.
        String url = null;
        if(action == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
            url = purchaseAndUpdateOutfitURL(action, User.getUserId(), helperId, outfitId);
        } else if(action == ServerAction.HELPER_OUTFIT_UPDATE) {
            url = updateOutfitURL(action, User.getUserId(), helperId, outfitId);
        }

        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    private static String bogoPurchaseURL(ServerAction action, String userId,int level,int ratio,String category,String asset1,String asset2, int cost){
        String url = ServerConfig.PURCHASE_BOGO_ITEMS
                + "user_id=" + userId
                + "&level=" + level
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + "&assetcategory=" + category
                + "&asset1=" + asset1
                + "&asset2=" + asset2
                + "&ratio=" + ratio
                + "&cost=" + cost;

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        return url;
    }

    /**
     * Used for bogo stuff
     */
    public static void takeAction(ServerAction action, int cost, String asset1, String asset2, String category, int ratio){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = bogoPurchaseURL(action, User.getUserId(),User.getLevel(DbResource.Resource.XP),ratio, category, asset1, asset2,cost);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Notifies the server that a plan with the given product id has been purchased.
     * The payload holds source, asset id, quest id and activity id separated by commas.
     */
    @Deprecated
    public static void takeAction(ServerAction action, String planProductId, String orderId, String payloadStr, boolean isAsync) {
        // Only PURCHASE_PLAN is handled. Every other action returns silently, even before the send
        // flag is checked.
        if (action != ServerAction.PURCHASE_PLAN) {
            return;
        }

        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        Plan plan = AssetHelper.getPlansWithProductId(planProductId);

        //collecting the resource items of the plan; other items are purchased as assets
        int planSize = plan.getPlanItems().size();
        // The array is sized from the same list, so the loop indexes stay in range.
        PlanItem[] items = plan.getPlanItems().toArray(new PlanItem[planSize]);
        Map<DbResource.Resource, Integer> resourceDifferenceHashMap = User.getNewResourceDifferenceMap();
        boolean isPurchasablePlan = false;
        // A plan counts as purchasable if any item is not a DbResource. Resource items are only
        // collected into the map. A second item with the same resource overwrites the first
        // quantity.
        for (int i = 0; i < planSize; i++) {
            if (!(items[i].getItem() instanceof DbResource)) {
                isPurchasablePlan = true;
            } else {
                resourceDifferenceHashMap.put(items[i].getDBResource().getResource(), items[i].getQuantity());
            }
        }
        if(isPurchasablePlan) {
            plan.assetPlansPurchase(isPurchasablePlan, false, isAsync);
        }

        // The -1 limit keeps trailing empty fields, so "src,,," still splits into four entries.
        // Any other count replaces all four values with empty strings instead of failing. A null
        // payloadStr throws here.
        String[] payloadArray = payloadStr.split(",",-1);
        if(payloadArray.length != 4){
            payloadArray = new String[]{"","","",""};
        }

        ServerApi.takeAction(action, plan, orderId, payloadArray[0], payloadArray[1], payloadArray[2], payloadArray[3], resourceDifferenceHashMap, isAsync);
    }

    /**
     * Notifies the server that we failed to purchase a plan.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String failureReason, Map<DbResource.Resource,Integer> resourceDifferences, String tag, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // These placeholders are reported when the plan is null, so a failure is still recorded
        // without plan data.
        String failedProductId="unknown";
        double iapCost = -1;
        int planId = -1;
        if (plan != null) {
            planId = plan.id;
            iapCost = plan.getActualCost();
            failedProductId = plan.name;
        }
        ServerApi.makeCallToServer(action, planPurchaseFailureURL(action, User.getUserId(), planId, orderId, iapCost, failedProductId, failureReason, tag, resourceDifferences), null, null, isAsync);
    }

    /**
     * Used for quest task
     */
    public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource,Integer> resourceDifferences,boolean isAsync){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // Actions other than update and skip leave the url empty, and it is still sent.
        String url = "";
        if(action == ServerAction.QUEST_TASK_UPDATE){
            url = questTaskUpdateURL(action,User.getUserId(),questTask,resourceDifferences);
        } else if(action == ServerAction.QUEST_TASK_SKIP){
            url = questTaskSkipURL(action,User.getUserId(),questTask,resourceDifferences);
        }
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    /**
     * Used for team challenge task
     */
    public static void takeAction(ServerAction action, ChallengeTask challengeTask, Map<DbResource.Resource,Integer> resourceDifferences, TeamChallenge teamChallenge, Challenge challenge, boolean isAsync){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        url = teamChallengeUpdateURL(action,User.getUserId(), challengeTask,resourceDifferences, teamChallenge, challenge);
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    public static void updateReward(String transactionId, int updated, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.UPDATE_REWARD;
        // The HD flag extension is appended directly to the level value in the same parameter.
        String url = getUrl(action, null, "level_xp",User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt());
        url += "&transaction_id="+transactionId;
        url += "&updated="+updated;
        // This call is asynchronous regardless of isAsync.
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    public static void updateUserSocialProperties(Map<String,String> extraParams, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
        String url = getUrl(action, null, "level_xp",User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt());
        if(extraParams != null &&  extraParams.size()>0) {
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        // This call is asynchronous regardless of isAsync.
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Reports a player rating change for a season together with the delta and the challenge id.
     */
    public static void takeAction(ServerAction action, String season, int newRating, int oldRating, int delta, String challengeId, boolean isUserVerified, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.PLAYER_RATING_UPDATE_URL
                + "user_id=" + User.getUserId()
                + "&new_rating="+newRating
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + "&level_xp="+User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt()
                + "&season="+season
                + "&delta="+ delta
                + "&challenge_id="+challengeId;
        // The previous rating is sent only for verified users.
        if(isUserVerified){
            url += "&old_rating="+oldRating;
        }

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        // This call is asynchronous regardless of isAsync.
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, UserSeason userSeason, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.UPDATE_USER_SEASON_STATUS_URL
                + "user_id=" + User.getUserId()
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + "&level_xp="+User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt()
                + "&season="+userSeason.seasonId
                + "&status="+userSeason.status;

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        // This call is asynchronous regardless of isAsync.
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Sends a team invite addressed to the grouped user ids in the map.
     */
    public static void takeAction(ServerAction action, Map<String, List<Long>> map, TeamChallenge teamChallenge) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // format: key1:id1,id2::key2:id3
        String otherUsers = "";
        Iterator<Map.Entry<String, List<Long>>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, List<Long>> entry = iterator.next();
            otherUsers += entry.getKey()+":";
            List<Long> nbrUserIds = entry.getValue();
            for(Long nbrUserId: nbrUserIds) {
               otherUsers += nbrUserId+",";
            }
            // The last character added is the trailing comma of the id list, which is dropped
            // before the "::" separator. For {"a": [1, 2], "b": [3]} this gives "a:1,2::b:3::". A
            // key with an empty list loses its own colon instead and comes out as "a::".
            otherUsers = otherUsers.substring(0, otherUsers.length() - 1) +"::";
        }
        if(otherUsers.length()>0) {
            // This strips the final "::", so the example becomes "a:1,2::b:3". An empty map leaves
            // otherUsers empty and no to_users parameter is sent.
            otherUsers = otherUsers.substring(0, otherUsers.length() - 2);
            otherUsers = "&to_users="+otherUsers;
        }
        String userIdKey = "from_user_id";
        String url = ServerConfig.TEAM_INVITE_ALL_NEIGHBORS_URL
                + "team_id="+teamChallenge.teamId
                + "&challenge_id="+teamChallenge.challengeId
                +"&"+userIdKey+"="+User.getUserId()
                + "&game_id="+Config.GAME_ID
                + "&network_source=kiwi"
                + ServerApi.appendCommonFields()
                + otherUsers;

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, String season, int nbrsAbove, int nbrsBelow, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL
                + "user_id=" + User.getUserId()
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + "&level_xp="+User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt()
                + "&season="+season;
        // nbrsAbove is sent as "after" and nbrsBelow as "before". A value of zero or less omits
        // that bound.
        if(nbrsAbove>0) {
            url += "&after="+nbrsAbove;
        }
        if(nbrsBelow>0) {
            url += "&before="+nbrsBelow;
        }
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Used for quest update.
     */
    public static void takeAction(ServerAction action, Quest currentStep, List<Quest> questList, Map<DbResource.Resource,Integer> resourcesDifference,
                                  boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        // Only QUEST_UPDATE builds a url. Any other action passes null on.
        if(action == ServerAction.QUEST_UPDATE){
            url = questUpdateURL(action, User.getUserId(), currentStep, questList, resourcesDifference);
        }
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    /**
     * Used for quest skip and forced quest state update.
     */
    public static void takeAction(ServerAction action, Quest currentStep, Map<DbResource.Resource,Integer> resourcesDifference,
                                  boolean isAsync, boolean isCompletedFromParaPopup) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        if(action == ServerAction.QUEST_SKIP){
            url = questSkipURL(action, User.getUserId(), currentStep, resourcesDifference,isCompletedFromParaPopup);
        }else if (action == ServerAction.QUEST_FORCE_UPDATE_STATE){
            url = leQuestForceUpdateState(action, User.getUserId(), currentStep, resourcesDifference);
        }
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    /**
     * Reports a feature resource update. The extra parameters come before the neighbour fields,
     * and the resource differences are added last.
     */
    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourcesDifference, Map<String, String> extraParams, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.FEATURE_RESOURCE_UPDATE
                + "user_id=" + User.getUserId()
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp="+User.getLevel(DbResource.Resource.XP);
        if(extraParams != null &&  extraParams.size()>0) {
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        // The neighbour id is added only while visiting. The village flag is always sent as 1 or
        // 0.
        if(KiwiGame.visitingNeighbor != null) {
            url+="&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
        }
        url+="&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    public static void takeAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier gameServerNotifier,boolean isAsync, JackpotPopup.JackpotAction jackpotAction) {
       if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String baseUrl = ServerConfig.JACKPOT_DATA_URL;

        // A null jackpotAction throws when the switch reads it. The initial FETCH url stays in
        // place for any constant not listed.
        switch(jackpotAction) {
            case FETCH:
                baseUrl = ServerConfig.JACKPOT_DATA_URL;
                break;
            case REWARD:
                baseUrl = ServerConfig.JACKPOT_CALCULATE_REWARDS;
                break;
            case USER_DATA:
                baseUrl = ServerConfig.JACKPOT_USER_DATA;
                break;
        }
        String url = baseUrl
                + "user_id=" + User.getUserId()
                + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp="+User.getLevel(DbResource.Resource.XP);
        if(extraParams != null &&  extraParams.size()>0) {
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null) {
            url+="&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
        }
        url+="&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);


        // This goes through singleOutUrlInBatch rather than makeCallToServer, and no timestamp or
        // resource differences are appended here.
        singleOutUrlInBatch(action, url, gameServerNotifier, null, isAsync);
    }

    /**
     * Unlike the other senders, this method does not check SEND_ACTION_TO_SERVER and always sends
     * asynchronously.
     */
    public static void takeTrailSweeperUpdateUserMapAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier gameServerNotifier, boolean startWithGetMapData) {
        String url = "";
        if(startWithGetMapData) {

            url = ServerConfig.TRAILSWEEPER_GET_USER_MAP_LIST
                    + "user_id=" + User.getUserId()
                    + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                    + AssetConfig.getHDFlagExt()
                    + "&level_xp="+User.getLevel(DbResource.Resource.XP);

        } else {
            url = (ServerConfig.TRAILSWEEPER_UPDATE_USER_MAP_DATA
                    + "user_id=" + User.getUserId()
                    + "&payer_flag="+User.getPreference("kiwi_payer_flag_007")
                    + AssetConfig.getHDFlagExt()
                    + "&level_xp="+User.getLevel(DbResource.Resource.XP));
        }

        if(extraParams != null &&  extraParams.size()>0) {
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null) {
            url+="&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
        }
        url+="&is_nbr_village="+(KiwiGame.isNeighborVillage  ?1:0);

        singleOutUrlInBatch(action, url, gameServerNotifier, null, true);
    }

    /**
     * Used for quest state update, actual expiry time and last time actions.
     */
    public static void takeAction(ServerAction action, Quest currentStep, long expiryTime, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        // expiryTime is ignored for QUEST_UPDATE_STATE. It is used as the expiry time or the last
        // time for the other two actions. Any other action leaves the url null.
        if(action == ServerAction.QUEST_UPDATE_STATE){
            url = questUpdateStateURL(action, User.getUserId(), currentStep);
        }
        else if(action == ServerAction.QUEST_ACTUAL_EXPIRY_TIME) {
            url = questSetActualExpiryTime(action, User.getUserId(), currentStep, expiryTime);
        }
        else if(action == ServerAction.QUEST_LAST_TIME) {
            url = questSetLastTime(action, User.getUserId(), currentStep, expiryTime);
        }
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    public static void takeAction(ServerAction action, HelperActor helper, PlaceableActor workplace, Map<DbResource.Resource, Integer> resourceDifferences, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerApi.makeCallToServer(action, animalHelperURL(action, helper, workplace, resourceDifferences), null, null, isAsync);
    }


}
