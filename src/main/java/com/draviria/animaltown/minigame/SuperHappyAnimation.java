/*
 * A looping celebratory announcer animation that counts finished runs, replays while the count is
 * under three, then hands control back to idle.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SuperHappyAnimation extends BaseAnnouncerAnimation {

	SuperHappyAnimation(AnnouncerAnimationHandler handler) {
		init(SpriteAsset.get(Config.SLOT_FOLDER + "superhappy/pack.txt", null, 0, 0, 10, false, true), handler);
	}

	@Override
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
