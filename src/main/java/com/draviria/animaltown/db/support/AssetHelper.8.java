package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.db.ExchangePrice;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class AssetHelper extends GenericDbHelper {

    /**
     * Lower displayOrder sorts first. Otherwise an asset with the same id compares equal, so a
     * TreeSet keeps only one entry for it. Any other asset sorts after the one it is compared
     * with, so assets with equal displayOrder stay in insertion order.
     */
    public static class ShopAssetComparator implements Comparator<Asset> {
        @Override
        public int compare(Asset o1, Asset o2) {
            if(o1.displayOrder<o2.displayOrder){
                return -1;
            }
            if(o1.id.equals(o2.id))
            {
                return 0;
            }
            return 1;

        };
    }

    /**
     * These static maps and lists last as long as the process and are only reset by
     * disposeOnFinish.
     */
    private static Map<String, AssetState> assetFirstStateMap = new HashMap();
    private static Map<String, String> assetCollectableRewardMap = null;
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();
    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<FeaturesAndSale>();
    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<String>();
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<String, Field>();
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();

    public static Map<String, SortedSet<Asset>> getCategoryAssetsWithinLevel(Map<String, Integer> catIdOldLevel, int newEndLevel) {
        Map<String, SortedSet<Asset>> retValue = new HashMap<String, SortedSet<Asset>>();

        ShopAssetComparator shopAssetComp = new ShopAssetComparator();

        for (String categoryId : catIdOldLevel.keySet()) {
            // Every requested category starts with an empty set, so the add below never sees a
            // null set and callers get a key even when nothing qualifies.
            retValue.put(categoryId, new TreeSet<Asset>(shopAssetComp));
        }

        String locPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            // The iterator is closed in finally so the database cursor is released even when the
            // loop throws.
            CloseableIterator<Asset> iterator = getAssetDao().iterator();
            try {
                while (iterator.hasNext()) {
                    Asset asset = iterator.next();
                    String categoryId = asset.assetCategory.id;
                    if (catIdOldLevel.get(categoryId) == null) {
                        continue;
                    }
                    int oldEndLevel = catIdOldLevel.get(categoryId).intValue();
                    // Only assets unlocked by the level change are kept: minLevel above the old
                    // end and at most the new end. With old 5 and new 8, minLevel 6, 7 and 8 pass
                    // and 5 does not. Assets with displayOrder 0 or below are never listed.
                    if (catIdOldLevel.get(categoryId) != null && asset.minLevel > oldEndLevel && asset.minLevel <= newEndLevel && asset.displayOrder > 0) {
                        // without a location prefix, location assets are skipped; otherwise only assets of this location are kept
                        boolean isValidLocationAsset = !((locPrefix.equals("") && asset.id.startsWith("loc_")) || !asset.id.startsWith(locPrefix));
                        if (isValidLocationAsset) {
                            retValue.get(categoryId).add(asset);
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // On failure every category is reset to an empty set, so partial results are dropped
            // but every requested key is still present.
            for (String categoryId : catIdOldLevel.keySet()) {
                retValue.put(categoryId, new TreeSet<Asset>(shopAssetComp));
            }
        }

        return retValue;
    }

    public static List<DbResource> getAllDBResources(List<String> dbResourceIdList) {
        try {
            Where<DbResource, String> where = getResourceDao().queryBuilder().where();
            where.in(DbResource.RESOURCEID_COLUMN_NAME, dbResourceIdList);
            // The result is never null: a failed query gives an empty list.
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<DbResource>();
    }

    /**
     * The result holds a list for every id in assetIdList, with at most one state per name. On any
     * exception an empty map with no keys is returned instead.
     */
    public static Map<String, List<AssetState>> getStateListFromStateNameAndAssets(List<String> assetIdList, List<String> stateNames) {
        // The set gives lookups by id, and duplicate ids in assetIdList collapse into one.
        SortedSet<String> assetIdSet = new TreeSet<String>();
        assetIdSet.addAll(assetIdList);
        Map<String, List<AssetState>> retMap = new HashMap<String, List<AssetState>>();
        try {
            for (String assetId : assetIdList) {
                retMap.put(assetId, new ArrayList<AssetState>());
            }
            CloseableIterator<AssetState> iterator = getAssetStateDao().iterator();
            try {
                while (iterator.hasNext()) {
                    AssetState as = iterator.next();
                    if (assetIdSet.contains(as.asset.id)) {
                        if (stateNames.contains(as.name)) {
                            List<AssetState> assetStates = retMap.get(as.asset.id);
                            if (assetStates != null) {
                                boolean toAdd = true;
                                for (AssetState oldAs : assetStates) {
                                    // Only the first state seen with a given name is kept,
                                    // compared without regard to case, while the stateNames match
                                    // above is case-sensitive.
                                    if (as.name.equalsIgnoreCase(oldAs.name)) {
                                        toAdd = false;
                                        break;
                                    }
                                }

                                if (toAdd) {   // considering all state names are different
                                    assetStates.add(as);
                                }
                            }
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<String, List<AssetState>>();
        }

        return retMap;
    }

    /**
     * The keys of map are asset state ids. Each value pairs the key to use in the result (first)
     * with the resource id wanted (second). A null map gives an empty result, and so does an
     * SQLException, which is not logged.
     */
    public static Map<String, AssetStateReward> getMainRewardFromAssetStateAndResource(Map<Short, Asset.Pair<String, String>> map) {
        Map<String, AssetStateReward> retMap = new HashMap<String, AssetStateReward>();
        if (map == null) {
            return retMap;
        }
        int rewardsNeeded = map.keySet().size();
        int retCount = 0;
        try {
            CloseableIterator<AssetStateReward> iterator = getAssetStateRewardDao().iterator();
            try {
                while (iterator.hasNext()) {
                    AssetStateReward asr = iterator.next();
                    verify(asr);
                    Asset.Pair<String, String> pair = map.get(asr.assetState.id);
                    // The resource id is compared without regard to case. A later match whose pair
                    // has the same first value replaces the earlier entry.
                    if (pair != null && pair.second.equalsIgnoreCase(asr.getResourceId())) {
                        retCount++;
                        retMap.put(pair.first, asr);
                        // retCount counts matching rows, not distinct states. With 3 entries in
                        // the map, the scan stops at the third match even if more rows follow.
                        if (retCount >= rewardsNeeded) {
                            break;
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (SQLException exception) {
            return new HashMap<String, AssetStateReward>();
        }
        return retMap;
    }

    public static List<GrottoLevel> getGrottoLevelFC(Grotto grotto) {
        List<GrottoLevel> retValue;
        try {
            QueryBuilder<GrottoLevel, String> queryBuilder = getGrottoLevelDao().queryBuilder();
            queryBuilder.where().eq("grotto_id", grotto.id);
            // Levels come back in ascending grotto_level_id. A failed query gives null.
            queryBuilder.orderBy("grotto_level_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static List<GrottoLevel> getGrottoLevelFCNew() {
        List<GrottoLevel> retValue;
        try {
            QueryBuilder<GrottoLevel, String> queryBuilder = getGrottoLevelDao().queryBuilder();
            queryBuilder.where().eq("grotto_id", -1);
            queryBuilder.orderBy("grotto_level_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static List<SlotType> getSlotTypes(int level) {
        List<SlotType> retValue;
        try {
            QueryBuilder<SlotType, Integer> builder = getSlotTypesDao().queryBuilder();
            Where<SlotType, Integer> where = builder.where();
            where.eq("level", level);
            where.and();
            where.ge("display_order", 0);

            retValue = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static GrottoLevel getGrottoLevel(Integer val) {
        return getInstance(GrottoLevel.class, val);
    }

    public static List<StreakReward> getStreakRewards(String str, int streakCount) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.le("streak", streakCount);
            where.and();
            where.eq("challenge_grottoid", str);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static StreakReward getStreakReward(String str, int streakCount) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("streak", streakCount);
            where.and();
            where.eq("challenge_grottoid", str);

            // If several rows share the streak, only the first one returned is used. Null means
            // none was found or the query failed.
            List<StreakReward> retList = queryBuilder.query();
            if (retList.size() > 0) {
                return retList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<StreakReward> getAllStreakRewards(String str) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("challenge_grottoid", str);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SlotType getSlotType(int str) {
        try {
            QueryBuilder<SlotType, Integer> queryBuilder = getSlotTypesDao().queryBuilder();
            queryBuilder.where().eq("slot_type_id", str);
            List<SlotType> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static Survey getSurvey(int str) {
        try {
            QueryBuilder<Survey, Integer> queryBuilder = getSurveyDao().queryBuilder();
            queryBuilder.where().eq("survey_id", str);
            List<Survey> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Question getQuestion(int str) {
        try {
            QueryBuilder<Question, Integer> queryBuilder = getQuestionDao().queryBuilder();
            queryBuilder.where().eq(Question.NAME + "_id", str);
            List<Question> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getMaxStreak(String challengeId) {
        // 25 is what callers get back when the query fails.
        int streak = 25;
        try {
            try {
                streak = (int) getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?", challengeId);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return streak;
    }

    public static List<ItemReward> getItemRewards(String str) {
        try {
            QueryBuilder<ItemReward, String> builder = getItemRewardsDao().queryBuilder();
            Where<ItemReward, String> where = builder.where();
            where.like("itemid", (str + "%"));
            builder.orderBy("item_quantity", true);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChallengeGrotto getChallengeGrotto(String str) {
        ChallengeGrotto retValue = null;
        try {
            // queryForId gives null when no row has this id. A failed query also gives null,
            // without logging.
            retValue = getChallengeGrottoDao().queryForId(str);
        } catch (SQLException e) {
            return null;
        }
        return retValue;
    }

    // returns sorted list
    public static List<Grotto> getGrottoForChallenge(String str) {
        List<Grotto> retValue = null;
        // Null when the challenge id is unknown.
        ChallengeGrotto challengeGrotto = getChallengeGrotto(str);
        if (challengeGrotto != null) {
            retValue = getGrottoInRange(challengeGrotto.startGrottoid, challengeGrotto.endGrottoid);
        }
        return retValue;
    }

    public static List<Grotto> getGrottoInRange(int startId, int endId) {
        List<Grotto> retValue;
        try {
            QueryBuilder<Grotto, String> queryBuilder = getGrottoDao().queryBuilder();
            // BETWEEN includes both ends, so 3 to 5 gives grottos 3, 4 and 5. A start above the
            // end gives an empty list. On failure the result is null, not an empty list.
            queryBuilder.where().between("grotto_id", startId, endId);
            queryBuilder.orderBy("grotto_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static Grotto getGrotto(Integer val) {
        return getInstance(Grotto.class, val);
    }

    public static void resetConnection() {
    }

    /**
     * Clears the static caches held by this class. The collectable reward map is set back to null,
     * its starting state, rather than kept as an empty map.
     */
    public static void disposeOnFinish() {
        assetFirstStateMap.clear();
        if (assetCollectableRewardMap != null) {
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        decisionMapForTable.clear();
        tableAnnotationDbFieldMappingDone.clear();
        annotationDbFieldMapping.clear();
        featuresAndSales.clear();
        if (assetCollectableRewardMap != null) {
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        featureRewardListMap.clear();
    }

    public static int getRankTier(String challengeId, int rank) {
        List<ChallengeReward> challegneRewardStartWith = getChallegneRewardStartWith(challengeId, rank, "", -1);
        int rankTier = -1;
        if (challegneRewardStartWith.size() > 0) {
            rankTier = challegneRewardStartWith.get(0).getGrade();
        }
        // Grades are shifted up by one, so grade 0 becomes tier 1. A negative grade is returned as
        // it is, and -1 means no reward was found.
        return rankTier >= 0 ? rankTier + 1 : rankTier;
    }

    public static Kraken getKrakenById(String krakenId) {
        return getInstance(Kraken.class, krakenId);
    }

    public static TrailSweeperObstacle getTrailSweeeperObstacle(String key) {
        return getInstance(TrailSweeperObstacle.class, key);
    }

    public static List<TrailSweeperMap> getDependentTrailSweeperMaps(String prerequisite_map) {
        try {
            Dao<TrailSweeperMap, String> trailSweeperMapDao = getTrailSweeperMapDao();
            QueryBuilder<TrailSweeperMap, String> qb = trailSweeperMapDao.queryBuilder();
            // The column name is spelled prerequisit_map and must match the table exactly. Maps
            // come back in display_order, smallest first.
            qb.where().eq("prerequisit_map", prerequisite_map);
            qb.orderBy("display_order", true);

            return qb.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        return null;
    }

    public static List<TrailSweeperNode> getTrailSweeperAllNodes() {
        try {
            Dao<TrailSweeperNode, String> trailSweeperNodeDao = getTrailSweeperNodeDao();
            QueryBuilder<TrailSweeperNode, String> qb = trailSweeperNodeDao.queryBuilder();
            return qb.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static List<TrailSweeperNode> getTrailSweeperAllNodes(String mapId) {
        try {
            Dao<TrailSweeperNode, String> trailSweeperNodeDao = getTrailSweeperNodeDao();
            QueryBuilder<TrailSweeperNode, String> qb = trailSweeperNodeDao.queryBuilder();
            qb.where().eq("map", mapId);
            return qb.query();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static TrailSweeperNode getTrailSweeperNode(String nodeId) {
        return getInstance(GenericDbHelper.DbType.GAME_DB, TrailSweeperNode.class, nodeId, false);
    }

    public static List<ExchangePrice> getExchangePrices() {
        try {
            // Returns every row, or null on any exception.
            return getExchangePriceDao().queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FeaturesAndSale getFeaturesAndSaleById(int id) {
        return getInstance(FeaturesAndSale.class, Integer.valueOf(id));
    }

    public static String getTapjoyFUECompletePpaMapString() {
        return "";
    }

    public static String getTapjoyLevelPpaMapString() {
        return "";
    }

    public static class SocialHelper {
        /**
         * Each getter below reads its game parameter by key each time it is called. Nothing is
         * cached in this class.
         */
        private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
        private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
        private static String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
        private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
        private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
        private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
        private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";
        private static String SOCIAL_NBR_HELPER_SEND_EXPIRY_KEY = "social_nbr_helper_send_expiry";
        private static String SOCIAL_NBR_HELPER_REQUEST_EXPIRY_KEY = "social_nbr_helper_request_expiry";
        private static String SOCIAL_NBR_HELPER_SEND_WINDOW = "social_nbr_helper_send_window";
        private static String SOCIAL_NBR_HELPER_REQUEST_WINDOW = "social_nbr_helper_request_window";
        private static String SOCIAL_PENDING_NBR_HELP_EXPIRY_KEY = "social_pending_nbr_help_timeout";

        private static int getIntKey(String key) {
            return gameParamToInt(getGameParameter(key));
        }

        public static int getGiftSendExpiryTime() {
            return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
        }

        public static int getGiftRequestExpiryTime() {
            return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
        }

        public static int getGiftRequestTimeWindow() {
            return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
        }

        public static int getGiftSendTimeWindow() {
            return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
        }

        public static int getMaxGiftsPerNeighbor() {
            return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
        }

        public static int getMaxGifts() {
            return getIntKey(SOCIAL_MAX_GIFTS_KEY);
        }

        public static int getMaxAccepts() {
            return getIntKey(SOCIAL_MAX_ACCEPTS);
        }

        public static List<SocialGift> getSocialGifts() {
            return getAll(getSocialGiftDao());
        }

        public static SocialGift getSocialGift(Collectable socialGiftCol) {
            // The first gift whose name is the collectable's id and whose type is the collectable
            // type is used. A null collectable throws NullPointerException here.
            return getFirst(getSocialGiftDao(), "name", socialGiftCol.id, "type", SocialGift.SocialGiftType.COLLECTABLE.getName());
        }

        public static int getNeighborHelperSendExpiryTime() {
            return getIntKey(SOCIAL_NBR_HELPER_SEND_EXPIRY_KEY);
        }

        public static int getNeighborHelperRequestExpiryTime() {
            return getIntKey(SOCIAL_NBR_HELPER_REQUEST_EXPIRY_KEY);
        }

        public static int getNeighborHelperRequestTimeWindow() {
            return getIntKey(SOCIAL_NBR_HELPER_REQUEST_WINDOW);
        }

        public static int getNeighborHelperSendTimeWindow() {
            return getIntKey(SOCIAL_NBR_HELPER_SEND_WINDOW);
        }

        public static int getPendingNeighborHelperExpiryTime() {
            return getIntKey(SOCIAL_PENDING_NBR_HELP_EXPIRY_KEY);
        }

        public static SocialNeighborHelper getSocialNbrHelper(Collectable helper) {

            // Same lookup as for gifts, but in the neighbor helper table.
            return getFirst(getSocialNbrHeplerDao(), "name", helper.id, "type", SocialNeighborHelper.SocialNbrHelperType.COLLECTABLE.getName());
        }
    }

    public static List<SlotPayout> getSlotPayoutsForType(String slotName) {
        try {
            QueryBuilder<SlotPayout, Integer> builder = getSlotPayoutDao().queryBuilder();
            builder.where().eq("type", slotName);
            // Null on failure, which callers must tell apart from an empty list.
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AssetStateCost getAssetStateCost(String assetStateId) {
        return null;
    }

    public static List<ChallengeReward> getChallegneRewardStartWith(String val, long st, String additionaNotEqulCriteria) {
        return null;
    }
}
