/*
 * Maps asset_properties rows, each holding a named value for one asset at one level, and offers
 * static queries through the DAO from AssetHelper. Each query builds a where clause on the asset
 * column and optionally on level and name. It returns the matching rows, or prints the
 * SQLException and returns null, so callers must tell null apart from an empty list.
 * getMD5HashString concatenates id, value, name and the asset id for VerifiableDaoEnabled.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends VerifiableDaoEnabled<AssetProperty, Integer> {
	
	@DatabaseField(columnName = "asset_property_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;
	@DatabaseField
	public int level;
	@DatabaseField
	private String name;
	@DatabaseField
	public String value;
	
	public String getName() {
		return this.name;
	} 
	
	public static String KEY_COLUMN_NAME = "name";
	public static String UI_UPGRADE_COST = "ui_upgrade_cost";
	public static String UI_UPGRADE_TIME = "ui_upgrade_time";
	public static List<AssetProperty> getValue(String assetId, int level, String keyName){
		// All three conditions must hold, so getValue("a", 2, UI_UPGRADE_COST) returns only
		// level-2 ui_upgrade_cost rows of asset "a".
		QueryBuilder<AssetProperty,Integer> propertyQb = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> wbuilder = propertyQb.where();
		try {
			wbuilder.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			wbuilder.and();
			wbuilder.eq("level",level);
			wbuilder.and();
			wbuilder.eq(KEY_COLUMN_NAME, keyName);
			return propertyQb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<AssetProperty> getValues(String assetId, String keyName){
		QueryBuilder<AssetProperty,Integer> propertyQb = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> wbuilder = propertyQb.where();
		try {
			wbuilder.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			wbuilder.and();
			// LIKE lets keyName carry SQL wildcards, and the rows come back in ascending level
			// order.
			wbuilder.like(KEY_COLUMN_NAME, keyName);
			propertyQb.orderBy("level", true);
			return propertyQb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<AssetProperty> getValues(String assetId) {
		QueryBuilder<AssetProperty, Integer> propertyQb = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> wbuilder = propertyQb.where();
		try {
			wbuilder.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			// Returns every property of the asset, highest level first.
			propertyQb.orderBy("level", false);
			return propertyQb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<AssetProperty> getValuesForPropertyName(String propertyName) {
		QueryBuilder<AssetProperty, Integer> propertyQb = AssetHelper.getAssetPropertyDao().queryBuilder();
		Where<AssetProperty, Integer> wbuilder = propertyQb.where();
		try {
			// Filters on AssetState.NAME_COLUMN_NAME with LIKE across all assets, highest level
			// first.
			wbuilder.like(AssetState.NAME_COLUMN_NAME, propertyName);
			propertyQb.orderBy("level", false);
			return propertyQb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String getMD5HashString() {
		// Reads asset.id, so the foreign asset must be set.
		return this.id+this.value+name+asset.id;
	}
	
	public Asset getAsset(){
		return this.asset;
	}
}
