/*
 * ORMLite row that pairs an asset category and an activity with a notification text, which may
 * hold a bracketed placeholder for the asset name. The foreign fields are not auto-refreshed, so
 * getAssetCategory and getActivity load them lazily before notify builds its payload from the
 * category name and the action. cancel removes one notification by key if the shared manager
 * exists.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer>
{
	@DatabaseField(columnName = "category_activity_notification_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;
	@DatabaseField(columnName = "activity_id", foreign = true)
	public Activity activity;
	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	/**
	 * no-arg constructor needed by ORMlite
	 */
	public CategoryActivityNotification()
	{
	}
	
	public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity)
	{
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public Activity getAction() {
		return activity;
	}

	/**
	 * Greedy regex: everything from the first "[" to the last "]" is replaced once, so "Your [x]
	 * by [y] is done" with "Barn" becomes "Your Barn is done". The asset name is used as a regex
	 * replacement string, so "$" and "\" in it are treated specially.
	 */
	private String createNotificationString(String assetName)
	{
		if((notificationString != null) && (assetName != null))
		{
			return notificationString.replaceAll("\\[.*\\]", assetName);
		}
		else
			return notificationString;
	}
	/**
	 * Time is in milliseconds and is divided before the cast to int. A null category, activity or
	 * manager raises a NullPointerException, which is printed, and no notification is queued.
	 */
	public void notify(String assetName, long time, int uniqueKey)
	{
		int duration = (int)(time / 1000);
		if(duration >= User.getMinTimeDurationForNotificaton()){
			try 
			{
				// The getters run first so the lazy load happens before the name and the action
				// are read.
				String eventPayload = getAssetCategory().name + "_" + getActivity().action;				
				KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(assetName), NotificationEventType.CATEGORY_ACTIVITY, eventPayload, duration, uniqueKey);
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void cancel(int uniqueKey)
	{
		if(KiwiGame.atNotificationManager != null){
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
		}
	}

	/**
	 * A null name is taken to mean the category holds only its id. It is refreshed; if that
	 * throws, a DAO from AssetHelper is attached and the refresh is tried once more. Errors are
	 * printed, and the object is returned as it is.
	 */
	public AssetCategory getAssetCategory() {
		if(assetCategory.name == null)
		{
			try {
				assetCategory.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				assetCategory.setDao(AssetHelper.getAssetCategoriesDao());				
				try {
					assetCategory.refresh();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return assetCategory;
	}

	/**
	 * Same lazy load, keyed on a null description and retried with the activity DAO from
	 * AssetHelper.
	 */
	public Activity getActivity() {
		if(activity.description == null)
		{
			try {
				activity.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				activity.setDao(AssetHelper.getActivityDao());
				try {
					activity.refresh();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return activity;
	}
}
