/*
 * ORMLite row of auto_generation_probabilities that holds, for one id, a probability, an
 * available-space fraction inverse and a time interval. All of them are read through getters.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How likely, how densely and how often an asset (or a minigame, by id) is generated on its own.
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {
	@DatabaseField(columnName = "auto_generation_probability_id", id = true)
	public int id;

	/**
	 * A plain string column, not a foreign key, so no asset lookup is made for it.
	 */
	@DatabaseField(columnName = "asset_id")
	private String assetId;

	@DatabaseField
	private int probability;

	@DatabaseField(columnName = "available_space_fraction_inverse")
	private int availableSpaceFractionInverse;

	@DatabaseField(columnName = "auto_generation_time_interval")
	private int autoGenerationTimeInterval;

	public AutoGenerationProbability() {
	}

	public String getAssetId() {
		return assetId;
	}

	public int getProbability() {
		return probability;
	}

	public int getAvailableSpaceFractionInverse() {
		return availableSpaceFractionInverse;
	}

	/**
	 * The int column is widened to float on return, so 30 comes back as 30.0.
	 */
	public float getAutoGenerationTimeInterval() {
		return autoGenerationTimeInterval;
	}
}
