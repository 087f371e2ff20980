/*
 * Builds loading sprites lazily and caches them in static state: one loading asset and one spinner
 * per colour. disposeOnFinish drops both references, so the next call builds them again.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

import java.util.HashMap;
import java.util.Map;

public class LoaderSpriteAsset {

	private static SpriteAsset loadingAsset;
	private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();
	
	public static SpriteAsset getLoadingAsset() {
		if(loadingAsset == null) {
			loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
		}
		return loadingAsset;
	}
	
	/**
	 * The cache is keyed only by colour, so fps takes effect only when a colour is first
	 * requested; a later call with another fps gets the first spinner.
	 */
	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps) {
		if(!loadingSpinnerSpriteAssetMap.containsKey(color)) {
			loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, fps, false));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset() {
		return getLoadingSpinnerAsset(Color.GREEN, 4);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color) {
		return getLoadingSpinnerAsset(color, 0);
	}
	
	private static String getLoadingSpinnerPath(Color color) {
		// Gray gets the gray atlas; any other colour gets the green one.
		if(color.equals(Color.GRAY)) {
			return "misc/loaderlogogray.txt";
		} else {
			return "misc/loaderlogogreen.txt";
		}
	}
	
	public static SpriteAsset getLocationSwitchLoadingScreenAsset() {
		// This asset is not cached; each call builds a new one for the current location.
		return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
	}
	
	public static String getLoadingSpritePath() {
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}
	
	public static void disposeOnFinish() {
		loadingSpinnerSpriteAssetMap.clear();
		loadingAsset = null;
	}
}
