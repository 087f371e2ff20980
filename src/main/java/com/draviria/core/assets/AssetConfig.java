package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Texture.TextureFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asset settings shared by the engine: the HD switch and its scale, where downloaded files are
 * stored, and how textures are filtered.
 */
public class AssetConfig {
	public static boolean DEBUG = false;

	/** HD builds use art drawn at twice the SD size. */
	public static boolean isHighResolution = false;
	public static final float HIGH_RES_SCALE = 2f;
	public static final String HIGH_RES_PATH_PREFIX = "hd/";

	/** Compressed (.cim) copies of downloaded images are read when present. */
	public static boolean isCIMEnabled = false;
	public static boolean isDesktopJar = false;

	/** Tiled assets keep their alpha data so that touches on transparent pixels fall through. */
	public static boolean transparencyForTiledAsset = true;

	public static TextureFilter DEFAULT_OPTIMIZATED_FILTER = TextureFilter.Linear;

	public static AssetStorage assetStorage;

	private static final List<String> hdAssetsOnCDNFolders = new ArrayList<String>();

	public static float scale(float value) {
		return isHighResolution ? value * HIGH_RES_SCALE : value;
	}

	public static float scale(int value) {
		return scale((float) value);
	}

	/** A low-res asset is drawn at the scaled size whatever the build, since its art is half size. */
	public static float scale(float value, boolean isLowResAsset) {
		return isLowResAsset ? value * HIGH_RES_SCALE : scale(value);
	}

	public static String getHDFlagExt() {
		return "&hd_flag=" + (isHighResolution ? "1" : "0");
	}

	public static String getHighResFilePath(String path) {
		if (isHighResPath(path))
			return path;
		return HIGH_RES_PATH_PREFIX + path;
	}

	public static boolean isHighResPath(String path) {
		return path != null && path.startsWith(HIGH_RES_PATH_PREFIX);
	}

	public static void addTohDAssetsOnCDNFolderList(String folder) {
		if (!hdAssetsOnCDNFolders.contains(folder))
			hdAssetsOnCDNFolders.add(folder);
	}

	/** The CDN holds HD copies only for the folders registered with addTohDAssetsOnCDNFolderList. */
	public static boolean isHighresFilePresentOnCDN(String fileName) {
		String path = isHighResPath(fileName) ? fileName.substring(HIGH_RES_PATH_PREFIX.length()) : fileName;
		for (String folder : hdAssetsOnCDNFolders) {
			if (path.startsWith(folder))
				return true;
		}
		return false;
	}
}
