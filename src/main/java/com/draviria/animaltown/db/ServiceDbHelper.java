/*
 * Opens the static database through FileDbHelper with the STATIC_DB type. Upgrades copy no user
 * data and run no sanity checks; the only upgrade action is setting dbUpgraded on the STATIC_DB
 * manager.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.db.support.GenericDbHelper;

public class ServiceDbHelper extends FileDbHelper {
	public static String APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
	public static final int NEW_DATABASE_VERSION = 31;
	/**
	 * Resolved once at class initialization from the STATIC_DB manager for version 31, so
	 * DbManager must be usable before this class loads.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
	public ServiceDbHelper(Context context, String dbName, int dbVersion){
		super(context,dbName, dbVersion, GenericDbHelper.DbType.STATIC_DB);
	}

	@Override
	protected void performDbSanity() {

	}

	@Override
	protected void populateUserDataFromOldDb() {

	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).dbUpgraded = true;
	}

	@Override
	protected void populateUserDataIntoNewDb() {
	}

	@Override
	public boolean onCreateCustomInit() {
		return true;
	}

}
