/*
 * Lists the text-button styles as enum constants, each giving a font weight, a font color and two
 * sizes, sd_fontsize and hd_fontsize. In every constant but one, hd_fontsize is twice sd_fontsize,
 * e.g. SHOPBUYBUTTON has 18 and 36. The one exception is PIE_BAKER_COST_BROWN, with 14 and 20.
 * getName returns the lowercased constant name or, for a style backed by another, that style's
 * name.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName {
	/**
	 * Weights are written in capitals ("BOLD", "NORMAL") and colors as plain tokens such as
	 * "CUSTOMBROWN". They are kept as strings, with no check against any list.
	 */
	DEFAULT 							("BOLD", 14, "CUSTOMBROWN", 28),
	
	POPUPSBUTTON 						("BOLD", 14, "CUSTOMBROWN", 28),
	SHOPBUYBUTTON 						("BOLD", 18, "WHITE", 36),
	SHOPRESOURCEBUYBUTTON 				("BOLD", 18, "WHITE", 36),
	POPUPSELLBUTTON 					("BOLD", 24, "CUSTOMWHITE", 48),
	
	XPROMO_BUTTON						("BOLD", 24, "CUSTOMWHITE", 48),
	
	COMPLETE_ASSET_SUB_BUTTON_LABEL		("BOLD", 18, "WHITE", 36),
	INVENTORYSTORAGEBUTTON 				("NORMAL", 16, "CUSTOMBROWN", 32),
	
	BONUSPOPUPCLAIMBUTTON				("NORMAL", 14, "CUSTOMRED", 28),
	BONUSPOPUPWAITBUTTON 				("NORMAL", 14, "CUSTOMBROWN", 28),
	BONUSSUMMARYOKBUTTON 				("NORMAL", 16, "CUSTOMBROWN", 32),
	
	
	POPUPCOMPLETEASSETBUTTON	 		("NORMAL", 14, "CUSTOMBROWN", 28),
	
	POPUPSWHITEBUTTON			 		("NORMAL", 14, "WHITE", 28),
	
	CHECKOUT_BUTTON						("BOLD", 28, "CUSTOMBROWN", 56),
	SALE_TO_SHOP						("BOLD", 24, "WHITE", 48),
	
	RATE_APP_POPUP_BUTTON 				("BOLD", 24, "CUSTOMWHITE", 48),
	GAME_UPDATE_FORCED_POPUP_BUTTON 	("BOLD", 24, "WHITE", 48),
	
	HAPPYOKAYBUTTON 					("BOLD", 18, "CUSTOMBROWN", 36),
	
	FUE_OKAY_BUTTON 					("BOLD", 24, "CUSTOMWHITE", 48),
	
	JAM_POPUP_OPTION_BUTTON				("BOLD", 18, "WHITE", 36),
	
	NEWS_TIMER							("BOLD", 18, "CUSTOMBROWN", 36),
	
	INVENTORYDESC						("BOLD", 14, "CUSTOMBROWN", 28),
	
	EVERYONE_BUSY_POPUP_BUTTON			("BOLD", 18, "CUSTOMWHITE", 36),
	
	ABANDON_TASK_POPUP_BUTTON			("BOLD", 18, "CUSTOMWHITE", 36),

	UPGRADE_BUTTON						("BOLD", 24, "CUSTOMWHITE", 48),

	SPEEDUP_POPUP_CONFIRM_BUTTON		("BOLD", 18, "CUSTOMBROWN", 36),
	
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON	("BOLD", 20, "WHITE", 40),

	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON_SMALL		("BOLD", 14, "WHITE", 28),
	
	SPEED_POPUP_FINISH_SMALL_LABEL		("BOLD", 14, "CUSTOMBROWN", 28),

	DAILYBONUSCHANCEBOX					("BOLD", 12, "WHITE", 24),
	
	DAILYBONUSCOINS						("BOLD", 14, "WHITE", 28),
			
	SETTINGSBUTTON 						("BOLD", 32, "CUSTOMWHITE", 64),
	SETTINGSMISCBUTTON 					("BOLD", 24, "CUSTOMWHITE", 48),
	SETTINGS_MAIN_BUTTON 				("BOLD", 28, "CUSTOMWHITE", 56),

	RESOURCESHUD 						("NORMAL", 14, "WHITE", 28),
	
	BONUS_CONFIRM_POPUP_BUTTON			("BOLD", 28, "CUSTOMWHITE", 56),
	
	NORMAL_18_CUSTOMBROWN					("NORMAL", 18, "CUSTOMBROWN", 36),
	
	NORMAL_20_BLACK						("NORMAL", 20, "BLACK", 40),
	NORMAL_14_BLACK						("NORMAL", 14, "BLACK", 28),
	NORMAL_14					("NORMAL", 14, "CUSTOMBROWN", 28),
	
	BOLD_18_DARKBROWN					("BOLD", 18, "DARKBROWN", 36),
	BOLD_24_DARKBROWN					("BOLD", 24, "DARKBROWN", 48),
	BOLD_20_DARKBROWN					("BOLD", 20, "DARKBROWN", 40),
	BOLD_18_CUSTOMBROWN					("BOLD", 18, "CUSTOMBROWN", 36),
	BOLD_20_CUSTOMBROWN					("BOLD", 20, "CUSTOMBROWN", 40),
	BOLD_24_CUSTOMBROWN					("BOLD", 24, "WHITE", 48),
	BOLD_24_CUSTOMWHITE					("BOLD", 24, "CUSTOMWHITE", 48),
	BOLD_24_BROWN						("BOLD", 24, "CUSTOMBROWN", 48),
	BOLD_24_WHITE						("BOLD", 24, "WHITE", 48),
	BOLD_22_WHITE						("BOLD", 22, "WHITE", 44),
	BOLD_20_WHITE						("BOLD", 20, "WHITE", 40),
	BOLD_18_WHITE 						("BOLD", 18, "WHITE", 36),
	BOLD_14_CUSTOMBROWN 				("BOLD", 14, "CUSTOMBROWN", 28),
	BOLD_10_CUSTOMBROWN 				("BOLD", 10, "CUSTOMBROWN", 20),
	BOLD_28_CUSTOMBROWN 				("BOLD", 28, "CUSTOMBROWN", 56),
	CUSTOM_20_YELLOW2_BUTTON		    ("BOLD", 20, "CUSTOMYELLOW2", 40),
	
	GAME_UPDATE_OPTIONAL_POPUP_BUTTON ("BOLD", 24, "CUSTOMWHITE", 48),
	SELL_ITEM_POPUP_CONFIRM_BUTTON ("BOLD", 18, "WHITE", 36),
	
	LOST_CONNECTION_BUTTON				("BOLD", 24, "WHITE", 48),
	
	SHOP_CATEGORY_MENU 					("BOLD", 18, "CUSTOMBROWN", 36),
	
	PIE_BAKER_COST_BROWN				("BOLD", 14, "CUSTOMBROWN", 20),
	PIE_BAKER_COST_WHITE				("BOLD", 10, "WHITE", 20);
	
	
	
	/**
	 * These fields are public and not final, so any code can change a style's weight, sizes or
	 * color at run time. The change is seen by every user of that constant.
	 */
	public String fontweight;
	public int sd_fontsize;
	public String fontcolor;
	public int hd_fontsize;
	
	
	/**
	 * Set only by the one-argument constructor; when present, getName defers to it.
	 */
	private TextButtonStyleName backedStyle = null;
	
	/**
	 * A style made this way takes another style's name but leaves its own font fields unset:
	 * weight and color null, and both sizes 0.
	 */
	private TextButtonStyleName(TextButtonStyleName backedStyle) {
		this.backedStyle = backedStyle;
	}
	
	/**
	 * Stores the four values as given; nothing checks that the sizes or color names are valid.
	 */
	private TextButtonStyleName(String fw, int sd_fs, String fc, int hd_fs) {
		fontweight = fw;
		sd_fontsize = sd_fs;
		fontcolor = fc;
		hd_fontsize = hd_fs;
	}
	
	/**
	 * Follows the backedStyle chain to its end, then lowercases that constant's name through
	 * Utility.toLowerCase, e.g. BOLD_18_WHITE gives "bold_18_white".
	 */
	public String getName(){
		if(backedStyle != null)
			return backedStyle.getName();
		return Utility.toLowerCase(name());
	}
}
