package com.draviria.core.drawables;

import com.draviria.core.assets.TextureAsset;

/** The asset's region as a plain drawable, for styles and backgrounds. */
public class CoreTextureRegionDrawable extends BaseAssetDrawable {
	public CoreTextureRegionDrawable(TextureAsset asset) {
		super(asset);
	}
}
