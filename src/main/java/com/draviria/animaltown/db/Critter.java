/*
 * Persists one critter row in the "critters" table through ORMLite, keyed by critter_id, and links
 * it to assets through the AssetCritter rows that AssetHelper returns. A static map shared by
 * every instance groups live CritterActor objects by critter. Because equals and hashCode use only
 * id, separate instances with the same id share one map entry. A critter counts as unlocked while
 * it has an entry, and remove drops the entry once its actor set empties. Producer lookup and the
 * market texture are cached per instance on first use.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.CritterActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "critters")
public class Critter extends BaseDaoEnabled<Critter, String> {

	@DatabaseField
	private String name;

	@DatabaseField(columnName = "critter_id", id = true)
	public String id;
	
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;
	
	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;
	
	@DatabaseField
	public String imageZipMd5;
	
	@DatabaseField
	int version;
	
	/**
	 * Keyed by id equality; count, isUnlocked and remove all read this one map, and
	 * disposeOnFinish empties it.
	 */
	private static Map<Critter, Set<CritterActor>> allCritters = new HashMap<Critter, Set<CritterActor>>();
	
	private TextureAsset marketTextureAsset;
	
	private Asset producerAsset;
	
	public static List<Critter> getCritters(Asset producer){
		List<Critter> critters = new ArrayList<Critter>();
		// Null link entries are skipped, so the list can be shorter than the link list.
		for(AssetCritter assetCritter: AssetHelper.getAssetCritter(producer)){
			if(assetCritter != null)
				critters.add(assetCritter.getCritter());
		}
		return critters;
	}
	
	public Asset getProducerAsset() {
		if(this.producerAsset == null){
			// The break exits only the category loop, so a later matching link overwrites an
			// earlier one and the last match is cached; a null result is not cached, so the search
			// repeats on the next call.
			for (AssetCritter assetCritter : AssetHelper.getAssetCritters(this)) {
				for(Config.AssetCategoryName categoryName : Config.CRITTER_PRODUCER_CATEGORY){
					if (assetCritter.getAsset().getAssetCategory().equals(categoryName, false)) {
						this.producerAsset = assetCritter.getAsset();
						break;
					}
				}
			}
		}
		return producerAsset;
	}
	
	public String getName(){
		return name;
	}
	
	public Set<PlaceableActor> getAllAssociatedActors() {
		List<AssetCritter> assetCritters = AssetHelper.getAssetCritters(this);
		// Returns null rather than an empty set when no links exist; the set merges actors shared
		// between assets.
		if (assetCritters == null || assetCritters.isEmpty())
			return null;
		
		Set<PlaceableActor> allActors = new HashSet<PlaceableActor>();
		for (AssetCritter assetCritter : assetCritters) {
			allActors.addAll(UserAsset.getActors(assetCritter.getAsset(), false));
		}
		
		return allActors;
	}
	
	public void remove(CritterActor critterActor) {
		if (!allCritters.containsKey(this)) {
			return;
		}
		
		allCritters.get(this).remove(critterActor);
		// Emptying the set removes the key, which makes isUnlocked return false.
		if(allCritters.get(this).isEmpty())
			allCritters.remove(this);
	
	}
	
	public static int count() {
		int count = 0;
		// Sums actor counts over all critters, so sets of 2 and 3 actors give 5.
		for (Critter key : allCritters.keySet())  {
			count = count + allCritters.get(key).size();
		}
		return count;
	}

	public boolean isUnlocked(){
		return allCritters.containsKey(this);
	}

	public TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			StringBuilder fileName = new StringBuilder();
			// An id of "fox" yields the prefix followed by "critters/fox_market.png".
			fileName.append(Config.UI_ASSET_PATH_PREFIX).append("critters/").append(this.id).append("_market").append(".png");
			marketTextureAsset = TextureAsset.get(fileName.toString(), Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0,
					Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);

		}
		return marketTextureAsset;
	}
	
	public TextureAsset getProducerAssetMarketTextureAsset(){
		Asset producerAsset = this.getProducerAsset();
		return producerAsset.getMarketTextureAsset();
	}

	public String getImageMd5() {
		// Callers get "" instead of null.
		return imageZipMd5 == null ? "" : imageZipMd5;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only id, matching equals; a null id gives 31*1+0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Critter))
			return false;
		Critter other = (Critter) obj;
		// Two critters with null ids compare equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public static void disposeOnFinish() {
		allCritters.clear();
	}

	public static Map getAllCritters() {
		return allCritters;
	}
}
