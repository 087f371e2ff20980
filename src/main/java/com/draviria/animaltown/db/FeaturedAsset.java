package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset shown in the shop's featured tab; display_order above 0 shows it, in that order.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {
	public static String DISPLAY_ORDER = "display_order";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public FeaturedAsset() {
	}
}
