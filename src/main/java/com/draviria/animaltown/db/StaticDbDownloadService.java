/*
 * Downloads a zipped game database, replaces the app's database files with its content and reports
 * the outcome. startDownload runs a DownloadFileAsyncTask, with this service as its listener, and
 * schedules a timeout. The completion and error callbacks cancel that timer, while the timeout
 * cancels a download that is still running. Each path that reaches its end clears taskScheduled,
 * logs a db_download_report event and broadcasts a boolean result within the process. On
 * completion, the archive is unpacked next to itself, the old database files are removed, a new
 * empty game database is created, and the extracted file is copied over it.
 */
package com.draviria.animaltown.db;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.Decompress;
import com.draviria.animaltown.common.DownloadFileAsyncTask;
import com.draviria.animaltown.common.DownloadFileAsyncTask.OnFileDownloadListener;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.BIParamBuilder.BIParam;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StaticDbDownloadService extends Service implements OnFileDownloadListener  {
	static String Tag = StaticDbDownloadService.class.getSimpleName();

	public static String DB_DOWNLOAD_URL_KEY = "DB_DOWNLOAD_URL_KEY";
	/**
	 * Key of the boolean extra carried by the broadcast that sendLocalBroadCastforResult sends.
	 */
	public static String RESULT = "RESULT";
	DownloadFileAsyncTask downloadTask;
	/**
	 * Subtracted from the current time in the logs written when a download ends.
	 */
	long startTime = 0;
	AndroidUserPreference preferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		preferences = AndroidUserPreference.getInstance(false, getApplicationContext());
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onCreate");
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onDestroy");
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int returnId = super.onStartCommand(intent, flags, startId);
		
		handleIntent(intent);
		
		return returnId;
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so results leave this service only through the local
		// broadcast.
		return null;
	}


	private void logDBDownloadStartEvent(boolean isForceDownload) {
		String url = preferences.getString("events_server_url", null);
		
		if(url == null){
			// Writes the configured default only when no URL is saved, so any value already stored
			// is kept.
			preferences.put("events_server_url", Config.EVENTS_SERVER_URL);
		}

		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		// The two statics shift before the subtraction. For example, if loadTime was 1000 and the
		// current time is 1500, previousTime becomes 1000, loadTime becomes 1500 and the delta is
		// 500, in the units Utility.getCurrentEpochTime returns.
		long delta_time_from_last_step = KiwiGame.loadTime - KiwiGame.previousTime;
		
		BIParamBuilder paramBuilder = new BIParamBuilder(preferences);
		paramBuilder.set(BIParam.DEVICE_ID, BIParam.EMAIL, BIParam.APP_VERSION, BIParam.ANDROID_ID)
				.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL).
				setExtraParam("delta_time_from_last_step",Long.toString(delta_time_from_last_step))
				.setExtraParam("forced",(isForceDownload) ? "forced" : "default");
		
		// While the game is paused, the event is buffered; otherwise pending events are flushed
		// before this one is logged.
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("db_download_start", paramBuilder.getExtraParams());
		}else{
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_start", paramBuilder.getExtraParams());
		}
	}
	
	/**
	 * Uses the same timing shift and paused-or-flush handling as the start event, and also records
	 * the outcome ("success", "failure" or "timeout") and the current connection error type.
	 */
	private void logDBDownloadReportEvent(String status) {
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long delta_time_from_last_step = KiwiGame.loadTime - KiwiGame.previousTime;
		

		
		BIParamBuilder paramBuilder = new BIParamBuilder(preferences);
		paramBuilder.set(BIParam.DEVICE_ID, BIParam.EMAIL, BIParam.APP_VERSION, BIParam.ANDROID_ID)
				.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL).
				setExtraParam("delta_time_from_last_step",Long.toString(delta_time_from_last_step))
				.setExtraParam("status",status)
				.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);
		
		if(KiwiGame.isPaused)
			KiwiGame.bufferPendingLoadEvent("db_download_report", paramBuilder.getExtraParams());
		else{
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_report", paramBuilder.getExtraParams());
		}
	}

	protected void handleIntent(Intent intent) {
	}
	
	String getDownloadDestinationPath(){
		// getExternalFilesDir returns null when shared storage is unavailable, and then no path is
		// given.
		File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
		if(externalFilesDir == null)
			return null;
		
		return externalFilesDir.getAbsolutePath()+"/assets/data/KiwiGame.zip";
	}
	
	
	@Override
	public void onDownloadStart() {

	
	}

	/**
	 * Allows only one download and timer at a time. It is reset when the download completes or
	 * fails, or when the timeout cancels it.
	 */
	boolean taskScheduled = false;
	/** The current download's timeout: a TimerTask is scheduled only once, so each download has its own. */
	TimerTask timeout;
	
	/**
	 * Returns at once while a download is still pending, so a second call starts neither a task
	 * nor a timer.
	 */
	private void startDownload(String downloadPath, String outputFilePath) {
		if(taskScheduled){
			return;
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Started");
		
		downloadTask = new DownloadFileAsyncTask(this);
		downloadTask.setOnLoadListener(this);
		downloadTask.execute(downloadPath,outputFilePath);
		// The preference holds a number of seconds as a string and falls back to the config
		// default; a value that is not numeric makes parseInt throw after the download task has
		// already been started.
		int timeOutInSeconds = Integer.parseInt(IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.getPrefsValue("", ""+com.draviria.animaltown.Config.DB_DOWNLOAD_DEFAULT_TIME_OUT));
		EventLogger.CDN_DB_DOWNLOAD.debug("Db Download Time Out is " + timeOutInSeconds);
		timeout = new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		};
		// Seconds become milliseconds: a value of 30 schedules the check 30000 ms after the start,
		// on a new Timer for each download.
		new Timer().schedule(timeout, timeOutInSeconds * 1000);
		taskScheduled = true;
	}

	
	/**
	 * Holds the cancel logic that each per-download timeout delegates to.
	 */
	TimerTask task = new TimerTask() {
        @Override
        public void run() {
        	//cancel the download if it is still running after the time out
        	AsyncTask.Status status = downloadTask.getStatus();
        	String status_name = status.name();
        	String running_name = AsyncTask.Status.RUNNING.name();
        	// Compares the enum names, ignoring case, to test whether the status is RUNNING.
        	boolean isRunning = status_name.equalsIgnoreCase(running_name);
        	if(downloadTask != null && isRunning){
        		// cancel returns false when the task can no longer be cancelled, for example once
        		// it has finished; this task then reports nothing and leaves taskScheduled
        		// unchanged.
        		if(downloadTask.cancel(true)){
        			EventLogger.CDN_DB_DOWNLOAD.debug("Download Canceled");
        			logDBDownloadReportEvent("timeout");
        			sendLocalBroadCastforResult(false);
        			taskScheduled = false;
        		}
        	}
        }
	};

	@Override
	public void onDownloadError(String message) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Failed At");
		EventLogger.CDN_DB_DOWNLOAD.debug(System.currentTimeMillis()+"");
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug((System.currentTimeMillis()-startTime)+"");
		// Cancels the pending timeout so it does not also report a result for this download.
		timeout.cancel();
		taskScheduled = false;
		logDBDownloadReportEvent("failure");
		sendLocalBroadCastforResult(false);
	}


	@Override
	public void onDownloadComplete(String message) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod finished At");
		EventLogger.CDN_DB_DOWNLOAD.debug(System.currentTimeMillis()+"");
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug((System.currentTimeMillis()-startTime)+"");
		timeout.cancel();
		taskScheduled = false;
		String gameDbPath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
		// For example, /x/assets/data/KiwiGame.zip unpacks into /x/assets/data/, and the extracted
		// database is then expected at /x/assets/data/KiwiGame.mp3, because every ".zip" in the
		// path is replaced.
		int lastIndex = message.lastIndexOf("/");
		//message is abs path to zip , unzipPath is where file will be extracted
		String unzipPath = message.substring(0, lastIndex)+"/";
		boolean unzipped = new Decompress(message, unzipPath).unzip();
		message = message.replace(".zip", ".mp3");
		// Old matching db files are removed only once the new one is unpacked, then it is copied in.
		boolean result = unzipped && new File(message).exists();
		if (result) {
			removeApplicationDataBase();
			// If creating or copying fails here, result becomes false even though the old files
			// have already been removed.
			result = createAndCopyDataBase(message,gameDbPath);
		}
		// Set whatever the result, also when a bad archive left the old db in place.
		KiwiGame.isGameDbReplaced = true;
		
		logDBDownloadReportEvent(result ? "success" : "failure");
		
		sendLocalBroadCastforResult(result);
		
	}
	
	public void sendLocalBroadCastforResult(boolean result){
		EventLogger.CDN_DB_DOWNLOAD.debug("Sending Local BroadCast with"
				+ "status :- "+( result ? "True" : "False") );
		
        // The action is the simple class name, "StaticDbDownloadService", so receivers must
        // register for that string; LocalBroadcastManager delivers it only inside this process.
        Intent intent = new Intent(StaticDbDownloadService.class.getSimpleName());
        intent.putExtra(RESULT, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	

	/**
	 * Returns true only when the empty database was created and the copy succeeded; the extracted
	 * file at originPath is deleted only on success, so a failed copy leaves it in place.
	 */
	public boolean createAndCopyDataBase(String originPath, String destPath){
		//creates a new empty game db
		boolean isCreated = createNewDB(DbManager.get(DbType.GAME_DB), getApplicationContext(), StaticDbDownloadService.class );
		if(!isCreated)
			return false;
		
		boolean result = copyDatabases(originPath, destPath);
		
		if(!result){
			//in case copy fails, delete empty db.
			String dbFileName = DbManager.get(DbType.GAME_DB).getDbVersionFileName(GameDbHelper.NEW_DATABASE_VERSION);
			getApplicationContext().deleteDatabase(dbFileName);
			EventLogger.CDN_DB_DOWNLOAD.debug("copy databases failed");
			return false;
		}
	
		EventLogger.CDN_DB_DOWNLOAD.debug("createAndCopyDataBase Succesfull");
		
		//finally delete the extracted db file
		File file = new File(originPath);
		if(file.exists())
			file.delete();
		
		EventLogger.CDN_DB_DOWNLOAD.debug("deleting Extracted DB on Successfull copy to dest");
		
		return true;
	}
	
	boolean copyDatabases(String originPath, String destPath){
		
		return Utility.copyDataBaseAbsoluteToAbsolute(originPath, destPath);
	}
	
	/**
	 * Opens the helper's readable database and then takes its result from onCreateCustomInit. If
	 * either step throws, the file is opened directly and closed again as a fallback. The helper
	 * is released under askingClass on every path.
	 */
	public boolean createNewDB(DbManager dbManager, Context context, Class askingClass){
		FileDbHelper tempDbHelper = dbManager.getHelper(context, askingClass);
		boolean isDbCreated = false;
		try{
			tempDbHelper.getReadableDatabase();
			isDbCreated = tempDbHelper.onCreateCustomInit();
			
		}catch(Exception e){
			e.printStackTrace();
			//Alternate way to create a db
			SQLiteDatabase db = null;
			try {
				// A flags value of 0 is SQLiteDatabase.OPEN_READWRITE without CREATE_IF_NECESSARY,
				// so this opens only a file that already exists; any exception is printed and
				// otherwise ignored.
				db = SQLiteDatabase.openDatabase(getApplication().getDatabasePath(dbManager.NEW_GAME_DATABASE_NAME).getAbsolutePath(), null, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				if (null != db && db.isOpen()) {
					db.close();
				}
			}
			// Reached whatever the open above did, so the fallback path always reports the
			// database as created.
			isDbCreated = true;
		}finally{
			dbManager.releaseHelper(askingClass);   
		}
		
		EventLogger.CDN_DB_DOWNLOAD.debug("new empty db created");
		
		return isDbCreated;
	}   

	
	
	/**
	 * Deletes each entry in the game database's directory whose name contains brightwood31.sqlite
	 * and that DbType.isDeleteableDatabase accepts; because contains is used, names with extra
	 * text around that string, such as a journal file next to the database, match too.
	 */
	public void removeApplicationDataBase() {
		File file = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);

		File directory = new File(file.getParent());
		if (directory.exists()) {
			String[] fileNames = directory.list();
			for (String aFileName : fileNames) {

				if (aFileName.contains("brightwood31.sqlite") && DbType.isDeleteableDatabase(aFileName)) {
					deleteDir(new File(directory, aFileName));
					EventLogger.CDN_DB_DOWNLOAD.info("Removing Old DB :- " + directory + "/" + aFileName
							+ " DELETED " + "*******************");
				}
			}
		}
	}
	
    /**
     * Deletes children depth first and stops at the first failure, returning false and leaving the
     * remaining entries in place; a plain file or an emptied directory is deleted by the final
     * call, whose result is returned.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }	
	
}
