package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A collectable that finishing an asset state's activity may pay out, per asset level. At most one
 * of a state's rows is drawn, weighted by probability.
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends VerifiableDaoEnabled<AssetStateRewardCollectable, Integer> {
	public enum RewardType {
		COLLECTIBLE
	}

	@DatabaseField(id = true, columnName = "asset_state_reward_collectable_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField
	private String collectable;

	@DatabaseField
	public int quantity;

	@DatabaseField
	private float probability;

	public AssetStateRewardCollectable() {
	}

	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectable, int quantity, float probability) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.collectable = collectable;
		this.quantity = quantity;
		this.probability = probability;
	}

	public String getCollectable() {
		return collectable;
	}

	/**
	 * COLLECTIBLE when the row's id names a collectable, otherwise null.
	 */
	public RewardType getRewardType() {
		return AssetHelper.getCollectableById(collectable) != null ? RewardType.COLLECTIBLE : null;
	}

	/**
	 * The Collectable for a COLLECTIBLE reward, otherwise null.
	 */
	public Object getReward() {
		return AssetHelper.getCollectableById(collectable);
	}

	public float getProbability() {
		return probability;
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

	public AssetState getState() {
		return getAssetState();
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		return id + "" + assetState.id + level + collectable + quantity;
	}
}
