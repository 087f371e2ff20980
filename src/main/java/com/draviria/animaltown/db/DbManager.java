/*
 * Manages the lifecycle of each kind of SQLite database: one manager per database type, a shared
 * helper with a usage count, and the startup steps that find an older versioned file, copy the
 * bundled asset database when needed and migrate user data. The usual order is beforeDbHelperInit,
 * which sets the old name and version, and then checkAndDoCopyOrUpgrade. That call runs
 * checkAndSetCopyOrUpgrade, which also deletes a stale file, then createNewDB, copyDataBase and
 * checkSanity. Every getHelper(context, cls) that returns a helper must be paired with
 * releaseHelper(cls); the last release closes the helper and clears the connection source that was
 * published to AssetHelper.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.goldrush.AndroidGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
	/**
	 * Filled lazily by get(); reads and writes there run under the class lock because get() is
	 * static synchronized.
	 */
	public static Map<GenericDbHelper.DbType, DbManager> dbManagers = new HashMap<GenericDbHelper.DbType, DbManager>();

	/**
	 * Per-type trace: each getHelper or releaseHelper call not made from ATStorageManager appends
	 * the first CALLING_CLASS_TAG_LEN letters of the caller's simple name, then "_g_" or "_r_",
	 * then the count. For example, ATNotificationService getting the helper at count 1 appends
	 * "ATNo_g_1"; the string grows with every such call.
	 */
	public static Map<GenericDbHelper.DbType, String> callingClassInfo = new ConcurrentHashMap<GenericDbHelper.DbType, String>();
	public static int CALLING_CLASS_TAG_LEN = 4;
	
	/**
	 * Only one helper per database type is kept open at a time.
	 */
	public FileDbHelper dbHelper = null;

	/**
	 * In case one DB is getting open in two places.
	 */
	private final AtomicInteger usageCounter  = new AtomicInteger(0);
	/**
	 * Fixed at construction; it selects the helper class, the file prefix and the names that
	 * initialize() copies in.
	 */
	public GenericDbHelper.DbType type;
	
	private DbManager(GenericDbHelper.DbType _type) {
		type = _type;
	}
	
	/**
	 * Returns the one manager for a type, creating and logging it on the first request; later
	 * calls return the same instance.
	 */
	public static synchronized DbManager get(GenericDbHelper.DbType type) {
		if (dbManagers.containsKey(type) == false) {
			if (Config.DEBUG) {
				EventLogger.DATABASE.info(type.name() +" DB MANAGER created");
			}
			DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_MANAGER_CREATED);
			dbManagers.put(type, new DbManager(type));
		}
		return dbManagers.get(type);
	}
	
	/**
	 * Set by initialize() according to the database type.
	 */
	public int NEW_DATABASE_VERSION = 0;
	
	/**
	 * Example: version 3 gives the type's prefix followed by "3.sqlite"; beforeDbHelperInit probes
	 * these names.
	 */
	public String getDbVersionFileName(int version) {
		return type.getPrefix() + version + ".sqlite";
	}
	
	/**
	 * Asset path relative to Config.DATA_PATH; it is also the fallback old name when no versioned
	 * file is on disk.
	 */
	public String APK_DATABASE_NAME ;
	public String NEW_GAME_DATABASE_NAME = null;
	
	/**
	 * Stores what is the version of old DB found on DISK
	 */
	public String OLD_GAME_DATABASE_NAME;
	/**
	 * Stays 0 on a fresh manager when no versioned file is found; afterDbHelperInit compares it
	 * with NEW_DATABASE_VERSION.
	 */
	public int OLD_DATABASE_VERSION = 0;


	/**
	 * Builds a new helper by reflection through a public (Context, String, int) constructor of the
	 * type's helper class and publishes its connection source to AssetHelper, replacing any
	 * earlier one for this type. It neither stores the helper in dbHelper nor changes the usage
	 * count; a reflection failure is only printed.
	 */
	protected synchronized FileDbHelper getHelper(Context context, String gameDbName, int newDatabaseVersion) {
		FileDbHelper _const = null;
		Class dbHelper = getTargetClass();  
		Class arg_types[] = {Context.class, String.class, int.class};
		try {
			_const = (FileDbHelper) dbHelper.getConstructor(arg_types).newInstance(context, gameDbName, newDatabaseVersion);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(_const.getConnectionSource() == null){
			if(Config.DEBUG) {
				EventLogger.DATABASE.info(type.name() +" : Connection coming null");				
			}
		}
		
		// A null connection source is still published here, which clears AssetHelper's entry for
		// this type.
		AssetHelper.setConnectionSource(type, _const.getConnectionSource());

		return _const;
	}
	
	/**
	 * Looks for the current file name, compared exactly, in the parent directory of its database
	 * path; if resolving that path throws, it uses dataDir plus "/databases". Returns false when
	 * the directory does not exist.
	 */
	private boolean checkIfDbFileExists(Context context) {
		File f = null;
		try {
		f = new File(context.getDatabasePath(NEW_GAME_DATABASE_NAME).getParent());
		}
		catch (Exception e) {
			e.printStackTrace();
			f = new File(context.getApplicationInfo().dataDir
					+"/databases");
		}
		if(f.exists()){
			String[] files = f.list();
			for (String fileName : files) {
				if(fileName.equals(NEW_GAME_DATABASE_NAME))
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * The first caller, seen when dbHelper is null, ensures the names are set and opens the
	 * helper; later callers share it. Each non-null return increments the count. Example: two gets
	 * give 2, one release gives 1 and the helper stays open, and a second release gives 0 and
	 * closes it.
	 */
	public synchronized<T> FileDbHelper getHelper(Context context, Class<T> cls) {
		if (dbHelper == null) {
			// Each fresh open starts counting from zero, dropping any negative value left by
			// unbalanced releases.
			usageCounter.set(0);
			checkAndInitialize();
			if(cls.equals(ATNotificationService.class) ){//user app can also be opened by some information from notification details 
				// From the notification service the database is never created: null is returned
				// and the count is not incremented, so that caller must not release.
				if(!checkIfDbFileExists(context))//do not create the DB from the notification service
				{
					return null;
				}
			}
			dbHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		} else {
			if(!cls.equals(ATStorageManager.class) && Config.DEBUG) {
				EventLogger.DATABASE.info(cls.getSimpleName()+" :: " + "FiledbHelper not null");
			}
		}
		final int i = usageCounter.incrementAndGet();
		if(!cls.equals(ATStorageManager.class) && Config.DEBUG) {
			EventLogger.DATABASE.info(cls.getSimpleName()+" :: " + "Getting the helper.." + dbHelper + " usageCount: " + i);
		}
		// ATStorageManager calls are kept out of both the debug log and the trace string.
		if(!cls.equals(ATStorageManager.class)) {
			if(!callingClassInfo.containsKey(this.type)) {
				callingClassInfo.put(this.type , "");
			}
			callingClassInfo.put(this.type , callingClassInfo.get(this.type) + cls.getSimpleName().substring(0, Math.min(cls.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_g_"+ i);
		}
		return dbHelper;

	}

	/**
	 * The count is decremented only while a helper is open; with none open, i stays 0 and the
	 * close branch finds nothing to close. Closing also nulls dbHelper, so the next getHelper
	 * reopens it.
	 */
	public synchronized<T> void releaseHelper(Class<T> cls) {
		int i = 0;
		if(dbHelper != null) {
			i = usageCounter.decrementAndGet();				
		}
		if(!cls.equals(ATStorageManager.class) && Config.DEBUG) {
			EventLogger.DATABASE.info(cls.getSimpleName()+" :: Releasing filedbhelper .." + dbHelper + " usageCount: " + i);
		}
		//This is important that we do not release/close the db helper every time some one 
		//releases, this needs to be done lazily, i.e. when no one uses it right now.
		//Else we keep on opening the DB.
		if(i == 0) {
			if(dbHelper != null) {
				dbHelper.close();
				AssetHelper.setConnectionSource(type, null);
				dbHelper = null;
			}
		} else if (i < 0) {
			// More releases than gets; this is only logged and the helper stays open.
			if(Config.DEBUG) {
				EventLogger.DATABASE.info(cls.getSimpleName()+" Too many calls to release helper from usageCount: " + i);

			}
		} 
		if(!cls.equals(ATStorageManager.class)) {
			if(!callingClassInfo.containsKey(this.type)) {
				callingClassInfo.put(this.type , "");
			}
			callingClassInfo.put(this.type , callingClassInfo.get(this.type) + cls.getSimpleName().substring(0, Math.min(cls.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_r_"+ i);
		}
	}
	/**
	 * Copies the asset name, target version and current file name from the constants of the type's
	 * helper class; an unlisted type leaves the fields unchanged.
	 */
	public void initialize() {
		if(Config.DEBUG) {
			EventLogger.DATABASE.info(type.name() +" Initialzing DB Params");
		}
		switch (type) {
		case GAME_DB:
			APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = GameDbHelper.NEW_DATABASE_VERSION;
			NEW_GAME_DATABASE_NAME = GameDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		case STATIC_DB:
			APK_DATABASE_NAME = ServiceDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = ServiceDbHelper.NEW_DATABASE_VERSION;
			NEW_GAME_DATABASE_NAME = ServiceDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		case USER_TABLES_DB:
			APK_DATABASE_NAME = UserDataTablesDbHelper.APK_DATABASE_NAME;
			NEW_DATABASE_VERSION = UserDataTablesDbHelper.NEW_DATABASE_VERSION;
			NEW_GAME_DATABASE_NAME = UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs initialize() only while the name is unset or the version is 0, so repeated getHelper
	 * calls skip it.
	 */
	private void checkAndInitialize() {
		if(NEW_GAME_DATABASE_NAME == null || NEW_DATABASE_VERSION == 0){
			if(Config.DEBUG) {
				EventLogger.DATABASE.info(type.name() +" Checking And Initialzing DB Params");
			}
			initialize();
		}
	}
	
	public boolean dbUpgraded = false;
	/**
	 * Needs OLD_GAME_DATABASE_NAME from beforeDbHelperInit. The copy and sanity path runs when the
	 * old database could not be opened or dbUpgraded became true during that check. Returns false
	 * only when the copy hits a full disk; any exception is logged to DbEventLogger and rethrown
	 * as a RuntimeException.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame context, Class cls) {
		dbUpgraded = false;
		try {
			boolean upgrade = checkAndSetCopyOrUpgrade(context, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
			if (dbUpgraded || !upgrade){
				DbEventLogger.get().add(type, DbEventLogger.DbEvent.VERSION_UPDATED);
				if(Config.DEBUG) {
					EventLogger.INIT_DATABASE.info(type.name()+" Database version is updated");
				}
				// The bundled file is copied only when createNewDB reports a fresh or unopenable
				// database.
				if(createNewDB(context,cls)) {
					if (!copyDataBase(context)) {
						return false;
					}
				}
				checkSanity(context,cls);
			}
			return true;
		} catch (Exception e) {
			DbEventLogger.get().add(type, e);
			throw new RuntimeException(e); 
		}
	}

	
	/**
	 * Uses the same cls for get and release so the count and trace stay balanced; user data is
	 * migrated only after an upgrade.
	 */
	public void checkSanity(Context  context , Class cls) {
		FileDbHelper dbHelper = getHelper(context,cls);
		dbHelper.performDbSanity();
		if(dbUpgraded) {
			dbHelper.populateUserDataIntoNewDb();
			DbEventLogger.get().add(type, DbEventLogger.DbEvent.USER_DATA_COPY_TO_NEW_DB);
		}
		releaseHelper(cls);
	}

	/**
	 * Returns whether the old file opens read-only. When it does and COPY_DATABASE_TO_SDCARD is
	 * set, a fresh helper opens it writable and closes it; that helper also republishes its
	 * connection source to AssetHelper. The cast needs an AndroidGame context.
	 */
	public boolean checkAndSetCopyOrUpgrade(Context context,String oldDBPath,int newDBVersion) {
		boolean checkDataBase = checkDataBase(context, oldDBPath);
		if(checkDataBase && ServerConfig.COPY_DATABASE_TO_SDCARD) {
			FileDbHelper dbHelper = null;
			try {
				dbHelper =  getHelper(context, oldDBPath, newDBVersion);
				dbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.close();
			}
		} 
		afterDbHelperInit((AndroidGame)context);

		return checkDataBase;
	}
	/**
	 * Asks onCreateCustomInit whether the database is fresh. Any exception counts as fresh, and
	 * the file is then opened read-write directly once and closed. The finally always balances the
	 * counted getHelper above.
	 */
	public boolean createNewDB(AndroidGame context,Class cls) {
		boolean freshDBInstance = false;
		FileDbHelper dbHelper = getHelper(context,cls);
		try{
			 dbHelper.getReadableDatabase();
			 freshDBInstance = dbHelper.onCreateCustomInit();
		 }catch(Exception e){
			 e.printStackTrace();
			 freshDBInstance = true;
			 SQLiteDatabase db = null;
			 try {
					db = SQLiteDatabase.openDatabase(
						 context.getActualDatabasePath(NEW_GAME_DATABASE_NAME), null, SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception ex) { // database does not exist
					ex.printStackTrace();
				} finally {
					if (db != null && db.isOpen()) db.close();
			 }
		 }finally{
			 releaseHelper(cls);
		 }
		return freshDBInstance;
	}
	
	/**
	 * Example: new version 5 with old version 3 deletes prefix+"3.sqlite". With no versioned file
	 * found, the old version is 0, so the name removed is APK_DATABASE_NAME.
	 */
	public void afterDbHelperInit(AndroidGame ctx) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.AFTER_DB_HELPER_INIT);
		if(OLD_DATABASE_VERSION != NEW_DATABASE_VERSION ){
			boolean deleteResult = ctx.deleteDatabase(OLD_GAME_DATABASE_NAME);
			if(Config.DEBUG) {
				EventLogger.DATABASE.info("Old Database "+OLD_GAME_DATABASE_NAME+" deleted : "+deleteResult);
			}
		}
	}


	public void deleteCurrentVersionDB(AndroidGame ctx) {
		ctx.deleteDatabase(NEW_GAME_DATABASE_NAME);
	}
	


	/**
	 * Scans down from NEW_DATABASE_VERSION to 1 and takes the highest file that exists. Example:
	 * with version 4 and only file 2 present, 4 and 3 are skipped and the old version becomes 2.
	 */
	public void beforeDbHelperInit(AndroidGame ctx) {
		DbEventLogger.get().add(type, DbEventLogger.DbEvent.BEFORE_DB_HELPER_INIT);
		initialize();
		for(int i=NEW_DATABASE_VERSION;i>0;i--){
			///data/data/com.draviria.animaltown/databases/GAMEx.sqlite
			String path = ctx.getActualDatabasePath(getDbVersionFileName(i));
			File file = new File(path);
			if(file.exists()){
				OLD_DATABASE_VERSION = i;
				break;
			}
		}
		if(OLD_DATABASE_VERSION > 0) {
			OLD_GAME_DATABASE_NAME = getDbVersionFileName(OLD_DATABASE_VERSION);
			if(Config.DEBUG) {
				EventLogger.DATABASE.info(type.name() +" OLD DB found : "+OLD_GAME_DATABASE_NAME);
			}
		} else {
			OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
			if(Config.DEBUG) {
				EventLogger.DATABASE.info(type.name() +" OLD DB not found");
			}
		}
	}

	
	/**
	 * Closes an open shared helper before overwriting its file, copies the asset and then reopens
	 * a helper if one had been open. The reopened helper is stored without touching the usage
	 * count, so existing holders keep theirs.
	 */
	public boolean copyDataBase(AndroidGame gameContext) throws IOException{
		initialize();
	    String apkDatabaseName = APK_DATABASE_NAME;

	    
	    boolean openHelper = false;
	    if(dbHelper != null){
	    	openHelper = true;
	    	dbHelper.close();
	    	AssetHelper.setConnectionSource(type, null);
	    	dbHelper = null;
	    }
	    String targetDatabaseName = NEW_GAME_DATABASE_NAME;
        try {   
	    	String fullDatabasePath = gameContext.getDatabasePath(targetDatabaseName).getAbsolutePath();

	    	//copy the bundled db from the assets over the target db file
	    	copyFromResources(gameContext,Config.DATA_PATH+apkDatabaseName, fullDatabasePath);
	    	if(Config.DEBUG) {
	    		EventLogger.INIT_DATABASE.info(type.name()+" : "+ APK_DATABASE_NAME +" Db File " + fullDatabasePath+" successfully copied....");

	    	}
        } catch(Exception f) {
			f.printStackTrace();
        	// The full-disk case is detected from the exception's message text; any other failure
        	// is rethrown.
        	if(f.getMessage().contains("No space left on device"))
        	{
        		gameContext.showNoSpaceErrorDialog();
        		return false;
        	}
        	
        	throw new RuntimeException(f); 
		}
        // This reopen stores the new helper in dbHelper and republishes its connection source to
        // AssetHelper.
        if(openHelper){
        	dbHelper = getHelper(gameContext, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
        }
        return true;
    }

	/**
	 * Streams the asset into the target file in 1 KB chunks, truncating that file; the finally
	 * closes whichever stream an exception left open.
	 */
	private void copyFromResources(AndroidGame gameContext,
			String inFileName, String outFileName) throws Exception {
		InputStream myInput = null;
        OutputStream myOutput = null;
		try {   

	        myInput = gameContext.getAssets().open(inFileName);

	        //Open the empty db as the output stream
	        myOutput = new FileOutputStream(outFileName);
	        
	        //transfer bytes from the inputfile to the outputfile
	        byte[] buffer = new byte[1024];
	        int length;
	        // read returns -1 at the end; the >0 test also stops on a zero-length read.
	        while ((length = myInput.read(buffer))>0){
	    	    myOutput.write(buffer, 0, length);
	        }
	        //Close the streams
	        myOutput.flush();
	        myOutput.close();

	        myOutput = null;
	        myInput.close();
	        myInput = null;
	        
	    } catch(Exception f) {
	    	throw f;
		}finally {
			try {
				if(myOutput != null)
					myOutput.close();
				if(myInput != null) 
					myInput.close();
			}catch (Exception e) {
				// closing failures after an error are ignored
			}
		}
		
	}
	
	/**
	 * Defaults to GameDbHelper; getHelper's reflection needs each class listed here to have the
	 * (Context, String, int) constructor.
	 */
	public Class getTargetClass() {
		Class _class = GameDbHelper.class;
		switch (type) {
		case GAME_DB:
			_class = GameDbHelper.class;
			break;
		case STATIC_DB:
			_class = ServiceDbHelper.class;
			break;
		case USER_TABLES_DB:
			_class = UserDataTablesDbHelper.class;
			break;
		default:
			break;
		}
		return _class;
	}


	/**
	 * Resets to OFF
	 */
	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}
	
	
	/**
	 * True only if the file opens read-only. NO_LOCALIZED_COLLATORS lets it open without the
	 * locale metadata table. Failures are logged under GAME_DB whatever the database.
	 */
	protected static synchronized boolean checkDataBase(Context ctx, final String _DB_NAME) {
		SQLiteDatabase checkDB = null;
		try {
			String databasePath = ctx.getDatabasePath(_DB_NAME).getAbsolutePath();
			checkDB = SQLiteDatabase.openDatabase(databasePath, null, 
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			DbEventLogger.get().add(GenericDbHelper.DbType.GAME_DB, e);
			if(Config.DEBUG) {
				EventLogger.INIT_DATABASE.error("Unable to open the database "+_DB_NAME,e);
			}
		}
		if (checkDB != null)
            checkDB.close();
		return checkDB != null ? true : false;
	}

	/**
	 * Types that never used a helper print null.
	 */
	public static void getCallingClassInfo() {
		for(GenericDbHelper.DbType type : GenericDbHelper.DbType.values()) {
			Log.e("DATABASE", "Type " + type.name() + " , DB Helper Calling Class Info is : " + callingClassInfo.get(type));
			AndroidCustomLogger.getInstance().log("DB Type " + type.name() + " , Calling Class Info is : " + callingClassInfo.get(type));
		}
	}
	
	/**
	 * Clears the registry without closing any helper; the next get() builds a manager with fresh
	 * state.
	 */
	public static void dispose() {
		dbManagers.clear();;
	}

	public static void checkAndUpgradeSchema(Context context) {
		if(ServerConfig.COPY_DATABASE_TO_SDCARD) {
		}
	}
	

	

}
