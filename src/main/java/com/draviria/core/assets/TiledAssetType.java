/*
 * Names the engine's tiled images, each with the asset file that TiledAsset.getCached loads.
 */
package com.draviria.core.assets;

/** Engine-wide tiled images. */
public enum TiledAssetType {
	BASE("bgs/tilegrid.png");

	private final String fileName;

	TiledAssetType(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
