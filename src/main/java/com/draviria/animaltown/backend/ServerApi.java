package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.NeighborCall;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static entry points that build action URLs, filter them during neighbor visits, and hand them to
 * the sync manager (async) or to the direct path (sync).
 */
public class ServerApi {

    private static int sendAbsResourcesDisableCount = 0;
    private static int serverCallCount = 0;
    private static ServerSyncManager syncManager;

    private static Object changeBatchModeLock = new Object();

    //these actions are ignored while visiting a neighbor
    private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(ServerAction.DRAG,
            ServerAction.FLIP);

    public static void setSyncManager(ServerSyncManager _syncManager) {
        syncManager = _syncManager;
    }

    private static boolean isInitialised = false;
    private static String fbAttributionId;
    private static String utmSource = "";

    /**
     * Runs once until resetReferrerDetails clears the flag. Until then the fields keep their
     * empty-string defaults, apart from fbAttributionId, which stays null.
     */
    public static void initializeReferrerDetails() {
        if (isInitialised) return;
        isInitialised = true;
        utmSource = User.getReferrerPreference("utm_source");
        utmCampaign = User.getReferrerPreference("utm_campaign");
        utmMedium = User.getReferrerPreference("utm_medium");
        utmContent = User.getReferrerPreference("utm_content");
        utmOther = User.getReferrerPreference("utm_other");
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
    }

    /**
     * Refreshes the four main utm values only. utm_other, the attribution id and the initialised
     * flag are left unchanged.
     */
    public static void reinitializeReferrerDetails() {
        utmSource = User.getReferrerPreference("utm_source");
        utmCampaign = User.getReferrerPreference("utm_campaign");
        utmMedium = User.getReferrerPreference("utm_medium");
        utmContent = User.getReferrerPreference("utm_content");
    }

    public static void resetReferrerDetails() {
        isInitialised = false;
    }

    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";
    private static String utmOther = "";

    /**
     * Flushes pending actions and sends the resource diff url with the server timestamp.
     *
     * @param url
     * @param notifier
     */
    public static void diffCall(String url, GameServerNotifier notifier) {
        // The server-side epoch timestamp is stamped when the call is made, before waiting on the
        // lock.
        url += "&timestamp=" + Utility.getMainGame().getCurrentEpochTimeOnServer();

        // The lock only covers the single-URL-mode toggle used here. Turning the mode on,
        // flushing, queueing the diff and turning it off happen as one unit, so a second diffCall
        // cannot switch the mode off while this one is still between flush and queue.
        synchronized (changeBatchModeLock) {

            KiwiGame.serverSyncManager.setSingleURLMode(true);
            KiwiGame.serverSyncManager.flushPendingActions(true);
            makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, notifier);

            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }

    }

    /**
     * Null means the action's URL is not rewritten for a neighbor.
     */
    public static NeighborCall getValidNeighborCall(ServerAction action) {
        if (action == ServerAction.EXPANSION) {
            return NeighborCall.EXPANSION;
        }
        if (action == ServerAction.INDIVIDUAL_CHALLENGE_UPDATE) {
            return NeighborCall.INDIVIDUAL_CHALLENGE_UPDATE;
        }
        return null;
    }

    /**
     * Single source function for making calls to server.
     *
     * @param action
     * @param url
     * @param notifier
     * @param async    set to true if you don't care about the data returned.
     *                 this will ensure that the request is executed on async thread and not main thread
     */
    public static void makeCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async) {
        // While on a neighbor's village, DRAG and FLIP are dropped outright. Any URL whose user_id
        // parameter (first or later position) is the visited neighbor's id is also dropped.
        // Dropped calls return before serverCallCount is incremented.
        if (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            if (ignoreActionsOnVisit.contains(action)) {
                return;
            }
            if (KiwiGame.visitingNeighbor != null) {
                String userId = Long.toString(KiwiGame.visitingNeighbor.userId);
                if (url.contains("?user_id=" + userId) || url.contains("&user_id=" + userId))
                    return;

                // Only EXPANSION and INDIVIDUAL_CHALLENGE_UPDATE URLs are rewritten for the
                // neighbor; every other action keeps its URL unchanged.
                NeighborCall neighborCall = getValidNeighborCall(action);
                if (neighborCall != null) {
                    url = neighborCall.updateUrl(url);
                }
            }
        }

        if (async) {
            makeAsyncCallToServer(action, url, notifier);
        } else {
            // make a direct call only when you care about the response
            makeSyncCallToServer(action, url, notifier, batchUrlData);
        }
        // Counts every call that got past the visit filters, sync or async.
        // sendAbsResourcesToServer reads this count, and nothing in this class resets it.
        serverCallCount++;

    }

    public static void sendAbsResourcesToServer() {
        if (canSendAbsResources()) {
            // Absolute resources are sent only once at least 20 server calls have gone out, and
            // only when canSendAbsResources allows it.
            if (serverCallCount >= 20)
                takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
    }

    /**
     * With no sync manager the call is logged and reported, then discarded. It is not retried, and
     * the notifier is not invoked here.
     */
    private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
        long start = System.nanoTime();
        if (syncManager != null)
            syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
        else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
            AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        long end = System.nanoTime();
        // Execute timing is logged only in debug mode.
        if(ServerConfig.DEBUG_MODE){
        Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (end - start) + " nanoseconds");
        }
    }

    private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        warnSyncCall();
        takeActionWithURL(action, url, notifier, batchUrlData);
    }

    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourcesDiff, boolean async) {
        return takeAction(action, actor, resourcesDiff, async, null);
    }

    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourcesDiff, boolean async, Map<String, String> extras) {
        // With sending disabled this overload reports true, unlike the UserAsset overload, which
        // reports false.
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return true;

        // Without a base primary tile there is no position to send, so nothing is queued and false
        // is returned.
        TileActor tileActor = actor.getBasePrimaryTile();
        if (tileActor == null) {
            Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
            return false;
        }

        // -1 means no contract data. 0 is sent when a contract is cancelled or the previous state
        // was the post-contract activity. Otherwise the asset's contract level is sent.
        int userContractId = -1;

        if (actor instanceof ContractActor) {

            //At this point the userAsset state is changed and activity is started.
            if (actor.userAsset.getState() != null && AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(actor.userAsset.getState().getActivity())) {
                userContractId = 0;
                if (!action.equals(ServerAction.ACTIVITY_CANCEL))
                    userContractId = actor.userAsset.getContractLevel();
            } else if (actor.userAsset.getPreviousState() != null && AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(actor.userAsset.getPreviousState().getActivity())) {
                userContractId = 0;
            }

        }

        // Allocated here so the cloud and exploration branches below can always put into it.
        if (extras == null) {
            extras = new HashMap<String, String>();
        }

        if (actor instanceof CloudAssetActor && action == ServerAction.CHANGE_ASSET_STATE) {
            // "01state1" is reported as an unlock, with extra_info2 set to the number of
            // expansions since the stored value. Example: stored 3, current 7 gives "4". If the
            // stored preference is not a number, the current index is never read and the diff is
            // sent as 0.
            if (actor.userAsset.getState().state.equals("01state1")) {
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "unlock");
                int index = 0;
                int oldIndex = 0;
                try {
                    oldIndex = Integer.parseInt(User.getPreference(Config.CLOUD_ASSET_PREF_PREFIX + actor.userAsset.id));
                    index = ExpansionHandler.getCurrentExpansionIndex(ExpansionHandler.EXPANSION_KEY);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int diff = index - oldIndex;
                extras.put("extra_info2", diff + "");

            } else if (actor.userAsset.getState().state.contains("state") && !actor.userAsset.getState().state.contains("prestate")) {
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "upgrade");
                extras.put("extra_info2", actor.userAsset.getState().name);
            }

        }
        if (actor instanceof ExplorationActor && action == ServerAction.CHANGE_ASSET_STATE){
            if (actor.userAsset.getState().state.equals("ready2")) {
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "launch_mine");
            }
        }
        Craftitem craftitem = null;
        if (actor instanceof CraftActor) {
            craftitem = ((CraftActor) actor).getCraftitem();
            // The craft item id is stored on the asset before the URL is built from that asset.
            if (craftitem != null)
                actor.userAsset.setCraftitem(craftitem.id);
        }
        int lostCargoShipsUnlocked = -1;
        // A ship counts as unlocked if it is in a break activity and in transition, or if it is in
        // its last state (&& binds before ||). One more is then added for the ship being started
        // now. Example: two matching assets in the list gives 3. The value stays -1 when this is
        // not a lost-cargo break start.
        if ((actor instanceof LostCargoActor) && (action.equals(ServerAction.ACTIVITY_START)) && (actor.userAsset.getState().getActivity().isBreak())) {
            lostCargoShipsUnlocked = 0;
            for (UserAsset ua : UserAssetRenderer.lostCargoAssetList) {
                if (ua.getState().getActivity().isBreak() && ua.isInTransition() || ua.getState().isLastState())
                    lostCargoShipsUnlocked++;
            }
            lostCargoShipsUnlocked++;
        }

        String url = actionURL(action, User.getUserId(), actor.userAsset, tileActor.isoX, tileActor.isoY, resourcesDiff, actor.getElapsedTime(), userContractId, craftitem, lostCargoShipsUnlocked, extras);
        if (actor instanceof NeighborGiftActor) {
            singleOutUrlInBatch(action, url, actor, null, async);
        } else {
            makeCallToServer(action, url, actor, null, async);
        }
        return true;

    }


    /**
     * Sends an action for a user asset at its own position.
     *
     * @param action
     * @param userAsset
     * @param resourceDifference
     * @param async
     * @param extra
     * @return false if actions are not sent to the server
     */
    public static boolean takeAction(ServerAction action, UserAsset userAsset,
                                     Map<DbResource.Resource, Integer> resourceDifference, boolean async,
                                     Map<String, String> extra) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        // Uses the asset's own x/y, zero elapsed time and the "none" values: -1 contract, no craft
        // item, -1 lost cargo.
        String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifference, 0L, -1, null, -1, extra);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    public static void takeResetExpansionAction(ServerAction action, boolean async, String tag) {
        String url;
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // The location parameter is added only when a tag is given.
        if (tag != null) {
            url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId() + "&location=" + tag;
        } else {
            url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId();
        }
        makeCallToServer(action, url, null, null, async);
    }

    public static void takeAction(ServerAction action, BorderActor borderActor, List<BorderActor> addedBorders,
                                  List<BorderActor> deletedBorders,
                                  Map<DbResource.Resource, Integer> resourcesDiff, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = expansionActionURL(action, User.getUserId(), borderActor, addedBorders, deletedBorders, resourcesDiff);
        makeCallToServer(action, url, borderActor, null, async);
    }

    public static void takeAction(ServerAction action, String existingUserExpansionsString,
                                  List<UserExpansion> addedBorders,
                                  List<UserExpansion> deletedBorders,
                                  Map<DbResource.Resource, Integer> resourcesDiff, boolean async, BorderActor borderActor) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = userExpansionActionURL(action, User.getUserId(), existingUserExpansionsString, addedBorders, deletedBorders, resourcesDiff, borderActor);
        makeCallToServer(action, url, null, null, async);
    }

    public static void takeAction(ServerAction action, String registrationId, String oneSignalUserId){
        // Needs both GCM enabled and action sending enabled; always sent async.
        if (!Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registrationId + "&is_gcm=1" + "&device_id=" + User.getUserPreferences().getDeviceId() + "&android_id=" + User.getUserPreferences().getAndroidId() + "&app_version=" + User.getUserPreferences().getAppVersion() + "&one_signal_user_id=" + oneSignalUserId;
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Following function is to take actions on social team quests
     */

    public static void takeAction(ServerAction action, TeamChallenge teamChallenge, GameServerNotifier notifier, UserTeamInvite userTeamInvite, Challenge challenge, boolean async, boolean sendInBatch) {
        String url = "";
        // Every case except the two invite replies reads teamChallenge, so it must be non-null
        // there. The invite cases also need userTeamInvite to be non-null.
        switch (action) {
            case SOCIAL_RANDOM_TEAM_JOIN:
                url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                break;
            case SOCIAL_TEAM_CREATE:
                url = ServerConfig.SOCIAL_TEAM_CREATE_URL + "team_id=" + teamChallenge.teamId + "&member_scores=" + teamChallenge.getMemberScoreString() + "&lock_flag=" + teamChallenge.lockedFlag + "&status=" + teamChallenge.status + "&network_source=kiwi" + "&challenge_id=" + teamChallenge.challengeId + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                if (userTeamInvite != null) {
                    url = url + "&invited_team=true";
                }
                break;
            case SOCIAL_TEAM_LOCK:
                url = ServerConfig.SOCIAL_TEAM_LOCK_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&team_scores=" + teamChallenge.getMemberScoreString() + "&lock_flag=" + teamChallenge.lockedFlag + "&status=" + teamChallenge.status + appendCommonFields();
                break;
            case SOCIAL_TEAM_INVITE:
                url = ServerConfig.SOCIAL_TEAM_INVITE_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId + "&game_id=" + Config.GAME_ID + "&network_source=kiwi" + appendCommonFields();
                break;
            case SOCIAL_TEAM_INVITE_ACCEPT:
                url = ServerConfig.SOCIAL_TEAM_INVITE_ACCEPT_URL + "team_invite_id=" + userTeamInvite.id + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId + "&network_source=kiwi" + "&status=" + userTeamInvite.status + "&challenge_id=" + userTeamInvite.challengeId + appendCommonFields();
                if (teamChallenge!=null) {
                    url = url + "&challenge_id=" + teamChallenge.challengeId;
                }
                break;
            case SOCIAL_TEAM_INVITE_REJECT:
                url = ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL + "team_invite_id=" + userTeamInvite.id + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId + "&network_source=kiwi" + "&status=" + userTeamInvite.status + "&challenge_id=" + userTeamInvite.challengeId +  appendCommonFields();
                break;
            case SOCIAL_TEAM_CHALLENGE_SET_STATUS:
                Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
                // max_items is the required quantity of the quest's first task, or -1 when no
                // quest matches the challenge id.
                int maxItems = (quest != null) ? ((QuestTask) quest.getQuestTasks().get(0)).requiredQuantity : -1;
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&rank=" + teamChallenge.rank + "&max_items=" + maxItems + "&rank_tier=" + AssetHelper.getRankTier(teamChallenge.challengeId, teamChallenge.rank) + "&score=" + teamChallenge.getTotalScore() + "&status=" + teamChallenge.status + appendCommonFields();
                if (challenge != null) {
                    url = url + "&is_team_challenge=" + challenge.isTeamChallenge;
                }
                break;
            // An unlisted action is printed and nothing is sent.
            default:
                System.err.println("Undefined Action - " + action);
                return;
        }
        // Falls back to the last ended season. If neither exists, the season parameter is sent
        // empty.
        Season season = Season.currentSeason();
        if (season == null) {
            season = Season.lastEndedSeason();
        }

        url = url + "&season=" + (season != null ? season.id : "");

        // sendInBatch picks the ordinary path; otherwise the URL goes through singleOutUrlInBatch.
        if (sendInBatch) {
            makeCallToServer(action, url, notifier, null, async);
        } else {
            singleOutUrlInBatch(action, url, notifier, null, async);
        }

    }

    public static void takeAction(ServerAction action, GameServerNotifier notifier, String tier, long last_position, boolean up, String season, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&season=" + season;
        // Paging direction: up asks for PRS_BEFORE_COUNT entries, otherwise PRS_AFTER_COUNT.
        // last_position is sent only when positive, and tier only when given.
        if (up)
            url += "&before=" + Config.PRS_BEFORE_COUNT;
        else
            url += "&after=" + Config.PRS_AFTER_COUNT;
        if (last_position > 0) {
            url += "&last_position=" + last_position;
        }
        if (tier != null) {
            url += "&tier=" + tier;
        }
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        singleOutUrlInBatch(action, url, notifier, null, async);
    }

    public static void takeAction(ServerAction action, UserChallenge userChallenge, String rewardItems, String rewardAmount) {

        String url = ServerConfig.USER_CHALLENGE_UPDATE_URL + "&team_id=" + userChallenge.teamId + "&challenge_id=" + userChallenge.challengeId + "&status=" + userChallenge.status + "&reward=" + rewardItems + "&amount=" + rewardAmount +
                appendCommonFields();
        makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, TradeActor actor, int contractLevel) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        // Only TRADE_CONTRACT_START produces a request; any other action is ignored. The call is
        // always async.
        if (ServerAction.TRADE_CONTRACT_START.equals(action)) {
            url = ServerConfig.TRADE_CONTRACT_START_URL + "user_id=" + User.getUserId();
            url += "&asset_id=" + actor.userAsset.getAsset().id;
            url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
            url += actor.buildBiInfoUrl(contractLevel);
            makeCallToServer(action, url, null, null, true);

        }
    }

    /**
     * The result starts with "&", so it must follow at least one existing parameter.
     */
    public static String appendCommonFields() {
        return "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
    }


    public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        // An empty set sends nothing. The first actor in the set's iteration order acts as the
        // notifier for the whole batch.
        if (ServerAction.DRAG.equals(action) && actors.size() > 0) {
            PlaceableActor actor = actors.iterator().next();
            url = dragActionURL(action, User.getUserId(), actors);
            makeCallToServer(action, url, actor, null, async);
        } else if (ServerAction.FLIP.equals(action) && actors.size() > 0) {
            PlaceableActor actor = actors.iterator().next();
            url = flipActionURL(action, User.getUserId(), actors);
            makeCallToServer(action, url, actor, null, async);
        }
    }

    public static void takeAction(ServerAction action, Plan plan, String order_id, String origin,
                                  String assetId, String questId, String activityId,
                                  Map<DbResource.Resource, Integer> resourceDifferences,
                                  String packageName, String purchaseToken, String notificationId,
                                  String developerPayload, long purchaseTime, long nonce,
                                  String iapVersion, boolean async, Map<String, String>... extras) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = planPurchaseURL(action, User.getUserId(), plan, order_id, origin, assetId, questId, activityId, resourceDifferences);
        url += "&packageName=" + packageName
                + "&purchaseToken=" + purchaseToken
                + "&nonce=" + nonce
                + "&notificationId=" + notificationId
                + "&purchaseTime=" + purchaseTime
                + "&devPayload=" + developerPayload
                + "&iap_version=" + iapVersion
        ;
        // Only the first extras map is used. Its entries are appended in the map's iteration
        // order.
        if (extras != null && extras.length > 0) {
            Map<String, String> extra = extras[0];
            for (String key : extra.keySet()) {
                url += "&" + key + "=" + extra.get(key);
            }
        }
        // Every purchase response goes to the one shared purchase notifier.
        makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);

    }

}
