/*
 * ORMLite row of asset_state_rewards: a quantity of one resource paid at one level of an asset
 * state, with a probability weight. Rows come from the table or from the in-memory constructor.
 * The resource getters swap the foreign stub for the full DbResource, and getMD5HashString joins
 * the fields as text.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource paid out when an asset state's activity finishes, per asset level. probability
 * weighs it against the other rewards of random-reward assets.
 */
@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends VerifiableDaoEnabled<AssetStateReward, Integer> {
	/**
	 * Name of the level column, for queries that filter rewards by level.
	 */
	public static String LEVEL_COLUMN = "level";

	@DatabaseField(id = true, columnName = "asset_state_reward_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	public AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(foreign = true, columnName = "resource_id")
	private DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public float probability;

	public AssetStateReward() {
	}

	/**
	 * Builds a row in memory; the resource row is found by the resource's absolute name, and
	 * probability stays 0.
	 */
	public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resource = DbResource.findById(resource.getAbsoluteName());
		this.quantity = quantity;
	}

	public DbResource getDbResource() {
		// The lookup result replaces the stub, so later calls use the fetched row.
		resource = AssetHelper.getDbResource(resource.id);
		return resource;
	}

	public DbResource.Resource getResource() {
		return getDbResource().getResource();
	}

	/**
	 * Reads the id from the field with no lookup.
	 */
	public String getResourceId() {
		return resource.id;
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		// Returns null for a row with no state instead of reading assetState.id.
		return assetState == null ? null : AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// probability is not part of this string, so a row that differs only in probability gives
		// the same text.
		return id + "" + assetState.id + level + resource.id + quantity;
	}
}
