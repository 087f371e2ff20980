/*
 * Holds the game client's backend settings as shared, mutable static state: the selected
 * environment, several base URLs, behaviour flags, and many endpoint URLs that start out null.
 * Setup runs in two steps, in order. First, initializeServerBaseUrls chooses usedServer from the
 * build type, honouring a requested change unless the build is PROD, and fills the base URLs.
 * Second, updateServerUrls builds each endpoint by appending a path, and usually the locale
 * extension, to SERVER_BASE_URL. The endpoints are plain strings made at that moment, so they go
 * stale until updateServerUrls runs again after a base URL or locale change. The per-game helpers
 * look up a suffixed base URL by field name through reflection and fall back to the derived
 * defaults.
 */
package com.draviria.animaltown.backend;

import java.lang.reflect.Field;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.util.BuildEnvHelper;

/**
 * Every member is static, so all callers share one copy of each setting, and any assignment is
 * seen by the whole process.
 */
public class ServerConfig {

	public static final String BACKEND_TAG = "AT_BACKEND";

	/**
	 * Constants are matched by name. getValue maps strings onto them, and initializeServerBaseUrls
	 * passes the lower-cased name to getServerBaseUrlForEnv, so renaming a constant changes which
	 * strings select it and which key is looked up.
	 */
	public static enum IntegratedServer {
		QA,
		EXQA,
		DEV,
		DEV2,
		SWANN,
		CMS,
		PM,
		LOCAL,
		PROD_NO_BI,
		STAGE,
		STAGE_NO_BI,
		PROD,
		DEV1,
		THEGOOD,
		THEBAD,
		THEUGLY;

	// Falls back to QA for unknown build types
	public static IntegratedServer getValue(String v) {
		try {
			// valueOf needs the exact constant name, so the converted input must read like
			// STAGE_NO_BI or DEV2. A form such as prod-no-bi matches nothing and lands in the
			// catch.
			return IntegratedServer.valueOf(StringUtils.toUpperCase(v));
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught. The stack trace is printed so an
			// unrecognised name shows up in the log, while the caller still receives a usable
			// environment.
			e.printStackTrace();
			// The same QA value is returned for unmatched names, so callers cannot tell a real QA
			// build from an unrecognised one.
			return QA;
		}
	}
	};
	
	/**
	 * This default is used until initializeServerBaseUrls replaces it. Every endpoint built by
	 * updateServerUrls is prefixed with whatever value is held here at that moment.
	 */
	public static String SERVER_BASE_URL = "http://qa6.game.example/g46/index.php/";
	/**
	 * The suffixed fields are read by name through reflection in getNeighborDiffUrlByGameId and
	 * getBatchProcessUrlByGameId, so the part after SERVER_BASE_URL_ is the game id that callers
	 * pass. Renaming one makes those lookups quietly fall back to the default URLs.
	 */
	public static String SERVER_BASE_URL_46 = "http://qa3.game.example/g46/index.php/";
	public static String SERVER_BASE_URL_100046 = "http://qa3.game.example/g100046/index.php"; //at amazon
	public static String SERVER_BASE_URL_200046 = "http://qa6.game.example/g200046/index.php/"; //at ios
	/**
	 * Null until updateServerUrls fills it, together with the batch variant below.
	 */
	public static String EVENTS_SERVER_URL;
	public static String EVENTS_BATCH_SERVER_URL;
	/**
	 * Overwritten by getAssetServerUrl and by readAssetURLFromGameparamsForProd, so this initial
	 * value lasts only until one of them runs.
	 */
	public static String ASSET_SERVER_URL = "https://assets-qa.game.example/g56qa/assets/";
	public static String ASSET_BACKUP_SERVER_URL;
	public static String [] DATABASES_TO_BE_PACKED = {"en"};
	public static final long MARKET_VERSION_FOR_PACKED_EN_DB = 0;//initial version code when the db will be packed with game
	public static long MARKET_VERSION_PACKED_DB = 0;
	public static boolean COPY_DATABASE_TO_SDCARD = false;
	public static boolean LOAD_DB_LOCAL = true;
	public static boolean PACK_ALL_DATABASES = false;
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String LOCAL_JSON_FILE = "data/at_localdb.json";
	public static boolean SAVE_DIFF_DATA_LOCAL = false;
	public static boolean UPDATE_MARKET = true;
	/**
	 * With this default of false, isServerUp returns false even though UPDATE_MARKET starts true,
	 * because both flags must be true.
	 */
	public static boolean SEND_ACTION_TO_SERVER = false;
	public static boolean CHECK_INCONSTENT_DATA = false;
	public final static boolean SHOW_CONNECTION_ERROR_POPUP = true;
	public static boolean BATCHING_ENABLED = true;
	public static boolean DEBUG_MODE = true;
	
	public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";
	/**
	 * This field and every endpoint field below stay null until updateServerUrls assigns them, so
	 * reading one earlier gives null rather than a URL.
	 */
	public static String MARKET_UPDATE_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String REWARDS_UPDATE_URL;
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String SEND_EXCHANGE_RESOURCES_TO_SERVER_URL;
	public static String NEW_USER_ID_URL;
	
	public static String REDIS_SERVER = "vmhost01-dal05.game.example";
	public static int REDIS_PORT = 6379;
	
	public static String BATCH_REQUESTS_URL; 	
	public static String GCM_REGISTRATION_URL;
	public static String GCM_SEND_NOTIFICATION_URL;
	
	public static String ADD_ASSET_URL;
	public static String UPGRADE_ASSET_UI_URL;
	
	public static String ADD_SALE_ASSET;
	public static String INVEST_ASSET_URL;
	public static String UPDATE_SELL;
	public static String PURCHASE_ASSET_URL;
	public static String UPDATE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String DRAG_ASSET_URL;
	public static String BULK_FLIP_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;
	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String PURCHASE_VERIFICATION_URL;
	
	public static String QUEST_TASK_UPDATE_URL;	
	public static String SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL;	
	public static String SOCIAL_TEAM_CHALLENGE_PROGRESS_URL;
	public static String SOCIAL_TEAM_LOCK_URL;
	public static String SOCIAL_TEAM_INVITE_ACCEPT_URL;
	public static String SOCIAL_TEAM_INVITE_URL;
	public static String SOCIAL_TEAM_INVITE_REJECT_URL;
	public static String SOCIAL_RANDOM_TEAM_JOIN_URL;
	public static String SOCIAL_TEAM_CREATE_URL;
	public static String USER_CHALLENGE_UPDATE_URL;
	public static String PLAYER_RATING_UPDATE_URL;
	public static String PLAYER_RATING_AROUND_ME_URL;
	public static String UPDATE_RATING_URL;
	public static String GET_AROUND_ME_USERS_URL;
	public static String UPDATE_USER_SEASON_STATUS_URL;
	public static String TEAM_INVITE_ALL_NEIGHBORS_URL;
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_SET_LAST_TIME_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	public static String DAILY_BONUS_UPDATE_URL;
	public static String DAILY_BONUS_NEW_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String USER_EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;
	public static String UPDATE_MAX_REGENERATE_COUNT_URL;
	public static String DIFF_LOGGER_URL;
	public static String ACRA_LOGGER_URL;
	public static String MGSLOTS_SPIN_URL;
	public static String AUTO_GENERATED_ACTOR_CLEAR_URL;
	public static String RESET_USER_EXPANSION_URL;
	public static String TRADE_CONTRACT_START_URL;
	public static String TOTAL_DIFF_DATA_URL;
	public static String USER_DIFF_DATA_URL;
	public static String NEIGHBOR_DIFF_DATA_URL;
	public static String STATIC_DIFF_DATA_URL;
	public static String MINIGAME_RESOURCE_UPDATE_URL;
	public static String MINIGAME_COLLECTABLE_UPDATE_URL;
	public static String DAILYBONUS_COLLECTABLE_UPDATE_URL;
	public static String SOCIAL_COLLECTABLE_UPDATE_URL;
	public static String SAVE_PROPERTY_URL;
	public static String SCRATCH_OFF_TICKET_RES_URL;
	public static String PURCHASE_BOGO_ITEMS;
	public static String PURCHASE_BOGO_HELPER_URL;
	
	public static String FEATURE_RESOURCE_UPDATE;
	public static String JACKPOT_RESOURCE_UPDATE_URL;
	public static String JACKPOT_DATA_URL;
	public static String JACKPOT_CALCULATE_REWARDS;
	public static String JACKPOT_USER_DATA;
	public static String MINI_GAME_RESOURCE_UPDATE;
	public static String MINI_GAME_RESOURCE_UPDATE_URL;
	public static String COLLECTABLE_ADD_URL;
		
	public static String DIFF_ACKNOWLEDGEMENT_URL;
	public static String CREATE_KRAKEN_URL;
	public static String FEED_KRAKEN_URL;
	public static String EXPIRE_KRAKEN_URL;
	public static String UPDATE_KRAKEN_STATUS_URL;
	public static String GET_KRAKENS_URL;
	public static String GET_QUALIFIED_KRAKEN;

	public static String GET_RAID_PENDING_REWARDS_URL;
	
	public static String RAFFLE_UPDATE_URL;
	public static String RAFFLE_INVENTORY_URL;
	public static String RAFFLE_RESET_URL;
	public static String RAFFLE_REWARD_URL;

	public static String USER_PREFERENCE_SAVE_URL;
	public static String USER_VALUE_SAVE_URL;

	public static String RATE_APP_UPDATE_RESOURCE_URL;

	public static String USER_PREFERENCE_DELETE_URL;
	public static String USER_VALUE_DELETE_URL;
	
	public static String BONUS_CENTER_ADD;
	public static String BONUS_CENTER_DELETE;
	
	public static String ADD_CAPTAIN_PASS;
	public static String EXPIRE_CAPTAIN_PASS;
	public static String VERIFY_CAPTAIN_PASS;

	public static String INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
	public static String INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_DELETE_FEATURE_META_DATA;
	public static String FEATURE_META_DATA_SET;
	public static String USER_ASSETS;
	public static String USER_SELL;
	
	public static String BINGO_TICKET_PURCHASE;
	public static String BINGO_WINNERS;
	public static String BINGO_MARK_REWARDED;
	
	public static String AMAZON_PURCHASE_CREATE_URL;
	public static String AMAZON_PURCHASE_UPDATE_STATUS_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
	public static String AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
	
	public static String TRAILSWEEPER_GET_MAP_DATA;
	public static String TRAILSWEEPER_STORE_NODE_PROGRESS;
	public static String TRAILSWEEPER_RESET_MAP;
	public static String TRAILSWEEPER_UPDATE_USER_MAP_DATA;
	public static String TRAILSWEEPER_GET_USER_MAP_LIST;
	
	/**
	 * Null until initializeServerBaseUrls runs. Before that, isProduction, isStage and isQA all
	 * return false, and getAssetServerUrl picks the QA asset address.
	 */
	public static IntegratedServer usedServer;
	public static boolean enableServerCalls = true;

	/**
	 * Compares against PROD only, so a PROD_NO_BI environment is not treated as production here,
	 * unlike in getAssetServerUrl.
	 */
	public static boolean isProduction() {
		return ServerConfig.usedServer == IntegratedServer.PROD;
	}

	/**
	 * Exact match only, so STAGE_NO_BI returns false.
	 */
	public static boolean isStage() {
		return ServerConfig.usedServer == IntegratedServer.STAGE;
	}

	/**
	 * QA reached through the getValue fallback also makes this true, so an unrecognised build type
	 * reads as QA here.
	 */
	public static boolean isQA() {
		return ServerConfig.usedServer == IntegratedServer.QA;
	}
	
	
	/**
	 * Call this before updateServerUrls. It sets only usedServer and the four base URLs, and
	 * rebuilds none of the endpoint fields.
	 */
	public static void initializeServerBaseUrls(BuildEnvHelper buildEnvHelper, String changedBuildEnvType){
		
		// An unknown build type becomes QA through getValue.
		usedServer = IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
		
		// A production build never switches to another environment
		if(!usedServer.equals(IntegratedServer.PROD) && changedBuildEnvType != null){
			 // Only PROD is locked; PROD_NO_BI and every other build accept the changed type. For
			 // example, stage changed to dev gives DEV, and a changed type naming no constant
			 // gives QA. A null changed type keeps the build's own value.
			 usedServer = IntegratedServer.getValue(changedBuildEnvType);
		}
		
		// The environment key is the constant name in lower case, so STAGE_NO_BI becomes
		// stage_no_bi.
		SERVER_BASE_URL = buildEnvHelper.getServerBaseUrlForEnv(usedServer.name().toLowerCase());
		// These three are fetched by fixed keys regardless of usedServer. A changed environment
		// therefore alters SERVER_BASE_URL but not the suffixed per-game base URLs.
		SERVER_BASE_URL_46 = buildEnvHelper.getServerBaseUrl("google");
		SERVER_BASE_URL_100046 = buildEnvHelper.getServerBaseUrl("amazon");
		SERVER_BASE_URL_200046 = buildEnvHelper.getServerBaseUrl("ios");
		
	}
	
	/**
	 * True only when both flags are set; with the field defaults it returns false.
	 */
	public static boolean isServerUp() {
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}

	/**
	 * Whatever ASSET_SERVER_URL held before, this method leaves it set to the production CDN
	 * address; nothing else is read.
	 */
	public static void readAssetURLFromGameparamsForProd() {
		ASSET_SERVER_URL = null; 
		if (ASSET_SERVER_URL == null) 
			ASSET_SERVER_URL = "https://cdn.game.example/g56/assets/";	
	}

	/**
	 * Recomputes and overwrites ASSET_SERVER_URL on each call, so it also replaces any value left
	 * by readAssetURLFromGameparamsForProd. PROD and PROD_NO_BI get the CDN address; every other
	 * environment, and a null usedServer, get the QA address.
	 */
	public static String getAssetServerUrl() {
		ASSET_SERVER_URL = "https://assets-qa.game.example/g56qa/assets/";
		if(usedServer == IntegratedServer.PROD || usedServer == IntegratedServer.PROD_NO_BI)
			ASSET_SERVER_URL = "https://cdn.game.example/g56/assets/";

		return ASSET_SERVER_URL;
	}

	/**
	 * Reads SERVER_BASE_URL and the locale extension for each field at call time. Rerun it after
	 * initializeServerBaseUrls or any locale change, or the endpoints keep the old prefix and
	 * parameters.
	 */
	public static void updateServerUrls()
	{
		// Config here is the imported com.draviria.animaltown.Config, which supplies the locale
		// extension; the fully qualified com.draviria.util.Config written below is a separate
		// class.
		ServerConfig.EVENTS_SERVER_URL = ServerConfig.SERVER_BASE_URL + "/clientevents?" + Config.getLocaleExt();
		ServerConfig.EVENTS_BATCH_SERVER_URL = ServerConfig.SERVER_BASE_URL + "/clientevents/batch?" + Config.getLocaleExt();
		// Copies the events and base urls into com.draviria.util.Config. Those copies do not follow
		// later changes unless this method runs again.
		com.draviria.util.Config.EVENTS_SERVER_URL = ServerConfig.EVENTS_SERVER_URL;
		com.draviria.util.Config.SERVER_BASE_URL = ServerConfig.SERVER_BASE_URL;
		// With base B and locale extension E, this yields B + "/diff?" + E. Most fields below
		// follow that shape, while some end at "?" with no extension.
		ServerConfig.MARKET_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/diff?" + Config.getLocaleExt();
		ServerConfig.RESOURCE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/diff/resources?" + Config.getLocaleExt();
		ServerConfig.REWARDS_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/diff/rewards?" + Config.getLocaleExt();
		ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL = ServerConfig.SERVER_BASE_URL + "/resources/set_resources?" + Config.getLocaleExt();
		ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL = ServerConfig.SERVER_BASE_URL + "/resources/exchange_resources?" + Config.getLocaleExt();
		ServerConfig.NEW_USER_ID_URL = ServerConfig.SERVER_BASE_URL + "/users/new?" + Config.getLocaleExt();
		
		// Built without the locale extension. getBatchProcessUrlByGameId adds one for known game
		// ids, but falls back to this bare value.
		ServerConfig.BATCH_REQUESTS_URL = ServerConfig.SERVER_BASE_URL + "/batch/process?";		
		
		ServerConfig.ADD_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
		ServerConfig.UPGRADE_ASSET_UI_URL = ServerConfig.SERVER_BASE_URL + "/assets/uiupgrade?" + Config.getLocaleExt();
		
		// Uses the same assets/add path as ADD_ASSET_URL, so both fields hold equal strings.
		ServerConfig.ADD_SALE_ASSET = ServerConfig.SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
		ServerConfig.INVEST_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/invest?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/purchase?" + Config.getLocaleExt();
		ServerConfig.UPDATE_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/update?" + Config.getLocaleExt();
		ServerConfig.UPDATE_ASSET_ACTIVITY_URL = ServerConfig.SERVER_BASE_URL + "/assets/update_activity?" + Config.getLocaleExt();
		ServerConfig.CANCEL_ASSET_ACTIVITY_URL = ServerConfig.SERVER_BASE_URL + "/assets/cancel_activity?" + Config.getLocaleExt();
		ServerConfig.DRAG_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/bulk_drag?" + Config.getLocaleExt();
		ServerConfig.BULK_FLIP_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/bulk_flip?" + Config.getLocaleExt();
		ServerConfig.SELL_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/sell?" + Config.getLocaleExt();
		ServerConfig.FLIP_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/flip?" + Config.getLocaleExt();
		ServerConfig.DELETE_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/delete?" + Config.getLocaleExt();
		ServerConfig.ADD_HAPPINESS_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/add_happiness?" + Config.getLocaleExt();
		ServerConfig.SPEED_UP_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/speed_up?" + Config.getLocaleExt();
		ServerConfig.UPGRADE_LEVEL_URL = ServerConfig.SERVER_BASE_URL + "/assets/upgrade_level?" + Config.getLocaleExt();
		
		ServerConfig.PURCHASE_PLAN_URL = ServerConfig.SERVER_BASE_URL + "/plans/purchase?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_PLAN_FAILURE_URL = ServerConfig.SERVER_BASE_URL + "/plans/failure?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_VERIFICATION_URL = ServerConfig.SERVER_BASE_URL + "/plans/verify_purchase?" + Config.getLocaleExt();
		
		ServerConfig.QUEST_TASK_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/questtasks/progress?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/set_status?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/progress?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_LOCK_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/team_lock?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_INVITE_ACCEPT_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/accept_invite?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_INVITE_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/invite?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/reject_invite?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/random_team_join?" + Config.getLocaleExt();
		ServerConfig.SOCIAL_TEAM_CREATE_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/create_team?" + Config.getLocaleExt();
		
		ServerConfig.USER_CHALLENGE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/challenges/update?" + Config.getLocaleExt();
		
		ServerConfig.PLAYER_RATING_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/userratings/update_rating?" + Config.getLocaleExt();
		ServerConfig.PLAYER_RATING_AROUND_ME_URL = ServerConfig.SERVER_BASE_URL + "/userratings/get_around_me?" + Config.getLocaleExt();
		ServerConfig.UPDATE_USER_SEASON_STATUS_URL = ServerConfig.SERVER_BASE_URL + "/userratings/update_status?" + Config.getLocaleExt();
		
		
		ServerConfig.TEAM_INVITE_ALL_NEIGHBORS_URL = ServerConfig.SERVER_BASE_URL + "/teamchallenges/invite_all?" + Config.getLocaleExt();
	
		ServerConfig.QUEST_TASK_SKIP_URL = ServerConfig.SERVER_BASE_URL + "/questtasks/skip?" + Config.getLocaleExt();
		ServerConfig.QUEST_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/quests/progress_complete?" + Config.getLocaleExt();
		ServerConfig.QUEST_UPDATE_STATE_URL = ServerConfig.SERVER_BASE_URL + "/quests/update_state_v2?" + Config.getLocaleExt();
		ServerConfig.QUEST_SKIP_URL = ServerConfig.SERVER_BASE_URL + "/quests/skip?" + Config.getLocaleExt();
		ServerConfig.QUEST_FORCE_UPDATE_STATE_URL = ServerConfig.SERVER_BASE_URL + "/quests/force_update_state?" + Config.getLocaleExt();
		ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL = ServerConfig.SERVER_BASE_URL + "/quests/set_actual_expiry?" + Config.getLocaleExt();
		ServerConfig.QUEST_SET_LAST_TIME_URL = ServerConfig.SERVER_BASE_URL + "/quests/set_last_time?" + Config.getLocaleExt();
		ServerConfig.QUEST_PRE_ACTIVATE_URL = ServerConfig.SERVER_BASE_URL + "/quests/pre_activate?" + Config.getLocaleExt();
		ServerConfig.QUEST_EXPRIY_RESTORE_URL = ServerConfig.SERVER_BASE_URL + "/quests/restore?" + Config.getLocaleExt();
		ServerConfig.DAILY_BONUS_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/newdailybonus/update?" + Config.getLocaleExt();
		ServerConfig.DAILY_BONUS_NEW_URL = ServerConfig.SERVER_BASE_URL + "/newdailybonus/bonus?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_ANIMAL_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/purchase?" + Config.getLocaleExt();
		ServerConfig.ADD_ANIMAL_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/add?" + Config.getLocaleExt();
		ServerConfig.MOVE_ANIMAL_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/move?" + Config.getLocaleExt();
		ServerConfig.ACT_ANIMAL_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/act?" + Config.getLocaleExt();
		ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/finish_act?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT = ServerConfig.SERVER_BASE_URL + "/animalhelpers/purchase_and_update_outfit?" + Config.getLocaleExt();
		ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT = ServerConfig.SERVER_BASE_URL + "/animalhelpers/update_outfit?" + Config.getLocaleExt();
		ServerConfig.UPDATE_LEVEL_URL = ServerConfig.SERVER_BASE_URL + "/levels/update_level_string?" + Config.getLocaleExt();
		ServerConfig.UNLOCKED_CITIZEN_URL = ServerConfig.SERVER_BASE_URL + "/animalcitizens/unlocked?" + Config.getLocaleExt();
		ServerConfig.COLLECTABLE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/collectables/update?" + Config.getLocaleExt();
		ServerConfig.JAM_POPUP_URL = ServerConfig.SERVER_BASE_URL + "/jam/popup?" + Config.getLocaleExt();
		ServerConfig.EXPANSION_URL = ServerConfig.SERVER_BASE_URL + "/assets/expansion?" + Config.getLocaleExt();
		ServerConfig.USER_EXPANSION_URL = ServerConfig.SERVER_BASE_URL + "/assets/user_expansion?" + Config.getLocaleExt();
		ServerConfig.INVENTORY_ASSET_URL = ServerConfig.SERVER_BASE_URL + "/assets/inventory?" + Config.getLocaleExt();
		ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL = ServerConfig.SERVER_BASE_URL + "/assets/updateregeneratecount?" + Config.getLocaleExt();		
		ServerConfig.DIFF_LOGGER_URL = ServerConfig.SERVER_BASE_URL + "/logger/difflog?" + Config.getLocaleExt();
		ServerConfig.COLLECTABLE_ADD_URL = ServerConfig.SERVER_BASE_URL + "/collectables/createusercollectable?" + Config.getLocaleExt();
		ServerConfig.ACRA_LOGGER_URL = ServerConfig.SERVER_BASE_URL + "/logger/log?" + Config.getLocaleExt();
		
		ServerConfig.GCM_REGISTRATION_URL = ServerConfig.SERVER_BASE_URL + "/gcm/save_registration_id?"+ Config.getLocaleExt();
		// No locale extension is appended here, unlike the registration URL above.
		ServerConfig.GCM_SEND_NOTIFICATION_URL = ServerConfig.SERVER_BASE_URL + "/gcm/send_notification?";
		
		ServerConfig.MGSLOTS_SPIN_URL = ServerConfig.SERVER_BASE_URL + "/mgslots/spin?" + Config.getLocaleExt();
		
		ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL = ServerConfig.SERVER_BASE_URL + "/assets/debris_clear?" + Config.getLocaleExt();
		ServerConfig.RESET_USER_EXPANSION_URL = ServerConfig.SERVER_BASE_URL + "/assets/reset_user_expansion?" + Config.getLocaleExt();
		
		ServerConfig.TRADE_CONTRACT_START_URL = ServerConfig.SERVER_BASE_URL + "/assets/trade_contract_start?" + Config.getLocaleExt();
		
		// These four diff-data endpoints carry no locale extension. getNeighborDiffUrlByGameId
		// builds the same batch_diff_neighbor path on a per-game base URL.
		ServerConfig.TOTAL_DIFF_DATA_URL = ServerConfig.SERVER_BASE_URL + "/diff/batch_diff_totaldata?";
		ServerConfig.USER_DIFF_DATA_URL = ServerConfig.SERVER_BASE_URL + "/diff/batch_diff_userdata?";
		ServerConfig.NEIGHBOR_DIFF_DATA_URL = ServerConfig.SERVER_BASE_URL + "/diff/batch_diff_neighbor?";
		ServerConfig.STATIC_DIFF_DATA_URL = ServerConfig.SERVER_BASE_URL + "/diff/diff_staticdata?";
		
		ServerConfig.MINIGAME_RESOURCE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/feature/mini_game_resource_update?" + Config.getLocaleExt();
		ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/minigamecollectables/mini_game_collectable_update?" + Config.getLocaleExt();
		ServerConfig.DAILYBONUS_COLLECTABLE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/dailybonuscollectables/dailybonus_collectable_update?";
		ServerConfig.SOCIAL_COLLECTABLE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/nbrhelpercollectables/update?";
		
		ServerConfig.SAVE_PROPERTY_URL = ServerConfig.SERVER_BASE_URL + "/assetproperties/update?";

		ServerConfig.SCRATCH_OFF_TICKET_RES_URL = ServerConfig.SERVER_BASE_URL + "/featurescratchoff/resource_update?" + Config.getLocaleExt();

		ServerConfig.PURCHASE_BOGO_ITEMS = ServerConfig.SERVER_BASE_URL + "/assets/purchase_bogo?" + Config.getLocaleExt();
		ServerConfig.PURCHASE_BOGO_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/purchase_bogo?"  + Config.getLocaleExt();


		ServerConfig.FEATURE_RESOURCE_UPDATE = ServerConfig.SERVER_BASE_URL + "/feature/resource_update?" + Config.getLocaleExt();

		ServerConfig.JACKPOT_RESOURCE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/feature/jackpot_resource_update?" + Config.getLocaleExt();

		// These three lines reassign fields already set a few lines up. Being later, they decide
		// the final values, which end at "?" without the locale extension, so editing only the
		// earlier assignments changes nothing once this method returns.
		ServerConfig.PURCHASE_BOGO_ITEMS = ServerConfig.SERVER_BASE_URL + "/assets/purchase_bogo?";
		ServerConfig.PURCHASE_BOGO_HELPER_URL = ServerConfig.SERVER_BASE_URL + "/animalhelpers/purchase_bogo?";
		ServerConfig.FEATURE_RESOURCE_UPDATE = ServerConfig.SERVER_BASE_URL + "/feature/resource_update?";
		ServerConfig.JACKPOT_DATA_URL = ServerConfig.SERVER_BASE_URL + "/jackpot/fetch_jackpot?";
		ServerConfig.JACKPOT_CALCULATE_REWARDS = ServerConfig.SERVER_BASE_URL + "/jackpot/calculate_rewards?";
		ServerConfig.JACKPOT_USER_DATA = ServerConfig.SERVER_BASE_URL + "/jackpot/fetch_user_reward?";
		
		// Both fields end up with the same path, matching MINIGAME_RESOURCE_UPDATE_URL except that
		// they carry no locale extension.
		ServerConfig.MINI_GAME_RESOURCE_UPDATE = ServerConfig.SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		ServerConfig.MINI_GAME_RESOURCE_UPDATE_URL = ServerConfig.SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		
		ServerConfig.TRAILSWEEPER_GET_MAP_DATA = ServerConfig.SERVER_BASE_URL + "/trailsweeper/get_map_data?";
		ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS = ServerConfig.SERVER_BASE_URL + "/trailsweeper/store_node_progress?";
		ServerConfig.TRAILSWEEPER_RESET_MAP = ServerConfig.SERVER_BASE_URL + "/trailsweeper/reset_map?";
		ServerConfig.TRAILSWEEPER_UPDATE_USER_MAP_DATA = ServerConfig.SERVER_BASE_URL + "/trailsweeper/update_user_map_table?";
		ServerConfig.TRAILSWEEPER_GET_USER_MAP_LIST = ServerConfig.SERVER_BASE_URL + "/trailsweeper/get_map_list?";
		
		ServerConfig.DIFF_ACKNOWLEDGEMENT_URL = ServerConfig.SERVER_BASE_URL + "/diff/diff_ack?";
		
		ServerConfig.CREATE_KRAKEN_URL = ServerConfig.SERVER_BASE_URL + "/userKrakens/createKraken?";
		ServerConfig.FEED_KRAKEN_URL = ServerConfig.SERVER_BASE_URL + "/userKrakenFeeds/feedKraken?";
		ServerConfig.EXPIRE_KRAKEN_URL = ServerConfig.SERVER_BASE_URL + "/userKrakenFeeds/expireKraken?";
		ServerConfig.UPDATE_KRAKEN_STATUS_URL = ServerConfig.SERVER_BASE_URL + "/userKrakens/updateStatus?";		
		ServerConfig.GET_QUALIFIED_KRAKEN = ServerConfig.SERVER_BASE_URL + "/userKrakens/feedKraken?";
		ServerConfig.GET_KRAKENS_URL = ServerConfig.SERVER_BASE_URL + "/userKrakens/getQualifiedKrakens?";
		ServerConfig.GET_RAID_PENDING_REWARDS_URL = ServerConfig.SERVER_BASE_URL + "/userKrakens/getPendingRewards?";
		
		// From here on, the unqualified names are the same static fields of this class, and only
		// RATE_APP_UPDATE_RESOURCE_URL gets the locale extension.
		RAFFLE_UPDATE_URL = SERVER_BASE_URL + "/raffle/add_user_raffle?";
		RAFFLE_INVENTORY_URL = SERVER_BASE_URL + "/raffle/add_asset_to_inventory?";
		RAFFLE_RESET_URL = SERVER_BASE_URL + "raffle/remove_raffle_data?";

		USER_PREFERENCE_SAVE_URL = SERVER_BASE_URL + "/userpreferences/addPreference?";
		USER_VALUE_SAVE_URL = SERVER_BASE_URL + "/uservalues/addValue?";

		RATE_APP_UPDATE_RESOURCE_URL = SERVER_BASE_URL + "rateapp/update_resource?"+Config.getLocaleExt();		

		USER_PREFERENCE_DELETE_URL = SERVER_BASE_URL + "/userpreferences/delete?";
		USER_VALUE_DELETE_URL = SERVER_BASE_URL + "/uservalues/delete?";

		BONUS_CENTER_ADD = SERVER_BASE_URL + "bonuscenter/add_user_bonus_center?";
		BONUS_CENTER_DELETE = SERVER_BASE_URL + "bonuscenter/remove_bonus_center_data?";
		
		ADD_CAPTAIN_PASS = SERVER_BASE_URL + "captainpass/add_captainpass?";
		EXPIRE_CAPTAIN_PASS = SERVER_BASE_URL + "captainpass/expire_captainpass?";
		VERIFY_CAPTAIN_PASS = SERVER_BASE_URL + "captainpass/verify_pass?";
		
		INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL + "individualchallenge/update_user_feature_meta_data?";
		INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA = SERVER_BASE_URL + "individualchallenge/remove_user_feature_meta_data?";
		GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL + "generatorboosts/update_user_feature_meta_data?";
		GENERATOR_BOOST_DELETE_FEATURE_META_DATA = SERVER_BASE_URL + "generatorboosts/remove_user_feature_meta_data?";

		USER_ASSETS = SERVER_BASE_URL + "assetcounts/assets?";
		// UPDATE_SELL is assigned here, among the assetcounts endpoints, rather than in the asset
		// block above.
		UPDATE_SELL = SERVER_BASE_URL + "assetcounts/updatesell?";
		USER_SELL = SERVER_BASE_URL + "assetcounts/sell?";
		
		BINGO_TICKET_PURCHASE = SERVER_BASE_URL + "bingos/save_user_ticket?";
		BINGO_WINNERS = SERVER_BASE_URL + "bingos/winners?";
		BINGO_MARK_REWARDED = SERVER_BASE_URL + "bingos/mark_rewarded?";
		
		AMAZON_PURCHASE_CREATE_URL = SERVER_BASE_URL + "amazonpurchases/create?";
		AMAZON_PURCHASE_UPDATE_STATUS_URL = SERVER_BASE_URL + "amazonpurchases/update_status?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_URL = SERVER_BASE_URL + "amazonpurchases/verify_receipt?";
		AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/check_receipt_fullfillment?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/verify_and_check_receipt_fullfillment?";
	}

	//Builds the neighbor diff url from the SERVER_BASE_URL_<gameId> field of the given gameId.
	public static String getNeighborDiffUrlByGameId(String gameId){
		// Starts null, but every path through the try or the catch assigns it before the return.
		String gameDiffUrl = null;

		try {
			// Only three declared fields carry this prefix, so only the ids 46, 100046 and 200046
			// resolve. Any other id throws NoSuchFieldException and reaches the catch; that
			// includes null, which forms SERVER_BASE_URL_null.
			Field f = ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId);  //NoSuchFieldException
			// Passing null as the instance works because the field is static.
			String baseUrl = (String) f.get(null);
			
			// For example, id 200046 gives its base URL plus the neighbor diff path and a fixed
			// locale_code parameter ending in an ampersand, while id 46 gives the same path with
			// no parameters.
			if(gameId.equals("200046")){
				gameDiffUrl = baseUrl + "/diff/batch_diff_neighbor?" + "locale_code=ios&";
			}else{
				gameDiffUrl = baseUrl + "/diff/batch_diff_neighbor?";
			}
		}catch (Exception e) {			
			// Any exception, not only a missing field, lands here. NEIGHBOR_DIFF_DATA_URL is still
			// null if updateServerUrls has not run.
			gameDiffUrl = NEIGHBOR_DIFF_DATA_URL; // default
		}
		return gameDiffUrl;
	}
	
	/**
	 * Uses the same field lookup as getNeighborDiffUrlByGameId. The 200046 branch appends a fixed
	 * locale_code with no trailing ampersand, and every other resolved id appends the current
	 * locale extension.
	 */
	public static String getBatchProcessUrlByGameId(String gameId){
		String url = null;

		try {
			Field f = ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId);  //NoSuchFieldException
			String baseUrl = (String) f.get(null);
			
			if(gameId.equals("200046")){
				url = baseUrl + "/batch/process?" + "locale_code=ios";
			}else{
				// For example, id 100046 gives SERVER_BASE_URL_100046 + "/batch/process?" followed
				// by the locale extension.
				url = baseUrl + "/batch/process?" + Config.getLocaleExt();
			}
		}catch (Exception e) {			
			// The fallback BATCH_REQUESTS_URL was built without a locale extension and is null
			// before updateServerUrls runs.
			url = BATCH_REQUESTS_URL; // default
		}
		return url;
	}

	/**
	 * Unlike isProduction, this ignores usedServer and parses the device's real environment
	 * through getValue, so a value naming no constant counts as QA and returns false.
	 */
	public static boolean isRealEnvProduction()
	{
		return IntegratedServer.getValue(KiwiGame.deviceApp.getRealEnv()).equals(IntegratedServer.PROD);
	}
	
}
