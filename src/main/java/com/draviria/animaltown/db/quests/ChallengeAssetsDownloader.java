package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The team challenge screens' images, fetched from the CDN as one zip into ui/challenges/.
 */
public class ChallengeAssetsDownloader extends FeatureAssetsDownloader {
	public static String assetSubfolder = "ui/challenges/";
	public static String assetUrlTail = assetSubfolder + "challenges.zip";

	/**
	 * True when the folder's marker file is present; otherwise the zip is requested and false is
	 * returned.
	 */
	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
