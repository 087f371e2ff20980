/*
 * Maps a families row to an id and name, and lazily loads the family's market image from a path
 * built from the id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.TextureAsset;

@DatabaseTable(tableName = "families")
public class Family extends BaseDaoEnabled<Family, String>{

	@DatabaseField(columnName = "family_id", id=true)
	public String id;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private String description;

	private TextureAsset marketTextureAsset;
	
	/**
	 * no-arg ORMLite constructor
	 */
	public Family() {
		
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Cached after the first call; the path is families/<id>_market.png at 360 by 170, with the
	 * configured default family image passed as the alternative path.
	 */
	public TextureAsset getMarketTextureAsset() {
		if(marketTextureAsset == null) {
			marketTextureAsset = TextureAsset.get("families/" + id + "_market.png", Config.DEFAULT_FAMILY_MARKET_IMAGE_PATH, 0, 0, 360, 170, false);
		}
		return marketTextureAsset;
	}
}
