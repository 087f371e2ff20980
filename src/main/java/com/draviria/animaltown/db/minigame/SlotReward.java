package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.db.DbResource;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

/**
 * What one slot machine spin pays out.
 */
public interface SlotReward {
	TextureAsset getImage();

	TextureAsset getImage2();

	float getX();

	int getQuanity();

	String getName();

	/**
	 * Grants the reward after the spin and reports the spin to the server.
	 */
	void update(int wagerQuantity, Map<DbResource.Resource, Integer> resourceDiff, SlotMachine slotMachine);
}
