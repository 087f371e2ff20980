package com.draviria.animaltown.assets;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;

/**
 * Static handles to UI images, shared across the game. Most fields have no initializer and stay
 * null until assigned. bootInitialize assigns only FADED_BG and the four loading-bar pieces, so
 * read any other field only after it has been set.
 */
public class UiAsset extends BaseUiAsset {

    public static UiAsset BACKGROUND_TILE_ITEM;
    public static UiAsset SMALL_CHEST_TILE;
    public static UiAsset SMALL_CHEST_TILE_D;
    public static UiAsset SPECIAL_ITEM_BG;
    public static UiAsset SPECIAL_ITEM_TILE;
    public static UiAsset TICKET_COST_BG;
    public static UiAsset SOCIAL_BACKGROUND_TILE_ITEM;
    public static UiAsset TEAMMATE_RATING;
    public static UiAsset TILE_USED;
    public static UiAsset SMALL_TILE;
    public static UiAsset SMALL_POPUP_SCROLL_WINDOW;
    public static UiAsset UNSTAFFED_TEAM_MEMBER;
    public static UiAsset SPIRIT_2_ITEMS;
    public static UiAsset SPIRIT_5_ITEMS;
    public static UiAsset SMALL_TILE_DESC1;
    public static UiAsset SMALL_TILE_DESC2;
    public static UiAsset SMALL_TILE_DESC3;
    public static UiAsset SOCIAL_FB_ICON;
    public static UiAsset VISITOR;
    public static UiAsset SOCIAL_ICON_INBOX;
    public static UiAsset SOCIAL_ICON_INBOX_D;
    public static UiAsset SOCIAL_ICON_FRIENDS;
    public static UiAsset SOCIAL_ICON_FRIENDS_D;
    public static UiAsset SOCIAL_ICON_GIFTS;
    public static UiAsset SOCIAL_ICON_GIFTS_D;
    public static UiAsset SOCIAL_ICON_INVITE_D;
    public static UiAsset SOCIAL_TILE_BUTTON;
    public static UiAsset SOCIAL_TILE_BUTTON_D;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG_D;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG_H;
    public static UiAsset SOCIAL_GIFT_BUTTON;
    public static UiAsset SOCIAL_GIFT_BUTTON_D;
    public static UiAsset SOCIAL_SELECT_BUTTON;
    public static UiAsset SOCIAL_SELECT_BUTTON_D;
    public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
    public static UiAsset SOCIAL_GIFTS_FOR_YOU;
    public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES_D;
    public static UiAsset SOCIAL_SHOP_TAB_RESOURES_H;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON_H;
    public static UiAsset TEXT_BG;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
    public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
    public static UiAsset SOCIAL_ICON_INVITE;
    public static UiAsset SOCIAL_INVITE_TILE;
    public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
    public static UiAsset SOCIAL_INVITE_LOCKED;
    public static UiAsset SOCIAL_ADD_BUTTON;
    public static UiAsset SOCIAL_ADD_NEIGHBOR;
    public static UiAsset SOCIAL_ADD_NEIGHBOR_D;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
    public static UiAsset SOCIAL_REQUEST_SENT;
    public static UiAsset SOCIAL_FACEBOOK_LOGO;
    public static UiAsset SOCIAL_KIWI_ICON;
    public static UiAsset SOCIAL_KIWI_LOGO;
    public static UiAsset SOCIAL_SCORE_BG;
    public static UiAsset TIMER_BG;
    public static UiAsset TIMER_ICON;
    public static UiAsset TILE_AWARDED_PANEL;
    public static UiAsset STREAK_PROGRESSBAR_BG;
    public static UiAsset TITLE_AWARDED_PANEL;
    public static UiAsset TITLE_AWARDED_PANEL_LOWEST;
    public static UiAsset SOCIAL_SELECT_STAMP;
    public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset SPEEDUP_POPUP_TIMER_BG;
    public static UiAsset SPEEDUP_POPUP_TIMER_ICON;
    public static UiAsset SOCIAL_TEAM_SCORE_BG;
    public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON;
    public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON_D;
    public static UiAsset SOCIAL_TEAM_INVITES;
    public static UiAsset TIER_PROGRESSBAR_BG;
    public static UiAsset TIER_PROGRESSBAR_LEFT_CURVED;
    public static UiAsset TIER_PROGRESSBAR_RIGHT_CURVED;
    public static UiAsset TIER_PROGRESSBAR_CENTER;
    public static UiAsset SOCIAL_POKE_BUTTON;
    public static UiAsset SOCIAL_POKE_BUTTON_D;
    public static UiAsset SOCIAL_GIFT_REQUESTS;
    public static UiAsset SOCIAL_GIFT_BANNER;
    public static UiAsset SOCIAL_TEAM_MEMBER_BG;
    public static UiAsset SOCIAL_VISIT_BUTTON;
    public static UiAsset SOCIAL_VISIT_BUTTON_D;
    public static UiAsset SOCIAL_ANNOUNCER;
    public static UiAsset SOCIAL_ANNOUNCER_FULL;

    public static UiAsset TASK;

    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;

    public static UiAsset TEAM_RANKING_PANEL;
    public static UiAsset TEAM_RANKING_PANEL_INSET;
    public static UiAsset TEAM_RANKING_END_POPUP_PANEL;
    public static UiAsset TEAM_SCORE_END_POPUP_PANEL;
    public static UiAsset TEAM_RANKING_TEXT_PANEL;

    public static UiAsset TRADE_MENU;
    public static UiAsset TRADE_MENU_ALMOST_READY_GLOW;
    public static UiAsset TRADE_MENU_D;
    public static UiAsset TIER_BG;

    public static UiAsset UPTO;
    public static UiAsset SOCIAL_LOGIN_BG;
    public static UiAsset VISIT_HUD;
    public static UiAsset SNL_HUD;
    public static UiAsset TALKING_SALLY_GAME_ICON;
    public static UiAsset SNAKE_LADDER_ICON;
    public static UiAsset SURVEY_HUD_ICON;

    public static UiAsset SLOT_IN;
    public static UiAsset SLOT_IN_D;
    public static UiAsset SLOT_OUT;
    public static UiAsset SLOT_OUT_D;
    public static UiAsset SLOT_SILVER;
    public static UiAsset SLOT_SILVER2;
    public static UiAsset SLOT_SILVER3;
    public static UiAsset SLOT_GOLD;
    public static UiAsset SLOT_GOLD2;
    public static UiAsset SLOT_GOLD3;
    public static UiAsset SLOT_CHEER;
    public static UiAsset SLOT_CHEER2;
    public static UiAsset SLOT_CHEER3;
    public static UiAsset SLOT_ENERGY;
    public static UiAsset SLOT_ENERGY2;
    public static UiAsset SLOT_ENERGY3;
    public static UiAsset SLOT_BUNDLE;
    public static UiAsset SLOT_LOCKED;
    public static UiAsset SLOT_CLOSE;
    public static UiAsset SLOT_CLOSE_D;
    public static UiAsset SLOT_DEFAULT;
    public static UiAsset SLOT_REEL_BG;
    public static UiAsset SLOT_REEL_BG2;
    public static UiAsset SLOT_REEL_BG3;
    public static UiAsset SLOT_REEL_BG4;
    public static UiAsset SLOT_REEL_TOP;
    public static UiAsset VIDEO_ADS_HUD_ICON;
    public static UiAsset VOUCHER_STACK1;
    public static UiAsset VOUCHER_STACK2;
    public static UiAsset VOUCHER_STACK3;
    public static UiAsset STAR_TILE;

    /**
     * This copies whatever BACKGROUND_TILE_ITEM holds when the class initializes. That field has
     * no initializer, so this one starts as null, and later assignments to BACKGROUND_TILE_ITEM
     * are never seen here. Assign both if they must match.
     */
    public static UiAsset QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
    /**
     * Same copy-at-initialization rule as above: this holds NEW_ANIMAL_CITIZEN_ANNOUNCER's initial
     * null, not a live alias to that field.
     */
    public static UiAsset ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;
    /**
     * Along with OUTPUT_BG and HELP_BG, this is the only field built in its declaration. All three
     * are created as soon as the class initializes, before bootInitialize runs and whether or not
     * it is ever called.
     */
    public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png", 0, 0, 400, 50);
    public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png", 0, 0, 600, 310);
    public static UiAsset HELP_BG = new UiAsset("ui/qaconsole/help.png", 0, 0, 100, 100);
    public static UiAsset YELLOW;
    public static UiAsset SOCIAL_TEAM_RANK_BG;

    public static UiAsset SNLGRID;

    public static UiAsset TRAIL_BIOME_DEFAULT;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_BACKGROUND;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_MAP_BG;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_POSTCARD;
    public static UiAsset TRAIL_SWEEPER_REWARD_POPUP_POSTCARD;
    public static UiAsset TRAIL_SWEEPER_PATH_ASSET;
    public static UiAsset TRAIL_SWEEPER_CANVAS;
    public static UiAsset TRAIL_SWEEPER_CART_ASSET;
    public static UiAsset TRAIL_SWEEPER_LIT_CAMPSITE;
    public static UiAsset TRAIL_SWEEPER_UNLIT_CAMPSITE;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_BAR_BG;
    public static UiAsset TRAIL_SWEEPER_COMPLETE_TICK;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_RED;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_GREEN;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_YELLOW;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_BG;
    public static UiAsset TRAIL_SWEEPER_MAP_CANVAS;
    public static UiAsset TRAIL_SWEEPER_GROUP_DIVIDER;
    public static UiAsset TRAIL_SWEEPER_LE_GROUP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_EXPAND_ARROW;
    public static UiAsset TRAIL_SWEEPER_MAP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_MAP_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON;
    public static UiAsset TRAIL_SWEEPER_RESET;

    public static UiAsset TICKETS_BG;
    public static UiAsset TICKET_COVER;
    public static UiAsset TICKET_BACKGROUND;

    public static UiAsset TREASURE_CHEST_BRONZE;
    public static UiAsset TREASURE_CHEST_BRONZE_OPEN;
    public static UiAsset TREASURE_CHEST_SILVER;
    public static UiAsset TREASURE_CHEST_SILVER_OPEN;
    public static UiAsset TREASURE_CHEST_GOLD;
    public static UiAsset TREASURE_CHEST_GOLD_OPEN;
    public static UiAsset TREASURE_CHEST_EBONY;
    public static UiAsset TREASURE_CHEST_EBONY_OPEN;
    public static UiAsset TREASURE_CHEST_PLATINUM;
    public static UiAsset TREASURE_CHEST_PLATINUM_OPEN;
    public static UiAsset TREASURE_CHEST_WOOD_OPEN;
    public static UiAsset TREASURE_CHEST_WOOD;

    public static UiAsset SMS;
    public static UiAsset WHATSAPP;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_D;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_H;
    public static UiAsset SOCIAL_VISIT_TEAM_D;
    public static UiAsset SOCIAL_VISIT_TEAM;
    public static UiAsset SOCIAL_VISIT_BUTTON_JACKPOT;

    public static UiAsset TITLES_TAB_ICON;

    public static UiAsset FADED_BG;
    public static UiAsset SOCIAL_TILE_LOCK;

    public static UiAsset YELLOW_POINT_ACTIVE;
    public static UiAsset YELLOW_POINT_INACTIVE;

    public static UiAsset SPIN_WHEEL;
    public static UiAsset SPIN_WHEEL_HUD_ICON;
    public static UiAsset SPIN_WHEEL_SLOT_BACKGROUND;
    public static UiAsset SPIN_WHEEL_PRIZE_CHART;
    public static UiAsset SPIN_WHEEL_PRIZE_DARK;
    public static UiAsset SPIN_WHEEL_EXCLAMATION_MARK;
    public static UiAsset UPARROW;
    public static UiAsset SPIN_WHEEL_BUY_BUTTON_MAIN;
    public static UiAsset WINDOW_INSIDE;
    public static UiAsset SPIN_BUTTON;
    public static UiAsset SPIN_BUTTON_H;
    public static UiAsset SPIN_WHEEL_POINTER;
    public static UiAsset XP_LEVEL_UP_CUB;

    public static UiAsset TOAST_MSG_BG;

    public static UiAsset YOU_WON_ICON;
    public static UiAsset YOU_WON_ICON2;
    public static UiAsset YELLOW_RED_ARROW_ICON;
    public static UiAsset VOUCHER_STACK;

    public static UiAsset UNFILLED_PATTERN_BG;

    public static UiAsset THICKET;
    public static UiAsset THREE_HATS_ANNOUNCER;
    public static UiAsset THREE_DICE_1;
    public static UiAsset THREE_DICE_2;
    public static UiAsset THREE_DICE_3;
    public static UiAsset THREE_HATS_AXE;
    public static UiAsset THREE_HATS_CHEER;
    public static UiAsset THREE_HATS_BLUE_HAT;
    public static UiAsset THREE_HATS_GRAYED;
    public static UiAsset THREE_HATS_SILVER;
    public static UiAsset THREE_HATS_BUTTON_PLAY;
    public static UiAsset THREE_HATS_BUTTON_PLAY_H;
    public static UiAsset THREE_HATS_SIGN_IMAGE;
    public static UiAsset THREE_HATS_SIGN_IMAGE_H;
    public static UiAsset THREE_HATS_TIMER_BG;

	//STATIC LOC event:
    public static UiAsset STATIC_LOCATION_CART;
    public static UiAsset STATIC_LOCATION_INTRO_POPUP;

    public static UiAsset SURVEY_TILE_ITEM;

    public static UiAsset TITLE_HELPER;

    public static UiAsset WAGONTRAIL_LOGO;
    public static UiAsset WRONG_BLOCK_IMAGE;

    /**
     * Sets up the few assets needed before anything else can be shown: the faded backdrop, the
     * loading-bar pieces, and three packs. Each call replaces the previous objects, so calling it
     * again gives these fields new instances.
     */
    public static void bootInitialize() {
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 15, 15);
        // FADED_BG is the only asset here marked as blocking. It is marked right after creation,
        // before any other boot asset is built.
        FADED_BG.asset.setAsBlockingAsset();

        // The background is 27 high and the three fill pieces are 23 high, 4 less. Changing one
        // height without the others changes how the fill sits inside the bar.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 213, 27);
        // The middle fill piece is 2 wide, against 41 and 17 for the end caps. Only the left cap
        // and right cap have their own widths here.
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 0, 0, 2, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 41, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 0, 0, 17, 23);

        // The boolean results are thrown away, so these lines run only for what isLoaded does to
        // each asset. Don't remove them as unused reads.
        LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();

        // Packs are looked up by path string, so each path must match the pack file exactly. As
        // above, isLoaded is called only for its effect, and its result is ignored.
        PackedAsset.get("packs/main-hud-new/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }
}
