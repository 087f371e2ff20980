/*
 * An announcer animation that plays once as a spin ends; on any frame after its sequence finishes,
 * it asks the handler to play the after-spin animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinOutAnimation extends BaseAnnouncerAnimation {
	
	public SpinOutAnimation(AnnouncerAnimationHandler handler) {
		init(SpriteAsset.get(Config.SLOT_FOLDER+"spin/out.txt", null, 0, 0, 30, false, false), handler);
	}
	

	@Override
	public void act(float delta) {
		if (announcer.isAnimationOver()) {
			handler.playAfterSpinAnimation();
		}
	}
}
