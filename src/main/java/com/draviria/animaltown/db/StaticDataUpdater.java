/*
 * Applies a server-sent diff to the static database as an IntentService, so intents are handled
 * one at a time on a worker thread. onHandleIntent first makes sure the static database file
 * exists, copying the game database to the service database path when it is missing. It then takes
 * the static and user-table helpers, fetches a UserDataWrapper from the diff URL with retries, and
 * passes it to checkAndDoDBUpdate. That method compares the downloaded version with the stored
 * market version and may call doDBUpdate, which writes the diff in one transaction and clears the
 * shared userDataWrapper field. The helpers are released once the fetch loop ends.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.goldrush.AndroidGame;

import java.io.IOException;
import java.sql.SQLException;

public class StaticDataUpdater extends IntentService {
	/**
	 * Set by each fetch attempt and read by checkAndDoDBUpdate; doDBUpdate sets it back to null,
	 * so it holds data only between a successful fetch and the update.
	 */
	private UserDataWrapper userDataWrapper;
	private boolean dbUpdateFailed;
	public static String DIFF_OP_KEY = "DIFF_OP";
	final static int MAX_RETRY_COUNT = 2;
	/**
	 * Static, so it is shared by every instance; onHandleIntent resets it to zero before each
	 * fetch loop.
	 */
	static int retryCount = 0;
	public StaticDataUpdater() {
		super("StaticDataUpdater");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String diffOp = intent.getStringExtra(DIFF_OP_KEY);
		// valueOf needs the exact name of a DiffOperation constant: an unknown name throws
		// IllegalArgumentException and a missing extra throws NullPointerException, ending the
		// intent before anything is fetched.
		DatabaseLoader.DiffOperation operation = DatabaseLoader.DiffOperation.valueOf(diffOp);
		//make sure the static db exists before applying the diff
		boolean isDbPresent = DbManager.checkDataBase(getApplicationContext(), DbManager.get(DbType.STATIC_DB).getDbVersionFileName(31));
		if (!isDbPresent) {
			DbManager.get(DbType.STATIC_DB).createNewDB((AndroidGame) KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);
			String gameDbPath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			String serviceDbPath = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
			// If this copy fails, the newly created static database is deleted, the no-space error
			// dialog is suppressed and the intent ends without fetching.
			boolean result = Utility.copyDataBaseAbsoluteToAbsolute(gameDbPath, serviceDbPath);
			if (!result) {
				DbManager.get(DbType.STATIC_DB).deleteCurrentVersionDB((AndroidGame) KiwiGame.deviceApp.getContextObject());
				((AndroidGame) KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
				return;
			} else {
				if(Config.DEBUG)
					EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from "+gameDbPath+" to "+serviceDbPath);
			}
		}
		
		// Both helpers are taken with this class as owner and released under the same class at the
		// end of the method, so the two pairs must stay matched.
		DbManager.get(DbType.STATIC_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
		DbManager.get(DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
		
		String userMarketTimestamp = "";
		String diffUrl = DatabaseLoader.getDiffUrl(operation);
		
		if (Config.DEBUG)
			EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is "+diffUrl);
		
		boolean doLoop = true;
		boolean isMaxRetryReached = false;
		retryCount = 0;
		
		// With MAX_RETRY_COUNT at 2 there are at most three fetches: two failed reads raise
		// retryCount to 1 and then 2, and a third finds 2 < 2 false, sets isMaxRetryReached and
		// blocks on a connection error.
		while (doLoop && !isMaxRetryReached) {
			userDataWrapper = null;
			try {
				userDataWrapper = com.draviria.backend.Utility.readFromUrlStream(diffUrl, null, UserDataWrapper.class);
				doLoop = false;
	
			} catch (ArrayIndexOutOfBoundsException e) {
				doLoop = true;
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			} catch (NullPointerException e) {
				doLoop = true;
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			} catch (IOException e) {
				doLoop = true;
				Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", e);
			}finally{
				//retry while no data was read, otherwise apply it
				if (userDataWrapper == null){
					doLoop = true;
					if(retryCount < MAX_RETRY_COUNT){
						retryCount++;
					}else{
						isMaxRetryReached = true;
						KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
					}
				}else{
					// Because && binds tighter than ||, the timestamp is stored for GAME_START or
					// LOCATION_SWITCH only when the diff service is disabled, and for STATIC_ONLY
					// in every case; any other operation leaves the preference unchanged.
					if ((operation.equals(DatabaseLoader.DiffOperation.GAME_START) || operation.equals(DatabaseLoader.DiffOperation.LOCATION_SWITCH)) && DatabaseLoader.getLoader().isDiffServiceDisabled() || operation.equals(DatabaseLoader.DiffOperation.STATIC_ONLY)) {
						userMarketTimestamp = String.valueOf(Utility.getCurrentEpochTimeOnServer());
						User.setPreference("user_market_timestamp", userMarketTimestamp);
						
					}
					// doLoop was cleared by the successful read, so the loop ends after this call;
					// a failed transaction is not fetched again.
					checkAndDoDBUpdate();
				}
			}
		}

		DbManager.get(DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
		DbManager.get(DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
	}

	private void checkAndDoDBUpdate() {

		long userMarkerVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
		// The version from before the update is saved first, so the preference keeps the old value
		// even when the diff is then applied.
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", "" + userMarkerVersion);
			
		if (Config.DEBUG) {
			EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- " + userMarkerVersion);
		}
		
		// An equal version is applied again only when MIN_APP_DIFF_UPDATED is already true. A
		// lower stored version clears that flag and applies the diff. A higher stored version, or
		// an equal one with the flag false, applies nothing.
		if (userMarkerVersion == userDataWrapper.version && IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("", false)) {
			doDBUpdate();

			if (KiwiGame.copyGameDbWithServiceDbOnNextSession) {
				IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", true);
				if (Config.DEBUG) {
					EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
				}
			}
			
		} else if (userMarkerVersion < userDataWrapper.version) {
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
			doDBUpdate();
			
			// Read again after the transaction to log the version now stored in the database.
			long version = MarketVersion.getMarketVersion(DbType.STATIC_DB);
			if (Config.DEBUG) {
				EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : "+version);
			}

			// Only a transaction that succeeded marks the game database to be copied from the
			// service database in the next session.
			if (!dbUpdateFailed) {
				KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
			}
		}

		// The flag may have been set by an earlier call in the same process, so the copy
		// preference is written even when this call applied nothing.
		if (KiwiGame.copyGameDbWithServiceDbOnNextSession) {
			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			if (Config.DEBUG) {
				EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
			}
		}
	}

	private void doDBUpdate() {

		// Reset on each call so the flag reflects only the latest transaction.
		dbUpdateFailed = false;
		try {
			// TransactionManager rolls back the whole transaction when the callable throws, so a
			// SQLException leaves the static database as it was before the diff.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.STATIC_DB),
					new StaticDBTransactionCallable(userDataWrapper));

		} catch (SQLException e) {
			e.printStackTrace();
			dbUpdateFailed = true;
			AndroidCustomLogger.getInstance().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
		} finally{
			// Runs on both success and failure, so the same downloaded data cannot be applied
			// twice.
			userDataWrapper = null;
		}

	}
}
