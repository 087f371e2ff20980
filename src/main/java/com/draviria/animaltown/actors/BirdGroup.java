package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Layer of the town stage for actors flying over it (birds, the sale balloon). Only the actors
 * take touches, not the layer.
 */
public class BirdGroup extends Group {

	public BirdGroup() {
		setTransform(false);
		setTouchable(Touchable.childrenOnly);
	}
}
