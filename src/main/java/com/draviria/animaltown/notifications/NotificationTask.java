/*
 * Schedules and cancels notifications tied to an asset's state changes. For each event kind it
 * first looks for a notification defined for the exact asset or state. Only when none exists does
 * it fall back to one defined for the asset's category, which also receives the asset name.
 * notifyAction reads the state the asset is moving to, while cancel reads the state passed in.
 * Event kinds other than ASSET_ACTIVITY and ASSET_STATE do nothing in either switch.
 */
package com.draviria.animaltown.notifications;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

public class NotificationTask {

	/**
	 * time and uniqueKey are passed unchanged to whichever notification is chosen; the same
	 * uniqueKey is what the cancel methods take to remove it later.
	 */
	public static void notifyAction(NotificationEventType notificationEventType, AssetState assetState, long time, int uniqueKey){
		Log.d("NOTIFICATION", "Entering notifyAction with " + notificationEventType);
		switch (notificationEventType) {
			case ASSET_ACTIVITY : 
				// The activity is taken from the next state, not the current one. If there is no
				// next state, or the next state has no activity, nothing is scheduled.
				Activity activity = assetState.getNextAssetState()!=null ? assetState.getNextAssetState().getActivity():null;
				if(activity == null)return;
				AssetActivityNotification assetActivityNotification = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, activity.id);
				if(assetActivityNotification != null){
					Log.d("Notification", "setting notification with time: "+ time+" for "+notificationEventType);
					assetActivityNotification.notify(time,uniqueKey);
					// Returning here stops the category-level notification from firing as well, so
					// an asset-level definition overrides the category one.
					return;
				}		
				CategoryActivityNotification categoryActivityNotification = AssetHelper.getCategoryActivityNotification(assetState.getAsset().getAssetCategory().id, activity.id);
				if(categoryActivityNotification != null){
					Log.d("Notification", "setting notification with time: "+ time+" for "+NotificationEventType.CATEGORY_ACTIVITY);
					categoryActivityNotification.notify(assetState.getAsset().name,time,uniqueKey);
				}
			break;
			
			case ASSET_STATE :
				// The state the asset is moving to supplies both lookup keys: its id for the
				// asset-level definition and its name for the category fallback.
				AssetState state = assetState.getNextAssetState();
				if(state==null)return;
				AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(state.id);
				if(assetStateNotification != null){
					Log.d("Notification", "setting notification with time: "+ time+" for "+notificationEventType);
					assetStateNotification.notify(time,uniqueKey);
					return;
				}		
				// The category fallback matches by state name within the asset's category, not by
				// state id.
				CategoryStateNotification categoryStateNotification = AssetHelper.getCategoryStateNotification(assetState.getAsset().getAssetCategory().id,state.name);
				if(categoryStateNotification != null){
					Log.d("Notification", "setting notification with time: "+ time+" for "+NotificationEventType.CATEGORY_STATE);
					categoryStateNotification.notify(assetState.getAsset().name, time,uniqueKey);
				}
			break;
			default:
			break;
		}	
	
	}


	/**
	 * Uses the same asset-first, category-fallback order as notifyAction, but reads the activity
	 * or state from curState itself rather than from its next state. To cancel what notifyAction
	 * scheduled, pass the state that notifyAction used as next.
	 */
	public static void cancel(NotificationEventType notificationEventType, AssetState curState, int uniqueKey) {
		switch (notificationEventType) {
			case ASSET_ACTIVITY : 
				Activity activity = curState!=null ? curState.getActivity() : null;
				if (activity == null) return;
				AssetActivityNotification assetActivityNotification = AssetHelper.getAssetActivityNotification(curState.getAsset().id, activity.id);
				if(assetActivityNotification != null ) {
					assetActivityNotification.cancel(uniqueKey);
					return;
				}
				CategoryActivityNotification categoryActivityNotification = AssetHelper.getCategoryActivityNotification(curState.getAsset().getAssetCategory().id, activity.id);
				if(categoryActivityNotification != null){
					categoryActivityNotification.cancel(uniqueKey);
				}
				break;
			case ASSET_STATE :
				if(curState==null)return;
				AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(curState.id);
				if(assetStateNotification != null ){
					assetStateNotification.cancel(uniqueKey);
					return;
				}		
				CategoryStateNotification categoryStateNotification = AssetHelper.getCategoryStateNotification(curState.getAsset().getAssetCategory().id,curState.name);
				if(categoryStateNotification != null){
					categoryStateNotification.cancel(uniqueKey);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hands the key straight to the game-wide notification manager, with no state or definition
	 * lookup.
	 */
	public static void cancel(int uniqueKey) {
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
