/*
 * Keeps one ORMLite connection source per database kind and derives, from the game mode, which
 * entity classes belong in each database. Setting a source unregisters old DAOs when it is cleared
 * and runs download and purchase initialisation when it is set. DAOs are then looked up or created
 * lazily on that source, with object caching turned on for every class except MarketVersion.
 * Schema helpers create, drop, recreate or clear tables for whole class lists or single classes.
 * Single-row reads go through getInstance, which can bypass the object cache for one query.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.Family;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.CloudAssetTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericDbHelper {

    /**
     * Holds at most one source per DbType; a missing key and a stored null both mean that database
     * is unavailable, and getDao then returns null.
     */
    private static Map<DbType, ConnectionSource> connectionSourceMap = new HashMap<DbType, ConnectionSource>();
    /**
     * Lazily built caches of the class lists; each is filled on first request and the same list
     * instance is returned afterwards, so a caller that adds to a returned list changes what every
     * later call sees.
     */
    private static List<Class> dbClasses = null;
    private static List<Class> userDbClasses = null;
    private static List<Class> allDbClasses = null;
    public static int count = 0;

    // Clearing a connection source unregisters the DAOs registered on the previous one
    public static synchronized void setConnectionSource(DbType type, ConnectionSource connSource) {
        // The previous source is read before the map is overwritten, because its DAOs must be
        // found under it to unregister them.
        ConnectionSource existing = connectionSourceMap.get(type);
        // DAOs are only unregistered when the source is being cleared; swapping one non-null
        // source for another leaves the old source's DAOs registered in DaoManager.
        if (connSource == null && existing != null) {
            for (Class daoClass : getDbClasses(type)) {
                Dao result = DaoManager.lookupDao(existing, daoClass);
                if (result != null) {
                    DaoManager.unregisterDao(existing, result);
                }
            }
        }
        // The map is updated before init runs, so any lookup through getConnectionSource during
        // init sees the new source.
        connectionSourceMap.put(type, connSource);
        if (connSource != null) {
            init(type);
        }
    }

    public static synchronized ConnectionSource getConnectionSource(DbType type) {
        return connectionSourceMap.get(type);
    }

    private static synchronized void init(DbType type) {
        // Stays 0 unless the device app reports DESKTOP mode; if reading the mode throws, the
        // exception is swallowed and 0 is kept, so the desktop-only branch below is skipped.
        int gameMode = 0;
        try {
            if (KiwiGame.deviceApp != null) {
                Config.GameMode mode = KiwiGame.deviceApp.getGameMode();
                gameMode = (mode != null && mode.equals(Config.GameMode.DESKTOP)) ? 1 : 0;
            }
        } catch (Exception e) {

        }
        // Every database except the user tables one gets Download bound to its own DAO, so GAME_DB
        // and STATIC_DB each trigger this.
        if (!type.equals(DbType.USER_TABLES_DB)) {
            Download.initialize(AssetHelper.getDownloadDao(type), type);
        }
        // For example, setting GAME_DB on desktop gives gameMode 1 and runs this branch, while
        // setting GAME_DB on Android skips it and only USER_TABLES_DB triggers it.
        if (type.equals(DbType.USER_TABLES_DB) || gameMode != 0) {
            PendingDownload.initialize(AssetHelper.getPendingDownloadDao());
            PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        }
    }

    public static void initDao(DbType type) {
        // Only classes without a DAO already registered on the source get one created, so calling
        // this again after a partial run fills in the remaining classes. A SQLException stops the
        // loop at the failing class; later classes are left for getDao to create on demand.
        List<Class> classesInDb = getDbClasses(type);
        ConnectionSource connectionSource = connectionSourceMap.get(type);
        try {
            for (Class daoClass : classesInDb) {
                Dao result = DaoManager.lookupDao(connectionSource, daoClass);
                if (result == null) {
                    result = DaoManager.createDao(connectionSource, daoClass);
                    checkAndSetDaoCache(result, true);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static void initDao() {
        // Runs the DAO creation through KiwiGame's runnable hook rather than on the caller's
        // stack. It always targets GAME_DB and calls createDao without a prior lookup, then
        // applies the cache setting to each result.
        KiwiGame.setRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    for (Class daoClass : getDbClasses(DbType.GAME_DB)) {
                        Dao result = DaoManager.createDao(getConnectionSource(DbType.GAME_DB), daoClass);
                        checkAndSetDaoCache(result, true);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Applies the object cache flag to any DAO except MarketVersion's, whose cache setting is left
     * untouched; getDao, both initDao methods and getInstance all route their cache changes
     * through here.
     */
    public static void checkAndSetDaoCache(Dao dao, boolean useObjectCache) {
        Class clazz = dao.getDataClass();
        try {
            if (!clazz.equals(MarketVersion.class)) {
                dao.setObjectCache(useObjectCache);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses plain createTable, so a table that already exists raises a SQLException that propagates
     * to the caller and leaves the remaining classes in the list uncreated.
     */
    public static void createSchema(DbType type, ConnectionSource _connectionSource) throws SQLException {
        // create all tables
        for (Class daoClass : getDbClasses(type)) {
            TableUtils.createTable(_connectionSource, daoClass);
        }
    }

    /**
     * Every table is dropped with errors ignored and then recreated empty, so all rows are lost.
     * On non-Android modes the GAME_DB list already includes the user classes, so their tables are
     * recreated in the game database too.
     */
    public static void updateSchema() throws SQLException {
        // drop and recreate all tables
        for (Class daoClass : getDbClasses(DbType.GAME_DB)) {
            if(Config.DEBUG) {
                EventLogger.INIT_DATABASE.debug("Schema Update:: Drop and Create - " + daoClass.getName());
            }
            TableUtils.dropTable(GenericDbHelper.connectionSourceMap.get(DbType.GAME_DB), daoClass, true);
            TableUtils.createTable(GenericDbHelper.connectionSourceMap.get(DbType.GAME_DB), daoClass);
        }
        // Unlike getDbClasses, this dereferences KiwiGame.deviceApp directly, so the device app
        // must be set before calling.
        if (KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
            for (Class daoClass : getDbClasses(DbType.USER_TABLES_DB)) {
                if(Config.DEBUG) {
                    EventLogger.INIT_DATABASE.debug("Schema Update:: Drop and Create - " + daoClass.getName());
                }
                TableUtils.dropTable(GenericDbHelper.connectionSourceMap.get(DbType.USER_TABLES_DB), daoClass, true);
                TableUtils.createTable(GenericDbHelper.connectionSourceMap.get(DbType.USER_TABLES_DB), daoClass);
            }
        }
    }

    /**
     * Same drop-and-recreate cycle as updateSchema(), limited to the given database kind and using
     * that kind's stored source.
     */
    public static void updateSchema(DbType type) throws SQLException {
        // drop and recreate all tables
        for (Class daoClass : getDbClasses(type)) {
            if(Config.DEBUG) {
                EventLogger.INIT_DATABASE.debug("Schema Update:: Drop and Create - " + daoClass.getName());
            }
            TableUtils.dropTable(GenericDbHelper.connectionSourceMap.get(type), daoClass, true);
            TableUtils.createTable(GenericDbHelper.connectionSourceMap.get(type), daoClass);
        }
    }

    /**
     * GAME_DB and STATIC_DB share one rule: on Android they get only the static classes, while on
     * any other mode or with no device app they get the static and the user classes combined.
     * USER_TABLES_DB always gets only the two user classes. All three enum constants are handled,
     * so a non-null type never yields null.
     */
    public static List<Class> getDbClasses(DbType type) {
        List<Class> classesInDb = null;
        switch (type) {
        case GAME_DB:
        case STATIC_DB:
            if (KiwiGame.deviceApp == null || !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID))
                classesInDb = getAllDbClasses();
            else
                classesInDb = getStaticDbClasses();
            break;
        case USER_TABLES_DB:
            classesInDb = getUserDbClasses();
            break;
        }
        return classesInDb;
    }

    public static List<Class> getStaticDbClasses() {
        if (dbClasses == null) {
            dbClasses = new ArrayList<Class>();

            // The array order sets the order in which createSchema and updateSchema process tables
            // and in which initDao registers DAOs.
            Class[] clss =
                    new Class[]{
                            DbResource.class, Activity.class, AssetCategory.class, AssetSubCategory.class, Plan.class,
                            PlanItem.class, Asset.class, AssetCost.class, AssetState.class, AssetStateCost.class,
                            AssetStateReward.class, Collectable.class, Helper.class, AssetStateCollectable.class,
                            Family.class, FamilyCitizen.class, AssetFamily.class, Quest.class, QuestReward.class,
                            QuestDependency.class, QuestTask.class, AssetActivityTask.class, AssetStateTask.class,
                            LevelUpTask.class, GameEventTask.class, ResourceActivityTask.class,
                            AssetStateRewardCollectable.class, LevelReward.class, Level.class, SpriteAnimation.class,
                            AssetCitizen.class, Citizen.class, AssetCritter.class, Critter.class, GameParameter.class,
                            WidgetActivityTask.class, GuidedTask.class, CategoryActivityTask.class,
                            CategoryStateTask.class, PersistentUserPreference.class, MarketVersion.class,
                            GameReminderNotification.class, CollectableActivityTask.class,
                            CategoryActivityNotification.class, AssetActivityNotification.class,
                            AssetStateNotification.class, CategoryStateNotification.class, AssetInspectTask.class,
                            FeaturedAsset.class, DailyBonusItem.class, DailyNewsItem.class, QuestImage.class,
                            MiscDownload.class, MoreGame.class, AutoGenerationProbability.class, SocialGift.class,
                            SocialNeighborHelper.class, PopupDefinition.class, SinkActivityTask.class,
                            SpecialReminderNotification.class, QuestSpecialReward.class, LevelSpecialReward.class,
                            AssetStateProperty.class, AssetProperty.class,Craftitem.class,AssetCraftitem.class,SlotMachine.class,SlotPayout.class,
                            ContentBundle.class,FeatureReward.class,CloudAssetTask.class,ExplorationTask.class,
                            FeaturesAndSale.class,SocialActivityTask.class,ProfilePic.class, IntlTranslation.class,
                            Challenge.class, ChallengeReward.class, TrailSweeperObstacle.class, TrailSweeperNode.class,TrailSweeperMap.class, TrailSweeperMapGroup.class,
                            MiniGameActivityTask.class, Download.class, Season.class, UserRatingTier.class, ItemDependency.class,
                    ItemCost.class, ItemReward.class,Pattern.class,ChallengeGrotto.class,Grotto.class, GrottoLevel.class, StreakReward.class, SlotAsset.class
                    ,SlotType.class, AssetPuzzle.class, Option.class, Question.class, Survey.class, Bingo.class} ;
            for (Class cls : clss) {
                dbClasses.add(cls);
            }

        }
        return dbClasses;
    }

    public static List<Class> getUserDbClasses() {
        if (userDbClasses == null) {
            // Holds only PendingDownload and PlanPurchaseTransaction; init binds exactly these two
            // classes when a user database or desktop mode is set up.
            userDbClasses = new ArrayList<Class>();

            Class[] clss = new Class[]{PendingDownload.class, PlanPurchaseTransaction.class};
            for (Class cls : clss) {
                userDbClasses.add(cls);
            }
        }
        return userDbClasses;
    }

    public static List<Class> getAllDbClasses() {
        // Built once as the static classes followed by the user classes, for example the static
        // list then PendingDownload and PlanPurchaseTransaction at the end.
        if (allDbClasses == null) {
            allDbClasses = new ArrayList<Class>();
            allDbClasses.addAll(getStaticDbClasses());
            allDbClasses.addAll(getUserDbClasses());
        }

        return allDbClasses;
    }

    /**
     * The true flag makes ORMLite ignore drop errors, so a table that does not exist raises
     * nothing; any other SQLException is printed and not rethrown.
     */
    public static void dropTableIfExists(DbType type, Class clazz) {
        try {
            TableUtils.dropTable(connectionSourceMap.get(type), clazz, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are printed rather than thrown, so callers get no signal that the table may still be
     * missing.
     */
    public static void createTableIfNotExists(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Always targets the GAME_DB source, whatever database the class is listed under.
     */
    public static void createTableIfNotExists(Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSourceMap.get(DbType.GAME_DB), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the source for the type and delegates; the table keeps its schema and only its rows
     * are removed.
     */
    public static void clearTable(DbType type, Class clazz) {
        clearTable(GenericDbHelper.connectionSourceMap.get(type), clazz);
    }

    public static void clearTable(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.clearTable(connectionSource, clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only on GAME_DB. If the drop succeeds and the create fails, the exception is printed
     * and the table stays absent.
     */
    public static void dropAndCreateTable(Class clazz) {
        try {
            TableUtils.dropTable(connectionSourceMap.get(DbType.GAME_DB), clazz, true);
            TableUtils.createTable(connectionSourceMap.get(DbType.GAME_DB), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every database kind; types with no source are skipped because getDao returns null for
     * them, while types that do have a source get a DAO created for any class that lacks one, only
     * to have its cache cleared.
     */
    public static void clearDaoObjectCache() {
        for (DbType type : DbType.values()) {
            for (Class daoClass : getDbClasses(type)) {
                Dao dao = getDao(type, daoClass);
                if (dao != null) {
                    dao.clearObjectCache();
                }
            }
        }
        // After the per-DAO caches are emptied, the DaoManager registry itself is cleared, so the
        // next getDao call builds fresh DAOs and reapplies the cache setting.
        DaoManager.clearCache();
    }

    /**
     * Returns the DAO already registered on the type's source, or creates and registers one with
     * object caching on. It returns null when the type has no source, and also when creation
     * throws a SQLException, which is printed.
     */
    public static synchronized Dao getDao(DbType type, Class clazz) {
        Dao daoResult = null;
        ConnectionSource connectionSource = connectionSourceMap.get(type);
        if (connectionSource == null) {
            return null;
        }
        try {
            daoResult = DaoManager.lookupDao(connectionSource, clazz);
            if (daoResult == null) {
                daoResult = DaoManager.createDao(connectionSource, clazz);
                checkAndSetDaoCache(daoResult, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return daoResult;
    }

    /**
     * Shorthand that always resolves against GAME_DB.
     */
    public static synchronized Dao getDao(Class clazz) {
        return getDao(DbType.GAME_DB, clazz);
    }

    /**
     * Reads a row by id with the object cache left on; a missing id gives null.
     */
    public static <T, R> T getInstance(DbType type, Class<T> clazz, R id) {
        return getInstance(type, clazz, id, false);
    }

    public static <T, R> T getInstance(Class<T> clazz, R id) {
        return getInstance(DbType.GAME_DB, clazz, id, false);
    }

    /**
     * With disableCache set, caching is turned off for this one query and turned back on
     * afterwards, so a row changed outside the DAO is read fresh. A SQLException is printed and
     * null returned, while any other exception is rethrown. For example, a GAME_DB type with no
     * source makes getDao return null, and the resulting NullPointerException becomes a
     * RuntimeException ending in ", dbType: GAME_DB, class: Asset" for the Asset class.
     */
    public static <T, R> T getInstance(DbType type, Class<T> clazz, R id,
                                       boolean disableCache) {
        T result = null;
        try {
            Dao dao = getDao(type, clazz);
            if (disableCache) {
                checkAndSetDaoCache(dao, false);
            }
            result = (T)dao.queryForId(id);
            if (disableCache) {
                checkAndSetDaoCache(dao, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage() + ", dbType: " + type.name() + ", class: " + clazz.getSimpleName(), e);
        }
        return result;
    }

    public static void disposeOnFinish() {
        
    }
    
    public static void updateSchemaForHashedTables(){
    }
    
    /**
     * Each constant carries the prefix used to recognise its database files; the field default is
     * always overwritten by the constructor.
     */
    public enum DbType {
        GAME_DB("brightwood"), STATIC_DB("brightwoodCopy"), USER_TABLES_DB("userTables");

        private String dbPrefix = "brightwood";

        DbType(String _prefix) {
            dbPrefix = _prefix;
        }

        public String getPrefix() {
            return dbPrefix;
        }

        /**
         * Matches by prefix only; for example, a name starting with "userTables" returns false,
         * while one starting with "brightwood" returns true. A null name throws.
         */
        public static boolean isDeleteableDatabase(String databaseName) {
            return (databaseName.startsWith(STATIC_DB.dbPrefix) || databaseName.startsWith(GAME_DB.dbPrefix)) ? true : false;
        }
    }

}
