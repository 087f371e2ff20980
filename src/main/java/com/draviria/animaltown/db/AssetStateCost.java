/*
 * ORMLite row of asset_state_costs: the quantity of one resource that an asset state costs at one
 * level. getDbResourceType swaps the foreign stub for the full DbResource from AssetHelper.
 * getResource and getRequiredGameItems both build on it, the latter as a one-entry map of item to
 * quantity.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.HashMap;
import java.util.Map;

/**
 * What starting an asset state's activity costs in one resource, per asset level.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {
	@DatabaseField(id = true, columnName = "asset_state_cost_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(foreign = true, columnName = "resource_id")
	public DbResource resource;

	@DatabaseField
	public int quantity;

	public AssetStateCost() {
	}

	public DbResource.Resource getResource() {
		return getDbResourceType().getResource();
	}

	public DbResource getDbResourceType() {
		// The looked-up row is stored back in the field, so the next call looks up by that row's
		// id.
		resource = AssetHelper.getDbResource(resource.id);
		return resource;
	}

	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> items = new HashMap<IGameItem, Integer>();
		// The DbResource itself is the IGameItem key: a cost of 40 of one resource gives a map of
		// that resource to 40.
		items.put(getDbResourceType(), quantity);
		return items;
	}

	public AssetState getAssetState() {
		// Returns null for a row with no state instead of reading assetState.id.
		return assetState == null ? null : AssetHelper.getAssetState(assetState.id);
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String getMD5HashString() {
		// The "" turns the sum into text: id 7, state 3, level 1, resource "r", quantity 40 give
		// "731r40".
		return id + "" + assetState.id + level + resource.id + quantity;
	}
}
