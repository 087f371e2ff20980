/*
 * Handles assets that are not found locally. Each miss is marked DOWNLOADING, added to the
 * inherited pending cache and logged as a BI event. An immediate download is queued on the
 * inherited executor only for high-priority files. Download names are mapped to their archive
 * first. beforeRemoveFile logs a second event when a pending file, or the png paired with a .cim,
 * is removed.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.events.EventManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MissingAssetHandler extends BaseMissingAssetHandler {

	private static final String CDN_ASSET_EVENT = "cdn_assets";

	@Override
	public void onMissingAsset(String fileName) {
		
		String downloadURL = fileNameDownloadUrlMap.get(fileName);
		boolean highPriority = (downloadURL != null);
		
		if (!highPriority) { /* non-anim files and bound anim helpers */
			// A file with a known URL is high priority. So is any name without "anim_", and a
			// boundhelpers .txt: "boundhelpers/a/anim_b.txt" is high, "x/anim_y.png" is low.
			highPriority = !fileName.contains("anim_") || (fileName.contains("boundhelpers/") && fileName.endsWith(".txt"));
		}
		
		GameAssetManager.FileStatus status = GameAssetManager.GameFileHandleResolver.getFileStatus(AssetStorage.getRelativeAssetPath(fileName));
		
		boolean isDownloadHighResAllowed = downloadSDOnHDBuild(fileName);
	
		// Files already pending are skipped. So are files marked NOT_ON_CDN. A null status means
		// nothing is recorded yet, so the download is allowed.
		if (isDownloadHighResAllowed && !pendingDownloadCache.contains(fileName)
				&& ((status == null) || (status != GameAssetManager.FileStatus.NOT_ON_CDN))) {

			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName,
					GameAssetManager.FileStatus.DOWNLOADING);
			// Download SD to local storage even during HD Build
			pendingDownloadCache.add(fileName);
			logMissingAssetEvent(fileName);
			// Low-priority files stay marked and cached but get no request here.
			if (highPriority) {
				threadexecutor.execute(new DownloadRequest(fileName, downloadURL));				
			}
		}
	}
	
	private boolean downloadSDOnHDBuild(String fileName) {
		// Returns false only on a high-res build when the file is not a high-res path and its
		// high-res copy is on the CDN.
		if (!AssetConfig.isHighResolution || AssetConfig.isHighResPath(fileName) || !AssetConfig.isHighresFilePresentOnCDN(fileName))
			return true;
		return false;
	}
	
	@Override
	public boolean isBeingDownloaded(String fl) {
		String fileName = fl;
		if (fileName.contains("_last.") && !fileName.startsWith("relative_")) {
			// Maps a frame name to its archive before the check, for example "anim/foo_last.png"
			// becomes "anim/foo.zip".
			fileName = fileName.split("_last\\." )[0].replace("_last.",
					"") + ".zip";
		}
		return super.isBeingDownloaded(fileName);			
	}
	
	private void logMissingAssetEvent(String fileName) {
		try {
			EventLogger.DOWNLOADS.debug("Pushed the missssing asssset " + fileName + " for CDN priority download");
			Map<String, String> defaultParamMap = new HashMap<String,String>();
			defaultParamMap.put("action", "requested");
			defaultParamMap.put("filename",fileName);
			EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), defaultParamMap);
		} catch(Exception e) {
			EventLogger.DOWNLOADS.error("error while logging BI event for missing asset event " + fileName,e);
		}
	}
	
	@Override
	protected void beforeRemoveFile(String fileName) {
		try {
			Map<String, String> defaultParamMap = new HashMap<String,String>();
			defaultParamMap.put("action", "downloaded");
			// Events are logged only for files this handler queued; the same map is reused, so the
			// filename entry is overwritten.
			if (pendingDownloadCache.contains(fileName)) {
				EventLogger.DOWNLOADS.debug("Downloaded the missssing asssset " + fileName);
				defaultParamMap.put("filename",fileName);
				EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), defaultParamMap);
			}
			if (fileName.endsWith(".cim")) {
				// "a/b.cim" gives "a/b.png", the atlas image that goes with it.
				String atlasFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
				if (pendingDownloadCache.contains(atlasFileName)) {
					EventLogger.DOWNLOADS.debug("Downloaded the missssing asssset " + atlasFileName);
					defaultParamMap.put("filename", atlasFileName);
					EventManager.logBIEvent(CDN_ASSET_EVENT, User.getLevel(DbResource.Resource.XP), defaultParamMap);
				}
						
			}
		} catch(Exception e) {
			EventLogger.DOWNLOADS.error("error while logging BI event post download of  missing asset for " + fileName,e);			
		}

	}
	
	
	/**
	 * Fetches one file on the executor thread. The name is mapped to its archive when the request
	 * is built.
	 */
	private static class DownloadRequest implements Runnable {
		private String fileName;
		private String downloadURL;

		public DownloadRequest(String fl, String durl) {
			fileName = changeFileNameForDownload(fl);
			downloadURL = durl;
		}

		@Override
		public void run() {
			File f = new File(fileName);
			String path = f.getParent();
			String name = f.getName();
			String unzippedfilePath = fileName;
			String filePath = unzippedfilePath;
			if (downloadURL != null) {
				// A URL from fileNameDownloadUrlMap replaces the source. The local folder and name
				// still come from the mapped file name.
				filePath = downloadURL;
			}
			try {
				if(Config.DEBUG)EventLogger.DOWNLOADS.debug("Immediate download request for " + filePath);
				// Failures are caught and printed, not rethrown, so the file stays in the pending
				// cache.
				KiwiGame.downloadGameAssets(path, name, filePath, 1, 0, true);
			} catch (Exception e) {
				e.printStackTrace();
				if (Config.DEBUG)EventLogger.DOWNLOADS.error("Could not start immediate download for "
						+ fileName,e);
			}
		}
	}
	
	/**
	 * The rules run in order, and each works on the result of the last.
	 */
	private static String changeFileNameForDownload(String fl) {
		String fileName = fl;
		
		// While visiting a neighbour, frame names are left unchanged.
		if (!KiwiGame.isVisitingNeighbor) {
			if (fileName.contains("_last.") && !fileName.startsWith("relative_")) {
				fileName = fileName.split("_last\\." )[0].replace("_last.",
						"") + ".zip";
			}
			
			if (fileName.endsWith("_first.png") && !fileName.startsWith("relative")) {
				// "foo_first.png" becomes "foo.zip".
				fileName = fileName.split("_first")[0].replace("_first",
						"") + ".zip";
			}
		}
		
		if (fileName.contains("/pack.txt")) {
			// "helpers/tree/pack.txt" becomes "helpers/tree.zip" here, so the helpers rule below
			// no longer matches it.
			fileName = fileName.replace("/pack.txt", ".zip");
		}
		
		if (fileName.contains(".txt") && fileName.startsWith("helpers/")
				&& fileName.split("/").length >= 2) {
			// Keeps only the first two path parts: "helpers/tree/a.txt" becomes
			// "helpers/tree.zip".
			String folderName = fileName.split("/")[0]
					+ "/" +  fileName.split("/")[1] + ".zip";
			
			fileName = folderName;
		}
		
		if (fileName.contains(".txt") && fileName.startsWith("boundhelpers/")
				&& fileName.split("/").length >= 2) {
			// "boundhelpers/x/anim_y.txt" becomes "boundhelpers/x/y.zip".
			fileName = fileName.replace("/anim_", "/").replace(".txt", ".zip");
		}
		return fileName;
	}

	@Override
	public String getDownloadServerUrlPrefix() {
		return ServerConfig.ASSET_SERVER_URL;
	}

}
