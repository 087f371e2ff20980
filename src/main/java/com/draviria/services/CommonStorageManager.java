package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.draviria.util.Config;

/**
 * The service that carries out DownloadTasks and StorageTasks, one at a time, off the main
 * thread. The game's storage service extends it.
 */
public abstract class CommonStorageManager extends IntentService {

	public CommonStorageManager() {
		super("CommonStorageManager");
	}

	/**
	 * True when external storage is mounted with at least MIN_SIZE_FOR_DOWNLOADS bytes free.
	 */
	public static boolean isSpaceAvailableOnMedia() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		return stat.getAvailableBytes() >= Config.MIN_SIZE_FOR_DOWNLOADS;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (DownloadTask.ACTION.equals(intent.getAction())) {
			DownloadManager.download(this, intent);
		} else if (StorageTask.ACTION.equals(intent.getAction())) {
			StorageTask.STORAGE_OPERATION operation = StorageTask.STORAGE_OPERATION.valueOf(intent.getStringExtra("operation"));
			if (operation == StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER) {
				DownloadManager.initializeAssetsFolder();
			} else {
				DownloadManager.flushDownloadedEntries(this);
			}
		}
	}
}
