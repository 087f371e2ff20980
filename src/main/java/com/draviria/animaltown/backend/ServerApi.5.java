package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Builds query strings for backend endpoints. Most builders append user id, payer flag and XP
 * level, then pass the URL through finalUrlWithResourcesAndTimestamp. All state is static and
 * shared across calls.
 */
public class ServerApi {

    /**
     * Added to the AXE count by resourceStringAddingPendingAxe. It starts at 0 as a static int.
     */
    private static int sendAbsResourcesDisableCount;
    private static ServerSyncManager syncManager;
    private static String fbAttributionId = null;


    /**
     * The utm values start as "". Builders that skip initializeReferrerDetails send whatever these
     * currently hold.
     */
    private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";

    public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask qTask, Map<Resource, Integer> resourceDifferences) {
        String URL = ServerConfig.QUEST_TASK_UPDATE_URL;
        URL += "user_id=" + userId +
                "&quest_task_id=" + qTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + qTask.requiredQuantity +
                "&current_count=" + qTask.currentQuantity +
                "&completed=" + (qTask.isCompleted() ? 1 : 0) +
                "&quest_id=" + qTask.getQuestId() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();

        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    public static String teamChallengeUpdateURL(ServerAction action, String userId, ChallengeTask challengeTask, Map<Resource, Integer> resourceDifferences, TeamChallenge teamChallenge, Challenge challenge) {
        String URL = ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL;
        URL += "user_id=" + userId +
                "&challenge_id=" + challengeTask.getQuestId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + challengeTask.requiredQuantity +
                "&current_count=" + challengeTask.currentQuantity +
                "&is_team_challlenge=" + challenge.isTeamChallenge +
                "&status=" + teamChallenge.status +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&team_id=" + teamChallenge.teamId;
        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    private static String questTaskSkipURL(ServerAction action, String userId, QuestTask qTask, Map<Resource, Integer> resourceDifferences) {
        // Runs before the utm fields are read below.
        initializeReferrerDetails();
        String URL = ServerConfig.QUEST_TASK_SKIP_URL;
        URL += "user_id=" + userId +
                "&quest_id=" + qTask.getQuestId() +
                "&quest_task_id=" + qTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign +
                "&quest_type=" + qTask.getQuest().getType() +
                "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }


    private static String questUpdateURL(ServerAction action, String userId, Quest quest, List<Quest> dependentQuests, Map<Resource, Integer> resourcesDifference) {
        // Encodes the quest and its dependents as one parameter. The first entry is
        // "id;status;completedDeps;". Each dependent adds ":id;status;completedDeps;" and then its
        // task ids joined by commas. For example, quest 5 with dependent 7 holding tasks 11 and 12
        // gives "5;<s>;1;:7;<s>;0;11,12". The main quest's own tasks are never listed.
        String qInfoString = "&quests=" + quest.id + ";" + StringUtils.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";
        for (Quest q : dependentQuests) {
            qInfoString += ":" + q.id + ";" + StringUtils.toLowerCase(q.getStatus().toString()) + ";" + q.getNumDependsOnQuestCompleted() + ";";
            Collection<QuestTask> questTasks = q.getQuestTasks();
            if (questTasks != null && questTasks.size() > 0) {
                for (QuestTask qTask : questTasks) {
                    qInfoString += qTask.getId() + ",";
                }
                // Strips the trailing comma after the last task id. This runs only when tasks
                // exist, so a dependent with no tasks keeps its closing ";".
                qInfoString = qInfoString.substring(0, qInfoString.length() - 1);
            }
        }
        String URL = ServerConfig.QUEST_UPDATE_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&quest_type=" + quest.getType();
        return finalUrlWithResourcesAndTimestamp(URL, action, resourcesDifference);
    }

    /**
     * Returns the URL without finalUrlWithResourcesAndTimestamp, so no resource counts or
     * timestamp are added. The action argument is not read.
     */
    private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
        String qInfoString = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName()
                + "&substatus=" + quest.getSubstatus() + "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
        String URL = ServerConfig.QUEST_UPDATE_STATE_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
        return URL;
    }

    /**
     * Like questUpdateStateURL, this returns the bare URL with no resources or timestamp appended.
     */
    private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long actualExpiryTime) {
        String qInfoString = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&expiry_time=" + actualExpiryTime;
        String URL = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
        return URL;
    }

    /**
     * Returns the bare URL. last_time is sent exactly as the caller passes it.
     */
    private static String questSetLastTime(ServerAction action, String userId, Quest quest, long lastTime) {
        String qInfoString = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&last_time=" + lastTime;
        String URL = ServerConfig.QUEST_SET_LAST_TIME_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
        return URL;
    }

    /**
     * Appends the utm fields without calling initializeReferrerDetails, so it sends whatever
     * values they last held. Before any refresh, those values are "".
     */
    private static String leQuestForceUpdateState(ServerAction update, String userId, Quest quest, Map<Resource, Integer> resourcesDifference) {
        String URL = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL;
        URL += "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&state=" + quest.getStatus().getName() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return finalUrlWithResourcesAndTimestamp(URL, update, resourcesDifference);
    }

    /**
     * Returns the URL directly, so no resources or timestamp are appended.
     */
    private static String leQuestActualExpiryTime(ServerAction update, String userId, Quest quest, long expiryTime) {
        String URL = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL;
        URL += "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&state=" + quest.getStatus().getName() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return URL;
    }

    /**
     * skip_type is "buyall" when buyAll is true, otherwise "skip".
     */
    private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<Resource, Integer> resourcesDifference, boolean buyAll) {
        initializeReferrerDetails();
        String URL = ServerConfig.QUEST_SKIP_URL;
        URL += "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&quest_type=" + quest.getType() +
                "&skip_type=" + (buyAll ? "buyall" : "skip");

        return finalUrlWithResourcesAndTimestamp(URL, action, resourcesDifference);
    }

    private static String dailyBonusUpdateURL(ServerAction action, String userId, UserDailyBonus bonus, Map<Resource, Integer> resourceDifferences, Map<String, String> miniGameOutcome) {
        String URL = ServerConfig.DAILY_BONUS_UPDATE_URL;
        URL += "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&last_app_played_time=" + bonus.getLastAppPlayedTime()
                + "&last_bonus_showed_time=" + bonus.getLastBonusShowedTime()
                + "&mini_game_odds=" + bonus.getMiniGameOdd()
                + "&level_xp=" + User.getLevel(Resource.XP)
                + Config.getHDFlagExt();
        // Every outcome entry is appended raw as "&key=value", so keys must not collide with the
        // fixed parameters above. A null or empty map adds nothing.
        if (miniGameOutcome != null && miniGameOutcome.size() > 0) {
            for (Entry<String, String> outcome : miniGameOutcome.entrySet()) {
                URL += "&" + outcome.getKey() + "=" + outcome.getValue();
            }
        }
        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    private static String dailyBonusWheelURL(ServerAction action, String userId, Map<Resource, Integer> resourceDifferences, Map<String, String> miniGameOutcome) {
        String URL = ServerConfig.DAILY_BONUS_NEW_URL;
        URL += "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(Resource.XP)
                + Config.getHDFlagExt();
        if (miniGameOutcome != null && miniGameOutcome.size() > 0) {
            for (Entry<String, String> outcome : miniGameOutcome.entrySet()) {
                URL += "&" + outcome.getKey() + "=" + outcome.getValue();
            }
        }
        // Passes null instead of resourceDifferences, so this request never carries resource
        // counts.
        return finalUrlWithResourcesAndTimestamp(URL, action, null);
    }
    /**
     * Builds the URL and sends it at once, rather than returning it like the other builders.
     */
    public static void sendUpgradedUiToServer(UserAsset asset, Map<Resource, Integer> resourcesDifference) {
        String url = ServerConfig.UPGRADE_ASSET_UI_URL;
        url += "user_id=" + User.getUserId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&asset_id=" + asset.getAsset().id +
                "&uilvl=" + asset.getUiLevel() +
                "&uist=" + asset.getUiStartTime() +
                "&user_asset_id=" + asset.id +
                "&level_xp=" + User.getLevel(Resource.XP);
        // When the map is null or empty, resourceString returns "" and the string ends in a bare
        // "&".
        String combinedString = url + "&" + ServerApi.resourceString(resourcesDifference);
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, combinedString, null, null, true);
    }

    private static String resourceString(Map<Resource, Integer> resourcesDifference) {
        String resourceCount = "";
        if (resourcesDifference != null && resourcesDifference.size() >= 1) {
            for (Resource resource : resourcesDifference.keySet()) {
                // Builds "name=value&" pairs, with the resource name lower-cased. For example,
                // {XP:10, AXE:-1} gives "xp=10&axe=-1". Pair order follows the map's keySet order.
                resourceCount += StringUtils.toLowerCase(resource.name()) + "=" + String.valueOf(resourcesDifference.get(resource)) + "&";
            }
            // Drops the final "&". This is reached only when the map has at least one entry, so
            // the string is never empty here.
            return resourceCount.substring(0, resourceCount.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
            // A null or empty map yields "", not null. Callers can concatenate the result without
            // a check.
            return "";
        }
    }

    private static String collectableString(Map<Collectable, Integer> collectableDifference) {
        String collectableCount = "";
        if (collectableDifference != null && collectableDifference.size() >= 1) {
            int counter = 0;
            for (Collectable collectable : collectableDifference.keySet()) {
                // Each collectable becomes an indexed pair. For example, two entries give
                // "collectable_id_0=a&collectable_quantity_0=3&collectable_id_1=b&collectable_quantity_1=1".
                // The index follows the keySet iteration order, not any id.
                collectableCount += "collectable_id_" + counter + "=" + StringUtils.toLowerCase(collectable.name) + "&" + "collectable_quantity_" + counter + "=" + String.valueOf(collectableDifference.get(collectable)) + "&";
                counter++;
            }
            return collectableCount.substring(0, collectableCount.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
            return "";
        }
    }

    // Same as resourceString, but the AXE count also includes the pending axe count.
    private static String resourceStringAddingPendingAxe(Map<Resource, Integer> resourcesDifference) {
        String resourceCount = "";
        if (resourcesDifference != null && resourcesDifference.size() >= 1) {
            for (Resource resource : resourcesDifference.keySet()) {
                // AXE is sent as the map value plus sendAbsResourcesDisableCount. For example,
                // AXE=4 with a count of 2 gives "axe=6". The AXE value is unboxed here, so a null
                // AXE entry throws instead of printing "null".
                if (DbResource.Resource.AXE == resource) {
                    resourceCount += StringUtils.toLowerCase(resource.name()) + "=" + (resourcesDifference.get(resource) + sendAbsResourcesDisableCount) + "&";
                } else {
                    resourceCount += StringUtils.toLowerCase(resource.name()) + "=" + String.valueOf(resourcesDifference.get(resource)) + "&";
                }
            }
            return resourceCount.substring(0, resourceCount.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
            return "";
        }
    }

    /**
     * Picks the endpoint and parameters by action. Only the purchase case adds sale_source.
     */
    private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<Resource, Integer> resourceDifferences) {
        String URL;
        switch (action) {
            case HELPER_PURCHASE:
                // Called before the utm fields are concatenated below, so this call must stay
                // ahead of them.
                initializeReferrerDetails();
                URL = ServerConfig.PURCHASE_ANIMAL_HELPER_URL;
                URL += "user_id=" + User.getUserId()
                        + "&helper_name=" + helper.getHelper().id
                        + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                        + "&sale_source=" + Asset.SaleSource.MARKET.getName()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                        + "&ypos=" + (int) helper.getBasePrimaryTile().isoY
                        + "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

                break;

            case HELPER_ADD:
                initializeReferrerDetails();
                URL = ServerConfig.ADD_ANIMAL_HELPER_URL;
                URL += "user_id=" + User.getUserId()
                        + "&helper_name=" + helper.getHelper().id
                        + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                        + "&ypos=" + (int) helper.getBasePrimaryTile().isoY
                        + "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;

            // MOVE, ACT and FINISH_ACT send no payer flag, level or utm values, and skip
            // initializeReferrerDetails.
            case HELPER_MOVE:
                URL = ServerConfig.MOVE_ANIMAL_HELPER_URL
                        + "user_id=" + User.getUserId()
                        + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                        + "&helper_name=" + helper.getHelper().id
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                        + "&ypos=" + (int) helper.getBasePrimaryTile().isoY;
                break;

            // Only this case reads workActor, so it must be non-null with a userAsset. The other
            // cases ignore it.
            case HELPER_ACT:
                URL = ServerConfig.ACT_ANIMAL_HELPER_URL
                        + "user_id=" + User.getUserId()
                        + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                        + "&helper_name=" + helper.getHelper().id
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                        + "&ypos=" + (int) helper.getBasePrimaryTile().isoY
                        + "&user_asset_id=" + workActor.userAsset.id;
                break;

            case HELPER_FINISH_ACT:
                // A helper with no base tile still reports a position, fixed at 1,1, so the
                // request keeps the same parameter set. user_asset_id is -1 in both branches.
                if (helper.getBasePrimaryTile() == null) {
                    URL = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL
                            + "user_id=" + User.getUserId()
                            + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                            + "&helper_name=" + helper.getHelper().id
                            + "&xpos=1&ypos=1"
                            + "&user_asset_id=" + -1;
                } else {
                    URL = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL
                            + "user_id=" + User.getUserId()
                            + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                            + "&helper_name=" + helper.getHelper().id
                            + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                            + "&ypos=" + (int) helper.getBasePrimaryTile().isoY
                            + "&user_asset_id=" + -1;
                }
                break;

            // Any action other than the five helper cases returns null and appends no resources or
            // timestamp. Callers must handle a null URL.
            default:
                System.err.println("Undefined Action - " + action);
                return null;
        }
        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    /**
     * Every parameter is joined with an explicit "&", including the one after the HD flag suffix.
     */
    private static String mgSlotsSpinActionURL(ServerAction spinAction, SlotMachine slotMachine, int multiplier, SlotReward reward, int payout, Map<Resource, Integer> resourceDifferences, SlotPayout payoutData) {
        String URL = ServerConfig.MGSLOTS_SPIN_URL;
        // asset_id is always sent with an empty value.
        URL += "user_id=" + User.getUserId() + "&" +
                "asset_id=" + "&" +
                "payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&" +
                "level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() + "&" +
                "utm_source=" + utmSource + "&" +
                "utm_campaign=" + utmCampaign + "&" +
                "utm_medium=" + utmMedium + "&" +
                "utm_content=" + utmContent + "&" +
                "is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "slotmachine=" + slotMachine.id + "&" +
                "payout_id=" + payoutData.id + "&" +
                "min_wager=" + (int) slotMachine.minimumWager + "&" +
                "wager_quantity=" + multiplier + "&" +
                "wager=" + slotMachine.getResourceName() + "&" +
                "reward=" + reward.getName() + "&" +
                "reward_quantity=" + payout;
        return finalUrlWithResourcesAndTimestamp(URL, spinAction, resourceDifferences);
    }

    private static void warnSyncCall() {
        // Logs only when DEBUG_MODE is on. Otherwise this does nothing.
        if (ServerConfig.DEBUG_MODE) {
            Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
        }
    }

    /**
     * Requires syncManager to be set first, or this throws NullPointerException.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

    public static String newUserIdURL(UserPreference userPreferences) {
        String primaryEmail = userPreferences.getPrimaryEmail();
        String appVersion = userPreferences.getAppVersion();
        String deviceId = userPreferences.getDeviceId();
        int sdkVersion = userPreferences.getSdkVersion();
        String connectionDetails = userPreferences.getConnectionDetails();
        String deviceManufacturer = userPreferences.getDeviceManufacturer();
        String deviceModel = userPreferences.getDeviceModel();
        String carrierName = userPreferences.getCarrierName();
        String userLocation = userPreferences.getUserLocation();
        String androidId = userPreferences.getAndroidId();
        String adid = userPreferences.getADID();
        String geUpUntrackedPlayServiceVersion = userPreferences.getGooglePlayServicesVersion();
        boolean isLimitAdTrackingEnabled = userPreferences.getIsLimitTrackingEnabled();
        
        Map<String, String> referrerDetails = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
        // Missing referrer keys come back as null, and concatenation turns them into the literal
        // text "null" in the URL.
        String installSource = referrerDetails.get("utm_source");
        String installCampaign = referrerDetails.get("utm_campaign");
        String installMedium = referrerDetails.get("utm_medium");
        String installContent = referrerDetails.get("utm_content");
        String otherParams = referrerDetails.get("utm_other");

        // Side effect: stores the attribution id in the static field as well as sending it.
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
        // Stays "0" if the root check or the preference read throws. The exception is printed and
        // the request is still built.
        String potentialHacker = "0";
        try {
            // Must run before getString so the hacker flag it records is read back in the same
            // call.
            Utilities.recordIfUserIsRoot(userPreferences, KiwiGame.deviceApp.getContextObject());
            potentialHacker = userPreferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String URL = ServerConfig.NEW_USER_ID_URL;
        URL += "email=" + primaryEmail +
                "&device_id=" + deviceId +
                "&utm_source=" + installSource +
                "&utm_campaign=" + installCampaign +
                "&utm_medium=" + installMedium +
                "&utm_content=" + installContent +
                "&utm_other=" + otherParams +
                "&app_version=" + appVersion +
                "&os_id=" + sdkVersion +
                "&conn_details=" + connectionDetails +
                "&manufacturer=" + deviceManufacturer +
                "&device_model=" + deviceModel +
                "&carrier_name=" + carrierName +
                Config.getHDFlagExt() +
                "&level_xp=" + User.getLevel(Resource.XP) +
                "&country=" + userLocation +
                "&android_id=" + androidId +
                "&fb_attr_id=" + fbAttributionId +
                "&potential_hacker=" + potentialHacker +
                "&adid=" + adid +
                "&is_limit_track_enabled=" + isLimitAdTrackingEnabled +
                "&play_services_version=" + geUpUntrackedPlayServiceVersion;
        return URL;
    }
}
