package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * Draws its asset's region stretched over the given box, mirrored when flipped. A sprite asset
 * shows the frame at the drawable's state time.
 */
public class BaseAssetDrawable extends CoreDrawable {
	protected boolean flipX;
	protected boolean flipY;
	protected float stateTime;

	public BaseAssetDrawable(TextureAsset asset) {
		super(asset);
	}

	public void setAsset(TextureAsset asset) {
		this.asset = asset;
	}

	/** Toggles the mirroring on each axis given true. */
	public void flip(boolean x, boolean y) {
		flipX ^= x;
		flipY ^= y;
	}

	public void setStateTime(float stateTime) {
		this.stateTime = stateTime;
	}

	public float getStateTime() {
		return stateTime;
	}

	public TextureRegion getRegion() {
		if (asset == null || !asset.isLoaded())
			return null;
		if (asset instanceof SpriteAsset)
			return ((SpriteAsset) asset).getFrame(stateTime);
		return asset.getTextureRegion();
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		TextureRegion region = getRegion();
		if (region != null)
			drawRegion(batch, region, x, y, width, height);
	}

	/** Draws scaled and rotated about the origin, which is relative to (x, y). */
	public void draw(SpriteBatch batch, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		TextureRegion region = getRegion();
		if (region == null)
			return;
		if (flipX) {
			x += width;
			originX -= width;
			width = -width;
		}
		if (flipY) {
			y += height;
			originY -= height;
			height = -height;
		}
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	protected void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y, float width, float height) {
		batch.draw(region, flipX ? x + width : x, flipY ? y + height : y, flipX ? -width : width, flipY ? -height : height);
	}
}
