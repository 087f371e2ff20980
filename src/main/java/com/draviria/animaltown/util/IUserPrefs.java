/*
 * Each constant names one per-user preference, and its methods read, write or remove that
 * preference under a key built from the constant's name plus an optional suffix. Every method
 * first calls setSuffix, which stores the built key in the constant's completeName field, and then
 * uses that field for the store call. Values normally go to the User.getUserPreferences() store.
 * The server variants also send the same key to ServerApi, and the deprecated init variants use
 * the device-level preferences of KiwiGame.deviceApp instead.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

public enum IUserPrefs {
	PREVIOUS_BOGO_SALE_POPUP_TIME, 
	PREVIOUS_SALE_POPUP_TIME, 
	PREVIOUS_HOLIDAY_POPUP_TIME, 
	PREVIOUS_TEAM_CHALLENGE_POPUP_TIME, 
	PREVIOUS_SPIN_THE_WHEEL_TIME, 
	PREVIOUS_MEMORY_GAME_TIME, 
	LAST_VIDEO_AD_PLAYED_TIME, 
	CONTRACT_FINISH_COUNT_MAP, 
	TRADE_INTRO_POPUP_SHOWN_TIME, 
	TRADE_INTRO_POPUP_SHOWN_COUNT, 
	HELPER_WARDROBE_INTRO_POPUP_SHOWN_COUNT, 
	TRADE_CONTRACT_COST, 
	PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME, 
	PREVIOUS_MINI_GAME_POPUP_TIME, 
	PREVIOUS_RESOURCE_SALE_POPUP_TIME, 
	PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME, 
	MOVE_TO_INVENTORY_POPUP_COUNT, 
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT, 
	HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME, 
	LOCATION_INTRO_POPUP_SHOWN_COUNT, 
	LOCATION_INTRO_POPUP_SHOWN_TIME, 
	LAST_USER_MARKET_VERSION, 
	IS_HD_SUPPORT_ON, 
	MIN_APP_DIFF_UPDATED, 
	PLAYER_SEGMENT, 
	HELPER_AXE_SALE_POPUP_SHOWN_TIME, 
	ASSET_AXE_SALE_POPUP_SHOWN_TIME, 
	LAST_ACTIVE_TIME,
	LAST_HIBERNATE_TIME,
	DISPLAY_COUNT,
	TITLE_POPUP_SHOWN,
	CHALLENGE_SCORE_BALANCE,
	LAST_CHAT_MESSAGE,
	PREVIOUS_GAMING_BOAT_POPUP_TIME,
	UNREAD_MESSAGE_COUNT,
	PREVIOUS_GENERIC_POPUP_TIME,
	PREVIOUS_GENERIC_POPUP_TEXT_TIME,
	PREVIOUS_GENERIC_POPUP_IMAGE_TIME,
	PREVIOUS_GENERIC_POPUP_BOTH_TIME,
	PREVIOUS_GENERIC_POPUP_TEXT_TIME2,
	PREVIOUS_GENERIC_POPUP_IMAGE_TIME2,
	PREVIOUS_GENERIC_POPUP_BOTH_TIME2,
	POINTER_DISABLED_ACTORS,
	IS_STATIC_DB_COPY_SET,
	PREVIOUS_THREE_DOOR_POPUP_TIME,
	CRYSTALBALL_POPUP_SHOWN_TIME,
	PREVIOUS_SURVEY_POPUP_TIME,
	PREVIOUS_SNL_POPUP_TIME,
	PREVIOUS_DUNGEON_POPUP_TIME,
	PREVIOUS_AGG_POPUP_TIME,
	PREVIOUS_BINGO_POPUP_TIME,
	SHOWN_FORTUNE_ID,
	TC_UNLOCKED_PATTERNS,
	TC_GROTTO_LEVEL,
	TC_GROTTO_GUE_SEEN,
	TC_STREAK_REWARDS,
	STATIC_DIFF_URL,
	STATIC_DB_UPDATED_TIME,
	BACKGROUND_DIFF_START_AFTER,
	BACKGROUND_DIFF_REPEATE_INTERVAL,
	BACKGROUND_DIFF_ROLLOUT_PERCENT,
	USER_LAST_APP_LAUNCH_TIME,
	DB_DOWNLOAD_TIME_OUT_KEY,
	DB_DOWNLOAD_START_AFTER_KEY,
	FORCE_CDN_DB_DOWNLOAD,
	PENDING_DOWNLOAD_VERSION,
	DB_DOWNLOAD_ROLLOUT_PERCENT, 
	LOAD_TIME,
	SESSION_KEY,
	PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME,
	ONE_TIME_SALE_CLAIMED,
	ONE_TIME_SALE_PLANID,
	ONE_TIME_SALE_DISCOUNT,
	;
     
    /**
     * Joins the name part and the suffix part of a key.
     */
    private static String SEPERATOR = ":";  
    /**
     * Key from the most recent setSuffix call on this constant. It is shared by every caller of
     * the constant, so each method sets it right before it reads it.
     */
    private String completeName = null;
    
    private void setSuffix(String suffix){
    	// A null suffix and an empty suffix both give the bare name as the key, so they address
    	// the same stored value.
    	if( suffix == null || suffix.equals("") ) {
    		completeName = StringUtils.toLowerCase(this.name());
    	}
    	else {
    		// Both parts pass through StringUtils.toLowerCase before they are joined with ':'.
    		completeName = StringUtils.toLowerCase(this.name()) + SEPERATOR + StringUtils.toLowerCase(suffix);
    	}
    }
    public String getPrefsValue(String suffix,String defValue){
    	setSuffix(suffix);
    	return User.getUserPreferences().getString(completeName, defValue);
    }
    public boolean getPrefsValue(String suffix,boolean defValue){
    	setSuffix(suffix);
    	return User.getUserPreferences().getBoolean(completeName, defValue);
    }
    /**
     * Holds the value in the user preference store only. Compare setPrefsValueOnServer.
     */
    public void setPrefsValue(String suffix,String value){
    	setSuffix(suffix);
    	User.getUserPreferences().put(completeName, value);
    }
    /**
     * The server call is made before the local put, so if it throws, the local value stays
     * unchanged.
     */
    public void setPrefsValueOnServer(String suffix,String value){
    	setSuffix(suffix);
		ServerApi.addUserPreferencesOnServer(completeName, value, true);
		User.getUserPreferences().put(completeName, value);
    }
    public void setPrefsValue(String suffix,boolean value){
    	setSuffix(suffix);
    	User.getUserPreferences().put(completeName, value);
    }
    public void remove(String suffix) {
    	setSuffix(suffix);
    	User.getUserPreferences().remove(completeName);
    }
    /**
     * Same order as setPrefsValueOnServer: the server delete runs first, then the local removal.
     */
    public void removeOnServer(String suffix) {
    	setSuffix(suffix);
    	ServerApi.deleteUserPreferencesOnServer(completeName, true);
    	User.getUserPreferences().remove(completeName);
    }
    @Deprecated //Only for vars which are not having user information.
    public void setPrefsValueOnInit(String suffix,String value){
    	// Writes to the device-level preferences of KiwiGame.deviceApp, not to
    	// User.getUserPreferences().
    	setSuffix(suffix);
    	KiwiGame.deviceApp.setPreferences(completeName, value);
    }
    @Deprecated
    public String getPrefsValueOnInit(String suffix,String value){
    	// Reads the device-level preference. The second argument is the default passed to
    	// deviceApp.getPreferences.
    	setSuffix(suffix);
    	return KiwiGame.deviceApp.getPreferences(completeName, value);
    }
}
