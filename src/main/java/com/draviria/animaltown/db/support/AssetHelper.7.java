package com.draviria.animaltown.db.support;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.SegmentationGenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query and lookup helpers for game data such as collectables, plans, rewards, seasons and
 * trail sweeper maps, plus helpers that apply segmentation decisions to loaded database objects.
 */
public class AssetHelper extends GenericDbHelper {

    // table name -> segmentation decisions of the current user for that table
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();

    // classes whose annotated fields are already in annotationDbFieldMapping
    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<String>();

    // class name + "." + db column name -> field
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<String, Field>();

    public static List<Collectable> getAllCollectablesByGrade(int grade, int level) {
        try {
            QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = queryBuilder.where();
            where.eq("grade", grade);
            where.and();
            where.le("trade_unlock_level", level);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Collectable>();
        }
    }

    public static List<Asset> getNeighborGiftAssets() {
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.eq("asset_category_id","neighbor_gifts");
            where.and();
            where.ne("display_order",-1);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // This returns null on a database error, whereas several other helpers here return an
            // empty list. Callers must check for null.
            return null;
        }
    }

    public static List<Collectable> getAllCollectablesByGrade(int grade, boolean removeZeroCollectables, boolean sortByExchangeCount) {
        try {
            QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = queryBuilder.where();
            where.eq("grade", grade);
            // When set, collectables with zero or negative exchange_count are left out.
            if(removeZeroCollectables){
                where.and();
                where.gt("exchange_count", 0);
            }
            if(sortByExchangeCount){
                // The order is ascending, so the lowest exchange count comes first.
                queryBuilder.orderBy("exchange_count",true);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Collectable>();
        }
    }

    public static List<GameParameter> getGameParameterWithPattern(String value) {
        try {
            QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
            // A prefix match: '%' or '_' inside value also act as LIKE wildcards.
            queryBuilder.where().like("game_param_id", value + '%');
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<GameParameter>();
        }
    }

    public static List<Plan> getDealsForResourcePlan(Plan resourcePlan) {
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            queryBuilder.where().eq("backed_plan", resourcePlan.id);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<ProfilePic> getProfilePics() {
        try {
            QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

     public static ProfilePic  getProfilePic(String id) {
        return getInstance(ProfilePic.class, id);
    }

    public static String getGenderFromProfilePic(String profile_pic) {
        try {
            QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
            queryBuilder.where().eq("profile_pic_id", profile_pic);
            List<ProfilePic> result = queryBuilder.query();
            // The gender of the first matching picture is returned. Null means no match or a
            // failed query.
            if (result != null && result.size() > 0)
                return result.get(0).gender;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<MoreGame> getMoreGames() {
        try {
            QueryBuilder<MoreGame, Integer> queryBuilder = getMoreGameDao().queryBuilder();
            // The order is ascending by display order.
            queryBuilder.orderBy(MoreGame.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<IntlTranslation> getTranslations(String English_Prefix, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> queryBuilder = getDao(IntlTranslation.class).queryBuilder();
            // Only the English column and the column named by locale are fetched. Other fields of
            // the results stay unset, and locale must be an existing column name.
            queryBuilder.selectColumns("locale_en", locale);
            queryBuilder.where().eq("en_prefix", English_Prefix.replace("'", "''"));
            return queryBuilder.query();
        } catch (Exception e) {
            // Errors are logged only in debug builds. The caller always gets null on failure.
            if (Config.DEBUG) {
                EventLogger.DATABASE.error("Error in Translation : <" + English_Prefix +"> for locale : " + locale, e);
            }
        }
        return null;
    }

    public static IntlTranslation getTranslationID(String id, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> queryBuilder = getDao(IntlTranslation.class).queryBuilder();
            queryBuilder.selectColumns("locale_en", locale);
            queryBuilder.where().eq("identifier", id);
            return (IntlTranslation) queryBuilder.queryForFirst();
        } catch (Exception e) {
            if (Config.DEBUG) {
                EventLogger.DATABASE.error("Error in ID Translation : <" + id +"> for locale : " + locale, e);
            }
        }
        return null;
    }

    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();

    /**
     * Results are cached per feature type after segmentation has been applied. Each type is
     * therefore modified only once. Callers receive the shared cached list, so their changes are
     * visible to later callers.
     */
    public static List<FeatureReward> getFeaturedRewards(String type) {
        try {
            List<FeatureReward> rid= null;
            // A null entry counts as missing, so a type whose query failed is queried again.
            if( featureRewardListMap.get(type) != null ) {
                rid = featureRewardListMap.get(type);
                return rid;
            }
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            queryBuilder.where().eq("feature_type", type);
            rid = queryBuilder.query();
            verifyList(rid);
            if(rid != null){
                updateValuesInDaoList(rid, "FeatureReward");
            }
            featureRewardListMap.put(type,rid);
            return rid;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<FeatureReward> getFeaturedRewardsByPrefix(String type_prefix) {
        try {
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            // A prefix match on feature_type. Unlike getFeaturedRewards, these results are neither
            // cached nor segmented.
            queryBuilder.where().like("feature_type", type_prefix + "%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<SegmentPlan> getChildPlans(String parentPlan, String category) {
        try {
            QueryBuilder<SegmentPlan, Integer> queryBuilder = getSegmentPlanDao().queryBuilder();
            Where<SegmentPlan, Integer> where = queryBuilder.where();
            where.eq("parent_plan", parentPlan);
            where.and();
            where.eq("category", category);
            return queryBuilder.query();
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static List<SegmentationAction> getUserSegmentBasedDecisions(String tableName) {

        // Decisions are cached per table name. A stored null counts as missing, so a table whose
        // query failed is queried again on the next call. An empty list is cached and reused.
        if( decisionMapForTable.get(tableName) != null) {
            return decisionMapForTable.get(tableName);
        }

        List<SegmentationAction> ret = null;
        // When the user's segment action ids are empty, they are refreshed once from
        // userDataWrapper. If there is still nothing, null is returned and nothing is cached.
        if (User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
            if (User.userDataWrapper == null || User.userDataWrapper.userSegmentAction == null)
                return ret;
            User.updateUserSegmentData();
        }

        if (User.userSegmentAction != null && !User.userSegmentAction.isEmpty()) {

            try {
                QueryBuilder<SegmentationAction, Integer> queryBuilder = getSegmentBasedDecisionDao().queryBuilder();
                Where<SegmentationAction, Integer> where = queryBuilder.where();
                where.eq("stable_name", tableName);
                where.and();
                where.in("segmentation_action_id", User.userSegmentAction);
                ret = queryBuilder.query();
            } catch (SQLException e) {

            }
            decisionMapForTable.put(tableName , ret);
        }

        return ret;
    }

    public static void updateValuesInDaoList(List<?> daoObjects, String tableName) {
        // An empty or null list returns early, before any decision query is made.
        if (daoObjects == null || daoObjects.size() == 0) {
            return;
        }

        List<SegmentationAction> decisions = getUserSegmentBasedDecisions(tableName);

        // Decisions are applied in query order. When two decisions target the same column of the
        // same object, the later one wins. A zero-value decision that follows a scaling decision
        // scales the already scaled value.
        if (decisions == null) {
            return;
        }
        for (SegmentationAction decision : decisions) {
            boolean forceFully = false;
            // A row of "0" or "all" applies the decision to every object. Any other row applies it
            // only to the object with that id.
            if (decision.row.equals("0") || decision.row.equals("all")) {
                forceFully = true;
            }
            // Every element must be a BaseDaoEnabled; otherwise the cast fails with a
            // ClassCastException here.
            for (BaseDaoEnabled<?, ?> dbObj : (List<BaseDaoEnabled<?, ?>>) daoObjects) {
                updateDecisionValueInDao(dbObj, decision, forceFully);
            }
        }
    }

    public static void updateValuesInDaoObject(BaseDaoEnabled<?, ?> dbObj, String tableName) {
        if (dbObj == null)
            return;
        List<SegmentationAction> decisions = getUserSegmentBasedDecisions(tableName);

        if (decisions == null) {
            return;
        }
        for (SegmentationAction decision : decisions) {
            boolean forceFully = false;
            if (decision.row.equals("0") || decision.row.equals("all")) {
                forceFully = true;
            }
            updateDecisionValueInDao(dbObj, decision, forceFully);
        }
    }

    /**
     * Applies one segmentation decision to one loaded object by reflection. The object's field
     * named by decision.column gets decision.value. Only String, int and float fields change;
     * fields of any other type are left untouched. Any failure is printed and that decision is
     * skipped for this object. This includes an unknown column, or a non-numeric value, since
     * NumberFormatException is an IllegalArgumentException.
     */
    private static void updateDecisionValueInDao(BaseDaoEnabled<?, ?> baseDaoObj, SegmentationAction decision, boolean forceFully) {
        try {
            // The id is compared as a string, so an object with id 42 matches a decision whose row
            // is "42". A forced decision skips this check.
            if (forceFully || decision.row.equals("" + baseDaoObj.extractId())) {

                Field decField = null;

                // The class is marked as scanned before its fields are read, so each class is
                // scanned once for the life of the process. Keys use Class.toString(), which
                // carries the "class " prefix. The same form must be used on lookup.
                if(!tableAnnotationDbFieldMappingDone.contains(baseDaoObj.getClass().toString()) )
                {
                    tableAnnotationDbFieldMappingDone.add(baseDaoObj.getClass().toString());
                    for (Field field : baseDaoObj.getClass().getDeclaredFields()) {
                        DatabaseField annotations = field.getAnnotation(DatabaseField.class);
                        // Only fields with an explicit non-empty columnName are indexed. ORMLite's
                        // default columnName is empty, so such fields are found by the fallback
                        // below under their Java field name.
                        if(annotations != null && annotations.columnName() != null && !annotations.columnName().equals("") )
                        {
                            annotationDbFieldMapping.put(baseDaoObj.getClass().toString()+"."+annotations.columnName(), field);
                        }
                    }
                }
                decField = annotationDbFieldMapping.get(baseDaoObj.getClass().toString()+"."+ decision.column);
                if(decField == null) {
                    // getDeclaredFields and getDeclaredField see only fields declared on the
                    // object's own class. Columns inherited from a superclass are not found.
                    decField = baseDaoObj.getClass().getDeclaredField(decision.column);
                }

                // a zero value means: scale the current value by the multiplication factor
                if (decField.getType().isAssignableFrom(String.class)) {
                    decField.set(baseDaoObj, decision.value);
                } else if (decField.getType().isAssignableFrom(int.class)) {
                    int value = Integer.parseInt(decision.value);
                    if (value == 0) {
                        int fieldValue = decField.getInt(baseDaoObj);
                        // The float product is truncated toward zero on the cast. For example, a
                        // field of 99 with factor 1.5 gives 148.5, stored as 148.
                        value = (int) (fieldValue * decision.multiplicationFactor);
                    }
                    decField.setInt(baseDaoObj, value);
                } else if (decField.getType().isAssignableFrom(float.class)) {
                    float value = Float.parseFloat(decision.value);
                    if (value == 0) {
                        float multFactor = decision.multiplicationFactor;
                        float val = decField.getFloat(baseDaoObj);
                        // For example, a field of 2.0 with factor 0.5 becomes 1.0. A zero factor
                        // sets the field to zero.
                        value = val * multFactor;
                    }
                    decField.setFloat(baseDaoObj, value);
                }
            }
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public static void showSegmentationInfoPopup(String stableName, float multiplicationFactor) {
        // The popup is shown only for a positive factor. Its title and text keys are the
        // upper-cased table name plus "_INFO_TITLE" and "_INFO_DESC".
        if (multiplicationFactor > 0) {
            String Name = UiText.valueOf(Utility.toUpperCase(stableName) + "_INFO_TITLE").getText();
            String Desc = UiText.valueOf(Utility.toUpperCase(stableName) + "_INFO_DESC").getText();
            PopupGroup.getInstance().addPopUp(new SegmentationGenericInfoPopup(Name, Desc, User.segmentEndTime, multiplicationFactor));
        }
    }

    public static IGameItem getIGameItem(String itemId) {
        // Any id that contains the collectable suffix anywhere is treated as a collectable. Every
        // other id is looked up as a resource.
        if (itemId.contains(Config.COLLECTABLE_SUFFIX)) {
            return getCollectableById(itemId);
        } else {
            return getDbResource(itemId);
        }
    }

    /**
     * No cache is used here. Each call loads fresh rows and applies segmentation to them once.
     */
    public static List<ChallengeReward> getChallegneRewards(String challengeId) {
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            queryBuilder.where().eq("challengeid", challengeId);
            List<ChallengeReward> rewards = queryBuilder.query();

            if (rewards != null) {
                updateValuesInDaoList(rewards, "ChallengeReward");
            }
            return rewards;
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static List<UserRatingTier> getUserRatingTiers() {
        return getAll(getUserRatingTiersDao());
    }

    public static UserRatingTier getUserRatingTier(String  id) {
        return getInstance(UserRatingTier.class, id);
    }


    public static List<Season> getAllSeasons() {
        return getAll(getSeasonsDao());
    }

    public static List<Survey> getAllSurveys() {
        return getAll(getSurveyDao());
    }

    public static List<Bingo> getAllBingos() {
        return getAll(getBingoDao());
    }

    public static List<PopupDefinition> getPopupDefinitionByTitle(String title) {
        try {
            QueryBuilder<PopupDefinition, String> queryBuilder = getPopupDefinition().queryBuilder();
            queryBuilder.where().eq("title", title);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<PopupDefinition>();
        }
    }

    public static List<UserRatingTier> getUserRatingTiersBySeason(String seasonId) {
        try {
            QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
            queryBuilder.where().eq("season", seasonId);
            queryBuilder.orderBy("start_rank",true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<UserRatingTier>();
        }
    }

    /**
     * Tiers are scanned in ascending start_rank order. The first one whose inclusive range
     * contains the rank wins. Null means no tier covers it.
     */
    public static String getTierNameBasedOnRankAndSeason(String seasonId, long rank){
        List<UserRatingTier> ratingTiers = getUserRatingTiersBySeason(seasonId);
        for(UserRatingTier tier : ratingTiers){
            if(tier.startRank<=rank && tier.endRank>=rank){
                return tier.tierName;
            }
        }
        return null;
    }

    public static List<TrailSweeperObstacle> getTrailSweeeperObstacles(){
        try {
            QueryBuilder<TrailSweeperObstacle, String> sweeperQueryBuilder = getTrailSweeperObstacleDao().queryBuilder();
            return sweeperQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public static List<TrailSweeperMap> getTrailSweeperMaps(){
        try {
            QueryBuilder<TrailSweeperMap, String> sweeperMapQueryBuilder = getTrailSweeperMapDao().queryBuilder();
            sweeperMapQueryBuilder.orderBy("display_order",true);
            return sweeperMapQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public  static List<TrailSweeperMapGroup>  getTrailSweeperMapGroups(){
        try {
            QueryBuilder<TrailSweeperMapGroup, String> mapGroupQueryBuilder = getTrailSweeperMapGroupDao().queryBuilder();
            mapGroupQueryBuilder.orderBy("display_order",true);
            return mapGroupQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public static List<ChallengeReward> getChallegneRewardStartWith(String challengeId, long rank, String filter, int amountToBulk) {
        try {
            Quest quest = getQuest(challengeId);
            if(quest == null) {
                return new ArrayList<ChallengeReward>();
            }
            // Rewards are returned only after the user's end time for this quest has passed.
            // Before that, and for an unknown quest, the result is an empty list.
            if( Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime") > 0) {
                QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
                Where<ChallengeReward, String> where = queryBuilder.where();
                where.eq("challengeid", challengeId);

                where.and();
                where.le("start_rank", rank);
                where.and();
                where.ge("end_rank", rank);
                where.and();
                // filter is used as a LIKE pattern as given, so the caller supplies any wildcards.
                // An empty string means no reward filter.
                if (!filter.equals("")) {
                    where.like("reward", filter);
                    where.and();
                }

                // duration is compared in hours since the user's end time
                if(amountToBulk>=0){
                    // The hours since end use integer division. For example, 7,199 seconds gives 1
                    // and 7,200 gives 2. A value of 0 keeps rewards with duration up to that many
                    // hours, a positive value keeps longer ones, and a negative value applies no
                    // duration condition.
                    if(amountToBulk==0){
                        where.le("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/3600);
                    }else{
                        where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/3600);
                    }

                }

                List<ChallengeReward> rewards = queryBuilder.query();

                if (rewards != null) {
                    updateValuesInDaoList(rewards, "ChallengeReward");
                }
                return rewards;
            }
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
        }
        return new ArrayList<ChallengeReward>();
    }

    public static List<UserRatingTierReward> getUserRatingTierRewards(String tier, String rewardType) {
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tier);
            where.and();
            where.eq("reward_type", rewardType);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId) {
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    public static List<UserRatingTierReward> getUnExpiredUserRatingTierRewards(String tierId, String rewardType){
        try {
            // tierId must name an existing tier whose season exists. Otherwise a
            // NullPointerException escapes, since only SQLException is caught.
            UserRatingTier tier = getUserRatingTier(tierId);
            Season season = AssetHelper.getSeasonById(tier.season);

            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            where.and();
            where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - season.getSpecialTime("endTime"))/3600);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    public static UserRatingTier getUserRatingTierForRank(String seasonId, long rank) {
        try {
            QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where = queryBuilder.where();
            where.eq("season", seasonId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<UserRatingTier> result = queryBuilder.query();
            // If ranges overlap, the first row returned is used. No order is imposed, so which row
            // that is depends on the database.
            if (result != null && result.size() > 0)
                return result.get(0);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static ChallengeReward getChallegneRewardForRank(String challengeId, long rank) {
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = queryBuilder.where();
            where.eq("challengeid", challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<ChallengeReward> result = queryBuilder.query();
            // Segmentation is applied to the chosen reward only. Rows not returned are left as
            // stored.
            if (result != null && result.size() > 0){
                ChallengeReward reward = result.get(0);
                if (reward != null) {
                    updateValuesInDaoObject(reward, "ChallengeReward");
                }
                return reward;
            }

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static Season getSeasonById(String id) {
        return getInstance(Season.class, id);
    }

    public static List<Challenge> getChallengesBySeasonId(String seasonId){
        try {
            QueryBuilder<Challenge, String> challengeQueryBuilder = getChallengeDao().queryBuilder();
            challengeQueryBuilder.where().eq("season", seasonId);
            return challengeQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<Challenge>();
    }
}
