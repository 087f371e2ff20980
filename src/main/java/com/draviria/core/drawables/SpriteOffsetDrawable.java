package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;

/**
 * Draws each frame of a trimmed sprite where the packer cut it from: the box stands for the
 * frame's original size, and the packed part is placed at its offset inside it.
 */
public class SpriteOffsetDrawable extends BaseAssetDrawable {
	public SpriteOffsetDrawable(SpriteAsset asset) {
		super(asset);
	}

	@Override
	protected void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y, float width, float height) {
		if (!(region instanceof AtlasRegion)) {
			super.drawRegion(batch, region, x, y, width, height);
			return;
		}
		AtlasRegion frame = (AtlasRegion) region;
		float sx = width / frame.originalWidth;
		float sy = height / frame.originalHeight;
		float left = flipX ? frame.originalWidth - frame.offsetX - frame.packedWidth : frame.offsetX;
		float bottom = flipY ? frame.originalHeight - frame.offsetY - frame.packedHeight : frame.offsetY;
		super.drawRegion(batch, region, x + left * sx, y + bottom * sy, frame.packedWidth * sx, frame.packedHeight * sy);
	}
}
