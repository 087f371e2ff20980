/*
 * ORMLite row that pairs an asset category with a state name and a notification text, which may
 * hold a bracketed asset-name placeholder. notify loads the category through getAssetCategory if
 * needed, builds a payload from the category name and the state name, and queues a gameplay
 * notification on the shared manager. cancel removes one notification by key.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;

@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer>
{
	@DatabaseField(columnName = "category_state_notification_id", id = true)
		public int id;
	@DatabaseField(columnName = "asset_category_id", foreign = true)
		public AssetCategory assetCategory;
	@DatabaseField(columnName = "asset_state_name")
		public String assetStateName;
	@DatabaseField(columnName = "notification_string")
		public String notificationString;

	/**
	 * no-arg constructor needed by ORMlite
	 */
	public CategoryStateNotification()
	{
		
	}
	
	public CategoryStateNotification(int id, AssetCategory assetCategory, String assetStateName)
	{
		this.id = id;
		this.assetCategory = assetCategory;
		this.assetStateName = assetStateName;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public String getAction() {
		return assetStateName;
	}
	/**
	 * A greedy match replaces the span from the first "[" to the last "]" with the asset name:
	 * "The [a] in [b] is ready" with "Pen" gives "The Pen is ready". A null name or null text
	 * returns the text unchanged.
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
	 * Milliseconds are divided and then cast to int. A NullPointerException from a missing
	 * category or manager is printed and nothing is queued.
	 */
	public void notify(String assetName, long time, int uniqueKey)
	{
		int duration = (int)(time / 1000);

		if(duration >= User.getMinTimeDurationForNotificaton())
		{
			try {
				// E.g. category "crops" and state "ripe" give "crops_ripe".
				String eventPayload = getAssetCategory().name + "_" + assetStateName;	
				KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(assetName), NotificationEventType.CATEGORY_STATE, eventPayload, duration, uniqueKey);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refreshes a category whose name is still null, retrying once with the DAO from AssetHelper
	 * when the first refresh throws; failures are printed.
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
	public void cancel(int uniqueKey) 
	{
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
