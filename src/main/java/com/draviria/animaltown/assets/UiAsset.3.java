package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * This class declares only public static fields that are neither final nor initialised here, and
 * it has no constructor or initialiser. Each field is therefore null until code outside this class
 * assigns it. Reading one before that returns null, and calling a method on it throws a
 * NullPointerException. Because the fields are static, every reader sees the same reference.
 * Because they are not final, any code can replace a field at any time, and all later readers get
 * the new value.
 */
public class UiAsset extends BaseUiAsset {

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
     * This one statement declares seven separate fields. They share the type and the null default,
     * but each one has to be assigned on its own. Setting one of them leaves the other six
     * unchanged.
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
    /**
     * Tiers 1 to 20 are twenty separate fields rather than an array. Code here has no way to look
     * up a tier by a number worked out at runtime. A tier above 20 has no field, so supporting one
     * means declaring another field.
     */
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

	/**
	 * Each progress bar is declared as separate pieces, and nothing in this class groups them.
	 * Every piece needs its own assignment, and replacing one piece does not touch the others.
	 */
	public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_VALUE;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

	public static UiAsset QUEST_COMPLETE_REWARD_BG;

	/**
	 * This statement declares four fields at once. As with every other field here, each starts as
	 * null and must be assigned separately.
	 */
	public static UiAsset SCROLL_ARROW_UP, SCROLL_ARROW_DONW, SCROLL_ARROW_UP_H, SCROLL_ARROW_DONW_H;

    /**
     * The pie baker energy bar and the item energy bar below are two independent sets of four
     * fields. Assigning one set does not fill in the matching field of the other.
     */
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

}
