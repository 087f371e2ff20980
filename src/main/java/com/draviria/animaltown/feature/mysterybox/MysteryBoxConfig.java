/*
 * Public static strings for the mystery box feature: its asset folder, its feature and sale name,
 * a seen-time key, and category and minigame id labels.
 */
package com.draviria.animaltown.feature.mysterybox;

public class MysteryBoxConfig {
	public static String assetSubfolder = "ui/mysterybox/";
	public static String featureAndSaleName = "mystery_box";
	public static String popupSeenTimeKey = "mystery_box_popup_seen_time";
	public static String category = "minigame";
	public static String minigame_id = "mystery_box";
}
