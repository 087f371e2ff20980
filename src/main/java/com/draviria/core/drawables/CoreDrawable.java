package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.draviria.core.assets.TextureAsset;

/**
 * A drawable backed by a TextureAsset: it draws nothing until the asset is loaded, and its
 * minimum size is the asset's size unless a total size is set.
 */
public abstract class CoreDrawable extends BaseDrawable {
	protected TextureAsset asset;

	public CoreDrawable(TextureAsset asset) {
		this.asset = asset;
	}

	public TextureAsset getAsset() {
		return asset;
	}

	public void setTotalWidth(float width) {
		setMinWidth(width);
	}

	public void setTotalHeight(float height) {
		setMinHeight(height);
	}

	@Override
	public float getMinWidth() {
		float width = super.getMinWidth();
		return width > 0 || asset == null ? width : asset.getWidth();
	}

	@Override
	public float getMinHeight() {
		float height = super.getMinHeight();
		return height > 0 || asset == null ? height : asset.getHeight();
	}
}
