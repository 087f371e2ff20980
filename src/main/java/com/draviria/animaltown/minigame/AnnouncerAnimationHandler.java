/*
 * Holds the announcer's current animation state and swaps it when slot-machine events arrive. Each
 * state places its image through add, which keeps just one announcer image in the container at a
 * time. act forwards frame time to the current state, so init or another start method must run
 * before the first act call.
 */
package com.draviria.animaltown.minigame;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class AnnouncerAnimationHandler {
	Container container;
	BaseAnnouncerAnimation currentAnim;
	TextureAssetImage	lastAnimation;

	public AnnouncerAnimationHandler(Container container) {
		this.container = container;
	}

	/**
	 * Removes the previous image before adding the new one, and places each image at the same
	 * scaled offset.
	 */
	void add(TextureAssetImage image) {
		image.setX(AssetConfig.scale(-85));
		image.setY(AssetConfig.scale(-120));
		if (lastAnimation != null) {
			container.removeActor(lastAnimation);
		}
		container.addActor(image);
		lastAnimation = image;
	}

	public void init() {
		currentAnim = new IdleAnimation(this);
	}

	public void onSpinStart() {
		currentAnim = new SpinInAnimation(this);
	}

	public void onSpinStop() {
		currentAnim = new SpinOutAnimation(this);
	}

	public void act(float delta) {
		currentAnim.act(delta);
	}

	public void playSpinningAnimation() {
		currentAnim = new SpinIdleAnimation(this);
	}

	/**
	 * Reads the flag set by SlotProbabilityModel's most recent machine reward roll.
	 */
	public void playAfterSpinAnimation() {
		if (SlotProbabilityModel.isGreatReward) {
			currentAnim = new SuperHappyAnimation(this);
		} else {
			currentAnim = new HappyAnimation(this);
		}
	}

	public void playWaitAnimation() {
		currentAnim = new WaitAnimation(this);
	}

	public void playIdleAnimation() {
		currentAnim = new IdleAnimation(this);
	}

}
