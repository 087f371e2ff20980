/*
 * An announcer animation that plays once as a spin begins; on any frame after its sequence
 * finishes, it asks the handler to start the spinning animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinInAnimation extends BaseAnnouncerAnimation {
	
	public SpinInAnimation(AnnouncerAnimationHandler handler) {
		init(SpriteAsset.get(Config.SLOT_FOLDER + "spin/in.txt", null, 0, 0, 30, false, false), handler);
	}

	@Override
	public void act(float delta) {
		if (announcer.isAnimationOver()) {
			handler.playSpinningAnimation();
		}
	}
}
