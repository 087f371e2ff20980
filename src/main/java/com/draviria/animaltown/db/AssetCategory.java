/*
 * Maps rows of asset_categories and links each category id to game locations, market and
 * team-challenge textures, actor classes and shop tab repopulation. The id drives nearly
 * everything. It is compared against Config enum names for walkability and for single, special and
 * featured membership. With the location prefix removed, it is turned into a Category constant
 * that picks an actor class. It also names the texture frames. The location, the location-mapped
 * category and the textures are computed on first use and cached per instance, so a later change
 * to Config.CURRENT_LOCATION does not refresh them. Equality and hashing use only the id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.List;

@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> implements UniqueKey {
	
	/**
	 * findByID turns any id without a matching constant into DEFAULT.
	 */
	private static enum Category {
		DEBRIS , SPECIAL_DEBRIS , EPICDEBRIS ,BGS , BOUNDHELPERS , STATIC_BGS , RUINS , DEFAULT
	    }
	
	private static Config.WalkableAssetCategories[] walkableAssetCategories 	= 	Config.WalkableAssetCategories.values();
	private AssetCategory  locationCategory;
	@DatabaseField(columnName = "asset_category_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "sped_resource_id", foreign = true)
	public DbResource spedResource;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	@DatabaseField(foreign = true)
	public DbResource resource;

	private TextureAsset marketCategoryAsset = null;
	private TextureAsset marketCategoryAsset_h = null;
	private GameLocation location;
	private TextureAsset teamChallengeCategoryAsset = null;

	public AssetCategory() {
	}
	
	/**
	 * Sets the fields without attaching a DAO.
	 */
	AssetCategory(String categoryId, String name, String description, int displayOrder) {
		this.id = categoryId;
		this.name = name;
		this.description = description;
		this.displayOrder = displayOrder;
	}
	
	/** Returns the GameLocation to which this category belongs */
	public GameLocation getLocation() {
		// The first GameLocation, in enum order, whose isSupported accepts this category is
		// cached. If none accepts it, DEFAULT is cached, so the scan runs once per instance.
		if (location == null) {
			for (GameLocation loc : GameLocation.values()) {
				if (loc.isSupported(this)) {
					location = loc;
					return loc;
				}
			}
			location = GameLocation.DEFAULT;
		}
		return location;
	}
	
	/**
	 * Returns this category as mapped for the current location, cached after the first lookup.
	 */
	public AssetCategory getLocationCategory() {
		if (locationCategory == null) {
			// Resolved through whichever location is current at the first call, then kept.
			locationCategory = Config.CURRENT_LOCATION.getAssetCategory(this);
		}
		return locationCategory;
	}
	public static String getAssetCategoryByLocation(String id) {
		// Joins the location's string form and the id with no separator.
		return Config.CURRENT_LOCATION+id;
	}
	public boolean isHiddenInMarket(){
		// Only exactly -1 hides a category; other values, including other negatives, leave it
		// shown.
		return displayOrder == -1;
	}
	
	public static Category findByID(String category){
		try{
			// The name is upper-cased before valueOf, so "special_debris" maps to SPECIAL_DEBRIS
			// and "ruins" maps to RUINS.
			return Category.valueOf(StringUtils.toUpperCase(category));
		}catch(java.lang.IllegalArgumentException ie){
			return Category.DEFAULT;
		}
		
	}
	
	public static List<Asset> getAssets(Config.AssetCategoryName assetCategory) {
		// Passes the lower-cased enum name as the category id. getAllAssets differs only in the
		// AssetHelper method it calls.
		return AssetHelper.getAssetsForCategory(StringUtils.toLowerCase(assetCategory.name()));
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName assetCategory) {
		return AssetHelper.getAllAssetsForCategory(StringUtils.toLowerCase(assetCategory.name()));
	}
	
	public static AssetCategory getCategory(Config.AssetCategoryName assetCategory) {
		return AssetHelper.getAssetCategory(StringUtils.toLowerCase(assetCategory.name()));
	}
	@Deprecated
	public boolean equals(Config.AssetCategoryName other) {
		return Config.CURRENT_LOCATION.equals(this, other);
	}
	
	/**
	 * Compares the plain id by name, or through the current location when the flag is set.
	 */

	public boolean equals(Config.AssetCategoryName other,boolean isObjectFromCoreRealm) {
		// Without the flag, the id is matched to the enum name ignoring case. With the flag, the
		// check is delegated to the current location's equals, as the deprecated overload always
		// does.
		if(!isObjectFromCoreRealm)
			return this.id.equalsIgnoreCase(other.name());
		else
			return Config.CURRENT_LOCATION.equals(this, other);
	}
	
	
	/**
	 * Confirms if object can be put in walkable map
	 */
	public boolean isWalkable(){
		// Walkable when the id equals, ignoring case, the name of any
		// Config.WalkableAssetCategories constant.
		for (int n = 0; n < walkableAssetCategories.length; n++) {
			if (walkableAssetCategories[n].name().equalsIgnoreCase(this.id))
				return true;
		}
		return false;
	}
	
	public Asset.ActorClass getActorClass() {
		 // Strips the current location's prefix first, so a location-specific id still resolves to
		 // its base Category.
		 return getActorClass(findByID(Config.CURRENT_LOCATION.removeLocationPrefix(this.id)));
	}

	public static Asset.ActorClass getActorClass(Category assetType) {
		// DEBRIS, EPICDEBRIS and DEFAULT, and so any unrecognised id, return null, which callers
		// must handle.
		switch (assetType) {
		case DEBRIS:
			return null;
		case SPECIAL_DEBRIS:
			return Asset.ActorClass.SPECIALDEBRISACTOR;
		case BGS:
			return Asset.ActorClass.BORDERACTOR;
		case BOUNDHELPERS:
			return  Asset.ActorClass.BOUNDHELPERACTOR;
		case STATIC_BGS:
			return Asset.ActorClass.FINALBORDERACTOR;
		case RUINS:
			return Asset.ActorClass.RUINANIMATIONACTOR;
		case EPICDEBRIS:
		default:
			return null;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used here, so instances of different classes are never equal even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		AssetCategory other = (AssetCategory) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return this.id;
	}

	@Override
	public String getUniqueKey() {
		return this.id;
	}
	
	public TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null){
			try {
				// Looks up the frame "shop-" + id in "market_main_new". If that throws, null is
				// returned and nothing is cached, so the next call tries again.
				marketCategoryAsset = PackedAsset.get("market_main_new", "shop-"+id, "shop-featureds");
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return marketCategoryAsset;
	}
	
	public TextureAsset getCategoryAssetForTeamChallenge() {
		if (teamChallengeCategoryAsset == null) {
			try {
				// Same pattern as the market asset: the frame is the raw id in "team_challenges",
				// and a failure returns null and retries on the next call.
				teamChallengeCategoryAsset = PackedAsset.get("team_challenges",this.id, "featureds");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return teamChallengeCategoryAsset;
	}
	
	public DbResource.Resource getMainResource() {
		// Without a resource this returns SILVER. Otherwise it reloads the row by id through
		// AssetHelper, because an ORMLite foreign field is by default only filled with its id.
		if(resource==null){
			return DbResource.Resource.SILVER;
		}
		return AssetHelper.getDbResource(resource.id).getResource();
	}


	public DbResource.Resource getSpedResource() {
		// Without a sped resource this returns CHEER. Otherwise it reads the foreign object
		// directly, with no reload.
		if(spedResource==null){
			return DbResource.Resource.CHEER;
		}
		return spedResource.getResource();
	}

	public boolean isSingleAssetCategory(){
		
		for (Config.AssetCategoryName singleCategories : Config.SINGLE_ASSET_CATEGORY) {
			// Matches getName exactly and with case, unlike isWalkable.
			if (this.id.equals(singleCategories.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isSpecialCategory(){
		
		for (Config.AssetCategoryName specialCats : Config.SPECIAL_CATEGORIES) {
			if (this.id.equals(specialCats.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isFeaturedAssetCategory(){
		
			if (this.id.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.getName())) {
				return true;
			} 
		return false;
	}
	
	public void checkAndRepopulateShopCategory() {
		// Only single-asset categories trigger a refresh. The featured tab is always repopulated.
		// Then this category's own tab is repopulated if the shop maps it, or else the specials
		// tab if the category is special.
		if (isSingleAssetCategory()) {
			KiwiGame.uiStage.market.rePopulateCategory(Config.AssetCategoryName.FEATUREDS.getName());
			if (Shop.categoryAssetsMap.containsKey(id)) {
				KiwiGame.uiStage.market.rePopulateCategory(this.id);
			}else if(isSpecialCategory()){
				KiwiGame.uiStage.market.rePopulateCategory(Config.AssetCategoryName.SPECIALS.getName());
			}
		}
	}
	
	
}
