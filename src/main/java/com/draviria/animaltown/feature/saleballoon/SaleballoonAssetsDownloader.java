package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The sale balloon's images (its UI and its flying citizen), each one zip from the CDN.
 */
public class SaleballoonAssetsDownloader extends FeatureAssetsDownloader {

	/**
	 * True when folder's marker file is present; otherwise zipUrlTail is requested.
	 */
	public static boolean checkAssets(String folder, String markerFileName, String zipUrlTail) {
		return checkAndDownloadAssets(folder, markerFileName, zipUrlTail);
	}
}
