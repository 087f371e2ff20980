package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.PackedAsset;

/**
 * The tile outlines of the town grid: the single base border tile every tile actor draws, and the
 * free and obstructed outlines for each footprint up to Config.ASSET_MAX_TILE_SPAN tiles a side,
 * shown under an asset being placed.
 */
public class GameTiledAsset {

	public static final String TILES_PACK = "bgs/tiles/pack.txt";

	public static PackedAsset BASE_BORDER_TILE;
	public static PackedAsset[][] BASE_BORDER_TILES;
	public static PackedAsset[][] BASE_OBSTRUCTED_TILES;

	public static void initialize() {
		int span = Config.ASSET_MAX_TILE_SPAN;
		BASE_BORDER_TILES = new PackedAsset[span][span];
		BASE_OBSTRUCTED_TILES = new PackedAsset[span][span];
		for (int x = 0; x < span; x++) {
			for (int y = 0; y < span; y++) {
				BASE_BORDER_TILES[x][y] = PackedAsset.getTiledAsset(TILES_PACK, "tile-free", x + 1, y + 1);
				BASE_OBSTRUCTED_TILES[x][y] = PackedAsset.getTiledAsset(TILES_PACK, "tile-obstructed", x + 1, y + 1);
			}
		}
		BASE_BORDER_TILE = PackedAsset.getTiledAsset(TILES_PACK, "tile", 1, 1);
		BASE_BORDER_TILE.setAsBlockingAsset();
		BASE_BORDER_TILE.setAsInDisposableAsset();
	}
}
