package com.draviria.animaltown.db.support;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;
import com.draviria.db.PlanPurchaseTransaction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static accessors for DAOs and rows of the game data tables. The query helpers print an
 * SQLException and return null or an empty collection instead of throwing, so callers must handle
 * both outcomes.
 */
public class AssetHelper extends GenericDbHelper {

    public static Dao<MoreGame, Integer> getMoreGameDao() {
        return getDao(MoreGame.class);
    }

    public static Dao<FeatureReward, Integer> getFeaturedRewardDao() {
        return getDao(FeatureReward.class);
    }

    public static Dao<FeatureMetaData, Integer> getFeatureMetaDataDao() {
        return getDao(FeatureMetaData.class);
    }

    public static Dao<TrailSweeperObstacle, String> getTrailSweeperObstacleDao() {
    	return getDao(TrailSweeperObstacle.class);
    }

    public static Dao<TrailSweeperMap, String> getTrailSweeperMapDao() {
    	return getDao(TrailSweeperMap.class);
    }

    public static Dao<TrailSweeperNode, String> getTrailSweeperNodeDao() {
    	return getDao(TrailSweeperNode.class);
    }

    public static Dao<TrailSweeperMapGroup, String> getTrailSweeperMapGroupDao() {
    	return getDao(TrailSweeperMapGroup.class);
    }

    public static Dao<Achievement, Integer> getAchievementDao() {
        return getDao(Achievement.class);
    }

    public static Dao<SegmentPlan, Integer> getSegmentPlanDao() {
        return getDao(SegmentPlan.class);
    }

    public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
        return getDao(AutoGenerationProbability.class);
    }
    
    public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
        return getDao(MiscDownload.class);
    }
    
    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
    	// In desktop mode purchase transactions are read from the game database; on every other
    	// mode they come from the user tables database. A null deviceApp also falls through to the
    	// user tables database.
    	if(KiwiGame.deviceApp!=null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
    		return getDao(DbType.GAME_DB,PlanPurchaseTransaction.class);
    	}
    	else {
    		return getDao(DbType.USER_TABLES_DB,PlanPurchaseTransaction.class);
    	}
    }

    public static Dao<SocialGift, Integer> getSocialGiftDao() {
        return getDao(SocialGift.class);
    }

    public static Dao<SocialNeighborHelper, Integer> getSocialNbrHeplerDao() {
        return getDao(SocialNeighborHelper.class);
    }

    public static Dao<PopupDefinition, String> getPopupDefinition() {
        return getDao(PopupDefinition.class);
    }

    public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() {
        return getDao(SpecialReminderNotification.class);
    }

    public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao() {
    	return getDao(AssetStateProperty.class);
    }

    public static Dao<AssetProperty, Integer> getAssetPropertyDao() {
    	return getDao(AssetProperty.class);
    }

    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
    	return getDao(AssetCraftitem.class);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
    	return getDao(Craftitem.class);
    }

    public static Dao<SlotMachine, Integer> getSlotMachineDao() {
    	return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao() {
    	return getDao(SlotPayout.class);
    }

    public static Dao<ContentBundle, String> getContentBundleDao() {
        return getDao(ContentBundle.class);
    }

    public static  Dao<SegmentationAction, Integer> getSegmentBasedDecisionDao() {
        return getDao(SegmentationAction.class);
    }

    public static Dao<ProfilePic, String> getProfilePicDao() {
    	return getDao(ProfilePic.class);
	}
    
    public static  Dao<ExchangePrice, Float> getExchangePriceDao() {
        return getDao(ExchangePrice.class);
    }

    public static Asset getAsset(String asset_id) {
        return getInstance(Asset.class, asset_id);
    }
    public static Asset getAsset(GenericDbHelper.DbType type, String asset_id) {
        return getInstance(type, Asset.class, asset_id, true);
    }

    public static Activity getActivity(String activity_id) {
        return getInstance(Activity.class, activity_id);
    }
    public static AssetSubCategory getAssetSubCategory(String subCategoryId) {
        return getInstance(AssetSubCategory.class, subCategoryId);
    }

    public static MarketVersion getMarketVersion() {
        // Only the row keyed by the running build's version string is returned, or null when none
        // exists.
        return getInstance(MarketVersion.class,Config.VERSION_STRING);
    }
    
    public static Level getLevel(int level) {
        return getInstance(Level.class, level);
    }

    public static AssetState getAssetState(DbType type,int asset_state_id)  {
        return getInstance(type,AssetState.class, asset_state_id);
    }
    public static AssetState getAssetState(short asset_state_id)  {
        return getInstance(AssetState.class, asset_state_id);
    }
    public static AssetPuzzle getAssetPuzzle(int asset_puzzle_id) {
        return getInstance(AssetPuzzle.class,asset_puzzle_id);
    }
    

    public static ContentBundle getContentBundle(String content_bundle_id) {
        return getInstance(ContentBundle.class,content_bundle_id);
    }

    public static  AssetState getAssetState(String assetId, String activityId) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);
            // No ordering is applied, so when several states share this asset and activity, which
            // one is returned depends on the database. The method returns null when nothing
            // matches or the query fails.
            List<AssetState> states = queryBuilder.query();
            if(!states.isEmpty()) return states.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static  AssetState getAssetStateFromName(String assetId, String name) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.NAME_COLUMN_NAME, name);
            // As above, only the first matching state is returned, and null means either no match
            // or a failed query.
            List<AssetState> states = queryBuilder.query();
            if(!states.isEmpty()) return states.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<Asset> getLeQuestChain(String assetPrefix) {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
        Where<Asset, String> where = queryBuilder.where();
        try {
           where.like("asset_id", assetPrefix+"%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetState> getAssetStateForFirstBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
        	// In the default location border assets carry the bare border name; in other locations
        	// the name is preceded by the location prefix. The trailing "%" turns it into a prefix
        	// match over every numbered border.
        	if(gameLocation.equals(GameLocation.DEFAULT)) {
        		where.like(AssetState.ASSET_COLUMN_NAME, Config.FIRST_BORDER_NAME + "%");
        	}
        	else {
        		where.like(AssetState.ASSET_COLUMN_NAME, gameLocation.getPrefix() + Config.FIRST_BORDER_NAME + "%");
        	}
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Asset getAssetForFirstBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
    	if(gameLocation.equals(GameLocation.DEFAULT)) {
    		// The first border is the one numbered "0001". For example, a location prefix P gives
    		// the id P + FIRST_BORDER_NAME + "0001".
    		return getAsset(Config.FIRST_BORDER_NAME + "0001");
    	}
    	else {
    		return getAsset(gameLocation.getPrefix() + Config.FIRST_BORDER_NAME + "0001");
    	}
    }
    
    public static List<AssetState> getAssetStateForStaticBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
        	// Same naming rule as the first border, applied to the static border name.
        	if(gameLocation.equals(GameLocation.DEFAULT)) {
        		where.like(AssetState.ASSET_COLUMN_NAME, Config.STATIC_FIRST_BORDER_NAME + "%");
        	}
        	else {
        		where.like(AssetState.ASSET_COLUMN_NAME, gameLocation.getPrefix() + Config.STATIC_FIRST_BORDER_NAME + "%");
        	}
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Collectable getCollectableById(String collectableId) {
        return getInstance(Collectable.class,collectableId);
    }

    public static PieBakerCollectable getPieBakerCollectableById(String collectableId) {
        return getInstance(PieBakerCollectable.class, collectableId);
    }

    public static List<Collectable> getCollectableFromGrade(String grade) {
    	QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
        Where<Collectable,String> where = queryBuilder.where();
        try {
            where.eq("grade", grade);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static  List<ItemDependency> getDependencyForItem(String itemId) {
    	QueryBuilder<ItemDependency, String> queryBuilder = getItemDependencyDao().queryBuilder();
        Where<ItemDependency, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static  List<ItemCost> getCostForItem(String itemId) {
    	QueryBuilder<ItemCost, String> queryBuilder = getItemCostDao().queryBuilder();
        Where<ItemCost, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<ItemReward> getRewardForItem(String itemId) {
    	QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
        Where<ItemReward, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Challenge getChallengeById(String challengeId){
        return getInstance(Challenge.class, challengeId);
    }
    
    public static  List<QuestSpecialReward> getQuestSpecialRewardsByQuestId(String questId) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.eq("quest_id", questId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static  List<QuestSpecialReward> getQuestSpecialRewardsWithQuestPrefix(String questIdPrefix) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.like("quest_id", questIdPrefix+"%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Collectable getCollectableById(DbType type, String collectableId) {
        return getInstance(type, Collectable.class, collectableId, true);
    }

    public static AssetCategory getAssetCategory(DbType type, String categoryId) {
        return getInstance(type, AssetCategory.class, categoryId, true);
    }

    public static AssetCategory getAssetCategory(String categoryId) { return getInstance(AssetCategory.class,categoryId); }

    public static Helper getHelper(String name) {
        return getInstance(Helper.class,name);
    }

    public static Helper getHelper(DbType type, String name) {
        return getInstance(type, Helper.class, name, true);
    }

    public static Quest getQuest(String quest_id) {
    	// setSpecialQuest runs on every fetch of the quest, and a missing quest is returned as
    	// null without that call.
    	Quest quest = getInstance(Quest.class,quest_id);
        if(quest!=null)quest.setSpecialQuest();
        return quest;

    }


    public static QuestTask getQuestTask(String questTaskId) {
        return getInstance(QuestTask.class,questTaskId);
    }

    /**
     * Reads explicitly from the game database, and like getQuest marks the special-quest state on
     * every fetch.
     */
    public static Quest getQuestFromDB(String quest_id) {
    	Quest quest = getInstance(DbType.GAME_DB, Quest.class, quest_id, true);
        if(quest!=null)quest.setSpecialQuest();
        return quest;
    }

    public static AssetActivityTask getAssetStateActivity(int activityTaskId) {
        return getInstance(AssetActivityTask.class,activityTaskId);
    }

    public static GameParameter getGameParameter(String parameterName) {
        GameParameter gameParameter = getInstance(GameParameter.class,parameterName);
        // verify runs on the looked-up parameter before it is returned, including when no row was
        // found.
        verify(gameParameter);
        return  gameParameter;
    }

    public static Citizen getCitizen(String citizenId) {
        return getInstance(Citizen.class,citizenId);
    }
    public static Critter getCritter(String critterId) {
        return getInstance(Critter.class,critterId);
    }

    public static Citizen getCitizen(DbType type, String citizenId) {
        return getInstance(type,Citizen.class,citizenId, true);
    }
    public static Critter getCritter(DbType type, String critterId) {
        return getInstance(type, Critter.class, critterId, true);
    }

    public static  DbResource getDbResource(String resourceId) {
         return  getInstance(DbResource.class, resourceId);
    }

    public static  Plan getPlan(int planId) {
        return getInstance(Plan.class, planId);
    }

    public static Craftitem getCraftitem(String craftitemId){
    	return getInstance(Craftitem.class, craftitemId);
    }

    public static SlotMachine getSlotMachine(int slotMachineid) {
    	return getInstance(SlotMachine.class, slotMachineid);
    }

    public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
        Map<IGameItem,Integer> alternateCosts = new HashMap<IGameItem, Integer>();
        List<AssetProperty> property = AssetProperty.getValues(asset.id, Config.ALTERNATE_COST_PREFIX);
        for(AssetProperty pro : property) {
            // The resource id is the second underscore-separated token of the property name. For
            // example, a name "cost_gold_x" yields "gold". A name with no "_" throws
            // ArrayIndexOutOfBoundsException, and a value that is not a whole number throws
            // NumberFormatException. If two properties resolve to the same resource, the later one
            // overwrites the earlier cost.
            String resourceId = pro.getName().split("_")[1];
            alternateCosts.put(DbResource.findById(resourceId),Integer.parseInt(pro.value));
        }
        return alternateCosts;
    }

    public static Map<String, Integer> getAllMiniGames() {
        Map<String, Integer> miniGameProbabilityMap = new HashMap<String, Integer>();
        // In SQL LIKE, "_" is itself a single-character wildcard. So "%_minigame" matches any
        // asset id with at least one character before "minigame", not only ids containing a
        // literal underscore. If ids repeat, the last row read wins in the map.
        List<AutoGenerationProbability> autoGenerationProbabilities = AssetHelper.getValuesByPattern("%_minigame");
        for(AutoGenerationProbability autoGenerationProbability :autoGenerationProbabilities){
            miniGameProbabilityMap.put(autoGenerationProbability.getAssetId(),autoGenerationProbability.getProbability());
        }
        return miniGameProbabilityMap;
    }

    public static List<AutoGenerationProbability> getValuesByPattern(String patternOrName) {
        QueryBuilder<AutoGenerationProbability, Integer> queruBuilder = getAutoGenerationProbabilityDao().queryBuilder();
        Where<AutoGenerationProbability, Integer> where = queruBuilder.where();
        try {
            where.like(AssetState.ASSET_COLUMN_NAME, patternOrName);
            List<AutoGenerationProbability> autoGenerationProbabilities = queruBuilder.query();
            return autoGenerationProbabilities;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCost> getAssetCostFC(Asset asset) {
        try {
            QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
            Where<AssetCost, Integer> where = queryBuilder.where();
            where.eq("asset_id", asset.id);
            where.and();
            where.gt("quantity", 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Costs are per level, so a state with no rows for this level yields an empty list.
     */
    public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState,int level) {
        try {
            QueryBuilder<AssetStateCost, Integer> queryBuilder = getAssetStateCostDao().queryBuilder();
            Where<AssetStateCost, Integer> where = queryBuilder.where();
            where.eq("asset_state_id", assetState.id);
            where.and();
            where.eq("level", level);
            where.and();
            where.gt("quantity", 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCategory> getAllAssetCategories(List<String> assetCategoryIds){
    	try {
    		QueryBuilder<AssetCategory, String> builder = getAssetCategoriesDao().queryBuilder();
			Where<AssetCategory, String> where = builder.where();
			where.in(Asset.ASSET_CATEGORY_COLUMN, assetCategoryIds);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	// Unlike most lookups here, a query failure yields an empty list rather than null.
    	return new ArrayList<AssetCategory>();
    }
    
    /**
     * Groups rewards per state for one level in a single IN query. Every state passed in gets a
     * key, so a state with no positive-quantity reward maps to an empty list. If a state appears
     * twice, the later put replaces the earlier list. On SQLException the result is a fresh empty
     * map without those keys.
     */
    public static  Map<AssetState,List<AssetStateReward>> getRewardsForAssetStates(List<AssetState> assetStateIds, int level, DbType type){
    	Map<AssetState,List<AssetStateReward>> assetStateRewardsMap = new HashMap<AssetState, List<AssetStateReward>>();
		int index = 0;
		int[] assetStateIdsInt = new int[assetStateIds.size()];
		for(AssetState assetState : assetStateIds){
			assetStateIdsInt[index++] = assetState.id;
			assetStateRewardsMap.put(assetState, new ArrayList<AssetStateReward>());
		}
		try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.in("asset_state_id", assetStateIdsInt);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt("quantity", 0);
            List<AssetStateReward> list = queryBuilder.query();
			
            for(AssetStateReward assetStateReward : list){
            	// The reward's assetState must be equal, as a HashMap key, to one of the states
            	// put above. Otherwise get returns null, and add throws a NullPointerException
            	// that the SQLException catch does not handle.
            	assetStateRewardsMap.get(assetStateReward.assetState).add(assetStateReward);
            }
            return assetStateRewardsMap;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new HashMap<AssetState, List<AssetStateReward>>();
    }
    
    /**
     * Looks up rewards in the database chosen by type rather than the default one. A query failure
     * yields an empty list rather than null.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level, DbType type){
    	try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.eq("asset_state_id", assetState.id);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt("quantity", 0);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return new ArrayList<AssetStateReward>();
    }
}
