/*
 * Holds the game's UI images as static UiAsset fields. Each field is built either from a file path
 * with an origin and a width and height, or from a texture pack name with a region name and an
 * optional size. Every field stays null until a loader assigns it. bootInitialize fills the
 * loading-screen images, initialize fills almost all the rest and ends with a language override,
 * and initializeJackpotAsset fills the jackpot group separately. Blocking and in-disposable flags
 * go on the wrapped TextureAsset right after construction. Static helpers look images up by field
 * name, social network or feather direction, and UiAssetType builds suffixed region names.
 */
package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.TextureAsset;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * Every field declared without an initializer is null until bootInitialize, initialize or
 * initializeJackpotAsset assigns it. Any code that reads a field earlier gets null. The wrapped
 * TextureAsset lives in the inherited asset field, which the instance methods at the bottom of the
 * class read directly.
 */
public class UiAsset extends BaseUiAsset {
	/**
	 * Assigned twice inside initialize with identical arguments. Each assignment builds a new
	 * object, so only the one made by the later call stays in the field.
	 */
	public static UiAsset BUTTON_UP;
	public static UiAsset BUTTON_DOWN;
	public static UiAsset CLOSE_BUTTON;
	public static UiAsset CHECK_TILE_USED;
	public static UiAsset BUTTON_SMALL;
	public static UiAsset CLOSE_BUTTON_SMALL;
	public static UiAsset BUTTON_MID;
	public static UiAsset BTN_GREEN;
	public static UiAsset BTN_ORANGE;
	public static UiAsset BUTTON_MEDIUM_LARGE;
	public static UiAsset BUTTON_MEDIUM_LARGE_D;
	public static UiAsset BUTTON_MID_D;
	public static UiAsset BUTTON_SMALL_D;
	public static UiAsset CLOSE_BUTTON_D;
	public static UiAsset CLOSE_BUTTON_SMALL_D;
	public static UiAsset CLOSE_BUTTON_SQUARE;
	public static UiAsset CONTRACT_BUTTON;
	public static UiAsset BUTTON_BASE;
	public static UiAsset BUTTON_GREYED_OUT;
	public static UiAsset BUTTON_BASE_GRAYOUT;
	public static UiAsset EDIT_FLIP_BUTTON;
	public static UiAsset EDIT_FLIP_BUTTON_D;
	public static UiAsset CHECKBOX;
	public static UiAsset CHECKBOX_C;
	/**
	 * Built from ui/social/facebooklogo.png at 125x125, the same size as the WHATSAPP, SMS and
	 * HANGOUTS share icons assigned next to it.
	 */
	public static UiAsset FACEBOOK;
	public static UiAsset ARROW;
	public static UiAsset CHAT_WINDOW;
	public static UiAsset CHEER_BUTTON;
	public static UiAsset CHEER_BUTTON_D;
	public static UiAsset CHEER_SMALL_BUTTON;
	public static UiAsset CHEER_SMALL_BUTTON_D;
	public static UiAsset BUTTON_MID_H;
	public static UiAsset AXE_BUY_BUTTON;
	public static UiAsset AXE_BUY_BUTTON_D;
	public static UiAsset BLUE;
	public static UiAsset BROWN;
	public static UiAsset CLOSE_BUTTON_SQUARE_H;
	/**
	 * Marked as a blocking asset in initialize. It is also the object that QUEST_TASKS_TILE_BG
	 * ends up pointing at, so both names share one instance and one set of flags.
	 */
	public static UiAsset BACKGROUND_TILE_ITEM;
	public static UiAsset BACKGROUND_FULLSCREEN;
	public static UiAsset BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
	public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
	public static UiAsset CHEER_SMALL_ICON_H;
	public static UiAsset BACKGROUND_REWARD;
	/**
	 * Built from a 2x2 default image, going by the javadoc at its assignment.
	 */
	public static UiAsset DEFAULT_PACK_IMAGE;
	public static UiAsset CHAT_TAB_ICON;
	public static UiAsset EDIT_SELL_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON_D;
	public static UiAsset EDIT_STORE_BUTTON;
	public static UiAsset EDIT_STORE_BUTTON_D;
	public static UiAsset ASSET_HUD;
	public static UiAsset COST_DISPLAY_GOLD;
	public static UiAsset COST_DISPLAY_GOLD_SMALL;
	public static UiAsset COST_DISPLAY_SILVER;
	public static UiAsset COST_DISPLAY_SILVER_D;
	public static UiAsset CART_IMAGE;
	public static UiAsset ARROW_FLIPOVER;
	public static UiAsset FLICK_N_WIN_ANNOUNCER;
	public static UiAsset ANNOUNCER_ROWAN_SMALL;
	public static UiAsset CHEER_SMALL_ICON;
	public static UiAsset CHEER_INSET_FEATURE;
	public static UiAsset CHEER_INSET_FEATURE_H;
	public static UiAsset CHEER_INSET_FEATURE_D;
	public static UiAsset AXE_INSET_FEATURE;
	public static UiAsset AXE_SMALL_ICON;
	public static UiAsset AXE_INSET_FEATURE_D;
	public static UiAsset AXE_SMALL_ICON_H;
	public static UiAsset AXE_INSET_FEATURE_H;
	public static UiAsset COST_DISPLAY_AXE;
	public static UiAsset COST_DISPLAY_CHEER;
	public static UiAsset AXE_SLOT_CHEST;
	public static UiAsset AXE_SPIN_NOW_ICON;
	public static UiAsset AXE_REWARD_ICON;
	public static UiAsset CHEER_LARGE_ICON;
	public static UiAsset AXE_LARGE_ICON;
	public static UiAsset CHEER_SLOT_CHEST;
	public static UiAsset AND_MORE;
	public static UiAsset AXE_5_ITEMS;
	public static UiAsset AXE_2_ITEMS;
	public static UiAsset CHEER_REWARD_ICON;
	public static UiAsset CHEER_SPIN_NOW_ICON;
	public static UiAsset AXE_SPIN_BG;
	public static UiAsset AXE_SLOT_CHEST_PADDED;
	public static UiAsset CHEER_SLOT_CHEST_PADDED;
	public static UiAsset BOOST_XP;
	public static UiAsset BOOST_SILVER;
	public static UiAsset BOOST_CONSTRUCTION;
	public static UiAsset BOOST_SPIRIT;
	public static UiAsset BOOST_WATERING;
	public static UiAsset BOOST_RATING;
	public static UiAsset BOOST_CHALLENGE_POINTS;
	public static UiAsset ANIM_RIBBON;
	/**
	 * Its file path is read from ScratchFeatureConfig at run time rather than written here, so the
	 * image it shows depends on that configuration entry.
	 */
	public static UiAsset FBO_BLACK_TEXTURE;

	public static UiAsset BLUE_POINT_ACTIVE;
	public static UiAsset BLUE_POINT_INACTIVE;
	public static UiAsset CRYSTALL_BALL_BUTTON;
	public static UiAsset AXE_REFILL_COST_BUTTON;
	public static UiAsset AXE_REFILL_OPTION_ONE;
	public static UiAsset AXE_REFILL_OPTION_TWO;
	public static UiAsset AXE_REFILL_OPTION_THREE;
	public static UiAsset COUNTER_BACKGROUND;
	public static UiAsset CHALLENGES_INVITE_ICON;
	public static UiAsset DIRECTION_ARROW;
	public static UiAsset DAILYBONUS_PROGRESS_METER_BAR;
	public static UiAsset DAILYBONUS_PROGRESSBAR_BG_VALUE;
	public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset DAILYBONUS_PROGRESS_SCREEN;
	public static UiAsset DICE_GAME_HUD_IMAGE;
	public static UiAsset DICE_GAME_CANVAS;
	public static UiAsset DICE;
	public static UiAsset DICE_GAME_ANNOUNCER;
	public static UiAsset DICE_GAME_SIGN_IMAGE;
	public static UiAsset DICE_GAME_SIGN_IMAGE_H;
	public static UiAsset CHALLENGES_TEAM_CHALLENGE_ICON;
	public static UiAsset CHALLENGES_REWARD_BANNER_0;
	public static UiAsset CHALLENGES_REWARD_BANNER_1;
	public static UiAsset CHALLENGES_REWARD_BANNER_2;
	public static UiAsset CHALLENGES_REWARD_BANNER_3;
	public static UiAsset CHALLENGES_REWARD_BANNER_4;
	public static UiAsset CHALLENGES_INDIVIDUAL_CHALLENGE_ICON;
	public static UiAsset CHALLENGES_TEAM_TITLE;
	public static UiAsset CHALLENGES_INDIVIDUAL_TITLE;
	public static UiAsset CHALLENGES_ICON_TILE;
	public static UiAsset CHALLENGES_BADGE_QUEST_KING;
	/**
	 * Built from ui/challenges/iconinfo.png at 43x44. The separate FLIP_BUTTON field is built from
	 * a region of a different file.
	 */
	public static UiAsset CHALLENGES_WINDOW_FLIP_BUTTON;
	public static UiAsset CHALLENGES_GOOGLE_ICON;
	public static UiAsset CHALLENGES_WINDOW_THIS_WEEK;
	public static UiAsset CHALLENGES_WEEK_WINDOW_FRONT;
	public static UiAsset CHALLENGES_WEEK_WINDOW_BACK;
	public static UiAsset CHALLENGES_MARKET_ASSET_BACKGROUND;
	public static UiAsset CHALLENGES_MARKET_ASSET_TROPHY_IMAGE;
	public static UiAsset CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET;
	public static UiAsset CHALLENGES_START_POPUP_DEFAULT_ASSET;
	public static UiAsset CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET;
	public static UiAsset AWARDS_BUTTON;
	public static UiAsset CRAFT_TAB_LOCK;
	public static UiAsset CLOSE_BUTTON_RED;
	public static UiAsset CLOSE_BUTTON_SMALL_H;
	public static UiAsset ENQUIRY_BUTTON;
	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
	public static UiAsset CHALLENGE_INFO_TAB_ICON;
	public static UiAsset CHALLENGE_INFO_DESC_BG;
	public static UiAsset COMPLETE_BUILDING_GO_BUTTON;
	public static UiAsset BUILDING_UPGRADE_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON_D;
	public static UiAsset EDIT_CANCEL_BUTTON;
	public static UiAsset EDIT_CANCEL_BUTTON_D;
	public static UiAsset COST_DISPLAY_GOLD_D;
	public static UiAsset COST_DISPLAY_GOLD_H;
	public static UiAsset CHALLENGE_REWARD_BG_0;
	public static UiAsset CHALLENGE_REWARD_BG_1;
	public static UiAsset CHALLENGE_REWARD_BG_2;
	public static UiAsset CHALLENGE_REWARD_BG_3;
	public static UiAsset CHALLENGE_REWARD_BG_4;
	public static UiAsset BUNDLE_SALE_BG;
	public static UiAsset BUNDLE_SALE_BANNER;
	public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
	public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;	
	
	public static UiAsset BEST_SELLER_DEAL;
	public static UiAsset BEST_VALUE_DEAL;
	
	public static UiAsset FLARE;
	public static UiAsset FEEDBACK;
	public static UiAsset CUB_DIALOG_BOX;
	public static UiAsset EDIT_DONE_BUTTON;
	public static UiAsset ALERT;
	public static UiAsset FBMESSENGER;
	
	public static UiAsset CHEER_JACKPOT_INSET;
	public static UiAsset AXE_JACKPOT_INSET;
	
	public static UiAsset FIRST_JACKPOT_BG;
	public static UiAsset FIRST_JACKPOT;
	public static UiAsset ANIMAL_FAMILY_BACKGROUND_BLUE_TILE;
	public static UiAsset BINGO_TITLE;
	public static UiAsset BINGO;
	public static UiAsset CARD_NUMBER_SELECTED;
	public static UiAsset CONG_BG;
	public static UiAsset FLARE_RED;
	public static UiAsset CONG_TITLE;
	public static UiAsset BINGO_PURCHASE_SCREEN_HUD_ENABLE;
	public static UiAsset BINGO_PURCHASE_SCREEN_HUD_DISABLE;
	
	public static UiAsset CONG_TAB_BINGO_USER;
	public static UiAsset CONG_WIN_TAB_USER;
	
	public static UiAsset BINGO_CONG_WIN_TAB_USER;
	public static UiAsset BINGO_CONG_WIN_TAB_OTHERS;	
	
	public static UiAsset CONG_WIN_TAB_OTHERS;
	
	public static UiAsset CONG_TAB_BINGO;
	public static UiAsset BINGO_CONG_TAB_BINGO;
	public static UiAsset ACTIVE_DOT_BUTTON;
	public static UiAsset CURTAIN_FIRST;
	public static UiAsset BONUS_CENTER_HUD_ICON;
	public static UiAsset BONUS_CENTER_INSET_HOLIDAY;
	public static UiAsset BONUS_CENTER_RIBBON;
	public static UiAsset BONUS_CENTER_RIBBON_HOLIDAY;
	public static UiAsset BONUS_CENTER_INTRO_POPUP;
	/**
	 * Comes from the "sale-hud-new" pack, region bonuscenter_holiday, at 81x62, slightly larger
	 * than the plain BONUS_CENTER_HUD_ICON at 72x56.
	 */
	public static UiAsset BONUS_CENTER_HUD_ICON_HOLIDAY;
	public static UiAsset BONUS_CENTER_HELP;
	public static UiAsset BONUS_CENTER_TIMER;
	public static UiAsset BONUS_CENTER_BACK;
	public static UiAsset BONUS_CENTER_OFFER;
	public static UiAsset BONUS_CENTER_CLAIMED;
	public static UiAsset BONUS_CENTER_REWARD_TAG;
	public static UiAsset BONUS_DAY10_PRIZE_BG;
	public static UiAsset BONUS_WHEEL_POINTER;
	public static UiAsset BONUS_SPIN_WHEEL;
	public static UiAsset BONUS_SPIN_WHEEL_OVERLAY;
	public static UiAsset BONUS_CHECK_MARK;
	public static UiAsset BONUS_VALUE_BG;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BROKEN_TILE_1;
	public static UiAsset BROKEN_TILE_2;
	public static UiAsset COMPLETE_STAMP;
	public static UiAsset CHAT_TYPE_CHANNEL;

	public static UiAsset AMOUNT_DISPLAY_BOX;
	public static UiAsset ASSET_AXE_SALE_ICON;
	public static UiAsset BACKGROUND_LARGE;
	public static UiAsset BACKGROUND_TRADE;
	public static UiAsset BACKGROUND_TRADE_TASK;
	public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL2;
	public static UiAsset BB_REWARD;
	public static UiAsset BEAR_FLAT;
	public static UiAsset BEAR_NORMAL;
	public static UiAsset BINGO_CONG_TAB_BINGO_OTHERS;
	public static UiAsset BOAT_WINDOW_BACKGROUND;
	public static UiAsset BOGO_SALE_HUD_ICON;
	public static UiAsset BOGO_SELECTED_TILE;
	public static UiAsset BONUS_CENTER_BUTTON_D;
	public static UiAsset BONUS_CENTER_BUTTON_H;
	public static UiAsset BONUS_CENTER_GUS;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_BGS;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_LEFT;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_MIDDLE;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_RIGHT;
	public static UiAsset BONUS_CENTER_SANTA_CART;
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BOOST_PROGESSBAR_BG;
	public static UiAsset BOOST_PROGESSBAR_CENTER;
	public static UiAsset BOOST_PROGESSBAR_LEFT;
	public static UiAsset BOOST_PROGESSBAR_RIGHT;
	public static UiAsset BRIGHTWOOD_BUCKS;
	public static UiAsset CALLOUT_BG;
	public static UiAsset CANCEL_BUTTON;
	public static UiAsset CARSON_FLAT;
	public static UiAsset CARSON_NORMAL;
	public static UiAsset CARSON_NORMAL_H;
	public static UiAsset CARSON_SAD;
	public static UiAsset CLEAR_AND_ROLL_BUTTON;
	public static UiAsset COMPLETED;
	public static UiAsset CONTEXT_MENU_BG_2;
	public static UiAsset CONTEXT_MENU_BG_3;
	public static UiAsset CRAFT_LOCKED_TAB;
	public static UiAsset CRYSTALBALL;
	public static UiAsset CRYSTALBALL_BASE;
	public static UiAsset CRYSTALBALL_BG;
	public static UiAsset CRYSTALBALL_CHRISTMAS_DECOR;
	public static UiAsset CRYSTALBALL_CURTAIN_LEFT;
	public static UiAsset CRYSTALBALL_CURTAIN_RIGHT;
	public static UiAsset CRYSTALBALL_FLARE;
	public static UiAsset CRYSTALBALL_FOG;
	public static UiAsset CRYSTALBALL_FORTUNE_BANNER;
	public static UiAsset CRYSTALBALL_HUD_ICON;
	public static UiAsset CRYSTALBALL_TICKET_BG;
	public static UiAsset CRYSTALBALL_TICKET_IMAGE;
	public static UiAsset CRYSTAL_BUILDINGS;
	public static UiAsset CURSOR_IMAGE;
	public static UiAsset CURTAIN_TOP_FIRST;
	public static UiAsset DICE_GAME_ROLLING_ROOM;
	public static UiAsset EMPTY_GRID;
	public static UiAsset ENERGY_BAR_LEFT_CURVE;
	public static UiAsset ENERGY_BAR_RIGHT_CURVE;
	public static UiAsset ENERGY_BAR_VALUE;
	public static UiAsset ENERGY_BUY_BUTTON;
	public static UiAsset ENERGY_ICON;
	public static UiAsset ENERGY_PLUS;
	public static UiAsset ENERGY_REFILL_BEST_VALUE;
	public static UiAsset ENERGY_REFILL_DISPLAY_BTN;
	public static UiAsset ENERGY_REFILL_TILE;
	public static UiAsset ENERGY_REFILL_USE_BUTTON;
	public static UiAsset ENERGY_REWARD_ICON;
	public static UiAsset ENERGY_SLOT_CHEST_PADDED;
	public static UiAsset ENERGY_SPIN_NOW_ICON;
	public static UiAsset EXPLORATON_OVERLAY;
	/**
	 * Assigned in both bootInitialize and initialize. After initialize runs it is the 16x16
	 * nine-patch version rather than the 15x15 boot version.
	 */
	public static UiAsset FADED_BG;
	public static UiAsset FLICK_N_WIN_AXE_GLOW;
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE;
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE_2;

	public static UiAsset GOLD_BUTTON;
	public static UiAsset GOLD_BUTTON_D;
	public static UiAsset GOLD_BUY_BUTTON;
	public static UiAsset GOLD_BUY_BUTTON_D;

	public static UiAsset JACKPOT_HUD_ICON;
	public static UiAsset JACKPOT_HUD_ICON_GOLD;
	public static UiAsset JACKPOT_HUD_ICON_AXE;
	public static UiAsset JACKPOT_HUD_ICON_SILVER;
	public static UiAsset JACKPOT_HUD_ICON_CHEER;

	public static UiAsset GOLD_INSET_FEATURE;
	public static UiAsset GOLD_INSET_FEATURE_D;
	public static UiAsset GOLD_MID;
	public static UiAsset GOLD_LARGE;
	public static UiAsset GOLD_SMALL;
	public static UiAsset GOLD_REWARD_ICON;
	public static UiAsset GOLD_SLOT_CHEST;
	public static UiAsset GOLD_SLOT_CHEST_PADDED;
	public static UiAsset GOLD_SMALL_ICON;
	public static UiAsset GOLD_LARGE_ICON;
	public static UiAsset GUS_NORMAL;
	public static UiAsset GUS_FLAT;
	public static UiAsset INVENTORY_SELL_BUTTON;
	public static UiAsset INVENTORY_SELL_BUTTON_D;
	public static UiAsset INVENTORY_PLACE_BUTTON;
	public static UiAsset INVENTORY_PLACE_BUTTON_D;

	public static UiAsset INACTIVE_DOT_BUTTON;
	public static UiAsset GOLD_SMALL_ICON_H;
	public static UiAsset GOLD_SPIN_NOW_ICON;
	public static UiAsset GOLD_ICON_SINGLE_BAR;
	public static UiAsset JAM_POPUP_ANNOUNCER;
	public static UiAsset JAM_BUNNY;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
	/**
	 * Built from ui/jampopup/shopiconsmall.png at 76x74 and assigned only in initialize.
	 */
	public static UiAsset JAM_SHOP_ICON;

	public static UiAsset GOLD_SPIN_BG;

	public static UiAsset HELPER_OUTFIT_HUD_ICON;
	public static UiAsset HELPER_AXE_SALE_ICON;
	public static UiAsset MAIN_POPUP_BG;
	public static UiAsset GOLDEN_SEED_REWARD_GLOW;
	public static UiAsset GOLDEN_SEED_PLANT;
	public static UiAsset GOLD_2_ITEMS;
	public static UiAsset GOLD_5_ITEMS;
	public static UiAsset GOLDEN_SEED_BG;
	public static UiAsset GOLDEN_SEED_ITEMS;
	public static UiAsset GOLDEN_SEED_HUD_ICON;
	public static UiAsset GENERATOR_ITEM_TILE;
	public static UiAsset GENERATOR_ITEM_TILE2;
	public static UiAsset GENERATOR_ITEM_TILE_LOCKED;
	public static UiAsset GENERATOR_ITEM_TILE_LOCKED2;
	public static UiAsset MYSTERY_GIFT;
	public static UiAsset MYSTERY_GIFT2;
	public static UiAsset MYSTERY_BOX_ARROW_BIG;
	public static UiAsset MYSTERY_BOX_ARROW_SMALL;
	public static UiAsset MG_BACK_BUTTON;
	public static UiAsset MONKEY_FLAT;
	public static UiAsset MONKEY_NORMAL;
	public static UiAsset FLIP_BUTTON;
	public static UiAsset FLICK_N_WIN_PLAY_BUTTON;
	public static UiAsset FLICK_N_WIN_TILE_IMAGE;
	public static UiAsset FLICK_N_WIN_BLACK_BG;
	public static UiAsset FLICK_N_WIN_BLOCK_BG;
	public static UiAsset FLICK_N_WIN_TAP_TEXT;
	public static UiAsset FLICK_N_WIN_BACKGROUND;
	public static UiAsset FLICK_N_WIN_INSET_NINE_PATCH;
	public static UiAsset FLICK_N_WIN_POPUP_SMALL;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_1;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_2;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_3;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_4;
	public static UiAsset FLICK_N_WIN_HEADER_IMAGE;
	public static UiAsset FLICK_N_WIN_HUD_ICON;
	public static UiAsset HUD_SHOP_BUTTON;
	public static UiAsset HUD_SHOP_BUTTON_PRS;
	public static UiAsset HUD_CHALLENGE_ICON;
	public static UiAsset HUD_CHALLENGE_ICON_D;
	public static UiAsset HUD_MENU_CLOSE_BUTTON;
	public static UiAsset HUD_MENU_OPEN_BUTTON;
	public static UiAsset HUD_MENU_CLOSE_BUTTON_H;
	public static UiAsset MONSTER_CASTLE_ICON;
	public static UiAsset IND_CHLLNG_GOLD_ICON;
	public static UiAsset IND_CHLLNG_SILVER_ICON;
	public static UiAsset IND_CHLLNG_AXE_ICON;
	public static UiAsset IND_CHLLNG_CHEER_ICON;
	public static UiAsset IND_CHLLNG_RATING_ICON;
	public static UiAsset IND_CHLLNG_ENERGY_ICON;
	public static UiAsset INFO_HUD_ICON;
	public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS;
	public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT;
	public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT;
	public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE;
	public static UiAsset INDIVIDUAL_CHALLLENGE_HUD_ICON;
	public static UiAsset INDIVIDUAL_CHALLENGE_CLAIMED;
	public static UiAsset MAX_PRIZE_ICON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON_D;
	public static UiAsset MENU_BOOST_BUTTON;
	public static UiAsset MENU_BOOST_BUTTON_D;
	public static UiAsset MENU_BOOST_BUTTON_H;
	public static UiAsset MENU_DAILY_BONUS_BUTTON;
	public static UiAsset MENU_DAILY_BONUS_BUTTON_D;
	public static UiAsset MENU_DAILY_BONUS_BUTTON_H;
	public static UiAsset MENU_SETTINGS_DATA;
	public static UiAsset MENU_SOCIAL_DATA;
	/**
	 * One of the "main-hud-new" menu buttons, all built at 72x74 except MENU_SWITCH_LOCATION,
	 * which is 75x68.
	 */
	public static UiAsset MENU_STORAGE_DATA;
	public static UiAsset MENU_EDIT_DATA;
	public static UiAsset MENU_NEIGHBOR_CHALLENGES;
	public static UiAsset MENU_SWITCH_LOCATION;
	public static UiAsset LANGUAGE_ROW_IMAGE;
	public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
	public static UiAsset LANGUAGE_FRENCH;
	public static UiAsset LANGUAGE_JAPANESE;
	public static UiAsset LANGUAGE_KOREAN;
	public static UiAsset LANGUAGE_PORTUGUESE;
	public static UiAsset ISLAND_DOLLAR_COST_DISPLAY;
	public static UiAsset MOVIE_STUB_COST_DISPLAY;
	public static UiAsset MG_GIFTBOX;
	public static UiAsset GRID;
	public static UiAsset GRID_HIGHLIGHTED;
	public static UiAsset GRID_BGS;
	public static UiAsset MORE_ENERGY_BAR_BG;
	public static UiAsset LOST_CARGO_CRYSTAL;
	public static UiAsset MYSTERY_BOX_LEAVES_DECOR_BIG;
	public static UiAsset MYSTERY_BOX_LEAVES_DECOR;
	public static UiAsset MYSTERY_BOX_TIMER_BG;
	public static UiAsset MG_UPGRADE_CONTAINER;
	public static UiAsset MG_UPGRADE_CONTAINER_ANIM;
	public static UiAsset MINE_WINDOW_BACKGROUND;
	public static UiAsset MYSTERY_BOX_INVENTORY_BUTTON;
	public static UiAsset MOVE_ITEM_ITEMBG;
	public static UiAsset LOST_CARGO_OPEN_IMAGE;
	public static UiAsset LOST_CARGO_HUD_ICON;
	public static UiAsset LOST_CARGO_SALE_ITEMS;
	public static UiAsset HELPERS_SAMP_OUTFITS;
	public static UiAsset LEADERBOARD_TAB_ICON;
	public static UiAsset MY_TEAM_TAB_ICON;
	public static UiAsset LIMITED_EDITION;
	public static UiAsset MYSTERY_BOX_HUD_ICON;
	public static UiAsset MYSTERY_BOX_GLOW;
	public static UiAsset MYSTERY_BOX_ANNOUNCER;
	public static UiAsset LIMITED_TIME_ICON;
	public static UiAsset ICON_LIMITED_TIME;
	public static UiAsset ICON_COSTUME_HELPER;
	/**
	 * A single-word name: it is built from ui/random/icon.png at 67x58 and is unrelated to the
	 * ICON_ARROW family.
	 */
	public static UiAsset ICON;
	public static UiAsset ICON_ARROW;
	public static UiAsset FRIEND_REQUEST;
	public static UiAsset FRIEND_RATING;
	public static UiAsset HUD_RATING_INFO;
	public static UiAsset MINI_GAME_COUNT_DOWN_1;
	public static UiAsset MINI_GAME_COUNT_DOWN_2;
	public static UiAsset MINI_GAME_COUNT_DOWN_3;
	public static UiAsset MINI_GAME_COUNT_DOWN_GO;
	public static UiAsset MINI_GAME_FINISHED;
	public static UiAsset MINI_GAME_END;
	public static UiAsset JACKPOT_TIMER;
	public static UiAsset JACKPOT_TICKET_BG;
	public static UiAsset JACKPOT_TICKET_IMAGE;
	public static UiAsset JACKPOT_TOTAL_TICKET_BG;
	public static UiAsset JACKPOT_BG;
	public static UiAsset JACKPOT_BG_SMALL;
	/**
	 * These four pieces form a bar: a background plus left, middle and right fills. All are built
	 * with tile set to false.
	 */
	public static UiAsset GROTTO_LEVEl_BAR_LEFT_CURVE;
	public static UiAsset GROTTO_LEVEl_BAR_RIGHT_CURVE;
	public static UiAsset GROTTO_LEVEl_BAR_BG;
	public static UiAsset GROTTO_LEVEl_BAR_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset INSET_NINE_PATCH_IMAGE;
	public static UiAsset INSET_NINE_PATCH_SQUARE_IMAGE;
	public static UiAsset HAPPY_ICONS;
	public static UiAsset HUD_HAPPINESS_S;
	public static UiAsset HUD_HAPPINESS_N;
	public static UiAsset HUD_HAPPINESS_H;
	public static UiAsset INSET_NINE_PATCH_SCROLL_TOP_IMAGE;
	public static UiAsset INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE;
	public static UiAsset INSET_NINE_PATCH_SCROLL_LEFT_IMAGE;
	public static UiAsset HAPPY_LEVEL_UP_CARSON;
	public static UiAsset HAPPY_LEVEL_UP_RUBY;
	public static UiAsset MAID_NORMAL;
	public static UiAsset MAID_NORMAL_H;
	public static UiAsset MAID_FLAT;
	public static UiAsset MERMAID_FLAT;
	public static UiAsset MERMAID_NORMAL;
	public static UiAsset MARSHALL_NORMAL;
	public static UiAsset MARSHALL_NORMAL_H;
	public static UiAsset MARSHALL_FLAT;
	public static UiAsset GUS_NORMAL_H;
	public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
	public static UiAsset INVENTORY_EMPTY_SLOT;
	public static UiAsset NEW_ANIMAL_FAMILY_ANNOUNCER;
	public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
	public static UiAsset HORIZONTAL_RULE;
	public static UiAsset NEWS_TIME_COUNTER;
	public static UiAsset MESSAGE_NUMBER_PANEL;
	public static UiAsset NEW_BG_SCROLL;
	public static UiAsset NEWS_TITLE_FLARE;
	public static UiAsset NEWS_SCROLL_WINDOW;
	public static UiAsset HISTORY_BANNER;
	public static UiAsset GAMING_BOAT_ANNOUNCER;
	public static UiAsset GREEN_POINT_INACTIVE;
	public static UiAsset GREEN_POINT_ACTIVE;
	public static UiAsset MORE_GAME_TILE;
	public static UiAsset GAME_ICON;
	public static UiAsset GAME_SCREEN_BTN_CARD_BROWN;
	public static UiAsset GAME_SCREEN_BTN_CARD_GREEN;
	public static UiAsset GAME_SCREEN_BTN_CARD_SELECTION;
	public static UiAsset GAME_SCREEN_CARD;
	public static UiAsset GAME_SCREEN_CARD_BG;
	public static UiAsset GAME_SCREEN_NUMBER_BLUE;
	public static UiAsset GAME_SCREEN_NUMBER_WHITE;
	public static UiAsset GAME_SCREEN_REWARD_BG;
	public static UiAsset GAME_SCREEN_REWARD_DIMGREEN;
	public static UiAsset GAME_SCREEN_REWARD_GREEN;
	public static UiAsset GAME_SCREEN_REWARD_RED;
	public static UiAsset GAME_SCREEN_REWARD_WHITE;
	public static UiAsset GAMING_BOAT_AVAILABLE_GAME_BG_H;

	public static UiAsset GAMING_BOAT_AVAILABLE_GAME_BG;
	public static UiAsset LOBBY_ROOM_TAB;

	public static UiAsset GAMING_BOAT_UNAVAILABLE_GAME_BG_BULL;
	public static UiAsset GAMING_BOAT_UNAVAILABLE_GAME_BG_HORSESHOE;
	public static UiAsset GAMING_BOAT_UNAVAILABLE_GAME_BG_STAR;
	public static UiAsset GAMING_BOAT_SIGN_TIMER_BG;
	public static UiAsset GAMING_BOAT_WELCOME_IMAGE;

	public static UiAsset MY_TEAM_ICON_BIG;

	public static UiAsset MEMORY_GAME_HUD_ICON;
	public static UiAsset MEMORY_GAME_HUD_ICON_BG;
	public static UiAsset MEMORY_GAME_HUD_TIMER_ICON;
	public static UiAsset MEMORY_BEFORE_INTRO_POPUP;
	public static UiAsset MEMORY_GAME_CANCEL_ANNOUNCER;

	public static UiAsset GOOGLE_SIGN_IN;
	public static UiAsset GOOGLE_SIGN_POPUP;
	public static UiAsset GOOGLE_SIGN_IN_BG;
	public static UiAsset GOOGLE_GAMES_CONTROLLER;

	public static UiAsset GOOGLE_PLUS_1_IMAGE;
	public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
	public static UiAsset HANGOUTS;

	public static UiAsset GEMS_COLLECTION;
	public static UiAsset HUDBACKGROUND;
	public static UiAsset HUD_NAME_PLATE;
	public static UiAsset ICON_BA_BUCKS;
	public static UiAsset FUE_INTRO_CHARACTERS;
	public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;
	public static UiAsset FUE_OUTTRO_ANNOUNCER;
	public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
	public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
	public static UiAsset FUE_OUTTRO_MARKET_ICON;
	public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	public static UiAsset LEVEL_UP_GLOW;
	public static UiAsset LEVEL_UP_UNLOCKED_BG;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
	public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
	public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
	public static UiAsset JOINED_TICK_MARK;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
	public static UiAsset NEIGHBOR_TOWN_BANNER;
	public static UiAsset MANAGE_NEIGHBOUR_BUTTON;

	public static UiAsset MYSTERY_BOX_SMALL_LEAVES_DECOR;

	public static UiAsset INSET_NINE_PATCH_HOLIDAY_IMAGE;
	public static UiAsset INSET_NINE_PATCH_CHRISTMAS;
	public static UiAsset INSET_NINE_PATCH_CHRISTMAS_GREEN;
	public static UiAsset LOCK_BG;
	public static UiAsset LOCK_BG_TEXT;
	public static UiAsset GREEN;
	public static UiAsset LOCK_ICON;

	public static UiAsset LEADERBOARD_BACKGROUND;
	public static UiAsset LEADERBOARD_SCROLL_TOP_EDGE;
	public static UiAsset LEADERBOARD_SCROLL_BOTTOM_EDGE;

	/**
	 * Filled only by initializeJackpotAsset, together with AXE_, SILVER_ and CHEER_JACKPOT_INSET.
	 */
	public static UiAsset GOLD_JACKPOT_INSET;


    // Images

    public static UiAsset RED_POINT_INACTIVE;
    public static UiAsset RED_POINT_ACTIVE;
    public static UiAsset PANDA;
    public static UiAsset PANDA_FLAT;
    public static UiAsset NORMA_NORMAL;
    public static UiAsset NORMA_NORMAL_H;
    public static UiAsset NORMA_FLAT;
    public static UiAsset PIG_NORMAL;
    public static UiAsset PIG_FLAT;
    public static UiAsset RUBYMAE_NORMAL;
    public static UiAsset RUBYMAE_NORMAL_H;
    public static UiAsset RUBYMAE_FLAT;
    public static UiAsset PORTIA_NORMAL;
    public static UiAsset PORTIA_FLAT;
    public static UiAsset RED;
    public static UiAsset PLAY_BUTTON;
    public static UiAsset RESTART_BUTTON;
    public static UiAsset RAFFLE_CHICKLET_BG;
    public static UiAsset RAFFLE_CHICKLET_ASSET_BG;
    public static UiAsset RAFFLE_ASSET_TICKET_BG;
    public static UiAsset RAFFLE_CHICKLET_LOCK;
    public static UiAsset PROFILE_PIC_BACKGROUND;
    public static UiAsset PROFILE_PIC_BACKGROUND_F;
    public static UiAsset PROFILE_PIC_BACKGROUND_M;
    public static UiAsset PROFILE_PIC_BEAR;
    public static UiAsset PROFILE_PIC_AUNT;
    public static UiAsset PROFILE_PIC_PANDA;
    public static UiAsset SCROLL_CHANNEL;
    public static UiAsset SILVER_LARGE_ICON;

    public static UiAsset RESOURCE_INFO_TILE;
    public static UiAsset SCROLL_ITEM_TILE;
    public static UiAsset SHOP_ITEM_TILE;

    public static UiAsset RAFFLE_SINGLE_TICKET_ICON;
    public static UiAsset RAFFLE_MULTI_TICKET_ICON;

    public static UiAsset SEASON_ITEM_DOWN_ARROW;

    public static UiAsset PRICE_BG;
    public static UiAsset PRICE_BUTTON;

	public static UiAsset SILVER_SPIN_BG ;
    public static UiAsset SILVER_BUTTON;
    public static UiAsset SILVER_BUTTON_D;
    public static UiAsset SHOP_TAB_RESOURES_D;
	public static UiAsset SHOP_TAB_RESOURES;
    public static UiAsset SILVER_REWARD_ICON;
    public static UiAsset SLOT_AXE;
    public static UiAsset SLOT_AXE2;
    public static UiAsset SLOT_AXE3;
    public static UiAsset PIE_ITEM_LEVEL_BG;
    public static UiAsset PIE_BAKER_AXE_BUTTON;

    public static UiAsset RESOURCE1_BUTTON;
    public static UiAsset RESOURCE1_BUTTON_H;
    public static UiAsset RESOURCE4_BUTTON;
    public static UiAsset RESOURCE4_BUTTON_H;
    public static UiAsset OYSTER;
    public static UiAsset PANDA_NORMAL;
	public static UiAsset SENT_CHECK ;
	public static UiAsset RAFFLE_HUD_ICON;
	public static UiAsset RAFFLE_DECOR;
	public static UiAsset RAFFLE_PLUS_BUTTON;
	public static UiAsset RAFFLE_MINUS_BUTTON;
	public static UiAsset RAFFLE_DOUBLE_TICKET;
	public static UiAsset ROLL_ACTIVE;
	public static UiAsset ROLL_INACTIVE;
	public static UiAsset QUEST_TAB_LOCK ;
	public static UiAsset QUEST_INTRO_DIALOQUE;
	public static UiAsset QUEST_DIALOQUE;
	public static UiAsset QUEST_ICON_BG;
	public static UiAsset QUEST_INTRO_DIALOQUE_GENERIC;
	public static UiAsset QUEST_ARROW;
	public static UiAsset SILVER_JACKPOT_INSET;
	public static UiAsset PANDA_DIALOG_BOX;

    public static UiAsset QUEST_COMPLETE_FLARE;
    public static UiAsset QUEST_COMPLETE_FLARE_PARTICLES;

    /**
     * One declaration creates seven fields. All seven start null, and initialize assigns them in
     * two places: the callouts with the video-ad and activity assets, and the scroll HUD icons
     * with the challenge assets.
     */
    public static UiAsset NEW_CALLOUT_AXE,NEW_CALLOUT_GOLD,NEW_CALLOUT_TEND,NEW_INVENTORY_HUD,NEW_EDIT_HUD,NEW_EDIT_HUD_H,NEW_SETTINGS_HUD;
    public static UiAsset RAFFLE_SAD_ANNOUNCER;

    public static UiAsset SHOP_RETURN_BUTTON;
    public static UiAsset SHOP_RETURN_BUTTON_H;

    public static UiAsset PIE_PLATE;
    public static UiAsset PIE_CHERRY;
    public static UiAsset PIE_CHERRY_GLOW;

    public static UiAsset NEW_CHAT_BUBBLE_SELF;
    public static UiAsset NEW_CHAT_BUBBLE_OTHERS;
    public static UiAsset NEW_CHAT_TEXTFIELD;

	public static UiAsset RATE_APP_ANNOUNCER;
	public static UiAsset RATE_APP_STAR;
	public static UiAsset RATE_APP_STAR_H;
	public static UiAsset RATE_APP_ANNOUNCER_NEW;
	public static UiAsset RATE_APP_5STARS;
	public static UiAsset SEASON_BUTTON_LEFT_EDGE;
	public static UiAsset SEASON_BUTTON_RIGHT_EDGE;
	public static UiAsset SEASON_BUTTON_CENTER;
	public static UiAsset PURCHASE_CONFIRM_POPUP;
    public static UiAsset SHOP_COIN_COST;

    public static UiAsset PIE_BAKER_BG;
    public static UiAsset PIE_BAKER_GOLD_BUTTON;
    public static UiAsset PIE_BAKER_BUTTON;
	public static UiAsset PIE_BAKER_SLOT1;
	public static UiAsset PIE_BAKER_SLOT2;
	public static UiAsset PIE_BAKER_SLOT3;
	public static UiAsset PIE_BAKER_SLOT4;
	public static UiAsset PIE_BAKER_SLOT5;
	public static UiAsset PIE_BAKER_LOCK_ITEM;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_ICON;
	public static UiAsset SALE_TREASURE_LOCKED_CHEST;
    public static UiAsset PIE_BAKER_ENERGY_ICON;

	public static UiAsset SLOT_BG;
	public static UiAsset SLOT_BOX;
	public static UiAsset SLOTS_PAYOUT_BG;
	public static UiAsset SILVER_SEED_ICON;
	public static UiAsset PROFILE_PIC_POPUP_BG;

	public static UiAsset RAY_SPIN_BG;
    public static UiAsset SHOP_HAPPINESS_SMALL;
	public static UiAsset RESOURCE_SCROLL_WINDOW;

    public static UiAsset SHOP_AXE_COST;
    public static UiAsset SHOP_GOLD_COST;
    public static UiAsset SILVER_SPIN_NOW_ICON;
    public static UiAsset PURCHASE_SCREEN_SELECTED_MARK;
    public static UiAsset PURCHASE_SCREEN_CARD_BG;
    public static UiAsset PURCHASE_SCREEN_HUD_DISABLE;
    public static UiAsset PURCHASE_SCREEN_HUD_ENABLE;
    public static UiAsset SHOP_ENERGY_COST;
    public static UiAsset REWARD_GLOW_BG;
    public static UiAsset REWARD_TIER_1;
    public static UiAsset REWARD_TIER_2;
    public static UiAsset REWARD_TIER_3;
    public static UiAsset REWARD_TIER_4;
    public static UiAsset REWARD_TIER_5;
    public static UiAsset REWARD_TIER_6;
    public static UiAsset REWARD_TIER_7;
    public static UiAsset REWARD_TIER_8;
    public static UiAsset REWARD_TIER_9;

    public static UiAsset REWARD_TIER_10;
    public static UiAsset REWARD_TIER_11;
    public static UiAsset REWARD_TIER_12;
    public static UiAsset REWARD_TIER_13;
    public static UiAsset REWARD_TIER_14;
    public static UiAsset REWARD_TIER_15;
    public static UiAsset REWARD_TIER_16;
    public static UiAsset REWARD_TIER_17;
    public static UiAsset REWARD_TIER_18;
    public static UiAsset REWARD_TIER_19;
    public static UiAsset REWARD_TIER_20;

    public static UiAsset REWARD_BG_FLARE;

	public static UiAsset RED_ARROW_ICON;
	public static UiAsset SALEBALLOON_TIMER_BG;

    public static UiAsset SHOP_GREAT_VALUE_ICON;

    public static UiAsset PIONEER_PASS_CLAIM_HUD;
    public static UiAsset PIONEER_PASS_GET_HUD;

    //ranking system
    public static UiAsset PLAYER_RATING_ICON;

    public static UiAsset SCRATCH_OFF_HUD_ICON;

	public static UiAsset PIONEER_PASS_INSET;
	public static UiAsset PIONEER_PASS_BADGE;
	public static UiAsset PIONEER_PASS_GOLD;
	public static UiAsset PIONEER_PASS_AXE;

	public static UiAsset SALEBALLOON_SPIN_WHEEL;
	public static UiAsset SALEBALLOON_SPIN_WHEEL_OVERLAY;
	public static UiAsset SALEBALLOON_WHEEL_POINTER;
	public static UiAsset SALE_CROSS_MARK;
	public static UiAsset SALE_BANNER;
	public static UiAsset SALE_COIN_BUY_BUTTON;
	public static UiAsset SALE_CROSS_MARK2;
	public static UiAsset SALE_ITEM_TILE;
	public static UiAsset SALE_ITEM_TILE_SMALL;
	public static UiAsset SALE_ITEM_TILE_TINY;
	public static UiAsset SALE_TREASURE_CHEST;
	public static UiAsset SALE_TREASURE_CHEST_LARGE;
	public static UiAsset SALE_TREASURE_CHEST_SILVER;
	public static UiAsset SALE_TREASURE_CHEST_GOLD;
	public static UiAsset SALE_TREASURE_CHEST_CHEER;
	public static UiAsset SALE_TREASURE_CHEST_AXE;
	public static UiAsset SALE_TREASURE_CHEST_MIXED;
	public static UiAsset SALE_BUBBLE1;
	public static UiAsset SALE_BUBBLE2;
	public static UiAsset SALE_BUBBLE3;

	public static UiAsset PLAY_BUTTON_DISABLED;

	public static UiAsset RAID_POINTS_ICON;
	public static UiAsset SALE_GOLD_BUY_BUTTON;
	public static UiAsset RESOURCE_BUY_BUTTON;
    public static UiAsset SHOP_CHEER_COST;

	public static UiAsset SALE_ITEM_HOLIDAY_TILE_LARGE;
	public static UiAsset SALE_ITEM_TILE_LARGE;
	public static UiAsset SALE_ICON;
	public static UiAsset SALE_ITEM_TILE_LARGE_CHRISTMAS;
    public static UiAsset SALE_BALLOON_HUD_ICON;
    public static UiAsset SALE_BALLOON_GLOW;
    public static UiAsset SALE_BALLOON_WHEEL_BG;
	public static UiAsset SALE_TIMER;
	public static UiAsset SALE_TIMER_LARGE;
	public static UiAsset SALE_TIMER_MEDIUM;
	public static UiAsset SALE_TIMER_XL;
    public static UiAsset SALE_TIMER_MEDIUM_LARGE;

	public static UiAsset PROFILE_PIC_DEFAULT;
	public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;

	public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_VALUE;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

	public static UiAsset QUEST_COMPLETE_REWARD_BG;

	/**
	 * The two DONW fields keep that spelling wherever they are read. SCROLL_ARROW_DONW_H is the
	 * only one of these four built with a non-zero origin.
	 */
	public static UiAsset SCROLL_ARROW_UP, SCROLL_ARROW_DONW, SCROLL_ARROW_UP_H, SCROLL_ARROW_DONW_H;

    public static UiAsset PIE_BOOST_BG;
	public static UiAsset PIE_BAKER_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_VALUE;

    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_VALUE;

    public static UiAsset RESOURCE_SALE_ANNOUNCER;

	public static UiAsset PUNCH_ANNOUNCER;
	public static UiAsset PUNCH_HUD_ICON;
	public static UiAsset PUNCH_PLAY;
	public static UiAsset PUNCH_DISPLAY;
	public static UiAsset PUNCH_ICON;
	public static UiAsset PUNCH_CANVAS;

    public static UiAsset SILVER_SMALL_ICON;
    public static UiAsset SILVER_SMALL_ICON_H;

    public static UiAsset NEW_FAMILY_ANNOUNCEMENT_BG;
    public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
    public static UiAsset OUTFIT_BUTTON;
    public static UiAsset OUTFIT_CURRENCY;
    public static UiAsset OUTFIT_CURR_BUTTON;
    public static UiAsset PATTERN_BG;
    public static UiAsset PB_GREEN_METER_LEFT;
    public static UiAsset PB_GREEN_METER_MID;
    public static UiAsset PB_GREEN_METER_RIGHT;
    public static UiAsset PIE_CHERRY_TOOL_TIP;
    public static UiAsset PORTAL_BG;
    public static UiAsset PORTAL_CANYON;
    public static UiAsset PORTAL_COMING_SOON;
    public static UiAsset PORTAL_DORADO;
    public static UiAsset PORTAL_ELDORANDO;
    public static UiAsset PORTAL_SNOW;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT_FB;
    public static UiAsset PROFILE_PIC_WALLY;
    public static UiAsset PROFILE_SELECT_BUTTON;
    public static UiAsset PROGRESSIVE_SALE_HUD_ICON;
    public static UiAsset PURCHASE_SCREEN_B_CARD;
    public static UiAsset PURCHASE_SCREEN_B_CARD_SELECTED;
    public static UiAsset QUEST_ICON_LE_BG;
    public static UiAsset QUEST_INTROBOX;
    public static UiAsset QUEST_SCROLL_DOWN_BUTTON;
    public static UiAsset QUEST_SCROLL_UP_BUTTON;
    public static UiAsset QUEST_TASKS_GO_BUTTON;
    public static UiAsset QUEST_TASKS_ITEM_ICON;
    public static UiAsset QUEST_TASKS_SKIP_BG;
    public static UiAsset RADIO;
    public static UiAsset RADIO_C;
    public static UiAsset RAID_ENERGY_ICON;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_BG;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_VALUE;
    public static UiAsset RAID_ENERGY_PLUS;
    public static UiAsset RAID_FISH_LEVEl_BAR_BG;
    public static UiAsset RAID_HAPPINESS_BAR_BG;
    public static UiAsset RAID_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_VALUE;
    public static UiAsset RAID_MAIN_FISH;
    public static UiAsset RAID_MILESTONE_BG;
    public static UiAsset RAID_QUESTION_MARK;
    public static UiAsset RAID_TICKET_BG;
    public static UiAsset RIBBON;
    public static UiAsset RIBBON_TAG;
    public static UiAsset SALE_AXE_ICON;
    public static UiAsset SALE_PRICE_TAG;
    public static UiAsset SALE_WORTH_BANNER;
    public static UiAsset SEARCH_TEXT_BUTTON;
    public static UiAsset SELL_ITEM_ITEMBG;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset SETTINGS_KIWI_LOGO;
    public static UiAsset SETTINGS_REPORT_ISSUE_BG;
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SHOP_ITEM_TILE_LOCKED;
    public static UiAsset SILVER_2_ITEMS;
    public static UiAsset SILVER_5_ITEMS;
    public static UiAsset SILVER_SEED_HUD_ICON;
    public static UiAsset SILVER_SEED_ITEMS;
    public static UiAsset SILVER_SLOT_CHEST;
    public static UiAsset SILVER_SLOT_CHEST_PADDED;
    public static UiAsset SLIDE_HANDLE;
    public static UiAsset SLIDE_HANDLE_H;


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
     * The initializer runs while the class is being loaded, when BACKGROUND_TILE_ITEM is still
     * null, so this field also starts as null. It only points at a real image once initialize
     * assigns it again after BACKGROUND_TILE_ITEM has been built.
     */
    public static UiAsset QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
    /**
     * Same situation as the line above. NEW_ANIMAL_CITIZEN_ANNOUNCER is null during class loading,
     * so this alias stays null until initialize assigns it again.
     */
    public static UiAsset ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;
    /**
     * Unlike almost every other field, these three are built during class loading through the
     * private five-argument constructor. They therefore exist before any loader method runs, and
     * they are never tiled.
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
     * Builds the images the loading screen needs before the full set exists: a blocking faded
     * background and the four pieces of the loading progress bar. It then touches three texture
     * packs. The results of the isLoaded calls are thrown away, so these lines matter only through
     * what UiAsset.isLoaded and the pack's isLoaded do when called.
     */
    public static void bootInitialize() {
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 15, 15);
        // Marked blocking immediately after construction, so this first, 15x15 version of FADED_BG
        // carries the flag during boot. initialize later replaces the field with a new object and
        // sets the flag again on that one.
        FADED_BG.asset.setAsBlockingAsset();

        // The progress bar is built from four slices: a 213x27 background, a 2-pixel-wide centre,
        // a 41-pixel left cap and a 17-pixel right cap, each cap 23 pixels high. A bar drawn from
        // them is at least 41 + 17 = 58 pixels wide before any centre slice is added.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 213, 27);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 0, 0, 2, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 41, 23);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 0, 0, 17, 23);

        // UiAsset.isLoaded returns false when asset is null and otherwise asks the TextureAsset.
        // None of these four return values is used.
        LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();

        // The same three pack paths are touched again at the end of initializeAssetOnDiffCall.
        PackedAsset.get("packs/main-hud-new/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }


	/**
	 * Fills nearly every remaining field, grouped by feature, and must run before any screen reads
	 * them. Some fields are assigned more than once here, and the last assignment decides what
	 * stays. The two calls at the end depend on order: the loading spinner's blocking flag is set
	 * after everything else is built, and loadLangSpecificAssets must come after
	 * SHOP_GREAT_VALUE_ICON's default or that default would overwrite the Japanese image.
	 */
	public static void initialize() {
		// The two-argument pack constructor passes no width or height, so the size comes from
		// whatever BaseUiAsset's two-argument constructor derives. These "bingo_silver" regions
		// share names with "bingo" regions built a little further down.
		BINGO_PURCHASE_SCREEN_HUD_ENABLE = new UiAsset("bingo_silver",
				"purchase_screen_HUD_enable");
		BINGO_PURCHASE_SCREEN_HUD_DISABLE = new UiAsset("bingo_silver",
				"purchase_screen_HUD_disable");
		BINGO_CONG_WIN_TAB_USER = new UiAsset("bingo_silver",
				"cong_win_tab_user");
		BINGO_CONG_WIN_TAB_OTHERS = new UiAsset("bingo_silver",
				"cong_win_tab_others");
		BINGO_CONG_TAB_BINGO = new UiAsset("bingo_silver", "cong_tab_bingo");
		BINGO_CONG_TAB_BINGO_OTHERS = new UiAsset("bingo_silver",
				"cong_tab_bingo_others");

		CRYSTALL_BALL_BUTTON = new UiAsset(
				"ui/feature/crystall_ball_button.png", 0, 0, 247, 50);
		BINGO = new UiAsset("ui/hud/bingo.png", 0, 0, 86, 78);

		// "bingo" pack regions with explicit sizes. PURCHASE_SCREEN_HUD_ENABLE and _DISABLE use
		// the same region names as the bingo_silver versions above, but come from this pack and
		// are 351x57.
		CONG_TAB_BINGO_USER = new UiAsset("bingo",
				"cong_tab_bingo_user", 610, 40);
		CONG_WIN_TAB_USER = new UiAsset("bingo", "cong_win_tab_user", 605,
				36);
		CONG_WIN_TAB_OTHERS = new UiAsset("bingo", "cong_win_tab_others",
				605, 36);
		CONG_TITLE = new UiAsset("bingo", "cong_title", 458, 75);
		CONG_TAB_BINGO = new UiAsset("bingo", "cong_tab_bingo", 613, 44);
		CONG_BG = new UiAsset("bingo", "cong_bg", 704, 404);
		PURCHASE_SCREEN_SELECTED_MARK = new UiAsset("bingo",
				"purchase_screen_selected_mark", 74, 71);
		PURCHASE_SCREEN_CARD_BG = new UiAsset("bingo",
				"purchase_screen_card_bg", 719, 357);
		PURCHASE_SCREEN_HUD_ENABLE = new UiAsset("bingo",
				"purchase_screen_HUD_enable", 351, 57);
		PURCHASE_SCREEN_HUD_DISABLE = new UiAsset("bingo",
				"purchase_screen_HUD_disable", 351, 57);
		PURCHASE_SCREEN_B_CARD_SELECTED = new UiAsset("bingo",
				"purchase_screen_B_card_selected", 196, 213);
		PURCHASE_SCREEN_B_CARD = new UiAsset("bingo",
				"purchase_screen_B_card", 196, 213);
		PURCHASE_CONFIRM_POPUP = new UiAsset("bingo",
				"purchase_confirm_popup", 386, 227);
		MAIN_POPUP_BG = new UiAsset("bingo", "main_popup_BG", 800, 486);
		LOBBY_ROOM_TAB = new UiAsset("bingo", "lobby_room_tab", 726, 121);
		GAME_SCREEN_REWARD_WHITE = new UiAsset("bingo",
				"game_screen_reward_white", 156, 33);
		GAME_SCREEN_REWARD_RED = new UiAsset("bingo",
				"game_screen_reward_red", 156, 33);
		GAME_SCREEN_REWARD_DIMGREEN = new UiAsset("bingo",
				"game_screen_reward_dimGreen", 156, 33);
		GAME_SCREEN_REWARD_BG = new UiAsset("bingo",
				"game_screen_reward_bg", 220, 363);
		GAME_SCREEN_REWARD_GREEN = new UiAsset("bingo",
				"game_screen_reward_Green", 156, 33);
		GAME_SCREEN_NUMBER_WHITE = new UiAsset("bingo",
				"game_screen_number_white", 59, 42);
		GAME_SCREEN_NUMBER_BLUE = new UiAsset("bingo",
				"game_screen_number_blue", 65, 46);
		GAME_SCREEN_CARD_BG = new UiAsset("bingo", "game_screen_card_bg",
				379, 436);
		GAME_SCREEN_CARD = new UiAsset("bingo", "game_screen_card", 314,
				343);
		GAME_SCREEN_BTN_CARD_SELECTION = new UiAsset("bingo",
				"game_screen_btn_card_selection", 93, 85);
		GAME_SCREEN_BTN_CARD_GREEN = new UiAsset("bingo",
				"game_screen_btn_card_green", 64, 63);
		GAME_SCREEN_BTN_CARD_BROWN = new UiAsset("bingo",
				"game_screen_btn_card_brown", 64, 63);
		CARD_NUMBER_SELECTED = new UiAsset("bingo",
				"card_number_selected", 50, 50);
		// The generic orange and green buttons come from the bingo pack, so they depend on that
		// pack being available.
		BTN_ORANGE = new UiAsset("bingo", "btn_Orange", 157, 61);
		BTN_GREEN = new UiAsset("bingo", "btn_Green", 157, 61);
		BINGO_TITLE = new UiAsset("bingo", "bingo_title", 186, 55);
		INFO_HUD_ICON = new UiAsset("ui/hud/info.png", 0, 0, 45, 45);
		SNL_HUD = new UiAsset("ui/snl/hud.png", 0, 0, 63, 60);
		// Player markers: yellow and green are 75x91, while red and blue are 75x90. Code that
		// lines them up should read getHeight rather than assume one value.
		YELLOW_POINT_INACTIVE = new UiAsset(
				"ui/snl/yellow_point_inactive.png", 0, 0, 75, 91);
		YELLOW_POINT_ACTIVE = new UiAsset("ui/snl/yellow_point_active.png", 0,
				0, 75, 91);
		RED_POINT_INACTIVE = new UiAsset("ui/snl/red_point_inactive.png", 0, 0,
				75, 90);
		RED_POINT_ACTIVE = new UiAsset("ui/snl/red_point_active.png", 0, 0, 75,
				90);
		GREEN_POINT_INACTIVE = new UiAsset(
				"ui/snl/green_point_inactive.png", 0, 0, 75, 91);
		GREEN_POINT_ACTIVE = new UiAsset("ui/snl/green_point_active.png", 0, 0,
				75, 91);
		BLUE_POINT_INACTIVE = new UiAsset("ui/snl/blue_point_inactive.png", 0,
				0, 75, 90);
		BLUE_POINT_ACTIVE = new UiAsset("ui/snl/blue_point_active.png", 0, 0,
				75, 90);
		SNAKE_LADDER_ICON = new UiAsset("ui/hud/snake_ladder_icon.png", 0, 0,
				180, 216);
		SNLGRID = new UiAsset("ui/snl/grid.png", 0, 0, 800, 480);
		YELLOW = new UiAsset("ui/snl/yellow.png", 0, 0, 35, 35);
		ROLL_INACTIVE = new UiAsset("ui/snl/roll_inactive.png", 0, 0, 123, 45);
		ROLL_ACTIVE = new UiAsset("ui/snl/roll_active.png", 0, 0, 123, 45);
		RED = new UiAsset("ui/snl/red.png", 0, 0, 35, 35);
		GREEN = new UiAsset("ui/snl/green.png", 0, 0, 35, 35);
		DICE = new UiAsset("ui/snl/dice.png", 0, 0, 66, 72);
		BLUE = new UiAsset("ui/snl/blue.png", 0, 0, 35, 35);
		VISIT_HUD = new UiAsset("ui/random/visit_hud.png", 0, 0, 76, 78);
		THICKET = new UiAsset("ui/common/thicket.png", 0, 0, 128, 89);
		// These callouts are read from activities/ rather than ui/. NEW_CALLOUT_TEND is 80x80,
		// while the axe and gold callouts are 80x94.
		NEW_CALLOUT_AXE = new UiAsset("activities/new_callout_axe.png", 0, 0,
				80, 94);
		NEW_CALLOUT_GOLD = new UiAsset("activities/new_callout_gold.png", 0, 0,
				80, 94);
		NEW_CALLOUT_TEND = new UiAsset("activities/new_callout_tend.png", 0, 0,
				80, 80);
		VISITOR = new UiAsset("ui/random/visitor.png", 0, 0, 432, 64);
		HUDBACKGROUND = new UiAsset("ui/random/hudbackground.png", 0, 0, 142,
				207);
		TASK = new UiAsset("ui/random/task.png", 0, 0, 38, 38);
		ICON = new UiAsset("ui/random/icon.png", 0, 0, 67, 58);
		COMPLETED = new UiAsset("ui/random/completed.png", 0, 0, 38, 38);
		ARROW = new UiAsset("ui/random/arrow.png", 0, 0, 100, 100);
		UPARROW = new UiAsset("ui/common/uparrow.png", 0, 0, 45, 59);
		// The MG_ group and QUEST_INTROBOX are built here and built again twice more a few lines
		// down with identical arguments. Each build creates a new object, and only the last one
		// stays in the field.
		MG_UPGRADE_CONTAINER_ANIM = new UiAsset(
				"ui/mg_slot/upgrade_container_anim.png", 0, 0, 90, 39);
		MG_UPGRADE_CONTAINER = new UiAsset(
				"ui/mg_slot/upgrade_container.png", 0, 0, 72, 39);
		MG_GIFTBOX = new UiAsset("ui/mg_slot/giftbox.png", 0, 0, 74, 68);
		QUEST_INTROBOX = new UiAsset(
				"ui/quest/quest_intro/introbox.png", 0, 0, 444, 246);
		MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png", 0, 0, 68,
				68);

		// Feedback UI
		FEEDBACK = new UiAsset("ui/backgrounds/feedback.png", 0, 0, 753, 315);

		// Radio and checkbox images are each 25x25. The _C files are the other state of each
		// control.
		RADIO_C = new UiAsset("ui/buttons/radio_c.png", 0, 0, 25, 25);
		RADIO = new UiAsset("ui/buttons/radio.png", 0, 0, 25, 25);
		CHECKBOX_C = new UiAsset("ui/buttons/checkbox_c.png", 0, 0, 25, 25);
		CHECKBOX = new UiAsset("ui/buttons/checkbox.png", 0, 0, 25, 25);
		MYSTERY_GIFT2 = new UiAsset("ui/sale/mystery_gift2.png", 0, 0, 108, 72);
		MYSTERY_GIFT = new UiAsset("ui/sale/mystery_gift.png", 0, 0, 90, 60);

		BUTTON_UP = new UiAsset("ui/buttons/button_up.png", 0, 0, 55, 55);
		BUTTON_DOWN = new UiAsset("ui/buttons/button_down.png", 0, 0, 55, 55);

		MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png", 0, 0, 68,
				68);
		MG_UPGRADE_CONTAINER_ANIM = new UiAsset(
				"ui/mg_slot/upgrade_container_anim.png", 0, 0, 90, 39);
		MG_UPGRADE_CONTAINER = new UiAsset(
				"ui/mg_slot/upgrade_container.png", 0, 0, 72, 39);
		MG_GIFTBOX = new UiAsset("ui/mg_slot/giftbox.png", 0, 0, 74, 68);
		QUEST_INTROBOX = new UiAsset(
				"ui/quest/quest_intro/introbox.png", 0, 0, 444, 246);
		MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png", 0, 0, 68,
				68);

		/**
		 * Default pack image asset path
		 */
		DEFAULT_PACK_IMAGE = new UiAsset("defaults/pack_newdefault.png", 0, 0,
				2, 2);

		// Common UI for Up and Down screen buttons
		BUTTON_UP = new UiAsset("ui/buttons/button_up.png", 0, 0, 55, 55);
		BUTTON_DOWN = new UiAsset("ui/buttons/button_down.png", 0, 0, 55, 55);
		// Insets
		GOLD_INSET_FEATURE = new UiAsset(
				"ui/feature/gold_inset_scratch_off.png", 0, 0, 96, 37);
		GOLD_INSET_FEATURE_D = new UiAsset(
				"ui/feature/gold_inset_scratch_off_d.png", 0, 0, 96, 37);
		AXE_INSET_FEATURE = new UiAsset(
				"ui/feature/axe_inset_scratch_off.png", 0, 0, 96, 37);
		AXE_INSET_FEATURE_H = new UiAsset(
				"ui/feature/axe_inset_scratch_off_d.png", 0, 0, 96, 37);
		AXE_INSET_FEATURE_D = new UiAsset(
				"ui/feature/axe_inset_scratch_off_d.png", 0, 0, 96, 37);
		CHEER_INSET_FEATURE = new UiAsset(
				"ui/buttons/cheer_inset_scratch_off.png", 0, 0, 96, 36);
		CHEER_INSET_FEATURE_H = new UiAsset(
				"ui/buttons/cheer_inset_scratch_off_d.png", 0, 0, 96, 36);
		CHEER_INSET_FEATURE_D = new UiAsset(
				"ui/buttons/cheer_inset_scratch_off_d.png", 0, 0, 96, 36);
		// The size comes from Config.BUTTON_BASE_WIDTH and BUTTON_BASE_HEIGHT instead of literals,
		// so changing the button size means changing Config, not this line.
		BUTTON_BASE = new UiAsset(
				"ui/buttons/button_generic_brown.png", 0, 0,
				Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
		// Nine-patch borders: the first two values are 20 run through AssetConfig.scale, the last
		// two are 0. The int cast truncates, so if scale returned 26.7 the border would be 26
		// pixels. getNinePatch is called before the drawable class is set, so the stretchable form
		// exists when CoreNinePatchDrawable is chosen.
		BUTTON_BASE.getNinePatch((int) AssetConfig.scale(20.0F), (int) AssetConfig.scale(20.0F), 0, 0);
		BUTTON_BASE.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		// Uses the _h file but is named GRAYOUT. It shares BUTTON_BASE's Config size but gets no
		// nine-patch or drawable class of its own.
		BUTTON_BASE_GRAYOUT = new UiAsset(
				"ui/buttons/button_generic_brown_h.png", 0, 0,
				Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
		// Generic mid-size buttons share 153x53 across the normal, _D and _H files, so any of them
		// can be swapped in without changing layout.
		BUTTON_MID = new UiAsset("ui/buttons/genericbuttonmid.png",
				0, 0, 153, 53);
		BUTTON_MID_D = new UiAsset("ui/buttons/genericbuttonmid_d.png",
				0, 0, 153, 53);
		BUTTON_MID_H = new UiAsset("ui/buttons/genericbuttonmid_h.png",
				0, 0, 153, 53);
		BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmall.png",
				0, 0, 110, 46);
		BUTTON_MEDIUM_LARGE = new UiAsset(
				"ui/buttons/genericbuttonmediumlarge.png", 0, 0, 288, 52);
		BUTTON_MEDIUM_LARGE_D = new UiAsset(
				"ui/buttons/genericbuttonmediumlarge_d.png", 0, 0, 288, 52);
		BUILDING_UPGRADE_BUTTON = new UiAsset(
				"ui/buttons/building_upgrade_button.png", 0, 0, 80, 70);
		CONTRACT_BUTTON = new UiAsset("ui/buttons/contract_button.png", 0, 0,
				80, 70);
		// PRICE_BUTTON is built from ui/buttons/price_bg.png at 98x23. PRICE_BG, further down,
		// comes from a different file at 137x32.
		PRICE_BUTTON = new UiAsset("ui/buttons/price_bg.png", 0, 0, 98, 23);
		CART_IMAGE = new UiAsset("ui/common/cart.png", 0, 0, 798,
				282);
		// The intro popup and cart for the static location event are built here with origin 0,0.
		STATIC_LOCATION_INTRO_POPUP = new UiAsset("ui/static_location/intro.png", 0, 0, 640,
				340);
		STATIC_LOCATION_CART = new UiAsset("ui/static_location/cart.png", 0, 0, 400,
				200);
		ACTIVE_DOT_BUTTON = new UiAsset(
				"ui/buttons/active_dot.png", 0, 0, 40, 18);
		INACTIVE_DOT_BUTTON = new UiAsset(
				"ui/buttons/inactive_dot.png", 0, 0, 40, 18);
		TRADE_MENU = new UiAsset("ui/menu/btngemmenu.png", 0, 0, 178, 158);
		TRADE_MENU_D = new UiAsset("ui/menu/btngemmenu_d.png", 0, 0, 178, 158);
		TRADE_MENU_ALMOST_READY_GLOW = new UiAsset(
				"ui/menu/gemmenualmostreadyglow.png", 0, 0, 192, 170);
		// Video Ads popups
		TEXT_BG = new UiAsset("ui/video_ads/text_bg.png", 0, 0, 332, 39);
		PLAY_BUTTON = new UiAsset("ui/video_ads/play_button.png", 0, 0, 178,
				178);
		PLAY_BUTTON_DISABLED = new UiAsset("ui/video_ads/play_disabled.png", 0,
				0, 178, 178);
		TICKET_COST_BG = new UiAsset("ui/video_ads/ticket_cost_bg.png", 0, 0,
				127, 44);
		CURTAIN_FIRST = new UiAsset("ui/video_ads/curtain_first.png", 0, 0,
				512, 512);
		CURTAIN_TOP_FIRST = new UiAsset("ui/video_ads/curtain_top_first.png",
				0, 0, 512, 128);
		// The only asset in this block with a non-zero origin: it takes a 43x43 region starting at
		// 106,106 of enquiry_button.png rather than the whole file.
		FLIP_BUTTON = new UiAsset("ui/buttons/enquiry_button.png",
				106, 106, 43, 43);
		// BOOST SCREEN
		BOOST_PROGESSBAR_BG = new UiAsset("misc/BoostProgressBg.png", 0, 0,
				150, 36);
		BOOST_PROGESSBAR_LEFT = new UiAsset("misc/BoostProgressLeft.png", 0, 0,
				36, 31);
		BOOST_PROGESSBAR_RIGHT = new UiAsset("misc/BoostProgressRight.png", 0,
				0, 24, 31);
		BOOST_PROGESSBAR_CENTER = new UiAsset("misc/BoostProgressCenter.png", 0,
				0, 18, 31);
		CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68,
				63);
		// The close buttons are marked in-disposable immediately after construction. The flag
		// lives on the TextureAsset, so it applies to the object this field holds from now on.
		CLOSE_BUTTON_D.asset.setAsInDisposableAsset();
		CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0, 0, 68, 63);
		CLOSE_BUTTON.asset.setAsInDisposableAsset();
		ASSET_HUD = new UiAsset("ui/sale/asset_hud.png", 0, 0, 58, 60);
		ANIM_RIBBON = new UiAsset("ui/sale/anim_ribbon.png", 0, 0, 35, 56);
		CLOSE_BUTTON_SQUARE_H = new UiAsset("ui/buttons/closeButton_square_d.png",
				0, 0, 66, 66);
		CLOSE_BUTTON_SQUARE_H.asset.setAsInDisposableAsset();
		CLOSE_BUTTON_SQUARE = new UiAsset("ui/buttons/closeButton_square.png",
				0, 0, 66, 66);
		CLOSE_BUTTON_SQUARE.asset.setAsInDisposableAsset();
		CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png",
				0, 0, 54, 54);
		CLOSE_BUTTON_SMALL.asset.setAsInDisposableAsset();
		CLOSE_BUTTON_SMALL_D = new UiAsset(
				"ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 54, 54);
		CLOSE_BUTTON_SMALL_D.asset.setAsInDisposableAsset();
		// CLOSE_BUTTON_SMALL_H loads the same _d file as CLOSE_BUTTON_SMALL_D and gets no flag.
		// The next line flags CLOSE_BUTTON_SMALL, which is therefore both in-disposable and
		// blocking.
		CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png",
				0, 0, 54, 54);
		CLOSE_BUTTON_SMALL.asset.setAsBlockingAsset();
		CLOSE_BUTTON_RED = new UiAsset("ui/buttons/close_button_red.png", 0, 0,
				56, 49);
		// The full-screen background is 800x480, the screen size that other full-screen images in
		// this file also use, and it is marked blocking.
		BACKGROUND_FULLSCREEN = new UiAsset(
				"ui/backgrounds/fullscreen_popup_bg.jpg", 0, 0, 800, 480);
		BACKGROUND_FULLSCREEN.asset.setAsBlockingAsset();
		BACKGROUND_FULLSCREEN_BLACK = new UiAsset(
				"ui/backgrounds/fullscreen_black.png", 0, 0, 800, 480);
		BACKGROUND_WINDOW_BROWN_SMALL2 = new UiAsset(
				"ui/backgrounds/window_brown_small2.png", 0, 0, 414, 228);
		// Blocking, with all four nine-patch borders set to 30 scaled pixels. Any width or height
		// above twice that border can be stretched without distorting the corners.
		INSET_NINE_PATCH_IMAGE = new UiAsset(
				"ui/backgrounds/inset_9patch.png", 0, 0, 721, 371);
		INSET_NINE_PATCH_IMAGE.asset.setAsBlockingAsset();
		INSET_NINE_PATCH_IMAGE.getNinePatch((int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F),
				(int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F));
		INSET_NINE_PATCH_IMAGE
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		// The square inset is read from the punch feature's folder. It gets the same 30-pixel
		// scaled borders and blocking flag as INSET_NINE_PATCH_IMAGE.
		INSET_NINE_PATCH_SQUARE_IMAGE = new UiAsset("ui/punch/inset.png", 0, 0, 323, 367);
		INSET_NINE_PATCH_SQUARE_IMAGE.asset.setAsBlockingAsset();
		INSET_NINE_PATCH_SQUARE_IMAGE.getNinePatch((int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F),
				(int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F));
		INSET_NINE_PATCH_SQUARE_IMAGE
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);

		// The two Christmas insets are plain images: no nine-patch, drawable class or flag is set
		// on them here.
		INSET_NINE_PATCH_CHRISTMAS = new UiAsset(
				"ui/backgrounds/introductory_popup_inset.png", 0, 0, 532, 314);

		INSET_NINE_PATCH_CHRISTMAS_GREEN = new UiAsset(
				"ui/backgrounds/introductory_popup_inset_green.png", 0, 0, 509,
				285);
		// The holiday inset is marked blocking but gets no nine-patch call, unlike
		// INSET_NINE_PATCH_IMAGE, which has the same 721x371 size.
		INSET_NINE_PATCH_HOLIDAY_IMAGE = new UiAsset(
				"ui/backgrounds/inset_9patch_holiday.png", 0, 0, 721, 371);
		INSET_NINE_PATCH_HOLIDAY_IMAGE.asset.setAsBlockingAsset();
		// The image is 40 wide and 371 tall, and only the second pair of borders is non-zero, at
		// 30 scaled. The horizontal strips below, 721x25, set only the first pair.
		// getNinePatchFeather returns this image for both LEFT and RIGHT.
		INSET_NINE_PATCH_SCROLL_LEFT_IMAGE = new UiAsset(
				"ui/backgrounds/scroll_feather.png", 0, 0, 40, 371);
		INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getNinePatch((int) AssetConfig.scale(0.0F), (int) AssetConfig.scale(0.0F),
				(int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F));
		INSET_NINE_PATCH_SCROLL_LEFT_IMAGE
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		// Of the three feather images, only the left one is marked in-disposable.
		INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.asset.setAsInDisposableAsset();
		INSET_NINE_PATCH_SCROLL_TOP_IMAGE = new UiAsset(
				"ui/backgrounds/scroll_feather_top.png", 0, 0, 721, 25);
		INSET_NINE_PATCH_SCROLL_TOP_IMAGE.getNinePatch((int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F),
				(int) AssetConfig.scale(0.0F), (int) AssetConfig.scale(0.0F));
		INSET_NINE_PATCH_SCROLL_TOP_IMAGE
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE = new UiAsset(
				"ui/backgrounds/scroll_feather_bottom.png", 0, 0, 721, 25);
		INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE.getNinePatch((int) AssetConfig.scale(30.0F), (int) AssetConfig.scale(30.0F),
				(int) AssetConfig.scale(0.0F), (int) AssetConfig.scale(0.0F));
		INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		// The medium popup background is marked blocking. The large one built next gets no flag.
		BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png", 0, 0,
				536, 378);
		BACKGROUND_MEDIUM.asset.setAsBlockingAsset();
		BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png", 0,
				0, 739, 445);
		BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png",
				0, 0, 128, 128);
		// Blocking. QUEST_TASKS_TILE_BG is pointed at this object later in this method.
		BACKGROUND_TILE_ITEM = new UiAsset(
				"ui/backgrounds/itemtile.png", 0, 0, 507, 80);
		BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
		BACKGROUND_TILE_ITEM_SMALL = new UiAsset(
				"ui/backgrounds/itemtile_small.png", 0, 0, 425, 68);
		// The survey tile is 730 wide, wider than the 507-wide BACKGROUND_TILE_ITEM, and shares
		// its height of 80.
		SURVEY_TILE_ITEM = new UiAsset(
				"ui/backgrounds/surveyitemtile.png", 0, 0, 730, 80);
		BACKGROUND_TRADE = new UiAsset("ui/backgrounds/bgtrading.png", 0, 0,
				800, 480);
		BACKGROUND_TRADE_TASK = new UiAsset("ui/backgrounds/bgtrading_task.png", 0, 0,
				536, 378);
		SPEEDUP_POPUP_TIMER_BG = new UiAsset(
				"ui/backgrounds/speedup_timer_bg.png", 0, 0, 200, 32);
		// The portal map background is 942x375. Each location image is 235 wide, with the canyon
		// at 139 high and the others at 145; the coming-soon image is 163x99.
		PORTAL_BG = new UiAsset("ui/portalpopup/mapbg.png", 0, 0, 942, 375);
		PORTAL_CANYON = new UiAsset("ui/portalpopup/hidden-canyon.png", 0, 0,
				235, 139);
		PORTAL_SNOW = new UiAsset("ui/portalpopup/snowy-mtn.png", 0, 0, 235,
				145);
		PORTAL_DORADO = new UiAsset("ui/portalpopup/el-dorado.png", 0, 0, 235,
				145);
		PORTAL_COMING_SOON = new UiAsset("ui/portalpopup/comingsoon.png", 0, 0,
				163, 99);
		PORTAL_ELDORANDO = new UiAsset("ui/portalpopup/eldorando.png", 0, 0,
				235, 145);
		CALLOUT_BG = new UiAsset("activities/callout_bg.png", 0,
				0, 78, 82);
		// Raid Crop progress bar assets
		RAID_MILESTONE_BG = new UiAsset("ui/raid/msbg.png", 0, 0, 159, 194);
		RAID_HAPPINESS_BAR_BG = new UiAsset(
				"ui/raid/progress_bar/progress_bg.png", 0, 0, 291, 32);
		RAID_LEVEl_BAR_VALUE = new UiAsset(
				"ui/raid/progress_bar/progress_center.png", 0, 0, 4, 26);
		RAID_LEVEl_BAR_LEFT_CURVE = new UiAsset(
				"ui/raid/progress_bar/progress_left.png", 0, 0, 9, 26);
		RAID_LEVEl_BAR_RIGHT_CURVE = new UiAsset(
				"ui/raid/progress_bar/progress_right.png", 0, 0, 9, 26);
		// From here the raid assets pass tile as an explicit false, which gives the same result as
		// the five-argument private constructor.
		RAID_FISH_LEVEl_BAR_BG = new UiAsset("ui/raid/points_bar/ptsbg.png", 0, 0,
				159, 25, false);
		RAID_TICKET_BG = new UiAsset("ui/raid/button_scratch_off.png", 0, 0,
				256, 64);
		RAID_QUESTION_MARK = new UiAsset("ui/raid/tickmark.png", 0, 0, 47, 41);
		RAID_ENERGY_LEVEl_BAR_BG = new UiAsset("ui/raid/energy_bar/hudContainer.png", 0, 0,
				159, 39, false);
		RAID_ENERGY_LEVEl_BAR_LEFT_CURVE = new UiAsset("ui/raid/energy_bar/energy_left.png", 0, 0,
				14, 22, false);
		RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE = new UiAsset(
				"ui/raid/energy_bar/energy_right.png", 0, 0, 13, 22, false);
		RAID_ENERGY_LEVEl_BAR_VALUE = new UiAsset("ui/raid/energy_bar/energy_middle.png", 0, 0,
				4, 22, false);
		RAID_ENERGY_ICON = new UiAsset("ui/raid/energy_bar/energyIcon.png", 0,
				0, 24, 29, false);
		RAID_POINTS_ICON = new UiAsset("ui/raid/points_bar/ptsicon.png", 0, 0,
				32, 32, false);
		RAID_ENERGY_PLUS = new UiAsset("ui/raid/energy_bar/plus.png", 0, 0,
				26, 26, false);

		// SOCIAL_SELECT_STAMP is aliased to this object further down, so a flag set on either name
		// affects both.
		COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png",
				0, 0, 67, 62);
		GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0, 0,
				32, 32);
		GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0,
				40, 32);
		GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0,
				64, 64);
		// The gold icon sizes step from 32x32 (small) to 40x32 (mid) to 64x64 (large), each from
		// its own file.
		GOLD_ICON_SINGLE_BAR = new UiAsset(
				"ui/common/edit_goldValueIcon.png", 0, 0, 80, 62);
		COST_DISPLAY_GOLD_SMALL = new UiAsset(
				"ui/common/displaygold.png", 0, 0, 101, 41);
		COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png", 0,
				0, 149, 40);
		// Only the first gold cost display is in-disposable. COST_DISPLAY_GOLD_D and
		// COST_DISPLAY_GOLD_H both load the _d file and carry no flag.
		COST_DISPLAY_GOLD.asset.setAsInDisposableAsset();
		COST_DISPLAY_GOLD_D = new UiAsset(
				"ui/common/shop_costdisplaygold_d.png", 0, 0, 149, 40);
		COST_DISPLAY_GOLD_H = new UiAsset(
				"ui/common/shop_costdisplaygold_d.png", 0, 0, 149, 40);
		COST_DISPLAY_SILVER = new UiAsset(
				"ui/common/shop_costdisplaysilver.png", 0, 0, 147, 38);
		COST_DISPLAY_SILVER_D = new UiAsset(
				"ui/common/shop_costdisplaysilver_d.png", 0, 0, 147, 38);
		COST_DISPLAY_CHEER = new UiAsset("ui/common/shop_costdisplaycheer.png",
				0, 0, 113, 41);
		COST_DISPLAY_AXE = new UiAsset("ui/common/shop_costdisplayaxe.png", 0,
				0, 96, 37);
		// The cheer buttons load from ui/buttons/ with the same file names as the ui/common/ cost
		// displays, at 110x39. Only the two full-size cheer buttons are marked in-disposable.
		CHEER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer.png", 0,
				0, 110, 39);
		CHEER_BUTTON.asset.setAsInDisposableAsset();
		CHEER_BUTTON_D = new UiAsset(
				"ui/buttons/shop_costdisplaycheer_d.png", 0, 0, 110, 39);
		CHEER_BUTTON_D.asset.setAsInDisposableAsset();
		CHEER_SMALL_BUTTON = new UiAsset(
				"ui/buttons/shop_costdisplaycheer_small.png", 0, 0, 80, 40);
		CHEER_SMALL_BUTTON_D = new UiAsset(
				"ui/buttons/shop_costdisplaycheer_small_d.png", 0, 0, 80, 40);
		GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0,
				110, 39);
		GOLD_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaygold_d.png", 0,
				0, 110, 39);
		SILVER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaysilver.png", 0,
				0, 126, 41);
		SILVER_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaysilver_d.png",
				0, 0, 126, 41);
		PRICE_BG = new UiAsset("ui/contract_popup/bgprice.png", 0, 0, 137, 32);
		// OUTFIT_BUTTON is built here at 180x50 and again two lines later at 180x48. The second
		// build is the one that stays.
		OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180,
				50);
		ISLAND_DOLLAR_COST_DISPLAY = new UiAsset("ui/common/shop_costislanddollar.png",
				0, 0, 180, 40);
		MOVIE_STUB_COST_DISPLAY = new UiAsset("ui/common/shop_costmoviestub.png",
				0, 0, 124, 43);
		OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180,
				48);
		OUTFIT_CURR_BUTTON = new UiAsset("ui/buttons/shop_costdisplaybb.png", 0,
				0, 180, 48);

		FLARE = new UiAsset("ui/animation/flare.png", 0, 0, 512, 512);

		// The edit HUD comes from the "e-hud" pack. Each -d region is one pixel wider (59) than
		// its normal version (58), which matters to anything that aligns them.
		CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium", 149, 98);
		CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large", 206, 98);
		EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel", 58, 52);
		EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d", 59, 52);
		EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm", 58, 52);
		EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d", 59, 52);
		EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip", 58, 52);
		EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d", 59, 52);
		EDIT_DONE_BUTTON = new UiAsset("e-hud", "e-done", 74, 66);
		EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell", 58, 52);
		EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d", 59, 52);
		EDIT_STORE_BUTTON = new UiAsset("e-hud", "editmodestorage", 58, 52);
		EDIT_STORE_BUTTON_D = new UiAsset("e-hud", "editmodestorage-d", 59, 52);

		// Punch feature images, all with tile false. PUNCH_ANNOUNCER below reuses
		// ui/citizen/maid.png at 178x280, while NEW_ANIMAL_CITIZEN_ANNOUNCER reads the same file
		// at 178x404.
		PUNCH_CANVAS = new UiAsset("ui/punch/canvas.png", 0, 0, 396, 384, false);
		PUNCH_DISPLAY = new UiAsset("ui/punch/play_display.png", 0, 0, 144, 64, false);
		PUNCH_PLAY = new UiAsset("ui/punch/play_punch.png", 0, 0, 144, 64, false);
		STAR_TILE = new UiAsset("ui/punch/star_tile.png", 0, 0, 52, 52, false);
		BROKEN_TILE_1 = new UiAsset("ui/punch/broken_tile_1.png", 0, 0, 55, 56, false);
		BROKEN_TILE_2 = new UiAsset("ui/punch/broken_tile_2.png", 0, 0, 55, 56, false);
		LOCK_BG = new UiAsset("ui/punch/lockbg.png", 0, 0, 382, 370, false);
		LOCK_BG_TEXT = new UiAsset("ui/punch/lock_text.png", 0, 0, 235, 131, false);
		PUNCH_ANNOUNCER = new UiAsset("ui/citizen/maid.png", 0, 0, 178, 280);
		PUNCH_ICON = new UiAsset("ui/punch/punch_icon.png", 0, 0, 50, 50);

		THREE_HATS_TIMER_BG = new UiAsset("ui/three_hats/three_hats_timer_bg.png", 0, 0, 108, 32, false);
		THREE_HATS_AXE = new UiAsset("ui/three_hats/three_hats_axes.png", 0, 0, 107, 91, false);
		THREE_HATS_SILVER = new UiAsset("ui/three_hats/three_hats_silver.png", 0, 0, 96, 77, false);
		THREE_HATS_CHEER = new UiAsset("ui/three_hats/three_hats_cheer.png", 0, 0, 91, 93, false);
		THREE_HATS_BUTTON_PLAY = new UiAsset("ui/three_hats/button_play.png", 0, 0, 260, 49, false);
		// THREE_HATS_BUTTON_PLAY_H is built with tile true, while its normal version passes false.
		THREE_HATS_BUTTON_PLAY_H = new UiAsset("ui/three_hats/button_play_h.png", 0, 0, 260, 49, true);
		THREE_HATS_GRAYED = new UiAsset("ui/three_hats/gray_hat.png", 0, 0, 215, 328, false);
		THREE_HATS_BLUE_HAT = new UiAsset("ui/three_hats/blue_hat.png", 0, 0, 215, 328, false);
		THREE_HATS_ANNOUNCER = new UiAsset("ui/three_hats/marshall_happy.png", 0, 0, 193, 312);
		
		DICE_GAME_CANVAS = new UiAsset("ui/dice_game/canvas.png",0,0,444,378);
		DICE_GAME_ROLLING_ROOM  = new UiAsset("ui/dice_game/inset.png",0,0,258,372);
		CLEAR_AND_ROLL_BUTTON  = new UiAsset("ui/dice_game/btn.png",0,0,155,57);
		// DICE_GAME_ANNOUNCER and THREE_HATS_ANNOUNCER read the same file at the same size, but
		// they are separate objects.
		DICE_GAME_ANNOUNCER = new UiAsset("ui/three_hats/marshall_happy.png", 0, 0, 193, 312);
		// Small resource icons are 27x25. The large 64x64 icons read the same files that the slot
		// machine reward icons later read at other sizes.
		AXE_SMALL_ICON  =  new UiAsset("ui/resource_icons/axe_small_icon.png",0,0,27,25);
		GOLD_SMALL_ICON  =  new UiAsset("ui/resource_icons/gold_small_icon.png",0,0,27,25);
		CHEER_SMALL_ICON  =  new UiAsset("ui/resource_icons/cheer_small_icon.png",0,0,27,25);
		SILVER_SMALL_ICON  =  new UiAsset("ui/resource_icons/silver_small_icon.png",0,0,27,25);
		AXE_LARGE_ICON  =  new UiAsset("ui/resource_icons/axe_button_large.png",0,0,64,64);
		GOLD_LARGE_ICON  =  new UiAsset("ui/resource_icons/gold_button_large.png",0,0,64,64);
		CHEER_LARGE_ICON  =  new UiAsset("ui/resource_icons/cheer_button_large.png",0,0,64,64);
		SILVER_LARGE_ICON  =  new UiAsset("ui/resource_icons/silver_button_large.png",0,0,64,64);
		THREE_DICE_1  =  new UiAsset("ui/dice_game/3d_Dice1.png",0,0,81,74);
		THREE_DICE_2  =  new UiAsset("ui/dice_game/3d_Dice2.png",0,0,90,86);
		THREE_DICE_3  =  new UiAsset("ui/dice_game/3d_Dice3.png",0,0,95,93);
		 
		// Character portraits are 129x129. The flat variants have widths from 81 to 109 and
		// heights of 99 or 101.
		CARSON_NORMAL  =  new UiAsset("ui/dice_game/carson.png",0,0,129,129);
		GUS_NORMAL  =  new UiAsset("ui/dice_game/gus.png",0,0,129,129);
		MAID_NORMAL  =  new UiAsset("ui/dice_game/maid.png",0,0,129,129);
		MARSHALL_NORMAL  =  new UiAsset("ui/dice_game/marshall.png",0,0,129,129);
		NORMA_NORMAL  =  new UiAsset("ui/dice_game/norma.png",0,0,129,129);
		RUBYMAE_NORMAL  =  new UiAsset("ui/dice_game/rubymae.png",0,0,129,129);
		CARSON_FLAT  =  new UiAsset("ui/dice_game/carsonFlat.png",0,0,81,101);
		GUS_FLAT  =  new UiAsset("ui/dice_game/gusFlat.png",0,0,93,101);
		MAID_FLAT  =  new UiAsset("ui/dice_game/maidFlat.png",0,0,89,101);
		MARSHALL_FLAT  =  new UiAsset("ui/dice_game/marshallFlat.png",0,0,89,101);
		NORMA_FLAT  =  new UiAsset("ui/dice_game/normaFlat.png",0,0,109,99);
		RUBYMAE_FLAT  =  new UiAsset("ui/dice_game/rubymaeFlat.png",0,0,109,99);
		
		// The HUD icon comes from the "sale-hud-new" pack, while the rest of the flick-n-win
		// assets are single files. All four main reward images are 83x84, the same as the plain
		// tile background.
		FLICK_N_WIN_HUD_ICON = new UiAsset("sale-hud-new", "fnw_hud_icon", 89, 72);
		FLICK_N_WIN_BACKGROUND =  new UiAsset("ui/flick_n_win/Paper_Inset_Bg.png",0,0,752,393);
		FLICK_N_WIN_HEADER_IMAGE = new UiAsset("ui/flick_n_win/ticket_inset.png",0,0,111,45);
		FLICK_N_WIN_MAIN_REWARD_1 = new UiAsset("ui/flick_n_win/1.png",0,0,83,84);
		FLICK_N_WIN_MAIN_REWARD_2 = new UiAsset("ui/flick_n_win/2.png",0,0,83,84);
		FLICK_N_WIN_MAIN_REWARD_3 = new UiAsset("ui/flick_n_win/3.png",0,0,83,84);
		FLICK_N_WIN_MAIN_REWARD_4 = new UiAsset("ui/flick_n_win/4.png",0,0,83,84);
		FLICK_N_WIN_TILE_IMAGE =  new UiAsset("ui/flick_n_win/Tile.png",0,0,87,89);
		FLICK_N_WIN_PLAY_BUTTON = new UiAsset("ui/flick_n_win/Axe_Button.png",0,0,285,77);
		FLICK_N_WIN_BLOCK_BG = new UiAsset("ui/flick_n_win/Plain_green_tile.png",0,0,83,84);
		FLICK_N_WIN_ANNOUNCER = new UiAsset("ui/flick_n_win/popup_character.png",0,0,107,223);
		FLICK_N_WIN_INSET_NINE_PATCH = new UiAsset("ui/flick_n_win/Popup_Inset.png",0,0,418,200);
		FLICK_N_WIN_AXE_REWARD_IMAGE = new UiAsset("ui/flick_n_win/Axe_rewards.png",0,0,139,114);
		FLICK_N_WIN_AXE_REWARD_IMAGE_2 = new UiAsset("ui/flick_n_win/Axe_rewards_2.png",0,0,139,114);
		FLICK_N_WIN_AXE_GLOW = new UiAsset("ui/flick_n_win/Pickaxe_Glow.png",0,0,188,182);
		FLICK_N_WIN_BLACK_BG = new UiAsset("ui/flick_n_win/Black_layer.png",0,0,149,122);
		FLICK_N_WIN_TAP_TEXT =  new UiAsset("ui/flick_n_win/tap_text.png",0,0,168,68);
		FLICK_N_WIN_POPUP_SMALL = new UiAsset("ui/flick_n_win/Popup_Bg.png",0,0,478,292);
		// Gaming Boat
		GAMING_BOAT_AVAILABLE_GAME_BG = new UiAsset("ui/gaming_boat/sign_available_game_w_triangle.png", 0, 0,
				278, 123, false);
		GAMING_BOAT_AVAILABLE_GAME_BG_H = new UiAsset("ui/gaming_boat/sign_available_game_w_triangle_h.png", 0, 0,
				278, 123, false);
		GAMING_BOAT_UNAVAILABLE_GAME_BG_BULL = new UiAsset("ui/gaming_boat/sign_coming_soon_bull.png", 0, 0,
				278, 123, false);
		GAMING_BOAT_UNAVAILABLE_GAME_BG_HORSESHOE = new UiAsset("ui/gaming_boat/sign_coming_soon_horseshoe.png", 0, 0,
				278, 123, false);
		GAMING_BOAT_UNAVAILABLE_GAME_BG_STAR = new UiAsset("ui/gaming_boat/sign_coming_soon_star.png", 0, 0,
				278, 123);
		THREE_HATS_SIGN_IMAGE =  new UiAsset("ui/gaming_boat/sign_3_hats_game.png",0,0,278,123,false);
		THREE_HATS_SIGN_IMAGE_H =  new UiAsset("ui/gaming_boat/sign_3_hats_game_h.png",0,0,278,123,false);
		DICE_GAME_SIGN_IMAGE = new UiAsset("ui/gaming_boat/sign_dice_game.png",0,0,278,123,false);
		DICE_GAME_SIGN_IMAGE_H = new UiAsset("ui/gaming_boat/sign_dice_game_h.png",0,0,278,123,false);
		
		GAMING_BOAT_SIGN_TIMER_BG = new UiAsset("ui/gaming_boat/sign_clock_new.png", 0, 0, 100, 20, false);
		GAMING_BOAT_ANNOUNCER = new UiAsset("ui/announcers/carson.png", 0, 0, 166, 414, false);
		GAMING_BOAT_WELCOME_IMAGE =  new UiAsset("ui/gaming_boat/mini_game_welcome_background.png",0,0,500,297,false);
		// pie baker ui
		PIE_BAKER_BG = new UiAsset("ui/pie_baker/bg.png", 0, 0, 800, 480);
		ENERGY_REFILL_TILE = new UiAsset("ui/pie_baker/energy_refill_tile.png",
				0, 0, 148, 188);
		ENERGY_REFILL_USE_BUTTON = new UiAsset(
				"ui/pie_baker/use_refill_btn.png", 0, 0, 233, 64);
		ENERGY_REFILL_BEST_VALUE = new UiAsset(
				"ui/pie_baker/bestvalue.png", 0, 0, 70, 69);
		ENERGY_REFILL_DISPLAY_BTN = new UiAsset(
				"ui/pie_baker/batterydisplay.png", 0, 0, 133, 59);
		PIE_BAKER_SLOT1 = new UiAsset("ui/pie_baker/orangetile.png", 0, 0, 162,
				108);
		PIE_BAKER_SLOT2 = new UiAsset("ui/pie_baker/greentile.png", 0, 0, 162,
				108);
		PIE_BAKER_SLOT3 = new UiAsset("ui/pie_baker/darkbluetile.png", 0, 0,
				162, 108);
		PIE_BAKER_SLOT4 = new UiAsset("ui/pie_baker/redtile.png", 0, 0, 162,
				108);
		PIE_BAKER_SLOT5 = new UiAsset("ui/pie_baker/item_upgrade.png", 0, 0,
				162, 108);
		PIE_BAKER_LOCK_ITEM = new UiAsset("ui/pie_baker/lock.png", 0, 0, 162,
				108);
		PIE_BAKER_ITEM_ENERGY_BAR_BG = new UiAsset("ui/pie_baker/small_meter_bg.png", 0,
				0, 89, 15);
		PIE_BAKER_ITEM_ENERGY_BAR_VALUE = new UiAsset("ui/pie_baker/small_meter_middle.png",
				0, 0, 2, 13);
		PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/pie_baker/small_meter_left.png",
				0, 0, 5, 13);
		PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/pie_baker/small_meter_right.png",
				0, 0, 6, 13);
		PIE_BAKER_ITEM_ENERGY_ICON = new UiAsset("ui/pie_baker/energyicon_small.png", 0,
				0, 17, 19);
		PIE_BAKER_ENERGY_BAR_BG = new UiAsset("ui/pie_baker/meterbg.png", 0,
				0, 159, 39);
		PIE_BAKER_ENERGY_BAR_VALUE = new UiAsset("ui/pie_baker/middlemeter_main.png", 0,
				0, 3, 22);
		PIE_BAKER_ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/pie_baker/leftmeter_main.png", 0,
				0, 10, 22);
		PIE_BAKER_ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/pie_baker/mainmeter_right.png", 0,
				0, 10, 22);
		PIE_BAKER_ENERGY_ICON = new UiAsset("ui/pie_baker/energy_icon.png", 0,
				0, 21, 24);
		
		PIE_BAKER_BUTTON = new UiAsset("ui/pie_baker/btn.png", 0,0, 146, 27);
		PIE_BAKER_AXE_BUTTON = new UiAsset("ui/pie_baker/axedisplay.png", 0, 0, 50, 20);
		PIE_BAKER_GOLD_BUTTON = new UiAsset("ui/pie_baker/golddisplay.png", 0, 0, 50, 20);
		// PIE_PLATE and PIE_CHERRY are built with tile true.
		PIE_PLATE = new UiAsset("ui/pie_baker/plate.png", 0, 0, 434, 412, true);
		PIE_CHERRY = new UiAsset("ui/pie_baker/item.png", 0, 0, 76, 99, true);
		PIE_CHERRY_GLOW = new UiAsset("ui/pie_baker/glow.png", 0, 0, 274, 276);
		PIE_BOOST_BG = new UiAsset("ui/pie_baker/alert_tile.png", 0, 0, 145, 56);
		PIE_CHERRY_TOOL_TIP = new UiAsset("ui/pie_baker/cherrymadness.png", 0, 0, 146, 152);
		PIE_ITEM_LEVEL_BG = new UiAsset("ui/pie_baker/leveldisplay.png", 0, 0, 63, 20);

		// Shop cost displays from the "category_shop2" pack. SHOP_HAPPINESS_SMALL, SHOP_ITEM_TILE
		// and SHOP_ITEM_TILE_LOCKED pass no size.
		SHOP_COIN_COST = new UiAsset("category_shop2", "shop-silverdisplay", 150, 41);
		SHOP_GOLD_COST = new UiAsset("category_shop2", "shop-golddisplay", 152, 39);
		SHOP_CHEER_COST = new UiAsset("category_shop2", "shop-cheerdisplay", 152, 39);
		SHOP_ENERGY_COST = new UiAsset("category_shop2", "shop-energydisplay", 152, 39);
		SHOP_AXE_COST = new UiAsset("category_shop2", "shop-axedisplay", 159, 49);
		SHOP_HAPPINESS_SMALL = new UiAsset("category_shop2", "shop-happiness-small");
		SHOP_ITEM_TILE = new UiAsset("category_shop2", "shop-itemtile");
		// The normal shop tile is marked blocking and the locked tile in-disposable.
		SHOP_ITEM_TILE.asset.setAsBlockingAsset();
		SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop2", "shop-itemtilelocked");
		SHOP_ITEM_TILE_LOCKED.asset.setAsInDisposableAsset();
		SHOP_RETURN_BUTTON = new UiAsset("category_shop2", "shop-returnbutton", 67, 66);
		SHOP_RETURN_BUTTON_H = new UiAsset("category_shop2",
				"shop-returnbutton-h", 64, 64);
		SCROLL_ITEM_TILE = new UiAsset("ui/social/scroll_itemtile.png", 0, 0,
				200, 250);

		// Exploration
		MINE_WINDOW_BACKGROUND = new UiAsset("ui/exploration_mine/window_background.png", 0, 0, 749, 380);
		BOAT_WINDOW_BACKGROUND = new UiAsset("ui/exploration_boat/window_background.png", 0, 0, 749, 380);

		// The generator tiles come in a 210x293 and a 179x288 version, each with a locked
		// counterpart of the same size.
		GENERATOR_ITEM_TILE2 = new UiAsset("ui/generators/generatoritemtile2.png", 0, 0, 179, 288);
		GENERATOR_ITEM_TILE = new UiAsset("ui/generators/generatoritemtile.png", 0, 0, 210, 293);
		GENERATOR_ITEM_TILE_LOCKED = new UiAsset("ui/generators/generatoritemtile_locked.png", 0, 0, 210, 293);
		GENERATOR_ITEM_TILE_LOCKED2 = new UiAsset("ui/generators/generatoritemtile_locked2.png", 0, 0, 179, 288);
		SHOP_TAB_RESOURES = new UiAsset("resources_shop2", "shop-tabresources",
				220, 90);
		SHOP_TAB_RESOURES_D = new UiAsset("resources_shop2",
				"shop-tabresources-d", 198, 81);
		RESOURCE_BUY_BUTTON = new UiAsset("resources_shop2",
				"shop-costdisplayresources", 137, 32);
		// This Japanese-independent default is built here. loadLangSpecificAssets at the end of
		// this method may replace it, which is why that call comes last.
		SHOP_GREAT_VALUE_ICON = new UiAsset("ui/shop/best_value_deal.png", 0, 0,
				76, 65);
		// The _D inventory buttons are built at 2x2 from their pack regions, unlike the 84-wide
		// normal versions.
		INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton",
				84, 42);
		INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d",
				2, 2);

		INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton",
				84, 39);
		INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton_d",
				2, 2);

		INVENTORY_EMPTY_SLOT = new UiAsset("inventory", "inventoryemptyslot",
				85, 96);

		// Resource plans come from "resources_shop2" regions named plan-N. The two-item versions
		// are 100x100, while the five-item versions vary in size.
		SILVER_2_ITEMS = new UiAsset("resources_shop2", "plan-1", 100,
				100);
		SILVER_5_ITEMS = new UiAsset("resources_shop2", "plan-3", 140,
				117);
		GOLD_2_ITEMS = new UiAsset("resources_shop2", "plan-7", 100,
				100);
		GOLD_5_ITEMS = new UiAsset("resources_shop2", "plan-10", 153,
				134);
		AXE_2_ITEMS = new UiAsset("resources_shop2", "plan-20", 100,
				100);
		AXE_5_ITEMS = new UiAsset("resources_shop2", "plan-22", 144,
				121);
		SPIRIT_2_ITEMS = new UiAsset("resources_shop2", "plan-14", 100,
				100);
		SPIRIT_5_ITEMS = new UiAsset("resources_shop2", "plan-16", 174,
				116);

		// BEST_VALUE_DEAL reads the same file and size as SHOP_GREAT_VALUE_ICON's default, but it
		// is a separate object and is not touched by the Japanese override.
		LIMITED_TIME_ICON = new UiAsset(
				"ui/shop/limitedtimeicon_new1.png", 0, 0, 44, 53);
		BEST_VALUE_DEAL = new UiAsset("ui/shop/best_value_deal.png", 0, 0, 76, 65);
		BEST_SELLER_DEAL = new UiAsset("ui/shop/best_seller_deal.png", 0, 0, 76, 65);
		SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png", 0,
				0, 210, 293);
		// The special item tile is marked blocking, like SHOP_ITEM_TILE.
		SPECIAL_ITEM_TILE.asset.setAsBlockingAsset();
		BB_REWARD = new UiAsset("ui/specialrewards/iconbabucks.png", 0, 0, 128,
				128);
		// Daily bonus bar pieces. The centre is 1 pixel wide and the caps are 14 and 5 wide, so a
		// bar with both caps and no centre is 19 pixels wide at a height of 30.
		DAILYBONUS_PROGRESS_METER_BAR = new UiAsset(
				"ui/bonus_popups/meter_barsingle.png", 0, 0, 17, 3);
		DAILYBONUS_PROGRESSBAR_BG_VALUE = new UiAsset(
				"ui/bonus_popups/LoadingScreenProgressBg_new.png", 0, 0, 210, 36);

		DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset(
				"ui/bonus_popups/LoadingScreenProgressCenter_new.png", 0, 0, 1, 30);
		DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset(
				"ui/bonus_popups/LoadingScreenProgressLeft_new.png", 0, 0, 14, 30);
		DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset(
				"ui/bonus_popups/LoadingScreenProgressRight.png", 0, 0, 5, 30);
		SPECIAL_ITEM_BG = new UiAsset("ui/backgrounds/itemtile_reward_large.png",
				0, 0, 170, 174);
		AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png",
				0, 0, 102, 29);
		// Main HUD pieces from the "main-hud-new" pack. The XP meter's left cap is 22x24, while
		// the centre and right cap are 19 high.
		HUD_NAME_PLATE = new UiAsset("main-hud-new", "a-namePlate", 169,
				83);
		HUD_SHOP_BUTTON = new UiAsset("main-hud-new", "a-shopButton", 78,
				73);
		HUD_MENU_OPEN_BUTTON = new UiAsset("main-hud-new",
				"a-menuExpandButton", 75, 71);
		HUD_MENU_CLOSE_BUTTON = new UiAsset("main-hud-new",
				"a-menuCloseButton", 75, 71);
		HUD_MENU_CLOSE_BUTTON_H = new UiAsset("main-hud-new",
				"a-menuCloseButton-h", 75, 71);
		HUD_HAPPINESS_S = new UiAsset("main-hud-new", "a-happyPlate-low",
				23, 27);
		HUD_HAPPINESS_N = new UiAsset("main-hud-new",
				"a-happyPlate-medium", 23, 27);
		HUD_HAPPINESS_H = new UiAsset("main-hud-new",
				"a-happyPlate-high", 23, 27);
		PROGRESSBAR_HUD_VALUE = new UiAsset("main-hud-new",
				"a-xpLevelMeterProgress-C", 2, 19);
		PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("main-hud-new",
				"a-xpLevelMeterProgress-L", 22, 24);
		PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("main-hud-new",
				"a-xpLevelMeterProgress-R", 7, 19);
		MENU_STORAGE_DATA = new UiAsset("main-hud-new", "a-menustorageButton",
				72, 74);
		MENU_EDIT_DATA = new UiAsset("main-hud-new", "a-menueditButton", 72,
				74);
		MENU_SOCIAL_DATA = new UiAsset("main-hud-new", "a-menusocialButton",
				72, 74);
		MENU_SWITCH_LOCATION = new UiAsset("main-hud-new",
				"defaultlocation", 75, 68);
		MENU_SETTINGS_DATA = new UiAsset("main-hud-new",
				"a-menusettingsButton", 72, 74);
		MENU_DAILY_BONUS_BUTTON = new UiAsset("main-hud-new",
				"a-dailybonusButton", 72, 74);
		MENU_DAILY_BONUS_BUTTON_D = new UiAsset("main-hud-new",
				"a-dailybonusButton-d", 72, 74);
		MENU_BOOST_BUTTON = new UiAsset("main-hud-new", "a-boostButton",
				72, 74);
		MENU_BOOST_BUTTON_D = new UiAsset("main-hud-new",
				"a-boostButton-d", 72, 74);
		JAM_SHOP_ICON = new UiAsset("ui/jampopup/shopiconsmall.png", 0, 0, 76,
				74);
		JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0,
				128, 156);
		JAM_POPUP_ANNOUNCER = new UiAsset(
				"ui/jampopup/notenoughresources_character.png", 0, 0, 139, 410);
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset(
				"ui/jampopup/popupbutton_buyresource.png", 0, 0, 423, 92);
		
		// The text cursor is 2x50 and in-disposable. These chat assets all pass tile false.
		CURSOR_IMAGE = new UiAsset("ui/challenges/iconcursor.png", 0, 0,
				2, 50, false);
		CURSOR_IMAGE.asset.setAsInDisposableAsset();
		CHAT_TYPE_CHANNEL = new UiAsset("ui/challenges/chat_type_channel.png", 0,
				0, 520, 50, false);
		CHAT_WINDOW = new UiAsset("ui/challenges/chat_window.png", 0, 0,
				376, 56, false);
		SCROLL_ARROW_DONW = new UiAsset("ui/challenges/scroll_arrow_down.png", 0, 0,
				62, 56, false);
		// The only scroll arrow with an origin of 0,62 and a 56x50 size. Its siblings start at 0,0
		// and are 62x56.
		SCROLL_ARROW_DONW_H = new UiAsset("ui/challenges/scroll_arrow_down_h.png", 0, 0+62,
				56, 50, false);
		SCROLL_ARROW_UP = new UiAsset("ui/challenges/scroll_arrow_up.png", 0, 0,
				62, 56, false);
		SCROLL_ARROW_UP_H = new UiAsset("ui/challenges/scroll_arrow_up_h.png", 0, 0,
				62, 56, false);
		SCROLL_CHANNEL = new UiAsset("ui/challenges/scroll_channel.png", 0, 0,
				56, 285, false);
		// getAsset() returns the same object as the asset field used elsewhere in this method, so
		// both ways of setting a flag hit the same TextureAsset.
		SCROLL_CHANNEL.getAsset().setAsInDisposableAsset();
		SLIDE_HANDLE = new UiAsset("ui/challenges/slider_handle.png", 0, 0,
				50, 42, false);
		SLIDE_HANDLE.getAsset().setAsInDisposableAsset();
		
		MESSAGE_NUMBER_PANEL = new UiAsset("ui/challenges/message_number_panel.png", 0, 0,
				36, 29, false);
		// Level-up popup assets from the "leveluppopup" pack, each given an explicit size.
		HAPPY_LEVEL_UP_CARSON = new UiAsset("leveluppopup",
				"leveluphappy-carson", 92, 246);
		HAPPY_LEVEL_UP_RUBY = new UiAsset("leveluppopup",
				"leveluphappy-ruby", 123, 246);
		CUB_DIALOG_BOX = new UiAsset("leveluppopup",
				"warriorcubbubbleleveluphappy", 194, 62);
		PANDA_DIALOG_BOX = new UiAsset("leveluppopup",
				"playfulredpandabubbleleveluphappy", 129, 62);
		HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup",
				"levelup-rewardsbg", 68, 69);
		HAPPY_ICONS = new UiAsset("leveluppopup",
				"leveluphappy-happyicon", 166, 109);
		LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup",
				"levelup-itemunlockedbg", 108, 109);
		LEVEL_UP_GLOW = new UiAsset("leveluppopup", "levelUp-glow",
				405, 352);
		// Daily bonus popup. The wheel and its overlay are both 300x300 so they can be stacked one
		// on the other.
		BONUS_POPUP_CHARACTER = new UiAsset(
				"ui/bonus_popups/dailybonus_cub.png", 0, 0, 188, 142);
		BONUS_POPUP_SPEECH_BUBBLE = new UiAsset(
				"ui/bonus_popups/dailybonus_caption.png", 0, 0, 421, 71);
		BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png",
				0, 0, 124, 125);
		BONUS_DAY10_PRIZE_BG = new UiAsset(
				"ui/bonus_popups/dailybonus_rewardbglast.png", 0, 0, 158, 144);
		BONUS_CHECK_MARK = new UiAsset(
				"ui/bonus_popups/dailybonus_rewardbgcheck.png", 0, 0, 110, 111);
		BONUS_SPIN_WHEEL = new UiAsset("ui/bonus_popups/spin_wheel.png", 0, 0,
				300, 300);
		BONUS_SPIN_WHEEL_OVERLAY = new UiAsset(
				"ui/bonus_popups/spin_wheel_overlay.png", 0, 0, 300, 300);
		BONUS_WHEEL_POINTER = new UiAsset("ui/bonus_popups/wheel_pointer.png",
				0, 0, 60, 113);

		// SaleBalloon feature
		SALE_BALLOON_WHEEL_BG = new UiAsset(
				"ui/sale_balloon/saleballoon_wheel_bg.png", 0, 0, 318, 316);
		SALE_BALLOON_GLOW = new UiAsset("ui/sale_balloon/glow.png", 0, 0, 170,
				164);
		SALE_BALLOON_HUD_ICON = new UiAsset(
				"ui/sale_balloon/sale_balloon_hud.png", 0, 0, 63, 60);
		SALEBALLOON_SPIN_WHEEL = new UiAsset(
				"ui/sale_balloon/saleballoon_spinwheel.png", 0, 0, 268, 268);
		SALEBALLOON_SPIN_WHEEL_OVERLAY = new UiAsset(
				"ui/sale_balloon/saleballoon_wheeloverlay.png", 0, 0, 268, 268);
		SALEBALLOON_WHEEL_POINTER = new UiAsset(
				"ui/sale_balloon/saleballoon_wheelpointer.png", 0, 0, 62, 116);
		SALEBALLOON_TIMER_BG = new UiAsset("ui/sale_balloon/timer_bg.png", 0,
				0, 227, 61);

		// SETTINGS_BUTTON_SMALL is built at 2x2 from its pack region.
		SETTINGS_ROW = new UiAsset("settings", "settings-row", 708, 82);
		SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall",
				2, 2);
		MORE_GAME_TILE = new UiAsset("settings", "moregames-gametile", 716, 121);

		// settings
		SETTINGS_KIWI_LOGO = new UiAsset("ui/settings/rockyou2.png", 0, 0, 419,
				103);
		SETTINGS_REPORT_ISSUE_BG = new UiAsset("ui/backgrounds/btn_popup.png",
				0, 0, 173, 256);

		TALKING_SALLY_GAME_ICON = new UiAsset(
				"ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
		MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96,
				96);
		GAME_ICON = new UiAsset("misc/icon3.png", 0, 0, 72, 80);
		TIMER_BG = new UiAsset("progressbar-new", "game-timerBg", 119, 41);

		// Activity progress pieces from "progressbar-new": a 2x20 centre and 10x20 caps, so an
		// empty bar with both caps is 20 pixels wide.
		PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar-new",
				"progressvalue", 2, 20);
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar-new",
				"progressvalue-curvedleft", 10, 20);
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar-new",
				"progressvalue-curved", 10, 20);

		// Both item backgrounds read the same file and size as SPECIAL_ITEM_BG but are separate
		// objects. SOCIAL_LOGIN_BG is later aliased to SELL_ITEM_ITEMBG.
		SELL_ITEM_ITEMBG = new UiAsset("ui/backgrounds/itemtile_reward_large.png", 0, 0, 170, 174);
		MOVE_ITEM_ITEMBG = new UiAsset("ui/backgrounds/itemtile_reward_large.png", 0, 0, 170, 174);
		// FADED_BG is replaced here by a 16x16 version with all nine-patch borders at 0, marked
		// blocking and drawn as CoreNinePatchDrawable. From now on this object, not the boot
		// version, holds the flag.
		FADED_BG = new UiAsset("ui/bgFaded.png",0,0,16,16);
		FADED_BG.getNinePatch(0,0,0,0);
		FADED_BG.getAsset().setAsBlockingAsset();
		FADED_BG.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		//Quest icon
		QUEST_ICON_BG = new UiAsset("main-hud-new","hud_questbutton"	,86, 78);
		QUEST_ICON_LE_BG = new UiAsset("ui/quest/quest_icon/hud_LE_questbutton.png",0,0,76,72);
		QUEST_SCROLL_DOWN_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_down.png",0,0,62,32);
		QUEST_SCROLL_UP_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_up.png",0,0,62,32);
		QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png",0,0,512,354);
		// QUEST_DIALOQUE reads the same file as QUEST_INTRO_DIALOQUE but at height 140 instead of
		// 354.
		QUEST_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png",0,0,512,140);
		QUEST_INTRO_DIALOQUE_GENERIC = new UiAsset("ui/quest/quest_intro/dialogue.png",0,0,340,200);
		
		// Reassigned here because the field's initializer ran during class loading while
		// BACKGROUND_TILE_ITEM was null. This line must stay after BACKGROUND_TILE_ITEM is built.
		QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
		QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton.png",0,0,72,36);
		// The quest task skip and go buttons and the goto button are marked in-disposable.
		QUEST_TASKS_SKIP_BG.asset.setAsInDisposableAsset();
		QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png",0,0,79,60);
		QUEST_TASKS_GO_BUTTON.asset.setAsInDisposableAsset();
		COMPLETE_BUILDING_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/goto_button.png",0,0,50,38);
		COMPLETE_BUILDING_GO_BUTTON.asset.setAsInDisposableAsset();
		
		// Aliased to BACKGROUND_REWARD, built earlier in this method. Both names refer to one
		// object.
		QUEST_COMPLETE_REWARD_BG = BACKGROUND_REWARD;
		
		QUEST_COMPLETE_FLARE = new UiAsset("ui/quest/quest_complete/questcomplete_flare.png", 0,
				0, 512, 512);
		QUEST_COMPLETE_FLARE_PARTICLES = new UiAsset("ui/quest/quest_complete/questcomplete_flare_particles.png",0,0,777,474);
		QUEST_ARROW = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 82, 77);

		// The maid image at 178x404 is also the object ABANDON_TASK_ANNOUNCER is pointed at later.
		NEW_ANIMAL_CITIZEN_ANNOUNCER = new UiAsset("ui/citizen/maid.png", 0,
				0, 178, 404);
		NEW_ANIMAL_FAMILY_ANNOUNCER = new UiAsset("ui/family/tyra.png", 0, 0,
				149, 325);
		NEW_FAMILY_ANNOUNCEMENT_BG = new UiAsset(
				"ui/family/newcitizen_scrollwindow.png", 0, 0, 450, 288);
		ANIMAL_FAMILY_BACKGROUND_BLUE_TILE = new UiAsset(
				"ui/family/newcitizen_background.png", 0, 0, 360, 170);
		EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset(
				"ui/everyonebusy/maid_neutral.png", 0, 0, 159, 203);
		ANNOUNCER_ROWAN_SMALL = new UiAsset("ui/announcers/rowan_small.png", 0,
				0, 184, 231);
		RATE_APP_ANNOUNCER = new UiAsset("ui/announcers/maid.png", 0, 0, 178,
				404);
		RATE_APP_ANNOUNCER_NEW = new UiAsset("ui/announcers/maid.png", 0, 0, 178,
				404);
		RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png", 0, 0, 256,
				49);
		RATE_APP_STAR = new UiAsset("ui/rate_app/star.png", 0, 0, 60, 58);
		RATE_APP_STAR_H = new UiAsset("ui/rate_app/star_h.png", 0, 0, 60, 58);
		TOAST_MSG_BG = new UiAsset("ui/rate_app/toast_bg.png", 0, 0, 706, 87);
		// Both Google Plus fields are built twice here. The second GOOGLE_PLUS_1_ANNOUNCER reads a
		// different file at 256x512, and that second value is the one that stays.
		GOOGLE_PLUS_1_IMAGE = new UiAsset("ui/rate_app/g_+_1_google_button.png",
				0, 0, 96, 62);
		GOOGLE_PLUS_1_ANNOUNCER = new UiAsset(
				"ui/rate_app/trex_rating_+_1.png", 0, 0, 256, 256);
		GOOGLE_PLUS_1_IMAGE = new UiAsset("ui/rate_app/g_+_1_google_button.png",
				0, 0, 96, 62);
		GOOGLE_PLUS_1_ANNOUNCER = new UiAsset(
				"ui/quest/quest_tasks/elephant.png", 0, 0, 256, 512);
		NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset(
				"ui/not_enough_happiness_popup/notenoughhappiness_character.png",
				0, 0, 162, 190);

		GO_TO_RESOURCES_SHOP_BUTTON = new UiAsset(
				"ui/buttons/gotoresourcesshopbutton.png", 0, 0, 245, 184);
		GO_TO_RESOURCES_SHOP_BUTTON_D = new UiAsset(
				"ui/buttons/gotoresourcesshopbutton_d.png", 0, 0, 245, 184);

		// Must come after NEW_ANIMAL_CITIZEN_ANNOUNCER is assigned. Otherwise the alias would copy
		// null, as its field initializer did.
		ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;

		SPEEDUP_POPUP_TIMER_ICON = new UiAsset(
				"ui/speedup_popup/usecheer_timer.png", 0, 0, 32, 32);

		// GUIDED_TASK_DIRECTED_POINTER reads the same arrow file and size as QUEST_ARROW. The
		// narrative popup background is tiled.
		GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 82, 77);
		GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 350, 125,
				true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 231,
				101);

		// The first-run intro and outro images come from ui/fue_intro_outro/. The wagon trail logo
		// is 500x166.
		FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0,
				0, 231, 312);
		WAGONTRAIL_LOGO = new UiAsset(
				"ui/common/wagontrail_en.png", 0, 0, 500, 166);

		FUE_OUTTRO_SAMPLE_TOWN = new UiAsset(
				"ui/fue_intro_outro/sample_town.png", 0, 0, 476, 278);
		FUE_OUTTRO_MARKET_ICON = new UiAsset(
				"ui/fue_intro_outro/10coins_market.png", 0, 0, 149, 147);
		FUE_OUTTRO_CITIZEN_ICON = new UiAsset(
				"ui/fue_intro_outro/newcitizentaskicon.png", 0, 0, 62, 58);
		FUE_OUTTRO_HAPPINESS_ICON = new UiAsset(
				"ui/fue_intro_outro/smileyfacetaskicon.png", 0, 0, 64, 58);
		FUE_OUTTRO_ANNOUNCER = new UiAsset(
				"ui/fue_intro_outro/playfulmaid_outro.png", 0, 0, 119, 161);

		// Social buttons are mostly 88x42. SOCIAL_ADD_BUTTON is 88x39 and the jackpot visit button
		// is 120x23.
		SOCIAL_ADD_BUTTON = new UiAsset("ui/social/socialadd.png", 0, 0, 88,
				39);
		SOCIAL_VISIT_BUTTON = new UiAsset("ui/social/social_compass_button.png",
				0, 0, 88, 42);
		SOCIAL_VISIT_BUTTON_JACKPOT = new UiAsset("ui/jackpot/visit_btn.png", 0, 0, 120, 23);
		SOCIAL_VISIT_BUTTON_D = new UiAsset(
				"ui/social/social_compass_button_d.png", 0, 0, 88, 42);
		SOCIAL_GIFT_BUTTON = new UiAsset("ui/social/socialgiftbutton.png", 0,
				0, 88, 42);
		SOCIAL_GIFT_BUTTON_D = new UiAsset("ui/social/socialgiftbutton_d.png",
				0, 0, 88, 42);
		SOCIAL_GIFT_CHECKED_BUTTON = new UiAsset(
				"ui/social/socialgiftbutton_checked.png", 0, 0, 88, 42);
		SOCIAL_INVITE_LOCKED = new UiAsset("ui/social/social_invite_icon.png",
				0, 0, 87, 70);
		SOCIAL_TILE_LOCK = new UiAsset("ui/social/socialtilelock.png", 0, 0,
				128, 128);
		WHATSAPP = new UiAsset("ui/social/whatsapp.png", 0, 0, 125, 125);
		SMS = new UiAsset("ui/social/sms.png", 0, 0, 125, 125);
		FACEBOOK = new UiAsset("ui/social/facebooklogo.png", 0, 0, 125, 125);
		HANGOUTS = new UiAsset("ui/social/hangouts.png", 0, 0, 125, 125);
		FBMESSENGER = new UiAsset("ui/social/fbmessenger.png", 0, 0, 80,80);
		// social
		SOCIAL_SHOP_TAB_RESOURES = new UiAsset("social",
				"shop-tabresources", 2, 2);
		SOCIAL_SHOP_TAB_RESOURES_D = new UiAsset("social",
				"shop-tabresources-d", 2, 2);
		SOCIAL_SHOP_TAB_RESOURES_H = new UiAsset("social",
				"shop-tabresources-h", 2, 2);
		SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox", 84, 65);
		SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d",
				84, 65);
		SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite", 65, 47);
		SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d",
				65, 47);
		SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts", 67, 62);
		SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d", 67,
				62);
		SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends", 71,
				66);
		SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d",
				71, 66);
		SOCIAL_TILE_BUTTON_LONG = new UiAsset("social",
				"tile-button-long", 152, 52);
		SOCIAL_SELECT_BUTTON_LONG = new UiAsset("ui/social/select.png", 0, 0,
				55, 51);
		SOCIAL_TILE_BUTTON_LONG_H = new UiAsset("social",
				"tile-button-long-h", 136, 44);
		SOCIAL_TILE_BUTTON_LONG_D = new UiAsset("social",
				"tile-button-long-d", 152, 52);
		SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button", 115,
				43);
		SOCIAL_TILE_BUTTON_D = new UiAsset("social", "tile-button-d",
				115, 43);
		SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social",
				"icon-neighbor-empty", 143, 144);
		SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2 = new UiAsset(
				"ui/social/profile_default.png", 0, 0, 128, 128);
		SOCIAL_SELECT_BUTTON = new UiAsset("social", "select-button", 284,
				49);
		SOCIAL_SELECT_BUTTON_D = new UiAsset("social",
				"select-button-d", 284, 49);
		SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile", 135, 135);
		SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social",
				"invite-tile-selected", 135, 135);
		// These aliases copy objects built earlier in this method: SELL_ITEM_ITEMBG,
		// NOT_ENOUGH_HAPPINESS_ANNOUNCER and COMPLETE_STAMP. Moving these lines above those
		// assignments would leave them null.
		SOCIAL_LOGIN_BG = SELL_ITEM_ITEMBG;
		SOCIAL_LOGIN_ANNOUNCER = NOT_ENOUGH_HAPPINESS_ANNOUNCER;
		SOCIAL_SELECT_STAMP = COMPLETE_STAMP;
		SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent", 320,
				300);
		SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social",
				"ask-friend-button", 71, 36);
		// The _D field uses the same "ask-friend-button" region as the normal one, so both look
		// the same.
		SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social",
				"ask-friend-button", 71, 36);
		SOCIAL_NEIGHBOUR_REQUESTS = new UiAsset(
				"ui/social/neighbour_invite.png", 0, 0, 590, 65);
		SOCIAL_GIFT_REQUESTS = new UiAsset("ui/social/Itemrequests.png", 0, 0,
				590, 65);
		SOCIAL_GIFTS_FOR_YOU = new UiAsset("ui/social/gifts_for_you.png", 0, 0,
				590, 65);
		SOCIAL_KIWI_LOGO = new UiAsset("ui/social/rockyou2.png", 0, 0, 171, 45);
		SOCIAL_KIWI_ICON = new UiAsset("ui/social/rockyouicon.png", 0, 0, 75,
				75);
		SEARCH_TEXT_BUTTON = new UiAsset("ui/social/inputtext.png", 0, 0, 240,
				40);
		SOCIAL_ANNOUNCER = new UiAsset(
				"ui/announcers/notenoughresources_character.png", 0, 0, 139, 240);
		SOCIAL_ANNOUNCER_FULL = new UiAsset(
				"ui/jampopup/notenoughresources_character.png", 0, 0, 139, 410);
		SOCIAL_FACEBOOK_LOGO = new UiAsset("ui/social/facebook.png", 0, 0, 128,
				32);
		SOCIAL_FB_ICON = new UiAsset("ui/social/facebookicon.png", 0, 0, 68, 68);

		// Neighbor Hud
		NEIGHBOR_HUD_NEXT_TOWN = new UiAsset("main-hud-new",
				"btnnxtneighbortown", 75, 71);
		NEIGHBOR_HUD_SOCIAL_BUTTON = new UiAsset("main-hud-new",
				"btnneighborhudsocial", 75, 71);
		NEIGHBOR_TOWN_BANNER = new UiAsset("ui/social/Neighbortownbanner.png",
				0, 0, 535, 70);
		NEIGHBOR_TOWN_HARVEST_TIMER_BG = new UiAsset("main-hud-new",
				"visitngtownharvesttimer", 249, 72);
		NEIGHBOR_TOWN_HARVEST_TIMER = new UiAsset("main-hud-new",
				"bgreturntimer", 208, 35);
		// Profile picture backgrounds are 155x155, while PROFILE_PIC_BACKGROUND is 152x154.
		// PROFILE_PIC_DEFAULT reads boundhelpers/rubymae_market.png.
		PROFILE_PIC_BACKGROUND_M = new UiAsset(
				"ui/social/profile_pic_background_m.png", 0, 0, 155, 155);
		PROFILE_PIC_BACKGROUND_F = new UiAsset(
				"ui/social/profile_pic_background_f.png", 0, 0, 155, 155);
		PROFILE_PIC_BACKGROUND_DEFAULT = new UiAsset(
				"ui/social/profile_pic_background_default.png", 0, 0, 155, 155);
		PROFILE_PIC_BACKGROUND_DEFAULT_FB = new UiAsset(
				"ui/social/profile_pic_background_default_fb.png", 0, 0, 155, 155);
		PROFILE_PIC_DEFAULT = new UiAsset(
				"boundhelpers/rubymae_market.png", 0, 0, 175, 180);
		PROFILE_SELECT_BUTTON = new UiAsset("ui/social/select_check.png", 0, 0,
				50, 48);
		
		SOCIAL_NEW_HUD_BUTTON = new UiAsset("main-hud-new",
				"socialhudnew", 77, 72);
		SOCIAL_NEW_HUD_BUTTON_H = new UiAsset("main-hud-new",
				"socialhudnew_h", 77, 72);
		PROFILE_PIC_BACKGROUND = new UiAsset(
				"ui/social/profile_pic_background.png", 0, 0, 152, 154);

		SOCIAL_BACKGROUND_TILE_ITEM = new UiAsset("ui/social/itemtile.png", 0, 0,
				508, 80);
		SOCIAL_GIFT_BANNER = new UiAsset("ui/social/banner.png", 0, 0, 187, 30);
		// Marked blocking after SOCIAL_GIFT_BANNER is built. The flag still applies to
		// SOCIAL_BACKGROUND_TILE_ITEM, because it was assigned on the line before.
		SOCIAL_BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
		// Sale tiles come in tiny, small, normal and large sizes. The large Christmas tile shares
		// the 175x188 size of the plain large tile.
		SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png", 0, 0, 135,
				142);
		SALE_ITEM_TILE_LARGE = new UiAsset("ui/sale/sale_itemtile_large.png",
				0, 0, 175, 188);
		SALE_ITEM_TILE_LARGE_CHRISTMAS = new UiAsset("ui/sale/sale_itemtile_large_christmas.png",
				0, 0, 175, 188);
		SALE_ITEM_TILE_SMALL = new UiAsset("ui/sale/sale_itemtile_small.png", 0,
				0, 87, 94);
		SALE_ITEM_TILE_TINY = new UiAsset("ui/sale/sale_itemtile_tiny.png", 0,
				0, 52, 56);
		SALE_ITEM_HOLIDAY_TILE_LARGE = new UiAsset(
				"ui/sale/sale_itemtile_large_holiday.png", 0, 0, 173, 208);
		SALE_BANNER = new UiAsset("ui/shop/sale_marketwithoutsale.png", 0, 0,
				174, 69);
		SALE_ICON = new UiAsset("ui/sale/iconsalemarketbg.png", 0, 0, 57, 57);
		RIBBON = new UiAsset("ui/sale/ribbon.png", 0, 0, 207, 26);
		RIBBON_TAG = new UiAsset("ui/sale/ribbon_tag.png", 0, 0, 65, 76);
		
		HELPER_AXE_SALE_ICON = new UiAsset("sale-hud-new", "gus", 63, 63);
		SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png",
				0, 0, 128, 32);
		SALE_COIN_BUY_BUTTON = new UiAsset(
				"ui/sale/shop_costdisplaysilversocial.png", 0, 0, 128, 32);
		ASSET_AXE_SALE_ICON = new UiAsset("ui/hud/asset_axe_hud.png", 0, 0,
				74, 66);
		RESOURCE_SALE_ANNOUNCER = new UiAsset(
				"ui/sale/forestlionsalepopup.png", 0, 0, 512, 512);
		RESOURCE_INFO_TILE = new UiAsset("ui/sale/tilesalepopup.png", 0, 0,
				455, 173);
		SALE_PRICE_TAG = new UiAsset("ui/sale/salepricetag.png", 0, 0, 187, 104);
		// Sale chest icons come from "sale-hud-new" at 63x60, except the starter chest at 63x68.
		SALE_TREASURE_CHEST = new UiAsset("sale-hud-new",
				"starterpacktaskicon", 63, 68);
		SALE_TREASURE_CHEST_AXE = new UiAsset("sale-hud-new",
				"saletaskiconaxe", 63, 60);
		SALE_TREASURE_CHEST_SILVER = new UiAsset("sale-hud-new", "saletaskiconsilver", 63,
				60);
		SALE_TREASURE_CHEST_GOLD = new UiAsset("sale-hud-new",
				"saletaskicongold", 63, 60);
		SALE_TREASURE_CHEST_CHEER = new UiAsset("sale-hud-new",
				"saletaskiconcheer", 63, 60);
		SALE_TREASURE_CHEST_MIXED = new UiAsset("sale-hud-new", "saletaskiconmixed",
				63, 60);
		SALE_TREASURE_CHEST_LARGE = new UiAsset("ui/sale/starterpacklarge.png", 0,
				0, 90, 83);
		SALE_TREASURE_LOCKED_CHEST = new UiAsset(
				"ui/sale/treasurelockedicon.png", 0, 0, 64, 66);
		PROGRESSIVE_SALE_HUD_ICON = new UiAsset(
				"ui/sale/progressive_sale_hud_icon.png", 0, 0, 63, 68);
		
		BOGO_SALE_HUD_ICON = new UiAsset("sale-hud-new",
				"bogosaleicon", 67, 62);
		BOGO_SELECTED_TILE = new UiAsset(
				"ui/common/selecteditemtile.png", 0, 0, 207, 291);
		SALE_WORTH_BANNER = new UiAsset("ui/sale/worthbanner.png", 0, 0, 481,
				48);
		SURVEY_HUD_ICON = new UiAsset("sale-hud-new", "survery_hud", 85, 85);
		CRYSTALBALL_HUD_ICON = new UiAsset("sale-hud-new",
				"crystalBallHudIcon", 75, 66);
		// Crystal ball images are single files. CRYSTALBALL itself is tiled, and the ticket
		// background reuses ui/feature/button_scratch_off.png.
		CRYSTALBALL_TICKET_IMAGE = new UiAsset("ui/crystal_ball/fortuneImg.png", 0, 0, 40, 40);
		CRYSTALBALL_FOG = new UiAsset("ui/crystal_ball/fog.png", 0, 0, 361, 390);
		CRYSTALBALL_BASE = new UiAsset("ui/crystal_ball/base.png", 0, 0, 258, 66);
		CRYSTALBALL_FLARE = new UiAsset("ui/crystal_ball/glow_effect_crystal_ball.png", 0, 0, 300, 396);
		CRYSTALBALL_TICKET_BG = new UiAsset("ui/feature/button_scratch_off.png",0, 0, 256, 64);
		CRYSTALBALL_CURTAIN_LEFT = new UiAsset("ui/crystal_ball/curtain_left.png", 0, 0, 226, 367);
		CRYSTALBALL_CURTAIN_RIGHT = new UiAsset("ui/crystal_ball/curtain_right.png", 0, 0, 225, 367);
		CRYSTALBALL = new UiAsset("ui/crystal_ball/crystal_ball_image.png", 0, 0, 467, 405, true);
		CRYSTALBALL_FORTUNE_BANNER = new UiAsset("ui/crystal_ball/fortune_banner.png", 0, 0, 171, 53);
		CRYSTALBALL_BG = new UiAsset("ui/crystal_ball/crystalBallBg.png", 0, 0, 768, 447);
		CRYSTALBALL_CHRISTMAS_DECOR = new UiAsset("ui/crystal_ball/crystal_ball_chritmas_decor.png", 0, 0, 768, 447);
		// SALE_TIMER_MEDIUM and SALE_TIMER_MEDIUM_LARGE read the same file at widths 186 and 227.
		SALE_TIMER = new UiAsset("main-hud-new", "timertaskicon", 80, 21);
		SALE_TIMER_MEDIUM = new UiAsset("ui/challenges/timer.png", 0, 0, 186, 61);
		SALE_TIMER_MEDIUM_LARGE = new UiAsset("ui/challenges/timer.png", 0, 0, 227, 61);
		SALE_TIMER_LARGE = new UiAsset("ui/sale/timertaskicon_large.png", 0,
				0, 294, 65);
		SALE_TIMER_XL = new UiAsset("ui/sale/timertaskicon_xl.png", 0,
				0, 400, 65);
		SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png",0,0,139,42);
		SALE_CROSS_MARK2 = new UiAsset("ui/sale/salepriceredmarklarge2.png",0,0,123,25);
		SALE_BUBBLE1 = new UiAsset("ui/sale/sale_bubble1.png",0,0,68,68);
		SALE_BUBBLE2 = new UiAsset("ui/sale/sale_bubble2.png",0,0,77,76);
		// SALE_BUBBLE3 reads sale_bubble2.png at 86x85. EXPLORATON_OVERLAY, further down, reads
		// the same file at the same size.
		SALE_BUBBLE3 = new UiAsset("ui/sale/sale_bubble2.png",0,0,86,85);
		// axe refill options
		AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png", 0, 0, 60, 60);
		AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png", 0, 0, 75, 60);
		AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png", 0, 0, 90, 60);
		AXE_REFILL_COST_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton40.png",0,0,100,50);
		
		// Crafting
		CRAFT_TAB_LOCK = new UiAsset("ui/iconlocklevel.png", 0, 0, 38, 38);
		CRAFT_LOCKED_TAB = new UiAsset("shop_tabresources_l.png", 0, 0, 155, 77);
		
		QUEST_TAB_LOCK = new UiAsset("locked_icon.png", 0, 0, 70, 70);

		// Slot machine
		SLOT_REEL_BG = new UiAsset("mg_slot", "bg", 184, 260);
		SLOT_REEL_BG2 = new UiAsset("mg_slot", "bg2", 163, 234);
		SLOT_REEL_TOP = new UiAsset("mg_slot", "top", 163, 234);
		SLOT_REEL_BG3 = new UiAsset("mg_slot", "bg3", 163, 234);
		SLOT_REEL_BG4 = new UiAsset("mg_slot", "bg4", 163, 234);
		SILVER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconsilverslot_padded", 155, 234);
		CHEER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconcheerslot_padded", 155, 234);
		ENERGY_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconenergyslot_padded", 155, 234);
		GOLD_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "icongoldslot_padded", 155, 234);
		AXE_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconaxeslot_padded", 155, 234);
		SLOT_DEFAULT = new UiAsset("mg_slot", "default", 155, 234);
		UPTO = new UiAsset("mg_slot", "upto", 100, 24);
		SLOT_IN = new UiAsset("mg_slot", "in", 51, 48);
		SLOT_OUT = new UiAsset("mg_slot", "out", 51, 48);
		SLOT_IN_D = new UiAsset("mg_slot", "in_d", 51, 48);
		SLOT_OUT_D = new UiAsset("mg_slot", "out_d", 51, 48);
		SLOT_CLOSE = new UiAsset("mg_slot", "close", 51, 48);
		SLOT_CLOSE_D = new UiAsset("mg_slot", "close_d", 51, 48);
		SLOT_CHEER = new UiAsset("mg_slot", "cheer", 96, 87);
		SLOT_AXE = new UiAsset("mg_slot", "axe", 96, 87);
		SLOT_ENERGY = new UiAsset("mg_slot", "energy", 96, 87);
		SLOT_GOLD = new UiAsset("mg_slot", "gold", 96, 87);
		SLOT_BUNDLE = new UiAsset("mg_slot", "bundle", 96, 87);
		SLOT_SILVER = new UiAsset("mg_slot", "silver", 96, 87);
		SLOT_BOX = new UiAsset("mg_slot", "bottom_box", 168, 145);
		AND_MORE = new UiAsset("mg_slot", "add_more", 119, 24);
		SLOT_CHEER2 = new UiAsset("mg_slot", "cheer2", 51, 46);
		SLOT_AXE2 = new UiAsset("mg_slot", "axe2", 51, 46);
		SLOT_ENERGY2 = new UiAsset("mg_slot", "energy2", 51, 46);
		SLOT_GOLD2 = new UiAsset("mg_slot", "gold2", 51, 46);
		SLOT_SILVER2 = new UiAsset("mg_slot", "silver2", 51, 46);
		SLOT_CHEER3 = new UiAsset("mg_slot", "cheer3", 140, 38);
		SLOT_AXE3 = new UiAsset("mg_slot", "axe3", 140, 38);
		SLOT_ENERGY3 = new UiAsset("mg_slot", "energy3", 140, 38);
		SLOT_GOLD3 = new UiAsset("mg_slot", "gold3", 140, 38);
		SLOT_SILVER3 = new UiAsset("mg_slot", "silver3", 140, 38);
		MAX_PRIZE_ICON = new UiAsset("mg_slot", "max", 98, 64);
		SPIN_BUTTON_H = new UiAsset("mg_slot", "bgspinnowh", 154, 74);
		SPIN_BUTTON = new UiAsset("mg_slot", "bgspinnow", 154, 74);
		YOU_WON_ICON = new UiAsset("mg_slot", "iconyouwon", 158, 87);
		YOU_WON_ICON2 = new UiAsset("mg_slot", "iconyouwon2", 158, 34);
		RAY_SPIN_BG = new UiAsset("mg_slot", "rayspin", 163, 234);
		SLOTS_PAYOUT_BG = new UiAsset("mg_slot", "payoutbg", 115, 32);
		SILVER_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowsilver", 128, 34);
		GOLD_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowgold", 128, 36);
		AXE_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowaxe", 128, 39);
		// SLOT_LOCKED is a single file at 179x288, the same size as GENERATOR_ITEM_TILE2.
		SLOT_LOCKED = new UiAsset("ui/mg_slot/locked.png", 0, 0, 179, 288);
		SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 64, 64);
		CHEER_REWARD_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 64, 64);
		GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 64, 64);
		AXE_REWARD_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 64, 64);
		ENERGY_REWARD_ICON = new UiAsset("ui/resource_icons/energy_button_large.png", 0, 0, 64, 64);
		// Second build of the slot set. These values are the ones that remain after initialize
		// returns.
		SLOT_REEL_BG = new UiAsset("mg_slot", "bg", 184, 260);
		SLOT_REEL_BG2 = new UiAsset("mg_slot", "bg2", 163, 234);
		SLOT_REEL_TOP = new UiAsset("mg_slot", "top", 163, 234);
		SLOT_REEL_BG3 = new UiAsset("mg_slot", "bg3", 163, 234);
		SLOT_REEL_BG4 = new UiAsset("mg_slot", "bg4", 163, 234);
		SILVER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconsilverslot_padded", 155, 234);
		CHEER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconcheerslot_padded", 155, 234);
		ENERGY_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconenergyslot_padded", 155, 234);
		GOLD_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "icongoldslot_padded", 155, 234);
		AXE_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconaxeslot_padded", 155, 234);
		SLOT_DEFAULT = new UiAsset("mg_slot", "default", 155, 234);
		UPTO = new UiAsset("mg_slot", "upto", 100, 24);
		SLOT_IN = new UiAsset("mg_slot", "in", 51, 48);
		SLOT_OUT = new UiAsset("mg_slot", "out", 51, 48);
		SLOT_IN_D = new UiAsset("mg_slot", "in_d", 51, 48);
		SLOT_OUT_D = new UiAsset("mg_slot", "out_d", 51, 48);
		SLOT_CLOSE = new UiAsset("mg_slot", "close", 51, 48);
		SLOT_CLOSE_D = new UiAsset("mg_slot", "close_d", 51, 48);
		SLOT_CHEER = new UiAsset("mg_slot", "cheer", 96, 87);
		SLOT_AXE = new UiAsset("mg_slot", "axe", 96, 87);
		SLOT_ENERGY = new UiAsset("mg_slot", "energy", 96, 87);
		SLOT_GOLD = new UiAsset("mg_slot", "gold", 96, 87);
		SLOT_BUNDLE = new UiAsset("mg_slot", "bundle", 96, 87);
		SLOT_SILVER = new UiAsset("mg_slot", "silver", 96, 87);
		SLOT_BOX = new UiAsset("mg_slot", "bottom_box", 160, 133);
		AND_MORE = new UiAsset("mg_slot", "add_more", 119, 24);
		SLOT_CHEER2 = new UiAsset("mg_slot", "cheer2", 51, 46);
		SLOT_AXE2 = new UiAsset("mg_slot", "axe2", 51, 46);
		SLOT_ENERGY2 = new UiAsset("mg_slot", "energy2", 51, 46);
		SLOT_GOLD2 = new UiAsset("mg_slot", "gold2", 51, 46);
		SLOT_SILVER2 = new UiAsset("mg_slot", "silver2", 51, 46);
		SLOT_CHEER3 = new UiAsset("mg_slot", "cheer3", 140, 38);
		SLOT_AXE3 = new UiAsset("mg_slot", "axe3", 140, 38);
		SLOT_ENERGY3 = new UiAsset("mg_slot", "energy3", 140, 38);
		SLOT_GOLD3 = new UiAsset("mg_slot", "gold3", 140, 38);
		SLOT_SILVER3 = new UiAsset("mg_slot", "silver3", 140, 38);
		MAX_PRIZE_ICON = new UiAsset("mg_slot", "max", 98, 64);
		SPIN_BUTTON_H = new UiAsset("mg_slot", "bgspinnowh", 154, 74);
		SPIN_BUTTON = new UiAsset("mg_slot", "bgspinnow", 154, 74);
		YOU_WON_ICON = new UiAsset("mg_slot", "iconyouwon", 158, 87);
		YOU_WON_ICON2 = new UiAsset("mg_slot", "iconyouwon2", 158, 34);
		RAY_SPIN_BG = new UiAsset("mg_slot", "rayspin", 163, 234);
		SLOTS_PAYOUT_BG = new UiAsset("mg_slot", "payoutbg", 115, 32);
		SILVER_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowsilver", 125, 35);
		GOLD_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowgold", 125, 35);
		AXE_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowaxe", 125, 35);
		CHEER_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowcheer", 125, 35);
		ENERGY_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowenergy", 125, 35);
		SLOT_LOCKED = new UiAsset("ui/mg_slot/locked.png", 0, 0, 179, 288);
		// Final reward icon sizes are set per resource: silver 51x46, cheer 51x63, gold 62x52, axe
		// 61x61, energy 65x45.
		SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 51, 46);
		CHEER_REWARD_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 51, 63);
		GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 62, 52);
		AXE_REWARD_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 61, 61);
		ENERGY_REWARD_ICON = new UiAsset("ui/resource_icons/energy_button_large.png", 0, 0, 65, 45);

		// Helper skins
		ICON_ARROW = new UiAsset("ui/BA Helper Skins/iconarrow.png", 0, 0, 93, 81);
		// The helper skin paths contain spaces in the folder name, "BA Helper Skins".
		ICON_COSTUME_HELPER = new UiAsset("ui/BA Helper Skins/iconcostumehelper.png", 0, 0, 300, 300);
		ICON_LIMITED_TIME = new UiAsset("ui/BA Helper Skins/iconlimitedtime.png", 0, 0, 200, 150);
		ICON_BA_BUCKS = new UiAsset("ui/BA Helper Skins/iconbabucks.png", 0, 0, 170, 160);
		TITLE_HELPER = new UiAsset("ui/BA Helper Skins/titlehelper.png", 0, 0, 300, 300);
		// SCRATCH_OFF_HUD_ICON is built here from a pack region at 58x69 and rebuilt below from
		// ui/hud/scratch_ticket_hud.png at 60x68. The file version stays.
		SCRATCH_OFF_HUD_ICON = new UiAsset("sale-hud-new", "scratch_ticket_hud", 58, 69);
		PUNCH_HUD_ICON = new UiAsset("sale-hud-new", "punch_hud", 58, 69);

		// Bonus center
		BONUS_CENTER_BUTTON_D = new UiAsset("ui/bonus_center/button_d.png", 0, 0, 140, 66);
		BONUS_CENTER_BUTTON_H = new UiAsset("ui/bonus_center/button_h.png", 0, 0, 165, 81);
		BONUS_CENTER_CLAIMED = new UiAsset("ui/bonus_center/claimed_text.png", 0, 0, 185, 45);
		BONUS_CENTER_RIBBON = new UiAsset("ui/bonus_center/ribbon.png", 0, 0, 425, 102);
		BONUS_CENTER_PROGRESS_BAR_BGS = new UiAsset("ui/bonus_center/progress_bar_base.png", 0, 0, 129, 36);
		BONUS_CENTER_PROGRESS_BAR_LEFT = new UiAsset("ui/bonus_center/left_barside.png", 0, 0, 18, 18);
		BONUS_CENTER_PROGRESS_BAR_RIGHT = new UiAsset("ui/bonus_center/right_barside.png", 0, 0, 18, 18);
		BONUS_CENTER_PROGRESS_BAR_MIDDLE = new UiAsset("ui/bonus_center/middle_barside.png", 0, 0, 18, 18);
		BONUS_CENTER_HUD_ICON = new UiAsset("sale-hud-new", "bonuscenter", 72, 56);
		BONUS_CENTER_OFFER = new UiAsset("ui/bonus_center/offer.png", 0, 0, 122, 95);
		BONUS_CENTER_HELP = new UiAsset("ui/bonus_center/helpinfo_button.png", 0, 0, 68, 65);
		BONUS_CENTER_BACK = new UiAsset("ui/bonus_center/backbutton.png", 0, 0, 68, 65);
		BONUS_CENTER_GUS = new UiAsset("ui/quest/quest_intro/gus_happy.png", 0, 0, 512, 512);
		BONUS_CENTER_RIBBON_HOLIDAY = new UiAsset("ui/bonus_center/ribbon_holiday.png", 0, 0, 455, 112);
		BONUS_CENTER_HUD_ICON_HOLIDAY = new UiAsset("sale-hud-new", "bonuscenter_holiday", 81, 62);
		BONUS_CENTER_INSET_HOLIDAY = new UiAsset("ui/bonus_center/inset_holiday.png", 0, 0, 667, 418);
		BONUS_CENTER_REWARD_TAG = new UiAsset("ui/bonus_center/reward_tag.png", 0, 0, 72, 51);
		BONUS_CENTER_INTRO_POPUP = new UiAsset("ui/bonus_center/bonus_intropopup.png", 0, 0, 722, 353);
		BONUS_CENTER_SANTA_CART = new UiAsset("ui/bonus_center/santa_cart.png", 0, 0, 296, 253);
		BONUS_CENTER_TIMER = new UiAsset("ui/bonus_center/bonus_center_timer.png", 0, 0, 139, 46);

		// Individual challenge
		INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS = new UiAsset("ui/individual_challenge/progress_bar_base.png", 0, 0,
				158, 44);
		INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT = new UiAsset("ui/individual_challenge/left_barside.png", 0, 0, 10, 18);
		INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT = new UiAsset("ui/individual_challenge/right_barside.png", 0, 0, 18,
				18);
		INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE = new UiAsset("ui/individual_challenge/middle_barside.png", 0, 0, 4,
				18);
		INDIVIDUAL_CHALLLENGE_HUD_ICON = new UiAsset("ui/individual_challenge/hud_icon.png", 0, 0, 58, 60);
		INDIVIDUAL_CHALLENGE_CLAIMED = new UiAsset("ui/individual_challenge/claimed_text.png", 0, 0, 100, 17);
		IND_CHLLNG_RATING_ICON = new UiAsset("ui/individual_challenge/rating_icon.png", 0, 0, 31, 35);
		LOST_CARGO_HUD_ICON = new UiAsset("sale-hud-new", "lost_cargo_hud", 63, 68);
		SCRATCH_OFF_HUD_ICON = new UiAsset("ui/hud/scratch_ticket_hud.png", 0, 0, 60, 68);
		LOST_CARGO_CRYSTAL = new UiAsset("crops/crystal_gift_cargo_market.png", 0, 0, 150, 250);

		// Scratch off
		TICKETS_BG = new UiAsset((String) ScratchFeatureConfig.TICKETS_BG.getValue(), 0, 0, 361, 361, false);
		TICKET_BACKGROUND = new UiAsset((String) ScratchFeatureConfig.TICKET_BACKGROUND.getValue(), 0, 0, 169, 158,
				false);
		FBO_BLACK_TEXTURE = new UiAsset((String) ScratchFeatureConfig.FBO_BLACK_TEXTURE.getValue(), 0, 0, 350, 357,
				false);
		TICKET_COVER = new UiAsset((String) ScratchFeatureConfig.TICKET_COVER.getValue(), 8, 0, 165, 163, false);
		// These buy buttons read the same inset files and sizes as GOLD_INSET_FEATURE and
		// AXE_INSET_FEATURE, but they are separate objects.
		GOLD_BUY_BUTTON = new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 96, 37);
		GOLD_BUY_BUTTON_D = new UiAsset("ui/feature/gold_inset_scratch_off_d.png", 0, 0, 96, 37);
		AXE_BUY_BUTTON = new UiAsset("ui/feature/axe_inset_scratch_off.png", 0, 0, 96, 37);
		AXE_BUY_BUTTON_D = new UiAsset("ui/feature/axe_inset_scratch_off_d.png", 0, 0, 96, 37);
		ENERGY_BUY_BUTTON = new UiAsset("ui/raid/energy_inset_raid.png", 0, 0, 95, 45);
		BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png", 0, 0, 247, 48);
		BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0, 0, 187, 30);

		// Seeds
		GOLDEN_SEED_HUD_ICON = new UiAsset("ui/hud/goldenseed_hud.png", 0, 0, 63, 60);
		GOLDEN_SEED_ITEMS = new UiAsset("ui/sale/goldenSeedItems.png", 0, 0, 165, 126);
		GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png", 0, 0, 317, 276);
		// GOLDEN_SEED_PLANT starts at origin 50,50 of icongoldenpot.png and takes a 150x250
		// region.
		GOLDEN_SEED_PLANT = new UiAsset("ui/sale/icongoldenpot.png", 50, 50, 150, 250);
		SILVER_SEED_HUD_ICON = new UiAsset("ui/hud/silverSeed_hud.png", 0, 0, 60, 60);
		SILVER_SEED_ITEMS = new UiAsset("ui/sale/silverSeedItems.png", 0, 0, 165, 106);
		SILVER_SEED_ICON = new UiAsset("ui/sale/silverSeed.png", 0, 0, 120, 120);
		LOST_CARGO_OPEN_IMAGE = new UiAsset("ui/common/wb_outlaw_loot.png", 0, 0, 128, 128);
		VOUCHER_STACK1 = new UiAsset("ui/le_popup/voucher_stack_01.png", 0, 0, 128, 128);
		VOUCHER_STACK2 = new UiAsset("ui/le_popup/voucher_stack_02.png", 0, 0, 128, 128);
		VOUCHER_STACK3 = new UiAsset("ui/le_popup/voucher_stack_03.png", 0, 0, 128, 128);
		LIMITED_EDITION = new UiAsset("ui/helper_outfit_popup/le_quest_banners.png", 0, 0, 256, 256);
		VOUCHER_STACK = new UiAsset("ui/helper_outfit_popup/voucher_stack.png", 0, 0, 128, 128);
		HELPERS_SAMP_OUTFITS = new UiAsset("ui/helper_outfit_popup/helper_outfit_examples.png", 0, 0, 256, 256);
		HELPER_OUTFIT_HUD_ICON = new UiAsset("ui/hud/helper_outfit_hud.png", 0, 0, 85, 77);
		// GEMS_COLLECTION and CRYSTAL_BUILDINGS are each built twice with identical arguments.
		// Only the second object stays.
		GEMS_COLLECTION = new UiAsset("ui/trading/gems_popup.png", 0, 0, 224, 145);
		CRYSTAL_BUILDINGS = new UiAsset("ui/trading/crystal.png", 0, 0, 256, 174);
		GEMS_COLLECTION = new UiAsset("ui/trading/gems_popup.png", 0, 0, 224, 145);
		CRYSTAL_BUILDINGS = new UiAsset("ui/trading/crystal.png", 0, 0, 256, 174);
		EXPLORATON_OVERLAY = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 86, 85);

		// Language names
		LANGUAGE_FRENCH = new UiAsset("ui/language_names/FRENCH.png", 0, 0, 256, 64);
		LANGUAGE_JAPANESE = new UiAsset("ui/language_names/JAPANESE.png", 0, 0, 128, 64);
		LANGUAGE_KOREAN = new UiAsset("ui/language_names/KOREAN.png", 0, 0, 128, 64);
		LANGUAGE_PORTUGUESE = new UiAsset("ui/language_names/PORTUGUESE.png", 0, 0, 256, 64);

		// Challenges
		CHALLENGES_MARKET_ASSET_BACKGROUND = new UiAsset("ui/challenges/bg_marketteamchallenge.png", 0, 0, 210, 293);
		CHALLENGES_START_POPUP_DEFAULT_ASSET = new UiAsset("ui/challenges/icon_teamchallenges_default.png", 0, 0, 256,
				256);
		CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET = new UiAsset(
				"ui/challenges/icon_teamchallenges_default_collectable.png", 0, 0, 256, 256);
		// Reward banners are numbered 0 to 4 and each has its own size, so layouts should read
		// getWidth and getHeight.
		CHALLENGES_REWARD_BANNER_0 = new UiAsset("ui/challenges/banner150challenge.png", 0, 0, 290, 52);
		CHALLENGES_REWARD_BANNER_1 = new UiAsset("ui/challenges/banner140challenge.png", 0, 0, 287, 46);
		CHALLENGES_REWARD_BANNER_2 = new UiAsset("ui/challenges/banner130challenge.png", 0, 0, 286, 43);
		CHALLENGES_REWARD_BANNER_3 = new UiAsset("ui/challenges/banner120challenge.png", 0, 0, 279, 50);
		CHALLENGES_REWARD_BANNER_4 = new UiAsset("ui/challenges/banner100challenge.png", 0, 0, 253, 45);
		CHALLENGES_MARKET_ASSET_TROPHY_IMAGE = new UiAsset("ui/challenges/teamchallenge_market.png", 0, 0, 32, 32);
		CHALLENGES_WINDOW_THIS_WEEK = new UiAsset("ui/challenges/windowthisweek.png", 0, 0, 309, 331);
		CHALLENGES_WEEK_WINDOW_FRONT = new UiAsset("ui/challenges/bg_weekchallenge.png", 0, 0, 757, 346);
		CHALLENGES_WEEK_WINDOW_BACK = new UiAsset("ui/challenges/bg_weekchallenge_Flip.png", 0, 0, 757, 346);
		CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET = new UiAsset("ui/challenges/btngoshop.png", 0, 0, 64, 64);
		CHALLENGES_WINDOW_FLIP_BUTTON = new UiAsset("ui/challenges/iconinfo.png", 0, 0, 43, 44);
		CHALLENGES_TEAM_TITLE = new UiAsset("ui/challenges/icon_teamchallenges.png", 0, 0, 58, 40);
		CHALLENGES_INDIVIDUAL_TITLE = new UiAsset("ui/challenges/titleindividualchallenges.png", 0, 0, 512, 64);
		CHALLENGES_INVITE_ICON = new UiAsset("ui/challenges/btnteamprofile.png", 0, 0, 79, 39);
		CHALLENGES_TEAM_CHALLENGE_ICON = new UiAsset("ui/challenges/icon_teamchallenge.png", 0, 0, 128, 128);
		CHALLENGES_INDIVIDUAL_CHALLENGE_ICON = new UiAsset("ui/challenges/icon_indvidual_challenge.png", 0, 0, 128, 128);
		CHALLENGES_ICON_TILE = new UiAsset("ui/challenges/teamchallengetile.png", 0, 0, 256, 256);
		CHALLENGES_GOOGLE_ICON = new UiAsset("ui/challenges/googlesignin.png", 0, 0, 128, 64);
		HUD_SHOP_BUTTON_PRS = new UiAsset("ui/challenges/btngoshop.png", 0, 0, 50, 50);
		MENU_NEIGHBOR_CHALLENGES = new UiAsset("ui/challenges/socialhud_challenges.png", 0, 0, 75, 71);
		TEAM_RANKING_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_rank_grid.png", 0, 0, 148, 56);
		TEAM_RANKING_TEXT_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_rank_text_start.png", 0, 0, 148, 56);
		TEAM_RANKING_PANEL_INSET = new UiAsset("ui/challenges/team_ranking_panel_inset.png", 0, 0, 120, 31);
		TEAM_RANKING_END_POPUP_PANEL = new UiAsset("ui/challenges/bg_teamrank.png", 0, 0, 241, 55);
		// TEAM_RANKING_END_POPUP_PANEL and TEAM_SCORE_END_POPUP_PANEL read the same file at widths
		// 241 and 155.
		TEAM_SCORE_END_POPUP_PANEL = new UiAsset("ui/challenges/bg_teamrank.png", 0, 0, 155, 55);
		TITLE_AWARDED_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_prize_grid.png", 0, 0, 290, 56);
		TITLE_AWARDED_PANEL_LOWEST = new UiAsset("ui/challenges/bg_weekchallenge_prize_grid_lowest.png", 0, 0, 288, 56);
		WINDOW_INSIDE = new UiAsset("ui/challenges/window_inside.png", 0, 0, 635, 272);
		AWARDS_BUTTON = new UiAsset("ui/challenges/awards_button.png", 0, 0, 30, 30);
		ARROW_FLIPOVER = new UiAsset("ui/challenges/arrow_flipover.png", 0, 0, 36, 30);
		// Scroll menu icons from the "hud" pack. NEW_EDIT_HUD_H is a single file at the same 64x64
		// size.
		NEW_BG_SCROLL = new UiAsset("hud", "bg_newscroll", 139, 135);
		NEW_EDIT_HUD = new UiAsset("hud", "scrollediticon", 64, 64);
		NEW_INVENTORY_HUD = new UiAsset("hud", "scrollinventoryicon", 64, 64);
		NEW_SETTINGS_HUD = new UiAsset("hud", "scrollsettingicon", 64, 64);
		NEW_EDIT_HUD_H = new UiAsset("ui/challenges/scrollmenu/scrollediticon_h.png", 0, 0, 64, 64);
		SOCIAL_TEAM_INVITES = new UiAsset("ui/challenges/team_invite.png", 0, 0, 512, 63);
		SOCIAL_SCORE_BG = new UiAsset("ui/challenges/score_bg.png", 0, 0, 70, 30);
		// BROWN is a 1x1 image marked in-disposable.
		BROWN = new UiAsset("ui/challenges/brown.png", 0, 0, 1, 1);
		BROWN.getAsset().setAsInDisposableAsset();
		SOCIAL_TEAM_SCORE_BG = new UiAsset("ui/challenges/teamscore_bg.png", 0, 0, 181, 36);
		SOCIAL_TEAM_RANK_BG = new UiAsset("ui/challenges/teamrank_bg.png", 0, 0, 362, 36);
		SOCIAL_TEAM_MEMBER_BG = new UiAsset("ui/challenges/team_member_bg.png", 0, 0, 178, 260);
		SOCIAL_TEAM_CHALLENGE_ICON = new UiAsset("ui/challenges/teamchallenge_icon.png", 0, 0, 64, 43);
		SOCIAL_TEAM_CHALLENGE_ICON_D = new UiAsset("ui/challenges/teamchallenge_icon_d.png", 0, 0, 64, 43);
		SOCIAL_POKE_BUTTON = new UiAsset("ui/challenges/btnpokefriend.png", 0, 0, 76, 36);
		SOCIAL_POKE_BUTTON_D = new UiAsset("ui/challenges/btnpokefriend_d.png", 0, 0, 76, 36);
		SOCIAL_ADD_NEIGHBOR = new UiAsset("ui/challenges/btnadddneighbor.png", 0, 0, 76, 36);
		SOCIAL_ADD_NEIGHBOR_D = new UiAsset("ui/challenges/btnadddneighbor_d.png", 0, 0, 76, 36);
		SOCIAL_VISIT_TEAM = new UiAsset("ui/challenges/btnvisitteam.png", 0, 0, 76, 36);
		SOCIAL_VISIT_TEAM_D = new UiAsset("ui/challenges/btnvisitteam_d.png", 0, 0, 76, 36);
		SOCIAL_TEAM_INVITE_BUTTON = new UiAsset("ui/challenges/socialteambutton.png", 0, 0, 90, 50);
		SOCIAL_TEAM_INVITE_BUTTON_H = new UiAsset("ui/challenges/socialteambutton_h.png", 0, 0, 90, 50);
		SOCIAL_TEAM_INVITE_BUTTON_D = new UiAsset("ui/challenges/socialteambutton_d.png", 0, 0, 90, 50);
		
		// Spin Wheel
		SPIN_WHEEL_SLOT_BACKGROUND = new UiAsset("ui/spinwheel/spin_background.png", 0, 0, 40, 40);
		SPIN_WHEEL_PRIZE_CHART = new UiAsset("ui/spinwheel/sw_prize_chart1.png", 0, 0, 90, 267);
		SPIN_WHEEL_PRIZE_DARK = new UiAsset("ui/spinwheel/prizechart_dark.png", 0, 0, 90, 32);
		SPIN_WHEEL = new UiAsset("ui/spinwheel/sw_spin_wheel1.png", 0, 0, 360, 360);
		SPIN_WHEEL_POINTER = new UiAsset("ui/spinwheel/wheel_pointer.png", 0, 0, 60, 115);
		SPIN_WHEEL_BUY_BUTTON_MAIN = new UiAsset("ui/spinwheel/button_smalllong.png", 0, 0, 200, 50);
		SPIN_WHEEL_EXCLAMATION_MARK = new UiAsset("ui/spinwheel/exclamation.png", 0, 0, 16, 36);
		// The pack name comes from Config.HUD_SALE_ICON rather than a literal, unlike the other
		// HUD icons that name "sale-hud-new" directly.
		SPIN_WHEEL_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "swwheelicon", 63, 62);
		// BUTTON_BASE is marked blocking here, long after its nine-patch setup near the top of
		// this method.
		BUTTON_BASE.getAsset().setAsBlockingAsset();
		// Memory Game
		MEMORY_GAME_HUD_ICON = new UiAsset("sale-hud-new",
				"rune_icon", 86, 78);
		// Memory game HUD background and timer icon reuse scratch HUD files from ui/feature/.
		MEMORY_GAME_HUD_ICON_BG = new UiAsset("ui/feature/scratch_hud_icon.png", 0, 0,103, 60);
		MEMORY_GAME_HUD_TIMER_ICON = new UiAsset("ui/feature/scratch_hud_icon_timer.png", 0, 0, 13, 18);
		MEMORY_BEFORE_INTRO_POPUP = new UiAsset(
				"ui/quest/quest_intro/carson_happy.png", 0, 0, 512, 500);
		MEMORY_GAME_CANCEL_ANNOUNCER = new UiAsset("ui/mini_game/blob_cropped.png", 0, 0, 256, 256);
		TILE_USED = new UiAsset(
				"ui/mini_game/memory_square_140.png", 0, 0, 137, 137);
		CHECK_TILE_USED = new UiAsset("ui/mini_game/memory_square_highlight_100.png", 0, 0, 98, 98);
		// Mini-game result and countdown images all share 502x371, so they can replace each other
		// in one container.
		MINI_GAME_FINISHED =  new UiAsset("ui/mini_game/you_won.png", 0, 0, 502, 371);
		MINI_GAME_END = new UiAsset("ui/mini_game/nice_try_white.png",0,0,502,371);
		MINI_GAME_COUNT_DOWN_1 = new UiAsset("ui/mini_game/count_1.png",0,0,502,371);
		MINI_GAME_COUNT_DOWN_2 = new UiAsset("ui/mini_game/count_2.png",0,0,502,371);
		MINI_GAME_COUNT_DOWN_3 = new UiAsset("ui/mini_game/count_3.png",0,0,502,371);
		MINI_GAME_COUNT_DOWN_GO = new UiAsset("ui/mini_game/count_go.png",0,0,502,371);
		WRONG_BLOCK_IMAGE = new UiAsset("ui/mini_game/x_wrong_answer.png",0,0,98,98);
		
		
		FLARE_RED = new UiAsset("ui/mini_game/count_rays_white.png", 0,
				0, 538, 341);
		// RESOURCE1_BUTTON reads the gold inset file at 120x32 instead of its 96x37. The _H
		// variants read _h files that no other field here uses.
		RESOURCE1_BUTTON = new UiAsset(
				"ui/feature/gold_inset_scratch_off.png", 0, 0, 120, 32);
		RESOURCE1_BUTTON_H = new UiAsset(
				"ui/feature/gold_inset_scratch_off_h.png", 0, 0, 120, 32);
		RESOURCE4_BUTTON = new UiAsset(
				"ui/feature/axe_inset_scratch_off.png", 0, 0, 96, 37);
		RESOURCE4_BUTTON_H = new UiAsset(
				"ui/feature/axe_inset_scratch_off_h.png", 0, 0, 96, 37);
		
		// Closed chests are 150x140 and open chests 224x208, one pair per chest type.
		TREASURE_CHEST_WOOD = new UiAsset("ui/mini_game/chest_wood_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_BRONZE = new UiAsset("ui/mini_game/chest_bronze_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_SILVER = new UiAsset("ui/mini_game/chest_silver_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_GOLD = new UiAsset("ui/mini_game/chest_gold_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_PLATINUM = new UiAsset("ui/mini_game/chest_platinum_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_EBONY = new UiAsset("ui/mini_game/chest_ebony_closed_won.png", 0, 0, 150, 140);
		TREASURE_CHEST_WOOD_OPEN = new UiAsset("ui/mini_game/chest_wood_open_won.png", 0, 0, 224, 208);
		TREASURE_CHEST_BRONZE_OPEN = new UiAsset("ui/mini_game/chest_bronze_open_won.png", 0, 0, 224, 208);
		TREASURE_CHEST_SILVER_OPEN = new UiAsset("ui/mini_game/chest_silver_open_won.png", 0, 0, 224, 208);
		TREASURE_CHEST_GOLD_OPEN = new UiAsset("ui/mini_game/chest_gold_open_won.png", 0, 0, 224, 208);
		TREASURE_CHEST_PLATINUM_OPEN = new UiAsset("ui/mini_game/chest_platinum_open_won.png", 0, 0, 224, 208);
		TREASURE_CHEST_EBONY_OPEN = new UiAsset("ui/mini_game/chest_ebony_open_won.png", 0, 0, 224, 208);
		
		REWARD_GLOW_BG = new UiAsset("ui/mini_game/glow_resource_amount.png", 0, 0, 264, 112);
		SMALL_TILE = new UiAsset("ui/mini_game/directions_tile.png", 0, 0, 35, 36);
		SMALL_CHEST_TILE = new UiAsset("ui/mini_game/direction_tile_chest.png", 0, 0, 35, 36);
		SMALL_CHEST_TILE_D = new UiAsset("ui/mini_game/direction_tile_chest_d.png", 0, 0, 35, 36);
		DIRECTION_ARROW = new UiAsset("ui/mini_game/directions_flip_arrow.png", 0, 0, 40, 23);
		
		// The direction description tiles and grid background pass tile false. The grid cells use
		// the five-argument constructor, which also gives false.
		SMALL_TILE_DESC1 = new UiAsset("ui/mini_game/tile1_direction.png", 0, 0, 108, 40,false);
		SMALL_TILE_DESC2 = new UiAsset("ui/mini_game/tile2_direction.png", 0, 0, 116, 80,false);
		SMALL_TILE_DESC3 = new UiAsset("ui/mini_game/tile3_direction.png", 0, 0, 83, 80,false);
		GRID = new UiAsset("ui/mini_game/grid_single_cell_new.png", 0, 0, 124, 30);
		GRID_BGS = new UiAsset("ui/mini_game/grid_bgs.png", 0, 0, 355, 240,false);
		GRID_HIGHLIGHTED = new UiAsset("ui/mini_game/grid_single_cell_highlighted.png", 0, 0, 124, 30);

		// Ratings feature
		LEADERBOARD_TAB_ICON = new UiAsset("ui/player_rating/tabLeaderboard.png", 0, 0, 70, 64);
		CHALLENGE_INFO_TAB_ICON = new UiAsset("ui/player_rating/tabChallenge.png", 0, 0, 70, 64);
		MY_TEAM_TAB_ICON = new UiAsset("ui/player_rating/tabTeam.png", 0, 0, 70, 64);
		TITLES_TAB_ICON = new UiAsset("ui/player_rating/tabTitles.png", 0, 0, 70, 64);
		CHAT_TAB_ICON = new UiAsset("ui/player_rating/tabChat.png", 0, 0, 70, 64);
		LEADERBOARD_BACKGROUND = new UiAsset("ui/player_rating/fullscreenBG.png", 0, 0, 800, 480);
		SEASON_BUTTON_LEFT_EDGE = new UiAsset("ui/player_rating/greenLeftTapBG.png", 0, 0, 20, 57);
		SEASON_BUTTON_RIGHT_EDGE = new UiAsset("ui/player_rating/greenRightTapBG.png", 0, 0, 20, 57);
		SEASON_BUTTON_CENTER = new UiAsset("ui/player_rating/greenMiddleTapBG.png", 0, 0, 20, 57);
		HISTORY_BANNER = new UiAsset("ui/player_rating/historyBanner.png", 0, 0, 456, 52);
		SEASON_ITEM_DOWN_ARROW = new UiAsset("ui/player_rating/arrow.png", 0, 0, 20, 17);
		CHALLENGE_REWARD_BG_0 = new UiAsset("ui/player_rating/teamPlatinum.png", 0, 0, 401, 49);
		CHALLENGE_REWARD_BG_1 = new UiAsset("ui/player_rating/teamGold.png", 0, 0, 401, 49);
		CHALLENGE_REWARD_BG_2 = new UiAsset("ui/player_rating/teamSilver.png", 0, 0, 401, 49);
		CHALLENGE_REWARD_BG_3 = new UiAsset("ui/player_rating/teamBronze.png", 0, 0, 401, 49);
		CHALLENGE_REWARD_BG_4 = new UiAsset("ui/player_rating/teamWood.png", 0, 0, 401, 49);
		LEADERBOARD_SCROLL_TOP_EDGE = new UiAsset("ui/player_rating/verticalScrollTop.png", 0, 0, 645, 22);
		LEADERBOARD_SCROLL_BOTTOM_EDGE = new UiAsset("ui/player_rating/verticalScrollBottom.png", 0, 0, 645, 22);
		MY_TEAM_ICON_BIG = new UiAsset("ui/player_rating/myTeamGraphic.png", 0, 0, 219, 151);
		CHALLENGE_INFO_DESC_BG = new UiAsset("ui/player_rating/BrownBGLeft.png", 0, 0, 188, 285);
		HUD_RATING_INFO = new UiAsset("main-hud-new", "hudRatingInfo", 167, 43);
		FRIEND_RATING = new UiAsset("ui/player_rating/friendRating.png", 0, 0, 81, 39);
		TEAMMATE_RATING = new UiAsset("ui/player_rating/teammateRating.png", 0, 0, 188, 43);
		UNSTAFFED_TEAM_MEMBER = new UiAsset("ui/player_rating/teamMateUnstaffed.png", 0, 0, 75, 76);
		PLAYER_RATING_ICON = new UiAsset("ui/player_rating/playerRatingIcon.png", 0, 0, 31, 35);
		SENT_CHECK = new UiAsset("ui/player_rating/sentCheck.png", 0, 0, 34, 33);
		HUD_CHALLENGE_ICON = new UiAsset("main-hud-new", "challengeHudIcon", 75, 71);
		HUD_CHALLENGE_ICON_D = new UiAsset("main-hud-new", "challengeHudIcon_d", 68, 64);
		BOOST_CHALLENGE_POINTS = new UiAsset("ui/player_rating/boost_challengePoints.png", 0, 0, 50, 50);
		BOOST_CONSTRUCTION = new UiAsset("ui/player_rating/boost_construction.png", 0, 0, 50, 50);
		BOOST_SILVER = new UiAsset("ui/player_rating/boost_Silver.png", 0, 0, 50, 50);
		BOOST_SPIRIT = new UiAsset("ui/player_rating/boost_spirit.png", 0, 0, 50, 50);
		BOOST_WATERING = new UiAsset("ui/player_rating/boostWatering.png", 0, 0, 50, 50);
		BOOST_XP = new UiAsset("ui/player_rating/boost_XP.png", 0, 0, 50, 50);
		TIER_PROGRESSBAR_CENTER = new UiAsset("ui/player_rating/progressFillmid.png", 0, 0, 12, 15);
		TIER_PROGRESSBAR_LEFT_CURVED = new UiAsset("ui/player_rating/progressFillLeft.png", 0, 0, 17, 15);
		TIER_PROGRESSBAR_RIGHT_CURVED = new UiAsset("ui/player_rating/progressFillRight.png", 0, 0, 16, 15);
		TIER_PROGRESSBAR_BG = new UiAsset("ui/player_rating/progressBG.png", 0, 0, 130, 19);
		TIER_BG =  new UiAsset("ui/player_rating/tierBG.png", 0, 0, 625, 71);
		// Tier badges 1 to 20 each read tierN.png at 68x87.
		REWARD_TIER_1 = new UiAsset("ui/player_rating/tier1.png", 0, 0, 68, 87);
		REWARD_TIER_2 = new UiAsset("ui/player_rating/tier2.png", 0, 0, 68, 87);
		REWARD_TIER_3 = new UiAsset("ui/player_rating/tier3.png", 0, 0, 68, 87);
		REWARD_TIER_4 = new UiAsset("ui/player_rating/tier4.png", 0, 0, 68, 87);
		REWARD_TIER_5 = new UiAsset("ui/player_rating/tier5.png", 0, 0, 68, 87);
		REWARD_TIER_6 = new UiAsset("ui/player_rating/tier6.png", 0, 0, 68, 87);
		REWARD_TIER_7 = new UiAsset("ui/player_rating/tier7.png", 0, 0, 68, 87);
		REWARD_TIER_8 = new UiAsset("ui/player_rating/tier8.png", 0, 0, 68, 87);
		REWARD_TIER_9 = new UiAsset("ui/player_rating/tier9.png", 0, 0, 68, 87);
		REWARD_TIER_10 = new UiAsset("ui/player_rating/tier10.png", 0, 0, 68, 87);
		REWARD_TIER_11 = new UiAsset("ui/player_rating/tier11.png", 0, 0, 68, 87);
		REWARD_TIER_12 = new UiAsset("ui/player_rating/tier12.png", 0, 0, 68, 87);
		REWARD_TIER_13 = new UiAsset("ui/player_rating/tier13.png", 0, 0, 68, 87);
		REWARD_TIER_14 = new UiAsset("ui/player_rating/tier14.png", 0, 0, 68, 87);
		REWARD_TIER_15 = new UiAsset("ui/player_rating/tier15.png", 0, 0, 68, 87);
		REWARD_TIER_16 = new UiAsset("ui/player_rating/tier16.png", 0, 0, 68, 87);
		REWARD_TIER_17 = new UiAsset("ui/player_rating/tier17.png", 0, 0, 68, 87);
		REWARD_TIER_18 = new UiAsset("ui/player_rating/tier18.png", 0, 0, 68, 87);
		REWARD_TIER_19 = new UiAsset("ui/player_rating/tier19.png", 0, 0, 68, 87);
		REWARD_TIER_20 = new UiAsset("ui/player_rating/tier20.png", 0, 0, 68, 87);
		JOINED_TICK_MARK = new UiAsset("ui/player_rating/joined.png", 0, 0, 208, 162);
		FRIEND_REQUEST = new UiAsset("ui/player_rating/friendRequest.png", 0, 0, 36, 30);
		ALERT = new UiAsset("main-hud-new", "alert", 30, 30);
		BOOST_RATING = new UiAsset("ui/player_rating/boost_Rating.png", 0, 0, 50, 50);
		HORIZONTAL_RULE = new UiAsset("ui/player_rating/horizontalRule.png", 0, 0, 591, 1);
		COUNTER_BACKGROUND = new UiAsset("ui/player_rating/counter_background.png", 0, 0, 20, 20);
		NEW_CHAT_TEXTFIELD = new UiAsset("ui/player_rating/chatTF.png", 0, 0, 376, 56, false);
		NEW_CHAT_BUBBLE_SELF = new UiAsset("ui/player_rating/chatBubbleSelf.png", 0, 0, 281, 104, false);
		NEW_CHAT_BUBBLE_OTHERS = new UiAsset("ui/player_rating/chatBubbleOthers.png", 0, 0, 286, 93, false);
		// The chat bubble borders mirror each other. The other-player bubble uses 45 then 20 for
		// the first pair, the self bubble uses 20 then 45, and both use 15 and 25 for the second
		// pair, all scaled and truncated to int.
		NEW_CHAT_BUBBLE_OTHERS.getNinePatch((int) AssetConfig.scale(45.0F), (int) AssetConfig.scale(20.0F), (int) AssetConfig.scale(15.0F),
				(int) AssetConfig.scale(25.0F));
		NEW_CHAT_BUBBLE_OTHERS
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);
		NEW_CHAT_BUBBLE_SELF.getNinePatch((int) AssetConfig.scale(20.0F), (int) AssetConfig.scale(45.0F), (int) AssetConfig.scale(15.0F),
				(int) AssetConfig.scale(25.0F));
		NEW_CHAT_BUBBLE_SELF
				.setDefaultDrawableClass(CoreNinePatchDrawable.class);

		/**
		 * Raffle feature
		 */
		RAFFLE_HUD_ICON = new UiAsset("sale-hud-new", "raffle_hud_ticket", 56, 45);
		
		RAFFLE_CHICKLET_BG= new UiAsset("ui/raffle/ticket_bg.png",0,0,196,302);
		RAFFLE_CHICKLET_ASSET_BG = new UiAsset("ui/raffle/img_bg.png",0,0,134,131);
		
		// Raffle meter pieces: left 8, middle 5 and right 9 wide, all 19 high.
		PB_GREEN_METER_LEFT= new UiAsset("ui/raffle/leftwhite.png",0,0,8,19);
		PB_GREEN_METER_MID= new UiAsset("ui/raffle/middlewhite.png",0,0,5,19);
		PB_GREEN_METER_RIGHT= new UiAsset("ui/raffle/rightwhite.png",0,0,9,19);
		
		RAFFLE_DOUBLE_TICKET= new UiAsset("ui/raffle/ticket_count.png",0,0,134,52);
		RAFFLE_MINUS_BUTTON = new UiAsset("ui/raffle/minus_btn.png",0,0,37,37);
		RAFFLE_PLUS_BUTTON = new UiAsset("ui/raffle/plus_btn.png",0,0,37,37);
		RAFFLE_DECOR= new UiAsset("ui/raffle/raffle_decor.png",0,0,123,21);
		RAFFLE_ASSET_TICKET_BG=new UiAsset("ui/raffle/asset_ticket_count.png",0,0,84,50);
		
		RAFFLE_SINGLE_TICKET_ICON= new UiAsset("ui/raffle/btn_ticket.png",0,0,56,45);
		RAFFLE_MULTI_TICKET_ICON= new UiAsset("ui/raffle/ticket_reel.png",0,0,72,42);
		RAFFLE_SAD_ANNOUNCER= new UiAsset("ui/raffle/maid_sad.png",0,0,83,188);
		RAFFLE_CHICKLET_LOCK= new UiAsset("ui/raffle/ticket_bg_lock.png",0,0,192,302);
		
		/**
		 * Timer icon
		 */
		TIMER_ICON = new UiAsset("ui/common/timer_icon.png", 0, 0, 171, 44);
		
		/**
		 * Flare for rewards popup
		 */
		REWARD_BG_FLARE = new UiAsset("ui/common/rewards_glow.png", 0, 0, 156, 157);
		CARSON_SAD  =  new UiAsset("ui/quest/quest_tasks/carson_sad.png",0,0,177,368);
		/**
		 * Trail Sweeper
		 */
		TRAIL_SWEEPER_CART_ASSET  =  new UiAsset("ui/trailsweeper/misc/wagon.png",0,0,64,64);
		TRAIL_SWEEPER_PATH_ASSET  =  new UiAsset("ui/trailsweeper/misc/dottedlinelight.png",0,0,8,4);
		TRAIL_SWEEPER_RESET  =  new UiAsset("ui/trailsweeper/misc/reset.png",0,0,40,50);
		TRAIL_SWEEPER_CANVAS  =  new UiAsset("ui/trailsweeper/misc/canvas.png",0,0,774,461);
		TRAIL_SWEEPER_DEFAULT_MAP_BG  =  new UiAsset("ui/trailsweeper/default/mapBG.png",0,0,800,182);
		TRAIL_SWEEPER_GROUP_DIVIDER  =  new UiAsset("ui/trailsweeper/misc/divider.png",0,0,149,1);
		TRAIL_SWEEPER_DEFAULT_BACKGROUND  =  new UiAsset("ui/trailsweeper/misc/dessert.png",0,0,800,182);
		TRAIL_SWEEPER_MAP_EXPLORE_BUTTON  =  new UiAsset("ui/trailsweeper/misc/btnExplore.png",0,0,452,53);
		TRAIL_SWEEPER_MAP_EXPLORE_BUTTON_D  =  new UiAsset("ui/trailsweeper/misc/btnExploreDown.png",0,0,452,53);
		TRAIL_SWEEPER_GROUP_BUTTON  =  new UiAsset("ui/trailsweeper/misc/tab.png",0,0,214,47);
		TRAIL_SWEEPER_GROUP_BUTTON_D  =  new UiAsset("ui/trailsweeper/misc/tabPress.png",0,0,214,47);
		TRAIL_SWEEPER_LE_GROUP_BUTTON  =  new UiAsset("ui/trailsweeper/misc/LETab.png",0,0,214,47);
		TRAIL_SWEEPER_MAP_BUTTON  =  new UiAsset("ui/trailsweeper/misc/blackBG.png",0,0,214,46,true);
		TRAIL_SWEEPER_MAP_BUTTON_D  =  new UiAsset("ui/trailsweeper/misc/redBG.png",0,0,214,46,true);
		TRAIL_SWEEPER_PROBABILITY_BG  =  new UiAsset("ui/trailsweeper/misc/probabilityBG.png",0,0,55,58);
		TRAIL_SWEEPER_PROBABILITY_GREEN  =  new UiAsset("ui/trailsweeper/misc/probabilityGreen.png",0,0,53,52);
		TRAIL_SWEEPER_PROBABILITY_YELLOW  =  new UiAsset("ui/trailsweeper/misc/probabilityYellow.png",0,0,53,52);
		TRAIL_SWEEPER_PROBABILITY_RED  =  new UiAsset("ui/trailsweeper/misc/probabilityRed.png",0,0,26,26);
		TRAIL_SWEEPER_EXPAND_ARROW  =  new UiAsset("ui/trailsweeper/misc/expandArrow.png",0,0,26,21);
		TRAIL_SWEEPER_DEFAULT_POSTCARD  =  new UiAsset("ui/trailsweeper/default/postcard.png",0,0,488,340);
		TRAIL_SWEEPER_COMPLETE_TICK  =  new UiAsset("ui/trailsweeper/misc/complete.png",0,0,24,19);
		TRAIL_SWEEPER_PROGRESS_VALUE =  new UiAsset("ui/trailsweeper/misc/progressFillMid.png",0,0,1,23);
		TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT =  new UiAsset("ui/trailsweeper/misc/progressFillLeft.png",0,0,5,23);
		TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT =  new UiAsset("ui/trailsweeper/misc/progressFillRight.png",0,0,17,23);
		
		TRAIL_BIOME_DEFAULT =  new UiAsset("ui/trailsweeper/default/biome.png",0,0,64,64);
		TRAIL_SWEEPER_UNLIT_CAMPSITE =  new UiAsset("ui/trailsweeper/default/unlit_campsite.png",0,0,64,64);
		TRAIL_SWEEPER_LIT_CAMPSITE =  new UiAsset("ui/trailsweeper/default/lit_campsite.png",0,0,64,64);
		TRAIL_SWEEPER_REWARD_POPUP_POSTCARD=  new UiAsset("ui/trailsweeper/default/rewardPostcard.png",0,0,488,339);
		
		/**
		 * Game Services
		 */
		
		GOOGLE_SIGN_IN = new UiAsset("ui/googleplayservices/signin_normal.png", 0,
				0, 170, 60,false);
		GOOGLE_SIGN_POPUP = new UiAsset("ui/googleplayservices/signin_popup.png", 0,
				0, 160, 54,false);
		GOOGLE_GAMES_CONTROLLER = new UiAsset("ui/googleplayservices/controller_green.png", 0,
				0, 100, 74,false);
		
		TRAIL_SWEEPER_PROGRESS_BAR_BG = new UiAsset("ui/trailsweeper/misc/Progress_Bar_BG.png", 0,
				0, 203, 37);
		
		// VIDEO_ADS_HUD_ICON comes from the "hud_sale" pack.
		VIDEO_ADS_HUD_ICON = new UiAsset("hud_sale" , "video_icon", 72, 67);
		
		MYSTERY_BOX_LEAVES_DECOR = new UiAsset("ui/mysterybox/leaves.png",0, 0, 542, 92,false);
		MYSTERY_BOX_SMALL_LEAVES_DECOR = new UiAsset("ui/mysterybox/small_leaves.png",0, 0, 346, 58,false);
		MYSTERY_BOX_INVENTORY_BUTTON = new UiAsset("ui/mysterybox/inventorybutton.png",0,0,63,63,false);
		
		MYSTERY_BOX_HUD_ICON = new UiAsset("sale-hud-new", "mysterybox_hud_icon", 64, 64);
		MYSTERY_BOX_ANNOUNCER = new UiAsset("ui/mysterybox/announcer.png", 0, 0, 236, 364);
		MYSTERY_BOX_TIMER_BG = new UiAsset("ui/mysterybox/timer_bg.png", 0, 0, 190, 61);
		MYSTERY_BOX_ARROW_SMALL = new UiAsset("ui/mysterybox/arrow_small.png", 0, 0, 54, 44);
		MYSTERY_BOX_ARROW_BIG = new UiAsset("ui/mysterybox/arrow_big.png", 0, 0, 147, 25);
		MYSTERY_BOX_GLOW = new UiAsset("ui/mysterybox/glow.png", 0, 0, 169, 172);
		
		// The grotto level bar and energy bar pieces are all 22x22 with tile false.
		GROTTO_LEVEl_BAR_BG = new UiAsset("ui/tower_type/common/hudContainer.png", 0, 0,
				159, 24, false);
		GROTTO_LEVEl_BAR_LEFT_CURVE = new UiAsset("ui/tower_type/common/pinkFillLeft.png", 0, 0,
				22, 22, false);
		GROTTO_LEVEl_BAR_RIGHT_CURVE = new UiAsset(
				"ui/tower_type/common/pinkFillRight.png", 0, 0, 22, 22, false);
		GROTTO_LEVEl_BAR_VALUE = new UiAsset("ui/tower_type/common/pinkFillMid.png", 0, 0,
				22, 22, false);
		ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/tower_type/common/energyLeft.png", 0, 0,
				22, 22, false);
		ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/tower_type/common/energyRight.png", 0, 0,
				22, 22, false);
		ENERGY_BAR_VALUE = new UiAsset("ui/tower_type/common/energyMid.png", 0, 0,
				22, 22, false);
		MORE_ENERGY_BAR_BG =  new UiAsset("ui/tower_type/common/moreIn.png", 0, 0,
				160, 30, false);
		ENERGY_ICON = new UiAsset("ui/tower_type/common/energyIcon.png", 0, 0, 23, 29, false);
		ENERGY_PLUS = new UiAsset("ui/tower_type/common/plus.png", 0, 0, 21, 22, false);
		STREAK_PROGRESSBAR_BG = new UiAsset("ui/tower_type/common/streakFillBG.png", 0, 0, 750,
				24,false);
		
		GOOGLE_SIGN_IN = new UiAsset("ui/googleplayservices/signin_normal.png", 0,
				0, 170, 60,false);
		GOOGLE_SIGN_IN_BG = new UiAsset(
				"ui/googleplayservices/google_sign_in.png", 0,
				0, 160, 54,false);
		GOOGLE_GAMES_CONTROLLER = new UiAsset(
				"ui/googleplayservices/controller_green.png", 0,
				0, 100, 74,false);
		
		// Pioneer pass images all pass tile false. The two HUD buttons are 84x67.
		PIONEER_PASS_INSET = new UiAsset("ui/captainpass/pioneerbg.png", 0,
				0, 772, 350,false);
		PIONEER_PASS_BADGE = new UiAsset("ui/captainpass/badge.png", 0,
				0, 264, 322,false);
		PIONEER_PASS_AXE = new UiAsset("ui/captainpass/axe.png", 0,
				0, 210, 183,false);
		PIONEER_PASS_GOLD = new UiAsset("ui/captainpass/gold.png", 0,
				0, 210, 183,false);
		PIONEER_PASS_CLAIM_HUD = new UiAsset("ui/captainpass/claimpass.png", 0,
				0, 84, 67,false);
		PIONEER_PASS_GET_HUD = new UiAsset("ui/captainpass/getpass.png", 0,
				0, 84, 67,false);
		
		// Marks the gray loading spinner blocking after every field above has been built.
		LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY)
				.setAsBlockingAsset();
		// Must be the last step so the Japanese image replaces SHOP_GREAT_VALUE_ICON's default and
		// is not itself overwritten.
		UiAsset.loadLangSpecificAssets();
	}


    /**
     * Touches, without storing, the border tile asset for the current location, the base tile
     * assets, the default guided-task narrator, the green spinner, a cloud region and the three
     * packs bootInitialize touched. The border path is joined from Config: BGS_BORDER_FOLDER, then
     * CURRENT_LOCATION's prefix, then BORDER_SPRITE_ASSET_NAME.
     */
    public static void initializeAssetOnDiffCall() {
        // Config.CURRENT_LOCATION must be set before this runs, because getPrefix is called on it.
        PackedAsset.getTiledAsset(Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, "name", 1, 1).isLoaded();
        BaseTile.initializeAssets();
        GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME).isLoaded();
        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN).isLoaded();
        PackedAsset.get("clouds", "cloud1").isLoaded();
        PackedAsset.get("packs/main-hud-new/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }

    /**
     * Builds the jackpot images only when called. Until then these fields stay null, because
     * initialize does not build them.
     */
    public static void initializeJackpotAsset() {
        JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0, 0, 171, 44);
        JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_inset.png", 0, 0, 233, 56);
        JACKPOT_BG_SMALL = new UiAsset("ui/jackpot/jackpot_inset_small.png", 0, 0, 100, 30);
        JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0, 0, 114, 85);

        GOLD_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_gold.png", 0, 0, 126, 100);
        AXE_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_axe.png", 0, 0, 126, 100);
        SILVER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_silver.png", 0, 0, 126, 100);
        CHEER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_cheer.png", 0, 0, 126, 100);

        JACKPOT_HUD_ICON_AXE = new UiAsset("sale-hud-new", "axe_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_GOLD = new UiAsset("sale-hud-new", "gold_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_CHEER = new UiAsset("sale-hud-new", "cheer_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_SILVER = new UiAsset("sale-hud-new", "silver_hud_icon", 86, 78);

        FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0, 0, 168, 151);
        FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_bg.png", 0, 0, 209, 212);
    }

    /**
     * Replaces SHOP_GREAT_VALUE_ICON with a 62x52 Japanese image when IntlUtils.LOCALE matches the
     * Japanese locale code, ignoring case. Other locales keep the default. LOCALE must be
     * non-null, or equalsIgnoreCase throws.
     */
    public static void loadLangSpecificAssets() {
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            SHOP_GREAT_VALUE_ICON = new UiAsset("ui/shop/shop-icongreatvalue-ja.png",0, 0, 62, 52);
        }
    }

    /**
     * Wraps an existing TextureAsset directly, with no file or pack lookup.
     */
    public UiAsset(TextureAsset asset) {
        super(asset);
    }

    /**
     * The file-based shorthand used by most fields. It always passes tile false to the base
     * constructor.
     */
    private UiAsset(String fileName, int originX, int originY, int width, int height) {
        super(fileName, originX, originY, width, height, false);
    }

    /**
     * Builds from name when TextureAsset.exists reports it, otherwise from defaultUrl with the
     * same origin, size and tile flag. defaultUrl is used without any existence check.
     */
    public static UiAsset getUiAsset(String name, String defaultUrl, int originX, int originY, int width, int height, boolean tile) {
        if (TextureAsset.exists(name))
            return new UiAsset(name, originX, originY, width, height, tile);
        return new UiAsset(defaultUrl, originX, originY, width, height, tile);
    }

    /**
     * Same as the private shorthand but lets the caller choose tiling.
     */
    public UiAsset(String fileName, int originX, int originY, int width, int height, boolean tile) {
        super(fileName, originX, originY, width, height, tile);
    }

    /**
     * Pack constructor: packName picks the pack and name picks the region, with an explicit width
     * and height.
     */
    public UiAsset(String packName, String name, int width, int height) {
        super(packName, name, width, height);
    }

    /**
     * Pack constructor without a size. Any sizing is left to BaseUiAsset.
     */
    public UiAsset(String packName, String name) {
        super(packName, name);
    }

    public TextureAsset getAsset() {
        return asset;
    }

    /**
     * Returns false rather than throwing when no TextureAsset is wrapped.
     */
    public boolean isLoaded() {
        return asset != null && asset.isLoaded();
    }

    /**
     * Delegates to the wrapped asset. Unlike isLoaded, it throws NullPointerException if asset is
     * null.
     */
    public int getWidth(){
       return asset.getWidth();
    }

    public int getHeight(){
       return asset.getHeight();
    }

    /**
     * Loads on first use: if the region is still null it calls load, then returns whatever region
     * the asset holds afterwards.
     */
    public TextureRegion getTextureRegion(){
        if(asset.getTextureRegion() == null){
            asset.load();
        }
        return asset.getTextureRegion();
    }

    /**
     * Returns the shared SOCIAL_KIWI_ICON for the KIWI network's name. Any other name builds a new
     * pack asset from "social" with region "icon-" plus the name and size 0,0, so "friends" gives
     * "icon-friends". A null name throws on equals.
     */
    public static UiAsset getSocialIconAsset(String name){
        if(name.equals(SocialNetworkName.KIWI.getName())){
            return SOCIAL_KIWI_ICON;
        }
        return new UiAsset("social", "icon-" + name, 0, 0);
    }

    /**
     * Looks up a static field of this class by its exact, case-sensitive name through reflection,
     * so "CLOSE_BUTTON" returns that field's current value, which is null before initialize. An
     * unknown name prints the stack trace and returns null.
     */
    public static UiAsset getAssetByName(String name) {
        try {
            return (UiAsset)UiAsset.class.getDeclaredField(name).get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resets the blocking list, marks the six assets the neighbour town view shows, then starts
     * loading them. The fields must already be built by initialize, or getAsset is called on null.
     */
    public static void initBlockingAssetsWhileVisiting() {
        TextureAsset.clearBlockingAssets();
        NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
        MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
        TextureAsset.initBlockingAssetsLoading();
    }

    /**
     * TOP and BOTTOM map to their own strips, while RIGHT and LEFT share the left image. Any other
     * value returns null, and a null direction throws on the switch.
     */
    public static UiAsset getNinePatchFeather(Feather.FeatherDirection direction) {
        switch (direction) {
            case TOP:
                return INSET_NINE_PATCH_SCROLL_TOP_IMAGE;
            case RIGHT:
            case LEFT:
                return INSET_NINE_PATCH_SCROLL_LEFT_IMAGE;
            case BOTTOM:
                return INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE;
            default:
                break;
        }
        return null;
    }


    /**
     * Builds region names with a state suffix, matching pack regions such as "tile-button" and
     * "tile-button-d".
     */
    public enum UiAssetType {
        HIGHLIGHTED, DEACTIVATED,ACTIVATED;

        /**
         * HIGHLIGHTED appends "-h", DEACTIVATED appends "-d", and ACTIVATED returns the name
         * unchanged, so "e-cancel" becomes "e-cancel-d" for DEACTIVATED.
         */
        public String getFileName(String nameAsset) {
            switch (this) {
                case HIGHLIGHTED:
                    return nameAsset + "-h";
                case DEACTIVATED:
                    return nameAsset + "-d";
                default:
                    return nameAsset;
            }
        }
    }
}
