package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The bonus center screens' images, fetched from the CDN as one zip into ui/bonus_center/.
 */
public class BonusCenterAssetsDownloader extends FeatureAssetsDownloader {
	public static String assetSubfolder = "ui/bonus_center/";
	public static String assetUrlTail = assetSubfolder + "bonus_center.zip";

	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
