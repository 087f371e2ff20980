/*
 * Repeats the asset's region over the box from its bottom-left corner through the base drawing
 * step, reusing one scratch region for every tile.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.TextureAsset;

/** Repeats the asset's region over the box at its own size, cutting the last row and column. */
public class CoreTiledDrawable extends BaseAssetDrawable {
	private final TextureRegion part = new TextureRegion();

	public CoreTiledDrawable(TextureAsset asset) {
		super(asset);
	}

	@Override
	protected void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y, float width, float height) {
		// Tile size falls back to the region's pixel size when the asset reports none.
		float tileWidth = asset.getWidth() > 0 ? asset.getWidth() : region.getRegionWidth();
		float tileHeight = asset.getHeight() > 0 ? asset.getHeight() : region.getRegionHeight();
		for (float ty = 0; ty < height; ty += tileHeight) {
			float h = Math.min(tileHeight, height - ty);
			for (float tx = 0; tx < width; tx += tileWidth) {
				float w = Math.min(tileWidth, width - tx);
				part.setRegion(region.getTexture());
				part.setU(region.getU());
				part.setV2(region.getV2());
				// A 50-wide box of 20-wide tiles draws two whole tiles, then the left half of the
				// region, since U2 moves by w/tileWidth = 10/20; rows keep the region's bottom
				// likewise.
				part.setU2(region.getU() + (region.getU2() - region.getU()) * w / tileWidth);
				part.setV(region.getV2() + (region.getV() - region.getV2()) * h / tileHeight);
				batch.draw(part, x + tx, y + ty, w, h);
			}
		}
	}
}
