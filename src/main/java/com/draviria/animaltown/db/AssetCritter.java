/*
 * ORMLite row of asset_critters that joins an asset to a critter. Its getters look the full
 * objects up through AssetHelper and expose the critter's footprint in tiles. getCritters gathers
 * a producer's links into a map keyed by critter id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.HashMap;

/**
 * Links an asset to a critter that walks out of it.
 */
@DatabaseTable(tableName = "asset_critters")
public class AssetCritter extends BaseDaoEnabled<AssetCritter, String> {
	public static String ASSET_COLUMN_NAME = "asset_id";
	public static String CRITTER_COLUMN_NAME = "critter_id";

	@DatabaseField(columnName = "asset_critter_id", id = true)
	public String id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "critter_id", foreign = true)
	private Critter critter;

	public AssetCritter() {
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public Critter getCritter() {
		return AssetHelper.getCritter(critter.id);
	}

	/**
	 * Reads the id straight from the foreign field, without the lookup that getCritter makes.
	 */
	public String getCritterId() {
		return critter.id;
	}

	/**
	 * Each call looks the critter up again before reading its numTilesX.
	 */
	public int getCritterTileX() {
		return getCritter().numTilesX;
	}

	public int getCritterTileY() {
		return getCritter().numTilesY;
	}

	/**
	 * The producer's critter links keyed by critter id.
	 */
	public static HashMap<String, AssetCritter> getCritters(Asset producer) {
		HashMap<String, AssetCritter> critters = new HashMap<String, AssetCritter>();
		for (AssetCritter assetCritter : AssetHelper.getAssetCritter(producer)) {
			// A later link with the same critter id replaces an earlier one, so the map keeps one
			// link per critter.
			critters.put(assetCritter.getCritterId(), assetCritter);
		}
		return critters;
	}
}
