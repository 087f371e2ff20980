/*
 * ORMLite row of asset_state_collectables giving the quantity of one collectable that an asset
 * state needs at one level. Its getters resolve the state and the collectable through AssetHelper,
 * and the state can come from a chosen database. getMD5HashString joins the row's fields as text.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A collectable an asset state's activity consumes, per asset level.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends VerifiableDaoEnabled<AssetStateCollectable, Integer> {
	@DatabaseField(id = true, columnName = "asset_state_collectable_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id", index = true)
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(foreign = true, columnName = "collectable_id")
	private Collectable collectable;

	@DatabaseField
	public int quantity;

	public AssetStateCollectable() {
	}

	public Collectable getCollectable() {
		return AssetHelper.getCollectableById(collectable.id);
	}

	/**
	 * Returns the id from the foreign field with no lookup, so it gives an id even when
	 * getCollectable would find nothing.
	 */
	public String getCollectableId() {
		return collectable.id;
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// The leading "" makes every + join text rather than add numbers: id 12, state 3, level 2,
		// collectable "c1" and quantity 5 give "1232c15".
		return id + "" + assetState.id + level + collectable.id + quantity;
	}
}
