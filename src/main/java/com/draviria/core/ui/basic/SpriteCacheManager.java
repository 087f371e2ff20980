/*
 * Builds one SpriteCache per SpriteCacheType from that type's registered assets and draws them;
 * all state sits on the enum constants, so it is shared game-wide. initCache must run before
 * updateCache does anything, and draw skips a type until updateCache has built it. addAssetToList
 * marks a type dirty; in GAME_PLAY mode updateCache rebuilds only then, while GAME_LAUNCH rebuilds
 * on every call.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.ISpriteCacheAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the static sprites of the map (base tiles, tile actors) in SpriteCaches so they are sent
 * to the GPU once and drawn in one call per cache.
 */
public class SpriteCacheManager {
	public enum CacheMode {
		/** Textures still arrive while the game loads, so every update rebuilds the cache. */
		GAME_LAUNCH,
		/** The cache is rebuilt only after its asset list changed. */
		GAME_PLAY
	}

	public enum SpriteCacheType {
		BASETILES, TILEACTORS;

		private final List<ISpriteCacheAsset> assets = new ArrayList<ISpriteCacheAsset>();
		private SpriteCache cache;
		/**
		 * -1 means no cache has been built since the cache was created or disposed.
		 */
		private int cacheId = -1;
		private boolean dirty = true;

		public List<ISpriteCacheAsset> getAssetsList() {
			return assets;
		}
	}

	private static final Comparator<ISpriteCacheAsset> BY_LAYER = new Comparator<ISpriteCacheAsset>() {
		@Override
		public int compare(ISpriteCacheAsset a, ISpriteCacheAsset b) {
			// Lower layers sort first and are added to the cache first, so they are drawn
			// underneath.
			return a.getLayer() - b.getLayer();
		}
	};

	public static void addAssetToList(SpriteCacheType type, ISpriteCacheAsset asset) {
		type.assets.add(asset);
		type.dirty = true;
	}

	public static void initCache(SpriteCacheType type, int size) {
		if (type.cache != null)
			type.cache.dispose();
		type.cache = new SpriteCache(size, false);
		type.cacheId = -1;
		type.dirty = true;
	}

	public static void updateCache(SpriteCacheType type, CacheMode mode) {
		if (type.cache == null || (mode == CacheMode.GAME_PLAY && !type.dirty))
			return;
		List<ISpriteCacheAsset> sorted = new ArrayList<ISpriteCacheAsset>(type.assets);
		Collections.sort(sorted, BY_LAYER);
		// Clearing drops the previous cache id before the rebuild starts.
		type.cache.clear();
		type.cache.beginCache();
		for (ISpriteCacheAsset asset : sorted) {
			TextureRegion region = asset.getTextureRegion();
			// Assets whose texture region is not available yet are left out until a later rebuild.
			if (region == null)
				continue;
			float width = asset.getWidth(), height = asset.getHeight();
			// A flip negates the scale; with the origin at the centre, a 64-wide sprite mirrors
			// about x + 32 and keeps its place.
			float scaleX = asset.getFlipX() ? -asset.getScaleX() : asset.getScaleX();
			float scaleY = asset.getFlipY() ? -asset.getScaleY() : asset.getScaleY();
			type.cache.add(region, asset.getX(), asset.getY(), width / 2, height / 2, width, height, scaleX, scaleY, asset.getRotation());
		}
		type.cacheId = type.cache.endCache();
		type.dirty = false;
	}

	public static void onGameLoadingComplete() {
		for (SpriteCacheType type : SpriteCacheType.values())
			type.dirty = true;
	}

	public static void draw() {
		for (SpriteCacheType type : SpriteCacheType.values()) {
			if (type.cache == null || type.cacheId < 0)
				continue;
			type.cache.begin();
			type.cache.draw(type.cacheId);
			type.cache.end();
		}
	}

	public static List<SpriteCache> getCacheInstances() {
		List<SpriteCache> caches = new ArrayList<SpriteCache>();
		for (SpriteCacheType type : SpriteCacheType.values())
			caches.add(type.cache);
		return caches;
	}

	public static void disposeCache() {
		for (SpriteCacheType type : SpriteCacheType.values()) {
			if (type.cache != null)
				type.cache.dispose();
			type.cache = null;
			type.cacheId = -1;
			// Assets are dropped too, so they must be added again after the next initCache.
			type.assets.clear();
			type.dirty = true;
		}
	}
}
