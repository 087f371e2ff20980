/*
 * Places map base tiles and gives them, through static tables, texture regions from one sprite
 * sheet. initializeAssets must run first: it creates the land and sea assets and sizes the shared
 * region array. areBaseTilesTextureLoaded then fills that array and reports whether every asset
 * has loaded. Each tile's imageKey indexes the array, so getTextureRegion gives null until the
 * filling has happened. Every constructed tile is registered with the sprite cache under BASETILES
 * and added to the static list.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;

import java.util.ArrayList;
import java.util.List;

// BaseTile refers to the tile structure that makes up the map on which the Towns are arranged
public class BaseTile implements ISpriteCacheAsset
{
	/**
	 * Each constructed tile is appended here.
	 */
	public static List<BaseTile>	baseTiles						= new ArrayList<BaseTile>();

	private int										imageKey;
	private float									x;
	private float									y;
	/**
	 * Land regions come first, then sea regions; the size is the land count plus the sea count.
	 */
	private static TextureRegion[]					spriteRegions;
	private static PackedAsset[]				baseTileTextureAssets;
	private static PackedAsset[]				seaTileTextureAssets;

	public BaseTile(int imageKey, float x, float y)
	{
		this.imageKey = imageKey;
		this.x = x;
		this.y = y;

		SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.BASETILES, this);

		baseTiles.add(this);
	}

	static boolean areBaseTilesTextureLoaded()
	{
		// Stays true only if every land and sea asset has loaded.
		boolean areAssetsLoaded = true;
		int regionIndex = 0;

		// load land tiles
		for (int assetIndex = 0; assetIndex < baseTileTextureAssets.length; ++assetIndex)
		{
			if (baseTileTextureAssets[assetIndex].isLoaded())
			{
				spriteRegions[regionIndex] = baseTileTextureAssets[assetIndex].getTextureRegion();
				// The index moves on only for loaded assets. A region's slot matches its asset's
				// order only when all earlier assets have loaded: if land asset 1 of 3 is not
				// loaded, asset 2 goes into slot 1.
				regionIndex++;
			}
			else
			{
				areAssetsLoaded = false;
			}
		}

		// load water tiles
		for (int assetIndex = 0; assetIndex < seaTileTextureAssets.length; ++assetIndex)
		{
			if (seaTileTextureAssets[assetIndex].isLoaded())
			{
				spriteRegions[regionIndex] = seaTileTextureAssets[assetIndex].getTextureRegion();
				regionIndex++;
			}
			else
			{
				areAssetsLoaded = false;
			}
		}

		return areAssetsLoaded;
	}

	public static void initializeAssets()
	{
		baseTileTextureAssets = new PackedAsset[Config.BASETILE_INDEX_LIST.length];
		// One more than the edge count: a count of 4 gives five transition tiles, numbered 0 to 4.
		seaTileTextureAssets = new PackedAsset[Config.BOTTOM_EDGE_TILES_COUNT + 1];

		spriteRegions = new TextureRegion[baseTileTextureAssets.length + seaTileTextureAssets.length];

		// Load land tiles
		String baseTileAssetSheetName = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BASETILES_SPRITE_ASSET_NAME;
		for (int i = 0; i < baseTileTextureAssets.length; i++)
		{
			baseTileTextureAssets[i] = PackedAsset.getTiledAsset(baseTileAssetSheetName, Config.LAND_BASE_TILE_NAME + i, 2, 2);
			baseTileTextureAssets[i].setAsBlockingAsset();
			baseTileTextureAssets[i].setAsInDisposableAsset();
			// The result is discarded here; areBaseTilesTextureLoaded does the loaded check that
			// matters.
			baseTileTextureAssets[i].isLoaded();
		}

		// Load water tiles
		String seaTilesAssetSheetName = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BASETILES_SPRITE_ASSET_NAME;
		for (int i = 0; i < seaTileTextureAssets.length; i++)
		{
			// Reads the same sheet name as the land tiles, but uses frames named
			// "basetile-transition" plus the index.
			seaTileTextureAssets[i] = PackedAsset.getTiledAsset(seaTilesAssetSheetName, "basetile-transition" + i, 2, 2);
			seaTileTextureAssets[i].setAsBlockingAsset();
			seaTileTextureAssets[i].setAsInDisposableAsset();
			seaTileTextureAssets[i].isLoaded();
		}
	}

	@Override
	public TextureRegion getTextureRegion()
	{
		// With n land tiles, keys 0 to n-1 are land and keys n onward are sea; a key outside the
		// array throws.
		return spriteRegions[imageKey];
	}

	@Override
	public float getScaleX()
	{
		// Every tile uses the shared scale plus a fixed per-axis adjustment.
		return Config.SCALE + Config.BASETILE_ADJUST_X;
	}

	@Override
	public float getScaleY()
	{
		return Config.SCALE + Config.BASETILE_ADJUST_Y;
	}

	@Override
	public float getX()
	{
		return x;
	}

	@Override
	public float getY()
	{
		return y;
	}

	@Override
	public float getWidth()
	{
		return Config.BASETILE_IMAGE_WIDTH;
	}

	@Override
	public float getHeight()
	{
		return Config.BASETILE_IMAGE_HEIGHT;
	}

	@Override
	public boolean getFlipX()
	{
		return false;
	}

	@Override
	public boolean getFlipY()
	{
		return false;
	}

	@Override
	public int getLayer()
	{
		return 0;
	}

	@Override
	public float getRotation()
	{
		return 0;
	}

}
