/*
 * ORMLite row of asset_families that maps an asset and a level to a family. Only its id is public,
 * and the class has no getters.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The citizen family an asset houses at one asset level.
 */
@DatabaseTable(tableName = "asset_families")
public class AssetFamily extends BaseDaoEnabled<AssetFamily, String> {
	/**
	 * Names of the asset and level columns, for building queries against this table.
	 */
	public static String COLUMN_ASSET_ID = "asset_id";
	public static String COLUMN_LEVEL = "level";

	@DatabaseField(columnName = "asset_family_id", id = true)
	public String id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField
	private int level;

	@DatabaseField(columnName = "family_id", foreign = true)
	private Family family;

	public AssetFamily() {
	}
}
