package com.draviria.animaltown.db.support;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static query helpers over the game tables. Most asset queries keep only rows for
 * Config.CURRENT_LOCATION, and most swallow SQLException by printing it and returning an empty
 * list.
 */
public class AssetHelper extends GenericDbHelper {

	/**
	 * Matches sale > 0 and min_level <= currentLevel. Unlike the other asset queries, no location
	 * filter is applied.
	 */
	@Deprecated
	public static List<Asset> getAllSaleAssets(int currentLevel) {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset,String> asset =  queryBuilder.where();
			asset.gt(Asset.SALE_COLUMN, 0);
			asset.and();
			asset.le("min_level", currentLevel);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Rows with display order 0 or below are left out. Results are sorted by display order,
	 * ascending.
	 */
	public static List<FeaturedAsset> getFeaturedItems() {
		// With an empty prefix, ids starting with "loc_" are excluded. Otherwise only ids starting
		// with the prefix match. The same location filter is repeated in every asset query below.
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<FeaturedAsset, Integer> queryBuilder = getFeaturedAssetDao().queryBuilder();
			Where<FeaturedAsset,Integer> where =  queryBuilder.where();
			if(prefix.equals(""))
			{
				where.not();
				where.like("asset_id", "loc_%");
			}
			else
			{
				where.like("asset_id", prefix + '%');
			}
			where.and();
			where.gt(FeaturedAsset.DISPLAY_ORDER, 0);
			queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<FeaturedAsset>();
	}

	public static List<Achievement> getAllAchievements(){

		try {
			QueryBuilder<Achievement, Integer> queryBuilder = getAchievementDao().queryBuilder();
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Achievement>();
	}

	public static List<AssetPuzzle> getAllAssetPuzzles() {
		try {
			QueryBuilder<AssetPuzzle, Integer> assetPuzzleQuery = getAssetPuzzleDao().queryBuilder();
			return assetPuzzleQuery.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetPuzzle>();
	}

	/**
	 * Merges several sources into one list: golden seed, silver seed, holiday and asset sale (each
	 * only while its sale is on), then the assets of active ASSeries quests. Level limits are
	 * exclusive below and inclusive above. With levelStartAt 10 and levelEndAt 20, assets with min
	 * level 11 through 20 are kept.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssetsList, int levelStartAt, int levelEndAt) {
		List<Asset> featuredAssets = new ArrayList<Asset>();
		List<String> featuredAssetIds = new ArrayList<String>();
		for(FeaturedAsset featuredAsset : featuredAssetsList){
			featuredAssetIds.add(featuredAsset.asset.id);
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();

		if(SaleSystem.isGoldenSeedSaleOn()){
			QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
			try {
				Where<GameParameter, String> gameParameterwhere = queryBuilder.where();
				gameParameterwhere.like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX + "%");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			List<GameParameter> gameParams = null;
			try {
				gameParams = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			List<String> goldenSeedAssets = new ArrayList<String>();
			for(GameParameter gameParam : gameParams){
				// Each matching game parameter holds a comma-separated list of asset ids. The
				// lists of all matching parameters are joined into one list.
				goldenSeedAssets.addAll(Arrays.asList(gameParam.value.split(",")));
			}

			try {
				QueryBuilder<Asset,String> AssetqueryBuilder =  getAssetDao().queryBuilder();
				Where<Asset, String> where = AssetqueryBuilder.where();	
				if(prefix.equals(""))
				{
					where.not();
					where.like("asset_id", "loc_%");
				}
				else
				{
					where.like("asset_id", prefix + '%');
				}
				where.and();
				where.in("asset_id", goldenSeedAssets);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);	
				List<Asset> list = AssetqueryBuilder.query();			
				featuredAssets.addAll(list);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		if (SaleSystem.isSilverSeedSaleOn()) {
			QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
			try {
				Where<GameParameter, String> gameParameterwhere = queryBuilder.where();
				gameParameterwhere.like(GameParameter.ID_COLUMN, SilverSeedActor.GAMEPARAM_SILVER_SEED_ASSETS_PREFIX + "%");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<GameParameter> gameParams = null;
			try {
				gameParams = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			List<String> silverSeedAssets = new ArrayList<String>();
			for (GameParameter gameParam : gameParams) {
				silverSeedAssets.addAll(Arrays.asList(gameParam.value.split(",")));
			}
			// The stored preference must be integer text, since parseInt runs outside any try. The
			// default "0" means no level was stored when the event started.
			int userLevelAtEventEnable = Integer.parseInt(User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"));
			String featuredSilverSeed = null;
			if( userLevelAtEventEnable == 0){
				// Falls back to the player's current XP level when no level was stored.
				userLevelAtEventEnable = User.getLevel(DbResource.Resource.XP);
			}
			// The first asset whose min and max crop levels both bracket the level wins. Both ends
			// are inclusive, and later matches are ignored.
			for (String asset : silverSeedAssets) {
				if (userLevelAtEventEnable >= GameParameter.getSilverSeedMinCropLevel(asset) && userLevelAtEventEnable <= GameParameter.getSilverSeedMaxCropLevel(asset)) {
					featuredSilverSeed = asset;
					break;
				}
			}
			try {
				QueryBuilder<Asset, String> AssetqueryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = AssetqueryBuilder.where();
				if (prefix.equals("")) {
					where.not();
					where.like("asset_id", "loc_%");
				} else {
					where.like("asset_id", prefix + '%');
				}
				where.and();
				where.in("asset_id", featuredSilverSeed);	
				List<Asset> list = AssetqueryBuilder.query();
				featuredAssets.addAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if(SaleSystem.isHolidayOn())
		{
			if(featuredAssetIds.size()>0)
			{
				try{
					QueryBuilder<Asset,String> AssetqueryBuilder =  getAssetDao().queryBuilder();
					Where<Asset, String> where = AssetqueryBuilder.where();
					if(prefix.equals(""))
					{
						where.not();
						where.like("asset_id", "loc_%");
					}
					else
					{
						where.like("asset_id", prefix + '%');
					}
					if(!featuredAssetIds.isEmpty()){
						where.and();
						where.in("asset_id", featuredAssetIds);
					}
					where.and();
					where.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
					where.and();
					where.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);
					AssetqueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);	
					List<Asset> list  = AssetqueryBuilder.query(); 
					featuredAssets.addAll(list);
					}
				 catch(Exception e){
					 e.printStackTrace();
				}
			}
		}

		if (SaleSystem.isAssetSaleOn()) {
			try {
				QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
				Where<Asset, String> whereClause = where.where();
				if(prefix.equals(""))
				{
					whereClause.not();
					whereClause.like("asset_id", "loc_%");
				}
				else
				{
					whereClause.like("asset_id", prefix + '%');
				}
				whereClause.and();
				whereClause.gt(Asset.SALE_COLUMN, 0);
				whereClause.and();
				whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
				whereClause.and();
				whereClause.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);	
				where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				featuredAssets.addAll(where.query());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Keeps the first occurrence of each asset in source order, using Asset.equals through
		// contains. Each check is a linear scan, so the cost grows with the square of the list
		// size.
		List<Asset> uniquefeaturedAssets = new ArrayList<Asset>();
		for(Asset asset : featuredAssets){
			if(uniquefeaturedAssets.contains(asset)){
				continue;
			}
			uniquefeaturedAssets.add(asset);
		}
		// Quest assets are appended after all sale assets, and only if the earlier sources did not
		// already add them.
		for(String seriesId : ASSeries.getActiveASSeries()){
			List<ASSeries.QuestAssetPair> questAssetPairList = ASSeries.getQuestAssetPairList(seriesId);
			for(ASSeries.QuestAssetPair pair : questAssetPairList){
				if(uniquefeaturedAssets.contains(pair.asset)){
					continue;
				}
				uniquefeaturedAssets.add(pair.asset);
			}
		}
		return uniquefeaturedAssets;
	}


	public static List<Asset> getCategoryAssets(String assetType, String subCategory, int levelStartAt, int levelEndAt) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.eq(Asset.ASSET_CATEGORY_COLUMN, assetType);
			whereClause.and();
			// Display order must be strictly positive, so rows with order 0 or below are hidden
			// here.
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);		
			// A null or empty subCategory means no subcategory filter.
			if (subCategory != null && !subCategory.equals("")) {
				whereClause.and();
				whereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			}
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	
	/**
	 * Level window is (levelGreaterThan, levelLessThan]. When levelLessThan <= levelGreaterThan no
	 * level can match, so the query is skipped.
	 */
	public static List<Asset> getCategoryAssetsWithinLevel(List<String> assetTypes, int levelGreaterThan, int levelLessThan){

		if(levelLessThan <= levelGreaterThan){
			return new ArrayList<Asset>();
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.in(Asset.ASSET_CATEGORY_COLUMN, assetTypes);
			whereClause.and();
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelGreaterThan);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelLessThan);
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	
	public static List<Asset> getCategoryAssetsWithinLevel(String assetType, int levelGreaterThan, int levelLessThan){

		if(levelLessThan <= levelGreaterThan){
			return new ArrayList<Asset>();
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.eq(Asset.ASSET_CATEGORY_COLUMN, assetType);
			whereClause.and();
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelGreaterThan);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelLessThan);
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	public static List<Asset> getAssetsForCategory(String categoenyId) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			// Unlike the level-window queries, display order 0 is included here.
			assetwhereClause.ge(Asset.DISPLAY_ORDER_COLUMN,0);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();

		}catch(SQLException e)
		{
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	public static List<Asset> getAssetsForCategory(String categoenyId,String subCategory) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			assetwhereClause.ge(Asset.DISPLAY_ORDER_COLUMN,0);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();

		}catch(SQLException e)
		{
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	/**
	 * Returns the category's assets in display order. SQLException is rethrown as an unchecked
	 * RuntimeException that carries only the original stack trace, with no message or cause.
	 */
	public static List<Asset> getAllAssetsOrderedForCategoryWithException(String categoenyId){
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}

			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException runTimeException = new RuntimeException();
			runTimeException.setStackTrace(e.getStackTrace());
			throw runTimeException;
		}
	}

	/**
	 * Same exception wrapping as above, but results are unordered. A null or empty subCategory
	 * matches every subcategory.
	 */
	public static List<Asset> getAllAssetsForCategoryWithException(String categoenyId, String subCategory){
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			if (subCategory != null && !subCategory.equals("")) {
				assetwhereClause.and();
				assetwhereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			}
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException runTimeException = new RuntimeException();
			runTimeException.setStackTrace(e.getStackTrace());
			throw runTimeException;
		}
	}

	public static List<AssetSubCategory> getAllAssetsSubCategories(String catgId)
	{
		try {
			QueryBuilder<AssetSubCategory, String> queryBuilder = getAssetSubCategoriesDao().queryBuilder();
			// The subcategory table is filtered under the asset table's category column name.
			queryBuilder.where().eq(Asset.ASSET_CATEGORY_COLUMN, catgId);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetSubCategory>();
	}

	/**
	 * Turns the RuntimeException from the WithException variant back into an empty list.
	 */
	public static List<Asset> getAllAssetsForCategory(String categoenyId) {
		List<Asset> assets = new ArrayList<Asset>();
		try {
			assets = getAllAssetsForCategoryWithException(categoenyId, null);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return assets;
	}

	public static List<Asset> getAllAssetsForCategory(String categoenyId, String subCategory) {
		List<Asset> assets = new ArrayList<Asset>();
		try {
			assets = getAllAssetsForCategoryWithException(categoenyId, subCategory);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return assets;
	}

	/**
	 * Plans with this name, cheapest first. Returns null rather than an empty list when the query
	 * fails.
	 */
	public static List<Plan> getPlansWithName(String name)
	{
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", true);
			where.eq("name", name);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same query as getPlansWithName but most expensive first. Also returns null on failure.
	 */
	public static List<Plan> getPlansWithNameDesc(String name)
	{
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", false);
			where.eq("name", name);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first plan with this product id, or null when none matches or the query fails.
	 */
	public static Plan getPlansWithProductId(String productId)
	{
		try
		{
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			where.eq("product_identification_number", productId);
			List<Plan> plans = queryBuilder.query();
			verifyList(plans);
			if(!plans.isEmpty())
			{
				return plans.get(0);
			} 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// equalQuery holds column/value pairs that are joined with AND
	private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... equalQuery)
	{
		try {
			QueryBuilder<T, S> queryBuilder = dao.queryBuilder();
	
			// With no pairs, no where clause is added, so the query returns every row of the
			// table.
			if (equalQuery.length == 0) return queryBuilder;

			Where<T, S> where = queryBuilder.where();
			
			// equalQuery is read as column/value pairs, so its length must be even or equalQuery[i
			// + 1] runs past the end. With three pairs this builds eq AND eq AND eq, and no
			// trailing and() is added after the last pair.
			for (int i = 0; i < equalQuery.length; i = i + 2) {
				where.eq(equalQuery[i], equalQuery[i + 1]);

				if (i < (equalQuery.length - 2)) {
					where.and();
				}
			}

			return queryBuilder;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	

	public static <T> List<T> getAll(Class<T> clazz, String... equalQuery)
	{
		return getAll(getDao(clazz), equalQuery);
	}


	/**
	 * Returns an empty list when the builder could not be made or the query fails, so callers
	 * never get null from here.
	 */
	private static <T, S> List<T> getAll(Dao<T, S> dao, String... equalQuery)
	{
		QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, equalQuery);

		List<T> assets = new ArrayList<T>();

		if (queryBuilder != null) {
			try {
				assets = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (assets != null) {
				verifyList(assets);
				return assets;
			} else {
				return new ArrayList<T>();
			}
		}

		return assets;
	} 


	/**
	 * queryForFirst yields null when nothing matches, so callers must handle a null result.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String... equalQuery)
	{
		QueryBuilder<T, S> queryBuilder;
		try {
			queryBuilder = getQueryBuilder(dao, equalQuery);
			T asset = null;

			if (queryBuilder != null) {
				asset = queryBuilder.queryForFirst();

				verify(asset);
			}

			return asset;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, String activity, int uiLevel){
		// The enum name is lowercased before it is compared with the stored type column.
		return getAll(getSpriteAnimationDao(), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "activity", activity);
	}

	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String assetId, String activity) {
		return getFirst(getSpriteAnimationDao(), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "activity", activity);
	}

	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, DbType dbType, int uiLevel) {
		// uiLevel is turned into text because every value in equalQuery is a String.
		return getAll(getDao(dbType, SpriteAnimation.class), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "ui_level", "" + uiLevel);
	}

	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, int uiLevel) {
		return getSpriteAnimations(type, assetId, DbType.GAME_DB, uiLevel);
	}

	/**
	 * Returns only the first citizen linked to the asset, or null when none is found.
	 */
	public static AssetCitizen getAssetCitizen(GenericDbHelper.DbType dbType, Asset asset) {
		return getFirst(getAssetCitizenDao(dbType), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
	}

	public static List<AssetCitizen> getAssetCitizens(DbType dbType, Citizen citizen) {
		return getAll(getAssetCitizenDao(dbType), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
	}
	public static List<AssetCritter> getAssetCritter(Asset asset) {
		return getAll(getAssetCritterDao(), AssetCritter.ASSET_COLUMN_NAME, asset.id);
	}
}
