/*
 * ORMLite row for a helper acting on an asset's activity. It maps to the same table name as
 * AssetActivityNotification but reads its id from "asset_activity_task_id" and adds helper and
 * minimum-delay columns. notify fills the bracketed placeholders with the first asset name and
 * queues a gameplay notification with key 0.
 */
package com.draviria.animaltown.notifications;

import java.util.regex.Matcher;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;

@DatabaseTable(tableName = "asset_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification, Integer>
{
	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;
	@DatabaseField(columnName = "activity_id", foreign = true)
	public Activity activity;
	@DatabaseField(columnName = "helper_id", foreign = true)
	public Helper helper;
	@DatabaseField(columnName = "notification_string")
	public String notificationString;
	@DatabaseField(columnName = "min_notification_delay")
	public int minNotificationDelay;

	/**
	 * no-arg constructor needed by ORMlite
	 */
	public HelperActivityNotification()
	{
		
	}
	
	public HelperActivityNotification(int id, Asset asset, Activity activity)
	{
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	/**
	 * A non-greedy match replaces each bracketed token separately, all with assetName[0], quoted
	 * so "$" stays literal: "[a] fed [b]" with "Pen" gives "Pen fed Pen".
	 */
	private String createNotificationString(String[] assetName)
	{
		if((notificationString != null) && (assetName != null))
		{
			return notificationString.replaceAll("\\[(.*?)\\]", Matcher.quoteReplacement(assetName[0]));
		}
		return notificationString;
	}
	
	public void notify(String[] assetName, int time) 
	{
		// time is used as given, with no millisecond conversion, and must be strictly above
		// minNotificationDelay.
		if(time > minNotificationDelay){
			String eventPayload = asset.name + "_" + activity.action;				
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(assetName), NotificationEventType.HELPER_ACTIVITY, eventPayload, time, 0);
		}
	}
}
