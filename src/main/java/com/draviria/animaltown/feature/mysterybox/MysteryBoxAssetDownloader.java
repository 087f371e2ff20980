package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * The mystery box images, one zip in ui/mysterybox/; the feature's extra info names the zip
 * (the theme), "mysterybox" when it names none.
 */
public class MysteryBoxAssetDownloader extends FeatureAssetsDownloader {

	public static boolean assetsDownloaded(String zipName) {
		String name = zipName == null || zipName.isEmpty() ? "mysterybox" : zipName;
		return checkAndDownloadAssets(MysteryBoxConfig.assetSubfolder, "", MysteryBoxConfig.assetSubfolder + name + ".zip");
	}
}
