/*
 * Runs the diff request that pulls user and market data from the server for a game start, a
 * location switch, a neighbor visit or static data, and applies the reply to the local game
 * database. One shared loader from getLoader holds the single operation in flight.
 * checkAndFireDiffTask claims it through setCurrentDiffOperation, then prepareForDiffCall and
 * updateMarket preprocess, build the URL in getDiffUrl and pass this object to ServerApi.diffCall
 * as the notifier. onGameServerResponse stores the reply in User.userDataWrapper, waits for
 * background work, writes the game database and clears the operation. Loading events go to
 * EventManager at each step, or are buffered while the game is paused.
 */
package com.draviria.animaltown.db.support;

import static com.draviria.animaltown.util.BIParamBuilder.BIParam.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.cedarsoftware.util.io.android.JsonReader;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.NeighborCall;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.LocationData;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseLoader implements GameServerNotifier{
	private static String TAG = "AnimalTown:DatabaseLoader";

	/**
	 * Static flag: prepareForDiffCall sets it false before a request, and updateMarket sets it
	 * true only after the request has actually been dispatched.
	 */
	public static boolean diffTaskFired = false;
	
	/**
	 * Kinds of diff request. checkAndFireDiffTask rejects STATIC_ONLY, which is only built by
	 * getDiffUrl, for example from saveStaticDiffUrl.
	 */
	public static enum DiffOperation {
		GAME_START,
		STATIC_ONLY,
		LOCATION_SWITCH,
		NEIGHBOR_VISIT
	}
	/**
	 * Operation in flight, null when idle. It is cleared after a handled response and by
	 * getDiffUrl when there is no user id.
	 */
	private DiffOperation currentDiffOperation ;
	
	/**
	 * Both flags feed isDiffServiceDisabled and are reset by initialize.
	 */
	public volatile boolean updateDiffAtStart = false;
	public volatile boolean isFirstTimePlay = false;
	/**
	 * While true, checkAndFireDiffTask fires even after data has loaded, preprocessing fills
	 * LocationData, and the reply goes to LocationData.notify instead of the user tables. Reset on
	 * that reply and in disposeOnFinish.
	 */
	public static volatile boolean locationBackupDiff = false;
	
	/**
	 * Only GAME_START is ever stored as true here, so one start diff fires per initialize.
	 */
	private Map<DiffOperation, Boolean>  diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();
	private static DatabaseLoader dbLoader;
	/**
	 * Counts each time the databases are copied to the SD card in loadUserWrapperData.
	 */
	private int databasesPacked = 0;

	/**
	 * Lazily creates the single loader. It is synchronized so concurrent first callers share one
	 * instance, and after disposeOnFinish the next call builds a fresh one with an empty fired
	 * map.
	 */
	public synchronized static DatabaseLoader getLoader() {
		if (dbLoader == null) {
			dbLoader =  new DatabaseLoader();
		}
		return dbLoader;
	}
	
	/**
	 * Claims or clears the operation slot. Null always clears it and returns true, and a new
	 * operation with an idle slot is stored with true. If the same operation is already running it
	 * returns false, so the duplicate is ignored. A different one is logged as inconsistent data,
	 * throws outside the PROD server, and on PROD returns false. Example: with GAME_START running,
	 * a LOCATION_SWITCH on PROD is logged and dropped.
	 */
	private boolean setCurrentDiffOperation(DiffOperation diffOp) {
		if((diffOp != null && currentDiffOperation == null) || (diffOp == null)) {
			this.currentDiffOperation = diffOp;
			return true;
		}else if(currentDiffOperation != null){
			if(!diffOp.equals(currentDiffOperation)){
				Exception e = new Exception("New Diff Call " + diffOp.name() +  " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
				AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
				if(!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)){
					throw new RuntimeException("New Diff Call " + diffOp.name() +  " made while Old Diff Call " + currentDiffOperation.name() + " is in Progress");
				}
			}	else{	//Old Diff Operation equals new Diff Operation
				return false;
			}
		}
		return false;
	}
	
	public DiffOperation getCurrentDiffOperation() {
		return this.currentDiffOperation ;
	}
	
	/**
	 * Acts only while data is not yet loaded or a location backup diff is pending. GAME_START also
	 * needs a first-time creation, no earlier start diff since initialize, and a free slot. It is
	 * marked fired after prepareForDiffCall returns, whatever the outcome. Other operations need
	 * only the slot.
	 */
	public synchronized void checkAndFireDiffTask(DiffOperation diffOp) {
		if(diffOp.equals(DiffOperation.STATIC_ONLY)){
			throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
		}
		
		if(!KiwiGame.isDataLoaded() || locationBackupDiff){
			if(diffOp.equals(DiffOperation.GAME_START)){
				if (KiwiGame.isCreatedFirstTime && !getLoader().isDiffTaskFired(diffOp) && getLoader().setCurrentDiffOperation(diffOp)){
					if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call:Start:"+System.currentTimeMillis());
					prepareForDiffCall();
					getLoader().diffTaskFiredMap.put(diffOp, true); 
				}
			}else{
				if(getLoader().setCurrentDiffOperation(diffOp)){
					if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call:Start:"+System.currentTimeMillis());
					prepareForDiffCall();
				}

			}
		}
	}
	
	/**
	 * A missing key is stored as false first, so get never returns null, which would otherwise
	 * throw when unboxed to boolean.
	 */
	private boolean isDiffTaskFired(DiffOperation diffOp) {
		if(!diffTaskFiredMap.containsKey(diffOp)){
			diffTaskFiredMap.put(diffOp, false);
		}
		return diffTaskFiredMap.get(diffOp);
	}

	/**
	 * Resets the per-session flags; currentDiffOperation is left as it is.
	 */
	public void initialize() {
		diffTaskFiredMap.clear();
		isFirstTimePlay = false;
		updateDiffAtStart = false;
	}
	
	/**
	 * When market updating is switched off, it returns true without sending any request.
	 */
	public boolean prepareForDiffCall(){
		if (ServerConfig.UPDATE_MARKET) {
			diffTaskFired = false;
			return getLoader().updateMarket();
		}
		return true;
	}
	
	/**
	 * Asset id maps are loaded before the URL is built for the claimed operation. A null URL means
	 * there is no user id, and getDiffUrl has already cleared the operation, so this returns false
	 * with nothing sent.
	 */
	public boolean updateMarket() {
		preDiffProcessing();
		String url = getDiffUrl(currentDiffOperation);
		if(url == null){
			return false;
		}
		if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call fired:Start:"+System.currentTimeMillis());
		logAppLaunchClientEvent();
		ServerApi.diffCall(url,this);
		if(Config.DEBUG)EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name()  + " Diff Task fired");
		diffTaskFired = true;
		return true;
	}

	/**
	 * Logs the launch step on first creation only. Moving KiwiGame.loadTime forward makes each
	 * logged step measure from the previous one. Example: loadTime 1000 and now 1450 give a delta
	 * of 450, and loadTime becomes 1450. dbSource reports cdn, then servicedb, else gamedb.
	 */
	private void logAppLaunchClientEvent() {
		if(!KiwiGame.isCreatedFirstTime){
			return;
		}
    	long previousTime, currentTime, deltaTime;
    	
    	previousTime = KiwiGame.loadTime;
    	currentTime = Utility.getCurrentEpochTime();
    	deltaTime = currentTime - previousTime;
    	
    	KiwiGame.previousTime = KiwiGame.loadTime;
    	KiwiGame.loadTime = currentTime;
    	
    	BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
    	
    	builder. 	set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID).
		 			set(USER_ID, CREATION_TIME, SESSION_KEY, LEVEL).
		 			setExtraParam("delta_time_from_last_step",Long.toString(deltaTime)).
		 			setExtraParam("load_interruption_flag",KiwiGame.connectionErrorTypeForBI).
		 			setExtraParam("dbSource",KiwiGame.wasDBDownloadedFromCDN ? "cdn":(KiwiGame.wasCopiedFromServiceDB ? "servicedb":"gamedb")).
		 			setExtraParam("currentmarketversion",Long.toString(MarketVersion.getMarketVersion())).
		 			setExtraParam("previousmarketversion", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("","-1"));
		 			

		// When paused the event is buffered. Otherwise older buffered events are flushed first so
		// they stay ahead of this one.
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("app_launch_client", builder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_launch_client", builder.getExtraParams());
		}
	}
	
	/**
	 * Handles the diff reply under this object's lock.
	 */
	@Override
	public synchronized void onGameServerResponse(GameResponse gsr) {
		if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call:END:"+System.currentTimeMillis());
		// Replies that reach a loader replaced after disposeOnFinish are ignored.
		if(getLoader() != null && this == getLoader()){
			// The location backup reply skips logging and user data loading entirely.
			if(locationBackupDiff){
				LocationData.notify(gsr);
				setCurrentDiffOperation(null);
				locationBackupDiff=false ;
				return ;
			}
			logAppLoadInitEvent();
			if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call fired:End:"+System.currentTimeMillis());
			if(Config.DEBUG)EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name() + " Diff Task response received");
			User.userDataWrapper = (UserDataWrapper)gsr.jsonObject;
			// A null reply blocks on a connection error and returns without clearing
			// currentDiffOperation, so the slot stays claimed.
			if (User.userDataWrapper == null) {
				KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
				return;
			}else{
				if(currentDiffOperation.equals(DiffOperation.GAME_START)){
					UserRequestLog.afterDiffRequest();
				}
			}
			
			// The operation is still set while loading and saving the static URL. It is cleared
			// only afterwards, and the DB update event needs the non-null wrapper checked above.
			if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call Update:Start:"+System.currentTimeMillis());
			loadUserWrapperData();
			if (Config.DEBUG)EventLogger.LOADING.debug("Diff Call Update:End:"+System.currentTimeMillis());
			if(!KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
				saveStaticDiffUrl();
			}
			KiwiGame.dataLoaded = true;
			setCurrentDiffOperation(null);
			logClientDBUpdateEvent();
		}
	}
	
	/**
	 * Does nothing while returning home. Otherwise it deserializes the stored asset id map of the
	 * renderer that matches the current location, or hands it to LocationData for a backup diff.
	 */
	private void preDiffProcessing() {
		if (!KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME)) {
			if(locationBackupDiff){
				populateLocationData();
			}
			else if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
				UserAssetStaticRenderer.userAssetIdMap = UserAssetStaticRenderer.deSerialize();
			}else {
				UserAssetRenderer.userAssetIdMap = UserAssetRenderer.deSerialize();
			}
		}
	}
	/**
	 * Calls LocationData.getInstance for the current location before giving it the matching
	 * renderer's deserialized map.
	 */
	private void populateLocationData() {
		if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
			LocationData.getInstance(Config.CURRENT_LOCATION);
			LocationData.updateUserAssetIdMap(UserAssetStaticRenderer.deSerialize());
		}else {
			LocationData.getInstance(Config.CURRENT_LOCATION);
			LocationData.updateUserAssetIdMap(UserAssetRenderer.deSerialize());
		}
	}

	/**
	 * Uses the same timing roll-forward as the launch event with wider device and referrer fields.
	 * It also runs on request failure, so the event is logged either way.
	 */
	private void logAppLoadInitEvent() {
		
		if(!KiwiGame.isCreatedFirstTime){
			return;
		}
    	long previousTime, currentTime, deltaTime;
    	
    	previousTime = KiwiGame.loadTime;
    	currentTime = Utility.getCurrentEpochTime();
    	deltaTime = currentTime - previousTime;
    	
    	KiwiGame.previousTime = KiwiGame.loadTime;
    	KiwiGame.loadTime = currentTime;
    	
    	BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
    	
    	builder. 	set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID).
		 			set(CREATION_TIME, UTM_SOURCE, UTM_CAMPAIGN, UTM_MEDIUM).
		 			set(UTM_CONTENT, CONNECTION_ID, MANUFACTURER, MODEL).
		 			set(CARRIER, COUNTRY, ANDROID_ID, UTM_OTHER).
		 			set(USER_ID, PLAYER_FLAG, SESSION_KEY, OS_ID, LEVEL).
		 			setExtraParam("delta_time_from_last_step",Long.toString(deltaTime)).
		 			setExtraParam("load_interruption_flag",KiwiGame.connectionErrorTypeForBI);
    	
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("app_load_init", builder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_init", builder.getExtraParams());
		}
	}
	
	/**
	 * Reads userAssetVersionCS from User.userDataWrapper, so callers must have checked the wrapper
	 * is non-null.
	 */
	private void logClientDBUpdateEvent() {
		if(!KiwiGame.isCreatedFirstTime){
			return;
		}
    	long previousTime, currentTime, deltaTime;
    	
    	previousTime = KiwiGame.loadTime;
    	currentTime = Utility.getCurrentEpochTime();
    	deltaTime = currentTime - previousTime;
    	
    	KiwiGame.previousTime = KiwiGame.loadTime;
    	KiwiGame.loadTime = currentTime;
    	
    	BIParamBuilder builder = new BIParamBuilder(User.getUserPreferences());
    	
    	builder. 	set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID).
					set(USER_ID, CREATION_TIME, SESSION_KEY, LEVEL).
					setExtraParam("delta_time_from_last_step",Long.toString(deltaTime)).
					setExtraParam("load_interruption_flag",KiwiGame.connectionErrorTypeForBI).
					setExtraParam("asset_count", Long.toString(User.userDataWrapper.userAssetVersionCS));
    	
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("client_db_update", builder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "client_db_update", builder.getExtraParams());
		}
	}
	
	/**
	 * Runs after the reply on the caller's thread while holding this object's lock. Only
	 * GAME_START writes user data; the other operations just mark data as loaded.
	 */
	private synchronized void loadUserWrapperData() 
	{
		// Wait until the background part of the diff call has finished
		while(!KiwiGame.isDiffCallBackGroundTaskCompleted()) {
			// An interrupt is printed and the 10 ms polling continues until the background task
			// reports completion.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (User.userDataWrapper == null) {
			Exception e = new Exception("UserDataWrapper is Null");
			AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
			return ;
		} 

		if(!currentDiffOperation.equals(DiffOperation.GAME_START)){
			KiwiGame.dataLoaded = true;
			return;
		}
		
		// A false result means no wrapper, so none of the copying below happens.
		if(!getLoader().updateUserWrapperData()) {
			return;
		}
		
		// Copying databases to the SD card is allowed only on a QA server; any other server throws
		// before copying.
		if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
			if(!ServerConfig.isQA())
				throw new RuntimeException("Copying database from non QA server");
			Utility.copyGameDBToSDCard();
			UserDownloads.populatePendingDownloadsDB();
			++databasesPacked;
			Utility.copyUserTablesDBToSDCard();
		}
		
		// The server's request log can ask for a database copy on its own.
		if(User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null 
				&& User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()){
			Utility.copyDataBaseDBToSDCard(true);
		}
		
		// With local user data storage on, a location switch re-enables market updates for the
		// next diff.
		if(Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation() ){
			ServerConfig.UPDATE_MARKET = true;
		}
	}

	/**
	 * Writes the reply into the game database and sets up user state. It returns false only when
	 * there is no wrapper. The temporary game DB helper taken here is released at the end of the
	 * background task below.
	 */
	private boolean updateUserWrapperData() 
	{
		if(User.userDataWrapper != null ){
			
			KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
			// With the diff service disabled, the whole wrapper is written in one ORMLite
			// transaction, and a SQLException is rethrown unchecked. Otherwise the wrapper updates
			// the game DB itself. Both paths then copy the game DB to the service DB.
			if(getLoader().isDiffServiceDisabled()){
					try {
						TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), 
								new GameDBTransactionCallable(User.userDataWrapper));
						// Stored version is read back by getDiffUrl as user_version. Example:
						// version 57 makes the next request send user_version=57.
						IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("",User.userDataWrapper.version+"");
						if (Config.DEBUG) EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : " + User.userDataWrapper.version);
					} catch (SQLException e){
						e.printStackTrace();
						throw new RuntimeException(e);
					}
					// This timestamp is sent back as user_market_timestamp in the
					// SEND_ACTION_TO_SERVER URL.
					User.setPreference("user_market_timestamp", String.valueOf(User.userDataWrapper.serverEpochTimeAtSessionStart));
					KiwiGame.deviceApp.copyGameDbToServiceDb();
			}else{
				User.userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
				KiwiGame.deviceApp.copyGameDbToServiceDb();
			}
			saveStaticDiffUrl();
			KiwiGame.dataLoaded = true;
			if (Config.ENABLE_LOCAL_STORE_USER_DATA) User.userData.onInitialization(User.userDataWrapper);
			User.initializeSecurity(User.userDataWrapper.userCreationtime);
			
			User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);
			User.setInstallSourceInfo(User.userDataWrapper.userDetail);
			
			User.updateUserSegmentData();
			if (Config.DEBUG) EventLogger.EXCHANGE_PRICE_CONVERSION.debug("setting country code as " + User.getPreference("country"));
			User.getUserPreferences().setCountryCode(User.getPreference("country"));

			// The sanity check, dynamic config and referrer refresh run on a worker, so this
			// method returns before they finish.
			WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.GENERAL, null) {
				@Override
				public void run() {
					performDbSanity();
					if (Config.DEBUG) EventLogger.LOADING.debug("Dynamic Game Config:Start:"+System.currentTimeMillis());
					User.initDynamicGameConfig();
					if (Config.DEBUG) EventLogger.LOADING.debug("Dynamic Game Config:End:"+System.currentTimeMillis() + "\n");
					ServerApi.reinitializeReferrerDetails();
					long marketVersion = MarketVersion.getMarketVersion();
					// Releases the helper taken at the start of updateUserWrapperData, after the
					// database work in this task is done.
					KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
					AndroidCustomLogger.getInstance().logKeyValuePair("Updated_Market_Version", marketVersion+"");
				}
			});

			return true;
		}
		return false;
		
	}
	
	/**
	 * Stores the STATIC_ONLY URL in preferences. When there is no user id, getDiffUrl returns null
	 * and also clears currentDiffOperation.
	 */
	void saveStaticDiffUrl() {
		String saveUrl = getDiffUrl(DiffOperation.STATIC_ONLY);
		IUserPrefs.STATIC_DIFF_URL.setPrefsValue("",saveUrl);
	}

	/**
	 * Treats a missing level 1 HAPPINESS object, or any exception while reading it, as database
	 * corruption. An IllegalStateException is instead rethrown wrapped and never reported as
	 * corruption.
	 */
	public static void performDbSanity() {
		try {
			if (AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS) == null) {
				KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));  
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IllegalStateException) { 
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			KiwiGame.deviceApp.onDbCorruption(e);
		}
	}
	
	/**
	 * Builds the request URL for one operation. The response type, referrer details and batch
	 * params are reset even when no URL results. Example: a stored last market version of -1 with
	 * a current version of 42 sends user_version=42, while a stored 37 sends user_version=37.
	 */
	public static String getDiffUrl(DiffOperation diffOp) {
		Utilities.setUserDataWrapperType(new TypeToken<GameBatchResponse<UserDataWrapper>>(){}.getType());
		String userId = User.getUserId();
		ServerApi.resetReferrerDetails();
		ServerApi.initializeReferrerDetails();
		Utilities.initializeBatchParams(User.getUserPreferences(), userId);
		// Without a user id it falls through to clear the operation and return null.
		if (userId != null && !userId.equals("")) {
			UserPreference userPref = User.getUserPreferences();
			String url = "";
			String creation_time = userPref.getString("kiwi_creation_time_007");
			String utm_source = userPref.getReferrerDetails("utm_source");
			String utm_campaign = userPref.getReferrerDetails("utm_campaign");
			String utm_medium = userPref.getReferrerDetails("utm_medium");
			String utm_content = userPref.getReferrerDetails("utm_content");
			String app_version = userPref.getAppVersion();
			String device_id = userPref.getDeviceId();
			int os_id = userPref.getSdkVersion();
			String conn_details  =  userPref.getConnectionDetails();
			String manufacturer = NeighborCall.encodeParam(userPref.getDeviceManufacturer());
			String device_model = NeighborCall.encodeParam(userPref.getDeviceModel());
			String carrier_name = NeighborCall.encodeParam(userPref.getCarrierName());
			String payer_flag = userPref.getString("kiwi_payer_flag_007");
			String country = userPref.getUserLocation();
			String androidId = userPref.getAndroidId();
			String ph = userPref.getString(com.draviria.util.Config.POTENTIAL_HACKER);
			String isGDBReplaced = KiwiGame.isGameDbReplaced ? "1" : "0";
			String adid = userPref.getADID();
			String playServicesVersion  = userPref.getGooglePlayServicesVersion();
			boolean isLimitTrackingEnabled = userPref.getIsLimitTrackingEnabled();
			String test_ids = userPref.getString("ab_test_ids");
			KiwiGame.deviceApp.setCrittercismMetadata(userId, device_id);
			AndroidCustomLogger.getInstance().initCustomData(userId,User.getLevel(DbResource.Resource.XP)+"",payer_flag);
			AndroidCustomLogger.getInstance().log(userId+" is at level "+User.getLevel(DbResource.Resource.XP)+" and payerflag : "+payer_flag);	
			long marketVersion = MarketVersion.getMarketVersion();
			long userMarketVersion;
			int last_marketVersion = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("","-1"));
			if(last_marketVersion != -1){
				userMarketVersion = last_marketVersion;
				if (Config.DEBUG) EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  " + userMarketVersion);
			}else {
				userMarketVersion = marketVersion;
			}
			// A market version of 0 reports corruption, except in desktop mode or when copying to
			// the SD card.
			if (marketVersion == 0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP) && !ServerConfig.COPY_DATABASE_TO_SDCARD) {
				KiwiGame.deviceApp.onDbCorruption(new Exception("MarketVersion 0"));
			}
			String location = StringUtils.toLowerCase(Config.CURRENT_LOCATION.name());
			String previousLocation = StringUtils.toLowerCase(Config.PREVIOUS_LOCATION.name());
			String sessionKey = KiwiGame.sessionKey;
			String currentLocationName = location;
			
			// For the static location the configured static location name is sent, and a backup
			// diff replaces it with LocationData's name.
			if( Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name()) )
				currentLocationName = Config.CURRENT_STATIC_LOCATION;
			
			if(locationBackupDiff){
				LocationData.getInstance(Config.CURRENT_LOCATION);
				currentLocationName = LocationData.getLocationName();
			}

			// A neighbor diff asks for the visited neighbor's data with this user as friend_id,
			// and always sends uasset_version -1.
			if(diffOp.equals(DiffOperation.NEIGHBOR_VISIT)){
				// Falls back to the last ended season; an empty id is sent when neither season
				// exists.
				Season season = Season.currentSeason();
				if (season == null) {
					season = Season.lastEndedSeason();
				}
				String seasonId = (season != null) ? season.id : "";
				
				url = ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId) +
						"user_id=" + KiwiGame.visitingNeighbor.userId +
						"&friend_id=" + userId + 
						"&network_source=" + KiwiGame.visitingNeighbor.networkSource + 
						"&app_version="+app_version+
						"&xplatform_support_neighbor_diff_flag=1"+
						"&friend_game_id="+com.draviria.animaltown.Config.GAME_ID+
						"&level_xp="+User.getLevel(DbResource.Resource.XP)+
						"&season="+seasonId;
				url+="&uasset_version="+ -1;
			}else {
				// A static diff reports the static DB's own market version, read through a
				// temporary helper that is released right after.
				if(diffOp.equals(DiffOperation.STATIC_ONLY)){
					KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
					marketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
					KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
				}
				// This variant adds device_id, page_size, session_key and user_market_timestamp to
				// the parameters shared with the one below.
				if (ServerConfig.SEND_ACTION_TO_SERVER) {
					Season season = Season.currentSeason();
					if (season == null) {
						season = Season.lastEndedSeason();
					}
					String seasonId = (season != null) ? season.id : "";
					
					url = "user_id=" + userId +
					"&version=" + marketVersion +
					"&user_version="+userMarketVersion+
					"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
					"&page_size=" + "20" +
					"&season=" + seasonId +
					"&creation_time=" + creation_time +
					"&utm_source=" + utm_source +
					"&utm_campaign=" + utm_campaign +
					"&utm_medium=" + utm_medium +
					"&utm_content=" + utm_content +
					"&app_version=" + app_version +
					"&device_id=" + device_id +
					"&os_id=" + os_id +
					"&conn_details=" + conn_details +
					"&manufacturer=" + manufacturer +
					"&device_model=" + device_model +
					"&carrier_name=" + carrier_name +
					"&payer_flag=" + payer_flag +
					"&level_xp=" + User.getLevel(DbResource.Resource.XP)+
					"&country=" + country + 
					"&session_key=" + sessionKey +
					"&android_id=" + androidId +
					"&location=" + currentLocationName +
					"&prevlocation=" + previousLocation +
					"&potential_hacker=" + ph +
					AssetConfig.getHDFlagExt() +
					Config.getLocaleExt() +
					"&isDBReplaced=" + isGDBReplaced+
					"&user_shard=" + userPref.getString("kiwi_user_shard_007") +
					"&user_social_shard=" + userPref.getString("kiwi_social_user_shard_007") +
					"&flag=" + SocialConfig.NeighBorCompressionFlag+
					"&adid=" + adid +
					"&is_limit_track_enabled=" +  isLimitTrackingEnabled +
					"&play_services_version=" + playServicesVersion +
					"&user_market_timestamp=" + userPref.getString("user_market_timestamp", "0");
				}else{
					url = "user_id=" + userId +
					"&version=" + marketVersion +
					"&user_version="+userMarketVersion+
					"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
					"&creation_time=" + creation_time +
					"&utm_source=" + utm_source +
					"&utm_campaign=" + utm_campaign +
					"&utm_medium=" + utm_medium +
					"&utm_content=" + utm_content +
					"&app_version=" + app_version +
					"&os_id=" + os_id +
					"&conn_details=" + conn_details +
					"&manufacturer=" + manufacturer +
					"&device_model=" + device_model +
					"&carrier_name=" + carrier_name +
					"&payer_flag=" + payer_flag +
					"&level_xp=" + User.getLevel(DbResource.Resource.XP)+
					"&country=" + country + 
					"&android_id=" + androidId +
					"&location=" + currentLocationName +
					"&prevlocation=" + previousLocation +
					"&potential_hacker=" + ph +
					AssetConfig.getHDFlagExt() +
					Config.getLocaleExt() +
					"&isDBReplaced=" + isGDBReplaced+
					"&user_shard=" + userPref.getString("kiwi_user_shard_007") +
					"&user_social_shard=" + userPref.getString("kiwi_social_user_shard_007") +
					"&flag=" + SocialConfig.NeighBorCompressionFlag+
					"&adid=" + adid +
					"&is_limit_track_enabled=" +  isLimitTrackingEnabled + 
					"&play_services_version=" + playServicesVersion ;
				}
				// With the diff service disabled, start and switch use the total data URL and
				// anything else uses the static URL. With it enabled, start and switch use the
				// user URL, static uses the static URL, and any other operation throws.
				if(getLoader().isDiffServiceDisabled()){
					if(diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)){
						AndroidCustomLogger.getInstance().logKeyValuePair("Current_Market_Version",marketVersion+"");
						AndroidCustomLogger.getInstance().log("Current_Market_Version : "+ marketVersion);	
						url = ServerConfig.TOTAL_DIFF_DATA_URL + url;
						if (Config.DEBUG) EventLogger.DIFF_REQUESTS.debug("TOTAL DIFF Request :- " + url);
					}else{
						url = ServerConfig.STATIC_DIFF_DATA_URL + url;
						if (Config.DEBUG) EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + url);
					}
				}else{
					if(diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)){
						url = ServerConfig.USER_DIFF_DATA_URL + url;
						if (Config.DEBUG) EventLogger.DIFF_REQUESTS.debug("USER DIFF Request :- " + url);
					}else if(diffOp.equals(DiffOperation.STATIC_ONLY)){
						url = ServerConfig.STATIC_DIFF_DATA_URL + url;
						if (Config.DEBUG) EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + url);
					}else{
						throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : " + diffOp.name());
					}
				}
			url += "&uasset_version="+UserAssetRenderer.getUserAssetVersionPreference();
			}
			// The compression flags are sent on every request except static ones.
			if(!diffOp.equals(DiffOperation.STATIC_ONLY)){
				if(Config.FIRST_BORDER_DATA_COMPRESSED){
					url += "&first_border_data_compressed=1";
				}
				if(Config.STATE_ACTIVITY_START_DATA_COMPRESSED){
					url += "&state_activity_start_data_compressed=1";
				}
			}
			url+="&test_ids="+test_ids;
			if(Config.DEBUG) EventLogger.DIFF_REQUESTS.debug("Diff Operation:"+diffOp+" Diff URL :- " + url);
			return url;
		}
		getLoader().currentDiffOperation = null;
		return null;
	}
	
	
    /**
     * Reads in 1024-byte chunks until end of stream, then closes both streams. After an
     * IOException it returns whatever was read. toString uses the platform default charset.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

	/**
	 * Loads the wrapper from a bundled JSON asset instead of the server. A parse check failure is
	 * only printed, then the type name is rewritten, the wrapper stored, the market version
	 * updated and the game DB written.
	 */
	public static void loadDBFromLocalFile(final UserPreference prefs) {
		String json = null;
		try {
			FileHandle fileHandle =  Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
			InputStream inputStream = fileHandle.read();
			json = readTextFile(inputStream);
			
			new JSONObject(json);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// Serialized type names are rewritten to com.draviria.backend.GameResponse so JsonReader can
		// instantiate the response class.
		UserDataWrapper userDataWrapper = (UserDataWrapper) ((GameResponse) JsonReader.toJava(json.replaceAll("com.draviria.animaltown.backend.GameResponse","com.draviria.backend.GameResponse"), Config.DEBUG)).jsonObject;
		User.userDataWrapper = userDataWrapper;
		MarketVersion.updateMarketVersion(User.userDataWrapper.version);
		userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
	}
	
	/**
	 * Order matters. The device, config, desktop, SD card copy and store-name checks return true
	 * even on first play. First play then forces false before the server parameter is read.
	 * Example: first play with the parameter "true" gives false. True selects the total-data URL
	 * and the transaction write path.
	 */
	public boolean isDiffServiceDisabled(){
		if(KiwiGame.deviceApp == null || !Config.DIFF_SERVICE_ENABLED || ServerConfig.COPY_DATABASE_TO_SDCARD
				|| KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP )){
			return true;
		}
		
		if(KiwiGame.deviceApp.getAppStoreName().equals("amazon")){
			return true;
		}
		
		if(KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("amazon")){
			return true;
		}

		String isDiffServiceDisable = GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false");
		
		if(isFirstTimePlay){
			return false;
		}
		
		if(isDiffServiceDisable.equalsIgnoreCase("true")){
			return true;
		}
		
		return (updateDiffAtStart && !isFirstTimePlay);  
	
	}

	/**
	 * Reports 0 until a wrapper has arrived.
	 */
	public static int getProgress() {
		if (User.userDataWrapper == null) {
			return 0;
		}
		return User.userDataWrapper.getProgress();		
	}

	/**
	 * A failed request only logs the load-init event; the operation stays claimed.
	 */
	@Override
	public void onGameServerRequestFailure() {
		logAppLoadInitEvent();
	}

	/**
	 * Dropping the loader makes replies to the old instance fail the identity check in
	 * onGameServerResponse.
	 */
	public static void disposeOnFinish() {
		locationBackupDiff = false;
		dbLoader = null;
	}
	
	/**
	 * Loads only while the map is empty: one trimmed word per line, blanks skipped, each word
	 * mapped to itself so repeats collapse. An unreadable file yields an empty string, leaving the
	 * map empty so a later call tries again.
	 */
	public static void populateProfaneWordsList() {
		if (User.profaneWordsMap.isEmpty()) {
			String[] profaneWordsArr = loadInternalFile("data/profaneWords").split("\n");
			for (String profaneWord : profaneWordsArr) {
				profaneWord = profaneWord.trim();
				if (profaneWord.length() != 0) {
					User.profaneWordsMap.put(profaneWord, profaneWord);
				}
			}
		}
	}
	
	/**
	 * Returns an empty string if the file cannot be read.
	 */
	public static String loadInternalFile(String path){
		String words = "";
		try {
			FileHandle fileHandle =  Gdx.files.internal(path);
			InputStream inputStream = fileHandle.read();
			words = readTextFile(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words;
	}

	/**
	 * Leaves the URL unchanged.
	 */
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
