/*
 * Checks whether a feature's asset pack is present by looking for a marker file, and when it is
 * absent hands the asset name to the texture asset manager's missing-asset handler. The marker
 * path is the feature folder name with the marker name appended, so the folder must end with its
 * separator; "shop/" gives "shop/marker.txt". In high-resolution mode the marker path and the
 * asset name are both mapped to their high-res paths first. Each check returns true if the marker
 * exists, and false once a download has been requested, so callers can check again later.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

public abstract class FeatureAssetsDownloader {
	private static String MARKER_FILE_NAME = "marker.txt";

	protected static boolean checkAndDownloadAssets(String featureFolderName,
			String markerFileName, String assetName, boolean givenPath) {
		String markerFilePath = featureFolderName + MARKER_FILE_NAME;
		// When givenPath is true, both paths are kept exactly as passed and the high-res mapping
		// is skipped.
		if (AssetConfig.isHighResolution && !givenPath) {
			markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
			assetName = AssetConfig.getHighResFilePath(assetName);
		}
		if (!GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
			if(!GameAssetManager.assetResolver.exists(markerFilePath, false, true)){
				downloadFeatureAssets(assetName);
				return false;
			}
			return true;
		} else
			return true;

	}

	public static boolean assetsDownloaded() {
		return false;
	}

	public static boolean checkAndDownloadAssets(String featureFolderName,
			String markerFileName, String assetName) {
		String markerFilePath = featureFolderName + MARKER_FILE_NAME;
		if (AssetConfig.isHighResolution) {
			markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
			assetName = AssetConfig.getHighResFilePath(assetName);
		}
		if (!GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
			if(!GameAssetManager.assetResolver.exists(markerFilePath, false, true)){
				downloadFeatureAssets(assetName);
				return false;
			}
			return true;
		}
		return true;
	}
	protected static boolean checkAndDownloadAssets(String featureFolderName,
			String markerFileName, String assetName, String givenMarkerFileName) {
		// Uses the caller's marker file name in place of marker.txt.
		String markerFilePath = featureFolderName + givenMarkerFileName;
		if (AssetConfig.isHighResolution) {
			markerFilePath = AssetConfig.getHighResFilePath(markerFilePath);
			assetName = AssetConfig.getHighResFilePath(assetName);
		}
		if (!GameAssetManager.assetResolver.exists(markerFilePath, false, true)) {
			if(!GameAssetManager.assetResolver.exists(markerFilePath, false, true)){
				downloadFeatureAssets(assetName);
				return false;
			}
			return true;
		}
		return true;
	}


	private static void downloadFeatureAssets(String asset) {
		TextureAsset.getAssetManager().getMissingAssetHandler()
		.onMissingAsset(asset);
	}
}
