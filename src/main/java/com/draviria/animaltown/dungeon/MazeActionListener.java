package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.minigame.SlotPayout;

/**
 * What exploring a maze tile turned up.
 */
public interface MazeActionListener {
	void onTrap();

	void onNeutral();

	void onReward(SlotPayout slotPayout);
}
