package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;

/**
 * An app the player can share an invite through: its name, Android package and
 * tile image. DEFAULT stands for the device's default SMS app.
 */
public class Messenger {
	public static final String DEFAULT = "default";

	private final String name;
	private final String packagePath;
	private final UiAsset uiAsset;

	public Messenger(String name, String title, String packagePath, UiAsset uiAsset) {
		this.name = name;
		this.packagePath = packagePath;
		this.uiAsset = uiAsset;
	}

	public String getName() {
		return name;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public UiAsset getUiAsset() {
		return uiAsset;
	}
}
