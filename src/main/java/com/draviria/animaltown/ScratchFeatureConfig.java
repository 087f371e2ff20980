/*
 * Holds the fixed settings of the scratch-ticket feature as enum constants, each wrapping one
 * value of mixed type: a LabelStyleName, a TextButtonStyleName, a UiAsset value or an asset path
 * string. Callers read the raw value with getValue() and cast it themselves. For path templates
 * they call getValue(String) to fill in the '#' placeholder.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum ScratchFeatureConfig {
	// Enum between this comments . Not add any enum out side of this.
	
	TITLE_LABEL_STYLE					(LabelStyleName.BOLD_36_CUSTOM_WHITE),
	TICKET_REMAINING_LABEL_STYLE		(LabelStyleName.NORMAL_18_WHITE),
	TICKET_COUNT_LABEL_STYLE			(LabelStyleName.BOLD_20_WHITE),
	BUY_BUTTON_LABEL_STYLE				(LabelStyleName.BOLD_18_WHITE),
	INFO_LABEL							(LabelStyleName.BOLD_14_WHITE),
	TICKET_DESC							(LabelStyleName.NORMAL_18_WHITE),
	EXPIRE_LSN							(LabelStyleName.NORMAL_16_WHITE),
	REWARD_LABEL						(LabelStyleName.BOLD_16_WHITE),
	REWARD_DESC							(LabelStyleName.BOLD_16_WHITE),
	
	BUY_BUTTON_TEXTURE_ASSET 			(Config.ASSET_FOLDER_FEATURES + "button_scratch_off.png"),
	BUY_BUTTON_TEXTURE_ASSET_D			(Config.ASSET_FOLDER_FEATURES + "button_scratch_off_d.png"),
	BUY_BUTTON_TEXTURE_ASSET_H 			(Config.ASSET_FOLDER_FEATURES + "button_scratch_off_h.png"),
	
	/**
	 * Both inner-button paths carry a '#' placeholder that getValue(String) fills in.
	 */
	BUY_BUTTON_INNER_TEXTURE_ASSET 		("ui/feature/#_inset_scratch_off.png"),
	BUY_BUTTON_INNER_TEXTURE_ASSET_D 	("ui/feature/#_inset_scratch_off_d.png"),
	
	TICKET_ICON 						(Config.ASSET_FOLDER_FEATURES + "ticket_icon.png"),
	
	BUY_BUTTON_INNER_LABEL_STYLE		(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	
	CLOSE_BUTTON						(UiAsset.CLOSE_BUTTON),
	
	TICKETS_BG							("ui/feature/ticket_bg.png"),
	MAP_BG								("ui/feature/map_bg.png"),
	
	FBO_BLACK_TEXTURE					("ui/feature/ticket_med.png"),
	
	TICKET_BACKGROUND					("ui/feature/ticket_scratched1.png"),
	TICKET_BACKGROUND_MINIGAME			("ui/feature/ticket_scratched.png"),
	TICKET_COVER						("ui/feature/ticket_cover.png"),
	
	TICKET_COVER_LEFT_TOP				("ui/feature/ticket_cover_left_top.png"),
	TICKET_COVER_LEFT_BOTTOM			("ui/feature/ticket_cover_left_bottom.png"),
	TICKET_COVER_RIGHT_TOP				("ui/feature/ticket_cover_right_top.png"),
	TICKET_COVER_RIGHT_BOTTOM			("ui/feature/ticket_cover_right_bottom.png"),
	
	FBO_TEXTURE_BG						(Config.ASSET_FOLDER_FEATURES + "ticket_carson.png"),
	FBO_PATTERN							("ui/circle.png"),
	
	FBO_TEXTURE_BG1						(Config.ASSET_FOLDER_FEATURES + "ticket_gus.png"),
	FBO_TEXTURE_BG2						(Config.ASSET_FOLDER_FEATURES + "ticket_maid.png"),
	FBO_TEXTURE_BG3						(Config.ASSET_FOLDER_FEATURES + "ticket_ruby.png"),
	
	MINIGAME_FBO_TEXTURE_BG				(Config.ASSET_FOLDER_FEATURES + "chest_left_top.png"),
	MINIGAME_FBO_TEXTURE_BG1			(Config.ASSET_FOLDER_FEATURES + "chest_right_top.png"),
	MINIGAME_FBO_TEXTURE_BG2			(Config.ASSET_FOLDER_FEATURES + "chest_left_bottom.png"),
	MINIGAME_FBO_TEXTURE_BG3			(Config.ASSET_FOLDER_FEATURES + "chest_right_bottom.png");
	
	// Enum between this comments . Not add any enum out side of this.
	private Object obj = null;
	
	/**
	 * Leaves obj null, so getValue() would return null; every constant listed passes a value
	 * instead.
	 */
	private ScratchFeatureConfig(){
		
	}
	
	private ScratchFeatureConfig(Object obj){
		this.obj = obj;
	}
	
	/**
	 * Returns the stored object uncast, so the caller must know each constant's type, e.g. a path
	 * String or a LabelStyleName.
	 */
	public Object getValue(){
		return obj;
	}
	
	/**
	 * Replaces every '#' in the stored path: BUY_BUTTON_INNER_TEXTURE_ASSET with "blue" gives
	 * "ui/feature/blue_inset_scratch_off.png". Only String constants may be used here, since any
	 * other value type throws ClassCastException. A path with no '#' comes back unchanged.
	 */
	public String getValue(String substituteStr){
		return ((String)obj).replace("#", substituteStr);
	}
}
