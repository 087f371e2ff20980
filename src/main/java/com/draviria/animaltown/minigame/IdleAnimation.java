package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

/**
 * The slot announcer at rest: the idle clip loops until the base timeout hands over to the wait
 * animation.
 */
public class IdleAnimation extends BaseAnnouncerAnimation {

	IdleAnimation(AnnouncerAnimationHandler handler) {
		super();
		init(SpriteAsset.get(Config.SLOT_FOLDER + "idle/pack.txt", null, 0, 0, 30, false, true), handler);
	}

	@Override
	public void act(float delta) {
		if (announcer.isAnimationOver())
			announcer.playAnimation();
		super.act(delta);
	}
}
