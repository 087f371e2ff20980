/*
 * Builds analytics events for the sale balloon and sends them through EventManager.logBIEvent.
 * Each method logs under the event name "sale_balloon" with the player's XP level and a map
 * holding the x and y position and an action string.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class SaleBalloonBIEventManager {
	
/**
 * These names are public static strings; the congrats popup passes popupNameCongrats when it opens
 * the shop or bundle popup.
 */
public  static  String actionAppeared = "balloon_appeared";
public  static  String actiondclicked = "balloon_clicked";
public  static  String saleName = "sale_balloon";
public  static  String hudIconName = "sale_balloon_hudicon";
public  static  String popupNameCongrats = "sale_balloon_congrats_popup";
public  static  String popupNameWheel = "sale_balloon_wheel_popup";



public static void logBalloonAppeared(long pos_X,long pos_Y) {
	Map<String, String> extraPros = new HashMap<String, String>();
	// Concatenating with "" turns the long into a decimal string, so 120 becomes "120".
	extraPros.put("pos_x", ""+pos_X);
	extraPros.put("pos_y", ""+pos_Y);
	extraPros.put("action", actionAppeared);
	EventManager.logBIEvent("sale_balloon", User.getLevel(DbResource.Resource.XP), extraPros);
}

public static void logBalloonclicked(long pos_X,long pos_Y) {
	Map<String, String> extraPros = new HashMap<String, String>();
	extraPros.put("pos_x", ""+pos_X);
	extraPros.put("pos_y", ""+pos_Y);
	extraPros.put("action", actiondclicked);
	EventManager.logBIEvent("sale_balloon", User.getLevel(DbResource.Resource.XP), extraPros);
}


}
