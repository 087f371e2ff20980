/*
 * Manages the user-tables database and carries pending downloads and plan purchase transactions
 * across a database copy or upgrade. During an upgrade, populateUserDataFromOldDb reads both
 * tables into static lists, and populateUserDataIntoNewDb later re-creates every row through the
 * new DAOs, so the read must run first; the lists are the only state shared between the two steps.
 * onCreateCustomInit instead drains the lists held on GameDbHelper from the older single-database
 * model. Every SQLException is printed, reported to the crash logger and swallowed rather than
 * rethrown.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.goldrush.AndroidGame;

import java.sql.SQLException;
import java.util.List;

public class UserDataTablesDbHelper extends FileDbHelper {

	/**
	 * These hold the old rows between the read and write steps of an upgrade; a null list means
	 * nothing was read, and the write step then skips that table.
	 */
	private static List<PendingDownload> pendingDownloadList = null;
	private static List<PlanPurchaseTransaction> pendingPurchaseList = null;
	public static String APK_DATABASE_NAME = "userTables.mp3";	
	public static final int NEW_DATABASE_VERSION = 1;
	/**
	 * Computed once when the class loads, from the USER_TABLES_DB manager, so that manager must
	 * already be available before this class is first used.
	 */
	public static String NEW_GAME_DATABASE_NAME =  DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
	
	public UserDataTablesDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, DbType.USER_TABLES_DB);
	}
	
	
	public static boolean init(AndroidGame game){
		// The database manager decides whether to copy or upgrade and gets this class so it can
		// build the helper; its boolean is returned unchanged.
		return DbManager.get(DbType.USER_TABLES_DB).checkAndDoCopyOrUpgrade(game, UserDataTablesDbHelper.class);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(DbType.USER_TABLES_DB).dbUpgraded = true;				
	}
	
	@Override
	protected void populateUserDataFromOldDb() {
		try {
			// If the download query throws, the purchase query never runs and pendingPurchaseList
			// keeps its earlier value.
			pendingDownloadList = AssetHelper.getDao(DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();
			pendingPurchaseList = AssetHelper.getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();
			if(com.draviria.animaltown.Config.DEBUG)
				EventLogger.INIT_DATABASE.info("" + DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");

		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("Old User Table Data Read Failed"), LogEventType.DATABASE_COPY_ERROR);
		}
	}
	
	@Override
	protected void populateUserDataIntoNewDb() {
		try {
			// An exception while creating a download row skips every remaining download and all
			// the purchase rows.
			if(pendingDownloadList != null){
				for (PendingDownload pendingDownload : pendingDownloadList) {
					// Each row is rebound to the new database's DAO before create(), because
					// BaseDaoEnabled.create() writes through whatever DAO the object holds.
					pendingDownload.setDao(AssetHelper.getPendingDownloadDao());
					pendingDownload.create();
				}
				if(com.draviria.animaltown.Config.DEBUG)
					EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
			}
			
			if(pendingPurchaseList != null){
				for (PlanPurchaseTransaction purchaseTransaction : pendingPurchaseList) {
					purchaseTransaction.setDao(AssetHelper.getPlanPurchaseTransacionDao());
					purchaseTransaction.create();
				}
				if(com.draviria.animaltown.Config.DEBUG)
					EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old User Table Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
		}
	}
	
	@Override
	protected void performDbSanity() {
		if(com.draviria.animaltown.Config.DEBUG)
			EventLogger.DATABASE.info("USER_TABLES_DB Sanity done");
	}
	
	@Override
	public boolean onCreateCustomInit() {
		// Returns false only when old single-database lists existed and all their rows were
		// inserted; it returns true when there was nothing to move or an insert failed.
		if(GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null){
			try {
				if(GameDbHelper.oldPendingDownloadList != null){
					for (PendingDownload pendingDownload : GameDbHelper.oldPendingDownloadList) {
						pendingDownload.setDao(AssetHelper.getPendingDownloadDao());
						pendingDownload.create();
					}
					if(com.draviria.animaltown.Config.DEBUG)
						EventLogger.INIT_DATABASE.info("" + type.name() + " Pending Downloads copied into New two DB Model");
				}
				
				if(GameDbHelper.oldPendingPurchaseList != null){
					for (PlanPurchaseTransaction purchaseTransaction : GameDbHelper.oldPendingPurchaseList) {
						purchaseTransaction.setDao(AssetHelper.getPlanPurchaseTransacionDao());
						purchaseTransaction.create();
					}
					if(com.draviria.animaltown.Config.DEBUG)
						EventLogger.INIT_DATABASE.info("" + type.name() + " Pending Purchases copied into New two DB Model");
				}
				
				// Clearing the lists after success means a later call finds nothing and returns
				// true without inserting the rows twice; on failure they stay set.
				GameDbHelper.oldPendingDownloadList = null;
				GameDbHelper.oldPendingPurchaseList = null;
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
				AndroidCustomLogger.getInstance().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
				return true;
			}
		}
		return true;
	}
}
