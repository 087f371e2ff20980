/*
 * Base class for the app's ORMLite SQLite open helpers, each tagged with a GenericDbHelper.DbType.
 * The create, open, upgrade, close and corruption callbacks each record an event for that type in
 * DbEventLogger, with extra logging in debug builds. Subclasses supply the upgrade steps through
 * the abstract hooks. onUpgrade calls setUpgradeFlag and then populateUserDataFromOldDb.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.goldrush.AndroidGame;

public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {
	

    public GenericDbHelper.DbType type;
    protected FileDbHelper(Context context,
            String dbFileName, int dbVersion, GenericDbHelper.DbType _type) {
		super(context, dbFileName, null, dbVersion);
        type = _type;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.CREATE);
		if (Config.DEBUG)
			EventLogger.DATABASE
					.info("onCreate of database name = " + db.getPath()
							+ "  & db.getVersion() = " + db.getVersion());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.OPEN);
		if (Config.DEBUG)
			EventLogger.DATABASE
					.info("onOpen of the database = " + db.getPath()
							+ "  & db.getVersion() = " + db.getVersion());
	}

    @Override
    public void close() {
        if (Config.DEBUG) {
            EventLogger.DATABASE.info("closing the current helper.." + this);
        }
        // The CLOSE event is recorded only after the underlying helper has closed.
        super.close();
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.CLOSE);
    }
	
    public abstract boolean onCreateCustomInit();
   
    protected abstract void setUpgradeFlag();
    protected abstract void populateUserDataFromOldDb();
    protected abstract void populateUserDataIntoNewDb();
    protected abstract void performDbSanity();
    
    
    /**
     * Unchecked, so it can leave the SQLite callbacks. The wrapping constructor attaches the
     * original exception as its cause through initCause.
     */
    public static class DbException extends RuntimeException {
        protected DbException(Exception ex)    {
            initCause(ex);
        }

        public DbException(String message) {
            super(message);
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
    	DbEventLogger.get().add(type, DbEventLogger.DbEvent.UPGRADE);
		if (Config.DEBUG) {
			EventLogger.INIT_DATABASE.info(type.name() + " UPGRADE of the database = " + db.getPath() 
						+ "  from oldVersion=" + oldVersion
						+ "  to newVersion= " + newVersion 
						+ " -- db.getVersion() = " + db.getVersion());
		}
		
        // Equal or lower versions skip both hooks, so the upgrade flag and the copied user data
        // only appear on a real version increase.
        if (newVersion > oldVersion) {
            setUpgradeFlag();
            populateUserDataFromOldDb();
        }
    }

    
	/**
	 * The context must be an AndroidGame. The app's databases are cleared first, then the failure
	 * is rethrown as a DbException, so callers still see the error.
	 */
	public void onCorruption(Context context, Exception e) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_CORRUPT);
		((AndroidGame)context).clearApplicationDataBase(); //Try clearing the app's databases
		throw new DbException(e);
	}
	
	@Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
            int newVersion)
    {
        // Android's default downgrade throws. Here the failure is reported with both versions
        // through the crash logger instead of propagating.
        try {
            super.onDowngrade(sqLiteDatabase, oldVersion, newVersion);
        } catch (Exception ex) {
            String oldVersionString = " oldVersion : ";
            String versionString = " newVersion : ";
            AndroidCustomLogger.getInstance().handleException(new Exception("DB Downgrade " + oldVersionString + oldVersion + versionString + newVersion));
        }
    }
}
