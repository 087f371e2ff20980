package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The raffle screens' images, fetched from the CDN as one zip into ui/raffle/.
 */
public class RaffleAssetsDownloader extends FeatureAssetsDownloader {
	public static String assetSubfolder = "ui/raffle/";
	public static String assetUrlTail = assetSubfolder + "raffle.zip";

	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
