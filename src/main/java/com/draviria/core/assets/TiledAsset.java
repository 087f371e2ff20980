package com.draviria.core.assets;

import java.util.HashMap;
import java.util.Map;

/**
 * An image standing on tilesX by tilesY iso tiles. One iso tile is TILE_WIDTH by TILE_HEIGHT
 * stage units.
 */
public class TiledAsset extends TextureAsset {
	public static final int TILE_WIDTH = 64;
	public static final int TILE_HEIGHT = 32;

	private static final Map<String, TiledAsset> tiledCache = new HashMap<String, TiledAsset>();

	public int tilesX;
	public int tilesY;
	/** Size taken from the loaded image instead of from the tiles. */
	public boolean autoCalculateDimensions = false;

	public TiledAsset(String fileName, int tilesX, int tilesY) {
		super(fileName, AssetConfig.transparencyForTiledAsset);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	public static TiledAsset get(String fileName, int tilesX, int tilesY) {
		String key = fileName + ":" + tilesX + ":" + tilesY;
		synchronized (tiledCache) {
			TiledAsset asset = tiledCache.get(key);
			if (asset == null) {
				asset = new TiledAsset(fileName, tilesX, tilesY);
				tiledCache.put(key, asset);
			}
			return asset;
		}
	}

	public static TiledAsset getCached(TiledAssetType type, int tilesX, int tilesY) {
		return get(type.getFileName(), tilesX, tilesY);
	}

	public static int getTileWidth() {
		return TILE_WIDTH;
	}

	public static int getTileHeight() {
		return TILE_HEIGHT;
	}

	/**
	 * Without autoCalculateDimensions the image is as wide as the diamond of its tiles, and as
	 * high as its art at that width.
	 */
	@Override
	public int getWidth() {
		if (autoCalculateDimensions)
			return super.getWidth();
		return (tilesX + tilesY) * TILE_WIDTH / 2;
	}

	@Override
	public int getHeight() {
		if (autoCalculateDimensions)
			return super.getHeight();
		if (textureRegion == null)
			return (tilesX + tilesY) * TILE_HEIGHT / 2;
		return (int) (super.getHeight() * getWidth() / Math.max(1f, super.getWidth()));
	}

	public static void disposeOnFinish() {
		synchronized (tiledCache) {
			tiledCache.clear();
		}
	}
}
