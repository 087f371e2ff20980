/*
 * ORMLite row that ties an asset and an activity to a notification text. foreignAutoRefresh loads
 * both when the row is read, so notify can use their name and action. notify queues a gameplay
 * notification on the shared KiwiGame manager, and cancel removes one by key.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer>
{
	@DatabaseField(columnName = "asset_activity_notification_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id", foreign = true, foreignAutoRefresh = true)
	public Asset asset;
	@DatabaseField(columnName = "activity_id", foreign = true, foreignAutoRefresh = true)
	public Activity activity;
	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	/**
	 * no-arg constructor needed by ORMlite
	 */
	public AssetActivityNotification()
	{
	}
	
	public AssetActivityNotification(int id, Asset asset, Activity activity)
	{
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	/**
	 * getTarget and getAction return the asset and the activity this row is keyed on.
	 */
	public Asset getTarget() {
		return asset;
	}

	public Activity getAction() {
		return activity;
	}

	/**
	 * The long is divided before the cast to int, so only the duration in seconds must fit an int.
	 * For example, 90000 ms gives 90 s. Anything under the user's minimum is dropped.
	 */
	public void notify(long duration, int uniqueKey) 
	{
		int time = (int)(duration / 1000);
		if(time >= User.getMinTimeDurationForNotificaton())
		{
			Log.d("Notification", "notification time limit satisfied");
			// The payload is the asset name, an underscore and the action; e.g. "barn" and
			// "collect" give "barn_collect".
			String eventPayload = asset.name + "_" + activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString, NotificationEventType.ASSET_ACTIVITY, eventPayload, time, uniqueKey);
		}
	}
	
	/**
	 * Cancels at the platform manager directly; an entry still in the queue is not removed.
	 */
	public void cancel(int uniqueKey)
	{
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
	
}
