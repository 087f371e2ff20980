/*
 * Pulls a diff of static game data from a server URL kept in user preferences and applies it to
 * the static database when the server reports a newer version. onCreate opens the static and
 * user-table database managers, and onHandleIntent proceeds only if the static DB file was found.
 * fetchData downloads into userDataWrapper with bounded retries. checkAndDoDBUpdate compares
 * versions, and doDBUpdate writes the diff in one ORMLite transaction before clearing
 * userDataWrapper. On success, preference values record that the static DB copy is set and when it
 * was updated.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.StaticBgsDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaticBackGroundDataUpdater extends IntentService {
	DbManager serviceDbManager;
	DbManager userTablesDbManager;
	private UserDataWrapper userDataWrapper;
	AndroidUserPreference preferences;
	/**
	 * With the counter starting at 0, a fetch makes at most three reads: the first try and two
	 * retries.
	 */
	final static int MAX_RETRY_COUNT = 2;
	/**
	 * Static, so every instance shares the count; fetchData resets it to 0 before each download
	 * loop.
	 */
	static int retryCount = 0;
	long staticDbVersion ;
	boolean dbConnectionEstablishedSuccefully = false;
	/**
	 * Set by doDBUpdate and read by checkAndDoDBUpdate right after, so the preferences stay
	 * unchanged when the transaction failed.
	 */
	private boolean staticDbUpdateFailed = false;
	public static String DIFF_OP_KEY = "DIFF_OP";
	public StaticBackGroundDataUpdater() {
		super("StaticDataUpdater");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The result gates both onHandleIntent and onDestroy, so without the static DB file the
		// service does no work and releases nothing.
		dbConnectionEstablishedSuccefully = initializeDatabaseConnections();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbConnectionEstablishedSuccefully) {
			releaseConnectionSource();
		}
	}

	private boolean initializeDatabaseConnections() {
		EventLogger.BGS_DIFF_SERVICE.info("DB initialize:start:"
				+ System.currentTimeMillis());
		serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		serviceDbManager.initialize();
		userTablesDbManager = DbManager
				.get(GenericDbHelper.DbType.USER_TABLES_DB);
		userTablesDbManager.initialize();
		boolean isDbFileExist = DbManager.checkDataBase(getApplicationContext(), DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(31));
		if (isDbFileExist){
			getConnectionSource();
			EventLogger.BGS_DIFF_SERVICE.info("DB initialize:End:"
					+ System.currentTimeMillis());
			return true;
		}else{
			EventLogger.BGS_DIFF_SERVICE.info("Service DB not Found");
			return false;
		}
	}

	public void getConnectionSource() {
		EventLogger.BGS_DIFF_SERVICE
				.info("STATIC_DB :- Getting Connection Source");
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(StaticBackGroundDataUpdater.this, StaticBackGroundDataUpdater.class).getConnectionSource();
		EventLogger.BGS_DIFF_SERVICE
		.info("USER_TABLES_DB :- Getting Connection Source");
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(StaticBackGroundDataUpdater.this, StaticBackGroundDataUpdater.class).getConnectionSource();
	}

	public void releaseConnectionSource() {
		EventLogger.BGS_DIFF_SERVICE
				.info("STATIC_DB :- releasing Connection Source");
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticBackGroundDataUpdater.class);
		EventLogger.BGS_DIFF_SERVICE
		.info("USER_TABLES_DB :- releasing Connection Source");
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticBackGroundDataUpdater.class);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService runs this on its worker thread, one intent at a time, so the network read
		// and the DB write stay off the main thread.
		if (dbConnectionEstablishedSuccefully) {
			EventLogger.BGS_DIFF_SERVICE.info("DB Connection Succesfull");
			updateDbUsingDiff(intent);
		}
	}

	private void updateDbUsingDiff(Intent intent) {
		preferences = AndroidUserPreference.getInstance(false,getApplicationContext());
		User.setUserPreferences(preferences);
		// Acquires a helper for each database under this class for the whole fetch, and the
		// matching releases follow it.
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(getApplicationContext(), StaticBackGroundDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticBackGroundDataUpdater.class);
		fetchData();
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticBackGroundDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticBackGroundDataUpdater.class);
	}

	private void fetchData() {
		String diffUrl = IUserPrefs.STATIC_DIFF_URL.getPrefsValue("", "");

		// Without a stored diff URL there is no download and no version check.
		if (diffUrl != null && !diffUrl.equalsIgnoreCase("")) {
			staticDbVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			// The local static DB version goes into the "version" query parameter, so version 40
			// is sent as version=40.
			diffUrl = Utility.modifyUrlParam(diffUrl, "version",staticDbVersion + "");
			boolean retry = true;
			boolean failed = false;
			EventLogger.BGS_DIFF_SERVICE
			.debug("Static Diff Intent Received and URL is "
							+ diffUrl);
				retryCount = 0;
				while (retry && !failed) {
				userDataWrapper = null;
				try {
					userDataWrapper = com.draviria.backend.Utility
							.readFromUrlStream(diffUrl, 0, null, false,
									UserDataWrapper.class);
					// Only a successful read ends the retry loop
					retry = userDataWrapper == null;
				} catch (Exception ex) {
					EventLogger.BGS_DIFF_SERVICE
							.debug("Unable to update market ");
				} finally {
					// Trace: a throw or a null result with retryCount at 0 or 1 only raises the
					// counter and loops again, and at 2 the loop ends as failed. A non-null result
					// sets retry to false and is passed once to checkAndDoDBUpdate.
					if (userDataWrapper == null) {
						if (retryCount < MAX_RETRY_COUNT) {
							retryCount++;
						} else {
							testDiffServiceThroughNotification(
									"BGS_DIFF_SERVICE",
									"serverImproperResponse Last Ver:-"
											+ staticDbVersion);
							failed = true;
						}
					} else {
						checkAndDoDBUpdate();
					}
				}
			}
		}
	}

	public static String getCurrentTimeStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		// Hours in 24-hour form, minutes and seconds in the default time zone, with no date part.
		return dateFormat.format(new Date());
	}

	private void checkAndDoDBUpdate() {

		long oldVersionCode = staticDbVersion;
		EventLogger.BGS_DIFF_SERVICE
				.info("OLD USER MARKET VERSION stored as :- "
						+ oldVersionCode);
		testDiffServiceThroughNotification("BGS_DIFF_SERVICE",
				"STATIC DB Version:- " + oldVersionCode);
		// If market needs to be updated
		if (oldVersionCode < userDataWrapper.version) {
			// Cleared before the update, and it stays cleared if the transaction fails because of
			// the early return below.
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
			
			doDBUpdate();
			if (staticDbUpdateFailed) {
				return;
			}
			// Reads the version back from the database rather than from the downloaded data, which
			// doDBUpdate has already cleared.
			long newVersionCode = MarketVersion
					.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			EventLogger.BGS_DIFF_SERVICE
					.info("STATIC DB updated with Version : "
							+ newVersionCode);

			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			IUserPrefs.STATIC_DB_UPDATED_TIME.setPrefsValue("", (System.currentTimeMillis() / 1000) + "");
			EventLogger.BGS_DIFF_SERVICE
			.info("STATIC DB needs to be copied");

			testDiffServiceThroughNotification("BGS_DIFF_SERVICE",
					"[updated] STATIC DB Version : " + newVersionCode);

		}
	}

	private void doDBUpdate() {
		staticDbUpdateFailed = false;
		try {
			StaticBgsDBTransactionCallable transaction = new StaticBgsDBTransactionCallable(userDataWrapper);
			// ORMLite commits when the callable returns and rolls back when it throws, so the diff
			// is applied whole or not at all.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.STATIC_DB), transaction);
		
		} catch (SQLException e) {
			staticDbUpdateFailed = true;
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(
					new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
		}finally{
			// Cleared on both paths, so each downloaded diff is applied at most once.
			userDataWrapper = null;
		}
		
	}

	private void testDiffServiceThroughNotification(String title, String text) {
	}
}
