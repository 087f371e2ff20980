/*
 * Plays the happy sprite three times in a row, then returns the announcer to idle.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class HappyAnimation extends BaseAnnouncerAnimation {

	HappyAnimation(AnnouncerAnimationHandler handler) {
		super();
		SpriteAsset asset = SpriteAsset.get(Config.SLOT_FOLDER + "happy/pack.txt", null, 0, 0, 30, false, true);
		init(asset, handler);
	}

	/**
	 * Overrides act without the time counter, so the 30 timeout does not apply. count reaches 1
	 * and 2 on the first two endings, which replay the sprite, and 3 on the third, which switches
	 * to idle.
	 */
	public void act(float delta) {
		if (announcer.isAnimationOver()) {
			count++;
			if (count < 3) {
				announcer.playAnimation();
			} else {
				handler.playIdleAnimation();
			}
		}
	}
}
