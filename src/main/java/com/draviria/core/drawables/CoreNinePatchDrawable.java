/*
 * Nine-patch drawable over a texture asset: the borders also serve as the drawable's padding, and
 * draw builds a NinePatch from the asset's current region, rebuilding it only when that region
 * object changes.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.TextureAsset;

/** The asset stretched as a nine-patch with fixed left, right, top and bottom borders. */
public class CoreNinePatchDrawable extends CoreDrawable {
	private final int left, right, top, bottom;
	private NinePatch patch;
	private TextureRegion patchRegion;

	public CoreNinePatchDrawable(TextureAsset asset, int left, int right, int top, int bottom) {
		super(asset);
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		setLeftWidth(left);
		setRightWidth(right);
		setTopHeight(top);
		setBottomHeight(bottom);
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		if (asset == null || !asset.isLoaded())
			return;
		TextureRegion region = asset.getTextureRegion();
		if (patch == null || patchRegion != region) {
			// Borders are clamped to the region: left and top to half its size, right and bottom
			// to the rest, so a 10 px wide region with left 8 and right 8 gets 5 and 5.
			int l = Math.min(left, region.getRegionWidth() / 2);
			int r = Math.min(right, region.getRegionWidth() - l);
			int t = Math.min(top, region.getRegionHeight() / 2);
			int b = Math.min(bottom, region.getRegionHeight() - t);
			patch = new NinePatch(region, l, r, t, b);
			patchRegion = region;
		}
		patch.draw(batch, x, y, width, height);
	}
}
