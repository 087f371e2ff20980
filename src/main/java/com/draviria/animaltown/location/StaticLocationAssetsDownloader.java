/*
 * Substitutes a location name into the scene path templates and passes them to the inherited
 * checkAndDownloadAssets. For "abc", the subfolder becomes "scenes/abc/" and the zip
 * "scenes/abc/abc.zip". The static paths keep the last location's values, and a null or empty name
 * returns false.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.core.assets.AssetConfig;

/**
 * Download static location zips from CDN
 */
public class StaticLocationAssetsDownloader extends FeatureAssetsDownloader {

    public static String assetSubfolder = "scenes/#/";
    public static String assetUrlTail = assetSubfolder + "#.zip";

    public static boolean assetsDownloaded(String location) {
        if (location == null || location.equals("")) {
            return false;
        }
        AssetConfig.addTohDAssetsOnCDNFolderList("dummy/");
        assetSubfolder = "scenes/#/".replace("#", location);
        assetUrlTail = "scenes/#/#.zip".replace("#", location);

        return checkAndDownloadAssets(assetSubfolder, "", assetUrlTail, true);
    }
}
