package com.draviria.animaltown.db.support;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.db.MiscDownload;
import com.draviria.db.PlanPurchaseTransaction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static lookups over the game tables. Each SQLException is printed and swallowed, and the
 * fallback differs per method: some return null, others an empty list.
 */
public class AssetHelper extends GenericDbHelper {

    /**
     * Keyed by asset id. Entries are never removed, so getFirstState does not see state changes
     * made after an asset's first lookup.
     */
    private static Map<String, AssetState> assetFirstStateMap = new HashMap<String, AssetState>();


    /**
     * Defaults to the game database, as do the other overloads without a DbType.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
        return getAssetStateRewardFC(assetState, level, DbType.GAME_DB);
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
        // The id is cast to int and turned into text for the query value.
        return getAll(getAssetStateCollectableDao(), "asset_state_id", "" + (int) assetState.id);
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level) {
        return getAssetStateCollectables(assetState, level, DbType.GAME_DB);
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level, DbType dbType) {
        // Filters on both the state and the level.
        return getAll(getDao(dbType, AssetStateCollectable.class), "asset_state_id", "" + (int) assetState.id, "level", "" + level);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
        return getAll(getAssetStateRewardCollectableDao(), "asset_state_id", ""+ (int) assetState.id);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, DbType dbType) {
        return getAll(getDao(dbType, AssetStateRewardCollectable.class), "asset_state_id", "" + (int) assetState.id, "level", "" + level);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level) {
        return getAssetStateRewardCollectables(assetState, level, DbType.GAME_DB);
    }

    public static List<Asset> getCraftAssetCollectableSource(String collectable) {
        getAll(getDao(DbType.GAME_DB, Craftitem.class), Craftitem.ITEM, collectable);
        List<AssetCraftitem> assetCraftitems = new ArrayList<AssetCraftitem>();
        List<Asset> asset = new ArrayList<Asset>();
        try {
            // One query runs per matching craft item, and an asset linked through several craft
            // items appears once per link.
            QueryBuilder<Craftitem, String> craftItemQueryBuilder = getCraftitemDao().queryBuilder();
            craftItemQueryBuilder.where().eq(Craftitem.ITEM, collectable);
            List<Craftitem> queriedcraftitems = craftItemQueryBuilder.query();
            for (Craftitem itemToSave : queriedcraftitems) {
                QueryBuilder<AssetCraftitem, Integer> assetCraftitemQueryBuilder = getAssetCraftitemDao().queryBuilder();
                assetCraftitemQueryBuilder.where().eq(Craftitem.CRAFTITEM_ID, itemToSave.id);
                assetCraftitems.addAll(assetCraftitemQueryBuilder.query());
            }
            // Assets are added only after every lookup has run, so a SQLException in the query
            // loop returns an empty list.
            for (AssetCraftitem crafts : assetCraftitems) {
                asset.add(crafts.getAsset());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return asset;
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable) {
        return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(String collectablId) {
        return getAll(getDao(DbType.GAME_DB, AssetStateRewardCollectable.class), "collectable", collectablId);
    }

    private static Map<String, String> assetCollectableConsumedMap;

    /**
     * Answers from a per-asset string of consumed collectable ids gathered from every state of the
     * asset. The string is built once and reused on later calls for the same asset. Returns false
     * when the asset has no state list or a query fails.
     */
    public static boolean isCollectableConsumedByAsset(String assetId, String collectable) {
        try {
            List<AssetState> assetStates = getAssetStates(assetId);
            if (assetStates != null) {
                if (assetCollectableConsumedMap == null) {
                    assetCollectableConsumedMap = new HashMap<String, String>();
                }
                // Comma-separated ids of the collectables consumed by each asset, cached per asset
                if (!assetCollectableConsumedMap.containsKey(assetId)) {
                    StringBuilder allCollectableString = new StringBuilder();
                    for (AssetState state : assetStates) {
                        QueryBuilder<AssetStateCollectable, Integer> qB = getAssetStateCollectableDao().queryBuilder();
                        qB.where().eq("asset_state_id", state.id);
                        List<AssetStateCollectable> statecollectables = qB.query();
                        for (AssetStateCollectable collectables : statecollectables) {
                            allCollectableString.append(collectables.getCollectableId() + ",");
                        }
                    }
                    // Stored only after all states were read, so a SQLException part-way leaves no
                    // entry and the next call rebuilds it. An asset that consumes nothing caches
                    // an empty string and always answers false.
                    assetCollectableConsumedMap.put(assetId, allCollectableString.toString());
                }
                String consumedCollectables = assetCollectableConsumedMap.get(assetId);
                if (consumedCollectables != null && consumedCollectables.contains(collectable))
                    return true;

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<SpecialReminderNotification> getSpecialReminderNotifications() {
        return getAll(getSpecialReminderNotificationDao());
    }

    public static List<Plan> getPlans() {
        return getAll(getPlanDao());
    }

    /**
     * Plans with discount_cost above zero. A negative cost falls into neither this nor
     * getNoDiscountPlans. Both return null on SQLException.
     */
    public static List<Plan> getDiscountPlans() {
        try {
            QueryBuilder<Plan, Integer> qB = getPlanDao().queryBuilder();
            qB.where().gt("discount_cost", 0);
            List<Plan> plans = qB.query();
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Plan> getNoDiscountPlans() {
        try {
            QueryBuilder<Plan, Integer> qB = getPlanDao().queryBuilder();
            qB.where().eq("discount_cost", 0);
            List<Plan> plans = qB.query();
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reward values are post-processed only when the query produced a list. On SQLException the
     * method returns null.
     */
    public static List<LevelReward> getLevelRewardFC(Level level) {
        List<LevelReward> levelRewards = null;
        try {
            QueryBuilder<LevelReward, Integer> qB = getLevelRewardDao().queryBuilder();
            qB.where().eq("level_id", level.id);
            levelRewards = qB.query();
            verifyList(levelRewards);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (levelRewards != null) {
            updateValuesInDaoList(levelRewards, "LevelReward");
        }
        return levelRewards;
    }

    public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
        try {
            QueryBuilder<LevelSpecialReward, Integer> qB = getLevelSpecialRewardDao().queryBuilder();
            qB.where().eq("level_id", level.id);
            List<LevelSpecialReward> levelRewards = qB.query();
            return levelRewards;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FamilyCitizen> getFamilyCitizens(String familyId, DbType type) {
        try {
            QueryBuilder<FamilyCitizen, ?> qB = getDao(type, FamilyCitizen.class).queryBuilder();
            qB.where().eq("family_id", familyId);
            List<FamilyCitizen> FamilyCitizens = qB.query();
            return FamilyCitizens;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PlanItem> getPlanItemFC(Plan plan, DbType type) {
        try {
            QueryBuilder<PlanItem, ?> qB = getDao(type, PlanItem.class).queryBuilder();
            qB.where().eq("plan_id", plan.id);
            List<PlanItem> planItems = qB.query();
            verifyList(planItems);
            return planItems;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Plan> getPlanByID(String planName, DbType type) {
        try {
            QueryBuilder<Plan, ?> qB = getDao(type, Plan.class).queryBuilder();
            qB.where().eq("name", planName);
            List<Plan> plans = qB.query();
            verifyList(plans);
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PlanItem> getPlanItemFC(Plan plan) {
        return getPlanItemFC(plan, DbType.GAME_DB);
    }

    public static List<QuestReward> getQuestRewardFC(Quest quest) {
        List<QuestReward> questRewards = null;
        try {
            QueryBuilder<QuestReward, Integer> qB = getQuestRewardDao().queryBuilder();
            qB.where().eq("quest_id", quest.id);
            questRewards = qB.query();
            verifyList(questRewards);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (questRewards != null) {
            updateValuesInDaoList(questRewards, "QuestReward");
        }
        return questRewards;
    }

    public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> qB = getQuestSpecialRewardDao().queryBuilder();
            qB.where().eq("quest_id", quest.id);
            List<QuestSpecialReward> questRewards = qB.query();
            return questRewards;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<QuestTask> getQuestTaskFC(Quest quest, boolean cacheEnabled) {
        try {
            Dao<QuestTask, String> questTaskDao = getQuestTaskDao();
            QueryBuilder<QuestTask, String> qB = questTaskDao.queryBuilder();

            // The ORMLite object cache is a setting of the DAO, not of this query, so the chosen
            // value stays in effect for every later use of the quest task DAO.
            questTaskDao.setObjectCache(cacheEnabled);
            qB.where().eq("quest_id", quest.id);
            qB.orderBy("display_order", true);
            List<QuestTask> questTasks = qB.query();
            return questTasks;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * quest is the quest id, not a Quest object. Tasks come back in ascending display_order, or
     * null on SQLException.
     */
    public static List<QuestTask> getChallengeTaskFC(String quest, boolean cacheEnabled) {
        try {
            Dao<ChallengeTask, String> questTaskDao = getChallengeTaskDao();
            QueryBuilder<ChallengeTask, String> qB = questTaskDao.queryBuilder();

            // As in getQuestTaskFC, this cache setting persists on the challenge task DAO after
            // the call.
            questTaskDao.setObjectCache(cacheEnabled);
            qB.where().eq("quest_id", quest);
            qB.orderBy("display_order", true);
            List<ChallengeTask> questTasks = qB.query();
            // The rows are copied into a List<QuestTask> because a List<ChallengeTask> cannot be
            // returned as that type directly. Their order is kept.
            List<QuestTask> list = new ArrayList<QuestTask>();
            list.addAll(questTasks);
            return list;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static List<Asset> getBorderAssets() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            // Matches asset ids that start with the current location's prefix followed by
            // "thicket".
            qB.where().like("asset_id", Config.CURRENT_LOCATION.getPrefix() + "thicket%");
            List<Asset> assets = qB.query();
            return assets;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Asset> getFinalBorderAssets() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            // The value has no wildcard, so this LIKE acts as an equality test unless the value
            // itself holds % or _.
            qB.where().like("asset_category_id", AssetCategory.getAssetCategoryByLocation(Config.AssetCategoryName.STATIC_BGS.getName()));
            List<Asset> assets = qB.query();
            return assets;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        try {
            QueryBuilder<PlanPurchaseTransaction, String> qB = getPlanPurchaseTransacionDao().queryBuilder();
            // Returns null rather than an empty list when nothing is pending or the query fails,
            // so callers must check for null.
            qB.where().eq("is_processed", false);
            List<PlanPurchaseTransaction> transactions = qB.query();
            if (!transactions.isEmpty()) {
                return transactions;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only assets whose min_level is strictly greater than level are returned, lowest min_level
     * first. Returns null when there are none.
     */
    public static List<Asset> getAssetsAboveLevel(int level) {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            qB.where().gt("min_level", level);
            qB.orderBy("min_level", true);
            List<Asset> assets = qB.query();
            if (!assets.isEmpty()) {
                return assets;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getAssetsAboveLevel, this never returns null: nothing found or a failed query gives
     * an empty list.
     */
    public static List<Helper> getHelpersAboveLevel(int level) {
        try {
            QueryBuilder<Helper, String> qB = getHelperDao().queryBuilder();
            qB.where().gt("min_level", level);
            List<Helper> helpers = qB.query();
            if (!helpers.isEmpty()) {
                return helpers;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Helper>();
    }

    /**
     * One query runs per asset, and a failure for one asset skips only that asset. The set drops
     * repeated citizens as far as Citizen's equals and hashCode allow.
     */
    public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
        List<AssetCitizen> assetCitizens = new ArrayList<AssetCitizen>();
        Set<Citizen> citizens = new HashSet<Citizen>();
        for (Asset asset : assets) {
            try {
                QueryBuilder<AssetCitizen, String> qB = getAssetCitizenDao().queryBuilder();
                qB.where().eq("asset_id", asset.id);
                List<AssetCitizen> assetCitizens2 = qB.query();
                if (!assetCitizens2.isEmpty()) {
                    assetCitizens.addAll(assetCitizens2);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        for (AssetCitizen asset : assetCitizens) {
            citizens.add(asset.getCitizen());
        }

        return citizens;
    }

    public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
        Set<Collectable> collectables = new HashSet<Collectable>();
        for (Asset asset : assets) {
            List<AssetState> assetStates = getAssetStatesForAsset(asset);
            for (AssetState state : assetStates) {
                collectables.addAll(getCollectablesForAssetState(state));
            }
        }
        return collectables;
    }

    public static List<AssetState> getAssetStatesForAsset(Asset asset) {
        QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qB.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<AssetState>();
    }

    /**
     * Collects the collectables a state consumes and the collectables it rewards. The two queries
     * fail independently, so a SQLException in one still returns the other's results.
     */
    public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
        List<Collectable> collectables = new ArrayList<Collectable>();
        QueryBuilder<AssetStateCollectable, Integer> qB = getAssetStateCollectableDao().queryBuilder();
        Where<AssetStateCollectable, Integer> where = qB.where();
        try {
            where.eq("asset_state_id", assetState.id);
            List<AssetStateCollectable> collectablesForState = qB.query();
            for (AssetStateCollectable c : collectablesForState) {
                collectables.add(c.getCollectable());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        QueryBuilder<AssetStateRewardCollectable, Integer> qB2 = getAssetStateRewardCollectableDao().queryBuilder();
        Where<AssetStateRewardCollectable, Integer> where2 = qB2.where();
        try {
            where2.eq("asset_state_id", assetState.id);
            List<AssetStateRewardCollectable> assetStateRewards = qB2.query();
            for (AssetStateRewardCollectable c : assetStateRewards) {
                // Rewards that are not Collectable instances are left out.
                Object r = c.getReward();
                if (r instanceof Collectable) {
                    collectables.add((Collectable) r);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return collectables;
    }

    public static List<MiscDownload> getMiscDownload() {
        return getAll(getMiscDownloadDao());
    }

    /**
     * Both conditions must hold: display_order above zero and category "boundhelpers". Returns
     * null when none match.
     */
    public static List<Asset> getHelpersInMarket() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            Where<Asset, String> where = qB.where();
            where.gt("display_order", 0);
            where.and();
            where.eq("asset_category_id", "boundhelpers");
            List<Asset> helpers = qB.query();
            if (!helpers.isEmpty()) {
                return helpers;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first state is the lowest-id state of this asset that no other state of the same asset
     * names as its next state, and whose activity is not "upgrade". For states 5→6→7, the subquery
     * yields {6, 7} and 5 is returned. A state whose activity is NULL also fails the "not upgrade"
     * test under SQL comparison rules, so it is never picked.
     */
    public static AssetState getFirstState(Asset asset) {
        AssetState state = assetFirstStateMap.get(asset.id);
        if (state != null)
            return state;
        AssetState firstAssetSateInTheList = null;
        try {
            QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = qB.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

            // States of this asset that some other state points to as its next state
            QueryBuilder<AssetState, Integer> qB1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qB1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            // An IN subquery must return a single column, so only the next-state ids are selected.
            qB1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            // SQL NOT IN matches nothing when its list holds a NULL. States without a next state
            // must be dropped here, or no first state would ever be found.
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

            where.and().notIn(AssetState.ID_COLUMN_NAME, qB1);
            where.and().ne(AssetState.ACTIVITY_COLUMN_NAME, "upgrade");
            // Several chain heads can qualify, and ordering by id makes queryForFirst pick the
            // lowest one every time.
            qB.orderBy(AssetState.ID_COLUMN_NAME, true);

            qB.query();

            firstAssetSateInTheList = qB.queryForFirst();
            // A null result is stored too, but get() then returns null, so an asset with no first
            // state is queried again on every call.
            assetFirstStateMap.put(asset.id, firstAssetSateInTheList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return firstAssetSateInTheList;
    }

    /**
     * Every state of the asset that no other state of the same asset points to as its next state,
     * lowest id first. Unlike getFirstState, "upgrade" states are included and nothing is cached.
     * Returns an empty list on SQLException.
     */
    public static List<AssetState> getIndependentStates(Asset asset) {
        try {
            QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = qB.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);


            QueryBuilder<AssetState, Integer> qB1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qB1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            qB1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

            where.and().notIn(AssetState.ID_COLUMN_NAME, qB1);


            qB.orderBy(AssetState.ID_COLUMN_NAME, true);

            List<AssetState> rst = qB.query();

            return rst;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetState>();
    }

    /**
     * Looks a state up by its name column, while getAssetStateFromState below matches the state
     * column instead.
     */
    public static AssetState getStateFromStateName(Asset asset, String stateName) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
    }

    public static AssetState getAssetStateFromState(Asset asset, String state) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, state);
    }


    public static List<AssetCategory> getAllAssetCategoriesForMarket() {
        try {
            QueryBuilder<AssetCategory, String> categories = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = categories.where();
            where.not().eq(Asset.DISPLAY_ORDER_COLUMN, -1);
            categories.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return categories.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetCategory>();
    }

    public static List<AssetSubCategory> getAllAssetSubCategories() {
        try {
            QueryBuilder<AssetSubCategory, String> categories = getAssetSubCategoriesDao().queryBuilder();
            categories.orderBy("display_order", true);
            return categories.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetSubCategory>();
    }

    /**
     * Holds resource and activity objects together, hence List<Object>. The four resources come
     * first, then the three activities, in this order.
     */
    public static List<Object> getAllBoostTypes() {
        List<Object> list = new ArrayList<Object>();
        list.add(DbResource.findByResourceId("XP"));
        list.add(DbResource.findByResourceId("SILVER"));
        list.add(DbResource.findByResourceId("CHEER"));
        list.add(DbResource.findByResourceId("HAPPINESS"));

        list.add(AssetHelper.getActivity("water"));
        list.add(AssetHelper.getActivity("clean"));
        list.add(AssetHelper.getActivity("construct"));
        return list;
    }

    public static List<ContentBundle> getAllContentBundles() {
        return getAll(getContentBundleDao());
    }


}
