package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

/**
 * A building that belongs to one feature: a tap in the player's own town, outside edit mode,
 * opens that feature (triggerUI) instead of the building's normal handling.
 */
public abstract class FeatureSpecificActor extends AnimationActor {

	public FeatureSpecificActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, isFlipped);
	}

	public abstract void triggerUI();

	@Override
	public void tap(float x, float y, int count) {
		if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
			super.tap(x, y, count);
			return;
		}
		triggerUI();
	}
}
