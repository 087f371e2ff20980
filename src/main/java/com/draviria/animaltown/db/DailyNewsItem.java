/*
 * Maps daily_news_items rows through ORMLite, links each row to an Asset by asset_id, and fetches
 * the full asset through AssetHelper when it is asked for.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * An asset offered in the daily news until expiryTime (server epoch seconds).
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {
	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public String id;

	/**
	 * This is a foreign field without auto-refresh, so ORMLite fills in only the asset's id; read
	 * the asset through getAsset.
	 */
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;

	public DailyNewsItem() {
	}

	public Asset getAsset() {
		// Looks the asset up again by the stored id, so the caller gets AssetHelper's object
		// rather than this id-only stub.
		return AssetHelper.getAsset(asset.id);
	}
}
