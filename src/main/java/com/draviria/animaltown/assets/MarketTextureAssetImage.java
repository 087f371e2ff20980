package com.draviria.animaltown.assets;

import com.draviria.animaltown.db.Asset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;

/**
 * A market picture: shows the loading spinner until the asset's texture is ready.
 */
public class MarketTextureAssetImage extends TextureAssetImage {

	public MarketTextureAssetImage(TextureAsset asset) {
		super(asset, Asset.getDefaultMarketAsset(), true);
	}
}
