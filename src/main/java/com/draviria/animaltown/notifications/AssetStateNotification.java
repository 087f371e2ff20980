/*
 * ORMLite row that gives a notification text to an asset state, which foreignAutoRefresh loads
 * with the row. notify turns a millisecond duration into a queued gameplay notification whose
 * payload is the state's name and state joined by an underscore. cancel removes one by key at the
 * platform manager.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer>
{
	@DatabaseField(columnName = "asset_state_notification_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_state_id", foreign = true, foreignAutoRefresh = true)
	public AssetState assetState;	
	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	/**
	 * no-arg constructor needed by ORMlite
	 */
	public AssetStateNotification()
	{
		
	}
	
	public AssetStateNotification(int id, AssetState assetState)
	{
		this.id = id;
		this.assetState = assetState;
	}

	/**
	 * Returns the asset state, which serves as the action for this notification.
	 */
	public AssetState getAction() {
		return assetState;
	}

	/**
	 * Milliseconds are divided into seconds and then cast to int, so 45000 gives 45. Durations
	 * under the user's minimum are dropped.
	 */
	public void notify(long duration, int uniqueKey) 
	{
		int time = (int)(duration / 1000);
		if(time >= User.getMinTimeDurationForNotificaton()){
			// E.g. name "field" and state "ripe" give "field_ripe".
			String eventPayload = assetState.name + "_" + assetState.state;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_STATE, eventPayload, time, uniqueKey);
		}
	}
	
	public void cancel(int uniqueKey)
	{
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
