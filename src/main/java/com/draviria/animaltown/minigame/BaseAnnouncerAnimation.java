/*
 * Shared state for announcer animations. init loads the sprite, creates its image and hands it to
 * the handler. The default act switches to the wait animation once accumulated time passes 30.
 */
package com.draviria.animaltown.minigame;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;

public class BaseAnnouncerAnimation {
	TextureAssetImage announcer;
	int count;
	float time;
	AnnouncerAnimationHandler handler;

	void init(SpriteAsset asset, AnnouncerAnimationHandler handler) {
		time = 0;
		count = 0;
		this.handler = handler;
		asset.load();
		announcer = new TextureAssetImage(asset);
		handler.add(announcer);
	}

	public void act(float delta) {
		time += delta;
		// The switch installs a new state whose time starts at zero and stops this one from
		// receiving act calls.
		if (time > 30) {
			handler.playWaitAnimation();
		}
	}

}
