package com.draviria.animaltown.backend;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import java.util.List;
import java.util.Map;

/**
 * Action-taking entry points that build server request URLs from user, level, resource and
 * social data and send them to the game server.
 */
public class ServerApi {
    /**
     * The utm values start empty and are shared by every request built in this class.
     */
    private static int serverCallCount;
    private static String utmCampaign = "";
    private static String utmContent = "";
    private static String utmMedium = "";
    private static String utmSource = "";

    public static void takeAction(ServerAction action, String levelString, String level_type, int newLevel, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        // Referrer details are initialised first because the utm fields are read into the URL
        // below.
        initializeReferrerDetails();

        String level_xp;
        UserPreference userPreference = KiwiGame.deviceApp.getPreference();
        String adid = userPreference.getADID();
        String gpVersion = userPreference.getGooglePlayServicesVersion();
        boolean isLimitTrackingEnabled = userPreference.getIsLimitTrackingEnabled();

        level_xp = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId();
        level_xp += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        level_xp += "&level_id=" + levelString;
        level_xp += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        level_xp += AssetConfig.getHDFlagExt();
        level_xp += "&level_type=" + level_type;
        // new_level and level_val both carry newLevel.
        level_xp += "&new_level=" + newLevel;
        level_xp += "&level_val=" + newLevel;
        level_xp += "&utm_source=" + utmSource;
        level_xp += "&utm_campaign=" + utmCampaign;
        level_xp += "&utm_medium=" + utmMedium;
        level_xp += "&utm_content=" + utmContent;
        level_xp += "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        level_xp += "&device_id=" + userPreference.getDeviceId();
        level_xp += "&android_id=" + userPreference.getAndroidId();
        level_xp += "&app_version=" + userPreference.getAppVersion();
        level_xp += "&adid=" + adid;
        level_xp += "&is_limit_track_enabled=" + isLimitTrackingEnabled;
        level_xp += "&play_services_version=" + gpVersion;
        level_xp = finalUrlWithResourcesAndTimestamp(level_xp, action, resourceDifferences);
        // Append the Kiwi social profile details when the user has one
        SocialUser globalProfile = User.socialProfiles.get(SocialNetworkSource.KIWI);
        if (globalProfile != null) {
            level_xp += "&kiwi_user_id=" + globalProfile.networkUserId;
            level_xp += "&kiwi_user_name=" + globalProfile.getNetworkUserNameForServer();
            level_xp += "&picture=" + globalProfile.picture;
        }

        makeCallToServer(action, level_xp, null, null, async);
    }

    public static void takeAction(ServerAction action, UserDailyBonus userDailyBonus, Map<DbResource.Resource, Integer> resourceDifferences, Map<String, String> extraParams, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;

        makeCallToServer(action, dailyBonusUpdateURL(action, User.getUserId(), userDailyBonus, resourceDifferences, extraParams), null, null, async);
    }

    public static void takeAction(ServerAction action, String miniGameid, Map<DbResource.Resource, Integer> resourceDifferences, Map<String, String> extraParams, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;

        makeCallToServer(action, dailyBonusWheelURL(action, User.getUserId(), resourceDifferences, extraParams), null, null, async);
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;

        // Only RATEAPP_RESOURCE_UPDATE and SEND_EXCHANGE_RESOURCES are handled here; any other
        // action returns without a request.
        if (action == ServerAction.RATEAPP_RESOURCE_UPDATE) {
            String url = ServerConfig.RATE_APP_UPDATE_RESOURCE_URL + "user_id=" + User.getUserId();
            url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
            url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
            url += AssetConfig.getHDFlagExt();
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
        if (action == ServerAction.SEND_EXCHANGE_RESOURCES) {
            String url = sendExchangeResourcesToServerURL(resourceDifferences);
            // The exchange URL goes straight to the async or sync call instead of through
            // makeCallToServer.
            if (async) {
                makeAsyncCallToServer(action, url, null);
            } else {
                makeSyncCallToServer(action, url, null, null);
            }
        }
    }

    public static void takeAction(ServerAction action, Citizen animalCitizen, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.CITIZEN_UNLOCKED) {
            initializeReferrerDetails();
            url = ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" + User.getUserId();
            url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
            url += "&animal_citizen_id=" + animalCitizen.id;
            url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
            url += AssetConfig.getHDFlagExt();
            url += "&utm_source=" + utmSource;
            url += "&utm_campaign=" + utmCampaign;
            url += "&utm_medium=" + utmMedium;
            url += "&utm_content=" + utmContent;
            url += "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        }
        makeCallToServer(action, url, null, null, async);
    }

    public static void takeAction(ServerAction action, String collectableId, int diffCount, int count, Map<DbResource.Resource, Integer> resourceDifferences, boolean async, Map<String, String> extraParams) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        String url = "";

        // The action picks the endpoint prefix; the parameters after it are the same for all four
        // collectable actions.
        if (action == ServerAction.COLLECTABLE_UPDATE) {
            url += ServerConfig.COLLECTABLE_UPDATE_URL;
        } else if (action == ServerAction.MINIGAME_COLLECTABLE_UPDATE){
            url += ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL;
        } else if (action == ServerAction.DAILYBONUS_COLLECTABLE_UPDATE){
            url += ServerConfig.DAILYBONUS_COLLECTABLE_UPDATE_URL;
        } else if (action == ServerAction.SOCIAL_COLLECTABLE_UPDATE) {
            url += ServerConfig.SOCIAL_COLLECTABLE_UPDATE_URL;
        }

        url += "user_id=" + User.getUserId();

        url += "&collectable_id=" + collectableId;
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        url += "&count=" + count;
        url += "&diff_count=" + diffCount;
        url += Config.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        String key, value;
        // Extra parameters are appended in the map's iteration order, with keys and values exactly
        // as given; a null or empty map adds nothing.
        if(extraParams !=null && extraParams.size() > 0) {
            for(Map.Entry<String,String> entry : extraParams.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                url += "&" + key + "=" + value;
            }
        }
        String visitingUserId;
        // The neighbour's user id is sent only while a neighbour is being visited.
        if(KiwiGame.visitingNeighbor != null) {
            visitingUserId = Long.toString(KiwiGame.visitingNeighbor.userId);
            url += "&visiting_nbr_user_id=" + visitingUserId;
        }
        // Always sent, as 1 inside a neighbour's village and 0 otherwise.
        url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        makeCallToServer(action, url, null, null, async);
    }

    public static void takeAction(ServerAction action, Plan plan, String origin, UserAsset userAsset, Map<DbResource.Resource, Integer> resourceDifferences) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        String url = "";
        url += ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL;
        url += "user_id=" + User.getUserId();
        url += "&user_asset_id=" + userAsset.id;
        // Reads the quantity of the first plan item, so the plan must have at least one item.
        url += "&max_regenerate_count=" + ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        url += AssetConfig.getHDFlagExt();
        url += "&asset_id=" + userAsset.getAsset().id;
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        // This update is always sent asynchronously.
        makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, SlotMachine slotMachine, int wager, SlotReward rewardPaid, int numRewardsPaid, Map<DbResource.Resource, Integer> resourceDifferences, SlotPayout payout) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = mgSlotsSpinActionURL(action, slotMachine, wager, rewardPaid, numRewardsPaid, resourceDifferences, payout);
        // Slot spins are always sent asynchronously.
        makeCallToServer(action, url, null, null, true);
    }

    private static String getUrl(ServerAction action, Object... params) {
        String url = ServerConfig.SERVER_BASE_URL + action.path;
        url += "user_id=" + User.getUserId();
        int i = 0;
        // Walks params as key/value pairs, so ("a", 1, "b", 2) adds "&a=1&b=2"; an odd trailing
        // element has no value and is dropped, and an empty array adds nothing.
        while (i < params.length - 1) {
            url += "&" + params[i] + "=" + params[i + 1];
            i += 2;
        }
        // Adds the HD flag only when no pair already supplied an "hd_flag" key.
        if (!url.contains("hd_flag")) {
            url += Config.getHDFlagExt();
        }
        // System.nanoTime makes each built URL differ from the last one even when all other
        // parameters match.
        url += "&url_timestamp=" + System.nanoTime();
        return url;
    }

    private static String getUrl(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, Object... params) {
        String url = getUrl(action, params);
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        url += AssetConfig.getHDFlagExt();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        // Resource deltas go out only for actions that ServerAction.requireResourceSync accepts,
        // and only when a map was given; a null map is skipped rather than sent empty.
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) {
            url += "&" + resourceString(resourceDifferences);
        }
        return url;
    }

    /**
     * Appends resource deltas (under the same rule as getUrl), a nanoTime timestamp and, when user
     * preferences are loaded, the potential-hacker preference value. Parameters added after this
     * call follow the timestamp.
     */
    public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences) {
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) {
            url += "&" + resourceString(resourceDifferences);
        }
        url += "&url_timestamp=" + System.nanoTime();
        if (User.getUserPreferences() != null) {
            url += "&potential_hacker=" + User.getUserPreferences().getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
        return url;
    }

    public static String finalUrlWithCollectablesAndTimestamp(String url, ServerAction action, Map<Collectable, Integer> collectableDifferences) {
        if (collectableDifferences != null) {
            url += "&" + collectableString(collectableDifferences);
        }
        url += "&url_timestamp=" + System.nanoTime();
        return url;
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, String communityNetwork, List<String> friendsList, List<String> gifts, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        makeCallToServer(action, finalUrlWithResourcesAndTimestamp(socialActionUrl(action, communityNetwork, friendsList, gifts), action, resourceDifferences), null, null, async);
    }

    public static void takeAction(ServerAction action, GameServerNotifier serverNotifier, boolean newSession, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // RESOURCES_DIFF builds a resource update URL; every other action builds a rewards update
        // URL. The notifier is handed on with the call.
        String url = (action == ServerAction.RESOURCES_DIFF) ? resourceUpdateURL(action, newSession) : rewardsUpdateURL(action, newSession);
        makeCallToServer(action, url, serverNotifier, null, async);
    }

    public static void takeAction(ServerAction action, boolean async) {
        // Gated by Config.SEND_ABS_RESOURCES_TO_SERVER, not ServerConfig.SEND_ACTION_TO_SERVER, so
        // the two switches act independently.
        if(!Config.SEND_ABS_RESOURCES_TO_SERVER)
            return;
        // Resets the shared call counter each time absolute resources are sent.
        serverCallCount = 0;
        String url = sendAbsResourcesToServerURL();
        // Skip sending when the absolute resources belong to the neighbour being visited
        if((KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) && url.contains("user_id=" + Long.toString(KiwiGame.visitingNeighbor.userId)))
            return;
        if(async) {
            makeAsyncCallToServer(action, url, null);
        }
        else {
            makeSyncCallToServer(action, url, null, null);
        }
        return;
    }

    public static void takeAction(ServerAction action, String email, String deviceId, int targetGame, String gameAction, String rewards) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        String url;
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        String userLevel = "" + User.getLevel(DbResource.Resource.XP);


        // Only the two cross-promotion actions build a URL; any other action returns before any
        // request is made.
        if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
            url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + User.getUserId() +
                    "&email=" + email +
                    "&device_id=" + deviceId +
                    "&target_game_id=" + targetGame +
                    "&action=" + gameAction +
                    "&resources=" + rewards +
                    "&user_id=" + User.getUserId() +
                    "&payer_flag="+payerFlag +
                    "&level_xp=" + userLevel +
                    AssetConfig.getHDFlagExt();

        } else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
            // This URL starts with email instead of user_id; user_id is appended further on.
            url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?email=" + email +
                    "&device_id=" + deviceId +
                    "&action=" + gameAction +
                    "&user_id=" + User.getUserId() +
                    "&payer_flag="+payerFlag +
                    "&level_xp=" + userLevel +
                    AssetConfig.getHDFlagExt();

        } else {

            return;
        }

        makeCallToServer(action, url, null, null, true);
    }

    private static void takeActionWithURL(ServerAction action, String url, GameServerNotifier gameServerNotifier, String batchUrlData) {
        // Checks the send switch again, so the URL is dropped whenever
        // ServerConfig.SEND_ACTION_TO_SERVER is off, whoever calls this.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            ServerTask.takeActionWithURL(action, gameServerNotifier, url, batchUrlData);
        }
    }

    private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos, Map<DbResource.Resource, Integer> resourceDifferences, long elapsedTime, int contractId, Craftitem craftitem, int num_assets_inuse) {
        // Passes null for the final argument of the full overload.
        return actionURL(action, userId, userAsset, xPos, yPos, resourceDifferences, elapsedTime, contractId, craftitem, num_assets_inuse, null);
    }
}
