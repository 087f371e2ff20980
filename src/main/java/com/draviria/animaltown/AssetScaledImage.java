/*
 * Draws a texture asset and then sets its scale to fit a fixed box of maxWidth by maxHeight. The
 * scale is computed after super.draw, so a change shows on the next frame. In uniform mode the
 * image is only shrunk, using the asset's own size. Otherwise it is stretched on each axis to fill
 * the box.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;

public class AssetScaledImage extends TextureAssetImage
{
	boolean						scaled	= false;
	int								maxWidth, maxHeight;
	TextureAsset			actualAsset;
	boolean						uniformScale;

	public AssetScaledImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadFallbackAsset, int maxWidth, int maxHeight, boolean uniformScale)
	{
		super(asset, fallbackAsset, loadFallbackAsset);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		actualAsset = asset;
		this.uniformScale = uniformScale;
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha)
	{
		super.draw(spriteBatch, parentAlpha);

		if (getBackedAsset() == null || !getBackedAsset().isLoaded() || getRegion() == null)
			return;

		if (uniformScale)
		{
			if (actualAsset.getWidth() > maxWidth || actualAsset.getHeight() > maxHeight)
			{
				// Sizes come from actualAsset, not the current region. This uses the smaller ratio:
				// 200x100 in a 100x100 box gives 0.5.
				float scale = Math.min(maxWidth / (float) actualAsset.getWidth(), maxHeight / (float) actualAsset.getHeight());
				setScale(scale, scale);
			}
		}
		else
		{
			// Stretches each axis on its own: a 50x25 image in a 100x100 box gets scale 2 by 4.
			setScaleX(maxWidth / this.getWidth());
			setScaleY(maxHeight / this.getHeight());
		}
		// Set only while the real asset is shown, not the fallback.
		if (!isFallBackAssetActive())
		{
			scaled = true;
		}
	}
}
