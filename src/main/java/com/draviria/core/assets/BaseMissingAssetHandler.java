package com.draviria.core.assets;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Told by the asset manager about every file that is neither downloaded nor in the APK; the game's
 * subclass fetches it from the CDN. Files stay in pendingDownloadCache until their download ends.
 */
public abstract class BaseMissingAssetHandler {
	protected static Set<String> pendingDownloadCache = Collections.synchronizedSet(new HashSet<String>());
	/** Files that come from their own URL instead of the CDN path. */
	protected static Map<String, String> fileNameDownloadUrlMap = Collections.synchronizedMap(new HashMap<String, String>());
	protected static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();

	public abstract void onMissingAsset(String fileName);

	public abstract String getDownloadServerUrlPrefix();

	public boolean isBeingDownloaded(String fileName) {
		return pendingDownloadCache.contains(fileName);
	}

	/** Hook run before a finished download leaves the pending list. */
	protected void beforeRemoveFile(String fileName) {
	}

	/** Called when the download of fileName has ended: it may now be resolved again. */
	public void removeFile(String fileName) {
		beforeRemoveFile(fileName);
		pendingDownloadCache.remove(fileName);
		GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, null);
	}

	public static void clearPendingDownloadCache() {
		pendingDownloadCache.clear();
	}

	public static void disposeOnFinish() {
		pendingDownloadCache.clear();
		fileNameDownloadUrlMap.clear();
	}
}
