/*
 * Plays the wait announcer sprite, replaying it on each finish until count reaches 3, then hands
 * control back to the handler's idle animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class WaitAnimation extends BaseAnnouncerAnimation {
	WaitAnimation(AnnouncerAnimationHandler handler) {
		super();
		init(SpriteAsset.get(Config.SLOT_FOLDER + "wait/pack.txt", null, 0, 0, 30,
                false, true), handler);
	}
	
	@Override
	public void act(float delta) {
		if (announcer.isAnimationOver()) {
			// count rises once per finished play. Below 3 the same sprite restarts, and from 3 on
			// the handler switches to idle.
			count++;
			if (count < 3) {
				announcer.playAnimation();
			} else {
				handler.playIdleAnimation();
			}
		}
	}

}
