/*
 * Holds game-wide settings as public static fields that any code can read or reassign, plus enums
 * that name activity ids, asset categories, chat channels and event names. Most fields keep their
 * initial values. initialize() rewrites the screen sizes, scale factors and zoom range from
 * AssetConfig's resolution choice and the libGDX surface size, so it needs both to be ready first.
 * It finishes with setUpZoomLevels, which depends on the scaleY that initialize has just set. When
 * the class loads, the static block fills ASSET_DIRECTORIES from folder fields declared above it.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.BaseLocation;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Size;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Game-wide settings: flags, sizes (in unscaled UI units of the 800x480 reference screen), asset
 * paths, preference keys and the screen values worked out by initialize().
 */
public class Config {

	public enum GameMode {
		ANDROID, DESKTOP
	}

	/**
	 * Lifecycle and location-change events, including three that mark moving into or out of a
	 * neighbour visit.
	 */
	public enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE, SWITCH_LOCATION, ON_WINDOWS_FOCUS_ON, ON_WINDOWS_FOCUS_OFF,
		VISITING_NEIGHBOR_FROM_HOME, VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	}

	/** Activity ids of the activities table, upper-cased. */
	public enum ActivityName {
		/**
		 * Constant order fixes ordinal(); inserting or reordering constants changes the ordinal of
		 * every constant after the change.
		 */
		AUTO, START, CONSTRUCT, HARVEST, LIMITEDHARVEST, TEND, UPGRADE, UPGRADE2, TRANSFORM, BREAK, EXPLORE,
		MOVE, SELL, FREE, ZCONTRACT, POSTCONTRACT;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	/** Category ids of the asset_categories table, upper-cased. */
	public enum AssetCategoryName {
		/**
		 * Renaming a constant changes the string that getName yields; for example, TOWNBLDGS gives
		 * "townbldgs" and SPECIAL_DEBRIS gives "special_debris".
		 */
		HOUSES, TOWNBLDGS, TREES, CROPS, DECORATIONS, FIXEDDECORS, DEBRIS, SPECIAL_DEBRIS, EPICDEBRIS, THICKETS,
		RUINS, GENERATORS, BOOSTBUILDINGS, CRAFTBUILDINGS, EPICBUILDINGS, EXPLORATIONASSETS, LOSTCARGOS, CRITTERS,
		BOUNDHELPERS, RESOURCES, BUNDLES, FEATUREDS, SPECIALS, SLOTS, NEIGHBOR_GIFTS, STATIC_BGS, BGS,
		TOURNAMENT_TREASURES, TEAM_CHALLENGES, DUMMY;

		/**
		 * Same fixed-locale lower-casing as ActivityName, so the result matches the stored ids
		 * whatever the device language.
		 */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	/** Categories whose assets characters may walk over. */
	public enum WalkableAssetCategories {
		DECORATIONS
	}

	public enum GoogleServiceTarget {
		ACHIEVEMENTS
	}

	public enum GoogleServiceAction {
		UNLOCK, INCREMENT
	}

	public enum GooglePlus_BI_Events {
		SHOWN, GOOGLE_PLUS_IMAGE_CLICKED, OKAY_AND_PLUS_ONE;

		/**
		 * Gives lower-case event names; for example, GOOGLE_PLUS_IMAGE_CLICKED becomes
		 * "google_plus_image_clicked".
		 */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public enum MiniGameName {
		/**
		 * Unlike the other enums here, the id is stored explicitly and differs from name():
		 * TREASURE_HUNT maps to the longer string given here.
		 */
		TREASURE_HUNT("treasure_hunt_mini_game");

		private final String name;

		MiniGameName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** Chat channels; the alliance channel is the one of the player's current team. */
	public enum Channels {
		GLOBAL, ALLIANCE;

		/**
		 * Built on every call rather than cached, so the alliance id follows whichever team
		 * challenge comes first at that moment.
		 */
		public String getChannelId() {
			String id = name().toLowerCase(Locale.US);
			if (this == ALLIANCE) {
				// With no team challenge, the alliance channel falls back to the bare id
				// "alliance".
				TeamChallenge teamChallenge = TeamChallenge.getFirstTeamChallenge();
				if (teamChallenge != null) {
					// For example, a teamId of 42 gives "alliance_42"; GLOBAL always yields
					// "global".
					return id + "_" + teamChallenge.teamId;
				}
			}
			return id;
		}
	}

	// ---- build / debug flags (release values) ----
	public static boolean DEBUG = false;
	/**
	 * These boolean switches start false and are plain mutable statics, not final constants, so
	 * any code can flip them while the game runs, and nothing in this class resets them.
	 */
	public static boolean LOADING_DEBUG = false;
	public static boolean SHOW_STATS = false;
	public static boolean START_METHOD_PROFILING = false;
	public static boolean DEBUG_ISOMETRIC_RENDERING = false;
	public static boolean DEBUG_ISO_X_Y_RENDERING = false;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean RESET_USER_THICKET = false;
	public static boolean godMode = false;
	public static boolean isTestConsoleEnabled = false;
	/**
	 * Both levels use libGDX Application log constants: INFO here and ERROR on the next line.
	 */
	public static int LOG_LEVEL_2 = Application.LOG_INFO;
	public static int common_app_code_log_lvl = Application.LOG_ERROR;

	// ---- features ----
	public static boolean ACHIEVEMENT_ENABLED = true;
	/**
	 * Feature switches are mutable statics; initialize() and the other methods here never change
	 * them, so a value that is switched keeps its state until the process ends.
	 */
	public static boolean DIFF_SERVICE_ENABLED = true;
	public static boolean DISABLE_DM = false;
	public static boolean ENABLE_CIM = true;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false;
	public static boolean FACEBOOK_ENABLED = true;
	public static boolean GCM_ENABLED = true;
	public static boolean GOOGLE_PLUS_ENABLED = true;
	public static boolean HELPER_OUTFIT_FEATURE_ENABLED = true;
	public static boolean INVENTORY_STORAGE_ENABLED = true;
	public static boolean LOCATION_INTRO_POPUP = true;
	public static boolean MARKET_PURCHASE_ENABLED = true;
	public static boolean SOCIAL_ENABLED = true;
	public static boolean VIDEO_ADS_ENABLED = true;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static boolean STORE_TRANSPARENCY_DATA = true;
	public static boolean USE_USER_EXPANSION = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = false;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = false;
	public static boolean useNewDebrisImplementation = true;
	public static boolean useNewSpecialDebrisImplementation = true;
	public static boolean BOTH_1x1_AND_2x2_BORDER_ASSETS = false;
	public static boolean isAmazon = false;

	// ---- app / build values (filled from the activity and buildenv) ----
	public static String appPackageName;
	/**
	 * Preset package name, kept separate from appPackageName, which starts null.
	 */
	public static String APP_PACKAGE_NAME = "com.draviria.goldrush";
	public static String GAME_NAME = "Gold Rush";
	public static String GAME_ID_KEY = "game_id";
	/**
	 * GAME_ID, ADVERTISER_ID and CONVERSION_KEY_VALUE start null until assigned; GAME_ID_KEY on
	 * the line above holds a fixed string.
	 */
	public static String GAME_ID;
	public static String ADVERTISER_ID;
	public static String CONVERSION_KEY_VALUE;
	/**
	 * Empty and null defaults differ: GCM_PROJECT_ID starts as an empty string while JEDIS_AUTH
	 * starts null, so checks on them must test for the matching value.
	 */
	public static String GCM_PROJECT_ID = "";
	public static String JEDIS_AUTH = null;
	public static String VERSION_STRING = "market_version";
	/**
	 * Equals 50 * 1024 * 1024 = 52,428,800; the L suffix makes the product a long from the start.
	 */
	public static long MIN_SIZE_FOR_DOWNLOADS = 50L * 1024 * 1024;
	public static int DOWNLOAD_BATCH_SIZE = 10;
	public static int DB_DOWNLOAD_DEFAULT_TIME_OUT = 60;
	public static long KIWI_AUNTY_EL_USER_ID = 1L;

	// ---- notification launch data ----
	public static boolean fromNotification = false;
	/**
	 * The launch details start null and fromNotification starts false; notificationId starts at -1
	 * rather than 0.
	 */
	public static String notificationType;
	public static String notificationSubType;
	public static String notificationString;
	public static String notificationTitle;
	public static int notificationId = -1;
	/**
	 * Copies GAME_NAME when the class loads, which works because GAME_NAME is declared earlier;
	 * assigning GAME_NAME later does not change this title.
	 */
	public static String PRE_PROG_NOTIFICATION_TITLE = GAME_NAME;

	// ---- preference keys ----
	public static String APP_CREATION_TIME = "app_creation_time";
	public static String MUSIC_SETTING = "music_setting";
	public static String SOUND_SETTING = "sound_setting";
	public static String LOCALE_CODE = "locale_code";
	public static String LANG_SWITCH = "lang_switch";
	public static String GCM_ID = "gcm_registration_id";
	public static String QUESTS_SEEN = "quests_seen";
	public static String SHOW_GOOGLE_SIGN_IN_POP_UP = "show_google_sign_in_pop_up";
	public static String SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT = "show_google_sign_in_pop_up_count";
	public static String NOTIFICATION_WINDOW_START = "notification_window_start";
	public static String NOTIFICATION_WINDOW_CLOSE = "notification_window_close";
	/**
	 * A prefix, not a whole key.
	 */
	public static String CLOUD_ASSET_PREF_PREFIX = "cloud_asset_";

	// ---- BI event names and tags ----
	public static String CHAT_SESSION_END = "chat_session_end";
	/**
	 * Plain strings; changing one changes the name used everywhere this field is read.
	 */
	public static String GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	public static String GENERIC_POPUP_SHOWN_EVENT = "generic_popup_shown";
	public static String GOTO_CLICK = "goto_click";
	public static String LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	public static String POPUP_SOURCE_HUD = "hud";
	public static String POPUP_SOURCE_ISO_ASSET = "iso_asset";
	public static String SOCIAL_GAME_EVENT = "social";

	// ---- timing ----
	public static long PERIODIC_MAINTANANCE_TIME = 60000L;
	public static long MAXIMUM_ACCEPTABLE_LOADING_TIME = 300L;
	public static int IGNORE_LOADING_TIME_LIMIT = -1;
	public static long AUTO_ACTIVITY_STATUS_SHOW_TIME = 3000L;
	public static long MESSAGE_POLL_TIMEOUT = 5000L;
	/**
	 * The location and trade intro popups share the same interval (86400) and, further down, the
	 * same cap of 3; change both pairs together if they are meant to stay equal.
	 */
	public static long LOCATION_INTRO_POPUP_INTERVAL = 86400L;
	public static long TRADE_INTRO_POPUP_INTERVAL = 86400L;
	public static long FUE_QUEST_OUTRO_DELAY = 2000L;
	public static int FUE_PAN_TIME = 1000;
	public static float HUD_HIDE_DURATION = 0.3f;
	public static float CITIZEN_WAVING_TIME = 2f;
	public static float NEW_CITIZEN_POPUP_DELAY = 2f;
	public static int MIN_FPS_TO_SHOW_ANIMATIONS = 15;
	public static int MAX_LOCATION_INTRO_POPUP_COUNT = 3;
	public static int MAX_TRADE_INTRO_POPUP_COUNT = 3;
	public static int MAX_LEVEL_INCREMENT = 10;
	/**
	 * A runtime counter rather than a setting; it starts at zero.
	 */
	public static int CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;
	public static int REQUEST_COUNT_TO_SEND_CDN_METRIC = 50;
	/**
	 * The rate-app and social minimum levels are both 5.
	 */
	public static int RATE_APP_MIN_LEVEL = 5;
	public static int SOCIAL_MINIMUM_USER_LEVEL = 5;
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 3;
	public static int MARKET_HELPER_VISIBILITY_LEVEL = 1;
	public static int PRS_BEFORE_COUNT = 10;
	public static int PRS_AFTER_COUNT = 10;
	public static int EXPIRED_COLLECTABLE_EXCHANGE_COUNT = 1;
	public static int DEFAULT_OUTFIT_ID = 1;
	public static int NUM_FLAGS = 4;
	/**
	 * Paired values: the first set has minimum level 3 and maximum priority 1, the second has
	 * level 6 and priority 2; the step of 3 equals the gap between the two minimum levels.
	 */
	public static int minLevelForFirstDownloadSet = 3;
	public static int maxPriorityForFirstDownloadSet = 1;
	public static int minLevelForSecondDownloadSet = 6;
	public static int maxPriorityForSecondDownloadSet = 2;
	public static int levelIncrementForADownloadSet = 3;

	// ---- debris / auto generation defaults ----
	public static long AUTO_GENERATION_DEFAULT_INTERVAL = 3600L;
	public static int AUTO_GENERATION_DEFAULT_PERCENTAGE = 10;
	public static int AUTO_GENERATION_DEFAULT_MAX_COUNT = 20;
	public static int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 2;
	public static int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE = 10;
	public static int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE = 1;
	public static int SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT = 5;
	/**
	 * 7200 is twice the 3600 of the ordinary interval.
	 */
	public static long SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL = 7200L;
	public static int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE = 10;
	public static int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT = 5;
	public static int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE = 1;
	/**
	 * Both last-play counts start at zero.
	 */
	public static int DEFAULT_LAST_GAME_PLAY_DEBRIS_COUNT = 0;
	public static int DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT = 0;
	public static int SPECIAL_DEBRIS_ROWS = 5;
	public static int SPECIAL_DEBRIS_ROW_LENGTH = 1000;
	public static int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 1;
	public static int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 3;
	/**
	 * These two are strings, unlike the numeric defaults beside them, so readers must parse them
	 * before doing arithmetic.
	 */
	public static String DEFAULT_MAX_LIMIT_ON_CATEGORY_ASSETS = "100";
	public static String DEFAULT_SPEEDUP_COST = "1";

	// ---- separators (P_DELIMITER is P_SEPERATOR as a split pattern) ----
	public static String P_SEPERATOR = "|";
	/**
	 * String.split takes a regular expression and a bare "|" matches the empty string, so
	 * "a|b".split("|") gives a, |, b while "a|b".split("\\|") gives a and b.
	 */
	public static String P_DELIMITER = "\\|";
	/**
	 * ':' and '_' are not regex metacharacters, so these two separators work in String.split
	 * without escaping.
	 */
	public static String C_SEPERATOR = ":";
	public static String U_SEPERATOR = "_";
	/**
	 * Escaped for the same reason as P_DELIMITER.
	 */
	public static String QUEST_DESCRIPTION_SPLITTER = "\\|";

	// ---- ids, prefixes and names found in the game data ----
	public static String COLLECTABLE_SUFFIX = "collectable";
	public static String ALTERNATE_COST_PREFIX = "alternatecost_%";
	public static String CRITTER_ASSET_ID_PREFIX = "wt_tumbleweed";
	public static String DECORATIONS_CATEGORY_ID = "decorations";
	/**
	 * These two defaults equal ActivityName.BREAK.getName() and ActivityName.TEND.getName().
	 */
	public static String DEFAULT_CARGO_ACTIVITY = "break";
	public static String DEFAULT_SINK_ACTIVITY = "tend";
	public static Activity.HelperPosition DEFAULT_HELPER_POSITION = Activity.HelperPosition.FRONT;
	/**
	 * Typed defaults, so their getName() gives "harvest" and "tend".
	 */
	public static ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HARVEST;
	public static ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.TEND;
	public static String EXPLORATION_MINE = "exploration_mine";
	public static String EXPLORATION_RIVER_BOAT = "exploration_boat";
	public static String FIXED_TRACK_ASSET = "train_track";
	public static String GAMING_BOAT_ASSET_ID = "gaming_boat";
	public static String GAMING_BOAT_X = "gaming_boat_x";
	public static String GAMING_BOAT_Y = "gaming_boat_y";
	public static String SLEIGH_ASSET_ID = "sleigh";
	public static String HELPER_WARDROBE_ASSETID = "helper_wardrobe";
	public static String HOT_BALLOON_PREFIX = "hotballoon";
	public static String PIE_BAKER = "piebaker";
	/**
	 * The grade is a string even though it holds digits, so it is compared as text.
	 */
	public static String PIE_BAKER_ITEM_GRADE = "1003";
	public static String RAID_ACTOR = "raid_";
	public static String TOWER_TYPE = "tower_";
	public static String TRADE_ACTOR_SUFFIX = "_trade";
	public static String SINKERS_SUFFIX = "sinkers";
	public static String RELATIVE_ASSET_PREFIX = "relative_";
	public static String STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX = "_entry_";
	public static String CRYSTALBALL_COLLECTABLE_ID = "crystalball_ticket_collectable";
	public static String JACKPOT_COLLECTABLE_ID = "jackpot_ticket_collectable";
	public static String JACKPOT_PLAN_ID = "jackpot";
	public static String THREE_HATS_COLLECTABLE_ID = "three_hats_ticket_collectable";
	/**
	 * The _OLD id is kept beside the current one, so both strings remain available.
	 */
	public static String THREE_HATS_COLLECTABLE_ID_OLD = "three_hats_collectable";
	public static String THREE_HATS_PLAN_ID = "three_hats";
	public static String ISLAND_DOLLAR_ID = "island_dollar_collectable";
	public static String SOCIAL_NEIGHBOR_HELPER_COLLECTABLE = "nbr_helper";
	public static String CHALLENGE_POINTS = "challenge_points";
	public static String BONUS_CENTER_QUEST_PREFIX = "bonus_center_";
	public static String HIBERNATE_QUEST_PREFIX = "hibernate_";
	public static String INVISIBLE_PREFIX_LOCKED_QUEST = "invisible";
	public static String LOCKED_QUEST_SUBSTRING = "_locked_";
	public static String TEAM_FORMATION_GUE = "team_formation_gue";
	public static String TEAM_ACTIVITY_STARTED_GUE = "team_activity_started_gue";
	public static String TEAM_CHALLENGE_DEPENDENT_QUEST = "GUE_SOCIAL_GQ1";
	/**
	 * Runtime state rather than settings: both flags start false.
	 */
	public static boolean TEAM_FORMATION_GUE_IN_PROGRESS = false;
	public static boolean TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = false;
	public static String GIVE_INITIAL_COLLECTABLE = "give_initial_collectable";
	public static String GO_TO_SHOP_IF_ASSET_NOT_PLACED = "go_to_shop_if_asset_not_placed";
	public static String PLACE_CHALLENGE_ASSET_IN_LAST_STATE = "place_challenge_asset_in_last_state";
	public static String ZOOM_TO_ASSET = "zoom_to_asset";
	public static String SHOW_ENERGY_BAR_ON_MAIN_HUD = "show_energy_bar_on_main_hud";
	public static String USER_ASSET_PROPERTY_INSIDE = "inside";
	public static String USER_ASSET_PROPERTY_EXPLORED_ASSET = "explored_asset";
	public static String USER_ASSET_PROPERTY_IS_EXPLORED_ASSET = "is_explored_asset";
	/**
	 * Both narrator defaults use the same name string.
	 */
	public static String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "carson";
	public static String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "carson";
	/**
	 * Group names are compared as plain strings, so they must match exactly, including case.
	 */
	public static String OVERLAY_GROUP_NAME = "OVERLAY_GROUP";
	public static String UI_GROUP_NAME = "UI_GROUP";
	public static String MARKER_FILE_NAME = "marker.txt";
	public static String CURRENT_STATIC_LOCATION = "static";

	// ---- categories ----
	public static AssetCategoryName[] SPECIAL_CATEGORIES = {AssetCategoryName.SPECIALS, AssetCategoryName.FEATUREDS,
			AssetCategoryName.BUNDLES};
	/**
	 * One-element arrays of enum constants, not the lower-case ids that getName gives; the arrays
	 * are shared and mutable, so a change to an element is seen by every reader.
	 */
	public static AssetCategoryName[] SINGLE_ASSET_CATEGORY = {AssetCategoryName.BOUNDHELPERS};
	public static AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = {AssetCategoryName.HOUSES};
	public static AssetCategoryName[] FAMILY_PRODUCER_CATEGORY = {AssetCategoryName.EPICBUILDINGS};
	public static AssetCategoryName[] CRITTER_PRODUCER_CATEGORY = {AssetCategoryName.DEBRIS};

	// ---- skins and styles ----
	public static String SKIN_FILE = "data/skin/uiskin.json";
	/**
	 * The skin JSON and its image sit in the same data/skin folder.
	 */
	public static String SKIN_IMAGE_FILE = "data/skin/uiskin.png";
	public static String SKIN_FLOATING_TEXT_LABEL = "floatingtext";
	public static String SKIN_HUD_RESOURCE = "resourceshud";
	public static String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "marketitemlockedlevellabel";
	public static String SKIN_POPUP_BUTTON = "popupsbutton";
	public static String SKIN_POPUP_COMPLETE_ASSET_BUTTON = "popupcompleteassetbutton";
	public static String SKIN_POPUP_DESCRIPTION = "popup_description";
	public static String SKIN_POPUP_SELL_BUTTON = "popupsellbutton";
	public static String SKIN_POPUP_TITLE = "popup_title";
	public static String SKIN_SMALL_INTEGER_DESCRIPTION = "popupssmallinteger";
	public static String SETTINGS_BUTTON = "settingsbutton";
	public static String SETTINGS_MISC_BUTTON = "settingsmiscbutton";
	public static String SHOP_BUY_BUTTON = "shopbuybutton";

	// ---- files and folders ----
	public static String DATA_PATH = "data/";
	public static String TRANSPARENCY_DATA_FILE = "transparency_data.txt";
	/**
	 * RGBA8888 keeps 8 bits per channel, 32 bits per pixel.
	 */
	public static Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;
	/**
	 * Opaque white, with all four components at 1; the Color object is shared, so changing its
	 * fields changes it for every reader.
	 */
	public static Color LOADING_BACKGROUND_COLOR = new Color(1f, 1f, 1f, 1f);
	public static String LOGO_IMAGE = "data/loading/logo.png";
	public static String LOADING_TEXT_IMAGE = "data/loading/loading_text.png";
	public static String LOADING_SCREEN_IMAGE = "data/loading/loading_screen.etc1";
	public static String NEIGHBOUR_VISIT_IMAGE = "data/loading/neighbour_visit.etc1";
	public static String LOADING_LOCATION_SWITCH = "data/loading/location_switch.etc1";
	public static String LOADING_LOCATION_CHRISTMAS_SWITCH = "data/loading/location_christmas_switch.etc1";
	/**
	 * Empty until setLangSpecificValues copies in the translated text.
	 */
	public static String LOADING_LOCATION_SWITCH_MESSAGE = "";
	/**
	 * Both path prefixes start empty, so paths are used as given until a prefix is assigned.
	 */
	public static String UI_ASSET_PATH_PREFIX = "";
	public static String FS_ASSET_PATH_PREFIX = "";
	/**
	 * Copied from AssetConfig when the class loads; later changes to AssetConfig's field don't
	 * reach this copy.
	 */
	public static String HD_PATH_PREFIX = AssetConfig.HIGH_RES_PATH_PREFIX;
	public static String FACEBOOK_SDCARD_IMAGE_PATH = "facebook/";
	public static String BGS_FOLDER = "bgs/";
	public static String BGS_BORDER_FOLDER = "bgs/borders/";
	public static String BASETILES_SPRITE_ASSET_NAME = "basetiles/pack.txt";
	public static String BORDER_SPRITE_ASSET_NAME = "border/pack.txt";
	public static String SECOND_BORDER_SPRITE_ASSET_NAME = "secondborder/pack.txt";
	public static String STATIC_BORDER_SPRITE_ASSET_NAME = "staticborder/pack.txt";
	public static String SECOND_BORDER_ANIMATION_LOC = "bgs/borders/secondborder_fog/pack.txt";
	public static String LAND_BASE_TILE_NAME = "basetile";
	public static String FIRST_BORDER_NAME = "firstborder";
	public static String STATIC_FIRST_BORDER_NAME = "staticfirstborder";
	public static String SECOND_BORDER_NAME = "secondborder";
	public static String SECOND_BORDER_FOG_NAME = "secondborder-fog";
	public static String STATIC_BORDER_NAME = "staticborder";
	public static String FINAL_BORDER_FOG_NAME = "finalborder-fog";
	public static String FINAL_WATER_TILE_NAME = "finalwater";
	public static String CITIZEN_FOLDER = "citizens";
	public static String CRITTER_FOLDER = "critters";
	public static String HELPER_FOLDER = "helpers";
	/**
	 * Starts empty; the static block below fills it.
	 */
	public static Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();
	public static String ASSET_FOLDER_ACTIVITIES = "ui/activities";
	public static String ASSET_FOLDER_BONUS = "ui/bonus";
	public static String ASSET_FOLDER_DEFAULTS = "defaults";
	public static String ASSET_FOLDER_DOOBERS = "doobers";
	public static String ASSET_FOLDER_FEATURES = "ui/feature/";
	public static String ASSET_FOLDER_GUIDED_TASKS = "ui/guided_tasks";
	public static String ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable_asset";
	public static String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/quest_complete";
	public static String ASSET_FOLDER_QUEST_INTRO = "ui/quest/quest_intro";
	public static String ASSET_FOLDER_QUEST_TASKS = "ui/quest/quest_tasks/";
	public static String ASSET_FOLDER_RESOURCES = "ui/resource_icons";
	public static String ASSET_FOLDER_SALEBALLOON = "ui/sale_balloon";
	public static String ASSET_FOLDER_SPECIAL_ITEMS = "specialitems";
	public static String ANNOUNCERS_PATH = "ui/announcers/";
	public static String BONUS_CENTER_ITEM_TILE_PATH = "ui/bonus_center/";
	public static String BONUS_CENTER__ITEM_TILE_NAME = "itemtile.png";
	public static String DEFAULT_FAMILY_MARKET_IMAGE_PATH = "families/default_market.png";
	public static String DEFAULT_MARKET_ITEM_IMAGE_PATH = "ui/shop/default_market.png";
	public static String HELPER_LOADING_IMAGE_LARGE = "ui/announcers/helper_loading_large.png";
	public static String HOLIDAY_POPUP_FOLDER = "ui/holiday";
	public static String HUD_ICON_PATH = "ui/hud/";
	public static String HUD_SALE_ICON = "ui/hud/sale/pack.txt";
	public static String LOCATIONS = "ui/locations";
	public static String MORE_GAME_ICONS = "ui/more_games/";
	public static String PROGRESSIVE_SALE_POPUP = "ui/progressive_sale";
	public static String QUEST_ANNOUNCER_DEFAULT = "ui/quest/icons/carson.png";
	public static String QUEST_COMPLETE_ICON_FOLDER = "ui/quest/quest_complete/";
	public static String QUEST_EXPIRED_BANNER = "ui/quest/special/questbannerexpired.txt";
	public static String QUEST_ICON_DEFAULT = "ui/quest/icons/default.png";
	public static String QUEST_ICON_FOLDER = "ui/quest/icons/";
	public static String QUEST_ICON_NAME = "questicon.png";
	public static String QUEST_ICON_PATH = "ui/quest/";
	public static String QUEST_ITEM_TILE_NAME = "questitemtile.png";
	public static String QUEST_ITEM_TILE_PATH = "ui/quest/";
	public static String QUEST_LIMITED_BANNER = "ui/quest/special/questbannerlimited";
	public static String QUEST_SPECIAL_BANNER = "ui/quest/special/questbannerspecial.txt";
	public static String QUEST_SPECIAL_FOLDER = "ui/quest/special/";
	public static String SLOT_FOLDER = "ui/mg_slot/";
	public static String SPEEDUP_POPUP_FOLDER = "ui/speedup";
	public static String TRADING_ANNOUNCER_FOLDER = "ui/trading/";

	static {
		// Runs when the class loads. The four folder fields it reads are declared above it, so
		// they already hold their strings; moving this block above them would store nulls.
		ASSET_DIRECTORIES.put("HELPERS_DIR", HELPER_FOLDER);
		ASSET_DIRECTORIES.put("CITIZENS_DIR", CITIZEN_FOLDER);
		ASSET_DIRECTORIES.put("CRITTERS_DIR", CRITTER_FOLDER);
		ASSET_DIRECTORIES.put("COLLECTABLES", ASSET_FOLDER_SPECIAL_ITEMS);
	}

	// ---- locations and map geometry (iso tile units) ----
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;
	/**
	 * setCurrentLocation and isBaseMode read and write only this field, never CURRENT_LOCATION.
	 */
	public static BaseLocation.Location currentLocation = BaseLocation.Location.ISLAND;
	public static int BASETILE_ISO_SIZE = 2;
	public static short BORDER_ASSET_ISO_SIZE = 1;
	public static int ASSET_MAX_TILE_SPAN = 8;
	/**
	 * The border starts are all -2; BORDER_END_ISOY is 60.
	 */
	public static int BORDER_START_ISOX = -2;
	public static int BORDER_START_ISOY = -2;
	public static int BORDER_END_ISOY = 60;
	public static int NO_BORDER_START_ISOY = -2;
	public static int FINAL_BORDER_START_ISOX = -2;
	public static int STATIC_BORDER_START_ISOX = -2;
	public static int FIRST_BORDER_IMAGE_COUNT = 4;
	public static int SECOND_BORDER_IMAGE_COUNT = 4;
	public static int BEACH_BORDER_IMAGE_COUNT = 4;
	public static int BOTTOM_EDGE_TILES_COUNT = 8;
	/**
	 * Parallel lists: base-tile index i pairs with percentage i, so index 0 gets 40 and index 3
	 * gets 10; the four percentages sum to 100.
	 */
	public static Integer[] BASETILE_INDEX_LIST = {0, 1, 2, 3};
	public static Integer[] BASETILE_INDEX_PERCENTAGE_LIST = {40, 30, 20, 10};
	/**
	 * Two entries of 50, summing to 100.
	 */
	public static int[] DORADO_RIVER_BANK_PERCENTAGE_LIST = {50, 50};
	/**
	 * A 4 x 4 grid, so the sheet has 16 cells.
	 */
	public static int BASETILE_SPRITE_ROWS = 4;
	public static int BASETILE_SPRITE_COLS = 4;
	/**
	 * 128 by 64, a 2:1 ratio of width to height.
	 */
	public static int BASETILE_IMAGE_WIDTH = 128;
	public static int BASETILE_IMAGE_HEIGHT = 64;
	/**
	 * Both adjustments start at zero, which means no offset.
	 */
	public static float BASETILE_ADJUST_X = 0f;
	public static float BASETILE_ADJUST_Y = 0f;

	// ---- screen (set by initialize) ----
	public static int VIEWPORT_DEFAULT_WIDTH = 800;
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;
	public static int UI_VIEWPORT_WIDTH = 800;
	public static int UI_VIEWPORT_HEIGHT = 480;
	public static int viewportWidth = 800;
	public static int viewportHeight = 480;
	/**
	 * Scales start at 1 until initialize() runs; SCALE is not written by any method in this class.
	 */
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public static float SCALE = 1f;
	/**
	 * RES_SCALE is 1 here and after initialize() becomes 2 only in the HD case described there.
	 */
	public static float RES_SCALE = 1f;
	public static boolean HIGH_RESOLUTION = false;
	/**
	 * Read by initialize() and scaleFS but never assigned by this class's methods, so its value at
	 * the time of each call decides their result.
	 */
	public static boolean FLUIDSTAGE_HIGH_RESOLUTION = false;
	/**
	 * The starting values 1, 0.5 and 1.5 follow the same 0.5x and 1.5x ratios that setUpZoomLevels
	 * uses.
	 */
	public static float DEFAULT_ZOOM = 1f;
	public static float MIN_ZOOM = 0.5f;
	public static float MAX_ZOOM = 1.5f;
	/**
	 * Not read by any method of this class.
	 */
	public static float ZOOM_FACTOR = 2f;

	// ---- HUD ----
	public static int HUD_BOTTOM_WIDTH = 800;
	public static int HUD_BOTTOM_HEIGHT = 80;
	/**
	 * initialize() resets HUD_BOTTOM_WIDTH and HUD_LEFT_HEIGHT to the UI viewport size;
	 * HUD_BOTTOM_HEIGHT and the other HUD values keep their unscaled numbers.
	 */
	public static int HUD_LEFT_HEIGHT = 480;
	public static int HUD_BASE_X = 0;
	public static int HUD_BASE_Y = 0;
	/**
	 * Negative, unlike the other HUD base offsets, which are 0.
	 */
	public static int HUD_BASE_MINUSY = -120;
	public static int EDIT_HUD_HEIGHT = 80;
	public static int DUAL_VERTICAL_HUD_WIDTH = 160;
	public static int DUAL_VERTICAL_HUD_HEIGHT = 400;
	public static int A_HUD_PROGRESSBAR_WIDTH = 90;
	public static int QUEST_HUD_WIDTH = 90;
	public static int QUEST_HUD_HEIGHT = 240;
	public static int QUEST_HUD_BOTTOM_PADDING = 4;
	public static int QUEST_SCROLL_UP_BUTTON_PADDING = 4;
	public static int QUEST_SCROLL_BUTTON_LEFT_PADDING = 10;
	public static int ARROW_GROUP_WIDTH = 20;
	public static int ARROW_GROUP_HEIGHT = 20;
	public static int CONTEXT_MENU_TOP_PADDING = 10;
	public static int CONTAINER_ATTACH_MAX_HEIGHT = 150;

	// ---- buttons ----
	public static int BUTTON_BASE_WIDTH = 120;
	/**
	 * Several sizes share a height; for example, BASE and MEDIUM are both 46 and SMALL_MEDIUM and
	 * MEDIUM_LARGE_HEIGHT_THIN are both 42.
	 */
	public static int BUTTON_BASE_HEIGHT = 46;
	public static int BUTTON_SMALL_WIDTH = 90;
	public static int BUTTON_SMALL_HEIGHT = 40;
	public static int BUTTON_SMALL_MEDIUM_WIDTH = 110;
	public static int BUTTON_SMALL_MEDIUM_HEIGHT = 42;
	public static int BUTTON_MEDIUM_WIDTH = 130;
	public static int BUTTON_MEDIUM_HEIGHT = 46;
	public static int BUTTON_MEDIUM1_WIDTH = 140;
	public static int BUTTON_MEDIUM1_HEIGHT = 48;
	public static int BUTTON_MEDIUM_MEDIUMLARGE_WIDTH = 150;
	public static int BUTTON_MEDIUM_MEDIUMBIG_WIDTH = 160;
	public static int BUTTON_MEDIUM_LARGE_WIDTH = 170;
	public static int BUTTON_MEDIUM_LARGE_WIDTH2 = 180;
	public static int BUTTON_MEDIUM_LARGE_HEIGHT = 50;
	public static int BUTTON_MEDIUM_LARGE_HEIGHT_THIN = 42;
	public static int BUTTON_LARGE_WIDTH = 200;
	public static int BUTTON_LARGE_MEDIUM_WIDTH = 190;
	public static int BUTTON_LARGE_HEIGHT = 54;
	public static int BUTTON_XLARGE_WIDTH = 240;
	public static int BUTTON_XMLARGE_WIDTH = 260;
	public static int BUTTON_XXLARGE_WIDTH = 280;
	public static int BUTTON_XLARGE_HEIGHT = 58;
	public static int BUTTON_THIN_HEIGHT = 34;

	// ---- popups ----
	public static int POPUP_CLOSE_BUTTON_RIGHT_PADDING = 10;
	/**
	 * The default and medium close-button paddings are both 10, so changing one leaves the other
	 * as it was.
	 */
	public static int POPUP_CLOSE_BUTTON_TOP_PADDING = 10;
	public static int POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN = 8;
	public static int POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN = 8;
	public static int POPUP_CLOSE_BUTTON_RIGHT_PADDING_LARGE = 12;
	public static int POPUP_CLOSE_BUTTON_TOP_PADDING_LARGE = 12;
	public static int POPUP_CLOSE_BUTTON_RIGHT_PADDING_MEDIUM = 10;
	public static int POPUP_CLOSE_BUTTON_TOP_PADDING_MEDIUM = 10;
	public static int ABOUT_KIWI_INFO_ADDRESS_BOTTOM_PADDING = 20;
	public static int MORE_GAMES_BUTTON_RIGHT_PADDING = 20;
	public static int MORE_GAMES_BUTTON_BOTTOM_PADDING = 10;
	public static int MORE_GAMES_DESC_TOP_PADDING = 5;
	public static int MORE_GAMES_DESC_WRAP_WIDTH = 300;
	public static int MORE_GAMES_ITEMS_BOTTOM_PADDING = 6;
	public static int MORE_GAMES_ITEM_LEFT_PADDING = 15;
	public static int MORE_GAMES_ITEM_PADDING = 5;
	public static int MORE_GAME_ICON_WIDTH = 64;
	public static int MORE_GAME_ICON_HEIGHT = 64;
	public static int SETTINGS_ITEM_BOTTOM_PADDING = 8;
	public static int SETTINGS_ITEM_BOTTOM_PADDING1 = 12;
	public static int SETTINGS_ITEM_BOTTOM_PADDING2 = 6;
	public static int SETTINGS_ITEM_BUTTON_RIGHT_PADDING = 20;
	public static int SETTINGS_ITEM_LEFT_PADDING = 20;
	public static int SETTINGS_SCROLL_PANE_BOTTOM_PADDING = 20;
	public static int SETTINGS_WINDOW_BG_Y = 20;
	public static int XP_POPUP_LEVEL_TOP_PADDING = 60;
	public static int BONUS_PLACE_HOLDER_X = 20;
	public static int BONUS_PLACE_HOLDER_Y = 20;
	public static int MARKET_BROWN_BG_Y = 20;
	public static int MARKET_BROWN_BG_RESOURCES_Y = 20;
	public static int RESOURCE_BAR_TOP_PADDING = 10;
	public static int RESOURCE_BAR_ITEM_RIGHT_PADDING = 10;
	public static int SHOP_PLAN_ITEM_WIDTH = 140;
	public static int SHOP_PLAN_ITEM_HEIGHT = 100;
	public static int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 160;

	// ---- image sizes ----
	public static int ACTIVITY_ICON_WIDTH = 64;
	/**
	 * Activity, quest, task, intro and resource icons all use 64 by 64.
	 */
	public static int ACTIVITY_ICON_HEIGHT = 64;
	public static int MARKET_ITEM_IMAGE_WIDTH = 128;
	public static int MARKET_ITEM_IMAGE_HEIGHT = 128;
	public static int QUEST_ICON_IMAGE_WIDTH = 64;
	public static int QUEST_ICON_IMAGE_HEIGHT = 64;
	public static int QUESTTASKUI_ICON_WIDTH = 64;
	public static int QUESTTASKUI_ICON_HEIGHT = 64;
	/**
	 * 256 is four times the 64 used by the smaller icons.
	 */
	public static int QUEST_OUTRO_ICON_SIZE = 256;
	public static int QUEST_COMPLETE_REWARD_ICON_WIDTH = 128;
	public static int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 128;
	public static int INSPECTABLE_ASSET_IMAGE_WIDTH = 256;
	public static int INSPECTABLE_ASSET_IMAGE_HEIGHT = 256;
	public static int INSPECTABLE_ASSET_NARRATOR_WIDTH = 256;
	public static int INSPECTABLE_ASSET_NARRATOR_HEIGHT = 256;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = 200;
	public static int INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = 200;
	public static int FUE_INTRO_ICON_WIDTH = 64;
	public static int FUE_INTRO_ICON_HEIGHT = 64;
	public static int RESOURCE_ICON_WIDTH = 64;
	public static int RESOURCE_ICON_HEIGHT = 64;
	/** Icon size of each resource; all resources share RESOURCE_ICON_WIDTH x RESOURCE_ICON_HEIGHT. */
	public static Map<DbResource.Resource, Size> RESOURCE_ICON_DIMENSIONS = new HashMap<DbResource.Resource, Size>() {
		@Override
		public Size get(Object resource) {
			// On a miss, get stores a new default Size before reading it back, so get never
			// returns null and the map gains one entry per new resource queried.
			if (!containsKey(resource)) {
				// The width and height are read at the first lookup of each resource, so changing
				// RESOURCE_ICON_WIDTH or RESOURCE_ICON_HEIGHT afterwards does not alter a size
				// already stored.
				put((DbResource.Resource) resource, new Size(RESOURCE_ICON_WIDTH, RESOURCE_ICON_HEIGHT));
			}
			return super.get(resource);
		}
	};
	/**
	 * Social gifts and doobers share the 64 width.
	 */
	public static int DEFAULT_SOCIAL_GIFT_WIDTH = 64;
	public static int DOOBER_WIDTH = 64;

	// ---- doobers and movement ----
	public static float DOOBER_VELOCITY = 1f;
	public static float DOOBER_SCALE = 1f;
	public static float DOOBER_SCALE_TIME = 0.05f;
	public static float DOOBER_FALL_SCALE_X = 1.2f;
	public static float DOOBER_FALL_SCALE_Y = 0.8f;
	public static float DOOBER_JERK_SCALE = 1.1f;
	/**
	 * Unlike the scales around it, which sit near 1, this timeout is 5.
	 */
	public static float DOOBER_DISAPPEAR_TIMEOUT = 5f;
	public static int DOOBER_DROP_MIN_SPACING = 30;
	public static float IDLE_DOOBER_SCALEX = 1.1f;
	public static float IDLE_DOOBER_SCALEY = 0.9f;
	public static float IDLE_DOOBER_SCALE_TIME = 0.3f;
	public static float IDLE_DOOBER_WAIT_TIME = 1f;
	public static float POPUP_DOOBER_SCALE = 1f;
	public static float POPUP_DOOBER_SCALE_TIME = 0.1f;
	public static float POPUP_IDLE_DOOBER_SCALEX = 1.1f;
	public static float POPUP_IDLE_DOOBER_SCALEY = 0.9f;
	public static float POPUP_IDLE_DOOBER_SCALE_TIME = 0.3f;
	public static float POPUP_IDLE_DOOBER_WAIT_TIME = 1f;
	public static int ANIMATION_SPEED_Y = 20;
	/**
	 * Walk speeds rank helper 40, citizen 30 and critter 20.
	 */
	public static float CITIZEN_WALK_SPEED = 30f;
	public static float CRITTER_WALK_SPEED = 20f;
	public static float HELPER_WALK_SPEED = 40f;

	/**
	 * Works out the screen values for the current surface and asset resolution: the UI stage keeps
	 * the 800x480 reference layout (scaled for HD assets), the game stage covers the real surface.
	 */
	public static void initialize() {
		// Reads AssetConfig's flag, so AssetConfig must have chosen the resolution before this
		// call.
		HIGH_RESOLUTION = AssetConfig.isHighResolution;
		// Applies AssetConfig's scale to the reference; if scale(800) returned 1600, the width
		// would be 1600, and the cast drops any fraction.
		VIEWPORT_DEFAULT_WIDTH = (int) AssetConfig.scale(800);
		VIEWPORT_DEFAULT_HEIGHT = (int) AssetConfig.scale(480);
		UI_VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
		UI_VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
		HUD_BOTTOM_WIDTH = UI_VIEWPORT_WIDTH;
		HUD_LEFT_HEIGHT = UI_VIEWPORT_HEIGHT;
		// Needs Gdx.graphics, so this call must come after libGDX has created its surface.
		viewportWidth = Gdx.graphics.getWidth();
		viewportHeight = Gdx.graphics.getHeight();
		// For example, a 1280x720 surface over an 800x480 viewport gives scaleX 1.6 and scaleY
		// 1.5.
		scaleX = viewportWidth / (float) VIEWPORT_DEFAULT_WIDTH;
		scaleY = viewportHeight / (float) VIEWPORT_DEFAULT_HEIGHT;
		// Equals 2 only when the assets are high resolution and the fluid stage is not; in every
		// other case it is 1.
		RES_SCALE = HIGH_RESOLUTION && !FLUIDSTAGE_HIGH_RESOLUTION ? 2f : 1f;
		if (KiwiGame.isLocationSwitch) {
			// translations are only readable once the game db is open, i.e. not on the first start
			setLangSpecificValues();
		}
		// Must come after scaleY is set, because the zoom range is derived from it.
		setUpZoomLevels();
	}

	/** Zoom range of the game camera: the default shows as much of the town as the reference screen. */
	public static void setUpZoomLevels() {
		// For example, scaleY 1.5 gives a default of about 0.667, a minimum of about 0.333 and a
		// maximum of 1.0.
		DEFAULT_ZOOM = 1f / scaleY;
		MIN_ZOOM = DEFAULT_ZOOM * 0.5f;
		MAX_ZOOM = DEFAULT_ZOOM * 1.5f;
		// Copies the default into CoreConfig; changing DEFAULT_ZOOM without calling this method
		// leaves CoreConfig holding the old value.
		CoreConfig.defaultZoom = DEFAULT_ZOOM;
	}

	public static void setLangSpecificValues() {
		// Copies the text once; if the language changes later, another call is needed to refresh
		// it.
		LOADING_LOCATION_SWITCH_MESSAGE = UiText.LOADING_SCREEN_MESSAGE.getText();
	}

	public static void setCurrentLocation(BaseLocation.Location location) {
		// Changes only currentLocation; CURRENT_LOCATION and PREVIOUS_LOCATION are left untouched.
		currentLocation = location;
	}

	/** The player's own island is the base; the other locations are raid scenes. */
	public static boolean isBaseMode() {
		return currentLocation == BaseLocation.Location.ISLAND;
	}

	/** Locale parameter for server URLs; it carries '&' on both sides so it fits anywhere in a query. */
	public static String getLocaleExt() {
		// A locale value xx gives "&locale_code=xx&"; the value is inserted as it is, with no URL
		// encoding.
		return "&locale_code=" + IntlUtils.LOCALE + "&";
	}

	public static String getHDFlagExt() {
		return AssetConfig.getHDFlagExt();
	}

	public static String getHDFlag() {
		// HIGH_RESOLUTION starts false, so this returns "SD" until initialize() has run.
		return HIGH_RESOLUTION ? "HD" : "SD";
	}

	public static String changePathToHighRes(String path) {
		// In SD mode the path is returned unchanged.
		return HIGH_RESOLUTION ? AssetConfig.getHighResFilePath(path) : path;
	}

	/** Scales a fluid-stage distance or speed to the fluid stage's asset resolution. */
	public static float scaleFS(float value) {
		// For example, if AssetConfig.scale doubled values, 10 would become 20; without
		// fluid-stage HD, 10 stays 10.
		return FLUIDSTAGE_HIGH_RESOLUTION ? AssetConfig.scale(value) : value;
	}

	/**
	 * Iso coordinates where a new asset of the given tile type and width is placed when the screen
	 * centre gives none: land lies right of the final border, water and grass left of it.
	 */
	public static int[] getDefaultGameCenterCoords(TileActor.TileType tileType, int tilesX) {
		// Takes the midpoint of the map rows with integer division; for example, rows 0 to 21 give
		// 10. The result is never below BORDER_START_ISOY + 1, which is -1 with the current
		// values.
		int y = Math.max((CoreConfig.mapStartY + CoreConfig.mapEndY) / 2, BORDER_START_ISOY + 1);
		int x;
		if (tileType == TileActor.TileType.LAND) {
			// Land uses the column midpoint, held to at least FINAL_BORDER_START_ISOX + 1 (-1 with
			// the current values); for example, columns 0 to 40 give 20.
			x = Math.max((CoreConfig.mapStartX + CoreConfig.mapEndX) / 2, FINAL_BORDER_START_ISOX + 1);
		} else {
			// Any other tile type is placed left of the final border by its own width; for
			// example, tilesX 4 gives -2 - 4 = -6.
			x = FINAL_BORDER_START_ISOX - tilesX;
		}
		// Returns a new array on every call, so a caller may change it without affecting other
		// callers.
		return new int[]{x, y};
	}
}
