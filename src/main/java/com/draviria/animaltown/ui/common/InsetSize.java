/*
 * Holds a shared catalogue of named widths and heights for inset and window backgrounds, as public
 * static InsetSize fields. Each field stays null until init builds it. init runs each pair of
 * fixed numbers through AssetConfig.scale, one number at a time, truncates each result to int, and
 * stores a new InsetSize in the field. Other UI code reads the fields directly (MessagePopup
 * builds a container with BACKGROUND_WINDOW_BROWN_SMALL), so init must have run before any such
 * read, or the reader gets null. No assignment reads another field, so the order of the lines
 * inside init carries no meaning.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;

/**
 * Adds no state or behaviour to Size; what it offers is the static catalogue below and the init
 * that fills it.
 */
public class InsetSize extends Size {
	
	/**
	 * Passes width and height to Size unchanged and does no scaling itself. init supplies numbers
	 * that have already been through AssetConfig.scale, so a caller building its own size must
	 * scale first to get the same units.
	 */
	public InsetSize(int width, int height) {
		super(width, height);
	}

	/**
	 * Brown window sizes. Each field here and below is null until init runs, and every later call
	 * to init replaces it with a new instance.
	 */
	public static InsetSize BACKGROUND_WINDOW_BROWN_SMALL;
	public static InsetSize BACKGROUND_WINDOW_BROWN;
	public static InsetSize BACKGROUND_WINDOW_BROWN_2;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_4_SMALL_CURVE;
	
	public static InsetSize GOLEDEN_SEED_SALE_CHRISTMAS;
	
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_4;
	/**
	 * ACKGROUND_WINDOW_BROWN_MEDIUM_5 is a separate field from BACKGROUND_WINDOW_BROWN_MEDIUM_5,
	 * and init gives it a different size (470 by 260 against 510 by 317), so the two names cannot
	 * be swapped for each other.
	 */
	public static InsetSize ACKGROUND_WINDOW_BROWN_MEDIUM_5;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_6;
	
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_5;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_2;

	/**
	 * Fullscreen and sale backgrounds. Several share the same numbers in init, such as
	 * BACKGROUND_FULLSCREEN_WINDOW and BACKGROUND_FULLSCREEN_WINDOW_HOLIDAY at 745 by 370, yet
	 * each is its own object, so reassigning one field leaves the other as it was.
	 */
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_7;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_HOLIDAY;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_3;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_4;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_6;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW2;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW_5;
	public static InsetSize PROGRESSIVE_SALE_BG;
	public static InsetSize PROGRESSIVE_SALE_HOLIDAY_BG;
	
	/**
	 * Scroll window sizes for shop, inventory, social and resource lists;
	 * SHOP_SCROLL_HOLIDAY_WINDOW gets the same 744 by 309 numbers as SHOP_SCROLL_WINDOW.
	 */
	public static InsetSize BACKGROUND_TILE_BROWN;
	public static InsetSize SHOP_SCROLL_WINDOW;
	public static InsetSize SHOP_SCROLL_WINDOW_HALF;
	public static InsetSize SHOP_SCROLL_HOLIDAY_WINDOW;
	public static InsetSize SHOP_SCROLL_WINDOW_MEDIUM;
	public static InsetSize SHOP_SCROLL_WINDOW_SMALL;
	public static InsetSize INVENTORY_SCROLL_WINDOW;
	public static InsetSize SETTINGS_WINDOW_BG;
	public static InsetSize BACKGROUND_WINDOW_LOST_CARGO;
	public static InsetSize BACKGROUND_WINDOW_LOST_CARGO_CHRISTMAS;
	public static InsetSize SOCIAL_SCROLL_WINDOW;
	public static InsetSize SOCIAL_SCROLL_WINDOW_SMALL;
	public static InsetSize RESOURCE_SCROLL_WINDOW;
	public static InsetSize RESOURCE_SCROLL_WINDOW2;
	public static InsetSize RESOURCE_SCROLL_WINDOW3;
	public static InsetSize LE_SCROLL_WINDOW;
	public static InsetSize HAPPY_LEVEL_UP_SCROLL_WINDOW;
	
	public static InsetSize QA_CONSOLE_WINDOW;
	public static InsetSize QA_CONSOLE_SELECT_TEST_WINDOW;
	public static InsetSize THREE_HAT_INSET;
	public static InsetSize MYSTERY_BOX_IINTRO_INSET;
	public static InsetSize MYSTERY_BOX_INSET;
	public static InsetSize BONUS_CENTER_INSET;
	public static InsetSize BONUS_CENTER_INSET_HOLIDAY;
	
	
	public static InsetSize ENERGY_INSET;
	public static InsetSize PUNCH_EXIT_BACKGROUND;
	
	public static InsetSize SALE_BALLOON_INSET;
	
	public static InsetSize GAME_BOAT_WELCOME_INSET;
	
	/**
	 * Must run before any field is read. Running it again builds fresh objects, so a caller that
	 * kept a reference from an earlier call keeps the older pixel values while the field moves on
	 * to the new one.
	 */
	public static void init() {
		
		// Each dimension is scaled on its own and then truncated by the int cast, so a scaled
		// value of 236.7 becomes 236; the fraction is dropped, not rounded.
		BACKGROUND_WINDOW_BROWN_MEDIUM_5 = new InsetSize((int) AssetConfig.scale(510), (int) AssetConfig.scale(317));
		
		BACKGROUND_WINDOW_BROWN_SMALL = new InsetSize((int) AssetConfig.scale(300), (int) AssetConfig.scale(224));
		
		BACKGROUND_WINDOW_BROWN = new InsetSize((int) AssetConfig.scale(527), (int) AssetConfig.scale(337));
		
		BACKGROUND_WINDOW_BROWN_2 = new InsetSize((int) AssetConfig.scale(527), (int) AssetConfig.scale(330));
		BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE = new InsetSize((int) AssetConfig.scale(451), (int) AssetConfig.scale(274));
		
		BACKGROUND_WINDOW_BROWN_MEDIUM_4_SMALL_CURVE = new InsetSize((int) AssetConfig.scale(490), (int) AssetConfig.scale(274));
		GOLEDEN_SEED_SALE_CHRISTMAS = new InsetSize((int) AssetConfig.scale(510), (int) AssetConfig.scale(295));
		BACKGROUND_WINDOW_BROWN_MEDIUM_3 = new InsetSize((int) AssetConfig.scale(475), (int) AssetConfig.scale(260));
		BACKGROUND_WINDOW_BROWN_MEDIUM_4 = new InsetSize((int) AssetConfig.scale(458), (int) AssetConfig.scale(317));
		ACKGROUND_WINDOW_BROWN_MEDIUM_5 = new InsetSize((int) AssetConfig.scale(470), (int) AssetConfig.scale(260));
		BACKGROUND_WINDOW_BROWN_MEDIUM_6 = new InsetSize((int) AssetConfig.scale(458), (int) AssetConfig.scale(300));
		
		BACKGROUND_WINDOW_BROWN_MEDIUM = new InsetSize((int) AssetConfig.scale(436),
						(int) AssetConfig.scale(236));
		BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL = new InsetSize((int) AssetConfig.scale(430),
				(int) AssetConfig.scale(236));
		
		BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2 = new InsetSize((int) AssetConfig.scale(350),
				(int) AssetConfig.scale(236));
		BACKGROUND_WINDOW_BROWN_MEDIUM_2 = new InsetSize((int) AssetConfig.scale(437),(int) AssetConfig.scale(285));
		
		
		BACKGROUND_FULLSCREEN_WINDOW = new InsetSize((int) AssetConfig.scale(745),
							(int) AssetConfig.scale(370));
		
		BACKGROUND_FULLSCREEN_WINDOW_7 = new InsetSize((int) AssetConfig.scale(745),
				(int) AssetConfig.scale(360));
		
		BACKGROUND_FULLSCREEN_WINDOW_HOLIDAY = new InsetSize((int) AssetConfig.scale(745),
				(int) AssetConfig.scale(370));
		
		BACKGROUND_FULLSCREEN_WINDOW_3 = new InsetSize((int) AssetConfig.scale(745),
				(int) AssetConfig.scale(315));
		
		BACKGROUND_FULLSCREEN_WINDOW_4 = new InsetSize((int) AssetConfig.scale(745),
				(int) AssetConfig.scale(315));
		
		BACKGROUND_FULLSCREEN_WINDOW_6 = new InsetSize((int) AssetConfig.scale(745),
				(int) AssetConfig.scale(335));
		
		PROGRESSIVE_SALE_BG = new InsetSize((int) AssetConfig.scale(660),
				(int) AssetConfig.scale(330));
		
		PROGRESSIVE_SALE_HOLIDAY_BG = new InsetSize((int) AssetConfig.scale(660),
				(int) AssetConfig.scale(330));
		
		BACKGROUND_FULLSCREEN_WINDOW2 = new InsetSize((int) AssetConfig.scale(670),
				(int) AssetConfig.scale(350));
		
		BACKGROUND_FULLSCREEN_WINDOW_5 = new InsetSize((int) AssetConfig.scale(670),
				(int) AssetConfig.scale(330));
		
		BACKGROUND_TILE_BROWN = new InsetSize((int) AssetConfig.scale(663),
						(int) AssetConfig.scale(182));
		SHOP_SCROLL_WINDOW = new InsetSize((int) AssetConfig.scale(744),
					(int) AssetConfig.scale(309));
		
		// Its numbers are half of SHOP_SCROLL_WINDOW's 744 by 309, with 154.5 taken up to 155, but
		// they are scaled separately. If scale multiplied by 1.5, the full height would become 463
		// and this one 232 (from 232.5), not exactly half of 463.
		SHOP_SCROLL_WINDOW_HALF = new InsetSize((int) AssetConfig.scale(372),
				(int) AssetConfig.scale(155));
		
		SHOP_SCROLL_HOLIDAY_WINDOW = new InsetSize((int) AssetConfig.scale(744),
				(int) AssetConfig.scale(309));
		
		SHOP_SCROLL_WINDOW_MEDIUM = new InsetSize((int) AssetConfig.scale(744),
				(int) AssetConfig.scale(285));
		
		SHOP_SCROLL_WINDOW_SMALL = new InsetSize((int) AssetConfig.scale(744),
				(int) AssetConfig.scale(270));
		
		INVENTORY_SCROLL_WINDOW = new InsetSize((int) AssetConfig.scale(600),
				(int) AssetConfig.scale(309));
		
		SETTINGS_WINDOW_BG = new InsetSize((int) AssetConfig.scale(740),
				(int) AssetConfig.scale(373));
		
		BACKGROUND_WINDOW_LOST_CARGO = new InsetSize((int) AssetConfig.scale(527),
				(int) AssetConfig.scale(300));
		
		BACKGROUND_WINDOW_LOST_CARGO_CHRISTMAS = new InsetSize((int) AssetConfig.scale(540),
				(int) AssetConfig.scale(320));
		
		SOCIAL_SCROLL_WINDOW = new InsetSize((int) AssetConfig.scale(598),
				(int) AssetConfig.scale(307));
		
		SOCIAL_SCROLL_WINDOW_SMALL = new InsetSize((int) AssetConfig.scale(350),
				(int) AssetConfig.scale(160));
		
		RESOURCE_SCROLL_WINDOW = new InsetSize((int) AssetConfig.scale(598),
				(int) AssetConfig.scale(323));
		
		RESOURCE_SCROLL_WINDOW2 = new InsetSize((int) AssetConfig.scale(598),
				(int) AssetConfig.scale(310));
		
		RESOURCE_SCROLL_WINDOW3= new InsetSize((int) AssetConfig.scale(640),
				(int) AssetConfig.scale(305));
		
		LE_SCROLL_WINDOW= new InsetSize((int) AssetConfig.scale(720),
				(int) AssetConfig.scale(350));
		
		// At 171 wide, this is the narrowest size init builds.
		HAPPY_LEVEL_UP_SCROLL_WINDOW= new InsetSize((int) AssetConfig.scale(171),
				(int) AssetConfig.scale(155));
		
		QA_CONSOLE_WINDOW = new InsetSize((int) AssetConfig.scale(720),
				(int) AssetConfig.scale(370));
		
		QA_CONSOLE_SELECT_TEST_WINDOW = new InsetSize((int) AssetConfig.scale(470),
				(int) AssetConfig.scale(155));
		
		THREE_HAT_INSET = new InsetSize((int) AssetConfig.scale(650),(int) AssetConfig.scale(320));
		
		MYSTERY_BOX_IINTRO_INSET = new InsetSize((int) AssetConfig.scale(400),(int) AssetConfig.scale(320));
		
		MYSTERY_BOX_INSET = new InsetSize((int) AssetConfig.scale(400),(int) AssetConfig.scale(320));
		
		BONUS_CENTER_INSET = new InsetSize((int) AssetConfig.scale(620),(int) AssetConfig.scale(360));
		
		BONUS_CENTER_INSET_HOLIDAY = new InsetSize((int) AssetConfig.scale(620),(int) AssetConfig.scale(400));
		
		ENERGY_INSET = new InsetSize((int) AssetConfig.scale(680),(int) AssetConfig.scale(270));
		
		PUNCH_EXIT_BACKGROUND = new InsetSize((int) AssetConfig.scale(450),(int) AssetConfig.scale(236));
		
		SALE_BALLOON_INSET = new InsetSize((int) AssetConfig.scale(650),(int) AssetConfig.scale(320));
		
		// This is the last assignment. A field declared above with no line here stays null, so
		// each new field needs a matching assignment in init.
		GAME_BOAT_WELCOME_INSET = new InsetSize((int) AssetConfig.scale(500),(int) AssetConfig.scale(297));
	}
}
