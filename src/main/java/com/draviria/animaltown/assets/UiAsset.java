package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * Registry of UI assets held as public static fields of this subclass of BaseUiAsset. No field
 * here has an initializer, and this class never assigns one, so every constant stays null until
 * code outside this file sets it. Any use of a field must happen after that assignment, or it sees
 * null.
 */
public class UiAsset extends BaseUiAsset {
	/**
	 * None of these fields is final, so any code can reassign them at any time. A caller that
	 * copies a field into a local or another object keeps the old reference and will not see a
	 * later reassignment.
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
	public static UiAsset BACKGROUND_TILE_ITEM;
	public static UiAsset BACKGROUND_FULLSCREEN;
	public static UiAsset BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
	public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
	public static UiAsset CHEER_SMALL_ICON_H;
	public static UiAsset BACKGROUND_REWARD;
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
	public static UiAsset FBO_BLACK_TEXTURE;

	/**
	 * These declarations are not grouped by any rule the class enforces. Their order has no
	 * effect, because each field starts out as null.
	 */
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
	/**
	 * Fields with a shared stem but different suffixes are separate references. Setting one, such
	 * as CLOSE_BUTTON_SMALL_H, leaves CLOSE_BUTTON_SMALL and CLOSE_BUTTON_SMALL_D unchanged, so
	 * each must be assigned on its own.
	 */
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
	/**
	 * BINGO_CONG_TAB_BINGO and CONG_TAB_BINGO are distinct fields despite their similar names.
	 * Nothing here makes them refer to the same object.
	 */
	public static UiAsset BINGO_CONG_TAB_BINGO;
	public static UiAsset ACTIVE_DOT_BUTTON;
	public static UiAsset CURTAIN_FIRST;
	public static UiAsset BONUS_CENTER_HUD_ICON;
	public static UiAsset BONUS_CENTER_INSET_HOLIDAY;
	public static UiAsset BONUS_CENTER_RIBBON;
	public static UiAsset BONUS_CENTER_RIBBON_HOLIDAY;
	public static UiAsset BONUS_CENTER_INTRO_POPUP;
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
	public static UiAsset FADED_BG;
	public static UiAsset FLICK_N_WIN_AXE_GLOW;
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE;
	/**
	 * The two FLICK_N_WIN_AXE_REWARD_IMAGE fields are independent. Assigning one does not fill in
	 * the other.
	 */
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE_2;

}
