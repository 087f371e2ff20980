package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.drawables.CoreTextureRegionDrawable;

/**
 * A UI image: an image file region or a pack region, with the kind of drawable the widgets make
 * from it (a plain region, or a nine-patch once getNinePatch gave its borders).
 */
public class BaseUiAsset {
	protected TextureAsset asset;
	private int[] ninePatchBorders;
	private Class<? extends CoreDrawable> defaultDrawableClass = CoreTextureRegionDrawable.class;

	public BaseUiAsset(TextureAsset asset) {
		this.asset = asset;
	}

	public BaseUiAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparency) {
		this(TextureAsset.get(fileName, originX, originY, width, height, checkTransparency));
	}

	public BaseUiAsset(String packName, String name, int width, int height) {
		this(PackedAsset.get(packName, name, null, width, height));
	}

	public BaseUiAsset(String packName, String name) {
		this(PackedAsset.get(packName, name));
	}

	public TextureAsset getAsset() {
		return asset;
	}

	public boolean isLoaded() {
		return asset != null && asset.isLoaded();
	}

	public int getWidth() {
		return asset.getWidth();
	}

	public int getHeight() {
		return asset.getHeight();
	}

	public TextureRegion getTextureRegion() {
		if (asset.getTextureRegion() == null)
			asset.load();
		return asset.getTextureRegion();
	}

	/** Sets the nine-patch borders, in stage units, and returns such a drawable. */
	public CoreNinePatchDrawable getNinePatch(int left, int right, int top, int bottom) {
		ninePatchBorders = new int[] { left, right, top, bottom };
		return new CoreNinePatchDrawable(asset, left, right, top, bottom);
	}

	/** The image as a nine-patch drawable with the borders given to getNinePatch, or none. */
	public CoreNinePatchDrawable getPatch() {
		if (ninePatchBorders == null)
			return new CoreNinePatchDrawable(asset, 0, 0, 0, 0);
		return new CoreNinePatchDrawable(asset, ninePatchBorders[0], ninePatchBorders[1], ninePatchBorders[2], ninePatchBorders[3]);
	}

	public void setDefaultDrawableClass(Class<? extends CoreDrawable> drawableClass) {
		defaultDrawableClass = drawableClass;
	}

	/** A new drawable of the default kind. */
	public CoreDrawable getDrawable() {
		if (defaultDrawableClass == CoreNinePatchDrawable.class && ninePatchBorders != null)
			return new CoreNinePatchDrawable(asset, ninePatchBorders[0], ninePatchBorders[1], ninePatchBorders[2], ninePatchBorders[3]);
		return new CoreTextureRegionDrawable(asset);
	}
}
