package com.draviria.animaltown.db.support;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sale.SaleSystem;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssetHelper extends GenericDbHelper {
    public static int getSleighY() {
        return getIntKey("wt_sleigh_y");
    }

    public static int getGamingBoatX() {
        return getIntKey(Config.GAMING_BOAT_X);
    }

    public static int getGamingBoatY() {
        return getIntKey(Config.GAMING_BOAT_Y);
    }

    private static int getIntKey(String key) {
        GameParameter value = getGameParameter(key);
        return gameParamToInt(value);
    }

    private static boolean getBooleanKey(String key) {
        GameParameter value = getGameParameter(key);
        return gameParamToBoolean(value);
    }

    /**
     * Gives 0 when the parameter is missing, its value is null or its text is not a whole number.
     * For example, "12" gives 12 and "12.5" gives 0, so 0 cannot be told apart from a real zero.
     */
    public static int gameParamToInt(GameParameter gameParameter) {
        int w = 0;
        try {
            w = Integer.parseInt(gameParameter.value);
        } catch (NullPointerException npe) {
        } catch (NumberFormatException nfe) {
        }
        return w;
    }

    /**
     * Only the text "true" in any letter case gives true. A missing parameter, a null value or any
     * other text gives false.
     */
    public static boolean gameParamToBoolean(GameParameter gameParameter) {
        boolean w = false;
        try {
            w = Boolean.parseBoolean(gameParameter.value);
        } catch (Exception nfe) {
        }
        return w;
    }

    /**
     * Gives null, not an empty list, when the query fails.
     */
    public static List<DailyNewsItem> getAllDailyNewsItems() {
        try {
            return getDailyNewsItemDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sorted by feature_reward_id in ascending order. Gives an empty list, not null, when the
     * query fails.
     */
    public static List<FeatureReward> getFeaturedRewards() {
        try {
            QueryBuilder<FeatureReward, Integer> qb = getFeaturedRewardDao().queryBuilder();
            qb.orderBy("feature_reward_id", true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<FeatureReward>();
        }
    }

    /**
     * Keeps rows unlocked at safeUserLevel that have both a start and an end time, highest
     * priority first. Gives an empty list when the query fails.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSaleForLiveOps(int safeUserLevel) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            fwhere.le("min_level", safeUserLevel);
            fwhere.and();
            fwhere.isNotNull("start_time");
            fwhere.and();
            fwhere.isNotNull("end_time");
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            // Only rows whose featureName exactly matches a SaleSystem.FeatureClass constant name,
            // with the same letter case, are kept. Rows for unknown features are dropped silently.
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Same filter as getValidFeaturesAndSaleForLiveOps, further limited to rows with
     * activate_for_both = 1.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSaleForAll(int safeUserLevel) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            fwhere.le("min_level", safeUserLevel);
            fwhere.and();
            fwhere.isNotNull("start_time");
            fwhere.and();
            fwhere.isNotNull("end_time");
            fwhere.and();
            fwhere.eq("activate_for_both", 1);
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    public static List<FeaturesAndSale> getValidFeaturesAndSaleForPreProgram(int currentTrigger) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            // trigger_level is compared as text, so trigger 5 matches the string "5".
            fwhere.eq("trigger_level", currentTrigger + "");
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    public static FeaturesAndSale getFeaturesAndSale(int pId) {
        return getInstance(FeaturesAndSale.class, pId);
    }

    public static List<DailyBonusItem> getDailyBonusItems() {
        List<DailyBonusItem> dailyBonus = new ArrayList<DailyBonusItem>();
        try {
            QueryBuilder<DailyBonusItem, Integer> qb = getDailyBonusItemDao().queryBuilder();
            // Sorted by day in ascending order. When the query fails, the empty list made above is
            // returned.
            qb.orderBy("day", true);
            dailyBonus = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dailyBonus != null)
            verifyList(dailyBonus);
        return dailyBonus;
    }
    
    // Cached result of getValidFeaturesAndSale()
    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<FeaturesAndSale>();
    /**
     * Returns the shared cached list itself, so a caller that changes it changes what every later
     * caller sees. The cache counts as filled only when it is non-empty, so an empty result or a
     * failed query sends the next call back to the database.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSale() {
    	if(featuresAndSales.size() > 0){
    		return featuresAndSales;
    	}
        List<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
        try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    // A row with no start or end time is still kept, but it is marked
                    // pre-programmed rather than dropped as in the level-filtered queries.
                    if (featuresAndSale.startTime == null || featuresAndSale.endTime == null) {
                        featuresAndSale.setPreProgrammed();
                    }
                    valid.add(featuresAndSale);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateValuesInDaoList(valid, "FeaturesAndSale");
        // The query already orders by priority, but this sort runs after updateValuesInDaoList, so
        // the final order uses the priority values as they stand after that update. Higher
        // priority comes first.
        Collections.sort(valid, new Comparator<FeaturesAndSale>() {
            @Override
            public int compare(FeaturesAndSale lhs, FeaturesAndSale rhs) {
                return (rhs.priority - lhs.priority);
            }
        });
        // The cache is replaced only here, after filtering and sorting, so a partly built list is
        // never stored.
        featuresAndSales = valid;
        return valid;
    }

    /**
     * Gives the first row with this feature name, or null when there is none or the query fails.
     */
    public static FeaturesAndSale getFeaturesAndSaleByFeatureName(String featureName) {
        try {
            QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
            qb.where().eq("feature_name", featureName);
            List<FeaturesAndSale> valid =  qb.query();
            if(valid != null && valid.size() > 0)
                return valid.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FeaturesAndSale> getFeaturesAndSale() {
        try {
            return getFeaturesAndSaleDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Gives null when the query fails. An empty list means the query ran and nothing matched.
     */
    public static List<FeatureMetaData> getFeatureMetaData(String feature_type, int feature_identifier) {
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", feature_identifier);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FeatureMetaData getFeatureMetaDataWithFeatureSubtype(String feature_type, int feature_identifier, String feature_sub_type) {
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", feature_identifier);
            where.and();
            where.eq("feature_sub_type", feature_sub_type);
            // When no row matches, get(0) throws IndexOutOfBoundsException, and that exception is
            // not caught here. Null is returned only when the query itself fails.
            return queryBuilder.query().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the lowest-cost plan with this name. When no plan matches, get(0) throws
     * IndexOutOfBoundsException, and that exception is not caught here.
     */
    public static Plan getMinimumBundle(String resource) {
        try {
            QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
            qb.where().eq("name", resource);
            qb.orderBy("cost", true);
            List<Plan> results = qb.query();
            return results.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getAutoGenIntervalInMillis() {
        long defaultValue = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParameter = getGameParameter("debris_generation_interval");
        // Unlike gameParamToInt, a present but non-numeric value throws NumberFormatException here
        // instead of falling back to the default. The value is in seconds: 300 becomes 300000 ms.
        long seconds = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return (seconds * 1000L);
    }

    public static float getAutoGenActorMaxRatio() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_debris_percentage");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        // The stored value is a whole percentage: 25 becomes 0.25f and 150 becomes 1.5f, which is
        // not capped.
        return percentage * 0.01f;
    }

    public static float getAutoGenSpecialActorMaxRatio() {
        int defaultValue = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_special_debris_percentage");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return percentage * 0.01f;
    }

    public static int getAutoGenActorMaxCount() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_debris_count");
        int max = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return max;
    }

    public static int getAutoGenSpecialActorMaxCount() {
        int defaultValue = Config.SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_special_debris_count");
        int max = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return max;
    }

    /**
     * Gives the default only when the parameter is missing. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getAutoGenBatchSize() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("debris_batch_size");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static int getAutoGenSpecialBatchSize() {
        int defaultValue = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("special_debris_batch_size");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    /**
     * The value is in seconds: 60 becomes 60000 ms.
     */
    public static long getSpecialDebrisAutoGenIntervalInMillis() {
        long defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParameter = getGameParameter("special_debris_generation_interval_tc");
        long seconds = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return (seconds * 1000L);
    }

    public static float getSpecialDebrisAutoGenActorMaxRatio() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_special_debris_percentage_tc");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return percentage * 0.01f;
    }

    public static int getSpecialDebrisAutoGenActorMaxCount() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_special_debris_count_tc");
        int max = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return max;
    }

    public static int getSpecialDebrisAutoGenBatchSize() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("special_debris_batch_size_tc");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }
    
    public static int[] getExpansionActorModelParams(){
    	int minLimit = Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT;
    	int maxLimit = Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT;
	    int[] values = new int[] {minLimit, maxLimit };
	    GameParameter minLimitParam = getGameParameter("expansion_actor_min_limit");
	    GameParameter maxLimitParam = getGameParameter("expansion_actor_max_limit");
	    // The configured pair is used only when both parameters exist. If either is missing, both
	    // defaults are kept, so a configured min is never paired with a default max. Index 0 holds
	    // the min and index 1 the max.
	    if(minLimitParam != null && maxLimitParam != null){
	    	minLimit = Integer.valueOf(minLimitParam.value);
	    	maxLimit = Integer.valueOf(maxLimitParam.value);
	    	values[0] = minLimit;
	    	values[1] = maxLimit;
	    }
	    return values;
	}

    /**
     * Gives null when the query fails.
     */
    public static List<AutoGenerationProbability> getAutoGenerationProbabilityModel(Asset asset) {
        QueryBuilder<AutoGenerationProbability, Integer> queryBuilder;
        try {
            queryBuilder = getAutoGenerationProbabilityDao().queryBuilder();
            queryBuilder.where().eq("asset_id", asset.id);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result lines up with assetsList by index and starts with 0 for every asset. An asset
     * with no probability row, or whose lookup fails, keeps 0 and the loop goes on to the next
     * asset.
     */
    public static List<Float> getAssetGenerationProbability(List<Asset> assetsList) {
        List<Float> generationProbabilitylist = new ArrayList<Float>();
        for (int i = 0; i < assetsList.size(); i++) {
            generationProbabilitylist.add(0f);
        }
        int i = 0;
        for (Asset asset : assetsList) {
            try {
                List<AutoGenerationProbability> autoGenerationProbabilityModel = getAutoGenerationProbabilityModel(asset);
                if (!autoGenerationProbabilityModel.isEmpty()) {
                    // Only the first matching row counts when an asset has several probability
                    // rows.
                    generationProbabilitylist.set(i, (float) autoGenerationProbabilityModel.get(0).getProbability());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return generationProbabilitylist;
    }

    /**
     * Bundles and resources are allowed at every location, and bound helpers at none. Any other
     * category needs at least one asset whose id starts with the location prefix, that belongs to
     * the category, and whose display_order is not -1.
     */
    public static boolean isSupporedByLocation(AssetCategory category, GameLocation location) {
        if (category.equals(Config.AssetCategoryName.BUNDLES, false)) {
            return true;
        } else if (category.equals(Config.AssetCategoryName.RESOURCES, false)) {
            return true;
        }
        String assetPrefix = location.getPrefix();
        if (category.equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
            return false;
        }
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> w = qb.where();
            w.like("asset_id", assetPrefix + "%");
            w.and();
            w.eq("asset_category_id", category.id);
            w.and();
            w.ne("display_order", -1);
            List<Asset> assets = qb.query();
            if (!assets.isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives null when the query fails. An empty list means the asset has no craft items.
     */
    public static List<AssetCraftitem> getAssetCraftitems(String asset_id) {
        try {
            QueryBuilder<AssetCraftitem, Integer> makesqb = getAssetCraftitemDao().queryBuilder();
            makesqb.where().eq("asset_id", asset_id);
            return makesqb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType dbType) {
        try {
            QueryBuilder<AssetCraftitem, ?> makesqb = getDao(dbType, AssetCraftitem.class).queryBuilder();
            makesqb.where().eq("asset_id", asset.id);
            return makesqb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads from the game database.
     */
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
    	return getAssetCraftitems(asset, DbType.GAME_DB);
    }

    /**
     * Gives the first craft item with this item name, or null.
     */
    public static Craftitem getCraftitemByItemName(String itemName) {
        try {
            QueryBuilder<Craftitem, String> makesqb = getCraftitemDao().queryBuilder();
            makesqb.where().eq("item", itemName);
            List<Craftitem> makesList = makesqb.query();
            if (!makesList.isEmpty())
                return makesList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<SlotPayout> getSlotPayoutsForMachine(int slotMachineId) {
        try {
            QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
            qb.where().eq("slot_machine_id", slotMachineId);
            List<SlotPayout> ret = qb.query();
            verifyList(ret);
            return ret;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the first slot asset with this id, or null when there is none or the query fails.
     */
    public static SlotAsset getSlotAsset(int id) {
        try {
            QueryBuilder<SlotAsset, Integer> qb = getSlotAssetDao().queryBuilder();
            qb.where().eq("slot_asset_id", id);
            List<SlotAsset> slotAssets = qb.query();
            if (slotAssets != null && slotAssets.size() > 0) {
                return slotAssets.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A negative display_order hides a machine. Visible machines come back in ascending display
     * order.
     */
    public static List<SlotMachine> getSlotMachineForSlotType(int slot_type) {
        try {
            QueryBuilder<SlotMachine, Integer> qb = getSlotMachineDao().queryBuilder();
            Where<SlotMachine, Integer> where = qb.where();
            where.eq("slot_type", slot_type);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            List<SlotMachine> retList = qb.query();
            verifyList(retList);
            return retList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Questions with a negative display_order are left out. The rest come back in ascending
     * display order.
     */
    public static List<Question> getQuestionsForSurvey(int survey_id) {
        try {
            QueryBuilder<Question, Integer> qb = getQuestionDao().queryBuilder();
            Where<Question, Integer> where = qb.where();
            where.eq("survey", survey_id);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            List<Question> retList = qb.query();
            return retList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Options with a negative display_order are left out. The rest come back in ascending display
     * order.
     */
    public static List<Option> getOptionsForTemplate(int question_template) {
        try {
            QueryBuilder<Option, Integer> qb = getOptionDao().queryBuilder();
            Where<Option, Integer> where = qb.where();
            where.eq("template", question_template);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            List<Option> retList = qb.query();
            return retList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Limited to the visible machines of this slot type. Payouts with a probability of zero or
     * less are left out. The column name "probablity" must match the table exactly.
     */
    public static List<SlotPayout> getRewardsForSlotType(String resource, int slot_type) {
        try {
            List<SlotMachine> slotMachines = getSlotMachineForSlotType(slot_type);
            List<Integer> smachines = new ArrayList<Integer>();
            for (SlotMachine sm : slotMachines) {
                smachines.add(sm.id);
            }
            QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = qb.where();
            where.in("slot_machine_id", smachines);
            where.and();
            where.eq("reward", resource);
            where.and();
            where.gt("probablity", 0);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
