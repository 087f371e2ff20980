package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.TextureAsset;

/**
 * One feature popup that PopupAgg either shows at once or lists as a tile: its texts, icon, end
 * time, how often it may be offered, and how to open it.
 */
public abstract class PopupControl {
	public abstract String getName();

	public abstract String getDescription();

	public abstract TextureAsset getIcon();

	public abstract long endTime();

	public abstract long lastShown();

	public abstract void setLastShown(long val);

	public abstract long deltaDuration();

	public abstract Class<?> getPopupClass();

	public abstract Class<?> getHudClass();

	public abstract void show();
}
