package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Where downloaded assets live on the device: <base>/<folder>/<package>/files/, on external
 * storage when there is room, otherwise in the app's data folder.
 */
public class AssetStorage {
	private final String packagePath;
	private final String assetsRootPath;
	private final boolean external;

	public AssetStorage(String packageName, String basePath, String folder, boolean external) {
		this.packagePath = basePath + "/" + folder + "/" + packageName;
		this.assetsRootPath = packagePath + "/files/";
		this.external = external;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public String getAssetsRootPath() {
		return assetsRootPath;
	}

	public String getAbsoluteAssetPath(String relativePath) {
		return assetsRootPath + relativePath;
	}

	public FileHandle getFileHandle(String relativePath) {
		return Gdx.files.absolute(getAbsoluteAssetPath(relativePath));
	}

	/** The path of an asset relative to the asset root, whether it was given absolute or not. */
	public static String getRelativeAssetPath(String path) {
		AssetStorage storage = AssetConfig.assetStorage;
		if (storage != null && path.startsWith(storage.assetsRootPath))
			path = path.substring(storage.assetsRootPath.length());
		while (path.startsWith("/"))
			path = path.substring(1);
		return path;
	}

	@Override
	public String toString() {
		return "AssetStorage[" + assetsRootPath + (external ? ", external" : ", internal") + "]";
	}
}
