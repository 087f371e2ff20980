/*
 * A looping idle announcer animation read from the spin idle sprite pack; its empty act starts no
 * transition of its own.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinIdleAnimation extends BaseAnnouncerAnimation {
	SpinIdleAnimation(AnnouncerAnimationHandler handler) {
		init(SpriteAsset.get(Config.SLOT_FOLDER + "spin/idle.txt", null, 0, 0, 15, false, true), handler);
	}

	@Override
	public void act(float delta) {
	}
}
