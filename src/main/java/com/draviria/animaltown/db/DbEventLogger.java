package com.draviria.animaltown.db;

import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;

/**
 * Records each database's life-cycle steps and failures in the crash log, so that a crash report
 * shows what happened to the DB files before it.
 */
public class DbEventLogger {
	public enum DbEvent {
		DB_MANAGER_CREATED,
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CREATE,
		OPEN,
		CLOSE,
		UPGRADE,
		VERSION_UPDATED,
		USER_DATA_COPY_TO_NEW_DB,
		DB_CORRUPT
	}

	private static DbEventLogger instance;

	public static synchronized DbEventLogger get() {
		if (instance == null) {
			instance = new DbEventLogger();
		}
		return instance;
	}

	public void add(GenericDbHelper.DbType type, DbEvent event) {
		AndroidCustomLogger.getInstance().log("DB " + type + ": " + event);
	}

	public void add(GenericDbHelper.DbType type, Exception e) {
		AndroidCustomLogger.getInstance().log("DB " + type + ": " + e);
	}
}
