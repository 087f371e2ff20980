/*
 * Fits a texture asset inside its parent container's box and centers it there. The box size is
 * read from the container once, in the constructor; the constructor and resetAsset then run scale
 * and align. act keeps calling align every frame until the asset being shown is the one that was
 * requested. scale multiplies the size for high resolution at most once per shown asset. After
 * that it shrinks the image uniformly, never enlarging it, so it fits the box.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;

public class AssetScaledCenterAlignedImage extends TextureAssetImage
{
	/**
	 * Becomes true only once the shown asset is the requested one, so the image is re-centered
	 * each frame while a fallback is shown.
	 */
	private boolean		aligned	= false;
	Container			parentContainer;

	/**
	 * Taken from the parent at construction; later resizes of the container are not picked up.
	 */
	float				maxWidth, maxHeight;
	TextureAsset	actualAsset;
	/**
	 * Remembers which shown asset already had its size multiplied, so a repeated scale() call does
	 * not multiply the size again.
	 */
	private TextureAsset	resolutionScaledAsset;

	public AssetScaledCenterAlignedImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadFallbackAsset, Container parentContainer)
	{
		super(asset, fallbackAsset, loadFallbackAsset);

		this.parentContainer = parentContainer;
		maxWidth = parentContainer.getWidth();
		maxHeight = this.parentContainer.getHeight();
		actualAsset = asset;

		scale();
		align();
	}

	public void resetAsset(TextureAsset asset)
	{
		aligned = false;
		actualAsset = asset;
		// Cleared so the new asset gets its own resolution scaling.
		resolutionScaledAsset = null;
		setAsset(asset);
		scale();
		align();
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha)
	{
		super.draw(spriteBatch, parentAlpha);
	}

	private void scale()
	{
		if (getBackedAsset() != null && getBackedAsset().isLoaded() && getRegion() != null)
		{
			if (Config.HIGH_RESOLUTION && !Config.FLUIDSTAGE_HIGH_RESOLUTION && !getBackedAsset().getFileName().contains(Config.UI_ASSET_PATH_PREFIX)
					&& resolutionScaledAsset != getBackedAsset())
			{
				resolutionScaledAsset = getBackedAsset();
				this.setWidth(AssetConfig.scale(this.getWidth()));
				this.setHeight(AssetConfig.scale(this.getHeight()));
			}

			if (getWidth() > maxWidth || getHeight() > maxHeight)
			{
				// The smaller ratio keeps the aspect: a 400x200 image in a 200x200 box gets
				// min(0.5, 1.0) = 0.5.
				float scale = Math.min(maxWidth / getWidth(), maxHeight / getHeight());
				setScale(scale, scale);
			}
			else
			{
				setScale(1, 1);
			}
		}
	}

	private void align()
	{
		if (actualAsset == getBackedAsset())
			aligned = true;

		scale();
		// Centers the scaled size in the box and removes the scaled offset; an 80-wide image at
		// scale 1 in a 100-wide box gets x = 10 - offsetX.
		setX((maxWidth - getWidth() * getScaleX()) / 2 - getOffsetX() * getScaleX());
		setY((maxHeight - getHeight() * getScaleY()) / 2 - getOffsetY() * getScaleY());
	}

	@Override
	public void act(float dt)
	{
		if (!aligned)
		{
			align();
		}
		super.act(dt);
	}
}
