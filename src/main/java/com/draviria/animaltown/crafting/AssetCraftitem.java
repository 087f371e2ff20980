package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of the asset_craftitems table: an item that a crafting asset can make, and the asset
 * level from which it can make it.
 */
@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer> {

	@DatabaseField(columnName = "asset_craftitem_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "craftitem_id", foreign = true)
	private Craftitem craftitem;

	@DatabaseField(columnName = "asset_level")
	private int assetLevel;

	public AssetCraftitem() {
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public Asset getAsset(DbType dbType) {
		return AssetHelper.getAsset(dbType, asset.id);
	}

	public Craftitem getCraftitem() {
		return AssetHelper.getCraftitem(craftitem.id);
	}

	public int getAssetLevel() {
		return assetLevel;
	}
}
