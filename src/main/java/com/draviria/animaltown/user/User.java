/*
 * Holds the current player's state in static fields, along with the operations on it: resource and
 * collectable counts, XP and happiness levels, preferences, seen quests, social data, seasons,
 * team challenges and boosts. Session start code copies the server payload in userDataWrapper into
 * these fields through the initialize, update and populate methods, so the wrapper must be loaded
 * first; for example, initializeUserLevels must run before checkLevelUp can find a next level.
 * Most count changes update the local map first, report to the server through ServerApi.takeAction
 * and notify QuestTask so quests can react; resource gains also check for level-ups, which lead on
 * to popups, sale checks and HUD refreshes. Team challenge and season records feed the player
 * rating, the reward popups and the boosts. Preferences go through a lazily fetched
 * UserPreference, the user id comes from it or from the server with a retry, and disposeOnFinish
 * clears the per-session state.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.InitializationHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.actors.DailyBonusCitizenProducerActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SleighActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTaskType;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.Raid.RaidNetworkManager;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterModel;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeModel;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.UserData;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.playerrating.ui.ChatBody;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.playerrating.ui.SeasonEndRewardPopup;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ChatBox;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BlockUserPopup;
import com.draviria.animaltown.ui.popups.CongratulationsPopUp;
import com.draviria.animaltown.ui.popups.GoogleLoginPopup;
import com.draviria.animaltown.ui.popups.HappinessPopUpAsync;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.VerificationWaitPopup;
import com.draviria.animaltown.ui.popups.XpPopUpAsync;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.share.NewUserShareRewardPopup;
import com.draviria.animaltown.ui.share.ShareRewardPopup;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.PositionModel;
import com.draviria.animaltown.visit.AggMsg;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameServer;
import com.draviria.backend.ServerAction;
import com.draviria.backend.Utility;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.events.UserDetail;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.GameActions;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class acts as one process-wide store for the current player;
 * disposeOnFinish and resetUserId are the points where parts of that store are reset.
 */
public class User {
    /**
     * Server payload for the session. The initialize, update and populate methods read from it,
     * and several of them dereference it without a null check, so it must be assigned before any
     * of them run.
     */
    public static UserDataWrapper userDataWrapper;
    /**
     * Placeholder returned by getClientSideUserId while no id is known; checkAndGetUserId compares
     * against it to decide whether a background fetch is needed.
     */
    public static String DEFAULT_USER_ID_STRING = "0";
    /**
     * Each player's generated ids start at userId times this value; getRelativeId subtracts that
     * start, and resetNextUserTeamId uses it as the first team id when the server has none.
     */
    public static final int INCREMENT_ID_MULTIPLIER = 1000000;
    public static String diffData;
    /**
     * Badge count that initSocialNotificationCount raises and resetSocialNotificationCount lowers;
     * disposeOnFinish sets it back to zero.
     */
    public static int socialNotificationCount;
    public static Map<SocialNetworkSource, SocialUser> socialProfiles = new HashMap<SocialNetworkSource, SocialUser>();
    public static Map<String, Integer> socialCollectableCount = new HashMap<String, Integer>();
    public static Map<String, String> profaneWordsMap = new HashMap<String, String>();
    /**
     * Saved progress per quest task id. startQuestSystem fills it before quests are populated and
     * clears it once the quest UI is built.
     */
    public static HashMap<String, Integer> userQuestTaskMap = new HashMap<String, Integer>();
    /**
     * Current level object per levelled resource; only resources with an entry here take part in
     * checkLevelUp.
     */
    public static Map<DbResource.Resource, Level> currentLevelMap = new HashMap<DbResource.Resource, Level>();
    /**
     * The level after the current one, per resource; a null value marks the last defined level and
     * makes checkLevelUp return early.
     */
    public static Map<DbResource.Resource, Level> nextLevelMap = new HashMap<DbResource.Resource, Level>();
    public static UserDailyBonus userDailyBonus = null;
    public static UserDailyNews userDailyNews = null;
    /**
     * Starts as an empty array, so readers can iterate it before updateUserFeatureAndSaleData
     * replaces it with server data.
     */
    public static UserFeaturesAndSale[] userFeaturesAndSales = new UserFeaturesAndSale[0];
    public static UserFeatureMetaData[] userFeatureMetaDatas;
    public static DistributedProbabilityModel doradoRiverBankmodel;
    public static PositionModel baseTilesPositionModel;
    public static PositionModel secondBorderActorPositionModel;
    public static PositionModel finalBorderActorPositionModel;
    public static int segmentEndTime;
    public static long daysSincePayment;
    public static int hackerFlag;
    public static List<?> userSegmentAction;
    public static int houseCount = 0;
    public static UserData userData = new UserData();
    public static int trophiesForAboveTier;
    public static int trophiesForMyTier;
    public static int userRating;
    public static boolean teamChallengeInitialized;
    /**
     * Work deferred until launch finishes; runAfterLaunchRunnables runs the entries in insertion
     * order and then empties the list.
     */
    public static List<AfterLaunchRunnable> afterLaunchRunnables = new ArrayList<AfterLaunchRunnable>();
    private static List<UserOtherKiwiGame> otherGames = null;
    private static String terms = null;
    /**
     * Current quantity per resource. initializeResource clamps negative values to zero, and
     * updateResourceCount refuses any change that would push a quantity below zero.
     */
    private static Map<DbResource.Resource, Integer> resources = new Utility.ObfuscatedIntegerMap<DbResource.Resource>();
    /**
     * Default value that getUserTownName treats as having no name and renders as an empty string.
     */
    private static String userTownName = "Kiwi";
    /**
     * Scratch flag for one challenge at a time in populateTeamChallenges; it is false only between
     * spotting a completed challenge and granting its title boost.
     */
    private static boolean titleRewarded = true;
    private static UserPreference userPreferences;
    /**
     * Built lazily from the QUESTS_SEEN preference by getSeenQuests; disposeOnFinish nulls it so
     * the next session reloads it from the preference.
     */
    private static Set<String> seenQuests;
    /**
     * Copy of the daily bonus last-played time, taken in updateUserBonusData before
     * checkAndShowBonus overwrites the bonus object's value later in the session.
     */
    private static long lastAppPlayedTime;
    /**
     * Volatile because checkAndGetUserId fills it on a background thread while other threads read
     * it through getClientSideUserId without taking the class lock.
     */
    private static volatile String userId;
    /**
     * A TreeMap keeps collectable ids sorted for callers that iterate getCollectables; a count
     * reduced to zero by the reduce methods removes its key.
     */
    private static Map<String, Integer> collectables = new TreeMap<String, Integer>();
    public static UserSocialData userSocialData = new UserSocialData();
    private static Long defaultNeighborUserId = null;
    /**
     * Server clock at session start, copied by initializeServerEpochTime;
     * getSessionStartEpochTimeOnServer returns it when market updates are on.
     */
    private static long serverEpochTimeAtSessionStart;
    /**
     * Device elapsed time recorded in initialize; it serves as the session start when market
     * updates are off.
     */
    private static long elapsedTimeAtSessionStart;
    /**
     * Last id handed out for a new asset or helper. It is seeded from the server maximum, so new
     * ids continue after those already saved.
     */
    private static long nextUserAssetOrHelperId;
    /**
     * Last team id handed out, seeded by resetNextUserTeamId from the server maximum or from the
     * start of the player's id range.
     */
    private static long nextUserTeamId;


    /**
     * Builds the tile and border position models and records the device elapsed time at session
     * start. When market updates are off, it also seeds local state with fixed starting resources,
     * a daily bonus and level 1 for XP and happiness, because no server data will fill them.
     */
    public static void initialize() {
        secondBorderActorPositionModel = new PositionModel(Config.SECOND_BORDER_IMAGE_COUNT);
        finalBorderActorPositionModel = new PositionModel(Config.BEACH_BORDER_IMAGE_COUNT);
        baseTilesPositionModel = new PositionModel(Arrays.asList(Config.BASETILE_INDEX_LIST), Arrays.asList(Config.BASETILE_INDEX_PERCENTAGE_LIST));
        doradoRiverBankmodel = new DistributedProbabilityModel(com.draviria.animaltown.util.Utility.getProbabilityListFromArray(Config.DORADO_RIVER_BANK_PERCENTAGE_LIST), true);
        elapsedTimeAtSessionStart = KiwiGame.deviceApp.getElapsedTime();

        if (!ServerConfig.UPDATE_MARKET) {
            initializeResource(DbResource.Resource.XP, 0);
            initializeResource(DbResource.Resource.HAPPINESS, 0);
            initializeResource(DbResource.Resource.SILVER, 2500);
            initializeResource(DbResource.Resource.GOLD, 5);
            initializeResource(DbResource.Resource.CHEER, 20);
            initializeResource(DbResource.Resource.AXE, 10);
            initializeResource(DbResource.Resource.ENERGY, 1);

            initializeCollectables(1, 1, 1, 1);

            // Both daily bonus timestamps are set 90000 before the current server time, and the
            // odds and spin count both start at 2 through initializeUserDailyBonus.
            initializeUserDailyBonus(com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() - 90000, com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() - 90000, 2);
            initializeLevels();
        }
    }

    /**
     * Maps a global id back to its offset from the start of the player's range. Example: with
     * userId "42" and id 42000007, the result is 42000007 - 42 * 1000000 = 7. userId must already
     * hold a numeric string, because Long.parseLong throws on null or on text.
     */
    public static int getRelativeId(long id) {
        return (int) (id - (Long.parseLong(userId) * INCREMENT_ID_MULTIPLIER));
    }

    /**
     * The notification id is GAME_PLAY_MULTIPLIER plus the relative id; with a relative id of 7,
     * the result is GAME_PLAY_MULTIPLIER + 7.
     */
    public static int getGamePlayNotificationId(long id) {
        return AnimalTownNotificationManager.GAME_PLAY_MULTIPLIER + getRelativeId(id);
    }

    /**
     * Increments under the class lock before returning, so concurrent callers receive distinct
     * ids; the first call after a reset returns the server maximum plus one.
     */
    public static synchronized long getNextUserAssetOrHelperId() {
        nextUserAssetOrHelperId++;
        return nextUserAssetOrHelperId;
    }

    /**
     * Increments before returning, like getNextUserAssetOrHelperId. After resetNextUserTeamId sets
     * 42000000 for user 42, the first call returns 42000001.
     */
    public static long getNextUserTeamId() {
        nextUserTeamId++;
        return nextUserTeamId;
    }

    /**
     * Returns the last id issued without advancing it, so saving code can record how far the
     * sequence has gone.
     */
    public static long getNextUserAssetIdForSaving() {
        return nextUserAssetOrHelperId;
    }

    /**
     * Must run after userDataWrapper is loaded. It discards locally issued ids and resumes from
     * the server's highest saved asset id.
     */
    public static synchronized void resetNextUserAssetOrHelperId() {
        nextUserAssetOrHelperId = userDataWrapper.maxUserAssetIdOnServer;
    }

    public static synchronized void resetNextUserTeamId() {
        nextUserTeamId = userDataWrapper.maxUserTeamIdOnServer;
        // A zero maximum means the server holds no team id for this player, so the sequence starts
        // at userId times INCREMENT_ID_MULTIPLIER.
        if (nextUserTeamId == 0) {
            nextUserTeamId = Long.parseLong(getUserId()) * INCREMENT_ID_MULTIPLIER;
        }
    }

    public static void initializeServerEpochTime() {
        serverEpochTimeAtSessionStart = userDataWrapper.serverEpochTimeAtSessionStart;
    }

    /**
     * Creates the bonus holder on first use and otherwise overwrites the existing object in place;
     * the spin count is set equal to the odds passed in.
     */
    public static void initializeUserDailyBonus(long lastAppPlayedTime, long lastBonusShowedTime, int dailyBonusOdds) {
        if (userDailyBonus == null)
            userDailyBonus = new UserDailyBonus();
        userDailyBonus.setLastAppPlayedTime(lastAppPlayedTime);
        userDailyBonus.setLastBonusShowedTime(lastBonusShowedTime);
        userDailyBonus.setMiniGameOdds(dailyBonusOdds);
        userDailyBonus.setSpinCount(dailyBonusOdds);
    }

    /**
     * Default levels for an offline start: level 1 for happiness and XP, which also loads the next
     * levels through setLevel.
     */
    public static void initializeLevels() {
        setLevel(DbResource.Resource.HAPPINESS, 1);
        setLevel(DbResource.Resource.XP, 1);
    }

    /**
     * Parses userLevels as a comma-separated pair, happiness first and XP second. For "5,12",
     * happiness becomes level 5 with 6 as next, XP becomes level 12 with 13 as next, and
     * GameActions receives 12. A missing or non-numeric XP entry is rethrown with the raw string
     * in the message.
     */
    public static void initializeUserLevels() {
        String[] levelArray = userDataWrapper.userLevels.split(",");
        Level currentHappinessLevel = AssetHelper.getLevelObject(Integer.parseInt(levelArray[0]), DbResource.Resource.HAPPINESS, true);
        currentLevelMap.put(DbResource.Resource.HAPPINESS, currentHappinessLevel);
        Level nextHappinessLevel = AssetHelper.getLevelObject(currentHappinessLevel.level + 1, DbResource.Resource.HAPPINESS, true);
        nextLevelMap.put(DbResource.Resource.HAPPINESS, nextHappinessLevel);

        Level currentLevel;
        try {
            currentLevel = AssetHelper.getLevelObject(Integer.parseInt(levelArray[1]), DbResource.Resource.XP, true);
            currentLevelMap.put(DbResource.Resource.XP, currentLevel);

        } catch (Exception e) {
            throw new RuntimeException("levels : " + userDataWrapper.userLevels, e);

        }
        Level nextLevel = AssetHelper.getLevelObject(currentLevel.level + 1, DbResource.Resource.XP, true);
        nextLevelMap.put(DbResource.Resource.XP, nextLevel);

        GameActions.setLevel(currentLevel.level);
    }

    /**
     * Makes the server's daily bonus object the live one, keeps its last-played time in
     * lastAppPlayedTime and resets the spin count to the mini game odds.
     */
    public static void updateUserBonusData() {
        userDailyBonus = userDataWrapper.userDailyBonus;
        lastAppPlayedTime = userDailyBonus.getLastAppPlayedTime();
        userDailyBonus.setSpinCount(userDailyBonus.getMiniGameOdd());
    }

    public static long getLastAppPlayedTime() {
        return lastAppPlayedTime;
    }

    public static void updateUserFeatureAndSaleData() {
        userFeaturesAndSales = userDataWrapper.userFeaturesAndSales;
        PlayerSegmentationSaleSystem.updateActivatedFeaturesAndSales(userFeaturesAndSales);
    }

    /**
     * Copies the server payer flag into the local preference that isInAppPayer and the payer flag
     * setters read.
     */
    public static void updatePayerFlag() {
        setPreference("kiwi_payer_flag_007", userDataWrapper.payerFlag);
    }

    public static void updateUserFeatureMetaData() {
        userFeatureMetaDatas = userDataWrapper.userFeatureMetaDatas;
    }

    /**
     * A null server array clears the local segment actions. Otherwise the array is copied into a
     * new mutable list, which disposeOnFinish can clear.
     */
    public static void updateUserSegmentData() {
        if (userDataWrapper.userSegmentAction == null)
            userSegmentAction = null;
        else
            userSegmentAction = new ArrayList<Integer>(Arrays.asList(userDataWrapper.userSegmentAction));
    }

    /**
     * Places saved helpers on free land tiles of the current location. Helpers the location does
     * not support are kept in otherLocationUserAnimalHelpers when local storage is enabled; that
     * list is cleared first so repeated calls do not duplicate entries. A helper with an active
     * outfit above the default is looked up as id_outfit, so id "cow" with outfit 3 becomes
     * "cow_3".
     */
    public static void initializeUserHelpers(UserAnimalHelper[] uhaList) throws InvalidDataException {

        if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
            userData.otherLocationUserAnimalHelpers.clear();
        }

        List<CoreTileActor> landFreeTileList = TileActor.getRandomFreeTileList(TileActor.TileType.LAND);
        for (UserAnimalHelper userAnimalHelper : uhaList) {
            Helper helper = null;
            if (userAnimalHelper.activeOutfitId > Config.DEFAULT_OUTFIT_ID) {
                helper = AssetHelper.getHelper(userAnimalHelper.helperId + "_" + userAnimalHelper.activeOutfitId);
            } else {
                helper = AssetHelper.getHelper(userAnimalHelper.helperId);
            }
            // A null helper enters this branch through the first operand and is rejected, so an
            // unknown helper definition stops initialization with InvalidDataException.
            if (helper == null || Config.CURRENT_LOCATION.isSupported(helper)) {
                if (helper == null) {
                    throw new InvalidDataException("Unable to initialize the exception");
                }

                TileActor freeTile = null;
                int randomTileIndex;
                // Once the random list of free land tiles is used up, a tile near a random actor
                // is tried next, then the first free land tile. If neither is available, the
                // helper cannot be placed and a RuntimeException ends the load.
                if (landFreeTileList.size() == 0) {
                    freeTile = TileActor.getRandomRelativeActorTile();
                    if (freeTile == null) {
                        if (TileActor.getFreeTileSize(TileActor.TileType.LAND) == 0)
                            throw new RuntimeException(" No tile free or relative actor found to place Helper");
                        else {
                            freeTile = (TileActor) TileActor.getFreeTileList(TileActor.TileType.LAND).get(0);
                        }
                    }
                }
                // Removing the chosen tile from the list keeps later helpers in this loop off the
                // same tile.
                if (freeTile == null) {
                    randomTileIndex = landFreeTileList.size() - 1;
                    freeTile = (TileActor) landFreeTileList.remove(randomTileIndex);
                }
                HelperActor h = helper.initialize(freeTile, true);
                // Outfit state is applied only when helper.initialize returned an actor.
                if (h != null) {
                    h.setUserAnimalHelper(userAnimalHelper);
                    h.setActiveOutfit(userAnimalHelper.getActiveOutfit());
                    h.setPurchasedOutfits(userAnimalHelper.getPurchasedOutfits());
                }
            } else if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
                userData.otherLocationUserAnimalHelpers.add(userAnimalHelper);
            }
        }

    }

    /**
     * Reinitializes helper actors that already exist. A null entry stops the loop with
     * InvalidDataException, and the helpers before it stay initialized.
     */
    public static void initializeUserHelpers(List<HelperActor> helperList) throws InvalidDataException {
        for (HelperActor helperActor : helperList) {
            if (helperActor == null)
                throw new InvalidDataException("Unable to initialize the exception");
            Helper.initialize(helperActor);
        }
    }

    /**
     * Same work as initializeAssetStateTransition, plus a HUD step that applies only while the
     * neighbor visit or neighbor village flag is set.
     */
    public static void initializeAssetStateTransitionAsync() {
        initializeAssetStateTransition();
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            // refresh the harvest timer when coming back from another location or from visiting a neighbor
            KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
        }
    }

    /**
     * Starts the state transition of each placed asset, then lets the renderers release their
     * load-time data. The dynamic renderer's map is the default source; in the STATIC location a
     * non-empty static renderer map replaces it, and the static renderer is disposed only when its
     * map has entries.
     */
    public static void initializeAssetStateTransition() {
        // Starting from an empty list lets the loop run zero times when neither renderer has
        // assets.
        Collection<UserAsset> userAssets = new ArrayList<UserAsset>();
        if (UserAssetRenderer.userAssetIdMap != null && !UserAssetRenderer.userAssetIdMap.isEmpty()) {
            userAssets = UserAssetRenderer.userAssetIdMap.values();
        }
        if (Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name())) {
            if (UserAssetStaticRenderer.userAssetIdMap != null && !UserAssetStaticRenderer.userAssetIdMap.isEmpty()) {
                userAssets = UserAssetStaticRenderer.userAssetIdMap.values();
            }
        }

        for (UserAsset userAsset : userAssets) {
            PlaceableActor.startActorStateTransistionAtStart(userAsset);
        }

        UserAssetRenderer.getInstance().disposeAfterInitialize();
        if (Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name())) {
            if (UserAssetStaticRenderer.userAssetIdMap != null && UserAssetStaticRenderer.userAssetIdMap.size() > 0) {
                UserAssetStaticRenderer.disposeAfterInitialize();
            }
        }
    }

    public static void setPreference(String key, String value) {
        getUserPreferences().put(key, value);
    }

    /**
     * Integers are stored as strings, and getIntPreference parses them back.
     */
    public static void setPreference(String key, int value) {
        setPreference(key, value + "");
    }

    /**
     * Unlike the other setters, this stores a real boolean, which getBooleanPreference reads; the
     * argument must not be null, because it is unboxed.
     */
    public static void setPreference(String key, Boolean value) {
        getUserPreferences().put(key, value.booleanValue());

    }

    public static String getPreference(String key) {
        return getUserPreferences().getString(key);
    }

    /**
     * Returns 0 when the key is missing or does not parse as a long, so callers cannot tell an
     * absent value from a stored zero.
     */
    public static long getLongPreference(String key) {
        String val = getUserPreferences().getString(key);
        long longValue = 0;
        try {
            longValue = Long.parseLong(val);
        } catch (Exception e) {

        }
        return longValue;
    }

    public static String getPreference(String key, String defaultValue) {
        return getUserPreferences().getString(key, defaultValue);
    }

    /**
     * Reads the counter with "0" as the default, adds one, stores the result locally, sends it to
     * the server and returns it; a stored "4" yields 5. A non-numeric stored value makes
     * Integer.parseInt throw before anything is written.
     */
    public static int increateAndGetPreference(String key) {
        String num = "";
        num = getUserPreferences().getString(key, "0");
        int val = Integer.parseInt(num) + 1;
        num = val + "";
        setPreference(key, num);
        ServerApi.addUserPreferencesOnServer(key, num, true);
        return Integer.parseInt(num);
    }

    /**
     * Returns 0 for a missing or non-integer value, the same fallback as getLongPreference.
     */
    public static int getIntPreference(String key) {
        String val = getUserPreferences().getString(key);
        int intValue = 0;
        try {
            intValue = Integer.parseInt(val);
        } catch (Exception e) {
        }
        return intValue;
    }

    /**
     * Returns the raw string with a default and does no integer parsing, despite the method name.
     */
    public static String getIntPreference(String key, String defaultValue) {
        return getUserPreferences().getString(key, defaultValue);
    }

    public static Boolean getBooleanPreference(String key) {
        return getUserPreferences().getBoolean(key);
    }

    public static Boolean getBooleanPreference(String key, boolean defaultValue) {
        return getUserPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Reads through getReferrerDetails rather than getString; setInstallSourceInfo compares
     * incoming install data against these values.
     */
    public static String getReferrerPreference(String key) {
        return getUserPreferences().getReferrerDetails(key);
    }
    // ********************** Resource Management***************************

    public static void initializeResource(DbResource.Resource res, int count) {
        // Negative counts are clamped to zero, so loaded data cannot seed a negative balance. This
        // path notifies no quests and does not check for level-ups.
        if (count < 0) {
            count = 0;
        }
        resources.put(res, count);
    }

    /**
     * Sets the count directly, with no cap and no server call; used when loading saved
     * collectables.
     */
    public static void initializeCollectable(String collectablId, int count) {
        collectables.put(collectablId, count);
    }

    public static void updateUserChallenge(String challengeId, long teamId) {
        // Assumes a UserChallenge exists for the id. It reassigns the team and sends the whole
        // record to the server with empty reward fields.
        UserChallenge userChallenge = UserChallenge.getUserChallengebyId(challengeId);
        userChallenge.teamId = teamId;
        ServerApi.takeAction(ServerAction.USER_CHALLENGE_UPDATE, userChallenge, "", "");
    }

    /**
     * Recomputes the rating for a finished team challenge as the season base rating plus the rank
     * reward, so base 1000 plus 150 gives 1150, and sends that as both the new and the base
     * rating. Challenges without a season are skipped, and so are seasons whose end time has
     * passed. The player's season record is created, or moved back to INITIALIZED unless it is
     * already INITIALIZED or REWARDED.
     */
    private static void updateOldRating(TeamChallenge teamChallenge) {
        Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
        if (challenge.season == null || challenge.season.equals("")) {
            return;
        }
        Season season = AssetHelper.getSeasonById(challenge.season);
        if (season != null && season.getSpecialTime("endTime") < com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer()) {
            return;
        }
        int userRating = UserSeason.getBaseRatingForSeason(challenge.season) +
                ChallengeReward.getUserRating(teamChallenge.challengeId, teamChallenge.rank);
        ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, challenge.season, userRating, userRating,
                ChallengeReward.getUserRating(teamChallenge.challengeId, teamChallenge.rank), teamChallenge.challengeId, true, true);
        UserSeason userSeason = UserSeason.getUserSeasonById(challenge.season);
        if (userSeason == null) {
            UserSeason newUserSeason = new UserSeason(challenge.season, 0, 0, UserSeason.UserSeasonStatus.INITIALIZED.getName());
            UserSeason.userSeasons.add(newUserSeason);
            ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, newUserSeason, true);
        } else if (!UserSeason.UserSeasonStatus.INITIALIZED.getName().equals(userSeason.status) && !UserSeason.UserSeasonStatus.REWARDED.getName().equals(userSeason.status)) {
            userSeason.status = UserSeason.UserSeasonStatus.INITIALIZED.getName();
            ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, userSeason, true);
        }
        // Only a record found before this call gets the new base rating; a record created above
        // keeps the values passed to its constructor.
        if (userSeason != null) {
            userSeason.baseRating = userRating;
        }
    }

    /**
     * Sends a live rating for the first active challenge quest while the player is inside its user
     * time window. The update goes out when initialize forces it or when base plus rank reward
     * differs from the last value sent, and only once the team has scored; lastUpdatedRating then
     * suppresses repeat sends of the same value.
     */
    public static void updateNewRating(boolean initialize) {
        Quest q = Quest.getFirstChallengeQuest();
        if (q == null || !q.isActiveOrConditionalActiveQuest() || !q.isBetweenUserStartandUserEndTime()) {
            return;
        }
        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(q.id);
        if (teamChallenge == null) {
            return;
        }
        Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
        int userRating = UserSeason.getBaseRatingForSeason(challenge.season) +
                ChallengeReward.getUserRating(teamChallenge.challengeId, teamChallenge.rank);

        UserSeason userSeason = UserSeason.getUserSeasonById(challenge.season);
        int lastUpdatedRating = 0;
        if (userSeason != null) {
            lastUpdatedRating = userSeason.lastUpdatedRating;
        }
        // Example: with base 1000, rank reward 200 and lastUpdatedRating 1200, nothing is sent
        // unless initialize is true.
        if (initialize || userRating != lastUpdatedRating) {
            if (teamChallenge.getTotalScore() > 0) {
                ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, challenge.season, userRating, UserSeason.getBaseRatingForSeason(challenge.season),
                        ChallengeReward.getUserRating(teamChallenge.challengeId, teamChallenge.rank), teamChallenge.challengeId, false, true);
                if (userSeason == null) {
                    UserSeason newUserSeason = new UserSeason(challenge.season, 0, 0, UserSeason.UserSeasonStatus.INITIALIZED.getName());
                    UserSeason.userSeasons.add(newUserSeason);
                    ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, newUserSeason, true);
                } else if (!UserSeason.UserSeasonStatus.INITIALIZED.getName().equals(userSeason.status) && !UserSeason.UserSeasonStatus.REWARDED.getName().equals(userSeason.status)) {
                    userSeason.status = UserSeason.UserSeasonStatus.INITIALIZED.getName();
                    ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, userSeason, true);
                }
                if (userSeason != null) {
                    userSeason.lastUpdatedRating = userRating;
                }
            }
        }
    }

    /**
     * A positive server rating from initLeaderboardDataBeforeTeamChallenges wins. Otherwise the
     * base comes from the current season, or from the last ended one; inside an active challenge
     * quest window it is replaced by the challenge season's base plus the team's rank reward.
     */
    public static int getUpdatedUserRating() {
        if (userRating > 0) {
            return userRating;
        }
        int rating = 0;
        Quest q = Quest.getFirstChallengeQuest();
        Season season = Season.currentSeason();
        if (season == null) {
            season = Season.lastEndedSeason();
        }
        if (season != null) {
            rating += UserSeason.getBaseRatingForSeason(season.id);
        }
        if (q == null || !q.isActiveOrConditionalActiveQuest() || !q.isBetweenUserStartandUserEndTime()) {
            return rating;
        }
        Challenge challenge = AssetHelper.getChallengeById(q.id);
        if (challenge != null) {
            // Assigns rather than adds: the challenge season's base replaces the season base added
            // above, so the base is not counted twice.
            rating = UserSeason.getBaseRatingForSeason(challenge.season);
        }
        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(q.id);
        if (teamChallenge != null) {
            rating += ChallengeReward.getUserRating(teamChallenge.challengeId, teamChallenge.rank);
        }
        return rating;
    }

    /**
     * Moves a user challenge to a new status and reports it with the first matching reward id and
     * amount. An expired challenge is not moved back to completed, and an unchanged status sends
     * nothing. The team id is refreshed from the team challenge when one exists.
     */
    public static void updateUserChallenge(String challengeId, String status) {
        UserChallenge userChallenge = UserChallenge.getUserChallengebyId(challengeId);
        if (userChallenge != null && userChallenge.status.equals("expired") && status.equals("completed"))
            return;

        if (userChallenge != null && !userChallenge.status.equals(status)) {
            TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeId);
            if (teamChallenge != null) {
                userChallenge.teamId = teamChallenge.teamId;
            }
            String rewardId = "";
            String rewardType = "";
            String rewardCount = "";
            // The lookup receives an empty reward type and -1; when it returns nothing, the reward
            // id and count stay empty strings.
            List<ChallengeReward> rewards = AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, rewardType, -1);
            if (rewards.size() > 0) {
                rewardId = rewards.get(0).reward;
                rewardCount = rewards.get(0).amount + "";
            }
            userChallenge.status = status;
            ServerApi.takeAction(ServerAction.USER_CHALLENGE_UPDATE, userChallenge, rewardId, rewardCount);
        }
    }

    /**
     * Loads saved resource quantities and collectables from the wrapper, then grants starting
     * inventory slots if they are missing and copies the hacker flag and segment end time. An
     * IllegalArgumentException while reading resources ends that loop at the failing entry, but
     * collectables still load.
     */
    public static void updateUserStats() {
        if (Config.DEBUG)
            EventLogger.GENERAL.debug(Thread.currentThread().getName() + " User.userDataWrapper is accesed here");
        try {
            for (UserResource userResource : userDataWrapper.userResources) {
                User.initializeResource(userResource.getResource(), userResource.quantity);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        for (UserCollectable userCollectable : userDataWrapper.userCollectables) {
            User.initializeCollectable(userCollectable.collectableId, userCollectable.count);
        }
        checkAndAddInventory();
        hackerFlag = userDataWrapper.hackerFlag;
        segmentEndTime = userDataWrapper.segmentEndTime;
    }

    /**
     * Returns at once unless isGoogleBuild reports true. When verification is enabled, it queues
     * the block popup and, if isInappVerificationBlocking is set, the wait popup, then schedules
     * the purchase verification call on the shared timer. When verification is disabled, a forced
     * pull makes the call immediately.
     */
    public static void blockUserAndMakeVerificationCall(boolean isInappVerificationBlocking, boolean isBlockingPopUpEnabled, final boolean isForcePull) {
        // in app verification for google builds only
        if (!KiwiGame.deviceApp.isGoogleBuild()) {
            return;
        }
        if (GameParameter.verifyAndProcessInappTransactionEnabled) {
            // With both flags set, the block popup is turned off, so the verification wait popup
            // is shown on its own.
            isBlockingPopUpEnabled = isInappVerificationBlocking && isBlockingPopUpEnabled ? false : isBlockingPopUpEnabled;
            if (GameParameter.blockHacker && isBlockingPopUpEnabled) {

                final Runnable blockUSer = new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.getInstance().addPopUp(new BlockUserPopup());
                    }
                };
                KiwiGame.setRunnable(blockUSer, true);
            }

            // paying user verification popup
            if (isInappVerificationBlocking) {
                final Runnable verifyUser = new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.getInstance().addPopUp(new VerificationWaitPopup());
                    }
                };
                KiwiGame.setRunnable(verifyUser, true);
            }

            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (Config.DEBUG)
                            EventLogger.PURCHASE_VERIFICATION.debug("making verification call in user.java");
                        // The verification call counter is reset before each call, and purge then
                        // removes cancelled tasks from the shared timer's queue.
                        Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;
                        ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
                        KiwiGame.getTimerObject().purge();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // The delay is 5 * 1000 milliseconds, so the call runs five seconds later on the
            // timer's thread; the return keeps a forced pull from making a second, immediate call.
            KiwiGame.getTimerObject().schedule(timerTask, 5 * 1000);
            return;
        }
        if (isForcePull) {
            Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;
            ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
        }
    }

    /**
     * Grants the configured number of free invite slots once: only when the game parameter exists
     * and the player holds no invite slot collectable. The server gets the new total with a change
     * of 0, and the local map takes the same total.
     */
    private static void checkAndAddInviteSlots() {
        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVITE_SLOT.getKey());
        if (param != null) {
            if (containsCollectable("inviteslotcollectable") == false) {
                Map<String, String> eventParams = new HashMap<String, String>();
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inviteslotcollectable", 0, Integer.valueOf(param.value), null, true, eventParams);
                collectables.put("inviteslotcollectable", Integer.valueOf(param.value));
            }
        }
    }

    /**
     * Same one-time grant as checkAndAddInviteSlots, for inventory slots, with an event parameter
     * naming the inventory sink category.
     */
    private static void checkAndAddInventory() {
        GameParameter gParam = AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey());
        if (gParam != null) {
            if (containsCollectable("inventorycollectable") == false) {
                Map<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 0, Integer.valueOf(gParam.value), null, true, eventParams);
                collectables.put("inventorycollectable", Integer.valueOf(gParam.value));
            }
        }
    }

    /**
     * Must run before initializeTeamChallenges. It copies the trophy thresholds, the rating and
     * the around-me leaderboard users, creates the popup lock, loads user seasons (which can grant
     * season rewards) and caches the current season.
     */
    public static void initLeaderboardDataBeforeTeamChallenges() {
        if (userDataWrapper != null) {
            trophiesForAboveTier = userDataWrapper.trophiesForAboveTier;
            trophiesForMyTier = userDataWrapper.trophiesForMyTier;
            userRating = userDataWrapper.userRating;
            LeaderboardPopup.aroundMeUsers = userDataWrapper.aroundMe;
            LeaderboardPopup.lockObj = new Object();
            initUserSeasons(userDataWrapper.userSeasons);
            Season.currentSeason = Season.currentSeason();
        }

    }

    /**
     * Scans server rewards for share rewards. A reward whose updated field is 1001 shows the
     * new-user share popup; otherwise those with 1002 are shown together. If several carry 1001,
     * the last one in the array is used.
     */
    public static void checkRewards() {
        if (userDataWrapper != null) {
            Reward newShareReward = null;
            List<Reward> oldShareReward = new ArrayList<Reward>();
            if (userDataWrapper.rewards != null) {

                for (Reward reward : userDataWrapper.rewards) {
                    if (reward.updated == 1001) {
                        newShareReward = reward;
                    } else if (reward.updated == 1002) {
                        oldShareReward.add(reward);
                    }
                }
                if (newShareReward != null) {
                    KiwiGame.setRunnable(new NewUserShareRewardPopup.NewUserShareRewardPopupRunnable(newShareReward));
                } else if (oldShareReward.size() > 0) {

                    KiwiGame.setRunnable(new ShareRewardPopup.ShareRewardPopupRunnable(oldShareReward));
                }

            }


        }
    }

    /**
     * Runs once team challenges are loaded. It shows the computed rating on the name plate, forces
     * a rating send, restores the challenge refresh interval, clears the two in-progress flags and
     * lets the leaderboard popup schedule itself.
     */
    public static void initLeaderboardDataAfterTeamChallenges() {
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        if (hud != null && hud.namePlate != null) {
            hud.namePlate.playerRatingLabel.setText(User.getUpdatedUserRating() + "");
        }
        updateNewRating(true);
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.teamChallengeRefreshInterval = GameParameter.teamChallengeDiffCallInterval;
        }
        Config.TEAM_FORMATION_GUE_IN_PROGRESS = false;
        Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = false;
        LeaderboardPopup.checkAndSchedulePopup();
    }

    /**
     * Order matters: user challenges load before team challenges because populateTeamChallenges
     * looks them up, and teamChallengeInitialized is set before default teams are created for
     * active challenge quests.
     */
    public static void initializeTeamChallenges() {
        UserChallenge.initUserChallenges(userDataWrapper.userChallenges);
        addPendingRewardsForTeamChallenges(userDataWrapper.userChallenges);
        if (userDataWrapper.teamChallenges != null) {
            populateTeamChallenges(userDataWrapper.teamChallenges, true);
        }
        teamChallengeInitialized = true;
        createDefaultTeamOnChallengeStart();
        ChallengeAssetsDownloader.assetsDownloaded();
        PieBakerActor.initialize(true);
        if (GameParameter.enableOldTeamChallengesFlow)
            ChatBox.getChatBoxInstance();
        ChatBody.getChatBodyInstance();
        DatabaseLoader.populateProfaneWordsList();
    }

    /**
     * Acts once the current season ended more than the congratulations wait plus the rating wait
     * ago. Without a click event it requests season-end notifications; with one it rewards the
     * player's season record, if there is one.
     */
    public static void checkAndGiveRewardForCurrentSeason(boolean isScheduleClickEvent) {
        if (Season.currentSeason != null) {
            if (Season.currentSeason.getSpecialTime("endTime") + GameParameter.congratulationsPopupWaitTime + GameParameter.prsWaitTime < com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer()) {
                UserSeason existingUserSeason = UserSeason.getUserSeasonById(Season.currentSeason.id);
                if (!isScheduleClickEvent) {
                    TeamChallengeNotifications.getInstance().getTeamChallengeNotificationsOnSeasonEnd(true);
                }
                if (existingUserSeason != null && isScheduleClickEvent) {
                    checkAndGiveRewardForSeason(existingUserSeason);
                }
            }
        }
    }

    /**
     * Grants a season's tier rewards once: only when the record is not REWARDED, the rating wait
     * after the season end has passed, and a tier matches the player's rank. Resources are
     * exchanged on the server and added locally by a queued runnable, collectables are added with
     * the usual cap, and boost rewards are left to initializeSeasonBoost. Marking the record
     * REWARDED and sending it blocks a second grant; a tier without rewards leaves the record
     * unchanged.
     */
    public static void checkAndGiveRewardForSeason(UserSeason existingUserSeason) {
        Season s = AssetHelper.getSeasonById(existingUserSeason.seasonId);
        if (s == null) {
            return;
        }
        UserRatingTier userRatingTier = AssetHelper.getUserRatingTierForRank(s.id, existingUserSeason.rank);
        if (!UserSeason.UserSeasonStatus.REWARDED.getName().equals(existingUserSeason.status) && s.getSpecialTime("endTime") + GameParameter.prsWaitTime <= com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() && userRatingTier != null) {
            List<UserRatingTierReward> userRatingTierRewards = AssetHelper.getUserRatingTierRewards(userRatingTier.id);
            if (userRatingTierRewards != null && userRatingTierRewards.size() > 0) {
                for (UserRatingTierReward temp : userRatingTierRewards) {
                    if (!temp.rewardType.contains("boost")) {
                        if (temp.rewardType.equalsIgnoreCase("resource")) {
                            // A fresh difference map for each reward keeps every server exchange
                            // to a single resource and amount.
                            Map<DbResource.Resource, Integer> resourceDifferenceMap = getNewResourceDifferenceMap();
                            resourceDifferenceMap.put(DbResource.findById(temp.reward).getResource(), temp.amount);
                            Map<String, String> eventParams = new HashMap<String, String>();
                            eventParams.put("category", "player_rating");
                            eventParams.put("position", "season_end_reward");
                            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDifferenceMap, eventParams, true);
                            // With autoPost set to true, the local update is queued through
                            // CustomRunnable instead of running on this thread.
                            updateResourceCount(resourceDifferenceMap, true);
                        }
                        if (temp.rewardType.equals("collectable")) {
                            addCollectableCount(AssetHelper.getCollectableById(temp.reward), temp.amount, null, null);
                        }
                    }
                }
                KiwiGame.setRunnable(new SeasonEndPopupRunnable(existingUserSeason));
                existingUserSeason.status = UserSeason.UserSeasonStatus.REWARDED.getName();
                ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, existingUserSeason, true);
            }
        }
    }

    /**
     * Wraps the season-end popup in a Runnable so it can be queued with KiwiGame.setRunnable.
     */
    public static class SeasonEndPopupRunnable implements Runnable {
        UserSeason userSeason;

        public SeasonEndPopupRunnable(UserSeason userSeason) {
            this.userSeason = userSeason;
        }

        @Override
        public void run() {
            PopupGroup.getInstance().addPopUp(new SeasonEndRewardPopup(userSeason));
        }
    }

    /**
     * Replaces the season list with the server's records and checks each record for an unclaimed
     * season reward as it is added; a null array leaves an empty list.
     */
    public static void initUserSeasons(UserSeason[] userSeasons) {
        UserSeason.userSeasons = new ArrayList<UserSeason>();
        if (userSeasons != null) {
            for (int i = 0; i < userSeasons.length; i++) {
                UserSeason userSeason = userSeasons[i];
                UserSeason.userSeasons.add(userSeason);
                checkAndGiveRewardForSeason(userSeason);
            }
        }
    }

    /**
     * For the pie baker challenge, each member's pie baker properties are set and their score is
     * replaced with their pie count. Any exception is swallowed, so the remaining challenges still
     * load.
     */
    public static void initializeTeamChallengeFeatureData(TeamChallenge teamChallenge) {
        try {
            if (teamChallenge.challengeId.equals(PieCalculator.pieBakerQuest.id)) {
                for (TeamChallenge.TeamMember member : teamChallenge.teamMembers) {
                    member.initializePieBakerSocialProperties(PieCalculator.pieBakerQuest.id);
                    member.score = member.getPieCount();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Merges server team challenges into TeamChallenge.teamChallenges, replacing any older entry
     * with the same id. Open challenges that are ready for rewarding are expired for the user, run
     * their quest expiry and get USER_EXPIRED sent once. Completed challenges copy their rank to
     * the user challenge, grant the title boost, move to COMPLETED_EXPIRED when ready, and on
     * expiry bring the rating update, the congratulations popup and achievement notices, added
     * directly on start or restart and queued otherwise.
     */
    public static void populateTeamChallenges(TeamChallenge[] teamChallengesArr, boolean onGameStartOrRestart) {

        for (int i = 0; i < teamChallengesArr.length; i++) {
            TeamChallenge teamChallenge = teamChallengesArr[i];
            initializeTeamChallengeFeatureData(teamChallenge);
            // The previous entry is read before it is removed, so a change of team can be detected
            // below.
            TeamChallenge tempTeamChallenge = TeamChallenge.getTeamChallengeByChallengeId(teamChallenge.challengeId);
            TeamChallenge.teamChallenges.remove(teamChallenge.challengeId);
            // Open challenges are those with any status other than COMPLETED, COMPLETED_EXPIRED
            // and ACTUAL_EXPIRED.
            if (!(TeamChallenge.TeamChallengeStatus.COMPLETED.getName().equals(teamChallenge.status) || TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName().equals(teamChallenge.status)) &&
                    !teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName())) {
                TeamChallenge.teamChallenges.put(teamChallenge.challengeId, teamChallenge);
                Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
                // A challenge that is new locally, or whose team id changed, sets
                // ChatBox.teamChanged.
                if (tempTeamChallenge == null || tempTeamChallenge.teamId != teamChallenge.teamId) {
                    ChatBox.teamChanged = true;
                }
                if (teamChallenge.isReadyForRewarding()) {
                    updateUserChallenge(teamChallenge.challengeId, UserChallenge.UserChallengeStatus.EXPIRED.getName());
                    // The status check stops a second expiry run and server send when a later call
                    // sees the same challenge.
                    if (!(teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.USER_EXPIRED.getName()) || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName()))) {
                        onChallengeQuestExpiry(teamChallenge, onGameStartOrRestart);
                        teamChallenge.status = TeamChallenge.TeamChallengeStatus.USER_EXPIRED.getName();
                        ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, teamChallenge, null, null, challenge, true, true);
                    }
                }
            } else {
                TeamChallenge.teamChallenges.put(teamChallenge.challengeId, teamChallenge);
                UserChallenge userChallenge = UserChallenge.getUserChallengebyId(teamChallenge.challengeId);
                if (userChallenge != null) {
                    userChallenge.rank = teamChallenge.rank;
                    // titleRewarded turns false for completed statuses, so the boost below is
                    // granted once and the flag is set back to true.
                    if (teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED.getName()) || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName())) {
                        titleRewarded = false;
                    } else {
                        titleRewarded = true;
                    }
                    if (teamChallenge.isReadyForRewarding()) {
                        if (!titleRewarded) {
                            ArrayList<UserChallenge> list = new ArrayList<UserChallenge>();
                            list.add(userChallenge);
                            addChallengBoost(list);
                            UserChallenge.setPrsBoostUpdated(true);
                            titleRewarded = true;
                        }
                        // Ready challenges not yet COMPLETED_EXPIRED or ACTUAL_EXPIRED are moved
                        // to COMPLETED_EXPIRED and sent, which lets the expiry block below run in
                        // the same pass.
                        if (!(teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName()) || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName()))) {
                            teamChallenge.status = TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName();
                            Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
                            ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, teamChallenge, null, null, challenge, true, true);
                        }
                    } else {
                        updateUserChallenge(teamChallenge.challengeId, UserChallenge.UserChallengeStatus.COMPLETED.getName());
                    }

                    if (teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName()) || teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName())) {
                        // Only user challenges still COMPLETED or INITIALIZED are processed here;
                        // the status updates below move them out of that set, so the rewards run
                        // once.
                        if (userChallenge.status.equals(UserChallenge.UserChallengeStatus.COMPLETED.getName()) || userChallenge.status.equals(UserChallenge.UserChallengeStatus.INITIALIZED.getName())) {
                            onChallengeQuestExpiry(teamChallenge, onGameStartOrRestart);
                            if (userChallenge.isEligibleForReward()) {
                                updateOldRating(teamChallenge);
                                if (KiwiGame.gameStage != null) {
                                    // Shortening the refresh interval to 20 and zeroing the last
                                    // call time makes the next team challenge diff call come soon.
                                    KiwiGame.gameStage.teamChallengeRefreshInterval = 20;
                                    KiwiGame.gameStage.lastTeamChallengeDiffCallMadeTime = 0;
                                }
                                TeamChallengeNotifications.getInstance().refreshTeamChallenges = true;
                                if (onGameStartOrRestart) {
                                    PopupGroup.getInstance().addPopUp(new CongratulationsPopUp(userChallenge));
                                } else {
                                    KiwiGame.setRunnable(new CongratulationsPopupRunnable(userChallenge));
                                }
                                User.updateUserChallenge(userChallenge.challengeId, UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName());
                            } else {
                                // Players not eligible for the reward end up BOOST_EXPIRED or
                                // EXPIRED, depending on whether their boost has run out.
                                if (userChallenge.boostExpired()) {
                                    User.updateUserChallenge(userChallenge.challengeId, UserChallenge.UserChallengeStatus.BOOST_EXPIRED.getName());
                                } else {
                                    User.updateUserChallenge(userChallenge.challengeId, UserChallenge.UserChallengeStatus.EXPIRED.getName());
                                }
                            }

                            // Achievements count challenges that ended as COMPLETED_EXPIRED only,
                            // not ACTUAL_EXPIRED.
                            if (teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.COMPLETED_EXPIRED.getName())) {
                                Achievement.notifyGooglePlayAchievementsIncrements("team_challenge", "complete", null, 1);
                                Achievement.notifyGooglePlayAchivementsTCRank(teamChallenge.rank);
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Ends a challenge quest: it calls refreshLEAssetCategory, removes the challenge asset, runs
     * the challenge's end hook and deletes the tower type preferences stored on the server. A
     * quest must exist for the challenge id, because it is dereferenced without a check.
     */
    public static void challengeQuestExpriry(TeamChallenge challenge) {
        Quest q = AssetHelper.getQuest(challenge.challengeId);

        q.refreshLEAssetCategory();
        q.getChallenge().removeAsset();
        q.getChallenge().onChallengeEnd();

        Challenge challengeFormNewTable = AssetHelper.getChallengeById(challenge.challengeId);
        if (challengeFormNewTable != null) challengeFormNewTable.deleteTowerTypePrefsOnServer();
    }

    /**
     * On start or restart the expiry runs at once. Otherwise it is wrapped in a CustomRunnable
     * that carries the challenge and also fetches the team-challenge-complete ad placement.
     */
    public static void onChallengeQuestExpiry(final TeamChallenge challenge, boolean onGameStartOrRestart) {
        if (onGameStartOrRestart) {
            challengeQuestExpriry(challenge);
        } else {
            List runnableInputParams = new ArrayList();
            runnableInputParams.add(challenge);
            CustomRunnable runnable = new CustomRunnable(runnableInputParams) {
                @Override
                public void run() {
                    challengeQuestExpriry((TeamChallenge) intputObjList.get(0));
                    KiwiGame.deviceApp.fetchAd(AdPlacement.TEAM_CHALLENGE_COMPLETE);
                }
            };
            CustomRunnable.setRunnable(runnable);
        }
    }

    public static class CongratulationsPopupRunnable implements Runnable {
        UserChallenge userChallenge;

        public CongratulationsPopupRunnable(UserChallenge userChallenge) {
            this.userChallenge = userChallenge;
        }

        @Override
        public void run() {
            PopupGroup.getInstance().addPopUp(new CongratulationsPopUp(userChallenge));
        }
    }


    public static boolean isRegisteredToFB() {
        return socialProfiles != null && socialProfiles.get(SocialNetworkSource.FACEBOOK) != null;
    }

    /**
     * The network name is mapped to a source through its name string before the profile lookup.
     */
    public static boolean isRegisteredOnNetwork(SocialNetworkName socialNetwork) {
        return socialProfiles != null && socialProfiles.get(SocialNetworkSource.get(socialNetwork.getName())) != null;
    }

    /**
     * Rebuilds social state from the wrapper: profiles keyed by source, counters, a filtered
     * neighbor list, the default neighbor, pending requests, gifts and helpers, and finally the
     * notification count. userAllNeighborDetails must be non-null, because its length is read
     * directly.
     */
    public static void initializeSocial() {
        socialProfiles.clear();
        if (userDataWrapper.userSocialProfiles != null)
            for (SocialUser socialUser : userDataWrapper.userSocialProfiles) {
                socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
            }

        if (userDataWrapper.userSocialData != null) {
            userSocialData = new UserSocialData(userDataWrapper.userSocialData.giftsSent, userDataWrapper.userSocialData.giftsAccepted, userDataWrapper.userSocialData.giftsRequested,
                    userDataWrapper.userSocialData.invitesSent, userDataWrapper.userSocialData.invitesSentInLastMonth, userDataWrapper.userSocialData.fbInvitesSent);
        }

        // Removes duplicate neighbor details by user id and side while keeping accepted entries.
        // The first detail is kept. A later one is kept if it is accepted, newly accepted, or an
        // id -1 entry from the user's side; otherwise it is dropped when an earlier kept entry has
        // the same user id and isFromUserSide. Example: two pending entries for user 7 from side 0
        // keep only the first, while an accepted one for user 7 is kept as well.
        List<AllNeighborsDetail> allNeighborsDetailFiltered = new ArrayList<AllNeighborsDetail>();
        int length = userDataWrapper.userAllNeighborDetails.length;
        if (length > 0) {
            allNeighborsDetailFiltered.add(userDataWrapper.userAllNeighborDetails[0]);

            for (int i = 1; i < length; i++) {
                boolean addObj = true;
                for (int j = 0; j < allNeighborsDetailFiltered.size(); j++) {
                    if (userDataWrapper.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value ||
                            userDataWrapper.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value ||
                            (userDataWrapper.userAllNeighborDetails[i].getUserId() == -1 && userDataWrapper.userAllNeighborDetails[i].getIsFromUserSide() == 1)) {
                        addObj = true;
                        break;
                    }
                    if (userDataWrapper.userAllNeighborDetails[i].getUserId() == allNeighborsDetailFiltered.get(j).getUserId() &&
                            userDataWrapper.userAllNeighborDetails[i].getIsFromUserSide() == allNeighborsDetailFiltered.get(j).getIsFromUserSide()) {
                        addObj = false;
                        break;
                    }
                }
                if (addObj) {
                    allNeighborsDetailFiltered.add(userDataWrapper.userAllNeighborDetails[i]);
                }
            }
        }
        AllNeighborsDetail[] allNeighbors = new AllNeighborsDetail[allNeighborsDetailFiltered.size()];
        allNeighbors = allNeighborsDetailFiltered.toArray(allNeighbors);

        SocialNeighbor.initFromAll(allNeighbors, isRegisteredToFB());
        // A player with no neighbors gets the free invite slots.
        if (SocialNeighbor.getNeighborSize() == 0) {
            checkAndAddInviteSlots();
        }
        // A game parameter can override the default neighbor id before the default neighbor entry
        // is built.
        GameParameter gParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
        if (gParam != null) {
            Config.KIWI_AUNTY_EL_USER_ID = Long.parseLong(gParam.value);
        }
        SocialNeighbor n = new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "rubymae");
        SocialNeighbor.addDefaultNeighbor(n);

        PendingSocialNeighbor.initFromAll(allNeighbors);
        PendingSocialNeighbor.initRequestsSentFromAll(allNeighbors);
        // Gifts and helpers are filtered against known collectables and resources before the
        // pending lists are initialized.
        PendingSocialGift.init(checkedSocialGifts(userDataWrapper.pendingSocialGifts));
        UserSocialGift.init(userDataWrapper.userSocialGifts);
        PendingSocialNbrHelper.init(checkedSocialNeighborHelpes(userDataWrapper.pendingSocialNbrHelpers));

        initSocialNotificationCount();
    }

    /**
     * Keeps collectable gifts whose item exists and resource gifts whose resource exists, matching
     * on the lowercased name; other gift types are dropped. The type goes through Enum.valueOf, so
     * a type string with no matching constant throws IllegalArgumentException.
     */
    public static PendingSocialGift[] checkedSocialGifts(PendingSocialGift[] socialGifts) {
        List<PendingSocialGift> socialGiftList = new ArrayList<PendingSocialGift>();
        for (PendingSocialGift sg : socialGifts) {
            switch (SocialGift.SocialGiftType.valueOf(StringUtils.toUpperCase(sg.getType()))) {
                case COLLECTABLE:
                    if (Collectable.findById(com.draviria.animaltown.util.Utility.toLowerCase(sg.getName())) != null) {
                        socialGiftList.add(sg);
                    }
                    break;
                case RESOURCE:
                    if (DbResource.findByResourceId(com.draviria.animaltown.util.Utility.toLowerCase(sg.getName())) != null) {
                        socialGiftList.add(sg);
                    }
                    break;
                default:
                    break;
            }
        }
        PendingSocialGift[] listToReturn = new PendingSocialGift[socialGiftList.size()];
        return socialGiftList.toArray(listToReturn);
    }

    /**
     * Same filter for neighbor helpers, keeping only collectable helpers whose item exists.
     */
    public static PendingSocialNbrHelper[] checkedSocialNeighborHelpes(PendingSocialNbrHelper[] socialNbrHelpers) {
        List<PendingSocialNbrHelper> socialNeighborHelperList = new ArrayList<PendingSocialNbrHelper>();
        for (PendingSocialNbrHelper snh : socialNbrHelpers) {
            switch (SocialNeighborHelper.SocialNbrHelperType.valueOf(StringUtils.toUpperCase(snh.type))) {
                case COLLECTABLE:
                    if (Collectable.findById(com.draviria.animaltown.util.Utility.toLowerCase(snh.name)) != null) {
                        socialNeighborHelperList.add(snh);
                    }
                    break;
                default:
                    break;
            }
        }
        PendingSocialNbrHelper[] listToReturn = new PendingSocialNbrHelper[socialNeighborHelperList.size()];
        return socialNeighborHelperList.toArray(listToReturn);
    }

    /**
     * Adds to the existing count without resetting it. It adds one for each neighbor request that
     * was not rejected, each gift in a send, sent-from-request or request state, each helper sent
     * or requested, and each aggregated message. Each list is read under its class lock, and the
     * gift list also under its own lock.
     */
    public static void initSocialNotificationCount() {
        synchronized (PendingSocialNeighbor.class) {
            if (!PendingSocialNeighbor.all.isEmpty()) {
                for (PendingSocialNeighbor pn : PendingSocialNeighbor.all) {
                    if (pn.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value)
                        socialNotificationCount++;
                }
            }
        }
        synchronized (PendingSocialGift.class) {
            if (!PendingSocialGift.all.isEmpty()) {
                synchronized (PendingSocialGift.all) {
                    for (PendingSocialGift pg : PendingSocialGift.all) {
                        if (pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND ||
                                pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST ||
                                pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)
                            socialNotificationCount++;
                    }
                }
            }
        }
        synchronized (PendingSocialNbrHelper.class) {
            if (!PendingSocialNbrHelper.all.isEmpty()) {
                for (PendingSocialNbrHelper pg : PendingSocialNbrHelper.all) {
                    if (pg.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSEND ||
                            pg.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST)
                        socialNotificationCount++;
                }
            }
        }

        socialNotificationCount += AggMsg.getMsgs(UserValue.UserValueType.MESSAGE.getAll()).size();
    }

    /**
     * Walks the same lists with the same conditions and subtracts one per match, stopping at zero,
     * so it cancels what initSocialNotificationCount added for entries still present; messages are
     * not subtracted.
     */
    public static void resetSocialNotificationCount() {
        synchronized (PendingSocialNeighbor.class) {
            if (!PendingSocialNeighbor.all.isEmpty()) {
                for (PendingSocialNeighbor pn : PendingSocialNeighbor.all) {
                    if (pn.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value) {
                        if (socialNotificationCount > 0)
                            socialNotificationCount--;
                    }
                }
            }
        }
        synchronized (PendingSocialGift.class) {
            if (!PendingSocialGift.all.isEmpty()) {
                synchronized (PendingSocialGift.all) {

                    for (PendingSocialGift pg : PendingSocialGift.all) {
                        if (pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND ||
                                pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST ||
                                pg.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST) {
                            if (socialNotificationCount > 0) {
                                socialNotificationCount--;
                            }
                        }
                    }
                }
            }
        }
        synchronized (PendingSocialNbrHelper.class) {
            if (!PendingSocialNbrHelper.all.isEmpty()) {

                for (PendingSocialNbrHelper pg : PendingSocialNbrHelper.all) {
                    if (pg.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSEND ||
                            pg.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST) {
                        if (socialNotificationCount > 0)
                            socialNotificationCount--;
                    }
                }
            }
        }
    }

    /**
     * Display name from the FACEBOOK profile, or the literal "Default" when none is registered.
     */
    public static String getFBName() {
        SocialUser user = socialProfiles.get(SocialNetworkSource.FACEBOOK);
        if (user != null) {
            return user.userNameDislayString();
        } else {
            return "Default";
        }
    }

    /**
     * Uses the preferred profile's name, cut to nine characters plus ".." when longer: the name
     * abcdefghijk becomes "abcdefghi..", and the result is "abcdefghi.. 's". A null name, or the
     * default "Kiwi" in any letter case, yields an empty string.
     */
    public static String getUserTownName() {
        SocialUser socialUser = PreferredUserSocialIdentity();
        if (socialUser != null) {
            userTownName = socialUser.getNetworkUserName();
            if (userTownName != null) {
                if (userTownName.length() > 9) {
                    userTownName = userTownName.substring(0, 9);
                    userTownName += "..";
                }
            }
        }

        return userTownName == null || userTownName.equalsIgnoreCase("Kiwi") ? "" : userTownName + " 's";
    }

    /**
     * Prefers the KIWI profile when networkSource is "kiwi" and otherwise, or when that profile is
     * missing, falls back to FACEBOOK; returns an empty string when neither exists.
     */
    public static String getNetworkUserName(String networkSource) {
        SocialUser socialUser = null;
        if (networkSource.equals("kiwi")) {
            socialUser = socialProfiles.get(SocialNetworkSource.KIWI);
        }
        if (socialUser == null) {
            socialUser = socialProfiles.get(SocialNetworkSource.FACEBOOK);
        }
        return socialUser != null ? socialUser.getNetworkUserName() : "";
    }

    /**
     * Resources with no current level entry are treated as level 1.
     */
    public static int getLevel(DbResource.Resource res) {
        Level level = currentLevelMap.get(res);
        if (level != null) {
            return level.level;
        } else {
            return 1;
        }
    }

    /**
     * Returns the happiness level's max house count, or 1 before levels load.
     */
    public static int getCurrentMaxHouseCount() {
        Level level = currentLevelMap.get(DbResource.Resource.HAPPINESS);
        return level != null ? level.maxHouseCount : 1;
    }

    /**
     * Looks up a level and its successor; the level must exist, because its level field is read
     * right away.
     */
    public static void setLevel(DbResource.Resource res, int levelValue) {
        Level level = AssetHelper.getLevelObject(levelValue, res);
        currentLevelMap.put(res, level);
        Level next = AssetHelper.getLevelObject(level.level + 1, res);
        nextLevelMap.put(res, next);
    }

    /**
     * Order matters: the previous level number is captured before the maps change, the maps are
     * updated before the HUD rebuilds the XP bar, and quests are told before afterLevelUp
     * schedules the popups.
     */
    public static void levelUp(DbResource.Resource res, Level newLevel, Level newNextLevel) {
        int lastLevel = currentLevelMap.get(res).level;
        currentLevelMap.put(res, newLevel);
        nextLevelMap.put(res, newNextLevel);
        if (res.equals(DbResource.Resource.XP)) {
            KiwiGame.uiStage.activeModeHud.namePlate.reInitializeXPProgressBar();
            KiwiGame.uiStage.activeModeHud.onLevelUp();
            GameActions.LevelUp(newLevel.level);
        }

        LevelUpTask.notifyAction(res, newLevel.level);

        afterLevelUp(res, lastLevel);
    }

    /**
     * Side effects of reaching a new level. An XP level stores the level preference, schedules the
     * XP popup and handles sale triggers, and on configured levels opens the sign-in popup and
     * notifies the device layer; a happiness level schedules its own popup. A web view check for
     * the level and a delayed processPlusOne task follow.
     */
    private static void afterLevelUp(DbResource.Resource res, int lastLevel) {
        Level level = currentLevelMap.get(res);
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            FirebaseCrashlytics.getInstance().setCustomKey("user level", level.level);
        }

        if (level != null) {

            switch (res) {

                case XP:

                    setPreference("level", level.level + "");
                    PopupGroup.getInstance().schedulePopup(new XpPopUpAsync(lastLevel, level));

                    // At the pre-program trigger level, the sale trigger timestamp is set; at
                    // other levels the sale system is checked again as if it had not been checked
                    // at this game start.
                    if (level.level == SaleSystem.getPreProgramTriggerLevel()) {
                        SaleSystem.SaleSystemNetwork.setTriggerTimeStamp(level.level);
                    } else {
                        SaleSystem.setCheckedAtGameStart(false);
                        SaleSystem.check();
                    }
                    if (KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("google") && level.level == GameParameter.googleSignInLevel) {
                        GoogleLoginPopup.showGoogleLoginPopup();
                    }
                    // levelsForMatEvents is a comma-separated list; with "5,10,20", reaching level
                    // 10 notifies the device layer once.
                    String materialEvents[] = GameParameter.levelsForMatEvents.split(",");
                    for (int i = 0; i < materialEvents.length; i++) {
                        if (materialEvents[i].equals(level.level + "")) {
                            KiwiGame.deviceApp.onLevelUp(User.getUserId(), level.level);
                        }
                    }

                    KiwiGame.onLevelUp(level.level);
                    break;
                case HAPPINESS:
                    PopupGroup.getInstance().schedulePopup(new HappinessPopUpAsync(lastLevel, level));
                    break;
            }
        }
        if (level != null) {
            KiwiGame.deviceApp.checkWebView("level" + level.level, true);
        }
        // The libGDX Timer runs the task after googlePlusDelay seconds on the application thread.
        Timer timer = Timer.instance();
        timer.scheduleTask(new Timer.Task() {

            @Override
            public void run() {
                System.out.println("PROCESS PLUSONE");
                KiwiGame.deviceApp.processPlusOne();
            }
        }, GameParameter.googlePlusDelay);
    }

    /**
     * Returns the live map, so a caller's writes change the player's balances directly.
     */
    public static Map<Resource, Integer> getResources() {
        return resources;
    }

    /**
     * The resource should have been initialized first, since a null value cannot be unboxed.
     */
    public static int getResourceCount(DbResource.Resource res) {
        Integer valObj = resources.get(res);
        return valObj.intValue();
    }

    /**
     * New empty map for collecting signed changes per resource before a single update or exchange.
     */
    public static Map<Resource, Integer> getNewResourceDifferenceMap() {
        return new HashMap<Resource, Integer>();
    }

    /**
     * Adds map2 into map1 in place and returns map1. With SILVER at 100 in map1 and 50 in map2,
     * the result holds 150; keys found only in map2 are copied over.
     */
    public static Map<Resource, Integer> combineResourceDifferenceMaps(Map<Resource, Integer> map1, Map<Resource, Integer> map2) {
        for (Resource res : map2.keySet()) {
            Integer currAmt = map1.get(res);
            if (currAmt == null || currAmt == 0) {
                map1.put(res, map2.get(res));
            } else {
                map1.put(res, currAmt + map2.get(res));
            }
        }
        return map1;
    }

    /**
     * Single-resource form; the change is applied at once on the calling thread.
     */
    public static void updateResourceCount(Resource res, int amount) {
        Map<Resource, Integer> resChangeMap = getNewResourceDifferenceMap();
        resChangeMap.put(res, amount);
        updateResourceCount(resChangeMap);
    }

    /**
     * With autoPost, the update is queued through CustomRunnable; the map is not copied, so
     * changes the caller makes to it before the runnable runs are included.
     */
    public static void updateResourceCount(final Map<Resource, Integer> resourcesDifference, boolean autoPost) {
        if (autoPost) {
            Runnable updateRun = new Runnable() {
                @Override
                public void run() {
                    updateResourceCount(resourcesDifference);
                }
            };
            CustomRunnable.setRunnable(updateRun);
        } else {
            updateResourceCount(resourcesDifference);
        }
    }

    /**
     * Applies signed changes, then notifies quests, checks level-ups and refreshes the HUD. A
     * change that would make a quantity negative is logged and ends the method: entries already
     * handled in the map's iteration order stay applied, and no quest notices, level checks or HUD
     * refresh follow.
     */
    public static void updateResourceCount(Map<Resource, Integer> resourcesDifference) {
        for (Resource res : resourcesDifference.keySet()) {
            int curQty = getResourceCount(res);
            int addedQty = curQty + resourcesDifference.get(res);

            try {
                if (addedQty < 0) {
                    throw new NegativeCountException(res + " cannot be less than 0");
                }
                resources.put(res, addedQty);
            } catch (NegativeCountException e) {
                e.printStackTrace();
                Gdx.app.error(User.class.getName(), e.getMessage());
                return;
            }
        }
        // A negative change counts as SPEND of its positive amount, any other as EARN; POSSESS
        // receives the signed change itself.
        for (Resource res : resourcesDifference.keySet()) {
            if (resourcesDifference.get(res) < 0) {
                QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, res, ResourceActivityTaskType.SPEND, -(resourcesDifference.get(res)));
            } else {
                QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, res, ResourceActivityTaskType.EARN, (resourcesDifference.get(res)));
            }
            QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, res, ResourceActivityTaskType.POSSESS, resourcesDifference.get(res));
        }
        // Only gains can raise a level, so level checks are skipped for spends.
        for (Resource res : resourcesDifference.keySet()) {
            if (resourcesDifference.get(res) > 0) {
                checkLevelUp(res);
            }
        }
        KiwiGame.uiStage.updateResources();
    }

    /**
     * Finds the highest level reached by the new quantity, walking at most MAX_LEVEL_INCREMENT
     * steps. Example: at level 3, with level 4 at 100, 5 at 200 and 6 at 300 and a quantity of
     * 250, the loop moves to 4, then 5, stops at 6, and levelUp receives 5 as current and 6 as
     * next. Resources without levels return early.
     */
    public static void checkLevelUp(Resource res) {
        int qty = getResourceCount(res);
        Level l1;
        if (!currentLevelMap.containsKey(res)) {
            return;
        }
        l1 = nextLevelMap.get(res);
        if (l1 == null) { // Level up not defined or this is the last level
            KiwiGame.uiStage.updateResources();
            return;
        }

        int iter = 0;
        Level currentLevel = null;
        while (l1 != null && qty >= l1.minQuantity && iter < Config.MAX_LEVEL_INCREMENT) {
            currentLevel = l1;
            l1 = l1.getNextLevel();
            // When the walk reaches the last defined level, the loop ends with l1 null, and that
            // null is stored as the next level.
            if (l1 == null) {
                break;
            }
            iter++;
        }
        if (currentLevel != null) {
            levelUp(res, currentLevel, l1);
        }
    }

    /**
     * A missing id counts as zero, which is how a collectable reduced to zero appears.
     */
    public static int getCollectableCount(String collectable) {
        Integer valObj = collectables.get(collectable);
        return valObj == null ? 0 : valObj.intValue();
    }

    /**
     * Dispatches on item type; -1 marks an item that is neither a collectable nor a resource.
     */
    public static int getIGameItemCount(IGameItem item) {
        if (item instanceof Collectable) {
            return getCollectableCount(item.getId());
        } else if (item instanceof DbResource) {
            return getResourceCount(((DbResource) item).getResource());
        } else {
            return -1;
        }
    }

    /**
     * For a collectable, the amount is taken through the minigame path, and a count that would go
     * negative is logged instead of thrown. For a resource, resourcesDifference holds the signed
     * change, which is applied locally and then reported as an invest exchange.
     */
    public static void reduceIGameItemCount(IGameItem item, int amount, Map<Resource, Integer> resourcesDifference, Map<String, String> extraParams) {
        if (item instanceof Collectable) {
            try {
                reduceCollectableCountFromMinigame((Collectable) item, amount, resourcesDifference, true, extraParams);
            } catch (NegativeCountException e) {
                e.printStackTrace();
            }
        } else if (item instanceof DbResource) {
            updateResourceCount(resourcesDifference);
            reduceResourceCountFromMinigame(resourcesDifference, extraParams);
        }
    }

    /**
     * Any non-null item that is not a Collectable is cast to DbResource; a resource gain is
     * applied locally, where it can raise a level, and then reported as a collect exchange.
     */
    public static void addIGameItemCount(IGameItem item, int quantity, Map<String, String> extramParams) {
        if (item != null) {
            if (item instanceof Collectable) {
                addCollectableCountFromMinigame((Collectable) item, quantity, null, extramParams);
            } else {
                Map<Resource, Integer> resourceMap = new HashMap<Resource, Integer>();
                resourceMap.put(((DbResource) item).getResource(), quantity);
                User.updateResourceCount(resourceMap);
                addResourceCountFromMinigame(resourceMap, extramParams);
            }
        }
    }

    /**
     * Raw add with no cap, no floor, no server call and no quest notice; a missing id starts from
     * zero.
     */
    public static void addCollectableCount(String collectable, int amount) {
        Integer valObj = collectables.get(collectable);
        int currentCount = 0;
        if (valObj != null) {
            currentCount = valObj.intValue();
        }
        int futureCount = currentCount + amount;
        collectables.put(collectable, futureCount);
    }

    /**
     * Adds a signed amount locally, with a floor at zero and no cap or server call. When energy
     * was exactly at its max and the amount is positive, the energy timer restarts. All three
     * quest notices receive the amount: SPEND gets its negation, EARN and POSSESS the value
     * itself.
     */
    public static void updateCollectableCount(String collectable, int amount) {
        int currentCount = getCollectableCount(collectable);
        int futureCount = currentCount + amount;
        Collectable item = Collectable.findById(collectable);

        if (futureCount < 0) {
            futureCount = 0;
        }
        collectables.put(collectable, futureCount);

        if (item != null && item.equals(AssetHelper.getCollectableById("energy_collectable")) && currentCount == item.maxCount && amount > 0) {
            EnergySystem.getInstance().restartEnergyTimer();
        }

        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.SPEND, -amount);
        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.EARN, amount);
        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, amount);
    }

    public static boolean containsCollectable(String id) {
        return collectables.containsKey(id);
    }

    /**
     * Adds up to the item's max count and reports the change. Example: holding 8 with a max of 10,
     * adding 5 gives a diff of 3, so 2 are added, the server gets change 2 and total 10, and 2 is
     * returned. If nothing fits, or the amount is 0, it returns -1 without changes; a negative
     * amount is logged and also returns -1.
     */
    public static int addCollectableCount(Collectable item, int amount, Map<Resource, Integer> resourceDifference, Map<String, String> extramParams) {
        if (amount >= 0) {
            int diff = getCollectableCount(item.id) + amount - item.maxCount;
            if (diff > 0) {
                amount -= diff;
            }

            if (amount > 0) {
                int futureCount = getCollectableCount(item.id) + amount;
                collectables.put(item.id, futureCount);
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, item.id, amount, futureCount, resourceDifference, true, extramParams);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.EARN, amount);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, amount);
                return amount;
            } else {
                return -1;
            }
        } else {
            try {
                throw new NegativeCountException(item.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Same capped add, reported under the server action the caller passes.
     */
    public static int addCollectableCount(ServerAction action, Collectable item, int amount, Map<Resource, Integer> resourceDifference, Map<String, String> extramParams) {
        if (amount >= 0) {
            int diff = getCollectableCount(item.id) + amount - item.maxCount;
            if (diff > 0) {
                amount -= diff;
            }

            if (amount > 0) {
                int futureCount = getCollectableCount(item.id) + amount;
                collectables.put(item.id, futureCount);
                ServerApi.takeAction(action, item.id, amount, futureCount, resourceDifference, true, extramParams);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.EARN, amount);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, amount);
                return amount;
            } else {
                return -1;
            }
        } else {
            try {
                throw new NegativeCountException(item.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Same capped add, reported as a daily bonus collectable update.
     */
    public static int addCollectableCountDailyBonus(Collectable item, int amount, Map<Resource, Integer> resourceDifference, Map<String, String> extramParams) {
        if (amount >= 0) {
            int diff = getCollectableCount(item.id) + amount - item.maxCount;
            if (diff > 0) {
                amount -= diff;
            }

            if (amount > 0) {
                int futureCount = getCollectableCount(item.id) + amount;
                collectables.put(item.id, futureCount);
                ServerApi.takeAction(ServerAction.DAILYBONUS_COLLECTABLE_UPDATE, item.id, amount, futureCount, resourceDifference, true, extramParams);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.EARN, amount);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, amount);
                return amount;
            } else {
                return -1;
            }
        } else {
            try {
                throw new NegativeCountException(item.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Server-only report under the collect label; the local balance is changed by the caller, as
     * addIGameItemCount does before calling this.
     */
    public static void addResourceCountFromMinigame(Map<Resource, Integer> resourcesDifference, Map<String, String> extramParams) {
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "collect", extramParams, true);
    }

    /**
     * Reports a resource change under the transaction label; local balances are not touched here.
     */
    public static void addResourceCountFromTransaction(Map<Resource, Integer> resourcesDifference, Map<String, String> extramParams) {
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "transaction", extramParams, true);
    }

    /**
     * Reports a resource spend under the invest label; as with the collect form, the local update
     * happens in the caller.
     */
    public static void reduceResourceCountFromMinigame(Map<Resource, Integer> resourcesDifference, Map<String, String> extramParams) {
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "invest", extramParams, true);
    }

    /**
     * Convenience form with no resource difference and no event parameters.
     */
    public static void reduceCollectableCount(Collectable item, int amount, boolean updateServer) throws NegativeCountException {
        reduceCollectableCount(item, amount, null, updateServer, null);
    }

    /**
     * Lowers a count, or throws NegativeCountException before any change. After spending energy
     * the timer check runs, a zero result removes the key, and with updateServer the negated
     * change and new total are sent and quests get SPEND and a negative POSSESS.
     */
    public static void reduceCollectableCount(Collectable item, int amount, Map<Resource, Integer> resourceDifference, boolean updateServer, Map<String, String> extramParams)
            throws NegativeCountException {
        int futureCount = getCollectableCount(item.id) - amount;
        if (futureCount < 0) {
            throw new NegativeCountException(item.id + " cannot be less than 0");
        }
        collectables.put(item.id, futureCount);
        if (item.equals(AssetHelper.getCollectableById("energy_collectable"))) {
            EnergySystem.getInstance().checkAndStartTimer();
        }

        if (futureCount == 0) {
            collectables.remove(item.id);
        }

        if (updateServer) {
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, item.id, amount * (-1),
                    futureCount, null, true, extramParams);
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.SPEND, amount);
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, -amount);
        }
    }

    /**
     * Reports a deduction already applied locally, sending the negated count with the caller's
     * total and notifying quests as reduceCollectableCount does.
     */
    public static void reduceCollectableCountAtServer(Collectable item, int deductedCount, int totalCount, Map<String, String> extramParams) {
        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, item.id, deductedCount * (-1),
                totalCount, null, true, extramParams);
        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.SPEND, deductedCount);
        QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, -deductedCount);
    }

    /**
     * Minigame form of reduceCollectableCount. It reports under MINIGAME_COLLECTABLE_UPDATE with
     * the resource difference and substitutes an empty parameter map for null.
     */
    public static void reduceCollectableCountFromMinigame(Collectable item, int amount, Map<Resource, Integer> resourceDifference, boolean updateServer, Map<String, String> extramParams)
            throws NegativeCountException {
        int futureCount = getCollectableCount(item.id) - amount;
        int currentCount = getCollectableCount(item.id);
        if (futureCount < 0) {
            throw new NegativeCountException(item.id + " cannot be less than 0");
        }
        collectables.put(item.id, futureCount);

        if (item.equals(AssetHelper.getCollectableById("energy_collectable"))) {
            EnergySystem.getInstance().checkAndStartTimer();
        }

        if (futureCount == 0) {
            collectables.remove(item.id);
        }

        if (updateServer) {
            if (extramParams == null) {
                extramParams = new HashMap<String, String>();
            }
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, item.id, amount * (-1), futureCount, resourceDifference, true, extramParams);
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.SPEND, amount);
            QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, -amount);
        }
    }

    // ************************QuestSystem*********************************

    public static Set<String> getSeenQuests() {
        // Loads the seen set once from the comma-joined preference, skipping empty pieces such as
        // the leading one the writers leave; a missing preference gives an empty set.
        if (seenQuests == null) {
            seenQuests = new HashSet<String>();
            String seenQuestsStr = getPreference(Config.QUESTS_SEEN);
            if (seenQuestsStr != null) {
                String[] seenQuestsArr = seenQuestsStr.split(",");
                for (String qid : seenQuestsArr) {
                    if (!qid.equals("")) if (!seenQuests.contains(qid)) seenQuests.add(qid);
                }
            }
        }
        return seenQuests;
    }

    /**
     * Rewrites the preference from the set, each id prefixed by a comma, so a set holding a and b
     * becomes ",a,b" in the set's iteration order.
     */
    private static void updateSeenQuestPreference() {
        StringBuilder seenQuestsStr = new StringBuilder();
        for (String qid : seenQuests) {
            seenQuestsStr.append(",");
            seenQuestsStr.append(qid);
        }
        setPreference(Config.QUESTS_SEEN, seenQuestsStr.toString());
    }

    /**
     * Appends to the stored string directly, so a repeated id can appear more than once in the
     * preference; getSeenQuests collapses duplicates into the set when it loads.
     */
    public static void addToSeenQuests(Quest q) {
        getSeenQuests().add(q.id);
        String seenQuestsStr = getPreference(Config.QUESTS_SEEN, "");
        setPreference(Config.QUESTS_SEEN, seenQuestsStr + "," + q.id);
    }

    /**
     * Rewrites the whole preference from the set, which also drops duplicate ids left by the
     * append path.
     */
    public static void deleteFromSeenQuests(Quest q) {
        String idToBeRemoved = null;
        for (String qid : getSeenQuests()) {
            if (qid.equals(q.id)) {
                idToBeRemoved = qid;
            }
        }
        if (idToBeRemoved != null) {
            seenQuests.remove(idToBeRemoved);
        }
        updateSeenQuestPreference();
    }

    /**
     * Non-blocking read of the id; it returns "0" until an id is known.
     */
    public static String getClientSideUserId() {
        if (userId != null) {
            return userId;
        } else {
            return DEFAULT_USER_ID_STRING;
        }
    }

    /**
     * Fetches the id on a new thread when none is known, so the caller does not wait on the
     * network request inside getUserId.
     */
    public static void checkAndGetUserId() {
        if (getClientSideUserId().equalsIgnoreCase(DEFAULT_USER_ID_STRING)) {
            Thread th = new Thread(new Runnable() {

                public void run() {
                    if (Config.DEBUG)
                        EventLogger.LOADING.debug("GET user_id:Start:" + System.currentTimeMillis());
                    getUserId();
                    if (Config.DEBUG)
                        EventLogger.LOADING.debug("GET user_id:End:" + System.currentTimeMillis());
                }
            });
            th.start();
        }
    }

    /**
     * Synchronized, so one thread at a time resolves the id. A stored preference is used when
     * present. With market updates on and no stored id, the server is asked up to twice, 250 ms
     * apart, and the id, first-time flag, install preferences and market version are stored. After
     * two failed tries the network monitor blocks on a connection error; the first-time flag is
     * then sent as a device tag, and the id goes to Crashlytics on non-desktop platforms.
     */
    public synchronized static String getUserId() {
        if (userId != null) {
            return userId;
        }
        userId = getPreference("kiwi_user_id_007");
        String creationTime = getPreference("kiwi_creation_time_007", "");
        String payerFlag = getPreference("kiwi_payer_flag_007");
        boolean isFirstTime = getBooleanPreference("kiwi_first_time_007", false);

        if (ServerConfig.UPDATE_MARKET && (userId == null || userId.trim().equals(""))) {
            int retry = 0;
            boolean success = false;
            while (retry < 2 && !success) {
                String newUserUrl = ServerApi.newUserIdURL(getUserPreferences());
                Gdx.app.debug("NEW_USER_URL", newUserUrl);
                String json = GameServer.generateUserId(newUserUrl);
                Gdx.app.debug(User.class.getSimpleName(), "\n\n userId, creationTime, payerFlag, isFirstTime json returned from server:  " + json);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray metaArr = obj.getJSONArray("parameters");
                    populateUserPrefs(obj);
                    for (int i = 0; i < metaArr.length(); i++) {
                        JSONObject jsonObj = metaArr.getJSONObject(i);
                        setPreferenceValue(jsonObj, "creation_time", "kiwi_creation_time_007");
                        setPreferenceValue(jsonObj, "payer_flag", "kiwi_payer_flag_007");
                        setPreferenceValue(jsonObj, "payer_flag", "payer_flag");
                        setPreferenceValue(jsonObj, "country", "country");
                        setPreferenceValue(jsonObj, "pre_program_trigger_reached_time", "pre_programmed_sale");

                        // An is_first_time value of "1" means true, any other value false. The utm
                        // keys are copied only while the flag is false at that point in the loop,
                        // so where is_first_time sits in the array relative to them matters.
                        if (metaArr.getJSONObject(i).getString("key").equals("is_first_time")) {
                            String isFirstTimeStr = metaArr.getJSONObject(i).getString("value");
                            if ("1".equals(isFirstTimeStr)) {
                                isFirstTime = true;
                            } else {
                                isFirstTime = false;
                            }
                        }
                        if (!isFirstTime) {
                            setPreferenceValue(jsonObj, "utm_source", "utm_source");
                            setPreferenceValue(jsonObj, "utm_campaign", "utm_campaign");
                            setPreferenceValue(jsonObj, "utm_medium", "utm_medium");
                            setPreferenceValue(jsonObj, "utm_content", "utm_content");
                        }
                    }
                    setPreference("kiwi_first_time_007", isFirstTime);
                    DatabaseLoader.getLoader().isFirstTimePlay = isFirstTime;

                    // The server id is trimmed before it is used and stored.
                    userId = obj.getString("itemId").trim();
                    setPreference("kiwi_user_id_007", userId);

                    Gdx.app.debug(User.class.getName(), "user id: " + userId + "\n" +
                            "creation time: " + creationTime + "\n" + "payer flag: " + payerFlag);
                    // For a returning user, the last market version preference is set to "0"; the
                    // current market version is stored as the pending download version in both
                    // cases.
                    if (!isFirstTime) {
                        IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", "0");
                    }
                    long marketVersion = MarketVersion.getMarketVersion();
                    IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", marketVersion + "");
                    // the user id is stored at this point, so a failure below does not trigger a retry
                    success = true;
                    userIdHasBeenSet(userId, isFirstTime);
                    Config.ENABLE_CIM = false;
                } catch (JSONException e) {
                    Gdx.app.error(User.class.getSimpleName(), "Unable to get user_id from server", e);
                } catch (NullPointerException e) {
                    Gdx.app.error(User.class.getSimpleName(), "Unable to get user_id from server", e);
                } finally {
                    // A failed try counts toward the limit of two. On the second failure, success
                    // is set to true only to leave the loop, and userId keeps whatever the
                    // preference held.
                    if (!success) {
                        retry++;
                        if (retry >= 2) {
                            if (KiwiGame.networkMonitor != null) {
                                KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                            }
                            success = true;
                        } else {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        }
        try {
            JSONObject firstTimeJson = new JSONObject();
            firstTimeJson.put("new_user", isFirstTime);
            KiwiGame.deviceApp.logOneSignalTag(firstTimeJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            FirebaseCrashlytics.getInstance().setUserId(userId);
        }
        return userId;
    }

    /**
     * Copies each key and value from the userPrefs array, skipping blank values; a missing array
     * is logged and ignored.
     */
    private static void populateUserPrefs(JSONObject obj) {
        try {
            JSONArray jsonArray = obj.getJSONArray("userPrefs");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject prefObj = jsonArray.getJSONObject(i);
                String key = prefObj.getString("key");
                String val = prefObj.getString("value");
                setPreferenceValue(key, val);
            }
        } catch (JSONException e) {
            Gdx.app.error(User.class.getSimpleName(), "Unable to get user preference from server ", e);
            e.printStackTrace();
        }
    }

    private static void userIdHasBeenSet(String id, boolean isFirstTime) {
        KiwiGame.deviceApp.onUserIdSet(id, isFirstTime);
    }

    /**
     * Writes the value only when this parameter's key matches, so one pass over the array can send
     * each entry to its preference.
     */
    private static void setPreferenceValue(JSONObject jsonObj, String key, String preferenceName) throws JSONException {
        if (jsonObj.getString("key").equals(key)) {
            setPreferenceValue(preferenceName, jsonObj.getString("value"));
        }
    }

    /**
     * Null or blank values are ignored, and stored values are trimmed.
     */
    private static void setPreferenceValue(String preferenceKey, String value) {
        if (value == null || (value != null && value.trim().equals(""))) {
            return;
        }
        setPreference(preferenceKey, value.trim());
    }

    /**
     * Updates each install source preference only when the incoming value differs from the stored
     * referrer value; blank incoming values are still skipped by setPreferenceValue.
     */
    public static void setInstallSourceInfo(UserDetail infoObj) {
        if (infoObj == null) {
            return;
        }
        String utmSource = getReferrerPreference("utm_source");
        if (!utmSource.equals(infoObj.utmSource)) {
            setPreferenceValue("utm_source", infoObj.utmSource);
        }

        if (!getReferrerPreference("utm_campaign").equals(infoObj.utmCampaign)) {
            setPreferenceValue("utm_campaign", infoObj.utmCampaign);
        }

        if (!getReferrerPreference("utm_medium").equals(infoObj.utmMedium)) {
            setPreferenceValue("utm_medium", infoObj.utmMedium);
        }

        if (!getReferrerPreference("utm_content").equals(infoObj.utmContent)) {
            setPreferenceValue("utm_content", infoObj.utmContent);
        }
        if (!getReferrerPreference("country").equals(infoObj.country)) {
            setPreferenceValue("country", infoObj.country);
        }
    }

    public static String getUserShard() {
        if (userDataWrapper != null) {
            return userDataWrapper.userShard;
        } else {
            return null;
        }
    }

    /**
     * Each shard preference is written only when its value changed.
     */
    public static void setUserShards(String userShard, String socialUserShard) {
        if (!getPreference("kiwi_user_shard_007", "").equals(userShard)) {
            getUserPreferences().put("kiwi_user_shard_007", userShard);
        }
        if (!getPreference("kiwi_social_user_shard_007", "").equals(socialUserShard)) {
            getUserPreferences().put("kiwi_social_user_shard_007", socialUserShard);
        }
    }

    public static Map<String, Integer> getCollectables() {
        return collectables;
    }

    public static void checkAndShowSleigh() {
        // Places the sleigh in the default location from XP level 5 upward when the asset data
        // allows it; the XP level must be loaded, because its map entry is read directly.
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT) && currentLevelMap.get(Resource.XP).level > 4 && AssetHelper.showSleigh()) {
            SleighActor.placeSleigh();
        }
    }

    /**
     * Decides whether to offer the daily bonus, then records the play time. On the first run, a
     * zero last-shown time is set to now and the method returns. Otherwise the bonus is offered
     * when more than the progressive delay has passed since it was last shown, or when it was
     * already opened under this session key.
     */
    public static void checkAndShowBonus() {
        if (KiwiGame.isNeighborVillage || !(Config.CURRENT_LOCATION == GameLocation.DEFAULT)) {
            return;
        }
        long delay = AssetHelper.getBonusProgressiveTimer();
        long currTime;
        currTime = com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer();
        UserDailyBonus.createDailyBonusNewInstance = true;
        if (User.userDailyBonus.getLastBonusShowedTime() == 0) {
            // initialize the user first time
            User.userDailyBonus.setLastBonusShowedTime(com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer());
            User.userDailyBonus.setLastAppPlayedTime(com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer());
            ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, null, true);
            return;
        } else {
            // Keeps the server's last play time before this method overwrites it at the end.
            UserDailyBonus.lastAppPlayedTimeOnServer = User.userDailyBonus.getLastAppPlayedTime();
        }
        // A forced guided task postpones the bonus and also skips the play time update below.
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            return;
        }
        if (currTime - User.userDailyBonus.getLastBonusShowedTime() > delay
                || (User.userDailyBonus.getDailyBonusSessionKey() != null && User.userDailyBonus.getDailyBonusSessionKey().equals(KiwiGame.sessionKey))) {
            // A full delay starts a new bonus window and clears the rewarded flag; reopening
            // within the same session keeps the current bonus.
            if (currTime - User.userDailyBonus.getLastBonusShowedTime() >= delay) {
                UserDailyBonus.dailyBonusRewarded = false;
                UserDailyBonus.createDailyBonusNewInstance = true;
            } else {
                UserDailyBonus.createDailyBonusNewInstance = false;
            }
            if (!UserDailyBonus.dailyBonusRewarded) {
                // Odds rise by one, up to 5, when the last play was within twice the delay, and
                // reset to 1 after a longer gap. Example: with a delay of 100, playing 150 after
                // the last play raises odds 3 to 4, while playing 250 after it resets them to 1.
                if (currTime - User.userDailyBonus.getLastAppPlayedTime() <= delay * 2) {
                    if (User.userDailyBonus.getMiniGameOdd() < 5) {
                        User.userDailyBonus.setMiniGameOdds(User.userDailyBonus.getMiniGameOdd() + 1);
                        User.userDailyBonus.setSpinCount(User.userDailyBonus.getMiniGameOdd());
                    } else {
                        User.userDailyBonus.setMiniGameOdds(5);// max odd
                        User.userDailyBonus.setSpinCount(User.userDailyBonus.getMiniGameOdd());
                    }
                } else {
                    User.userDailyBonus.setMiniGameOdds(1);
                    User.userDailyBonus.setSpinCount(1);
                }
            } else {
                // A bonus already rewarded in this window gets zero spins.
                if (UserDailyBonus.dailyBonusRewarded) {
                    User.userDailyBonus.setSpinCount(0);
                }
            }
            User.userDailyBonus.setDailyBonusSessionKey(KiwiGame.sessionKey);
            // The old bonus popup is stashed and the bonus wheel actors removed before a new
            // citizen producer starts the bonus flow.
            PopUp dailybonuspopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.DAILY_BONUS_POPUP);
            if (dailybonuspopup != null) {
                dailybonuspopup.stash(false);
            }
            String dailyBonusPopupShown = User.getPreference("bonuspopupshown");
            if (dailyBonusPopupShown == null || !dailyBonusPopupShown.equals("false")) {
                User.setPreference("bonuspopupshown", false);
            }
            List<PlaceableActor> bonusWheelList = UserAsset.getActors(AssetHelper.getAsset("wt_bonus_wheel"), true);
            for (PlaceableActor actor : bonusWheelList) {
                KiwiGame.gameStage.removeActor(actor);
            }
            DailyBonusCitizenProducerActor citizenProducer = new DailyBonusCitizenProducerActor();
            citizenProducer.produceCitizen();
        }
        // Each call that gets past the forced task check saves the play time and bonus state to
        // the server.
        User.userDailyBonus.setLastAppPlayedTime(com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer());
        ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, null, true);
    }

    public static void populateBonusCenterData() {
        BonusCenterModel.populateFeatureMetaData();
    }

    public static void populatIndividualChallengeData() {
        IndividualChallengeModel.populateFeatureMetaData();
    }

    public static void populatGeneratorBoostData() {
        GeneratorBoostModel.populatDataFromUserFeatureMetaData();
    }


    public static long getElapsedTimeAtSessionStart() {
        return elapsedTimeAtSessionStart;
    }

    /**
     * Session start time: the server epoch time when market updates are on, the device elapsed
     * time otherwise, so the two modes use different clocks.
     */
    public static long getSessionStartEpochTimeOnServer() {
        if (ServerConfig.UPDATE_MARKET) {
            return serverEpochTimeAtSessionStart;
        } else {
            return elapsedTimeAtSessionStart;
        }
    }

    public static List<UserOtherKiwiGame> getOtherKiwiGames() {
        return otherGames;
    }

    public static String getKiwiTerms() {
        return terms;
    }

    public static int getGameReminderNotificationDelay() {
        int seconds = AssetHelper.getGameReminderNotificationDelay();
        return seconds;
    }

    public static String getGameReminderNotificationString() {
        return AssetHelper.getGameReminderNotificationString();
    }

    public static String getEventNotificatonString() {
        return AssetHelper.getEventNotificatonString();
    }

    public static String getDailyBonusNotificatonString() {
        return AssetHelper.getDailyBonusNotificatonString();
    }

    public static int getDailyBonusNotificatonHour() {
        return AssetHelper.getDailyBonusNotificatonHour();
    }

    public static void startQuestSystem() {
        // Starts quests from saved data and returns at once when the wrapper has no quests. Saved
        // task counts go into userQuestTaskMap, quests are populated if the system is not yet
        // active, achievements and the quest queue UI are set up, and the map is then cleared.
        // Game events follow for the social event, purchased outfits, registered social networks
        // and, from the trigger app version on, the asset sale quest.
        if (userDataWrapper.userQuests == null) {
            return;
        }
        for (UserQuestTask temp : userDataWrapper.userQuestTasks) {
            userQuestTaskMap.put(temp.getQuestTaskId(), temp.getCurrentCount());
        }

        if (!Quest.isQuestSystemActivated()) {
            UserQuest[] quests = userDataWrapper.userQuests;
            for (UserQuest uq : quests) {
                uq.populateQuest();
            }
        }

        Achievement.intializeAchivements();

        QuestUI.populateQuestQueueUIStatic();
        userQuestTaskMap.clear();
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, Config.SOCIAL_GAME_EVENT);

        if (Config.HELPER_OUTFIT_FEATURE_ENABLED) {
            List<HelperActor> helpers = Helper.getAllHelpers();
            // Helpers are sorted with HaComparator before notifying, and each outfit id above 1 is
            // reported as the normalized helper id followed by the outfit number, such as "cow3".
            Collections.sort(helpers, HelperActor.HaComparator);
            for (HelperActor helper : helpers) {
                String helperId = Helper.normalizeHelperId(helper.getHelperId());
                List<Integer> outfits = helper.purchasedOutfits;
                for (int i = 0; i < outfits.size(); i++) {
                    if (outfits.get(i) > 1) {
                        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperId + outfits.get(i), Activity.findActivity(Config.ActivityName.FREE));
                    }
                }
            }
        }
        SocialUser[] socialArr = userDataWrapper.userSocialProfiles;
        if (socialArr != null)
            for (SocialUser su : socialArr) {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, StringUtils.toLowerCase(su.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        if (getUserPreferences().getAppVersion().compareTo(GameParameter.asTriggerVersion) >= 0) {
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "asset_sale_trigger_quest");
        }
    }

    public static List<Quest> getBonusCenterQuests() {
        // Matches the bonus center prefix anywhere in the id, unlike getActiveQuestsWithPrefix,
        // which checks only the start.
        List<Quest> bonusCenterQuests = new ArrayList<Quest>();
        for (Quest tempQuest : Quest.activeQuests) {
            if (tempQuest.id.contains(Config.BONUS_CENTER_QUEST_PREFIX)) {
                bonusCenterQuests.add(tempQuest);
            }
        }
        return bonusCenterQuests;
    }

    public static List<Quest> getActiveQuestsWithPrefix(String prefix) {
        List<Quest> quests = new ArrayList<Quest>();
        for (Quest tempQuest : Quest.activeQuests) {
            if (tempQuest.id.startsWith(prefix)) {
                quests.add(tempQuest);
            }
        }
        return quests;
    }

    // ********************* Helper Methods ************************************

    public static boolean isTapjoyReferred() {
        // Compares the stored install source referrer value against a fixed string.
        return getReferrerPreference("utm_source").equals("tapjoy");
    }

    public static void disposeOnSocialVisiting() {
    }

    public static void disposeOnFinish() {
        // Clears per-session player state before the next load. Trophy thresholds become -1,
        // titleRewarded returns to true and teamChallengeInitialized to false; preferences, the
        // user id and social profiles are left as they are.
        collectables.clear();
        currentLevelMap.clear();
        nextLevelMap.clear();
        if (seenQuests != null)
            seenQuests.clear();
        seenQuests = null;
        resources.clear();
        houseCount = 0;
        socialNotificationCount = 0;
        trophiesForAboveTier = -1;
        trophiesForMyTier = -1;
        titleRewarded = true;
        teamChallengeInitialized = false;
        if (userSegmentAction != null)
            userSegmentAction.clear();
        afterLaunchRunnables.clear();
        UserValue.userValues.clear();
    }

    public static long getMinTimeDurationForNotificaton() {
        return 5;
    }

    public static void initDynamicGameConfig() {
        // Runs the initialization hooks, then stores the notification window and daily
        // notification limit from game parameters, writing each only when it differs from the
        // stored integer.
        InitializationHandler.initializeOnCreate();

        if (getIntPreference(Config.NOTIFICATION_WINDOW_START) != GameParameter.gameNotificationWindowStart)
            getUserPreferences().put(Config.NOTIFICATION_WINDOW_START, GameParameter.gameNotificationWindowStart + "");
        if (getIntPreference(Config.NOTIFICATION_WINDOW_CLOSE) != GameParameter.gameNotificationWindowClose)
            getUserPreferences().put(Config.NOTIFICATION_WINDOW_CLOSE, GameParameter.gameNotificationWindowClose + "");
        if (getIntPreference("maxNotificationDaily") != GameParameter.maxNotificationDaily)
            getUserPreferences().put("maxNotificationDaily", GameParameter.maxNotificationDaily + "");


    }

    public static int getCollectedOutfitsCount() {
        // Sum of purchased outfit list sizes across helpers; a helper without a list adds nothing.
        int count = 0;
        List<HelperActor> helpers = Helper.getAllHelpers();
        List<Integer> purchasedOutfits;
        for (HelperActor helper : helpers) {
            purchasedOutfits = helper.purchasedOutfits;
            if (purchasedOutfits != null) {
                count += purchasedOutfits.size();
            }
        }
        return count;
    }

    public static int getCollectedHelperOutfitsCount(String helperId) {
        List<Integer> purchasedOutfits;
        List<HelperActor> helpers = Helper.getAllHelpers();
        // Matches the helper id ignoring case; a helper without a purchase list counts as 1 and an
        // unknown helper as 0.
        for (HelperActor helper : helpers) {
            if (helper.getHelperId().equalsIgnoreCase(helperId)) {
                purchasedOutfits = helper.purchasedOutfits;
                if (purchasedOutfits != null) {
                    return purchasedOutfits.size();
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    public static SocialUser PreferredUserSocialIdentity() {
        // FACEBOOK profile first, KIWI profile as the fallback, null when neither exists.
        SocialUser socialUser = null;
        if (socialProfiles != null) {
            socialUser = socialProfiles.get(SocialNetworkSource.FACEBOOK);
            if (socialUser == null) {
                socialUser = socialProfiles.get(SocialNetworkSource.KIWI);
            }
        }
        return socialUser;
    }

    public static UserPreference getUserPreferences() {
        // Fetched lazily from the device layer. While KiwiGame.deviceApp is not yet set it stays
        // null and is tried again on the next call, so callers before startup can get null.
        if (userPreferences == null) {
            if (KiwiGame.deviceApp != null) {
                userPreferences = KiwiGame.deviceApp.getPreference();
            }
        }
        return userPreferences;
    }

    public static void setUserPreferences(UserPreference userPreferences) {
        User.userPreferences = userPreferences;
    }

    public static void logFaceBookShareEvent(String achievementName, String achievementDetail) {
        // Collects the referrer fields and the creation time preference, and logs a share event
        // with the XP level and device details.
        String userCreationTime = getPreference("kiwi_creation_time_007", "");
        UserDetail userDetail = new UserDetail();
        userDetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userDetail.utmSource = User.getReferrerPreference("utm_source");
        userDetail.utmCampaign = User.getReferrerPreference("utm_campaign");
        userDetail.utmMedium = User.getReferrerPreference("utm_medium");
        userDetail.utmContent = User.getReferrerPreference("utm_content");
        userDetail.country = User.getReferrerPreference("country");
        EventManager.logFacebookShareEvent(User.getLevel(DbResource.Resource.XP), "FACEBOOK", userDetail,
                User.getUserPreferences().getDeviceManufacturer(), User.getUserPreferences().getDeviceModel(),
                achievementName, achievementDetail, userCreationTime);
    }


    public static void resetUserId() {
        userId = null;
    }

    public static void setUserTownName(String userTownName) {
        User.userTownName = userTownName;
    }

    public static int addCollectableCountFromMinigame(Collectable item, int amount, Map<Resource, Integer> resourceDifference, Map<String, String> extramParams) {
        // Capped form of addCollectableCountFromMinigame.
        return addCollectableCountFromMinigame(item, amount, false, resourceDifference, extramParams);
    }

    /**
     * forceAdd skips the max count cap. Example: holding 9 with a max of 10, adding 3 gives 1 when
     * capped, but 3 with forceAdd, for a total of 12. Returns the amount added, or -1 when nothing
     * was added or the amount is negative.
     */
    public static int addCollectableCountFromMinigame(Collectable item, int amount, boolean forceAdd, Map<Resource, Integer> resourceDifference, Map<String, String> extramParams) {
        if (amount >= 0) {

            int diff = getCollectableCount(item.id) + amount - item.maxCount;

            if (forceAdd) {
                diff = 0;
            }
            if (diff > 0) {
                amount -= diff;
            }
            if (amount > 0) {
                int futureCount = getCollectableCount(item.id) + amount;
                collectables.put(item.id, futureCount);
                ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, item.id, amount, futureCount, resourceDifference, true, extramParams);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.EARN, amount);
                QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, item, ResourceActivityTaskType.POSSESS, amount);
                return amount;
            } else {
                return -1;
            }
        } else {
            try {
                throw new NegativeCountException(item.id + " add collectable cannot be less than 0");
            } catch (NegativeCountException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public static void initializeSecurity(String salt) {
        Utilities.initializeSecurityKey(salt, true);
    }

    private static void initializeCollectables(int axeCount, int boltCount, int excavatorCount, int boosterCount) {
    }

    public static Long getDefaultNeighborUserId() {
        // Returns the cached id when set; otherwise it parses the game parameter on each call, and
        // returns null when neither exists.
        if (defaultNeighborUserId != null) {
            return defaultNeighborUserId;
        } else {
            GameParameter gParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
            if (gParam != null) {
                return Long.parseLong(gParam.value);
            } else {
                return null;
            }
        }
    }

    public static void createDefaultTeamOnChallengeStart() {
        // Gives each active challenge quest its default team through
        // TeamChallenge.onChallengeActivation.
        for (Quest tempQuest : Quest.activeQuests) {
            if (tempQuest.isChallengeQuest()) {
                TeamChallenge.onChallengeActivation(tempQuest);
            }
        }
    }

    public static void initializeBoost() {
        // Fills the grade map for each user challenge, then loads challenge boosts into UserAsset
        // once, guarded by the prs boost flag; boosts with an amount of zero or less are listed
        // but not applied.
        for (UserChallenge temp : UserChallenge.all) {
            ChallengeReward.challegeGradeMap.put(temp.challengeId, ChallengeReward.getGrades(temp.challengeId));
        }
        if (!UserChallenge.getPrsBoostUpdated()) {
            UserAsset.boostList = AssetState.getBoostList(UserChallenge.all);
            for (Boost temp : UserAsset.boostList) {
                if (temp.getBoost().amount > 0) {
                    UserAsset.addBoost(temp.getBoostType(), temp.getBoost());
                }
            }
            UserChallenge.setPrsBoostUpdated(true);
        }
    }


    public static void initializeSeasonBoost() {
        // Adds boosts for seasons already REWARDED to the boost list and applies those with a
        // positive amount; checkAndGiveRewardForSeason skips boost rewards, so this is where they
        // take effect.
        List<UserSeason> completedUserSeasons = new ArrayList<UserSeason>();
        for (UserSeason temp : UserSeason.userSeasons) {
            if (UserSeason.UserSeasonStatus.REWARDED.getName().equals(temp.status)) {
                completedUserSeasons.add(temp);
            }
        }
        List<Boost> seasonBoosts = AssetState.getBoostListForSeasons(completedUserSeasons);
        UserAsset.boostList.addAll(seasonBoosts);
        for (Boost temp : seasonBoosts) {
            if (temp.getBoost().amount > 0) {
                UserAsset.addBoost(temp.getBoostType(), temp.getBoost());
            }
        }
    }

    public static void addChallengBoost(List<UserChallenge> challengeList) {
        // Merges challenge boosts by name. A new name is listed, and applied if its amount is
        // positive; a known name is replaced only when the new boost ends later. Example: an
        // existing boost ending at 100 is swapped for one ending at 200, while one ending at 50 is
        // ignored.
        List<Boost> boosts = AssetState.getBoostList(challengeList);
        for (Boost temp : boosts) {
            boolean alreadyAdded = false;
            for (Boost temp1 : UserAsset.boostList) {
                if (temp1.getBoostName().equals(temp.getBoostName())) {
                    alreadyAdded = true;
                    if (temp.getBoost().endTime > temp1.getBoost().endTime) {
                        UserAsset.boostList.remove(temp1);
                        UserAsset.boostList.add(temp);
                        UserAsset.removeBoost(temp1.getBoostType(), temp1.getBoost());
                        UserAsset.addBoost(temp.getBoostType(), temp.getBoost());
                        // Breaking right after changing boostList keeps the loop from iterating
                        // further over the list it has just modified.
                        break;
                    }
                }
            }
            if (!alreadyAdded) {
                UserAsset.boostList.add(temp);
                if (temp.getBoost().amount > 0) {
                    UserAsset.addBoost(temp.getBoostType(), temp.getBoost());
                }
            }
        }
    }

    /**
     * returns true for bad words
     */
    public static boolean isProfane(String name) {
        return !(com.draviria.animaltown.util.Utility.isTextProfane(name, profaneWordsMap).equals("pass"));
    }


    public static boolean isInAppPayer() {
        // True for payer flags "2" and "3", the values the setters below write after an in-app
        // transaction, or after a reward on flag "2".
        String payerFlag = getPreference("kiwi_payer_flag_007", "0");
        if (payerFlag != null && (payerFlag.equals("3") || payerFlag.equals("2"))) {
            return true;
        }
        return false;
    }

    public static void setInAppPayerFlagAfterInAppTransaction() {
        // Flag changes after a purchase: "0" or a missing value becomes "2", "1" becomes "3", and
        // any other value stays. The server time is stored in daysSincePayment for
        // isRegardedAsPayer.
        String payerFlag = getPreference("kiwi_payer_flag_007", "0");
        if (payerFlag != null && !payerFlag.equals("0")) {
            if (payerFlag.equals("1"))
                setPreference("kiwi_payer_flag_007", "3");
        } else {
            setPreference("kiwi_payer_flag_007", "2");
        }
        daysSincePayment = com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer();
    }

    public static void setInAppPayerFlagAfterResourceRewarded() {
        // Flag changes after a rewarded resource: "0" or a missing value becomes "1", "2" becomes
        // "3", and any other value stays.
        String payerFlag = getPreference("kiwi_payer_flag_007", "0");
        if (payerFlag != null && !payerFlag.equals("0")) {
            if (payerFlag.equals("2"))
                setPreference("kiwi_payer_flag_007", "3");
        } else {
            setPreference("kiwi_payer_flag_007", "1");
        }
    }

    public static void addPendingRewardsForTeamChallenges(UserChallenge[] userChallenges) {
        // For each challenge whose user end time has passed and whose first task is a raid fishing
        // challenge task, asks the raid manager for pending rewards; challenges without a quest
        // are skipped.
        for (UserChallenge tempUserChallenge : userChallenges) {
            Quest tempQuest = AssetHelper.getQuest(tempUserChallenge.challengeId);
            if (tempQuest == null) {
                continue;
            }
            long userEndTime = tempQuest.getSpecialTime("userEndTime");
            if (userEndTime < com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer()) {
                if (tempQuest.getQuestTasks().get(0) instanceof ChallengeTask) {
                    String taskName = StringUtils.toLowerCase(((ChallengeTask) tempQuest.getQuestTasks().get(0)).getType().toString());
                    if (taskName.contains(ChallengeTask.ChallengeType.RAID_FISHING.getName())) {
                        RaidNetworkManager.getInstance().fetchRaidPendingRewards(tempUserChallenge.challengeId);
                    }
                }
            }
        }
    }

    public static String getZendeskUrl() {
        // Builds a support-request URL whose query carries the device id, email, user id, device
        // model, manufacturer, OS version and app version, separated by encoded spaces and line
        // breaks. getUserId can block here while the id is being fetched.
        String url = "http://helpdesk.example/requests/new?" +
                "ticket[fields[22786284]]=device_id%20" + User.getUserPreferences().getDeviceId() + "%0A" +
                "email%20" + User.getUserPreferences().getPrimaryEmail() + "%0A" +
                "user_id%20" + User.getUserId() + "%0A" +
                "android_id%20" + User.getUserPreferences().getAndroidId() + "%0A" +
                "device_model%20" + User.getUserPreferences().getDeviceModel() + "%0A" +
                "manufacturer%20" + User.getUserPreferences().getDeviceManufacturer() + "%0A" +
                "os_version%20" + User.getUserPreferences().getReleaseVersion() + "%0A" +
                "app_version%20" + User.getUserPreferences().getAppVersion() + ";" +
                "ticket[fields[22866610]]=" + User.getUserPreferences().getDeviceId();
        return url;
    }


    public static void runAfterLaunchRunnables() {
        // Runs the queued runnables in insertion order, then empties the list. A runnable must not
        // add to the list while it runs, because changing an ArrayList during a for-each loop
        // throws ConcurrentModificationException.
        for (AfterLaunchRunnable runnable : afterLaunchRunnables) {
            runnable.run();
        }
        afterLaunchRunnables.clear();
    }

    public static void addAfterLaunchRunnable(AfterLaunchRunnable runnable) {
        afterLaunchRunnables.add(runnable);
    }


    public static boolean isRegardedAsPayer() {
        // Payer status needs a payer flag and a last payment within payerPeriod * 60 of the server
        // time; with payerPeriod 10, that window is 600 in the server clock's units.
        if (!isInAppPayer()) {
            return false;
        }

        if (com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() - daysSincePayment < GameParameter.payerPeriod * 60) {
            return true;
        } else {
            return false;
        }
    }

    public static void logGenericEvent(String str1, String str2, String str3, String str4, String str5, String str6, Integer int1, Integer int2) {
        // str_1 is always put, even when null; the other strings and the integers are added only
        // when non-null.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("str_1", str1);
        if (str2 != null)
            paramMap.put("str_2", str2);
        if (str3 != null)
            paramMap.put("str_3", str3);
        if (str4 != null)
            paramMap.put("str_4", str4);
        if (str5 != null)
            paramMap.put("str_5", str5);
        if (str6 != null)
            paramMap.put("str_6", str6);
        if (int1 != null)
            paramMap.put("int_1", int1 + "");
        if (int2 != null)
            paramMap.put("int_2", int2 + "");
        EventManager.logBIEvent("generic_event", User.getLevel(DbResource.Resource.XP), paramMap);
    }

    /**
     * Thrown by the helper initializers when a helper definition or actor is missing.
     */
    public static class InvalidDataException extends Exception {
        public InvalidDataException(String message) {
            super(message);
        }
    }

    /**
     * Thrown for counts that would fall below zero; some callers here catch and log it, while
     * reduceCollectableCount passes it on to its caller.
     */
    public static class NegativeCountException extends Exception {
        public NegativeCountException(String string) {
            super(string);
        }
    }

}
