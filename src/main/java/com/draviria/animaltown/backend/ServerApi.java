/*
 * Builds query-string URLs for the game server from user, asset, quest, social and purchase state,
 * and hands them to a shared sync manager. Most public entry points follow the same path: return
 * early when ServerConfig.SEND_ACTION_TO_SERVER is off, join an endpoint constant with user id,
 * payer flag, XP level and HD flag, append caller extras, pass the result through
 * finalUrlWithResourcesAndTimestamp, then call makeCallToServer. makeCallToServer drops or
 * rewrites some calls while a neighbour is being visited, then routes each call either to the
 * async ServerSyncManager queue or to a blocking ServerTask call. Static state is shared by all of
 * these: cached referrer values, a call counter that throttles absolute-resource sync, a disable
 * counter, and a lock around single-URL mode on KiwiGame.serverSyncManager. setSyncManager must
 * run before any async call, or that call is only logged as an error.
 */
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
import com.draviria.animaltown.PurchaseVerificationNotifier;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import java.util.Collection;
import java.util.Iterator;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.util.Utilities;
import java.util.Map.Entry;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import java.util.ArrayList;

/**
 * Static-only gateway. The nested classes group social, segmentation, sales, individual challenge
 * and generator boost calls, and they reuse the same private builders and the same
 * makeCallToServer routing as the outer methods.
 */
public class ServerApi {

    /**
     * Nesting counter for pausing absolute-resource sync. Each disableSendingAbsResources adds one
     * and each enableSendingAbsResources removes one, never going below zero, so two disables need
     * two enables before canSendAbsResources can be true again. The same value is added to the AXE
     * entry by resourceStringAddingPendingAxe.
     */
    private static int sendAbsResourcesDisableCount = 0;
    /**
     * Counts calls that pass the neighbour-visit filters in makeCallToServer since the last
     * absolute-resource send. The abs-resource takeAction resets it to zero, and
     * sendAbsResourcesToServer waits until it reaches 20.
     */
    private static int serverCallCount = 0;
    /**
     * Executor used by makeAsyncCallToServer and getPendingActions. Single-URL mode, by contrast,
     * is always toggled through KiwiGame.serverSyncManager, not through this field.
     */
    private static ServerSyncManager syncManager;

    /**
     * Guards the sequence of switching single-URL mode on, issuing one call and switching it off
     * again. Without it, two threads could interleave so that one switches the mode off in the
     * middle of the other's call.
     */
    private static Object changeBatchModeLock = new Object();

    //these actions are ignored while visiting a neighbor
    private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(ServerAction.DRAG,
            ServerAction.FLIP);

    /**
     * Must be called before the first async request. Until then makeAsyncCallToServer drops each
     * request and reports an exception for it.
     */
    public static void setSyncManager(ServerSyncManager _syncManager) {
        syncManager = _syncManager;
    }

    /**
     * Makes initializeReferrerDetails load preferences only once. resetReferrerDetails clears it
     * so that the next load happens again.
     */
    private static boolean isInitialised = false;
    /**
     * Loaded by initializeReferrerDetails and overwritten by newUserIdURL. Only newUserIdURL
     * writes it into a URL, as fb_attr_id.
     */
    private static String fbAttributionId;
    /**
     * Cached referrer value that is written into level, purchase, quest, asset and expansion URLs.
     * It is filled by initializeReferrerDetails or reinitializeReferrerDetails.
     */
    private static String utmSource = "";

    /**
     * Copies the referrer preferences and the attribution id into the static fields once. Many URL
     * builders call it first so the utm_* values they concatenate are loaded.
     */
    public static void initializeReferrerDetails() {
        // Every builder calls this on every request, so the guard keeps the preference reads to
        // the first call after startup or after a reset.
        if (isInitialised) return;
        isInitialised = true;
        utmSource = User.getReferrerPreference("utm_source");
        utmCampaign = User.getReferrerPreference("utm_campaign");
        utmMedium = User.getReferrerPreference("utm_medium");
        utmContent = User.getReferrerPreference("utm_content");
        // utm_other is loaded only here. reinitializeReferrerDetails leaves it unchanged.
        utmOther = User.getReferrerPreference("utm_other");
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
    }

    /**
     * Reloads the four main utm fields unconditionally and leaves isInitialised alone. utmOther
     * and fbAttributionId keep whatever they held before.
     */
    public static void reinitializeReferrerDetails() {
        utmSource = User.getReferrerPreference("utm_source");
        utmCampaign = User.getReferrerPreference("utm_campaign");
        utmMedium = User.getReferrerPreference("utm_medium");
        utmContent = User.getReferrerPreference("utm_content");
    }

    /**
     * Only clears the guard. The cached fields keep their old values until the next
     * initializeReferrerDetails call reads the preferences again.
     */
    public static void resetReferrerDetails() {
        isInitialised = false;
    }

    /**
     * These are declared after the methods that read them. Java static initialisation still
     * assigns them before any static method can run.
     */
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
        // The incoming url must already hold a query string, since the timestamp is joined with
        // '&'. The value is the main game's server-adjusted epoch time, taken before the lock is
        // acquired.
        url += "&timestamp=" + Utility.getMainGame().getCurrentEpochTimeOnServer();

        // Holding the same lock as singleOutUrlInBatch means no other thread can switch single-URL
        // mode off while the flush and the diff request are in progress.
        synchronized (changeBatchModeLock) {

            KiwiGame.serverSyncManager.setSingleURLMode(true);
            // Pending actions are flushed before the diff request is handed to the sync manager,
            // so changes that were already queued are submitted ahead of it.
            KiwiGame.serverSyncManager.flushPendingActions(true);
            // Goes straight to the async path. The neighbour-visit filters and serverCallCount in
            // makeCallToServer are not applied to the diff request.
            makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, notifier);

            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }

    }

    /**
     * Only EXPANSION and INDIVIDUAL_CHALLENGE_UPDATE map to a NeighborCall. Every other action
     * yields null, which makeCallToServer treats as leaving the URL unchanged.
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
        // While the player is in a neighbour's village, some actions are dropped and some URLs are
        // rewritten before anything is sent.
        if (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            // DRAG and FLIP actions return here. They are neither sent nor counted in
            // serverCallCount.
            if (ignoreActionsOnVisit.contains(action)) {
                return;
            }
            if (KiwiGame.visitingNeighbor != null) {
                // Appending '&' lets a user_id at the very end of the URL still match. For
                // example, when visiting user 42, '...?user_id=42' becomes '...?user_id=42&' and
                // matches, while 'user_id=421&' does not. A matching call is dropped without being
                // counted.
                String userId = Long.toString(KiwiGame.visitingNeighbor.userId);
                if ((url + "&").contains("?user_id=" + userId + "&") || (url + "&").contains("&user_id=" + userId + "&"))
                    return;

                // updateUrl rewrites the URL only for the two actions mapped by
                // getValidNeighborCall. Every other action goes out unchanged.
                NeighborCall neighborCall = getValidNeighborCall(action);
                if (neighborCall != null) {
                    url = neighborCall.updateUrl(url);
                }
            }
        }

        // async picks the sync manager queue. Otherwise the request runs through the blocking
        // ServerTask path, which is the only path that uses batchUrlData.
        if (async) {
            makeAsyncCallToServer(action, url, notifier);
        } else {
            // make a direct call only when you care about the response
            makeSyncCallToServer(action, url, notifier, batchUrlData);
        }
        // Incremented after both routes, but only for calls that got past the visit filters. This
        // count drives the 20-call threshold in sendAbsResourcesToServer.
        serverCallCount++;

    }

    /**
     * Sends absolute resource totals only when no disable is outstanding, the UI stage holds no
     * doobers, and at least 20 filtered calls have gone out since the last send. For example,
     * after 19 calls nothing is sent; once the count reaches 20, the next invocation sends
     * asynchronously and resets the count.
     */
    public static void sendAbsResourcesToServer() {
        if (canSendAbsResources()) {
            if (serverCallCount >= 20)
                takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
    }

    /**
     * Wraps the action, URL and notifier in a ServerTask for the sync manager. In debug mode it
     * logs how many nanoseconds the execute call took.
     */
    private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
        long start = System.nanoTime();
        if (syncManager != null)
            syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
        else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
            // The dropped request is reported as a handled exception so it shows in crash logs.
            // The notifier is not invoked on this branch.
            AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        long end = System.nanoTime();
        if(ServerConfig.DEBUG_MODE){
        Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (end - start) + " nanoseconds");
        }
    }

    /**
     * Blocking path. It logs a debug-mode warning, then runs the request through
     * takeActionWithURL, which does nothing when sending is disabled.
     */
    private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
        warnSyncCall();
        takeActionWithURL(action, url, notifier, batchUrlData);
    }

    /**
     * Same as the five-argument overload with no extra parameters.
     */
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourcesDiff, boolean async) {
        return takeAction(action, actor, resourcesDiff, async, null);
    }

    /**
     * Sends an asset action for a placed actor at its primary tile, adding contract, cloud,
     * exploration, craft and lost-cargo details. Returns true when sending is disabled or the call
     * is issued, and false only when the actor has no primary tile.
     */
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> resourcesDiff, boolean async, Map<String, String> extras) {
        // Disabled sending reports true here. The UserAsset overload reports false in the same
        // situation.
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return true;

        TileActor tileActor = actor.getBasePrimaryTile();
        // The x/y position comes from this tile. Without one there is nothing to send, so the
        // action is logged and reported as not sent.
        if (tileActor == null) {
            Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
            return false;
        }

        // -1 means no contract_id parameter. actionURL appends contract_id only for values other
        // than -1.
        int userContractId = -1;

        if (actor instanceof ContractActor) {

            //At this point the userAsset state is changed and activity is started.
            if (actor.userAsset.getState() != null && AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(actor.userAsset.getState().getActivity())) {
                // During a contract activity the id is the contract level, except on cancel, which
                // sends 0. For example, contract level 3 with ACTIVITY_START sends contract_id=3,
                // while ACTIVITY_CANCEL sends contract_id=0.
                userContractId = 0;
                if (!action.equals(ServerAction.ACTIVITY_CANCEL))
                    userContractId = actor.userAsset.getContractLevel();
            } else if (actor.userAsset.getPreviousState() != null && AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(actor.userAsset.getPreviousState().getActivity())) {
                // When the previous state was a post-contract activity, contract_id=0 is sent even
                // though the current state is no longer that activity. For a TradeActor changing
                // state, a 0 also makes actionURL append the BI info.
                userContractId = 0;
            }

        }

        // A fresh map is created only for null. A map supplied by the caller is changed in place
        // by the cloud and exploration branches below.
        if (extras == null) {
            extras = new HashMap<String, String>();
        }

        if (actor instanceof CloudAssetActor && action == ServerAction.CHANGE_ASSET_STATE) {
            // The exact state name compared here marks a cloud unlock. The other branch covers any
            // state name containing 'state' but not 'prestate', and reports it as an upgrade.
            if (actor.userAsset.getState().state.equals("01state1")) {
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "unlock");
                int index = 0;
                int oldIndex = 0;
                // Both reads share one try block. If the saved preference is not a number, the
                // expansion index is never read, both values stay 0, and extra_info2 becomes 0.
                try {
                    oldIndex = Integer.parseInt(User.getPreference(Config.CLOUD_ASSET_PREF_PREFIX + actor.userAsset.id));
                    index = ExpansionHandler.getCurrentExpansionIndex(ExpansionHandler.EXPANSION_KEY);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Expansions made since the value saved for this cloud. For example, a saved 3
                // with a current index of 7 sends extra_info2=4.
                int diff = index - oldIndex;
                extras.put("extra_info2", diff + "");

            } else if (actor.userAsset.getState().state.contains("state") && !actor.userAsset.getState().state.contains("prestate")) {
                // For upgrades, extra_info2 carries the state's name instead of a count.
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "upgrade");
                extras.put("extra_info2", actor.userAsset.getState().name);
            }

        }
        if (actor instanceof ExplorationActor && action == ServerAction.CHANGE_ASSET_STATE){
            // Only this one state name adds the launch_mine event. Any other state change of an
            // exploration actor adds no extras from this block.
            if (actor.userAsset.getState().state.equals("ready2")) {
                extras.put("send_activity_event", "1");
                extras.put("extra_info", "launch_mine");
            }
        }
        Craftitem craftitem = null;
        // The craft item id is stored on the user asset before the URL is built. The item is also
        // passed on, so ACTIVITY_START, ACTIVITY_CANCEL and SPEED_UP URLs get craftitem and
        // craftitem_name.
        if (actor instanceof CraftActor) {
            craftitem = ((CraftActor) actor).getCraftitem();
            if (craftitem != null)
                actor.userAsset.setCraftitem(craftitem.id);
        }
        // Stays -1 for every action other than starting a break activity on a lost-cargo actor,
        // and is sent as num_assets_inuse on ACTIVITY_START.
        int lostCargoShipsUnlocked = -1;
        if ((actor instanceof LostCargoActor) && (action.equals(ServerAction.ACTIVITY_START)) && (actor.userAsset.getState().getActivity().isBreak())) {
            lostCargoShipsUnlocked = 0;
            for (UserAsset ua : UserAssetRenderer.lostCargoAssetList) {
                // Precedence groups this as (breaking and in transition) or last state, so a ship
                // already in its last state counts even when its activity is not a break.
                if (ua.getState().getActivity().isBreak() && ua.isInTransition() || ua.getState().isLastState())
                    lostCargoShipsUnlocked++;
            }
            // Adds one on top of the counted ships. For example, two counted ships give
            // num_assets_inuse=3.
            lostCargoShipsUnlocked++;
        }

        // The position comes from the primary tile and the elapsed time from the actor. The
        // resource diff is appended only when the action requires resource sync.
        String url = actionURL(action, User.getUserId(), actor.userAsset, tileActor.isoX, tileActor.isoY, resourcesDiff, actor.getElapsedTime(), userContractId, craftitem, lostCargoShipsUnlocked, extras);
        // Neighbour gift actors go through singleOutUrlInBatch, which holds the lock and
        // single-URL mode around the call. In both branches the actor itself is passed as the
        // notifier.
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
        // Returns false when sending is disabled, so callers can tell that nothing was sent.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }
        // Uses the asset's stored coordinates and neutral values for everything else: 0 elapsed
        // time, contract -1, no craft item and -1 assets in use.
        String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifference, 0L, -1, null, -1, extra);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    public static void takeResetExpansionAction(ServerAction action, boolean async, String tag) {
        String url;
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // A non-null tag becomes the location parameter. With null, the reset URL carries only the
        // user id.
        if (tag != null) {
            // No referrer fields and no common tail are added, so this URL has no url_timestamp.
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
        // Deleted borders are sent as colon-joined user asset ids and added borders as
        // colon-joined assetId_stateId_x_y_userAssetId entries. Both are built by
        // expansionActionURL.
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
        // existingUserExpansionsString is sent as the existing parameter exactly as given. Added
        // and deleted blocks become colon-joined x_y pairs, and the border actor's tile is
        // appended when it has one.
        String url = userExpansionActionURL(action, User.getUserId(), existingUserExpansionsString, addedBorders, deletedBorders, resourcesDiff, borderActor);
        makeCallToServer(action, url, null, null, async);
    }

    public static void takeAction(ServerAction action, String registrationId, String oneSignalUserId){
        // Skipped when GCM is disabled as well as when sending is off.
        if (!Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // Registration goes out with device, Android id and app version, plus is_gcm=1. It is
        // always sent asynchronously.
        String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registrationId + "&is_gcm=1" + "&device_id=" + User.getUserPreferences().getDeviceId() + "&android_id=" + User.getUserPreferences().getAndroidId() + "&app_version=" + User.getUserPreferences().getAppVersion() + "&one_signal_user_id=" + oneSignalUserId;
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Following function is to take actions on social team quests
     */

    public static void takeAction(ServerAction action, TeamChallenge teamChallenge, GameServerNotifier notifier, UserTeamInvite userTeamInvite, Challenge challenge, boolean async, boolean sendInBatch) {
        String url = "";
        // The action decides which arguments are read. Create and lock read teamChallenge, accept
        // and reject read userTeamInvite, and invite reads both, so each caller must supply the
        // objects its action needs.
        switch (action) {
            case SOCIAL_RANDOM_TEAM_JOIN:
                url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                break;
            case SOCIAL_TEAM_CREATE:
                url = ServerConfig.SOCIAL_TEAM_CREATE_URL + "team_id=" + teamChallenge.teamId + "&member_scores=" + teamChallenge.getMemberScoreString() + "&lock_flag=" + teamChallenge.lockedFlag + "&status=" + teamChallenge.status + "&network_source=kiwi" + "&challenge_id=" + teamChallenge.challengeId + "&required_count=" + teamChallenge.requiredCount + appendCommonFields();
                if (userTeamInvite != null) {
                    // Marks a team created in response to an invite.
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
                    // When a team challenge is also given, its id is appended as a second
                    // challenge_id parameter after the one taken from the invite.
                    url = url + "&challenge_id=" + teamChallenge.challengeId;
                }
                break;
            case SOCIAL_TEAM_INVITE_REJECT:
                url = ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL + "team_invite_id=" + userTeamInvite.id + "&from_user_id=" + userTeamInvite.fromUserId + "&to_user_id=" + userTeamInvite.toUserId + "&network_source=kiwi" + "&status=" + userTeamInvite.status + "&challenge_id=" + userTeamInvite.challengeId +  appendCommonFields();
                break;
            case SOCIAL_TEAM_CHALLENGE_SET_STATUS:
                Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
                // max_items is the required quantity of the quest's first task, or -1 when no
                // quest exists for the challenge id. A quest that is found must have at least one
                // task, since get(0) is read.
                int maxItems = (quest != null) ? quest.getQuestTasks().get(0).requiredQuantity : -1;
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&rank=" + teamChallenge.rank + "&max_items=" + maxItems + "&rank_tier=" + AssetHelper.getRankTier(teamChallenge.challengeId, teamChallenge.rank) + "&score=" + teamChallenge.getTotalScore() + "&status=" + teamChallenge.status + appendCommonFields();
                if (challenge != null) {
                    url = url + "&is_team_challenge=" + challenge.isTeamChallenge;
                }
                break;
            // Any other action is logged to stderr and nothing is sent.
            default:
                System.err.println("Undefined Action - " + action);
                return;
        }
        Season season = Season.currentSeason();
        // Falls back to the most recently ended season. If neither exists, the season parameter is
        // sent with no value.
        if (season == null) {
            season = Season.lastEndedSeason();
        }

        url = url + "&season=" + (season != null ? season.id : "");

        // sendInBatch true calls makeCallToServer directly. false wraps the call in single-URL
        // mode through singleOutUrlInBatch.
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
        // up asks for rows before the player's position, PRS_BEFORE_COUNT of them; otherwise it
        // asks for PRS_AFTER_COUNT rows after.
        if (up)
            url += "&before=" + Config.PRS_BEFORE_COUNT;
        else
            url += "&after=" + Config.PRS_AFTER_COUNT;
        // last_position is sent only when positive, so 0 or a negative value requests the first
        // page around the player.
        if (last_position > 0) {
            url += "&last_position=" + last_position;
        }
        if (tier != null) {
            url += "&tier=" + tier;
        }
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        // Sent in single-URL mode, with async passed through as makeCallToServer's async flag.
        singleOutUrlInBatch(action, url, notifier, null, async);
    }

    public static void takeAction(ServerAction action, UserChallenge userChallenge, String rewardItems, String rewardAmount) {

        // Always sent asynchronously. rewardItems and rewardAmount are appended exactly as given.
        String url = ServerConfig.USER_CHALLENGE_UPDATE_URL + "&team_id=" + userChallenge.teamId + "&challenge_id=" + userChallenge.challengeId + "&status=" + userChallenge.status + "&reward=" + rewardItems + "&amount=" + rewardAmount +
                appendCommonFields();
        makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, TradeActor actor, int contractLevel) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        // Only TRADE_CONTRACT_START builds a URL. Any other action does nothing.
        if (ServerAction.TRADE_CONTRACT_START.equals(action)) {
            url = ServerConfig.TRADE_CONTRACT_START_URL + "user_id=" + User.getUserId();
            url += "&asset_id=" + actor.userAsset.getAsset().id;
            url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
            // buildBiInfoUrl adds the trade actor's own parameters for the given contract level.
            url += actor.buildBiInfoUrl(contractLevel);
            makeCallToServer(action, url, null, null, true);

        }
    }

    /**
     * Shared suffix that starts with '&', so it must follow at least one parameter. Several
     * callers add it on top of URLs that already contain user_id.
     */
    public static String appendCommonFields() {
        return "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
    }


    public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        // Only DRAG and FLIP with a non-empty set are sent. The first actor from the set's
        // iterator becomes the notifier for the whole batch.
        if (ServerAction.DRAG.equals(action) && actors.size() > 0) {
            PlaceableActor actor = actors.iterator().next();
            // dragActionURL also writes each actor's new tile position into its user asset while
            // building the URL.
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
        // The plan purchase URL carries plan, cost, source, referrer and device fields. The store
        // billing fields below are added after its timestamp tail.
        String url = planPurchaseURL(action, User.getUserId(), plan, order_id, origin, assetId, questId, activityId, resourceDifferences);
        url += "&packageName=" + packageName
                + "&purchaseToken=" + purchaseToken
                + "&nonce=" + nonce
                + "&notificationId=" + notificationId
                + "&purchaseTime=" + purchaseTime
                + "&devPayload=" + developerPayload
                + "&iap_version=" + iapVersion
        ;
        // Only the first extras map is read. Any further maps passed through the varargs are
        // ignored.
        if (extras != null && extras.length > 0) {
            Map<String, String> extra = extras[0];
            for (String key : extra.keySet()) {
                url += "&" + key + "=" + extra.get(key);
            }
        }
        // Responses are delivered to the shared PlanPurchaseGameServerNotifier instance.
        makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);

    }

    /**
     * Notifies the server of a plan purchase; the first extra parameter map, if any, is appended to the url.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String source, String assetId, String questId, String activityId, Map<DbResource.Resource,Integer> resourceDifferences, boolean isAsync, Map<String,String>... extraPrms) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // Fixed suffixes are appended to orderId for order_id and purchaseToken. For example,
        // orderId 'A1' sends order_id=A1orId and purchaseToken=A1pt.
        String url = planPurchaseURL(action, User.getUserId(), plan,orderId+"orId",source, assetId, questId, activityId, resourceDifferences);
        url += "&purchaseToken="+orderId+"pt";
        // The first map is applied only if it is non-null and non-empty. Later maps are ignored.
        if(extraPrms!=null && extraPrms.length>0 && extraPrms[0] != null && extraPrms[0].size()>0) {
            Map<String,String> extraParams = extraPrms[0];
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        ServerApi.makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, isAsync);

    }

    public static void takeActionForPurchaseVerification(ServerAction action, Map<String,String> extraPrms, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // A null map is replaced with a new one. A map supplied by the caller is changed in place
        // and keeps the five entries added below.
        if(extraPrms==null) {
           extraPrms = new HashMap<String, String>();
        }
        extraPrms.put("game_id", Config.GAME_ID);
        extraPrms.put("level_xp", User.getLevel(DbResource.Resource.XP)+"");
        extraPrms.put("payer_flag",User.getPreference("kiwi_payer_flag_007"));
        extraPrms.put("purchase_mode","inapp");
        extraPrms.put("verification_enabled", GameParameter.verifyAndProcessInappTransactionEnabled+"");

        // addBasicDataAndExtraParam appends user, payer, HD, level and visit fields plus every map
        // entry. The common tail then adds the timestamp without a resource diff.
        String url = finalUrlWithResourcesAndTimestamp(addBasicDataAndExtraParam(ServerConfig.PURCHASE_VERIFICATION_URL,extraPrms) ,action ,null);
        // Responses are delivered to the PurchaseVerificationNotifier singleton.
        ServerApi.makeCallToServer(action, url, PurchaseVerificationNotifier.getInstance(), null, isAsync);
    }

    public static void takeAction(ServerAction action, Plan plan){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // Puts each asset item of a plan into the inventory once per unit of quantity and sends
        // one async URL per unit. Items that are not an Asset are skipped.
        int inventoryExceedCount = 0;
        for(PlanItem item : plan.getPlanItems()){
            Object gameAsset = item.getItem();
            if(gameAsset instanceof Asset){
                Asset asset = (Asset)gameAsset;
                // Checked once per plan item, not per unit. An item counts as exceeding when used
                // inventory already fills the collectable count and no inventory list exists for
                // that asset. For example, capacity 10 with 10 used and no list counts one.
                if (((User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount()) <= 0) && UserAsset.getInventoryUserAssetList(asset) == null) {
                    inventoryExceedCount++;
                }
                for(int i=0;i<item.getQuantity(); i++) {
                    // Each unit gets a fresh resource map for its own rewards. Happiness rewards
                    // are set on the asset instead of going into the map.
                    Map<DbResource.Resource, Integer> resourceDifferenceMap  = User.getNewResourceDifferenceMap();
                    // Inventory units are created at position 0,0 from the asset's first state,
                    // which is what the URL sends as xpos and ypos.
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
                    // Always asynchronous, with no notifier, regardless of how many units the plan
                    // holds.
                    ServerApi.makeCallToServer(action, url, null, null, true);
                }
            }
        }
        // Capacity grows only if the user already has an inventory collectable entry. For example,
        // a count of 10 with 2 exceeding items becomes 12, and the server receives diff_count=2
        // and count=12.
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

        String url = null;
        // The purchase variant and the plain update use different endpoints. Both carry the helper
        // id and the outfit id.
        if(action == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
            url = purchaseAndUpdateOutfitURL(action, User.getUserId(), helperId, outfitId);
        } else if(action == ServerAction.HELPER_OUTFIT_UPDATE) {
            url = updateOutfitURL(action, User.getUserId(), helperId, outfitId);
        }

        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Built with a null resource map, so finalUrlWithResourcesAndTimestamp adds only the timestamp
     * and potential_hacker.
     */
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
        // The level sent is the user's current XP level, and the call is always asynchronous.
        String url = bogoPurchaseURL(action, User.getUserId(),User.getLevel(DbResource.Resource.XP),ratio, category, asset1, asset2,cost);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Notifies the server that a plan with the given product id has been purchased.
     * The payload holds source, asset id, quest id and activity id separated by commas.
     */
    @Deprecated
    public static void takeAction(ServerAction action, String planProductId, String orderId, String payloadStr, boolean isAsync) {
        if (action != ServerAction.PURCHASE_PLAN) {
            return;
        }

        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // The product id must resolve to a plan, since its items are read right away.
        Plan plan = AssetHelper.getPlansWithProductId(planProductId);

        //collecting the resource items of the plan; other items are purchased as assets
        int planSize = plan.getPlanItems().size();
        // The items are copied into an array so each one can be classified in the loop below.
        PlanItem[] items = plan.getPlanItems().toArray(new PlanItem[planSize]);
        Map<DbResource.Resource, Integer> resourceDifferenceHashMap = User.getNewResourceDifferenceMap();
        boolean isPurchasablePlan = false;
        // DbResource items go into the resource diff with their quantities. Any other item marks
        // the plan as containing assets.
        for (int i = 0; i < planSize; i++) {
            if (!(items[i].getItem() instanceof DbResource)) {
                isPurchasablePlan = true;
            } else {
                resourceDifferenceHashMap.put(items[i].getDBResource().getResource(), items[i].getQuantity());
            }
        }
        if(isPurchasablePlan) {
            // Asset items are bought through the plan itself before the purchase notification is
            // sent.
            plan.assetPlansPurchase(isPurchasablePlan, false, isAsync);
        }

        // Splitting with limit -1 keeps trailing empty fields, so 'shop,,,' still yields four
        // parts. Any other field count replaces all four with empty strings.
        String[] payloadArray = payloadStr.split(",",-1);
        if(payloadArray.length != 4){
            payloadArray = new String[]{"","","",""};
        }

        // Delegates to the overload without billing fields, which adds the suffixed order id and
        // purchase token.
        ServerApi.takeAction(action, plan, orderId, payloadArray[0], payloadArray[1], payloadArray[2], payloadArray[3], resourceDifferenceHashMap, isAsync);
    }

    /**
     * Notifies the server that we failed to purchase a plan.
     */
    public static void takeAction(ServerAction action, Plan plan, String orderId, String failureReason, Map<DbResource.Resource,Integer> resourceDifferences, String tag, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // A null plan is still reported, with plan id -1, cost -1 and product name 'unknown'.
        String failedProductId="unknown";
        double iapCost = -1;
        int planId = -1;
        if (plan != null) {
            planId = plan.id;
            iapCost = plan.getActualCost();
            failedProductId = plan.name;
        }
        // tag is sent as the iap_version parameter of the failure URL.
        ServerApi.makeCallToServer(action, planPurchaseFailureURL(action, User.getUserId(), planId, orderId, iapCost, failedProductId, failureReason, tag, resourceDifferences), null, null, isAsync);
    }

    /**
     * Used for quest task
     */
    public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource,Integer> resourceDifferences,boolean isAsync){
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        // The update URL carries required and current counts and a 1/0 completed flag. The skip
        // URL carries the quest type and referrer fields instead.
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
        // The task's quest id is sent as challenge_id. teamChallenge and challenge must both be
        // non-null, since their fields are read.
        url = teamChallengeUpdateURL(action,User.getUserId(), challengeTask,resourceDifferences, teamChallenge, challenge);
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

    public static void updateReward(String transactionId, int updated, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.UPDATE_REWARD;
        // Uses the getUrl overload that takes a resource map; with null it appends no resource
        // parameters but still adds level, HD and payer fields after the timestamp.
        String url = getUrl(action, null, "level_xp",User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt());
        // The transaction id and the updated count are appended after getUrl's timestamp.
        url += "&transaction_id="+transactionId;
        url += "&updated="+updated;
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    public static void updateUserSocialProperties(Map<String,String> extraParams, boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
        String url = getUrl(action, null, "level_xp",User.getLevel(DbResource.Resource.XP)+ AssetConfig.getHDFlagExt());
        // Each entry is appended as key=value exactly as given, so callers must supply keys and
        // values that are valid in a URL.
        if(extraParams != null &&  extraParams.size()>0) {
            for(Map.Entry<String, String> entry: extraParams.entrySet()){
                url = url+"&"+entry.getKey()+"="+entry.getValue();
            }
        }
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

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
        // old_rating is sent only for verified users. new_rating and delta are always sent.
        if(isUserVerified){
            url += "&old_rating="+oldRating;
        }

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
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

        // No resource diff is attached. The common tail adds only the timestamp and
        // potential_hacker.
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, Map<String, List<Long>> map, TeamChallenge teamChallenge) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // format: key1:id1,id2::key2:id3
        String otherUsers = "";
        // Builds key:id,id groups joined by '::'. For example, {a=[1,2], b=[3]} grows to
        // 'a:1,2::b:3::' and is trimmed to 'a:1,2::b:3'.
        Iterator<Map.Entry<String, List<Long>>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, List<Long>> entry = iterator.next();
            otherUsers += entry.getKey()+":";
            List<Long> nbrUserIds = entry.getValue();
            for(Long nbrUserId: nbrUserIds) {
               otherUsers += nbrUserId+",";
            }
            // Drops the trailing comma, or the key's colon when the key has no ids, then closes
            // the group with '::'.
            otherUsers = otherUsers.substring(0, otherUsers.length() - 1) +"::";
        }
        // An empty map adds no to_users parameter at all.
        if(otherUsers.length()>0) {
            otherUsers = otherUsers.substring(0, otherUsers.length() - 2);
            otherUsers = "&to_users="+otherUsers;
        }
        // from_user_id carries the sender. appendCommonFields also adds user_id with the same
        // value.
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
        // nbrsAbove is sent as after and nbrsBelow as before. A count of zero or less leaves that
        // parameter out.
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
    public static void takeAction(ServerAction action, Quest currentStep, List<?> questList, Map<DbResource.Resource,Integer> resourcesDifference,
                                  boolean isAsync) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        if(action == ServerAction.QUEST_UPDATE){
            // questList is cast without checking, so callers must pass a list of Quest objects.
            // Any action other than QUEST_UPDATE leaves url unset.
            url = questUpdateURL(action, User.getUserId(), currentStep, (List<Quest>) questList, resourcesDifference);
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
            // The skip type becomes buyall when the quest was completed from the para popup, and
            // skip otherwise.
            url = questSkipURL(action, User.getUserId(), currentStep, resourcesDifference,isCompletedFromParaPopup);
        }else if (action == ServerAction.QUEST_FORCE_UPDATE_STATE){
            // The forced state update sends the quest's current status name along with referrer
            // fields and the resource diff.
            url = leQuestForceUpdateState(action, User.getUserId(), currentStep, resourcesDifference);
        }
        ServerApi.makeCallToServer(action, url, null, null, isAsync);
    }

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
        // visiting_nbr_user_id is added only while a visited neighbour is set. is_nbr_village is
        // always sent, as 1 or 0.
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

        // jackpotAction picks the endpoint. baseUrl already holds the fetch URL, so any value not
        // listed in the switch keeps it; a null value would make the switch throw.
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


        // This URL skips finalUrlWithResourcesAndTimestamp, so it has no url_timestamp or
        // potential_hacker. It is sent in single-URL mode.
        singleOutUrlInBatch(action, url, gameServerNotifier, null, isAsync);
    }

    public static void takeTrailSweeperUpdateUserMapAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier gameServerNotifier, boolean startWithGetMapData) {
        String url = "";
        // true fetches the user's map list, and false posts map data. Both share the same
        // parameters and extras.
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

        // Always sent in single-URL mode with the async flag true.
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
        // State update, actual expiry time and last time each have their own builder. expiryTime
        // is read only by the last two.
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
        // animalHelperURL chooses the endpoint from the action and returns null for any helper
        // action it does not handle.
        ServerApi.makeCallToServer(action, animalHelperURL(action, helper, workplace, resourceDifferences), null, null, isAsync);
    }


/**
 * Action-taking entry points that build server request URLs from user, level, resource and
 * social data and send them to the game server.
 */

    public static void takeAction(ServerAction action, String levelString, String level_type, int newLevel, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        // Loads the referrer fields before they are concatenated below.
        initializeReferrerDetails();

        String level_xp;
        UserPreference userPreference = KiwiGame.deviceApp.getPreference();
        String adid = userPreference.getADID();
        String gpVersion = userPreference.getGooglePlayServicesVersion();
        // Advertising id, Play services version and the limit-tracking flag are read from the
        // device preferences for this request.
        boolean isLimitTrackingEnabled = userPreference.getIsLimitTrackingEnabled();

        level_xp = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId();
        level_xp += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        level_xp += "&level_id=" + levelString;
        level_xp += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        level_xp += AssetConfig.getHDFlagExt();
        level_xp += "&level_type=" + level_type;
        // new_level and level_val both carry newLevel. level_id carries the caller's level string.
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
        // The common tail is applied before the profile fields, so the Kiwi id, name and picture
        // come after url_timestamp.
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

        // Daily bonus timing and odds come from userDailyBonus. The outcome entries in extraParams
        // are appended before the tail.
        makeCallToServer(action, dailyBonusUpdateURL(action, User.getUserId(), userDailyBonus, resourceDifferences, extraParams), null, null, async);
    }

    public static void takeAction(ServerAction action, String miniGameid, Map<DbResource.Resource, Integer> resourceDifferences, Map<String, String> extraParams, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;

        // dailyBonusWheelURL finishes with a null map, so resourceDifferences are not sent for the
        // wheel.
        makeCallToServer(action, dailyBonusWheelURL(action, User.getUserId(), resourceDifferences, extraParams), null, null, async);
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER)
            return;

        // Two independent checks. Rate-app goes through makeCallToServer. The exchange branch
        // calls the async or blocking helper directly, so the visit filters and serverCallCount do
        // not apply to it.
        if (action == ServerAction.RATEAPP_RESOURCE_UPDATE) {
            String url = ServerConfig.RATE_APP_UPDATE_RESOURCE_URL + "user_id=" + User.getUserId();
            url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
            url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
            url += AssetConfig.getHDFlagExt();
            url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
            makeCallToServer(action, url, null, null, async);
        }
        if (action == ServerAction.SEND_EXCHANGE_RESOURCES) {
            // Each resource is appended as a lowercased key=value pair with no timestamp tail.
            String url = sendExchangeResourcesToServerURL(resourceDifferences);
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
            // Loads the referrer fields before they are concatenated into the citizen unlock URL.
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

        // The action picks one of four collectable endpoints. Every parameter after that is the
        // same for all four.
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
        // count is the new total and diff_count the change. For example, raising 10 to 12 sends
        // count=12 and diff_count=2.
        url += "&count=" + count;
        url += "&diff_count=" + diffCount;
        // Uses Config.getHDFlagExt, where most builders here use AssetConfig.getHDFlagExt.
        url += Config.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        String key, value;
        if(extraParams !=null && extraParams.size() > 0) {
            for(Map.Entry<String,String> entry : extraParams.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                url += "&" + key + "=" + value;
            }
        }
        String visitingUserId;
        if(KiwiGame.visitingNeighbor != null) {
            visitingUserId = Long.toString(KiwiGame.visitingNeighbor.userId);
            url += "&visiting_nbr_user_id=" + visitingUserId;
        }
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
        // max_regenerate_count is the quantity of the plan's first item, so the plan must have at
        // least one item.
        url += "&max_regenerate_count=" + ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        url += AssetConfig.getHDFlagExt();
        url += "&asset_id=" + userAsset.getAsset().id;
        url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
        makeCallToServer(action, url, null, null, true);
    }

    public static void takeAction(ServerAction action, SlotMachine slotMachine, int wager, SlotReward rewardPaid, int numRewardsPaid, Map<DbResource.Resource, Integer> resourceDifferences, SlotPayout payout) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // The wager multiplier, reward, paid count and payout id all come from
        // mgSlotsSpinActionURL.
        String url = mgSlotsSpinActionURL(action, slotMachine, wager, rewardPaid, numRewardsPaid, resourceDifferences, payout);
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * user_id= is appended directly after the action's path. params are read as alternating name
     * and value, and an odd last element is ignored. For example, ('level', 5, 'x') adds only
     * '&level=5'.
     */
    private static String getUrl(ServerAction action, Object... params) {
        String url = ServerConfig.SERVER_BASE_URL + action.path;
        url += "user_id=" + User.getUserId();
        int i = 0;
        while (i < params.length - 1) {
            url += "&" + params[i] + "=" + params[i + 1];
            i += 2;
        }
        // Adds Config's HD flag only if no name or value so far contains 'hd_flag'.
        if (!url.contains("hd_flag")) {
            url += Config.getHDFlagExt();
        }
        // System.nanoTime is a monotonic counter, not wall-clock time. It varies between calls,
        // which keeps successive URLs from being identical.
        url += "&url_timestamp=" + System.nanoTime();
        return url;
    }

    /**
     * A call whose second argument is null or a map resolves to this overload, while a call whose
     * second argument is a parameter name resolves to the plain one. Resource diffs are added only
     * for actions that require resource sync.
     */
    private static String getUrl(ServerAction action, Map<DbResource.Resource, Integer> resourceDifferences, Object... params) {
        String url = getUrl(action, params);
        url += "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        url += AssetConfig.getHDFlagExt();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        if (ServerAction.requireResourceSync(action) && resourceDifferences != null) {
            url += "&" + resourceString(resourceDifferences);
        }
        return url;
    }

    /**
     * Shared tail: the resource diff when the action requires resource sync and the map is
     * non-null, then url_timestamp, then potential_hacker when user preferences exist. An empty
     * map adds only '&'.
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

    /**
     * Collectables are appended whenever the map is non-null, whatever the action. No
     * potential_hacker is added.
     */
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
        // RESOURCES_DIFF builds the resource update URL. Every other action builds the rewards
        // update URL.
        String url = (action == ServerAction.RESOURCES_DIFF) ? resourceUpdateURL(action, newSession) : rewardsUpdateURL(action, newSession);
        makeCallToServer(action, url, serverNotifier, null, async);
    }

    public static void takeAction(ServerAction action, boolean async) {
        // Gated by Config.SEND_ABS_RESOURCES_TO_SERVER rather than
        // ServerConfig.SEND_ACTION_TO_SERVER.
        if(!Config.SEND_ABS_RESOURCES_TO_SERVER)
            return;
        // Reset before the visit check, so even a send that is skipped restarts the 20-call count.
        serverCallCount = 0;
        String url = sendAbsResourcesToServerURL();
        // Skip sending when the absolute resources belong to the neighbour being visited
        if((KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) && url.contains("user_id=" + Long.toString(KiwiGame.visitingNeighbor.userId)))
            return;
        // Calls the helpers directly instead of makeCallToServer, so this send does not count
        // toward serverCallCount.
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


        // Only the two cross-promotion actions build a URL, each with its own inline path. Any
        // other action returns without sending.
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
        // A blocking call checks the flag once more here, so nothing goes out when sending is
        // disabled.
        if (ServerConfig.SEND_ACTION_TO_SERVER) {
            ServerTask.takeActionWithURL(action, gameServerNotifier, url, batchUrlData);
        }
    }

    private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos, Map<DbResource.Resource, Integer> resourceDifferences, long elapsedTime, int contractId, Craftitem craftitem, int num_assets_inuse) {
        // Same as the full builder with no extra parameters.
        return actionURL(action, userId, userAsset, xPos, yPos, resourceDifferences, elapsedTime, contractId, craftitem, num_assets_inuse, null);
    }



    /**
     * Builds the action-specific query, then appends friend_id while visiting, the extra
     * parameters and the shared tail. Unknown actions are logged and return null.
     */
    private static String actionURL(ServerAction serverAction, String userId, UserAsset userAsset, int updatedX, int updatedY,
                                    Map<DbResource.Resource, Integer> resourcesDifference, long timeTakenBeforeActivity, int contractId, Craftitem craftitem, int num_assets_inuse,
                                    Map<String, String> paramsToAppend) {
        // Loads the referrer fields before the cases that concatenate them.
        initializeReferrerDetails();
        // Fallback id and category used when the user asset has no Asset. The state name is left
        // blank when there is no state.
        String assetId = "thicket";
        String assetCategory = "bgs";
        String assetState = "";
        // The ADD, PURCHASE and similar cases below still read userAsset.getAsset() and getState()
        // directly, so those actions need both to be present.
        if (userAsset.getAsset() != null) {
            assetId = userAsset.getAsset().id;
            assetCategory = userAsset.getAsset().getAssetCategory().id;
        }
        if (userAsset.getState() != null) {
            assetState = userAsset.getState().name;
        }
        String url = null;
        switch (serverAction) {
            case ADD:
                // epic_debris is true for any asset category other than debris.
                url = ServerConfig.ADD_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&asset_category=" + assetCategory
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false))
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            case PURCHASE:
                // The flip status is read from the associated actor, so a purchased asset must
                // already have one.
                url = ServerConfig.PURCHASE_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0)
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&asset_category=" + assetCategory
                        + "&sale_source=" + Asset.SaleSource.MARKET.getName();
                break;
            case SELL:
                url = ServerConfig.SELL_ASSET_URL
                        + "user_id=" + userId
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level=" + userAsset.getLevel()
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&asset_category=" + assetCategory;
                break;
            case INVENTORY:
                url = ServerConfig.INVENTORY_ASSET_URL
                        + "user_id=" + userId
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_id=" + assetId
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&isFlipped=" + (userAsset.getFlipStatus() ? "1" : "0")
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;
            case DRAG:
                // A single-asset drag sends one id_x_y triple. dragActionURL sends the same
                // format, colon-joined, for several assets.
                url = ServerConfig.DRAG_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_x_y=" + userAsset.id + "_" + updatedX + "_" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case CHANGE_ASSET_STATE:
                // Sends the new state's numeric id and name plus the previous activity's id and
                // time, so the server can see both sides of the transition.
                url = ServerConfig.UPDATE_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&state_id=" + userAsset.getState().state
                        + "&level=" + userAsset.getLevel()
                        + "&prev_activity_id=" + userAsset.getPreviousActivityId()
                        + "&prev_time_taken=" + userAsset.getPreviousActivityTime()
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&asset_category=" + assetCategory;
                // A contract id is sent only when takeAction worked one out for a contract actor.
                // Otherwise it stays -1 and is left out.
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                    // Trade actors whose contract id is 0 also get the BI info for their current
                    // contract level.
                    if (userAsset.associatedActor instanceof TradeActor && contractId == 0) {
                        url += ((TradeActor) userAsset.associatedActor).buildBiInfoUrl(userAsset.getContractLevel());
                    }
                }
                break;

            case ACTIVITY_START:
                // num_assets_inuse is -1 unless takeAction counted lost-cargo ships for a break
                // activity.
                url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&level=" + userAsset.getLevel()
                        + "&asset_category=" + assetCategory
                        + "&num_assets_inuse=" + num_assets_inuse;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;

            case ACTIVITY_CANCEL:
                url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&level=" + userAsset.getLevel()
                        + "&asset_category=" + assetCategory;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;
            case DELETE:
                // DELETE and HARVEST_AND_REMOVE share one endpoint. The harvest variant also sends
                // asset id, category and payer flag.
                url = ServerConfig.DELETE_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case HARVEST_AND_REMOVE:
                url = ServerConfig.DELETE_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_id=" + assetId
                        + "&asset_category=" + userAsset.getAsset().getAssetCategory().id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case AUTO_GENERATED_ACTOR_CLEAR:
                url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_id=" + assetId
                        + "&asset_category=" + userAsset.getAsset().getAssetCategory().id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case ADD_HAPPINESS:
                url = ServerConfig.ADD_HAPPINESS_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();

                break;
            case SPEED_UP:
                // time_taken is the elapsed time passed in from the actor. The state name is
                // appended last.
                url = ServerConfig.SPEED_UP_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_category=" + assetCategory
                        + "&level=" + userAsset.getLevel()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&time_taken=" + timeTakenBeforeActivity
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&state=" + assetState;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;
            case ADD_SALE_ASSET:
                url = ServerConfig.ADD_SALE_ASSET
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false))
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            case INVEST:
                // Uses Config.getHDFlagExt, unlike the other cases in this switch.
                url = ServerConfig.INVEST_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&asset_category=" + assetCategory
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + Config.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            default:
                // An unknown action returns null before any visit or tail fields are added.
                System.err.println("Undefined Action - " + serverAction);
                return null;
        }

        // Either visit flag appends friend_id from visitingNeighbor, which must be set whenever
        // one of them is true.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }

        // Extras are written after friend_id and before the tail, so they always come before
        // url_timestamp.
        if (paramsToAppend != null && paramsToAppend.size() > 0) {
            for (Map.Entry<String, String> entry : paramsToAppend.entrySet()) {
                url += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDifference);
    }

    private static String purchaseAndUpdateOutfitURL(ServerAction serverAction, String userId, long helperNumericId, String purchasedOutfitId) {
        // Neither outfit URL goes through the shared tail, so no url_timestamp is added.
        return ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT +
                "user_id=" + userId +
                "&user_animal_helper_id=" + helperNumericId +
                "&outfit_id=" + purchasedOutfitId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt();
    }

    private static String updateOutfitURL(ServerAction serverAction, String userId, long helperNumericId, String updatedOutfitId) {
        return ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT +
                "user_id=" + userId +
                "&user_animal_helper_id=" + helperNumericId +
                "&outfit_id=" + updatedOutfitId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt();
    }

    private static String expansionActionURL(ServerAction serverAction, String userId, BorderActor primaryActor,
                                             List<BorderActor> expansionBlocksAdded, List<BorderActor> expansionBlocksDeleted,
                                             Map<DbResource.Resource, Integer> resourcesDiff) {
        // The current location's enum name is sent in lower case.
        String location = StringUtils.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.EXPANSION_URL
                + "user_id=" + userId
                + "&asset_id=" + ""
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&dimension=" + 2 + "*" + 2
                + "&tiles_unlocked=" + 4
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&location=" + location;

        String blockIdString = "";

        for (BorderActor actor : expansionBlocksDeleted) {
            blockIdString += ":" + actor.userAsset.id;
        }
        // Drops the leading colon. For example, deleted ids 5 and 9 build ':5:9' and are sent as
        // deleted=5:9.
        if (blockIdString.length() >= 1) {
            blockIdString = blockIdString.substring(1);
            url += "&deleted=" + blockIdString;
        }

        String addBlockIdsString = "";
        for (BorderActor actor : expansionBlocksAdded) {
            // Each added border becomes assetId_stateId_x_y_userAssetId, with the state id and
            // tile coordinates cast to int.
            addBlockIdsString += ":" + actor.userAsset.getAsset().id + "_" + (int) actor.userAsset.getState().id + "_" +
                    (int) actor.getBasePrimaryTile().isoX + "_" + (int) actor.getBasePrimaryTile().isoY + "_" + actor.userAsset.id;
        }
        if (addBlockIdsString.length() >= 1) {
            addBlockIdsString = addBlockIdsString.substring(1);
            url += "&added=" + addBlockIdsString;
        }

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }

    private static String userExpansionActionURL(ServerAction serverAction, String userId, String blockIdString,
                                                 List<UserExpansion> expansionBlocksAdded, List<UserExpansion> expansionBlocksDeleted,
                                                 Map<DbResource.Resource, Integer> resourcesDiff, BorderActor borderActor) {
        String location = StringUtils.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.USER_EXPANSION_URL
                + "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&dimension=" + 2 + "*" + 2
                + "&tiles_unlocked=" + 4
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&location=" + location;
        url += "&existing=" + blockIdString;
        // Sends Integer.MAX_VALUE, 2147483647, as its own parameter.
        url += "&max_integer_value=" + Integer.MAX_VALUE;

        String blockIdsString = "";
        if (expansionBlocksDeleted != null) {

            // Coordinates are truncated to int. For example, blocks at (3,4) and (5,6) give
            // deleted=3_4:5_6. A null list adds no parameter.
            for (UserExpansion block : expansionBlocksDeleted) {
                blockIdsString += ":" + (int) block.x + "_" + (int) block.y;
            }
        }
        if (blockIdsString.length() > 0) {
            url += "&deleted=" + blockIdsString.substring(1);
        }
        // The builder is cleared so the added list is not appended to the deleted one.
        blockIdsString = "";

        if (expansionBlocksAdded != null) {

            for (UserExpansion block : expansionBlocksAdded) {
                blockIdsString += ":" + (int) block.x + "_" + (int) block.y;
            }
        }
        if (blockIdsString.length() > 0) {
            url += "&added=" + blockIdsString.substring(1);
        }

        // borderactor is appended as (x,y) only when a border actor with a primary tile is given.
        // Both branches finish with the same tail.
        if (borderActor == null || borderActor.getBasePrimaryTile() == null) {
            return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
        } else {
            url += "&borderactor=(" + (int) borderActor.getBasePrimaryTile().isoX + "," + (int) borderActor.getBasePrimaryTile().isoY + ")";
            return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);

        }
    }


    /**
     * The set must be non-empty: the leading colon is removed with substring(1), which throws on
     * an empty string. takeAction checks the size before calling.
     */
    private static String dragActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> draggedActorArray) {
        String url = ServerConfig.DRAG_ASSET_URL
                + "user_id=" + User.getUserId();

        String blockIdsString = "";

        // Also stores each actor's new tile position on its user asset
        for (PlaceableActor actor : draggedActorArray) {
            blockIdsString += ":" + actor.userAsset.id + "_" + (int) actor.getBasePrimaryTile().isoX + "_" + (int) actor.getBasePrimaryTile().isoY;
            actor.userAsset.x = actor.getBasePrimaryTile().isoX;
            actor.userAsset.y = actor.getBasePrimaryTile().isoY;
        }
        url += "&user_asset_x_y=" + blockIdsString.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    /**
     * Each entry is id_flipbit. For example, asset 7 flipped and asset 8 not flipped give 7_1:8_0.
     * The set must be non-empty for the same substring reason as the drag builder.
     */
    private static String flipActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> draggedActorArray) {
        String url = ServerConfig.BULK_FLIP_ASSET_URL
                + "user_id=" + User.getUserId();

        String blockIdsString = "";

        for (PlaceableActor actor : draggedActorArray) {
            blockIdsString += ":" + actor.userAsset.id + "_" + (actor.isFlipped() ? 1 : 0);
        }
        url += "&user_asset_flip_status=" + blockIdsString.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    private static String planPurchaseURL(ServerAction serverAction, String userId, Plan plan,
                                          String orderId, String source, String assetId,
                                          String questId, String activityId,
                                          Map<DbResource.Resource, Integer> resourcesDiff) {
        // Loads the referrer fields, and calls logFBPurchaseEvent with the plan cost each time
        // this URL is built, so building it twice logs twice.
        initializeReferrerDetails();
        KiwiGame.deviceApp.logFBPurchaseEvent(plan.getActualCost());
        String url = ServerConfig.PURCHASE_PLAN_URL
                + "user_id=" + User.getUserId()
                + "&plan_id=" + plan.id
                + "&cost=" + plan.getActualCost()
                + "&plan_name=" + plan.name
                + "&order_id=" + orderId
                + "&source=" + source
                + "&asset_id=" + assetId
                + "&quest_id=" + questId
                + "&activity_id=" + activityId
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&apk_version=" + User.getUserPreferences().getAppVersion()
                + "&android_id=" + User.getUserPreferences().getAndroidId()
                + "&device_id=" + User.getUserPreferences().getDeviceId()
                + "&plan_type=" + plan.getType()
                + "&purchase_mode=" + "inapp"
                + "&product_id=" + plan.productIdentificationNumber
                + "&adid=" + KiwiGame.deviceApp.getPreference().getADID()
                + "&is_limit_track_enabled=" + KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
                + "&play_services_version=" + KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }

    private static String planPurchaseFailureURL(ServerAction serverAction, String userId, int planId, String orderId,
                                                 double cost, String planName, String failureReason, String iapVersion,
                                                 Map<DbResource.Resource, Integer> resourcesDiff) {
        // The failure URL uses the plan id, cost and name worked out by the caller, including the
        // -1 and 'unknown' placeholders used for a null plan.
        String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL
                + "user_id=" + User.getUserId()
                + "&plan_id=" + planId
                + "&cost=" + cost
                + "&plan_name=" + planName
                + "&order_id=" + orderId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&failure_reason=" + failureReason
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&apk_version=" + User.getUserPreferences().getAppVersion()
                + "&android_id=" + User.getUserPreferences().getAndroidId()
                + "&device_id=" + User.getUserPreferences().getDeviceId()
                + "&iap_version=" + iapVersion;

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }





    public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask qTask, Map<Resource, Integer> resourceDifferences) {
        String URL = ServerConfig.QUEST_TASK_UPDATE_URL;
        // completed is sent as 1 or 0 alongside the required and current counts.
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
        // The task's quest id serves as the challenge id. The team status and team id come from
        // teamChallenge.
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
        // Loads the referrer fields before they are concatenated into the skip URL.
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
        // Each quest is written as id;status;completedDependencies; with its task ids. For
        // example, quest q1 with status s and 0 dependencies, plus dependent q2 with status s2, 1
        // dependency and tasks t1,t2, gives '&quests=q1;s;0;:q2;s2;1;t1,t2'.
        String qInfoString = "&quests=" + quest.id + ";" + StringUtils.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";
        for (Quest q : dependentQuests) {
            qInfoString += ":" + q.id + ";" + StringUtils.toLowerCase(q.getStatus().toString()) + ";" + q.getNumDependsOnQuestCompleted() + ";";
            Collection<QuestTask> questTasks = q.getQuestTasks();
            if (questTasks != null && questTasks.size() > 0) {
                for (QuestTask qTask : questTasks) {
                    // Task ids are comma-joined. The trailing comma is stripped only when tasks
                    // exist, so a dependent with no tasks keeps its final ';'.
                    qInfoString += qTask.getId() + ",";
                }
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

    private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
        // This URL skips the shared tail, so it carries no timestamp, resource diff or
        // potential_hacker.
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

    private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long actualExpiryTime) {
        // Like the state update, the expiry URL has no shared tail.
        String qInfoString = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&expiry_time=" + actualExpiryTime;
        String URL = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
        return URL;
    }

    private static String questSetLastTime(ServerAction action, String userId, Quest quest, long lastTime) {
        // The last time is sent as given, and there is no shared tail.
        String qInfoString = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&last_time=" + lastTime;
        String URL = ServerConfig.QUEST_SET_LAST_TIME_URL;
        URL += "user_id=" + userId +
                qInfoString +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
        return URL;
    }

    private static String leQuestForceUpdateState(ServerAction update, String userId, Quest quest, Map<Resource, Integer> resourcesDifference) {
        // Goes through the shared tail, so the resource diff is attached when the action requires
        // resource sync.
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

    private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<Resource, Integer> resourcesDifference, boolean buyAll) {
        // Loads the referrer fields first. buyAll picks between skip types buyall and skip.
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
        // Sends the bonus's last played time, last shown time and mini game odds. The outcome
        // entries follow.
        URL += "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&last_app_played_time=" + bonus.getLastAppPlayedTime()
                + "&last_bonus_showed_time=" + bonus.getLastBonusShowedTime()
                + "&mini_game_odds=" + bonus.getMiniGameOdd()
                + "&level_xp=" + User.getLevel(Resource.XP)
                + Config.getHDFlagExt();
        if (miniGameOutcome != null && miniGameOutcome.size() > 0) {
            for (Entry<String, String> outcome : miniGameOutcome.entrySet()) {
                URL += "&" + outcome.getKey() + "=" + outcome.getValue();
            }
        }
        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    private static String dailyBonusWheelURL(ServerAction action, String userId, Map<Resource, Integer> resourceDifferences, Map<String, String> miniGameOutcome) {
        String URL = ServerConfig.DAILY_BONUS_NEW_URL;
        // Only user, payer, level and HD fields plus the outcome entries are sent.
        URL += "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(Resource.XP)
                + Config.getHDFlagExt();
        if (miniGameOutcome != null && miniGameOutcome.size() > 0) {
            for (Entry<String, String> outcome : miniGameOutcome.entrySet()) {
                URL += "&" + outcome.getKey() + "=" + outcome.getValue();
            }
        }
        return finalUrlWithResourcesAndTimestamp(URL, action, null);
    }
    /**
     * Appends resourceString directly instead of using the shared tail, so the diff is sent
     * whatever the action and no url_timestamp is added.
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
        String combinedString = url + "&" + ServerApi.resourceString(resourcesDifference);
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, combinedString, null, null, true);
    }

    /**
     * Joins lowercased enum names and counts with '&'. For example, {XP=10, AXE=-2} gives
     * 'xp=10&axe=-2' in the map's iteration order. A null or empty map logs and returns an empty
     * string.
     */
    private static String resourceString(Map<Resource, Integer> resourcesDifference) {
        String resourceCount = "";
        if (resourcesDifference != null && resourcesDifference.size() >= 1) {
            for (Resource resource : resourcesDifference.keySet()) {
                resourceCount += StringUtils.toLowerCase(resource.name()) + "=" + String.valueOf(resourcesDifference.get(resource)) + "&";
            }
            return resourceCount.substring(0, resourceCount.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
            return "";
        }
    }

    /**
     * Writes indexed pairs so several collectables fit in one query. For example, one collectable
     * named A with 3 gives 'collectable_id_0=a&collectable_quantity_0=3'.
     */
    private static String collectableString(Map<Collectable, Integer> collectableDifference) {
        String collectableCount = "";
        if (collectableDifference != null && collectableDifference.size() >= 1) {
            int counter = 0;
            for (Collectable collectable : collectableDifference.keySet()) {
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
                if (DbResource.Resource.AXE == resource) {
                    // For example, AXE 5 with two outstanding disables sends axe=7.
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

    private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<Resource, Integer> resourceDifferences) {
        String URL;
        // Purchase and add load the referrer fields and send payer and referrer data. Move, act
        // and finish send only ids and position.
        switch (action) {
            case HELPER_PURCHASE:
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

            case HELPER_MOVE:
                URL = ServerConfig.MOVE_ANIMAL_HELPER_URL
                        + "user_id=" + User.getUserId()
                        + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
                        + "&helper_name=" + helper.getHelper().id
                        + "&xpos=" + (int) helper.getBasePrimaryTile().isoX
                        + "&ypos=" + (int) helper.getBasePrimaryTile().isoY;
                break;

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
                // A helper with no tile reports position 1,1. user_asset_id is sent as -1 in both
                // branches.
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

            default:
                System.err.println("Undefined Action - " + action);
                return null;
        }
        return finalUrlWithResourcesAndTimestamp(URL, action, resourceDifferences);
    }

    private static String mgSlotsSpinActionURL(ServerAction spinAction, SlotMachine slotMachine, int multiplier, SlotReward reward, int payout, Map<Resource, Integer> resourceDifferences, SlotPayout payoutData) {
        String URL = ServerConfig.MGSLOTS_SPIN_URL;
        // asset_id is sent with no value. multiplier becomes wager_quantity and payout becomes
        // reward_quantity.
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

    /**
     * Only logs, in debug mode. The blocking call still goes ahead.
     */
    private static void warnSyncCall() {
        if (ServerConfig.DEBUG_MODE) {
            Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
        }
    }

    /**
     * Reads the sync manager without a null check, so setSyncManager must already have run.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

    /**
     * Builds the new-user URL from device preferences. The install referrer is read straight from
     * common prefs rather than from the cached fields, and fbAttributionId is refreshed as a side
     * effect.
     */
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
        String installSource = referrerDetails.get("utm_source");
        String installCampaign = referrerDetails.get("utm_campaign");
        String installMedium = referrerDetails.get("utm_medium");
        String installContent = referrerDetails.get("utm_content");
        String otherParams = referrerDetails.get("utm_other");

        fbAttributionId = User.getUserPreferences().getFBAttributionId();
        String potentialHacker = "0";
        // Records root status first. If that or the read throws, potential_hacker stays '0'.
        try {
            Utilities.recordIfUserIsRoot(userPreferences, KiwiGame.deviceApp.getContextObject());
            potentialHacker = userPreferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // There is no shared tail, so this URL has no url_timestamp.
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





	private static String resourceUpdateURL(ServerAction action, boolean newSession) {
		String userId = User.getUserId();

		UserPreference userPref = User.getUserPreferences();
		// The creation time preference is read with an empty default when unset.
		String creationTime = User.getPreference("kiwi_creation_time_007", "");		
		initializeReferrerDetails();
		String appVersion = userPref.getAppVersion();
		String deviceId = userPref.getDeviceId();
		int osId = userPref.getSdkVersion();
		String connectionDetails = userPref.getConnectionDetails();
		String deviceManufacturer = userPref.getDeviceManufacturer();
		String deviceModel = userPref.getDeviceModel();
		String carrierName = userPref.getCarrierName();
		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		long version = MarketVersion.getMarketVersion();
		String androidId = userPref.getAndroidId();

		// version is the market version, and new_session tells the server whether this is a fresh
		// session.
		String url = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + userId
		+ "&version=" + version
		+ "&android_id=" + User.getUserPreferences().getAndroidId()
		+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
		+ "&new_session=" + newSession
		+ "&creation_time=" + creationTime
		+ "&utm_source=" + utmSource
		+ "&utm_campaign=" + utmCampaign
		+ "&utm_medium=" + utmMedium
		+ "&utm_content=" + utmContent
		+ "&app_version=" + appVersion
		+ "&device_id=" + deviceId
		+ "&os_id=" + osId
		+ "&conn_details=" + connectionDetails
		+ "&manufacturer=" + deviceManufacturer
		+ "&device_model=" + deviceModel
		+ "&carrier_name=" + carrierName
		+ "&payer_flag=" + payerFlag
		+ "&level_xp=" + User.getLevel(Resource.XP)
		+ AssetConfig.getHDFlagExt()
		+ "&android_id=" + androidId;

		// Finished with a null map, so only the timestamp and potential_hacker are added.
		return finalUrlWithResourcesAndTimestamp(url, action, null);
	}

	private static String rewardsUpdateURL(ServerAction action, boolean newSession) {
		String userId = User.getUserId();

		UserPreference userPref = User.getUserPreferences();
		String creationTime = User.getPreference("kiwi_creation_time_007", "");		
		initializeReferrerDetails();
		String appVersion = userPref.getAppVersion();
		String deviceId = userPref.getDeviceId();
		int osId = userPref.getSdkVersion();
		String connectionDetails = userPref.getConnectionDetails();
		String deviceManufacturer = userPref.getDeviceManufacturer();
		String deviceModel = userPref.getDeviceModel();
		String carrierName = userPref.getCarrierName();
		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		long version = MarketVersion.getMarketVersion();

		// Same fields as the resource update, but android_id is not included.
		String url = ServerConfig.REWARDS_UPDATE_URL + "user_id=" + userId
		+ "&version=" + version
		+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
		+ "&new_session=" + newSession
		+ "&creation_time=" + creationTime
		+ "&utm_source=" + utmSource
		+ "&utm_campaign=" + utmCampaign
		+ "&utm_medium=" + utmMedium
		+ "&utm_content=" + utmContent
		+ "&app_version=" + appVersion
		+ "&device_id=" + deviceId
		+ "&os_id=" + osId
		+ "&conn_details=" + connectionDetails
		+ "&manufacturer=" + deviceManufacturer
		+ "&device_model=" + deviceModel
		+ "&carrier_name=" + carrierName
		+ "&payer_flag=" + payerFlag
		+ "&level_xp=" + User.getLevel(Resource.XP)
		+ AssetConfig.getHDFlagExt();

		return finalUrlWithResourcesAndTimestamp(url, action, null);
	}

	private static String sendAbsResourcesToServerURL() {
		String userId = User.getUserId();
		// These are the user's absolute totals, not a diff. The pending axe count is added to AXE.
		final Map<Resource, Integer> resources = User.getResources();

		String resourceString = resourceStringAddingPendingAxe(resources);

		// There is no shared tail. An empty resource map leaves the URL ending in '&'.
		String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL +
		"user_id=" + userId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt() +
		"&" + resourceString;
		return url;
	}

	private static String sendExchangeResourcesToServerURL(final Map<Resource, Integer> resourcesDifference) {
		String userId = User.getUserId();
		String url = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();

		// The whole pair is lowercased, including the enum key. resourcesDifference must be
		// non-null, since entrySet is read directly.
		for (Map.Entry<Resource, Integer> entry : resourcesDifference.entrySet()) {
			String resourceString = "&" + entry.getKey() + "=" + entry.getValue();
			resourceString = resourceString.toLowerCase();
			url += resourceString;
		}
		return url;
	}

	public static boolean canSendAbsResources() {
		// Both conditions must hold: no outstanding disable and no doobers on the UI stage.
		return ServerApi.sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
	}

	public static void disableSendingAbsResources() {
		// Each call must be matched by one enableSendingAbsResources call.
		ServerApi.sendAbsResourcesDisableCount++;
	}

	public static void enableSendingAbsResources() {
		// The floor at zero means extra enable calls cannot let a later disable be cancelled in
		// advance.
		if (ServerApi.sendAbsResourcesDisableCount > 0) {
			ServerApi.sendAbsResourcesDisableCount--;
		}
	}

	public static void disposeOnFinish() {
		// Clears every outstanding disable at once, however many are still open.
		sendAbsResourcesDisableCount = 0;
	}

	// Generic functions that manage server calls

	private static String socialActionUrl(ServerAction action, String communityNetwork, List<String> friendsList, List<String> giftsList) {
		String url = "";
		switch (action) {
		default:
			break;		
		}
		return url;
	}

	/**
	 * isMandatoryAction is passed as makeCallToServer's async flag. Single-URL mode is on only for
	 * the length of this one call.
	 */
	private static void singleOutUrlInBatch(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean isMandatoryAction) {
		synchronized (changeBatchModeLock) {
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			makeCallToServer(action, url, notifier, batchUrlData, isMandatoryAction);
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}

	// Kiwi specific

	public static void checkForExistingKiwiUser(GameServerNotifier notifier) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		final ServerAction actionType = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
		// Uses the plain getUrl, so no payer flag is added, and network_source is fixed to kiwi.
		makeCallToServer(actionType,
				getUrl(actionType,
						"user_id", User.getUserId(),
						"email", User.getUserPreferences().getPrimaryEmail(),
						"device_id", User.getUserPreferences().getDeviceId(),
						"level_xp", User.getLevel(Resource.XP),
						"network_source", "kiwi"
				),
				notifier,
				null,
				true);
	}

	public static void saveUserAssetProperties(UserAsset userAsset) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		final ServerAction actionType = ServerAction.SAVE_USER_ASSET_PROPERTIES;
		// The asset's property names and values are concatenated directly after '&' in the order
		// its methods return them.
		makeCallToServer(actionType,
				getUrl(actionType,
						"user_asset_id", userAsset.id
				) + "&" + userAsset.getPropertyNamesForUrl() + userAsset.getPropertyValuesForUrl(),
				null,
				null,
				true);
	}

	public static void takeAction(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		// Sent with no notifier. isMandatoryAction is passed as the async flag.
		makeCallToServer(action, assetBOGOURL(action, userAssets, resourceDifferences, bogoratio),null,null, isMandatoryAction);
	}

	private static String assetBOGOURL(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences,int bogoratio) {
		// Loads the referrer fields before they are concatenated into the BOGO URL.
		initializeReferrerDetails();
		String url = "";
		// Builds parallel comma lists, so the i-th entry of asset_id, user_asset_id, xpos, ypos,
		// asset_state_id and max_regenerate_count all describe the i-th asset. For example, assets
		// 11 at (3,4) and 12 at (5,6) give user_asset_id=11,12&xpos=3,5&ypos=4,6.
		int size = userAssets.size();
		if(size > 0 ) {
			String category = "";
			String inventoryFlag = "";
			String userAssetIds = "";
			String xPos = "";
			String yPos = "";
			String maxRegenerateCount = "";
			String assetStateId =	"";
			// category holds the comma-joined asset ids and is sent as asset_id. The asset
			// category and inventory flag come from the first asset only.
			category = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().id : "thicket";
			String assetCategory = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().getAssetCategory().id : "bgs";
			inventoryFlag = userAssets.get(0).isInventoryItem() ? "1" : "0";
			userAssetIds += userAssets.get(0).id;
			xPos += (int)userAssets.get(0).x;
			yPos += (int)userAssets.get(0).y;
			maxRegenerateCount += userAssets.get(0).getAsset().maxRegenerateCount;
			assetStateId += (int)userAssets.get(0).getState().id;
			for(int i = 1;i<userAssets.size();i++){
				category += "," + userAssets.get(i).getAsset().id;
				userAssetIds += "," + userAssets.get(i).id;
				xPos += "," + (int)userAssets.get(i).x;
				yPos += "," + (int)userAssets.get(i).y;
				maxRegenerateCount += "," + userAssets.get(i).getAsset().maxRegenerateCount;
				assetStateId += "," + (int)userAssets.get(i).getState().id;
			}
			url = ServerConfig.PURCHASE_BOGO_ITEMS +"user_id=" + User.getUserId() + "&asset_id=" + category + "&user_asset_id=" + userAssetIds + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + assetStateId
			+ "&max_regenerate_count=" + maxRegenerateCount + "&xpos=" + xPos+ "&ypos=" + yPos + "&level_xp=" + User.getLevel(Resource.XP)
			+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign+"&utm_medium=" + utmMedium+"&utm_content=" + utmContent+"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
			+ "&asset_category=" + assetCategory+"&sale_source=" +Asset.SaleSource.MARKET.getName()+ "&ratio=" + bogoratio + "&inventory_flag=" + inventoryFlag;
		}
		// An empty list still gets friend_id while visiting and the shared tail, with no endpoint
		// in front.
		url = KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage ? (url + "&friend_id=" + KiwiGame.visitingNeighbor.userId) : url;

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return completeURL;
	}
	public static void takeAction(ServerAction action, List<HelperActor> helperActor, PlaceableActor placeableActor, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		// isMandatoryAction is passed as the async flag, and there is no notifier.
		makeCallToServer(action, helperBogoURL(action, helperActor, placeableActor, resourceDifferences, bogoratio),null,null, isMandatoryAction);
	}

	private static String helperBogoURL(ServerAction action, List<HelperActor> helperActorList, PlaceableActor placeableActor, Map<DbResource.Resource, Integer> resourceDifferences,int bogoratio) {
		// Loads the referrer fields before they are concatenated into the helper BOGO URL.
		initializeReferrerDetails();
		String url = "";
		int size = helperActorList.size();
		if(size > 0 ) {
			String id = "";
			String userAnimalHelperId = "";
			String xPos = "";
			String yPos = "";
			// Parallel comma lists again: helper names, user helper ids and tile coordinates share
			// one index per helper. Every helper must have a primary tile.
			id = helperActorList.get(0).getHelper().id+"";
			userAnimalHelperId = helperActorList.get(0).getUserAnimalHelper().id+"";
			xPos += (int)helperActorList.get(0).getBasePrimaryTile().isoX;
			yPos += (int)helperActorList.get(0).getBasePrimaryTile().isoY;
			for(int i = 1;i<helperActorList.size();i++){
				id += "," + helperActorList.get(i).getHelper().id;
				userAnimalHelperId += "," + helperActorList.get(i).getUserAnimalHelper().id;
				xPos += "," + (int)helperActorList.get(i).getBasePrimaryTile().isoX;
				yPos += "," + (int)helperActorList.get(i).getBasePrimaryTile().isoY;
			}
			url = ServerConfig.PURCHASE_BOGO_HELPER_URL +"user_id=" + User.getUserId() + "&helper_name=" + id + "&user_animal_helper_id=" + userAnimalHelperId + "&sale_source=" + Asset.SaleSource.MARKET.getName()
			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos=" + xPos+ "&ypos=" + yPos + AssetConfig.getHDFlagExt()  + "&level_xp=" + User.getLevel(Resource.XP)
			+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign+"&utm_medium=" + utmMedium+"&utm_content=" + utmContent+"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio=" + bogoratio;
		}

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return completeURL;
	}

	public static void makeChunkDiffCall(int startRow, int endRow, GameServerNotifier notifier) {
		KiwiGame.serverSyncManager.setSingleURLMode(true);
		// The start and end rows are sent as given, under the ADD action, through the async path.
		String url = ServerConfig.SERVER_BASE_URL + "/admin/chunk_get?start_row=" + startRow + "&end_row=" + endRow;
		makeAsyncCallToServer(ServerAction.ADD, url, notifier);
		KiwiGame.serverSyncManager.setSingleURLMode(false);
	}

	public static void takeAction(ServerAction action,
			Map<Resource, Integer> resourceDifferences, String activity,
			Map<String, String> extraParams, boolean isMandatoryAction) {
		
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		String url = ServerConfig.MINIGAME_RESOURCE_UPDATE_URL;
		// The jackpot endpoint is chosen when minigame_id equals 'jackpot' in any letter case.
		// Every other minigame uses the general endpoint.
		if(extraParams != null && extraParams.containsKey("minigame_id") && extraParams.get("minigame_id").equalsIgnoreCase("jackpot"))
			url = ServerConfig.JACKPOT_RESOURCE_UPDATE_URL;
		url += "user_id=" + User.getUserId()+
			   "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
			   AssetConfig.getHDFlagExt() +
			   "&level_xp=" + User.getLevel(Resource.XP)+
			   "&activity_type=" + activity;
		
		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		// is_nbr_village is added before the shared tail, so it comes ahead of the resource diff
		// and timestamp.
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0),
				action, resourceDifferences);
		
		makeCallToServer(action, completeURL,null,null, isMandatoryAction);
	}
	
	public static void sendDiffAcknowledgement(String location, long version) {
		// Acknowledges a diff for one location and version. It bypasses makeCallToServer and
		// carries no timestamp.
		String url = ServerConfig.DIFF_ACKNOWLEDGEMENT_URL + "user_id=" + User.getUserId() + "&location=" + location + "&uasset_version=" + version;

		makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
	}
	
	public static void addOrUpdateBonusCenterData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// The endpoint gets user, payer, HD, level, extras and visit fields, then the shared tail.
		String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_ADD, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void deleteBonusCenterData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// Same structure as the add call, with the delete endpoint.
		String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_DELETE, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static String addBasicDataAndExtraParam(String url, Map<String, String> extraParams) {
		// user_id= is appended directly to url, so url must already end where a parameter can
		// begin, as the captain pass prefixes do with their trailing '&'. Extras go in unencoded,
		// and no timestamp is added here.
		String resourceString = "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);
		url += resourceString;

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		
		return url;
	}
	
	public static void raffleTakeAction(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// Raffle update, inventory and reset share this layout and differ only in their endpoint
		// constant.
		String url = ServerConfig.RAFFLE_UPDATE_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void raffleAddToInventory(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// The inventory variant is identical to the raffle update apart from its endpoint.
		String url = ServerConfig.RAFFLE_INVENTORY_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url 
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void raffleReset(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// The reset variant is likewise identical apart from its endpoint.
		String url = ServerConfig.RAFFLE_RESET_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url 
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void addUserPreferencesOnServer(String key, String val, boolean isMandatoryAction) {
		// The key and value are appended as given, with no payer flag, level or timestamp.
		String url = ServerConfig.USER_PREFERENCE_SAVE_URL +
	   			 "user_id=" + User.getUserId() +
	   			 "&key=" + key +
	   			 "&val=" + val;
		makeCallToServer(ServerAction.USER_PREFERENCE_ADD,url, null, null, isMandatoryAction);
	}

	public static void deleteUserPreferencesOnServer(String key, boolean isMandatoryAction) {
		// Deletes by key only. isMandatoryAction is passed as the async flag.
		String url = ServerConfig.USER_PREFERENCE_DELETE_URL +
	   			 "user_id=" + User.getUserId() +
	   			 "&key=" + key;
		makeCallToServer(ServerAction.USER_PREFERENCE_DELETE,url, null, null, isMandatoryAction);
	}

	public static void addCaptainPass(UserFeatureMetaData ufMetaData, ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// The prefix goes first and the endpoint is prepended last. For example, value V gives
		// ADD_CAPTAIN_PASS followed by 'value=V&feature_type=captainpass&user_id=...'.
		String url = "value="+ufMetaData.getValue()+"&feature_type=captainpass&";
		url = ServerConfig.ADD_CAPTAIN_PASS + addBasicDataAndExtraParam(url, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, null);
		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}


	//**** Trail Sweeper ***
	public static void takeTrailSweeperAction(ServerAction action, Map<String, String>extraParams, GameServerNotifier notifier ) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// The map-data fetch has no shared tail and is always sent in single-URL mode with the
		// async flag true.
		String url=ServerConfig.TRAILSWEEPER_GET_MAP_DATA+"user_id="+User.getUserId();
		url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
		url += "&level_xp=" + User.getLevel(Resource.XP);
		if(extraParams != null && extraParams.size() > 0)
		{
			for (Entry <String, String> currentEntry : extraParams.entrySet()) {
				url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
			}
		}
		if(KiwiGame.visitingNeighbor != null)
			url+= "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
		url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 :0);
		ServerApi.singleOutUrlInBatch(action, url,notifier, null, true);
	}
	
	public static void takeTrailSweeperAction(ServerAction action, Map<String,String> extraParams, boolean async) {
	    if(!ServerConfig.SEND_ACTION_TO_SERVER)
	        return;
	    
	    // Node progress goes through the shared tail with no resource diff.
	    String url = ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS + "user_id=" + User.getUserId();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(Resource.XP);
        
        if(extraParams != null && extraParams.size() > 0) {
            for (Entry <String, String> currentEntry : extraParams.entrySet()) {
                url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null)
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        
        url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        makeCallToServer(action, url, null, null, async);
	}
	
	public static void takeTrailSweeperResetMapAction(ServerAction action, Map<String,String> extraParams, boolean async) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        
        // The map reset follows the same layout as node progress, with its own endpoint.
        String url = ServerConfig.TRAILSWEEPER_RESET_MAP + "user_id=" + User.getUserId();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(Resource.XP);
        
        if(extraParams != null && extraParams.size() > 0) {
            for (Entry <String, String> currentEntry : extraParams.entrySet()) {
                url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null)
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        
        url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        makeCallToServer(action, url, null, null, async);
    }
	
	//** Amazon Purchase Logic **/
	public static void takeAmazonPurchaseAction(ServerAction action, Map<String, String>extraParams, boolean async, GameServerNotifier notifier) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = "";
		// The action picks one of five purchase endpoints. The parameters that follow are the same
		// for all of them.
		switch(action){
		case AMAZON_PURCHASE_CREATE:{
			url = ServerConfig.AMAZON_PURCHASE_CREATE_URL;
			break;
		}
		case AMAZON_PURCHASE_UPDATE_STATUS:{
			url = ServerConfig.AMAZON_PURCHASE_UPDATE_STATUS_URL;
			break;
		}
		case AMAZON_PURCHASE_VERIFY_RECEIPT:{
			url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
			break;
		}
		case AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT:{
			url = ServerConfig.AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
			break;
		}
		case AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT:{
			url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
			break;
		}
		default:
			break;
		}
		url += "user_id=" + User.getUserId();
		url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
		url += "&level_xp=" + User.getLevel(Resource.XP);
		if(extraParams != null && extraParams.size() > 0)
		{
			for (Entry <String, String> currentEntry : extraParams.entrySet()) {
				url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
			}
		}

		
		if(KiwiGame.visitingNeighbor != null)
			url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
		// The same 1/0 mapping as elsewhere, written with the condition negated.
		url += "&is_nbr_village=" + ((!KiwiGame.isNeighborVillage) ? 0 : 1);
		// async is passed on as the flag for the single-URL call, and notifier receives the
		// response.
		ServerApi.singleOutUrlInBatch(action, url, notifier, null, async);
	}

	
	//Updates the sell flag of an asset
	public static void updateSellFlag(UserAsset userAsset) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// Sends the asset's current sell value with its user asset id, with no timestamp.
		String url=ServerConfig.UPDATE_SELL+"user_id="+User.getUserId()+
		"&payer_flag="+User.getPreference("kiwi_payer_flag_007") +
		"&sell="+userAsset.getSell()+
		"&user_asset_id="+userAsset.id +
		"&level_xp="+User.getLevel(Resource.XP);
		ServerApi.makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);//we dont care for response
	}
	
	//Buys an asset from another player
	public static void buyAssetFromPlayer(UserAsset userAsset, Map<Resource, Integer> resourcesDiff) {
		// Position is sent as 0,0. from_user_id is the visited neighbour when visiting, and the
		// resource diff is appended directly without the shared tail.
		String url=ServerConfig.USER_SELL+"user_id="+User.getUserId()+
				"&asset_id="+userAsset.getAsset().id+
				"&user_asset_id="+userAsset.id +
				"&inventory_flag="+((userAsset.isInventoryItem())?"1":"0") +
				"&happiness="+userAsset.getHappinessCount()+
				"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+
				"&asset_state_id="+userAsset.getState().id +
				"&xpos="+0 +
				"&ypos="+0 +
				"&level_xp="+User.getLevel(Resource.XP) +
				AssetConfig.getHDFlagExt();
		if(KiwiGame.isVisitingNeighbor||KiwiGame.isNeighborVillage)
			url+="&from_user_id="+KiwiGame.visitingNeighbor.userId;
		url+="&"+ resourceString(resourcesDiff);
		ServerApi.makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);//we dont care for response
	}
	
	//** Bingo APIs ***
	public static void purchaseBingoTicket(long userTicketId,int bingoId, int roundId,String nums,String name) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// The ticket numbers and name are sent as given, followed by the shared tail.
		String url = ServerConfig.BINGO_TICKET_PURCHASE+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&name=" + name + 
				"&nums=" + nums +
				"&bingo_id=" + bingoId +
				"&round_id=" + roundId +
				"&user_ticket_id=" +userTicketId;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_TICKET_PURCHASE, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_TICKET_PURCHASE, url, null, null, true);//we dont care for response
	}
	
	public static void getBingoWinner(GameServerNotifier notifier, int bingo, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// The bingo and round ids select the winners. The response goes to notifier.
		String url = ServerConfig.BINGO_WINNERS+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&bingo=" + bingo + "&round=" + round;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_WINNERS, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_WINNERS, url, notifier, null, true);
	}
	
	public static void markRewarded(int bingo, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// Marks the given bingo round as rewarded, with no notifier.
		String url = ServerConfig.BINGO_MARK_REWARDED+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&bingo=" + bingo + "&round=" + round;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_MARK_REWARDED, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_MARK_REWARDED, url, null, null, true);//we dont care for response
	}

	public static void validateText(String message, GameServerNotifier notifier) {
	}

	public static void getLatestMessages(Long lastMessageId, Long lastRequestUpdatedAt, GameAsyncTaskNotifier notifier) {
	}

	


	/**
	 * Groups individual challenge metadata calls. Both build on addBasicDataAndExtraParam with an
	 * empty prefix.
	 */
	public static class IndividualChallengeServerApi {

		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, int ratingGiven, String challengeId, String season, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			// rating_given, challenge_id and season are appended after the shared tail, so they
			// follow url_timestamp.
			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);

			url += "&rating_given=" + ratingGiven;
			// challenge_id is added only when it is non-null and non-empty.
			if(null != challengeId && challengeId.length() > 0) {
				url += "&challenge_id=" + challengeId;
			}

			url += "&season=" + season;

			ServerApi.makeCallToServer(action, url, notifier, null, async);

		}



		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}
	}

	/**
	 * Generator boost metadata calls, built the same way as the individual challenge ones but
	 * without the extra rating fields.
	 */
	public static class GeneratorBoostServerApi {

		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
														  Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}

		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													 Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.GENERATOR_BOOST_DELETE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}
	}

	public static void expireCaptainPass(ServerAction action, GameServerNotifier notifier,
			Map<String, String> extraParams, boolean async) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		// The feature type prefix goes in front of the basic data, and the endpoint is prepended
		// last.
		String captainPassFeatureStart = "feature_type=captainpass&";
		String url = ServerConfig.EXPIRE_CAPTAIN_PASS
				+ ServerApi.addBasicDataAndExtraParam(captainPassFeatureStart, extraParams);

		url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
		ServerApi.makeCallToServer(action, url, notifier, null, async);
	}
	
	public static void verifyCaptainPass(String orderId, ServerAction action, GameServerNotifier notifier, 
			Map<String, String> extraParams, boolean async) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		// The order id and feature type lead the query, and the basic data and extras follow.
		String captainPassFeaturePrefix = "orderId=" + orderId + "&feature_type=captainpass&";
		String url = ServerConfig.VERIFY_CAPTAIN_PASS
				+ ServerApi.addBasicDataAndExtraParam(captainPassFeaturePrefix, extraParams);

		url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,null);
		ServerApi.makeCallToServer(action, url, notifier, null, async);
	}
	
	//RAID Kraken handling
	public static void getKrakensToShow(final String challenge_id,final GameServerNotifier notifier) {
		// The kraken calls go straight to the async path, bypassing the visit filters and
		// serverCallCount.
		String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id;
		ServerApi.makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, notifier);
	}
	
	public static void getRaidPendingRewards(final String challenge_id,final GameServerNotifier notifier) {
		String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId()
		+ "&challenge_id=" + challenge_id;
		ServerApi.makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, notifier);
	}
	
	public static void createNewKraken(long userKrakenId,String krakenId, int max_people_seeing,String challenge_id,long endTime,String status) {
		String userName="";
		// The user name is encoded through NeighborCall.encodeParam. It stays empty when there is
		// no preferred social identity.
		SocialUser user = User.PreferredUserSocialIdentity();
		if(user != null)
		{
		   userName = NeighborCall.encodeParam(String.valueOf(user.getNetworkUserName()));
		}
	    String url = ServerConfig.CREATE_KRAKEN_URL + "user_kraken_id=" + userKrakenId + "&user_name=" + userName + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id + "&end_time=" + endTime + 
	    		"&kraken_id=" + krakenId + "&kraken_status=" + status + "&max_people_seeing="+max_people_seeing ;
	    ServerApi.makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
	}
	
	public static void feedKraken(long userKraken,int feedAmount,String challenge_id) {
		// Sends the feed amount for one user kraken within a challenge.
		String url = ServerConfig.FEED_KRAKEN_URL + "user_id=" + User.getUserId() + "&feed=" + feedAmount + "&challenge_id="
	      + challenge_id + "&user_kraken_id=" + userKraken;
		ServerApi.makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
	}
	public static void updateKrakenStatus(UserKraken uKraken,GameServerNotifier notifier)
	{
		// The status is sent by its name and the challenge id as challengeId.
		String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL + "user_id=" + User.getUserId()
		+ "&user_kraken_id=" + uKraken.getUser_kraken_id() + "&status=" + uKraken.getStatus().getName() + "&challengeId=" + uKraken.getChallenge_id();
		ServerApi.makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, notifier);
	}
	public static void expireKraken(long userKraken) {
	 	// Only the user id and the user kraken id are sent.
	 	String url = ServerConfig.EXPIRE_KRAKEN_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + userKraken;
	 	ServerApi.makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN, url, null);
	}
	
	
	/**
	 * Groups social network calls. Most go through getUrl, and some wrap the call in single-URL
	 * mode.
	 */
	public static class SocialServerApi{
		
		public static void getSocialDiff(GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			// Uses the map overload with null, then appends AssetConfig's HD flag once more after
			// the URL is built.
			String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"), "flag", SocialConfig.NeighBorCompressionFlag) + AssetConfig.getHDFlagExt();
			makeCallToServer(action, url, notifier, null, true);
		}

        public static void getTeamChallengeDiff(GameServerNotifier notifier){
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                    return;
            ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;

            Season currentSeason = Season.currentSeason();
            if(currentSeason == null){
                currentSeason = Season.lastEndedSeason();
            }
            // Falls back to the last ended season, and sends no value when there is none.
            String season = (currentSeason != null ? currentSeason.id : "");
            String challengeId = "";
            Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
            // A challenge id is sent only when the first challenge quest is active and its first
            // task has the PIE_BAKER type.
            if(firstChallengeQuest != null && ((ChallengeTask) firstChallengeQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && firstChallengeQuest.isActiveQuest()){
                challengeId = firstChallengeQuest.id;
            }

            String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP)+AssetConfig.getHDFlagExt(),"payer_flag",User.getPreference("kiwi_payer_flag_007"), "page_size",
                    GameParameter.pageSize + "", "season", season, "challenge_id", challengeId);
            makeCallToServer(action, url, notifier, null, true);
        }

        public static void getTeamInviteDiff(GameServerNotifier notifier){
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;

            String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP)+AssetConfig.getHDFlagExt(),"payer_flag",User.getPreference("kiwi_payer_flag_007"));
            makeCallToServer(action, url, notifier, null, true);
        }

		public static void getUserAssets(GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			// Reads the first random neighbour, so randomUsers must hold at least one entry.
			String url = ServerConfig.USER_ASSETS + "user_id=" + RandomNeighbor.randomUsers[0].userId;
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		
		public static void newKiwiUser(SocialUser socialUser, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String alias = "Default";
			String email = User.getUserPreferences().getPrimaryEmail();
			String deviceId = User.getUserPreferences().getDeviceId();
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			// Sent with async false, so the request runs on the blocking path.
			String url = getUrl(action, null, "name", socialUser.getNetworkUserNameForServer(), "alias", alias, "email", email, "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP), "profile_pic_id", socialUser.picture, "network_source", socialUser.networkSource, "user_id", User.getUserId());
			makeCallToServer(action, url, notifier, null, false);
		}
		
		public static void newKiwiUser(String name, String alias, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String email = User.getUserPreferences().getPrimaryEmail();
			String deviceId = User.getUserPreferences().getDeviceId();
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			// This overload is also blocking, but sends no profile picture or network source.
			String url = getUrl(action, null, "name", name, "alias", alias, "email", email, "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, false);
		}
		
		public static void getKiwiRecommendedFriends(String userId, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
			// kiwi_user_id carries the looked-up id, and user_id repeats the current user.
			String url = getUrl(action, null, "user_id" ,User.getUserId(), "kiwi_user_id", userId, "level_xp", User.getLevel(DbResource.Resource.XP), "payer_flag",User.getPreference("kiwi_payer_flag_007"));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void respondToGiftRequest(PendingSocialGift pendingSocialGift, GameServerNotifier notifier, SocialGift socialGift,
				int expiryTime, Map<DbResource.Resource, Integer> resourceDifferences) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
			// The map overload attaches the resource diff for this action when it requires
			// resource sync.
			String url = getUrl(action, resourceDifferences, "accepted", pendingSocialGift.getStatus().getValue(), "user_social_gift_id", pendingSocialGift.getSocialGiftReqId(), "network_source", pendingSocialGift.getRequestingNeighbor().networkSource, "expiry_time", expiryTime, "type", socialGift.type, "name", socialGift.name, "quantity", socialGift.quantity, "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void respondToNbrHelperRequest(PendingSocialNbrHelper pendingSocialNbrHelper, GameServerNotifier notifier, 
				SocialNeighborHelper socialNeighborHelper, int expiryTime, Map<DbResource.Resource, Integer> resourceDifferences) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_NBR_HELPER_ACCEPT;
			// nbr_count is the size of the full neighbour list at the time of the call.
			String url = getUrl(action, resourceDifferences, "from_user_id",pendingSocialNbrHelper.fromUserId,"accepted", pendingSocialNbrHelper.getStatus().value,
					"user_social_nbr_helper_id", pendingSocialNbrHelper.socialNbrHelperReqId, "expiry_time", expiryTime, "type", socialNeighborHelper.type, "name", 
					socialNeighborHelper.name, "quantity", socialNeighborHelper.quantity, "nbr_count", SocialNeighbor.getAllNeighbors().size());
			makeCallToServer(action, url, notifier, null, true);		
		}
		
		public static void removeNeighbor(SocialNeighbor socialNeighbor, GameServerNotifier notifier) {
			// Sends one neighbour through the batch removal path.
			List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
			neighbors.add(socialNeighbor);
			removeNeighbors(neighbors, notifier);
		}
		
		public static void newSocialNotification(int maxGlobalNbrId, int maxSocialGiftId, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			String url = getUrl(action, null, "max_global_nbrid",maxGlobalNbrId, "max_social_gift_id",maxSocialGiftId, "flag",SocialConfig.NeighBorCompressionFlag);
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void removeNeighbors(List<SocialNeighbor> socialNeighbors, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String neighbors = "";
			// Each neighbour becomes userId,networkUserId,source: with the source lowercased. The
			// trailing colon is removed, so users 1 and 2 give '1,n1,s:2,n2,s'.
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				neighbors += socialNeighbor.userId+","+socialNeighbor.networkUserId+","+socialNeighbor.networkSource.toLowerCase()+":";
			}
			if (neighbors != null && !neighbors.equals("")) {
				String finalVal = neighbors.substring(0, neighbors.lastIndexOf(":"));
				neighbors = finalVal;
			}
			ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
			String url = getUrl(action, "neighbors", neighbors, "level_xp", User.getLevel(DbResource.Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"));
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		public static void respondToNeighborRequest(PendingSocialNeighbor socialNeighbor,
				GameServerNotifier notifier, int status) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
			// Sent in single-URL mode. The current neighbour count is included.
			String url = getUrl(action, "request_response", status, "network_source", socialNeighbor.networkSource, "to_user_ids", socialNeighbor.userId, "level_xp", User.getLevel(DbResource.Resource.XP), "nbr_count", SocialNeighbor.getAllNeighbors().size(),"payer_flag",User.getPreference("kiwi_payer_flag_007"));
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		
		public static void registerUser(SocialUser socialUser)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
			// Always asynchronous with no notifier.
			String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId, "network_user_name", socialUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP), "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail());
			makeCallToServer(action, url, null, null, true);
		}
		
		public static void registerUserReturnInvite(SocialUser socialUser, GameServerNotifier notifier)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
			// Like registerUser, but the response goes to notifier and the compression flag is
			// included.
			String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId, "network_user_name", socialUser.getNetworkUserNameForServer(), "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail(), "level_xp", User.getLevel(DbResource.Resource.XP), "flag", SocialConfig.NeighBorCompressionFlag);
			makeCallToServer(action, url, notifier, null, true);
		}

        public static void inviteTeamMemberForNeighbor(TeamChallenge.TeamMember teamMember, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
            ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
            // to_network_user_ids combines the member's network user id and user id, separated by
            // a comma.
            String url = getUrl(action, "network_source", teamMember.networkSource, "to_network_user_ids", teamMember.networkUserId + "," + teamMember.userId, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
            makeCallToServer(action, url, notifier, null, true);
        }

        public static void sendGCMNotification(String to_user_ids, String title, String message, String type, Long teamId, String challengeid){
			// Requires both GCM and server sending to be enabled. Title and message are appended
			// as given.
			if(Config.GCM_ENABLED){
				if(ServerConfig.SEND_ACTION_TO_SERVER){
					ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
					String url = ServerConfig.GCM_SEND_NOTIFICATION_URL;
					url += "&user_ids="+to_user_ids+"&title="+title+"&message="+message+"&type="+type+"&team_id="+teamId+"&challengeid="+challengeid;
					url += appendCommonFields();
					makeCallToServer(action, url, null, null, true);
				}
			}
        }

        public static void inviteFriends(SocialUser fromSocialUser, Set<SocialFriend> toSocialFriends, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			// CommaList turns each list into a comma-joined value when getUrl concatenates it.
			// installed_list holds 1 or 0 in the same order as the friend ids.
			CommaList<String> to_network_user_ids = new CommaList<String>();
			CommaList<Integer> installed_list = new CommaList<Integer>();
			for (SocialFriend socialFriend : toSocialFriends) {
				to_network_user_ids.add(socialFriend.networkUserId);
				if (socialFriend.getInstalled())
					installed_list.add(1);
				else
					installed_list.add(0);
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			String url = getUrl(action, "network_source", fromSocialUser.networkSource,
					"to_network_user_ids", to_network_user_ids,
					"installed", installed_list,
					"nbr_count", SocialNeighbor.getNeighborSize(),
					"level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void giftNeighbors(Set<SocialNeighbor> socialNeighbors, SocialGift socialGift, GameServerNotifier notifier, int status ) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			// The user ids and network sources are parallel, so the i-th entries describe the same
			// neighbour.
			CommaList<Long> to_user_ids = new CommaList<Long>();
			CommaList<String> network_source = new CommaList<String>();
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				to_user_ids.add(socialNeighbor.userId);
				network_source.add(socialNeighbor.networkSource);
			}
			ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
			String url = getUrl(action, "to_users", to_user_ids, "network_source", network_source, "name", socialGift.name, "type", socialGift.type, "quantity", socialGift.quantity, "expiry_time", socialGift.expiryTime, "social_gift_status", status, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void requestNeighborHelper(Set<SocialNeighbor> socialNeighbors, SocialNeighborHelper socialNeighborHelper, GameServerNotifier notifier, Asset asset, int status ) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			CommaList<Long> to_user_ids = new CommaList<Long>();
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				to_user_ids.add(socialNeighbor.userId);
			}
			ServerAction action = ServerAction.SOCIAL_REQUEST_NBR_HELPER;
			// The asset's id and category name tell the neighbours which asset the helper is
			// requested for.
			String url = getUrl(action, "to_users", to_user_ids, "name", socialNeighborHelper.name, "type", socialNeighborHelper.type, "quantity", socialNeighborHelper.quantity, "expiry_time", socialNeighborHelper.expiryTime, "asset_id", asset.id, "asset_category", asset.assetCategory.name, "social_nbr_helper_status", status, "nbr_count", SocialNeighbor.getAllNeighbors().size());
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void inviteDefaultFriend(SocialUser myUser, SocialNeighbor defaultFriend, GameServerNotifier notifier)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
			String url = getUrl(action, "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", defaultFriend.networkUserId, "friend_ids", defaultFriend.userId, "from_network_user_id", myUser.networkUserId, "installed", 1, "from_network_user_name", myUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP));
			// Goes straight to the async path, bypassing the visit filters and serverCallCount.
			makeAsyncCallToServer(action, url, notifier);
		}
		
		public static void validateKiwiId(String kiwiID, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
			// Sends only the id to validate, with the user id and the getUrl tail.
			String url = getUrl(action, "kiwi_id", kiwiID);
			makeCallToServer(action, url, notifier, null, true);
		}

		public static void searchNeighbours(String kiwiID, String email, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
			// Searches by Kiwi id and email together.
			String url = getUrl(action, "kiwi_id", kiwiID, "email", email);
			makeCallToServer(action, url, notifier, null, true);
		}

		public static void takeAction(ServerAction action,
				Map<DbResource.Resource, Integer> resourceDifferences,
				String neighborUserId, boolean async) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			switch(action){
			default:
				break;
			}
			
			String url = finalUrlWithResourcesAndTimestamp("", action,
					resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}
	
	public static class PlayerSegmentationServerApi{
		public static void getUpdatedPlayerSegmentationData(GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
			// Uses the map overload with null, and user_id is sent a second time as a parameter.
			String url = getUrl(action, null, "user_id", User.getUserId());
			makeCallToServer(action, url, notifier, null, true);
		}
	}
	
	public static class SalesAndFeatureServerApi {
		public static void setLevelTimeStamp(int level, long timeStamp,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			
			ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
			// Sends the level reached time and the current XP level.
			String url = getUrl(action, null, "level_reached_time", timeStamp,
					"level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}

		public static void getLevelTimeStamp(int level,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
			String url = getUrl(action, null, "level", level);
			// Sent in single-URL mode, asking for the stored time of the given level.
			singleOutUrlInBatch(action, url, notifier, null, true);
		}

		public static void setSalestartTime(FeaturesAndSale fas,
				long startTimeDelta, GameServerNotifier notifier,
				Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
			// The start time is sent as a delta together with the feature id.
			String url = getUrl(action, null, "features_id", fas.id,
					"start_time_delta", startTimeDelta);

			makeCallToServer(action, url, notifier, null, true);
		}

		public static void setSaleEndTime(FeaturesAndSale fas,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
			// Sends the feature id and user id for the sale's end time.
			String url = getUrl(action, null, "features_id", fas.id,"user_id",User.getUserId());
			makeCallToServer(action, url, notifier, null, true);
		}
	}
	
	/**
	 * Used for list values in getUrl, where string concatenation calls toString. For example,
	 * [1,2,3] becomes '1,2,3', and an empty list falls back to ArrayList's '[]'.
	 */
	private static class CommaList<T> extends ArrayList<T> {
		public String toString() {
			String listString = "";
			for (T s : this)
				listString += s + ",";
			if (listString.length() > 0)
				return listString.substring(0, listString.length() - 1);
			else
				return super.toString();
		}
	}
}
