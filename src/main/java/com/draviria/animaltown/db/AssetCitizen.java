/*
 * ORMLite row of asset_citizens that joins an asset and a citizen by foreign key. Its getters
 * fetch the full objects again through AssetHelper by id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Links an asset to a citizen it houses or produces.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, String> {
	/**
	 * Column names for building queries on this table; they match the foreign fields' columnName
	 * values.
	 */
	public static String ASSET_COLUMN_NAME = "asset_id";
	public static String CITIZEN_COLUMN_NAME = "citizen_id";

	@DatabaseField(columnName = "asset_citizen_id", id = true)
	public String id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "citizen_id", foreign = true)
	private Citizen citizen;

	public AssetCitizen() {
	}

	/**
	 * An ORMLite foreign field is loaded with only its id, so the full Asset is looked up on each
	 * call.
	 */
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizen.id);
	}
}
