/*
 * Names the kinds of notification events and gives each one a numeric priority. The priority table
 * is a static map built on first use: both read methods call initializePriorityMap when the map is
 * still null, so callers need no setup step. The five asset and category kinds get priority 2, and
 * the two expiration kinds get priority 1.
 */
package com.draviria.animaltown.notifications;

import com.draviria.core.assets.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public enum NotificationEventType {


	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	HELPER_ACTIVITY,
	ASSET_ACTIVITY,
	ASSET_STATE,
	TRAILSWEEPER_LE_MAP_EXPIRATION,
	SALE_BALLOON_SALE_EXPIRATION;

	/**
	 * Returns the lower-cased constant name, so ASSET_STATE gives "asset_state".
	 */
	public String getName() {
		return StringUtils.toLowerCase(name());
	}

	/**
	 * Stays null until the first read or an explicit initializePriorityMap call. It is public and
	 * mutable, so any caller can replace it or change its entries.
	 */
	public static Map<NotificationEventType, Integer> notificationEventTypePriorityMap = null;
	/**
	 * Builds a new map on every call and replaces any earlier one, so edits made to the previous
	 * map are lost.
	 */
	public static void initializePriorityMap(){
		notificationEventTypePriorityMap = new HashMap<NotificationEventType, Integer>();
		notificationEventTypePriorityMap.put(NotificationEventType.CATEGORY_ACTIVITY, 2);
		notificationEventTypePriorityMap.put(NotificationEventType.CATEGORY_STATE, 2);
		notificationEventTypePriorityMap.put(NotificationEventType.HELPER_ACTIVITY, 2);
		notificationEventTypePriorityMap.put(NotificationEventType.ASSET_ACTIVITY, 2);
		notificationEventTypePriorityMap.put(NotificationEventType.ASSET_STATE, 2);
		notificationEventTypePriorityMap.put(NotificationEventType.TRAILSWEEPER_LE_MAP_EXPIRATION, 1);
		notificationEventTypePriorityMap.put(NotificationEventType.SALE_BALLOON_SALE_EXPIRATION, 1);
	}

	public static int getNotificationEventTypePriority(NotificationEventType notificationEventType){
		if(notificationEventTypePriorityMap != null){
			return notificationEventTypePriorityMap.get(notificationEventType);
		}else{
			initializePriorityMap();
			return notificationEventTypePriorityMap.get(notificationEventType);
		}
	}

	public static Map<NotificationEventType, Integer> getNotificationEventPriorityMap() {
		if(notificationEventTypePriorityMap != null){
			return notificationEventTypePriorityMap;
		}else{
			initializePriorityMap();
			return notificationEventTypePriorityMap;
		}
	}

}
