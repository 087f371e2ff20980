package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The individual challenge screens' images, fetched from the CDN as one zip into ui/individual_challenge/.
 */
public class IndividualChallengeDownloader extends FeatureAssetsDownloader {
	public static String assetSubfolder = "ui/individual_challenge/";
	public static String assetUrlTail = assetSubfolder + "individual_challenge.zip";

	public static boolean assetsDownloaded() {
		return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail);
	}
}
