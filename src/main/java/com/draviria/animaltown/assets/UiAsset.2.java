package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * Holds shared UiAsset references as public static, non-final fields. None has an initializer
 * here, so each one reads as null until other code assigns it, and any caller that runs earlier
 * gets null. Because the fields are not final, any code can replace one at any time, and every
 * later reader sees the new value.
 */
public class UiAsset extends BaseUiAsset {
	/**
	 * Fields are grouped by feature, not sorted. Since no field has an initializer, declaration
	 * order has no effect on static initialization, so moving a field is harmless.
	 */
	public static UiAsset GOLD_BUTTON;
	public static UiAsset GOLD_BUTTON_D;
	public static UiAsset GOLD_BUY_BUTTON;
	public static UiAsset GOLD_BUY_BUTTON_D;

	/**
	 * The JACKPOT_HUD_ICON variants are five separate fields. Assigning one leaves the other four
	 * unchanged, so each must be set on its own.
	 */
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
	/**
	 * These names are referenced by their exact spelling, including the three L's. Renaming one
	 * means updating every use, or those uses stop compiling.
	 */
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
	/**
	 * LIMITED_TIME_ICON above and ICON_LIMITED_TIME are distinct fields. They may hold different
	 * assets, the same asset, or one may stay null. Code reading one does not see an assignment to
	 * the other.
	 */
	public static UiAsset ICON_LIMITED_TIME;
	public static UiAsset ICON_COSTUME_HELPER;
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
	 * The lowercase l in LEVEl is part of the identifier. Java names are case sensitive, so
	 * GROTTO_LEVEL_BAR_BG with a capital L would be a different, undeclared name. The same holds
	 * for the three fields below.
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

	/**
	 * Each GOOGLE_ and GOOGLE_PLUS_ field is a plain UiAsset reference. Nothing in this class ties
	 * them to a sign-in state, so they hold whatever was last assigned.
	 */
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

	public static UiAsset GOLD_JACKPOT_INSET;
}
