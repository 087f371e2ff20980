/*
 * Maps rows of the game_params table (id, value, unit, version) through ORMLite and turns them
 * into process-wide static settings. The nested GameParam enum names the known keys and offers
 * typed lookups with fallbacks, all through AssetHelper.getGameParameter. initializeOnCreate reads
 * a long list of keys in one pass, parses each value and overwrites the matching static field.
 * Along the way it pushes some values on to user preferences and KiwiGame.deviceApp. Any field
 * whose row is missing keeps its initializer value. setGameParamsDBObjectInCache fills
 * tempGameParams, which initializeOnCreate later empties, and the getSilverSeed helpers parse
 * "name:number;..." values when called.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.util.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * ORMLite binds this class to the game_params table; the string generic argument matches the id
 * field, which is the primary key.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

    /**
     * Set from NOTIFICATION_ICON_INDEX inside initializeOnCreate, which also hands the same number
     * to KiwiGame.deviceApp.setNotificationIcon, so the field and the device setting agree after
     * that call.
     */
    public static int notificationIconIndex = 0;
    /**
     * Starts off and is switched only by a SWAYING_ENABLED row: "true" in any case turns it on and
     * any other text turns it off.
     */
    public static boolean swayingEnabled = false;


    /**
     * Each constant stands for one row key; its lookups fetch the row afresh on every call rather
     * than caching, so a value changed in the table is seen on the next call.
     */
    public enum GameParam{
        AS_TRIGGER_VERSION,ENABLE_GARBAGE_COLLECTION,DPI_THRESOLD_STATIC_LOCATION,STATIC_LOCATIONS,
        PLAY_TO_PUNCH_RATIO,
        TEST_CONSOLE_VERSION, DB_DOWNlOAD_TIME_OUT, DB_DOWNlOAD_START_AFTER,CLEAR_DATA_DB_DOWNLOAD_START_AFTER, DB_DOWNLOAD_ROLLOUT_PERCENT, 
        BACKGROUND_DIFF_START_AFTER, BACKGROUND_DIFF_REPEATE_INTERVAL, BACKGROUND_DIFF_ROLLOUT_PERCENT,
    	PRE_PROGRAM_SALE_DURATION,PRE_PROGRAM_TRIGGER_PARAM,PRE_PROGRAM_DURATION_TIME_UNIT,
        PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT, QUEST_COMPLETE_MODULO, FYBER_ENABLED,PAYER_PERIOD, SALE_START_TIME, SALE_END_TIME, MEMORY_MINI_GAME_START_TIME, MEMORY_MINI_GAME_END_TIME, MEMORY_MINI_GAME_PLAYING_COST,MEMORY_MINI_GAME_PLAYABLE_GRIDS, MEMORY_MINI_GAME_STARTING_GRID,
    	THREE_DOOR_GAME_START_TIME,THREE_DOOR_GAME_END_TIME,THREE_DOOR_GAME_MIN_LEVEL,
    	HOLIDAY_START_TIME,HOLIDAY_END_TIME,RESOURCE_SALE_START_TIME, RESOURCE_SALE_END_TIME,PROGRESSIVE_SALE_START_TIME,PROGRESSIVE_SALE_END_TIME,SALE_PROGRESSIVE_TIMER,
        GENERIC_POPUP_FREQUENCY, POPUP_AGG_FREQUENCY, HOLIDAY_PROGRESSIVE_TIMER,
    	MARKET_ITEM_VISIBLITY_LEVEL,
    	PROMO_INITIAL_LEVEL, PROMO_INCREMENTAL_TIME,
    	GLOBAL_LE_QUESTS_DELTA_END_TIME,SPEED_UP_PER_HOUR_COST,SPEED_UP_PER_MIN_COST,SPEED_UP_MINIMUM_COST,
    	SOCIAL_REQUEST_EXPIRY_TIME, SOCIAL_INVITE_TIMEOUT, SOCIAL_INVITE_TIMEOUT_FOR_FB,
    	TAPJOY_SALE_START_TIME,TAPJOY_SALE_END_TIME,TAPJOY_SALE_RESOURCE,TAPJOY_SALE_PERCENTAGE,
    	INVENTORY_COLLECTABLE_ID, INITIAL_FREE_INVENTORY_SLOT, INITIAL_FREE_INVITE_SLOT,NEW_GENERIC_CLOSE_EVENT_POPUPS,NEW_GENERIC_SHOWN_EVENT_POPUPS,ACTIVE_AD_PLACEMENTS,
    	GENERIC_CLOSE_EVENT_POPUPS,GENERIC_SHOWN_EVENT_POPUPS,GENERIC_CLOSE_EVENT_POPUPS_EXT,GENERIC_SHOWN_EVENT_POPUPS_EXT,
    	LE_HELPER_SALE_HELPER_ID,
    	INITIAL_DEBRIS_BATCH_COUNT,
    	DEFAULT_TRADE_EXCHANGE_COUNT,THEMED_CONTENT_POPUP_MAX_COUNT,REQUEST_COUNT_TO_SEND_CDN_METRIC,
    	ASSET_SERVER_URL, DEFAULT_NEIGHBOR_USERID,
        RESET_NEW_EXPANSION_THICKET,RESET_OLD_EXPANSION_THICKET,RESET_FINAL_BORDER_ISSUE,
    	BEST_VALUE_COST,BEST_SELLER_COST,
        GOLDEN_SEED_SALE_START_TIME, GOLDEN_SEED_SALE_END_TIME, LOST_CARGO_START_TIME, LOST_CARGO_END_TIME,
        LOST_CARGO_START_TIME_INSTALL_DEPENDENT,LOST_CARGO_END_TIME_INSTALL_DEPENDENT,LOST_CARGO_MINIMUM_GAME_INSTALL_DATE,
        RATE_APP_START_TIME, RATE_APP_END_TIME,SCRATCHOFF_TICKET_START_TIME, SCRATCHOFF_TICKET_END_TIME,SPIN_THE_WHEEL_START_TIME, SPIN_THE_WHEEL_END_TIME,
        SPECIAL_DEBRIS_START_TIME, SPECIAL_DEBRIS_END_TIME, PIE_BAKER_X,PIE_BAKER_Y,ENERGY_AUTO_GENERATION_TIME,NOTIFICATION_MIN_TIME,NOTIFICATION_THROTTLING_VELOCITY,NOTIFICATION_THROTTLING_VOLUME,FEATURE_INTRO_POPUPS,
        MAX_LIMIT_ON_CROPS, MAX_LIMIT_ON_DECORATIONS, SHOW_DISCOUNT_IN_SALE_POPUP, SHOW_PREMIUM_ASSET,ITS_CHRISTMAS_TIME, RESOURCE_UPSELL_RESET_TIMER, RESOURCE_UPSELL_PROBABILITY, LIMITED_EDITION_ASSETS, MAX_WALKING_HELPERS, LE_PREMIUM_ASSET_REWARD,
        LE_EXPANSION_REWARD,MOVIE_STUB_COLLECTABLE, MAX_RESOURCE_CONTRACT, RESET_CAN_PLACEON_THICKET,SHOW_JACKPOT_TO_PRE_PROG_USER,RESUME_SESSION_THRESHOLD, 
        LOST_CARGO_SIZE, UNFINISHED_BUILDING_SELLING_COST,
    	MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,GAME_REMINDER_NOTIFICATION_MAX_COUNT,MAX_NOTIFICATION_DAILY,
        PRE_PROGRAM_NOTIFICATION_MIN_TIME,PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,
        GOOGLE_PLUS_SHOW_LEVEL,GOOGLE_PLUS_SHOW_LEVEL_INTERVAL,GOOGLE_PLUS_REWARD,GOOGLE_PLUS_DELAY,GOOGLE_PLUS_REWARD_AMOUNT,GOOGLE_PLUS_DESCRIPTION,
        GAME_PLAY_NOTIFICATION_MIN_TIME,GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
        SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME,SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
        GAME_REMINDER_NOTIFICATION_MIN_TIME,GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,NOTIFICATION_WINDOW_START_TIME,
        NOTIFICATION_WINDOW_CLOSE_TIME,PUSH_NOTIFICATION_FLAG,AD_USER_LEVEL,
        FAKE_ASSET_STATE_TIME_DIFF,REFRESH_USER_SOCIAL_DATA,
        MAX_SOCIAL_NOTIFICATION_DAILY,SEND_INSTALLED_APPS_FLAG,SEND_INSTALLED_APPS_INTERVAL,MAX_SOCIAL_INVITES,
        GOOGLE_PLUS_ENABLED,MAX_TEAM_INVITES,SHOW_HELPER_OUTFIT_ICON,SHOW_LOCATION_ICON,
    	MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
        LE_SPECIAL_BANNER,INITIAL_POPUPS_INTERVAL,
        BOGO_SALE_END_TIME,BOGO_SALE_START_TIME,BOGO_FEATURED,BOGO_RATIO,BOGO_CATEGORY,
    	EXPLORATION_TASK_COST,

        ADCOLONY_PRIORITY,ADFLURRY_PRIORITY,VIDEO_TEST_ENABLED,VIDEO_AD_INTERVAL,MAX_VIDEO_AD_COUNT,VIDEO_AD_ACTOR_ASSET_ID,VIDEO_AD_REWARD,ZOOMED_ASSET,

        JACKPOT_STARTING_TIME,JACKPOT_EXPIRY_TIME,JACKPOT_INITIAL_REWARD,JACKPOT_ID,JACKPOT_REWARD,JACkPOT_DATA_INTERVAL,JACKPOT_USER_CONTRIBUTION,POKE_REACTIVATE_TIME,
        
        ACTIVE_DURATION, HIBERNATE_DURATION, FBQUEST_ACTIVATE_COUNT,
        STATIC_DIFF_SERVICE_DISABLED,
        ALL_ASSET_VISIBILITY_LEVEL, ENABLE_ACRA, CHAT_WINDOW_SIZE,CHAT_SERVER_HISTORY_SIZE,
        TEAM_CHALLENGE_ENABLED, CHALLENGE_REFRESH_RATE, MAX_FB_INVITES, SHOW_ONLY_KIWI_GAMES, DISABLE_TAPJOY, DISABLE_SHARE,
        LE_START_INDEX, PAGE_SIZE, SEASON_REFRESH_RATE, CONGRATULATION_POPUP_WAIT_TIME, PRS_WAIT_TIME,
        TEAM_CHALLENGE_DIFF_CALL_INTERVAL, CALL_TEAM_CHALLENGE_DIFF_ON_START, LEVELS_FOR_MAT_EVENTS, SPECIAL_DEBRIS_MAP,
        SPEED_UP_DISABLED_ASSETS, ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS, CHALLENGE_POINTS_COLLECTABLE, SPECIAL_DEBRIS_TEXT,
        SHOW_SNOW_ON_ISO_SPACE, MIN_FPS_FOR_SNOW,

        FOURTH_REWARD, ENABLE_OLD_TEAM_CHALLENGES_FLOW,
        CRYSTAL_BALL_XPOS, CRYSTAL_BALL_YPOS, CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD, CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD, CRYSTAL_BALL_GAME_MODE,
    	FUE_BI_EVENT_BATCH_SIZE,
        TRAIL_SWEEPER_ENABLED,TRAIL_SWEEPER_MIN_LEVEL, FLICK_N_WIN_REWARD_INFO, SHARE_REWARD,
        NOTIFICATION_ICON_INDEX,
        MYSTERY_BOX_OPENING_TIME,GOOGLE_SIGN_IN_LEVEL,
        LE_HELPER_SALE_END_TIME, LE_HELPER_SALE_START_TIME,
        STREAK_TIMER,PLUS_6_COST,
        AXE_DEBRIS_REWARD_CLASSES,AXE_DEBRIS_REWARD_PARAMS,
        START_HEARTBEAT_SERVICE,
        TAPJOY_DIRECT_PLAY_ENABLE,TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL,TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER,TAPJOY_DIRECT_PLAY_EVENTS_LIST,TAPJOY_DIRECT_PLAY_PARAMS,
        INITIAL_NUMBER_OF_USER_ASSETS_NEW, FEATURES_AND_SALES_FOR_GAMING_BOAT , USE_CHRISTMAS_UI, TAPJOY_HIDDEN,CAPTAIN_PASS_FREQUENCY,
        CAPTAIN_PASS_REWARD_GAP, CAPTAIN_PASS_MODE, RAID_FAILURE_PROBABILITY,RAID_NET_POINTS_RANGE,RAID_CAGE_POINTS_RANGE,KRAKEN_HAPPINESS_MILESTONES,
        RAID_NET_COST, RAID_CAGE_COST,RAID_FISHING_COST,RAID_THEME,RAID_KRAKEN_GENERATION_EXPIRY_MARGIN,RAID_DIFF_SHORT_INTERVAL, 
        RAID_DIFF_WAIT_INTERVAL,  MAX_USER_FOUND_KRAKENS, RAID_DIFF_LONG_INTERVAL, RAFFLE_NOTIFICATION, VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE,
        DB_SECURITY_ENABLED, SWAYING_ENABLED, SWAYING_CATEGORIES, DICE_GAME_RESOURCE,DICE_GAME_CHARACTERS,
        SALE_BALLOON_ACTOR_WALK_SPEED, SALE_BALLOON_ACTOR_TIME_ON_STAGE, SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE, SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END, SALE_BALLOON_APPEAR_LIMIT,

        ENABLE_DEBRIS_RESOURCE_DROP, DEBRIS_RESOURCE_DROP_LIST, DEBRIS_RESOURCE_DROP_LIMIT, DEBRIS_RESOURCE_DROP_TIME, DSI_QUESTS_ENABLED,
        SHUFFLE_LIMIT, MULTI_BUNDLE_COUNT, MULTI_BUNDLE_DELTA,
        SURVEY_POPUP_FREQUENCY, DUNGEON_TRAP_PROBABILITY, DUNGEON_POPUP_FREQUENCY, CLEANUP_FREQUENCY, VISIT_ROLLOVER, VISIT_MAX, NEIGHBOR_BOOST_PERCENT, NEIGHBOR_BOOST_TIME,
        SNL_POPUP_FREQUENCY, SNL, BINGO_CALL_INTERVAL;
        
        private String prefix = null;
        /**
         * Holds the row fetched by the most recent lookup on this constant. Each constant is a
         * single shared instance, so every caller of, say, SALE_END_TIME overwrites the same
         * field.
         */
        private GameParameter param = null;
        /**
         * The row key is the constant's name run through StringUtils.toLowerCase, so renaming a
         * constant changes the key it looks up in the table.
         */
        public String getKey(){
            return StringUtils.toLowerCase(this.name());
        }

        /**
         * Returns the raw text of the row, or null when AssetHelper finds no row; an existing row
         * whose value column is null also gives null.
         */
        public String getValue(){
            param = AssetHelper.getGameParameter(getKey()) ;
            return (param == null) ? null : param.value;
        }

        /**
         * Same lookup as above, but a missing row yields defaultValue. A row that exists with a
         * null or empty value is returned as is, not replaced by the fallback.
         */
        public String getValue(String defaultValue){
            param = AssetHelper.getGameParameter(getKey());
            return (param == null) ? defaultValue : param.value;
        }

        /**
         * Tries a prefixed key first, built as the lowercased prefix, an underscore, then this
         * key; with prefix "Beta" on VISIT_MAX the first try is "beta_" followed by VISIT_MAX's
         * key. If that row is absent it falls back to the plain key, and only if both are absent
         * it returns _defaultValue.
         */
        public String getValue(String _prefix, String _defaultValue){
            param = AssetHelper.getGameParameter(StringUtils.toLowerCase(_prefix) + "_" + getKey());
            if(param == null){
                param = AssetHelper.getGameParameter(getKey());
                return (param == null) ? _defaultValue : param.value;
            }
            return param.value;
        }

        /**
         * Parses the row as a decimal int. A missing row, a null value and an empty string all
         * give the fallback, and so does any parse failure. Example: "12" gives 12, while "12.5"
         * or " 12" throws inside parseInt, prints a stack trace and returns _defaultValue.
         */
        public int getIntValue(int _defaultValue){
            int _value = 0 ;
            try{
                String _stringValue = this.getValue();
                // The length test keeps an empty value from reaching parseInt, where it would
                // throw and print a stack trace for a case that is simply "not set".
                if (_stringValue != null && _stringValue.length() > 0)
                    _value = Integer.parseInt(_stringValue);
                else
                    _value = _defaultValue;
            } catch(Exception _e){
                // The catch covers both parse errors and any failure inside the lookup itself, so
                // a caller of this method never sees an exception.
                _value = _defaultValue;
                _e.printStackTrace();
            }
            return _value ;
        }

        /**
         * Same flow as getIntValue but with Long.parseLong, so values up to the long range are
         * accepted; "3000000000" parses here although it would fall back in getIntValue.
         */
        public long getLongValue(long _defaultValue){
            long _value = 0 ;
            try {
                String _stringValue = this.getValue();
                if (_stringValue != null && _stringValue.length() > 0) {
                    _value = Long.parseLong(_stringValue);
                } else {
                    _value = _defaultValue;
                }
            }
            catch (Exception _e) {
                _value = _defaultValue;
                _e.printStackTrace();
            }
            return _value ;
        }

        /**
         * Float variant; Float.parseFloat accepts forms such as "1.5", "2" or "1e3", and anything
         * unparseable falls back to _defaultValue after printing the trace.
         */
        public float getFloatValue(float _defaultValue){
            float _value = 0 ;
            try {
                String _stringValue = this.getValue();
                if (_stringValue != null && _stringValue.length() > 0) {
                    _value = Float.parseFloat(_stringValue);
                } else {
                    _value = _defaultValue;
                }
            }
            catch (Exception _e) {
                _value = _defaultValue;
                _e.printStackTrace();
            }
            return _value ;
        }

        /**
         * Converts a stored date-time text into whole seconds since the epoch. Missing or empty
         * values and any parse error return _defaultValue.
         */
        public long getEpochSecondsFromDate(long _defaultValue){
            long _value = 0;
            Date date = null;
            try {
                String _stringValue = this.getValue();
                if (_stringValue != null && _stringValue.length() > 0) {
                    // The pattern expects a year-month-day date, a space, then hour:minute:second.
                    // Its kk field counts hours 1 to 24. SimpleDateFormat reads the text in the
                    // device's default time zone, so the same text gives different epoch values on
                    // devices in different zones.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    // The row is fetched a second time here and single quotes are removed first,
                    // so a value stored with quotes around it parses the same as one without.
                    date = formatter.parse(getValue().replaceAll("'", ""));
                    // Date.getTime is in milliseconds; the integer division drops the sub-second
                    // part, for example 1500 ms becomes 1 second.
                    _value = date.getTime() / 1000;
                } else {
                    _value = _defaultValue;
                }
            }
            catch (Exception _e) {
                _value = _defaultValue;
                _e.printStackTrace();
            }
            return _value ;
        }

        /**
         * Any non-empty value other than "true", compared ignoring case, yields false. "TRUE"
         * gives true and "yes" or "1" give false. Only a missing or empty value returns
         * _defaultValue.
         */
        public boolean getBoleanValue(boolean _defaultValue){
            boolean _value = true ;
            try {
                String _stringValue = this.getValue();
                if (_stringValue != null && _stringValue.length() > 0) {
                    // The value is fetched again for the comparison. A row deleted between the two
                    // fetches would make this throw, which the catch turns into _defaultValue.
                    _value = (this.getValue().compareToIgnoreCase("true") == 0) ? true : false;
                } else {
                    _value = _defaultValue;
                }
            }
            catch (Exception _e) {
                _value = _defaultValue;
                _e.printStackTrace();
            }
            return _value ;
        }
    }

    /**
     * The row key is stored in the game_param_id column and serves as the table's primary key;
     * every enum lookup and helper in this class searches by it.
     */
    @DatabaseField(id = true, columnName = "game_param_id")
    public String id;

    /**
     * Raw text of the setting; every parser in this class reads from this field, and the format
     * differs per key (numbers, flags, dates, separated lists).
     */
    @DatabaseField
    public String value;

    /**
     * Stored and included in getMD5HashString, but not read by any parsing code in this class.
     */
    @DatabaseField
    public String unit;

    /**
     * Mapped like the other columns; nothing in this class reads it.
     */
    @DatabaseField
    public int version;

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay even though it
     * does nothing.
     */
    public GameParameter() {

    }

    /**
     * Builds an in-memory row from a key and value; unit and version keep their Java defaults of
     * null and 0.
     */
    public GameParameter(String id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Mirrors the columnName given on the id annotation; the two must be changed together or
     * queries built from this constant stop matching the column.
     */
    public static String ID_COLUMN = "game_param_id";

    public static String snl = "";
    public static String adrClasses = "";
    /**
     * Left unparsed here; a row for AXE_DEBRIS_REWARD_PARAMS replaces the whole string with the
     * stored text.
     */
    public static String adrParams = "24,60";
    /**
     * Stays null until a DUNGEON_TRAP_PROBABILITY row exists; then it holds the comma-split
     * pieces, unparsed and untrimmed.
     */
    public static String[] trapProb;

    /**
     * Fallback values for the raid settings; each is replaced only when initializeOnCreate finds
     * the matching row and it parses as an int.
     */
    public static int raidFailureProbability = 10;
    public static int raidDiffShortInterval  = 20;
    public static int raidDiffWaitInterval   = 20;
    public static int maxUserFoundKrakens    = 5;
    public static int raidDiffLongInterval   = 20;
    /**
     * Replaced verbatim by the RAFFLE_NOTIFICATION row when present.
     */
    public static String raffleNotification = "A new raffle has started! Get your tickets now!";

    /**
     * Kept as "low-high" text; the split into numbers is not done in this class, and a stored
     * value is copied over without checking its shape.
     */
    public static String raidNetPointsRange = "10-100";
    public static String raidCagePointsRange = "200-2000";
    public static String krakenHappinessMileStones = "";

    /**
     * Start empty and take the stored RAID_FISHING_COST, RAID_NET_COST and RAID_CAGE_COST text
     * unchanged.
     */
    public static String fishingCostString = "";
    public static String netCostString = "";
    public static String cageCostString = "";

    public static String raidTheme       = "kraken";
    /**
     * Overwritten from RAID_KRAKEN_GENERATION_EXPIRY_MARGIN, parsed as an int.
     */
    public static int krakenGenerationMinTimeMargin = 900;

    /**
     * Captain-pass settings; frequency and reward gap are parsed as ints and the mode is copied as
     * text.
     */
    public static int captainPassFrequency = 10;
    public static int captainPassRewardGap = 10;
    public static String captainPassMode = "minute_mode";

    /**
     * These three are floats, so the stored values may carry decimals such as "70.5"; they are
     * parsed with Float.parseFloat.
     */
    public static float saleBalloonActorWalkSpeed = 70;
    public static float saleBalloonActorTimeOnStage = 20;
    public static float saleBalloonActorDelayBeforeAppearance = 5;
    /**
     * 10 * 60 evaluates to 600; a SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END row replaces it
     * with its int value.
     */
    public static int saleBalloonNotificationTimeBeforeSaleEnd = 10 * 60;
    public static int saleBalloonAppearLimit = 4;

    /**
     * Names matched, ignoring case, against the part before the colon in each ';'-separated
     * segment read by the getSilverSeed helpers below.
     */
    public static String MAX_AXE_PAYOUT = "max_axe_payout";
    public static String MAX_CROPS_HARVESTED = "max_crops_harvested";
    public static String MAX_LEVEL = "max_level";
    public static String MIN_LEVEL = "min_level";

    /**
     * The initializer applies only until initializeOnCreate runs: that method reads
     * ENABLE_DEBRIS_RESOURCE_DROP with a fallback of false, so a missing row ends up as false.
     */
    public static boolean enableDebrisResourceDrop =true;
    /**
     * All three are set through getValue(""), so after initialization a missing row gives an empty
     * string rather than null.
     */
    public static String debrisResouceDropList= "";
    public static String debrisResourceDropLimit= "";
    public static String debrisResourceDropTime= "";

    /**
     * Switched by DSI_QUESTS_ENABLED: "true" in any case enables it and any other stored text
     * disables it.
     */
    public static boolean dsiEnabled = true;

    /**
     * Filled with whatever AssetHelper.getGameParameterWithPattern returns for the
     * "suppressed_popup_list" pattern; null until initializeOnCreate runs.
     */
    public static List<GameParameter> suppressedPopupList;

    /**
     * The fallback of -1 stays until a SHUFFLE_LIMIT row supplies an int.
     */
    public static int shuffleLimit = -1;
    public static int multiBundleCount = 1;
    public static int multiBundleDelta = 0;

    /**
     * neighborBoostTime starts at 24 * 60 * 60 = 86400; visitRollover uses the same product.
     */
    public static int neighborBoostPercent = 50;
    public static int neighborBoostTime = 24 * 60 *60;
    public static int visitMax = 5;
    public static int visitRollover = 24 * 60 * 60;

    /**
     * preProgramDurationTimeUnit starts at 86400 and preProgramFeatureAndSaleDurationTimeUnit at
     * 3600; either is replaced by its row parsed as a long.
     */
    public static long preProgramDurationTimeUnit = 86400L;
    public static long preProgramFeatureAndSaleDurationTimeUnit = 3600L;

    /**
     * Starts true, but initializeOnCreate sets it to false when the store-prefixed
     * VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE row is absent.
     */
    public static boolean verifyAndProcessInappTransactionEnabled = true;

    /**
     * These three are filled only from the second to fourth comma-separated fields of that same
     * store-prefixed row.
     */
    public static boolean blockHacker = false;
    public static int minHackerFlagValue = 10;
    public static int inappValidationPoolingInverval = 25;

    public static int questCompleteModulo = 5;
    /**
     * Only a stored "false" changes this; because no branch sets it back to true, a later run of
     * initializeOnCreate with a different value leaves it false.
     */
    public static boolean fyberEnabled = true;
    public static int payerPeriod = 14400;
    /**
     * Zero means no window has been loaded; the time-window fields here receive epoch seconds when
     * their rows parse.
     */
    public static long saleStartTime = 0;
    public static long saleEndTime = 0;

    public static long bogoStartTime = 0;
    public static long bogoEndTime = 0;

    public static long holidayStartTime = 0;
    public static long holidayEndTime = 0;
    public static long resourceSaleStartTime = 0;
    public static long resourceSaleEndTime = 0;
    public static long preProgramDuration = 0;
    /**
     * Defaults to the pair "level" and "5", the same shape PRE_PROGRAM_TRIGGER_PARAM is split
     * into.
     */
    public static String preProgramTriggerParamKey = "level";
    public static String preProgramTriggerParamValue = "5";
    public static long goldenSeedSaleStartTime = 0;
    public static long goldenSeedSaleEndTime = 0;

    public static long scratchOffTicketStartTime = 0;
    public static long scratchOffTicketEndTime = 0;
    public static long rateAppStartTime = 0;
    public static long rateAppEndTime = 0;
    public static long spinTheWheelStartTime = 0;
    public static long spinTheWheelEndTime = 0;
    public static long threeDoorMiniGameStartTime = 0;
    public static long threeDoorMiniGameEndTime = 0;
    public static int threeDoorMiniGameMinLevel = 1;

    /**
     * The popup and timer values here are all replaced by their rows parsed as longs, except
     * bingoCallInterval, which is parsed as an int.
     */
    public static long saleProgressiveTimer = 86400L;

    public static long genericPopupFrequency = 86400L;
    public static long surveyPopupFrequency = 86400L;
    public static long dungeonPopupFrequency = 86400L;
    public static long snlPopupFrequency = 86400L;
    public static long popupAggFrequency = 86400L;
    /**
     * Not among the fields that initializeOnCreate assigns; it keeps 30 unless other code changes
     * it.
     */
    public static long aggPopupFrequency = 30L;
    public static int bingoCallInterval = 10;

    public static long holidayProgressiveTimer = 86400L;
    public static long resourceUpsellResetTimer = 259200L;
    public static long moveToInventoryProgressiveTimer = 86400L;
    /**
     * genericPopupCloseEvents and genericPopupActivatedEvents are rebuilt as new lists on every
     * initializeOnCreate run, so repeated runs do not pile up entries.
     */
    public static List<String> genericPopupCloseEvents;
    public static List<String> genericPopupActivatedEvents;
    public static List<String> activeAdPlacement;
    /**
     * The character list is colon-separated; both values are copied from their rows without
     * parsing.
     */
    public static String dice_game_resource = "axe";
    public static String dice_game_characters = "carson:gus:maid:marshall:norma:rubymae";

    public static long testConsoleVersion = 0;

    /**
     * The cost is a name:number pair and the grid a comma pair; both are stored and replaced as
     * plain text.
     */
    public static String memoryMiniGamePlayingCost = "gold:3";
    public static String memoryMiniGameStartingGrid = "4,4";
    public static long memoryMiniGamePlayableGrids = 1L;

    /**
     * Stored in seconds: initializeOnCreate multiplies the stored day count by 86400, so the
     * initializer 864000 matches a stored "10".
     */
    public static long dbDownloadStartAfter = 864000L;
    public static long clearDataDbDownloadStartAfter = 0;
    /**
     * Unlike the start-after values, the timeout is taken as a plain long with no unit conversion.
     */
    public static long dbDownloadTimeOut = 30;
    public static long dbDownloadRollOutPercent = 0;

    /**
     * Stored in seconds; the rows hold hours multiplied by 3600, so 43200 matches a stored "12".
     */
    public static long staticBgsDiffStartAfter = 43200L;
    public static long staticBgsDiffRepeatInterval = 43200L;
    public static long staticBgsDiffRolloutPercent = 0;
    public static String staticLocations = "";

    /**
     * A mutable copy, not the fixed-size list Arrays.asList gives, so entries can be added or
     * cleared.
     */
    public static ArrayList<String> swayingCategories = new ArrayList<String>(Arrays.asList("crops", "trees"));

    public static int maxsocialinvites = 10;
    /**
     * Copied verbatim from UNFINISHED_BUILDING_SELLING_COST when present; the name:number shape is
     * not checked here.
     */
    public static String unfinishedBuidlingSellingCost = "silver:500";

    /**
     * This flag, resetOldExpansionThicket, canPlaceonResetThicket, showJackpotToPreProgUser and
     * callTeamChallengeDiffAfterStart are only ever set to true by initializeOnCreate; any stored
     * value other than "true" leaves them unchanged.
     */
    public static boolean resetNewExpansionThicket = false;
    public static boolean dbSecurityEnabled = true;
    public static boolean resetOldExpansionThicket = false;
    public static boolean callTeamChallengeDiffAfterStart = false;
    public static boolean canPlaceonResetThicket = false;
    public static boolean showJackpotToPreProgUser = false;
    public static int LostCargoSize = 5;
    public static boolean enableGarbageCollection =true;

    public static boolean resetFinalBorderActorIssue = true;

    public static int pieBakerX = 0;
    public static int pieBakerY = 0;

    /**
     * Pipe-separated name:price pairs. initializeOnCreate swaps in the stored string unchanged and
     * does not split it.
     */
    public static String bestValueCost = "axe:99.99|gold:99.99|silver:49.99|cheer:49.99";
    public static String bestSellerCost = "axe:9.99|gold:9.99|silver:4.99|cheer:4.99";

    public static int energyAutoGenTime = 10;
    public static long pokeReactivateTime = 86400L;

    public static String specialDebrisText = "feed the #!";

    public static int pageSize = 20;
    public static int seasonRefreshRate = 300;
    public static int congratulationsPopupWaitTime = 1 * 60;
    public static int prsWaitTime = 60;
    public static int teamChallengeDiffCallInterval = 40;

    public static long jackpot_id = 0;
    public static String jackpot_initial_reward = "gold:1000";
    /**
     * The stored JACKPOT_REWARD text replaces this default as a whole; the "@" form is kept
     * unparsed here.
     */
    public static String jackpot_reward = "100@silver:10";
    public static int jackpot_user_contribution = 10;
    /**
     * Long field, but initializeOnCreate parses its row with Integer.parseInt, so a stored value
     * beyond the int range throws.
     */
    public static long jackpot_data_interval = 14400L;

    /**
     * Both are read with Long.parseLong as plain numbers, not through the date parser used for the
     * sale windows.
     */
    public static long jackpotStartTime = 0;
    public static long jackpotEndTime = 0;

    public static int sessionResumeThreshold = 2 * 60;

    /**
     * Two ints set from NOTIFICATION_WINDOW_START_TIME and NOTIFICATION_WINDOW_CLOSE_TIME; the
     * reads are separated in initializeOnCreate, so a bad value in between leaves the close value
     * at 22.
     */
    public static int gameNotificationWindowStart = 10;
    public static int gameNotificationWindowClose = 22;
    public static int maxWalkingHelpers = 2;
    public static int maxResourceContract = 2;
    /**
     * Each notification group has a min time, a volume and a velocity, each parsed as an int from
     * its own row.
     */
    public static int gamePreProgNotificationMinTime = 3600;
    public static int gamePreProgNotificationThrottlingVolume = 3;
    public static int gamePreProgNotificationThrottlingVelocity = 14400;

    public static int gameplayNotificationMinTime = 3600;
    public static int gameplayNotificationThrottlingVolume = 4;
    public static int gameplayNotificationThrottlingVelocity = 14400;

    public static int specialGameplayNotificationMinTime = 30 * 60;
    public static int specialGameplayNotificationThrottlingVolume = 12;
    public static int specialGameplayNotificationThrottlingVelocity = 14400;


    public static int gameReminderNotificationMinTime = 3600;
    public static int gameReminderNotificationThrottlingVolume = 2;
    public static int gameReminderNotificationThrottlingVelocity = 14400;
    public static int gameReminderNotificationMaxCount = 50;

    public static int maxNotificationDaily = 5;
    public static boolean pushNotificationFlag = true;
    public static int adUserLevel = 5;
    /**
     * -1 remains when no row is present; a stored value is also forwarded to KiwiGame.deviceApp
     * under the provider's name.
     */
    public static int adColonyPriority = -1;
    public static int adFlurryPriority = -1;

    public static int googlePlusShowLevel = 3;
    public static int googlePlusShowLevelInterval = 3;
    public static int googlePlusReward = 3;
    public static int googlePlusDelay = 3;
    public static int googlePlusRewardAmount = 3;
    /**
     * The whole sentence is replaced by the stored GOOGLE_PLUS_DESCRIPTION text when one exists.
     */
    public static String googlePlusDescription = "Take a second to tap the +1 button below and receive 3 gold!";

    public static boolean fakeStateTimeDiff = true;

    public static long refreshSocialDataWindow = 10;
    public static long social_request_expiry_time = 86400L;
    public static long social_invite_timeout = 79200L;
    public static long social_invite_timeout_for_fb = 1728000L;
    public static boolean sendInstalledAppsFlag = true;
    public static int sendInstalledAppsInterval = 2592000;
    public static int maxsocialnotifications = 5;

    /**
     * Set from ALL_ASSET_VISIBILITY_LEVEL, parsed as an int.
     */
    public static int all_asset_visibility_level = 1000;
    public static long initialPopupsInterval = 5000L;

    public static boolean showDiscountInSalePopup = true;
    public static boolean showPremiumAsset = false;
    public static boolean itsChrismasTime = false;
    public static boolean showLocationIcon = false;
    public static boolean showHelperOutfitIcon = false;
    public static boolean socialHud = true;
    /**
     * Parsed with Boolean.parseBoolean, so only "true" in any case gives true and every other
     * stored text gives false.
     */
    public static boolean GOOGLE_PLUS_ENABLED = true;
    public static long videoAdInterval = 86400L;
    public static long maxVideoAdCount = 1;
    public static String videoAdActorAssetId = "";
    public static String zoomedAsset = "wt_video_ad";
    /**
     * videoAdCollectable and videoAdRewardCount are set together from VIDEO_AD_REWARD, and only
     * when that value splits into exactly two parts.
     */
    public static String videoAdCollectable = "sw_movie_stub_collectable";
    public static int videoAdRewardCount = 2;
    /**
     * Null until a LIMITED_EDITION_ASSETS row exists; the list then comes from Arrays.asList, so
     * it is fixed in size.
     */
    public static List<String> limitedEditionAssets;
    public static String specialBannerLE = "";
    public static String lePermiumAssetReward = "";

    public static boolean showSnowOnIsoSpace = false;
    public static int minFpsForSnow = 25;
    /**
     * A stored BOGO_FEATURED of 1 sets this to false; other integers leave it as it was.
     */
    public static boolean notbogofeatured = true;

    public static String leExpansionReward = "";
    public static boolean useChristmasUI = false;
    public static String levelsForMatEvents = "3,5";
    public static String specialDebrisMap = "";
    public static boolean showOnlyKiwiGames = false;
    public static boolean enableAcra = false;
    /**
     * bogocategory stays null and bogoratio stays 0 until their rows are read.
     */
    public static String bogocategory;
    public static int bogoratio;
    public static String explorationTaskCost = "axe:1";

    /**
     * Both are long fields filled with Integer.parseInt, so stored values must fit in an int.
     */
    public static long activeFbDuration = 604800L;
    public static long hibernateFbDuration = 345600L;
    public static int fbQuestActivateCount = 5;
    public static int googleSignInLevel = 4;
    public static int chatWindowSize = 50;
    public static int chatServerHistorySize = 10000;
    public static int maxteaminvites = 10;

    public static int maxfbinvites = 20;

    public static String speedUpDisabledAssets = "";
    public static boolean teamChallengeEnabled = true;
    public static int challengeRefreshRate = 2500;
    public static boolean disableShare = true;
    public static boolean disableTapJoy = false;

    public static int maxlevel = 150;

    public static boolean enableOldTeamChallengesFlow = false;
    public static boolean enableGueSocialCheckForSpecialDebris = true;
    public static String challengePointsCollectable = "wt_challenge_points_collectable";

    public static String fourthReward = "";

    /**
     * The crystal ball fields are parsed as ints, and the two reward strings stay null until their
     * rows exist.
     */
    public static int crystalBallXPos = 0, crystalBallYPos = 0, crystalBallGameMode = -1;
    public static String crystalBallFirstFreeplayFixedReward, crystalBallFirstPaidplayFixedReward;

    public static String shareReward = "";

    public static int totalFlickCount = 6;
    public static int totalAxeBlockCount = 4;
    public static String flickNWinRewardInfo = "axe:2:1,axe:3:2,axe:4:16";
    public static int flickNwinRewardCount = 25;
    public static String flickNwinBuyPlayAxeCount = "4";


    public static boolean trailSweeperEnabled = false;
    public static int trailSweeperMinLevel = 0;

    public static int mysteryBoxOpeningTime = 6 ;

    /**
     * Replaced verbatim by AS_TRIGGER_VERSION; compared nowhere in this class.
     */
    public static String asTriggerVersion = "9.9.9";
    public static long dpiTrhesoldStaticLocation = 160;

    /**
     * Comma-separated name:name pairs; initializeOnCreate keeps this default unless the stored
     * value is non-null.
     */
    public static String featuresAndSalesForGamingBoat = "dice_game:gaming_boat,three_hats:gaming_boat";

    public static long punchToPlayRatio = 3;

    public static boolean tapjoyHidden = false;

    public static int energyLevelLock = 6;


    /**
     * Loads and parses settings into the static fields, in order, inside one try. The first row
     * that fails to parse stops the method at that point, and every field after it keeps its
     * earlier value. Outside production the error is rethrown, so a bad row shows up at once
     * during testing.
     */
    public static void initializeOnCreate() {
        try {
            // The store build type name, lowercased, followed by an underscore. It is prepended
            // only to the in-app verification key further down.
            String appstorePrefix = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name())+ "_";
            // Most blocks repeat one pattern: fetch the row, skip when AssetHelper returns null,
            // otherwise parse the value into the field. A non-numeric value in a numeric row
            // throws and ends the pass.
            GameParameter gameParam = AssetHelper.getGameParameter(GameParam.VISIT_ROLLOVER.getKey());
            if(gameParam!=null){
            	visitRollover = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.VISIT_MAX.getKey());
            if(gameParam!=null){
            	visitMax = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_PERCENT.getKey());
            if(gameParam!=null){
            	neighborBoostPercent = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_TIME.getKey());
            if(gameParam!=null){
            	neighborBoostTime = Integer.parseInt(gameParam.value);
            }
            // The date is parsed in the device's default time zone and divided down to seconds. A
            // value that does not match the pattern throws ParseException and ends the whole pass.
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date saleEndTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			saleEndTime = saleEndTimeDate.getTime() / 1000;            	
            }
            // Splits on the first and any later colon, and the result is accepted only with
            // exactly two parts. "level:5" sets key "level" and value "5"; "a:b:c" or "level"
            // leave both fields unchanged.
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
            if(gameParam!=null){
            	String[] parameters = gameParam.value.split("\\:");
    	        if (parameters.length == 2) {
    	        	preProgramTriggerParamKey = parameters[0];
    	        	preProgramTriggerParamValue = parameters[1];
    	        }  
            }
			gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
            if(gameParam!=null){
            	preProgramDuration = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_COUNT.getKey());
            if(gameParam!=null){
            	multiBundleCount = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_DELTA.getKey());
            if(gameParam!=null){
            	multiBundleDelta = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey());
            if(gameParam!=null){
            	shuffleLimit = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.QUEST_COMPLETE_MODULO.getKey());
            if(gameParam!=null){
            	questCompleteModulo = Integer.parseInt(gameParam.value);
            }
            // The comparison ignores case, so "FALSE" also disables; a missing row leaves the
            // field as it stands.
            gameParam = AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey());
			if (gameParam != null && gameParam.value.compareToIgnoreCase("false") == 0) {
				fyberEnabled = false;
			}


            gameParam = AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey());
            if(gameParam!=null){
				payerPeriod = Integer.parseInt(gameParam.value);
			}

			gameParam = AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey());
            if(gameParam!=null){
            	punchToPlayRatio = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_DURATION_TIME_UNIT.getKey());
            if(gameParam!=null){
            	preProgramDurationTimeUnit = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT.getKey());
            if(gameParam!=null){
            	preProgramFeatureAndSaleDurationTimeUnit = Long.parseLong(gameParam.value);
            }
            // The parsed timeout is also written to user preferences as text, so code that reads
            // preferences sees the same number as the static field.
            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey());
            if(gameParam!=null){
            	dbDownloadTimeOut = Long.parseLong(gameParam.value);
            	IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", "" + dbDownloadTimeOut);
            }
			// The row holds days, possibly fractional. For example "1.5" × 24 × 60 × 60 = 129600
			// seconds. The float product is truncated by the cast to long.
			gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey());
            if(gameParam!=null){
            	dbDownloadStartAfter = (long) (Float.parseFloat(gameParam.value) * 24.0F * 60.0F * 60.0F);
            	IUserPrefs.DB_DOWNLOAD_START_AFTER_KEY.setPrefsValue("", "" + dbDownloadStartAfter);
            }
            // Same day-to-second conversion as above; unlike the start-after value it is not
            // copied into preferences.
            gameParam = AssetHelper.getGameParameter(GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
            if(gameParam!=null){
            	clearDataDbDownloadStartAfter = (long) (Float.parseFloat(gameParam.value) * 24.0F * 60.0F * 60.0F);
            }
            // The fractional part is dropped by the cast, so "12.9" becomes 12; the value is then
            // mirrored into preferences.
            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey());
            if(gameParam!=null){
				dbDownloadRollOutPercent = (long)Float.parseFloat(gameParam.value);
				IUserPrefs.DB_DOWNLOAD_ROLLOUT_PERCENT.setPrefsValue("", "" + dbDownloadRollOutPercent);
			}

			// The row holds hours. For example "0.5" × 3600 = 1800 seconds, stored both in the
			// field and in preferences.
			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey());
			if (gameParam != null) {
				staticBgsDiffStartAfter = (long) (Float.parseFloat(gameParam.value) * 60.0F * 60.0F);
				IUserPrefs.BACKGROUND_DIFF_START_AFTER.setPrefsValue("", "" + staticBgsDiffStartAfter);
			}

			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey());
			if (gameParam != null) {
				staticBgsDiffRepeatInterval = (long) (Float.parseFloat(gameParam.value) * 60.0F * 60.0F);
				IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.setPrefsValue("", "" + staticBgsDiffRepeatInterval);
			}

			// A percentage truncated to a whole number, then mirrored into preferences like the
			// two interval values.
			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey());
			if (gameParam != null) {
				staticBgsDiffRolloutPercent = (long) Float.parseFloat(gameParam.value);
				IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.setPrefsValue("", "" + staticBgsDiffRolloutPercent);
			}
			gameParam = AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey());
            if(gameParam!=null){
            	testConsoleVersion = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey());
            if(gameParam!=null){
            	dbDownloadStartAfter = (long) (Float.parseFloat(gameParam.value) * 24.0F * 60.0F * 60.0F);
            	IUserPrefs.DB_DOWNLOAD_START_AFTER_KEY.setPrefsValue("", "" + dbDownloadStartAfter);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey());
            if(gameParam!=null){
				dbDownloadRollOutPercent = (long)Float.parseFloat(gameParam.value);
				IUserPrefs.DB_DOWNLOAD_ROLLOUT_PERCENT.setPrefsValue("", "" + dbDownloadRollOutPercent);
			}
			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey());
			if (gameParam != null) {
				staticBgsDiffStartAfter = (long) (Float.parseFloat(gameParam.value) * 60.0F * 60.0F);
				IUserPrefs.BACKGROUND_DIFF_START_AFTER.setPrefsValue("", "" + staticBgsDiffStartAfter);
			}

			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey());
			if (gameParam != null) {
				staticBgsDiffRepeatInterval = (long) (Float.parseFloat(gameParam.value) * 60.0F * 60.0F);
				IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.setPrefsValue("", "" + staticBgsDiffRepeatInterval);
			}

			gameParam = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey());
			if (gameParam != null) {
				staticBgsDiffRolloutPercent = (long) Float.parseFloat(gameParam.value);
				IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.setPrefsValue("", "" + staticBgsDiffRolloutPercent);
			}

            // Only the exact text "false_db_sec", in any case, turns security off; any other
            // value, including "false", turns it on.
            gameParam = AssetHelper.getGameParameter(GameParam.DB_SECURITY_ENABLED.getKey());
            if(gameParam!=null){
        		if(gameParam.value.compareToIgnoreCase("false_db_sec") == 0){
        			dbSecurityEnabled = false;
				}
        		else{
					dbSecurityEnabled = true;
				}
            }


            gameParam = AssetHelper.getGameParameter(GameParam.FLICK_N_WIN_REWARD_INFO.getKey());
            if(gameParam!=null){
            	flickNWinRewardInfo = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SHARE_REWARD.getKey());
            if(gameParam!=null){
            	shareReward = gameParam.value;
            }
            // Splits on bare commas with no trimming, so "10, 20" yields "10" and " 20".
            gameParam = AssetHelper.getGameParameter(GameParam.DUNGEON_TRAP_PROBABILITY.getKey());
            if(gameParam!=null){
            	trapProb = gameParam.value.split(",");
            }
            gameParam = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey());
            if(gameParam!=null){
            	adrClasses = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SNL.getKey());
            if(gameParam!=null){
            	snl = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey());
            if(gameParam!=null){
            	adrParams = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
            if(gameParam!=null){
            	memoryMiniGamePlayingCost = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
            if(gameParam!=null){
            	memoryMiniGameStartingGrid = gameParam.value;
            }
            // Parsed as an int and widened to the long field, so values beyond the int range throw
            // even though the field could hold them.
            gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
            if(gameParam!=null){
            	memoryMiniGamePlayableGrids = Integer.parseInt(gameParam.value);
            }
            // Game Memory Parameters
			gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
			if (gameParam != null) {
				memoryMiniGamePlayingCost = gameParam.value;
			}
			gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
			if (gameParam != null) {
				memoryMiniGameStartingGrid = gameParam.value;
			}
			gameParam = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
			if (gameParam != null) {
				memoryMiniGamePlayableGrids = Integer.parseInt(gameParam.value);
			}

            // The timers and frequencies below are parsed as longs, except BINGO_CALL_INTERVAL,
            // which must fit an int.
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
            if(gameParam!=null){
            	saleProgressiveTimer = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_POPUP_FREQUENCY.getKey());
            if(gameParam!=null){
            	genericPopupFrequency = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.POPUP_AGG_FREQUENCY.getKey());
          	if(gameParam!=null){
            	popupAggFrequency = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SURVEY_POPUP_FREQUENCY.getKey());
            if(gameParam!=null){
            	surveyPopupFrequency = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.DUNGEON_POPUP_FREQUENCY.getKey());
            if(gameParam!=null){
            	dungeonPopupFrequency = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SNL_POPUP_FREQUENCY.getKey());
            if(gameParam!=null){
            	snlPopupFrequency = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.BINGO_CALL_INTERVAL.getKey());
            if(gameParam!=null){
            	bingoCallInterval = Integer.parseInt(gameParam.value);
            }
            
            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey());
            if(gameParam!=null){
            	holidayProgressiveTimer = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter((GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey()));
            if(gameParam!=null){
            	resourceUpsellResetTimer = Long.parseLong(gameParam.value);
            }
            // The close list is first seeded from NEW_GENERIC_CLOSE_EVENT_POPUPS, while the
            // activated list below starts from GENERIC_SHOWN_EVENT_POPUPS. Entries are split on
            // commas without trimming, so spaces stored around commas stay in the names.
            gameParam = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_CLOSE_EVENT_POPUPS.getKey());
            genericPopupCloseEvents = new ArrayList<String>();
            if(gameParam!=null){
            	genericPopupCloseEvents.addAll(Arrays.asList(gameParam.value.split(",")));
            }
            
            // Created fresh before the lookup, so it is an empty list, not null, when the
            // ACTIVE_AD_PLACEMENTS row is missing.
            activeAdPlacement = new ArrayList<String>();
            gameParam = AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey());
            if(gameParam!=null){
            	activeAdPlacement.addAll(Arrays.asList(gameParam.value.split(",")));
            }
            
            genericPopupCloseEvents.add("ADAFDA");
            genericPopupCloseEvents.add("mg_flick_n_win_exit_popup");
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey());
            if(gameParam!=null){
            	genericPopupCloseEvents.addAll(Arrays.asList(gameParam.value.split(",")));
            }
            // Built in the same way from the shown-event rows, then both lists receive the same
            // fixed widget names below.
            genericPopupActivatedEvents = new ArrayList<String>();
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
            if(gameParam!=null){ 
            	genericPopupActivatedEvents.addAll(Arrays.asList(gameParam.value.split(",")));
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey());
            if(gameParam!=null){ 
            	genericPopupActivatedEvents.addAll(Arrays.asList(gameParam.value.split(",")));
            }

          	// Each widget name is added to both the close and the activated list, so these popups
          	// are tracked whatever the stored rows contain. Adding a new popup to this mechanism
          	// needs an entry in both lists.
          	genericPopupCloseEvents.add(WidgetId.MULTI_BUNDLE_SALE_POPUP.getName());
          	genericPopupActivatedEvents.add(WidgetId.MULTI_BUNDLE_SALE_POPUP.getName());
          	genericPopupCloseEvents.add(WidgetId.MULTI_BUNLDE_ASSET_REWARD.getName());
          	genericPopupActivatedEvents.add(WidgetId.MULTI_BUNLDE_ASSET_REWARD.getName());

          	genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_BOTH.getName());
          	genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_BOTH.getName());
          	genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_BOTH2.getName());
          	genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_BOTH2.getName());
          	genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_IMAGE.getName());
          	genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_IMAGE.getName());
          	genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_IMAGE2.getName());
          	genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_IMAGE2.getName());
          	genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_TEXT.getName());
          	genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_TEXT.getName());
            genericPopupCloseEvents.add(WidgetId.GENERIC_POPUP_TEXT2.getName());
            genericPopupActivatedEvents.add(WidgetId.GENERIC_POPUP_TEXT2.getName());
            
			genericPopupCloseEvents.add(WidgetId.AS_INTRO_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_INTRO_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.AS_PLAY_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_PLAY_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.AS_TASK_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_TASK_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.AS_SKIP_CONFIRM_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_SKIP_CONFIRM_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.COLLECT_BUILDING_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.COLLECT_BUILDING_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.CLAIM_BUILDING_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.CLAIM_BUILDING_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.DUNGON_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.DUNGON_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE.getName());
            genericPopupActivatedEvents.add(WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE.getName());
            
            genericPopupCloseEvents.add(WidgetId.SNL_POPUP.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_POPUP.getName());
            genericPopupCloseEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
            genericPopupActivatedEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
            
            genericPopupCloseEvents.add(WidgetId.POPUP_AGG.getName());
            genericPopupActivatedEvents.add(WidgetId.POPUP_AGG.getName());
            
			genericPopupCloseEvents.add(WidgetId.BINGO_CONGO_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_CONGO_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.BINGO_LOBBBY_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_LOBBBY_POPUP.getName());
			genericPopupCloseEvents.add(WidgetId.BINGO_GAME_POPOP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_GAME_POPOP.getName());
			genericPopupCloseEvents.add(WidgetId.BINGO_PURCHASE_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_PURCHASE_POPUP.getName());
            
			gameParam = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
            if(gameParam!=null){
            	unfinishedBuidlingSellingCost = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey());
            if(gameParam!=null){
            	specialBannerLE = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey());
            if(gameParam!=null){
            	lePermiumAssetReward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey());
            if(gameParam!=null){
            	leExpansionReward = gameParam.value;
            }
            // Boolean.parseBoolean gives true only for "true" ignoring case, so an unexpected
            // stored value such as "1" turns the feature off.
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_ENABLED.getKey());
            if(gameParam!=null){
            	GOOGLE_PLUS_ENABLED = Boolean.parseBoolean(gameParam.value);
            }
            // Replaces any earlier list with a new fixed-size one; when the row is missing the
            // field keeps whatever it held before.
            gameParam = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
            if(gameParam!=null){
            	limitedEditionAssets = Arrays.asList(gameParam.value.split(","));
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
            if(gameParam!=null){
            	// Written fully qualified because the imported Config is com.draviria.util.Config.
            	// This sets a field on the other Config class.
            	com.draviria.animaltown.Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
            if(gameParam!=null){
            	initialPopupsInterval = Long.parseLong(gameParam.value);
            }

            // There is no else branch, so only "true" ignoring case matters; a stored "false"
            // leaves a previous true in place.
            gameParam = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		resetNewExpansionThicket = true;
            }

            // Two-way flag: "true" ignoring case sets it, any other stored text clears it, and a
            // missing row leaves the initializer value.
            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		showDiscountInSalePopup = true;
            	else
            		showDiscountInSalePopup = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		showPremiumAsset = true;
            	else
            		showPremiumAsset = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ITS_CHRISTMAS_TIME.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		itsChrismasTime = true;
            	else
            		itsChrismasTime = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            			resetOldExpansionThicket = true;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            			canPlaceonResetThicket = true;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		showJackpotToPreProgUser = true;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		resetFinalBorderActorIssue = true;
            	else
            		resetFinalBorderActorIssue = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
            if(gameParam!=null){
            	LostCargoSize = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PIE_BAKER_X.getKey());
            if(gameParam!=null){
            	pieBakerX = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PIE_BAKER_Y.getKey());
            if(gameParam!=null){
            	pieBakerY = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ENERGY_AUTO_GENERATION_TIME.getKey());
            if(gameParam!=null){
            	energyAutoGenTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey());
            if(gameParam!=null){
            	pokeReactivateTime = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey());
            if(gameParam!=null){
            	pageSize = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey());
            if(gameParam!=null){
            	seasonRefreshRate = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey());
            if(gameParam!=null){
            	congratulationsPopupWaitTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey());
            if(gameParam!=null){
            	prsWaitTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey());
            if(gameParam!=null){
            	teamChallengeDiffCallInterval = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		callTeamChallengeDiffAfterStart = true;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
            if(gameParam!=null){
            	levelsForMatEvents = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_MAP.getKey());
            if(gameParam!=null) {
            	specialDebrisMap = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPEED_UP_DISABLED_ASSETS.getKey());
            if(gameParam!=null){
            	speedUpDisabledAssets = gameParam.value;
            }
            // Only a stored "false" turns the social check off; there is no path that turns it
            // back on.
            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("false") == 0)
            		enableGueSocialCheckForSpecialDebris = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CHALLENGE_POINTS_COLLECTABLE.getKey());
            if(gameParam!=null){
            	challengePointsCollectable = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_TEXT.getKey());
            if(gameParam!=null){
            	specialDebrisText = gameParam.value;
            }

            // Parsed with Boolean.parseBoolean, which gives false for anything but "true" ignoring
            // case.
            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
            if (gameParam != null) {
                showSnowOnIsoSpace = Boolean.parseBoolean(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MIN_FPS_FOR_SNOW.getKey());
            if (gameParam != null) {
                minFpsForSnow = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey());
            if (gameParam != null) {
            	fourthReward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		enableOldTeamChallengesFlow = true;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_SIGN_IN_LEVEL.getKey());
            if(gameParam!=null){
            	googleSignInLevel = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
            if(gameParam!=null){
            	jackpotStartTime = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
            if(gameParam!=null){
            	jackpotEndTime = Long.parseLong(gameParam.value);
            }
            // jackpot_id is a long but parsed with Integer.parseInt, so an id above the int range
            // throws and ends the pass.
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
            if(gameParam!=null){
            	jackpot_id = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
            if(gameParam!=null){
            	jackpot_initial_reward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
            if(gameParam!=null){
            	jackpot_reward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
            if(gameParam!=null){
            	jackpot_user_contribution = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
            if(gameParam!=null){
            	jackpot_data_interval = Integer.parseInt(gameParam.value);
            }

			gameParam = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
			if (gameParam != null) {
				if(gameParam.value.compareToIgnoreCase("true") == 0)
					showJackpotToPreProgUser = true;
			}

			gameParam = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
			if (gameParam != null) {
				jackpotStartTime = Long.parseLong(gameParam.value);
			}
			gameParam = AssetHelper.getGameParameter(GameParam.BEST_VALUE_COST.getKey());
            if(gameParam!=null){
            	bestValueCost = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.BEST_SELLER_COST.getKey());
            if(gameParam!=null){
            	bestSellerCost = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.DICE_GAME_CHARACTERS.getKey());
            if(gameParam!=null){
            	dice_game_characters = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DICE_GAME_RESOURCE.getKey());
            if(gameParam!=null){
            	dice_game_resource = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
            if(gameParam!=null){
            	sessionResumeThreshold = Integer.parseInt(gameParam.value);
            }

            // The notification window values are ints read from their own rows; other reads sit
            // between them in this method.
            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
            if(gameParam!=null){
            	gameNotificationWindowStart = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey());
            if(gameParam!=null){
            	maxWalkingHelpers = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey());
            if(gameParam!=null){
            	maxResourceContract = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
            if(gameParam!=null){
            	gameNotificationWindowClose = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
            if(gameParam!=null){
            	gameplayNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if(gameParam!=null){
            	gameplayNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if(gameParam!=null){
            	gameplayNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
            if(gameParam!=null){
            	specialGameplayNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if(gameParam!=null){
            	specialGameplayNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if(gameParam!=null){
            	specialGameplayNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }
            
            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
            if(gameParam!=null){
            	gameReminderNotificationMinTime = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if(gameParam!=null){
            	gameReminderNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if(gameParam!=null){
            	gameReminderNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
            if(gameParam!=null){
            	gameReminderNotificationMaxCount = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if(gameParam!=null){
            	maxNotificationDaily = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if(gameParam!=null){
            	maxNotificationDaily = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
            if(gameParam!=null){
            	gamePreProgNotificationMinTime = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
            if(gameParam!=null){
            	gamePreProgNotificationThrottlingVolume = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
            if(gameParam!=null){
            	gamePreProgNotificationThrottlingVelocity = Integer.parseInt(gameParam.value);
            }
            
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey());
            if(gameParam!=null){
            	googlePlusDelay = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey());
            if(gameParam!=null){
            	googlePlusReward = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey());
            if(gameParam!=null){
            	googlePlusRewardAmount = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey());
            if(gameParam!=null){
            	googlePlusShowLevel = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL_INTERVAL.getKey());
            if(gameParam!=null){
            	googlePlusShowLevelInterval = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DESCRIPTION.getKey());
            if(gameParam!=null){
            	googlePlusDescription = gameParam.value;
            }
            // Besides storing the priority, the value is handed to the device layer under the
            // ADCOLONY provider's name, so a change to the row reaches the ad code on the next
            // run.
            gameParam = AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey());
            if(gameParam!=null){
            	adColonyPriority = Integer.parseInt(gameParam.value);
            	KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADCOLONY.getName(), adColonyPriority);
            }
            // Same hand-off as above for the ADFLURRY provider.
            gameParam = AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey());
            if(gameParam!=null){
            	adFlurryPriority = Integer.parseInt(gameParam.value);
            	KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADFLURRY.getName(), adFlurryPriority);
            }
            // The raw stored text is saved in the preference "video_test_enabled" without
            // interpretation.
            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey());
            if(gameParam!=null){
            	KiwiGame.deviceApp.setPreferences("video_test_enabled", gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if(gameParam!=null){
            	maxNotificationDaily = Integer.parseInt(gameParam.value);
            }
            // Starts true; a stored "false" ignoring case is the only value that turns it off.
            gameParam = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("false") == 0)
            		pushNotificationFlag = false;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.AD_USER_LEVEL.getKey());
            if(gameParam!=null){
            	adUserLevel = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
            if(gameParam!=null){
            	unfinishedBuidlingSellingCost = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey());
            if(gameParam!=null){
            	videoAdInterval = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey());
            if(gameParam!=null){
            	maxVideoAdCount = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey());
            if(gameParam!=null){
            	videoAdActorAssetId = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey());
            if(gameParam!=null){
            	zoomedAsset = gameParam.value;
            }
            // Expects "collectable:count", for example "wt_item:3" gives the collectable "wt_item"
            // and 3. A value without exactly one colon is ignored, and a non-integer count throws.
            gameParam = AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey());
            if(gameParam!=null){
                String[] parameters = gameParam.value.split(":");
                if (parameters.length == 2) {
                	videoAdCollectable = parameters[0];
                	videoAdRewardCount = Integer.parseInt(parameters[1]);
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
            if(gameParam!=null){
            	moveToInventoryProgressiveTimer = Long.parseLong(gameParam.value);
            }
            // Only "false" ignoring case changes this flag, and only towards false.
            gameParam = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("false") == 0)
            		fakeStateTimeDiff = false;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
            if (gameParam != null) {
                refreshSocialDataWindow = Long.parseLong(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
            if(gameParam!=null){
            	all_asset_visibility_level = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
            if(gameParam!=null){
            	maxsocialnotifications = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
            if (gameParam != null) {
            	social_request_expiry_time = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
            if (gameParam != null) {
            	social_invite_timeout = Long.parseLong(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
            if (gameParam != null) {
            	social_invite_timeout_for_fb = Long.parseLong(gameParam.value);
            }

            // Two-way flag: "true" ignoring case sets it and any other stored text clears it.
            gameParam = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
            if (gameParam != null) {
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		sendInstalledAppsFlag = true;
            	else
            		sendInstalledAppsFlag = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		showLocationIcon = true;
            	else
            		showLocationIcon= false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		showHelperOutfitIcon = true;
            	else
            		showHelperOutfitIcon = false;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
            if (gameParam != null) {
            	sendInstalledAppsInterval = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
            if(gameParam!=null){
            	maxsocialinvites = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		teamChallengeEnabled = true;
            	else
            		teamChallengeEnabled = false;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey());
            if(gameParam!=null){
            	challengeRefreshRate = Integer.parseInt(gameParam.value);
            }
            
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey());
            if(gameParam!=null){
            	maxteaminvites = Integer.parseInt(gameParam.value);
            }
            // toString on a String returns the same text.
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
            if(gameParam!=null){
            	bogocategory = gameParam.value.toString();
            }
			gameParam = AssetHelper.getGameParameter(GameParam.EXPLORATION_TASK_COST.getKey());
			if(gameParam!=null){
				explorationTaskCost = gameParam.value.toString();
			}
            
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
            if(gameParam!=null){
            	bogoratio = Integer.parseInt(gameParam.value);
            }
            // The value must be an integer: 1 clears notbogofeatured, any other number leaves it,
            // and text such as "true" throws and stops the pass.
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
            if(gameParam!=null){
            	int _tmp = Integer.parseInt(gameParam.value);
            	if(_tmp==1)
            		notbogofeatured = false;
            }
            // Integer flag: "1" sets it and other numbers leave it; a non-numeric value throws.
            // DISABLE_TAPJOY below follows the same rule.
            gameParam = AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey());
            if(gameParam!=null){
            	if(Integer.parseInt(gameParam.value)==1)
            		showOnlyKiwiGames = true;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey());
            if(gameParam!=null){
            	if(Integer.parseInt(gameParam.value)==1)
            		disableTapJoy = true;
            }
            // Only "false" ignoring case enables sharing; any other stored text, including "no",
            // disables it.
            gameParam = AssetHelper.getGameParameter(GameParam.DISABLE_SHARE.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("false") == 0)
            		disableShare = false;
            	else
            		disableShare = true;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD.getKey());
            if(gameParam!=null){
            	crystalBallFirstFreeplayFixedReward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD.getKey());
            if(gameParam!=null){
            	crystalBallFirstPaidplayFixedReward = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_XPOS.getKey());
            if(gameParam!=null){
            	crystalBallXPos = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_YPOS.getKey());
            if(gameParam!=null){
            	crystalBallYPos = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_GAME_MODE.getKey());
            if(gameParam!=null){
            	crystalBallGameMode = Integer.parseInt(gameParam.value);
            }
			// Crash reporting is switched off first, so it stays off when the ENABLE_ACRA row is
			// missing.
			KiwiGame.deviceApp.setAcraEnabled(false);
            gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD.getKey());
			if (gameParam != null) {
				crystalBallFirstFreeplayFixedReward = gameParam.value;
			}
			gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD.getKey());
			if (gameParam != null) {
				crystalBallFirstPaidplayFixedReward = gameParam.value;
			}
			gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_XPOS.getKey());
			if (gameParam != null) {
				crystalBallXPos = Integer.parseInt(gameParam.value);
			}
			gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_YPOS.getKey());
			if (gameParam != null) {
				crystalBallYPos = Integer.parseInt(gameParam.value);
			}
			gameParam = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_GAME_MODE.getKey());
			if (gameParam != null) {
				crystalBallGameMode = Integer.parseInt(gameParam.value);
			}
            // "true" enables crash reporting only in production or QA server configurations, while
            // any other value disables it. In other configurations a stored "true" leaves it off.
            gameParam = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0){
            		if (ServerConfig.isProduction() || ServerConfig.isQA()){
            			KiwiGame.deviceApp.setAcraEnabled(true);
            		}
            	}else{
            		KiwiGame.deviceApp.setAcraEnabled(false);
            	}
            }
            // Both durations are long fields parsed with Integer.parseInt, so the stored numbers
            // must fit an int.
            gameParam = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
            if(gameParam!=null){
            	activeFbDuration = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
            if(gameParam!=null){
            	hibernateFbDuration = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
            if(gameParam!=null){
            	fbQuestActivateCount= Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey());
            if(gameParam!=null){
            	chatWindowSize = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey());
            if(gameParam!=null){
            	chatServerHistorySize = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
            if(gameParam!=null){
            	maxfbinvites = Integer.parseInt(gameParam.value);
            }
            // Float parsing lets these three values carry decimals; the two that follow are parsed
            // as ints.
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_WALK_SPEED.getKey());
            if(gameParam!=null){
            	saleBalloonActorWalkSpeed = Float.parseFloat(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_TIME_ON_STAGE.getKey());
            if(gameParam!=null){
            	saleBalloonActorTimeOnStage = Float.parseFloat(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE.getKey());
            if(gameParam!=null){
            	saleBalloonActorDelayBeforeAppearance = Float.parseFloat(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.getKey());
            if(gameParam!=null){
            	saleBalloonNotificationTimeBeforeSaleEnd = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_APPEAR_LIMIT.getKey());
            if(gameParam!=null){
            	saleBalloonAppearLimit = Integer.parseInt(gameParam.value);
            }
            // Only exact "true" or "false", ignoring case, change the flag; other text such as "1"
            // leaves it as it was.
            gameParam = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_ENABLED.getKey());
            if (gameParam != null) {
            	String value = gameParam.value;
                if (value.compareToIgnoreCase("true") == 0) {
                	trailSweeperEnabled = true;
                } else if (value.compareToIgnoreCase("false") == 0) {
                	trailSweeperEnabled = false;
                }
            }
            gameParam = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_MIN_LEVEL.getKey());
            if(gameParam!=null){
            	trailSweeperMinLevel = Integer.parseInt(gameParam.value);
            }
            // The parsed index is both kept in the static field and applied to the device
            // notification icon at once.
            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_ICON_INDEX.getKey());
            if (gameParam != null) {
                notificationIconIndex = Integer.parseInt(gameParam.value);
                KiwiGame.deviceApp.setNotificationIcon(notificationIconIndex);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAFFLE_NOTIFICATION.getKey());
            if (gameParam != null) {
                raffleNotification = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOOGLE_SIGN_IN_LEVEL.getKey());
            if(gameParam!=null){
            	googleSignInLevel = Integer.parseInt(gameParam.value);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.MYSTERY_BOX_OPENING_TIME.getKey());
            if (gameParam != null) {
                mysteryBoxOpeningTime = Integer.parseInt(gameParam.value);
            }

            // Takes whatever list the pattern lookup returns, so this field may end up null or
            // empty depending on AssetHelper.
            suppressedPopupList = AssetHelper.getGameParameterWithPattern("suppressed_popup_list");


            gameParam = AssetHelper.getGameParameter(GameParam.RAFFLE_NOTIFICATION.getKey());
            if (gameParam != null) {
                raffleNotification = gameParam.value;
            }

            // Two-way flag: "true" ignoring case enables swaying and any other stored text
            // disables it.
            gameParam = AssetHelper.getGameParameter(GameParam.SWAYING_ENABLED.getKey());
            if (gameParam != null) {
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		swayingEnabled = true;
            	else
            		swayingEnabled = false;
            }

            // The split pattern swallows spaces around commas, so "crops , trees" gives "crops"
            // and "trees". The old list is emptied before the field is replaced by a new one.
            gameParam = AssetHelper.getGameParameter(GameParam.SWAYING_CATEGORIES.getKey());
            if (gameParam != null) {
            	String assetCats = gameParam.value;
            	swayingCategories.clear();
            	swayingCategories = null;
                swayingCategories = new ArrayList<>(Arrays.asList(assetCats.split("\\s*,\\s*")));
            }

            // Drops the list built by setGameParamsDBObjectInCache, so that cache only lives until
            // this method reaches this point.
            if (tempGameParams != null) {
                tempGameParams.clear();
                tempGameParams = null;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.NOTIFICATION_ICON_INDEX.getKey());
            if (gameParam != null) {
                notificationIconIndex = Integer.parseInt(gameParam.value);
                KiwiGame.deviceApp.setNotificationIcon(notificationIconIndex);
            }

            gameParam = AssetHelper.getGameParameter(GameParam.STATIC_LOCATIONS.getKey());
            if (gameParam != null) {
                staticLocations = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.AS_TRIGGER_VERSION.getKey());
            if (gameParam != null) {
                asTriggerVersion = gameParam.value;
            }

            gameParam = AssetHelper.getGameParameter(GameParam.DPI_THRESOLD_STATIC_LOCATION.getKey());
            if (gameParam != null) {
				dpiTrhesoldStaticLocation = Long.parseLong(gameParam.value);
			}

            // A row whose value column is null leaves the default string in place instead of
            // storing null.
            gameParam = AssetHelper.getGameParameter(GameParam.FEATURES_AND_SALES_FOR_GAMING_BOAT.getKey());
            if (gameParam != null) {
                String featuresAndSalesForGamingBoatTmp = gameParam.value;
                if (featuresAndSalesForGamingBoatTmp != null) {
					featuresAndSalesForGamingBoat = featuresAndSalesForGamingBoatTmp;
				}
            }

            gameParam = AssetHelper.getGameParameter(GameParam.USE_CHRISTMAS_UI.getKey());
			if (gameParam != null) {
				if(gameParam.value.compareToIgnoreCase("true") == 0)
					useChristmasUI = true;
				else
					useChristmasUI = false;
			}

            // The key is the store prefix followed by this constant's key. The value holds four
            // comma-separated fields: enable flag, block flag, polling interval and minimum flag
            // value. Example "true,false,25,10". With fewer than four fields the index throws and
            // ends the pass after setting the leading fields.
            gameParam = AssetHelper.getGameParameter(appstorePrefix + GameParam.VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE.getKey());
            if (gameParam != null) {
                String[] parameters = gameParam.value.split(",");
                
                verifyAndProcessInappTransactionEnabled = Boolean.parseBoolean(parameters[0]);
                blockHacker = Boolean.parseBoolean(parameters[1]);
                inappValidationPoolingInverval =  Integer.parseInt(parameters[2]);
                minHackerFlagValue =  Integer.parseInt(parameters[3]);
            }else{
            	verifyAndProcessInappTransactionEnabled = false;
            }
            // getBoleanValue falls back to true for a missing or empty row, so garbage collection
            // stays enabled unless the row holds text other than "true".
            enableGarbageCollection = GameParam.ENABLE_GARBAGE_COLLECTION.getBoleanValue(true);
            dpiTrhesoldStaticLocation = GameParam.DPI_THRESOLD_STATIC_LOCATION.getLongValue(160);

            gameParam = AssetHelper.getGameParameter(GameParam.TAPJOY_HIDDEN.getKey());
            if (gameParam != null) {
				if(gameParam.value.compareToIgnoreCase("true") == 0)
					tapjoyHidden = true;
				else
					tapjoyHidden = false;
			}
            // BOGO and the other sale windows below use the same quote-stripping date parse. Each
            // end or start value is in epoch seconds in the device's time zone. A malformed date
            // stops the pass here.
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date saleEndTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
				bogoEndTime = saleEndTimeDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date saleEndTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			bogoStartTime = saleEndTimeDate.getTime() / 1000;            	
            }
            // The sale start and end are parsed into epoch seconds the same way.
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date saleStartTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			saleStartTime = saleStartTimeDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date saleEndTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			saleEndTime = saleEndTimeDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date holidayStartDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			holidayStartTime = holidayStartDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    			Date holidayEndDate = sdf.parse(gameParam.value.replaceAll("'", ""));
    			holidayEndTime = holidayEndDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date saleStartTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	resourceSaleStartTime = saleStartTimeDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date saleEndTimeDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	resourceSaleEndTime = saleEndTimeDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date goldenSeedSaleStartDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	goldenSeedSaleStartTime = goldenSeedSaleStartDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date goldenSeedSaleEndDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	goldenSeedSaleEndTime = goldenSeedSaleEndDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SCRATCHOFF_TICKET_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date goldenSeedSaleStartDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	scratchOffTicketStartTime = goldenSeedSaleStartDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.SCRATCHOFF_TICKET_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date goldenSeedSaleEndDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	scratchOffTicketEndTime = goldenSeedSaleEndDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RATE_APP_START_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date holidayStartDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	rateAppStartTime = holidayStartDate.getTime() / 1000;            	
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RATE_APP_END_TIME.getKey());
            if(gameParam!=null){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            	Date holidayEndDate = sdf.parse(gameParam.value.replaceAll("'", ""));
            	rateAppEndTime = holidayEndDate.getTime() / 1000;            	
            }
            // Captain pass frequency and reward gap must be integers; the mode is copied as text.
            gameParam = AssetHelper.getGameParameter(GameParam.CAPTAIN_PASS_FREQUENCY.getKey());
            if(gameParam!=null){
            	captainPassFrequency = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CAPTAIN_PASS_REWARD_GAP.getKey());
            if(gameParam!=null){
            	captainPassRewardGap = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.CAPTAIN_PASS_MODE.getKey());
            if(gameParam!=null){
            	captainPassMode = gameParam.value;
            }
            // Raid settings: numeric ones are parsed as ints, while ranges, costs and theme are
            // copied as raw text.
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FAILURE_PROBABILITY.getKey());
            if(gameParam!=null){
            	raidFailureProbability = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_POINTS_RANGE.getKey());
            if(gameParam!=null){
            	raidCagePointsRange = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_POINTS_RANGE.getKey());
            if(gameParam!=null){
            	raidNetPointsRange = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.KRAKEN_HAPPINESS_MILESTONES.getKey());
            if(gameParam!=null){
            	krakenHappinessMileStones = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_NET_COST.getKey());
            if(gameParam!=null){
            	netCostString = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_CAGE_COST.getKey());
            if(gameParam!=null){
            	cageCostString = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_FISHING_COST.getKey());
            if(gameParam!=null){
            	fishingCostString = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_THEME.getKey());
            if(gameParam!=null){
            	raidTheme = gameParam.value;
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_SHORT_INTERVAL.getKey());
            if(gameParam!=null){
            	raidDiffShortInterval = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_WAIT_INTERVAL.getKey());
            if(gameParam!=null){
            	raidDiffWaitInterval = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.MAX_USER_FOUND_KRAKENS.getKey());
            if(gameParam!=null){
            	maxUserFoundKrakens = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_DIFF_LONG_INTERVAL.getKey());
            if(gameParam!=null){
            	raidDiffLongInterval = Integer.parseInt(gameParam.value);
            }
            gameParam = AssetHelper.getGameParameter(GameParam.RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.getKey());
            if(gameParam!=null){
            	krakenGenerationMinTimeMargin = Integer.parseInt(gameParam.value);
            }
            
            // These use the enum's typed lookups, which catch their own errors. A bad value here
            // therefore falls back instead of ending the pass: false for the flag and "" for the
            // three strings.
            enableDebrisResourceDrop = GameParam.ENABLE_DEBRIS_RESOURCE_DROP.getBoleanValue(false);
            debrisResouceDropList = GameParam.DEBRIS_RESOURCE_DROP_LIST.getValue("");
            debrisResourceDropLimit = GameParam.DEBRIS_RESOURCE_DROP_LIMIT.getValue("");
            debrisResourceDropTime = GameParam.DEBRIS_RESOURCE_DROP_TIME.getValue("");
            // Two-way flag: "true" ignoring case enables it and any other stored text disables it.
            gameParam = AssetHelper.getGameParameter(GameParam.DSI_QUESTS_ENABLED.getKey());
            if(gameParam!=null){
            	if(gameParam.value.compareToIgnoreCase("true") == 0)
            		dsiEnabled = true;
            	else
            		dsiEnabled = false;
            }            

		} catch (Exception _e) {
			// Outside production the failure is rethrown wrapped in a RuntimeException so it
			// surfaces at startup. In production it is only printed, and fields after the failing
			// row keep their previous values.
			if (!ServerConfig.isProduction()) {
				throw new RuntimeException(_e);
			} else {
				_e.printStackTrace();
			}
		}
    }

    /**
     * Returns the plain concatenation of id, value and unit; no digest is computed here. Null
     * parts appear as the text "null", so id "visit_max", value "5" and a null unit give
     * "visit_max5null".
     */
    @Override
    public String getMD5HashString() {
        return this.id + this.value + this.unit;
    }

    /**
     * Holds the rows collected by setGameParamsDBObjectInCache. initializeOnCreate clears it and
     * sets it back to null.
     */
    public static List<GameParameter> tempGameParams = null;
    /**
     * Builds a new list of rows fetched for a fixed set of keys, adding each lookup result as is.
     * Missing rows are stored as null entries, and keys listed more than once appear more than
     * once. It must run before initializeOnCreate, which discards the list.
     */
    public static void setGameParamsDBObjectInCache(){
    	tempGameParams = new ArrayList<GameParameter>();
    	tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey()));
    	tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey()));
    	tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey()));
    	tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey()));
    	tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey()));
    	
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey()));

        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESOURCE_SALE_START_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESOURCE_SALE_END_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MEMORY_MINI_GAME_START_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MEMORY_MINI_GAME_END_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SALE_PROGRESSIVE_TIMER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GENERIC_POPUP_FREQUENCY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LE_SPECIAL_BANNER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LE_PREMIUM_ASSET_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LE_EXPANSION_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LIMITED_EDITION_ASSETS.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.INITIAL_POPUPS_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESET_NEW_EXPANSION_THICKET.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_PREMIUM_ASSET.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESET_OLD_EXPANSION_THICKET.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESET_CAN_PLACEON_THICKET.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESET_FINAL_BORDER_ISSUE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOLDEN_SEED_SALE_START_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOLDEN_SEED_SALE_END_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOLDEN_SEED_SALE_START_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOLDEN_SEED_SALE_END_TIME.getKey())));
        
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LOST_CARGO_SIZE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.POKE_REACTIVATE_TIME.getKey())));
        
        
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_ID.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_INITIAL_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_USER_CONTRIBUTION.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACkPOT_DATA_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_STARTING_TIME.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_EXPIRY_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_INITIAL_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACKPOT_USER_CONTRIBUTION.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.JACkPOT_DATA_INTERVAL.getKey())));
        
    	tempGameParams.add(AssetHelper.getGameParameter((GameParam.RESUME_SESSION_THRESHOLD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.LOST_CARGO_SIZE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.NOTIFICATION_WINDOW_START_TIME.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_WALKING_HELPERS.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_RESOURCE_CONTRACT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.INITIAL_POPUPS_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey())));

        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_NOTIFICATION_DAILY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_NOTIFICATION_DAILY.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ADCOLONY_PRIORITY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ADFLURRY_PRIORITY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.VIDEO_TEST_ENABLED.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_NOTIFICATION_DAILY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PUSH_NOTIFICATION_FLAG.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.VIDEO_AD_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_VIDEO_AD_COUNT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ZOOMED_ASSET.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.VIDEO_AD_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.REFRESH_USER_SOCIAL_DATA.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SOCIAL_INVITE_TIMEOUT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SEND_INSTALLED_APPS_FLAG.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_LOCATION_ICON.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_HELPER_OUTFIT_ICON.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_SOCIAL_INVITES.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.TEAM_CHALLENGE_ENABLED.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.CHALLENGE_REFRESH_RATE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_TEAM_INVITES.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.BOGO_CATEGORY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.BOGO_RATIO.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.BOGO_SALE_END_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.BOGO_SALE_START_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.BOGO_FEATURED.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHOW_ONLY_KIWI_GAMES.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.DISABLE_TAPJOY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.DISABLE_SHARE.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ENABLE_ACRA.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ACTIVE_DURATION.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.HIBERNATE_DURATION.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.FBQUEST_ACTIVATE_COUNT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.CHAT_WINDOW_SIZE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.CHAT_SERVER_HISTORY_SIZE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MAX_FB_INVITES.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.DEFAULT_NEIGHBOR_USERID.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.INITIAL_FREE_INVITE_SLOT.getKey())));
        
    	tempGameParams.add(AssetHelper.getGameParameter((GameParam.DB_DOWNlOAD_TIME_OUT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.DB_DOWNlOAD_START_AFTER.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey())));

		tempGameParams.add(AssetHelper.getGameParameter((GameParam.BACKGROUND_DIFF_START_AFTER.getKey())));
		tempGameParams.add(AssetHelper.getGameParameter((GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey())));
		tempGameParams.add(AssetHelper.getGameParameter((GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey())));

        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PLAY_TO_PUNCH_RATIO.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PAGE_SIZE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SEASON_REFRESH_RATE.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PRS_WAIT_TIME.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.FOURTH_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOOGLE_PLUS_DELAY.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOOGLE_PLUS_REWARD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.AS_TRIGGER_VERSION.getKey())));
        
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.FYBER_ENABLED.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.PAYER_PERIOD.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.AD_USER_LEVEL.getKey())));

        tempGameParams.add(AssetHelper.getGameParameter((GameParam.ACTIVE_AD_PLACEMENTS.getKey())));

        tempGameParams.add(AssetHelper.getGameParameter((GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MULTI_BUNDLE_COUNT.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.MULTI_BUNDLE_DELTA.getKey())));
        tempGameParams.add(AssetHelper.getGameParameter((GameParam.SHUFFLE_LIMIT.getKey())));
    }

    /**
     * Looks up the row named by param and scans its value as ';'-separated "name:number" segments
     * for max_axe_payout. For "min_level:3;max_axe_payout:50" it returns 50. A missing row,
     * missing name or non-integer number returns 0.
     */
    public static int getSilverSeedMaxAxePayout(String param){
    	GameParameter gp;
    	int maxAxePayout = 0;
    	try {
	    	gp = AssetHelper.getGameParameter(param);
	    	if(gp!=null){
	    		if(gp.value != null){
	    			// String.split never returns null, so this check always passes; an empty value
	    			// gives one empty segment that the length test then skips.
	    			String[] output = gp.value.split(";");
	    			if(output != null){
	    				for(int i = 0 ; i < output.length ; i++){
	    					// A segment without a colon yields one part and is skipped; extra
	    					// colons are ignored, so "max_axe_payout:50:x" still gives 50.
	    					String[] temp = output[i].split(":");
	    					if(temp!=null && temp.length > 1){
		    					// The name compare ignores case and the loop stops at the first
		    					// match, so later segments with the same name are never read.
		    					if(temp[0].equalsIgnoreCase(MAX_AXE_PAYOUT)){
		    						maxAxePayout = Integer.parseInt(temp[1]);
		    						break;
		    					}
	    					}
	    				}
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		// A parse failure prints the trace and the method returns 0, because the failed
    		// assignment never happened.
    		e.printStackTrace();
    	}
    	return maxAxePayout;
    }
    
    /**
     * Same scan as getSilverSeedMaxAxePayout but for max_crops_harvested. For
     * "max_crops_harvested:12;min_level:2" it returns 12, and 0 when the name is absent.
     */
    public static int getSilverSeedMaxCropsHarvested(String param){
    	GameParameter gp;
    	int maxCropsHarvested = 0;
    	try {
	    	gp = AssetHelper.getGameParameter(param);
	    	if(gp!=null){
	    		if(gp.value != null){
	    			String[] output = gp.value.split(";");
	    			if(output != null){
	    				for(int i = 0 ; i < output.length ; i++){
	    					String[] temp = output[i].split(":");
		    				if(temp!=null && temp.length > 1){
			    				if(temp[0].equalsIgnoreCase(MAX_CROPS_HARVESTED)){
			    					maxCropsHarvested = Integer.parseInt(temp[1]);
			    					break;
			    				}
		    				}
	    				}
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return maxCropsHarvested;
    }
    
    /**
     * Same scan for min_level. "min_level:3;max_level:10" gives 3; a missing row, name or number
     * gives 0, so callers cannot tell a stored 0 from no setting.
     */
    public static int getSilverSeedMinCropLevel(String param){
    	GameParameter gp;
    	int minlevel = 0;
    	try {
	    	gp = AssetHelper.getGameParameter(param);
	    	if(gp!=null){
	    		if(gp.value != null){
	    			String[] output = gp.value.split(";");
	    			if(output != null){
	    				for(int i = 0 ; i < output.length ; i++){
	    					String[] temp = output[i].split(":");
		    				if(temp!=null && temp.length > 1){
			    				if(temp[0].equalsIgnoreCase(MIN_LEVEL)){
			    					minlevel = Integer.parseInt(temp[1]);
			    					break;
			    				}
		    				}
	    				}
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return minlevel;
    }
    
    /**
     * Same scan for max_level. "min_level:3;max_level:10" gives 10. Its local maxlevel shadows the
     * static field of the same name, which this method neither reads nor changes.
     */
    public static int getSilverSeedMaxCropLevel(String param){
    	GameParameter gp;
    	int maxlevel = 0;
    	try {
	    	gp = AssetHelper.getGameParameter(param);
	    	if(gp!=null){
	    		if(gp.value != null){
	    			String[] output = gp.value.split(";");
	    			if(output != null){
	    				for(int i = 0 ; i < output.length ; i++){
	    					String[] temp = output[i].split(":");
		    				if(temp!=null && temp.length > 1){
			    				if(temp[0].equalsIgnoreCase(MAX_LEVEL)){
			    					maxlevel = Integer.parseInt(temp[1]);
			    					break;
			    				}
		    				}
	    				}
	    			}
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return maxlevel;
    }
    
}
