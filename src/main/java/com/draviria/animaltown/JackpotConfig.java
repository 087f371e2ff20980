/*
 * Enum of jackpot popup style settings, each constant holding one untyped value: a label style, a
 * text button style, an image path or a UiAsset with its bounds. Callers read it through getValue
 * and cast it to the type they expect. getValue(String) treats the value as a template string.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum JackpotConfig {

	// Labels
	TITLE_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
	TICKET_REMAINING_LABEL_STYLE(LabelStyleName.NORMAL_18_WHITE),
	TICKET_COUNT_LABEL_STYLE(LabelStyleName.BOLD_14_WHITE),
	BUY_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_16_WHITE),
	INFO_LABEL(LabelStyleName.BOLD_14_WHITE),	
	TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
	EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
	REWARD_LABEL(LabelStyleName.BOLD_14_WHITE),
	REWARD_DESC(LabelStyleName.BOLD_14_WHITE),

	// Image/asset configs
	TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
	TICKET_ICON("ui/feature/ticket_icon.png"),
	BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	TICKETS_BG(new UiAsset("ui/feature/ticket_bg.png", 0, 0, 361, 361, false)),
	TICKET_BACKGROUND(new UiAsset("ui/feature/ticket_scratched.png", 0, 0, 156, 158, false)),
	TICKET_COVER(new UiAsset("ui/feature/ticket_cover.png", 0, 0, 156, 158, false)),
	JACKPOT_HUD_ICON(new UiAsset("ui/feature/scratch_hud_icon.png", 0, 0, 103, 60, false)),
	JACKPOT_HUD_TIMER(new UiAsset("ui/feature/scratch_hud_icon_timer.png", 0, 0, 13, 18, false)),
	;

	private Object  obj     = null;

	/**
	 * Leaves obj null, so getValue() then returns null. No constant here uses it.
	 */
	private JackpotConfig() {
	}

	private JackpotConfig(Object value) {
		this.obj = value;
	}

	public Object getValue() {
		return this.obj;
	}

	/**
	 * Casts the value to String and replaces every "#" with the argument, so it only fits
	 * constants whose value is a String.
	 */
	public String getValue(String substituteStr) {
		return ((String) obj).replace("#",substituteStr);
	}
}
