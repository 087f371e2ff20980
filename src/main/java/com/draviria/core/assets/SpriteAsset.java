package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * A frame animation: the regions of an atlas (all of them, or those with the given name) in
 * index order, shown at fps frames a second. Time is kept by whoever draws it.
 */
public class SpriteAsset extends PackedAsset {
	public static final int DEFAULT_FPS = 8;

	private static final Map<String, SpriteAsset> spriteCache = new HashMap<String, SpriteAsset>();

	private Array<AtlasRegion> frames;
	private final float frameDuration;
	private int frozenFrame = -1;

	public SpriteAsset(String packFile, String name, int tilesX, int tilesY, int fps, boolean checkTransparency) {
		super(packFile, name, null, tilesX, tilesY, checkTransparency);
		frameDuration = 1f / (fps > 0 ? fps : DEFAULT_FPS);
	}

	public SpriteAsset(String packFile, int fps, boolean checkTransparency) {
		this(packFile, null, 0, 0, fps, checkTransparency);
	}

	public static SpriteAsset get(String packFile, String name, int tilesX, int tilesY, int fps, boolean checkTransparency) {
		return get(packFile, name, tilesX, tilesY, fps, checkTransparency, true);
	}

	/** shared false gives a copy of its own, which may be frozen without affecting others. */
	public static SpriteAsset get(String packFile, String name, int tilesX, int tilesY, int fps, boolean checkTransparency, boolean shared) {
		if (!shared)
			return new SpriteAsset(packFile, name, tilesX, tilesY, fps, checkTransparency);
		String key = packFile + ":" + name + ":" + tilesX + ":" + tilesY + ":" + fps;
		synchronized (spriteCache) {
			SpriteAsset asset = spriteCache.get(key);
			if (asset == null) {
				asset = new SpriteAsset(packFile, name, tilesX, tilesY, fps, checkTransparency);
				spriteCache.put(key, asset);
			}
			return asset;
		}
	}

	@Override
	protected TextureRegion findRegion(TextureAtlas atlas) {
		frames = regionName == null ? atlas.getRegions() : atlas.findRegions(regionName);
		return frames.size > 0 ? frames.first() : null;
	}

	public int getFrameCount() {
		return frames == null ? 0 : frames.size;
	}

	public float getDuration() {
		return getFrameCount() * frameDuration;
	}

	/** The frame shown stateTime seconds into the animation, repeating; the frozen one if set. */
	public TextureRegion getFrame(float stateTime) {
		if (frames == null || frames.size == 0)
			return null;
		getTextureRegion();
		if (frozenFrame >= 0)
			return frames.get(Math.min(frozenFrame, frames.size - 1));
		return frames.get((int) (stateTime / frameDuration) % frames.size);
	}

	public boolean isAnimationOver(float stateTime) {
		return stateTime >= getDuration();
	}

	/** Shows only the given frame from now on. */
	public void freezeFrame(int frame) {
		frozenFrame = frame;
	}

	public static void disposeOnFinish() {
		synchronized (spriteCache) {
			spriteCache.clear();
		}
	}
}
