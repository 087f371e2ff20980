/*
 * Opens the game database and decides at startup whether to keep the existing file, replace it
 * with the service database, or rebuild it from the bundled copy. init drives this through the
 * GAME_DB and STATIC_DB DbManager instances. During onUpgrade, the inherited hooks set the
 * manager's dbUpgraded flag and stash pending downloads and purchases from the old file in static
 * lists. Those static fields and userMarketVersion are shared state that later steps read after
 * the old database is gone.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.goldrush.AndroidGame;

import java.util.List;

public class GameDbHelper extends FileDbHelper {

    public static final int NEW_DATABASE_VERSION = 31;
    public static String APK_DATABASE_NAME = "KiwiGame.mp3";
    /**
     * Resolved once at class load from the DbManager file name for version 31, so DbManager must
     * be usable before this class is first touched.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
    public static List<PendingDownload> oldPendingDownloadList = null;
    public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null; 
	protected static long userMarketVersion = 0;

    
    public GameDbHelper(Context context, String dbFileName, int dbVersion) {
        super(context, dbFileName, dbVersion, GenericDbHelper.DbType.GAME_DB);
    }

    
	public static boolean init(AndroidGame context) {
		
	    if (Config.DEBUG) { EventLogger.LOADING.debug("Game DB Manager Init:Start:" + System.currentTimeMillis()); }
    	DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
    	// Clears flags left from any earlier run, so dbUpgraded below reflects only what
    	// checkAndSetCopyOrUpgrade does now.
    	gameDbManager.resetUpgradeFlags();
    	DbManager serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
    	try {
            boolean dbFileExists = gameDbManager.checkAndSetCopyOrUpgrade(context, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
            // The service-database swap is tried only when the old database file exists and was not upgraded;
            // every other case rebuilds the database from the bundled copy.
            if (!gameDbManager.dbUpgraded && dbFileExists) {
                checkAndReplaceGameDBWithServiceDB(context, gameDbManager, serviceDbManager);
            } else {
                KiwiGame.isGameDbReplaced = true;
                DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
                if (Config.DEBUG) {
                    EventLogger.INIT_DATABASE.info(gameDbManager.type.name() + " Database version is being updated");
                }

                // The rebuild runs in this order: create the new DB, copy the bundled databases,
                // flag the loader to apply diffs at start, then run the sanity check.
                gameDbManager.createNewDB(context, GameDbHelper.class);
                if (Config.DEBUG) { EventLogger.LOADING.info("Copy DB:Start" + System.currentTimeMillis()); }
                // A failed copy deletes the current-version file so the next launch starts clean,
                // and init reports false instead of throwing.
                if (!context.copyDatabases()) {
                    // db copy failed
                    DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(context);
                    return false;
                }
                DatabaseLoader loader = DatabaseLoader.getLoader();
                loader.updateDiffAtStart = true;
                if (Config.DEBUG) { EventLogger.LOADING.debug("Copy DB Ends at " + System.currentTimeMillis()); }

                gameDbManager.checkSanity(context, GameDbHelper.class);
            }
        } catch (Exception e) {
            // Any failure is logged against GAME_DB and rethrown unchecked. init therefore returns
            // normally only with true, or with false after a failed copy.
            DbEventLogger.get().add(gameDbManager.type, e);
            throw new RuntimeException(e);
        }
        if (Config.DEBUG) { EventLogger.LOADING.debug("Game DB Manager Init:End:" + System.currentTimeMillis()); }
        return true;
    }


    private static void checkAndReplaceGameDBWithServiceDB(AndroidGame context, DbManager gameDbManager, DbManager serviceDbManager) {
        if (Config.DEBUG) { EventLogger.DATABASE.info("CHECK and will Copy Service DB " + serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION)); }

        // The swap needs two things: the service database file for the current version must exist,
        // and the IS_STATIC_DB_COPY_SET preference must equal "true". Otherwise the existing game
        // file is kept.
        if (DbManager.checkDataBase(context, serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION))) {

            String isSet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false");
            if (isSet.equals("true")) {

                String fromDbPath = context.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
                String toDbPath = context.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
                Utility.copyDataBaseAbsoluteToAbsolute(fromDbPath, toDbPath);
                if (Config.DEBUG) { EventLogger.DATABASE.info("DB Swap done from " + fromDbPath + " to " + toDbPath); }

                // The helper is opened just long enough to read the market version from the copied
                // file, then released before the sanity check opens it again.
                gameDbManager.getHelper(context, GameDbHelper.class);
                long marketVersion =  MarketVersion.getMarketVersion();

                gameDbManager.releaseHelper(GameDbHelper.class);
                if (Config.DEBUG) { EventLogger.DATABASE.info("GAME_DB Update done with version :- " + marketVersion + " and isStaticDBCopySet is " + isSet); }
                gameDbManager.checkSanity(context, GameDbHelper.class);
                KiwiGame.wasCopiedFromServiceDB = true;
            }
        }
        // Clear the flags so the service DB swap is not attempted again
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
    }


   @Override
   protected void setUpgradeFlag() {
        DbManager dbManagerObj = DbManager.get(GenericDbHelper.DbType.GAME_DB);
        dbManagerObj.dbUpgraded = true;
    }


    @Override
    protected void populateUserDataFromOldDb() {
   
         // Runs from onUpgrade while the old file is still open, so the market version recorded
         // here is the user's previous one.
         userMarketVersion = MarketVersion.getMarketVersion();
         IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", "" + userMarketVersion);
            if(Config.DEBUG) EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");
            try {
                // Both lists are saved only when the PendingDownload table exists. More than 100
                // pending downloads are dropped, which leaves that list null.
                if(AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()) {
                    oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
                    if(oldPendingDownloadList.size() > 100) {
                        oldPendingDownloadList = null;
                    }
                    
                    oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
                    if(Config.DEBUG) {
                        EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");
                    }
                }    
            } catch(Exception e) {
                // Errors are reported and swallowed, so the upgrade goes on without the saved
                // lists.
                e.printStackTrace();
                AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
            }
    }
    

    @Override
    protected void populateUserDataIntoNewDb() {
        // nothing for now
        if(Config.DEBUG) EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
    }

    
    @Override
    protected void performDbSanity() {
        // A DbException from the loader's sanity pass is rethrown unchanged to the caller.
        try {
            DatabaseLoader.performDbSanity();
            if(Config.DEBUG) { EventLogger.INIT_DATABASE.info("GAME_DB Sanity done"); }
        } catch (DbException ex) {
            throw ex;
        }
    }


    @Override
    public boolean onCreateCustomInit() {
        // nothing for now
        return true;
    }
}
