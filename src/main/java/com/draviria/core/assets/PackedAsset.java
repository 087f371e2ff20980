package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * A region of a texture-packer atlas. A pack is named either by its file (".txt" or ".atlas") or
 * by a folder under packs/, whose atlas is packs/<name>/pack.txt. Without a region name the
 * asset stands for the whole pack.
 */
public class PackedAsset extends TiledAsset {
	private static final Map<String, PackedAsset> packedCache = new HashMap<String, PackedAsset>();

	protected String regionName;
	protected String defaultRegionName;
	protected TextureAtlas atlas;

	protected PackedAsset(String packFile, String regionName, String defaultRegionName, int tilesX, int tilesY, boolean checkTransparency) {
		super(packFile, tilesX, tilesY);
		this.regionName = regionName;
		this.defaultRegionName = defaultRegionName;
		this.checkTransparency = checkTransparency;
		autoCalculateDimensions = tilesX == 0 || tilesY == 0;
	}

	public static String getPackPath(String pack) {
		if (pack.endsWith(".txt") || pack.endsWith(".atlas"))
			return pack;
		return "packs/" + pack + "/pack.txt";
	}

	private static PackedAsset getCached(String packFile, String regionName, String defaultRegionName, int width, int height, int tilesX, int tilesY) {
		String key = packFile + ":" + regionName + ":" + defaultRegionName + ":" + width + ":" + height + ":" + tilesX + ":" + tilesY;
		synchronized (packedCache) {
			PackedAsset asset = packedCache.get(key);
			if (asset == null) {
				asset = new PackedAsset(packFile, regionName, defaultRegionName, tilesX, tilesY, tilesX > 0 && AssetConfig.transparencyForTiledAsset);
				asset.width = width;
				asset.height = height;
				packedCache.put(key, asset);
			}
			return asset;
		}
	}

	/**
	 * The whole pack, loaded to have its regions at hand (the HUD's and the market's packs, with the game): it is kept,
	 * though never drawn itself (the market lays its category buttons out by their regions' size when it opens).
	 */
	public static PackedAsset get(String packFile) {
		PackedAsset pack = getCached(getPackPath(packFile), null, null, 0, 0, 0, 0);
		pack.setAsInDisposableAsset();
		return pack;
	}

	public static PackedAsset get(String pack, String regionName) {
		return getCached(getPackPath(pack), regionName, null, 0, 0, 0, 0);
	}

	public static PackedAsset get(String pack, String regionName, int width, int height) {
		return getCached(getPackPath(pack), regionName, null, width, height, 0, 0);
	}

	/** regionName, or defaultRegionName when the pack has no such region. */
	public static PackedAsset get(String pack, String regionName, String defaultRegionName) {
		return getCached(getPackPath(pack), regionName, defaultRegionName, 0, 0, 0, 0);
	}

	public static PackedAsset get(String pack, String regionName, String defaultRegionName, int width, int height) {
		return getCached(getPackPath(pack), regionName, defaultRegionName, width, height, 0, 0);
	}

	/** A region of the atlas pack.txt in the given folder, wherever that folder is. */
	public static PackedAsset getAbsolute(String packFolder, String regionName) {
		return getCached(packFolder + "/pack.txt", regionName, null, 0, 0, 0, 0);
	}

	public static PackedAsset getTiledAsset(String pack, String regionName, int tilesX, int tilesY) {
		return getCached(getPackPath(pack), regionName, null, 0, 0, tilesX, tilesY);
	}

	@Override
	protected Class<?> getLoadType() {
		return TextureAtlas.class;
	}

	@Override
	protected AssetLoaderParameters getLoadParameters() {
		return null;
	}

	@Override
	protected void onFileLoaded(Object loaded) {
		atlas = (TextureAtlas) loaded;
		textureRegion = findRegion(atlas);
	}

	protected TextureRegion findRegion(TextureAtlas atlas) {
		if (regionName == null)
			return atlas.getRegions().size > 0 ? atlas.getRegions().first() : null;
		AtlasRegion region = atlas.findRegion(regionName);
		if (region == null && defaultRegionName != null)
			region = atlas.findRegion(defaultRegionName);
		return region;
	}

	@Override
	protected String getTransparencyKey() {
		return fileName + ":" + regionName;
	}

	public static void disposeOnFinish() {
		synchronized (packedCache) {
			packedCache.clear();
		}
	}
}
