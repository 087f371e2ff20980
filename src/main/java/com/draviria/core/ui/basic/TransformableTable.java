/*
 * Holds the one click effect shared by transformable widgets; each new table, and each actor
 * passed to applyClickEffect, gets the provider set at that moment, so a later provider does not
 * reach existing actors.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;

/**
 * Container that plays the game-wide click effect when pressed.
 */
public class TransformableTable extends Container<Actor> {
	private static ShrinkExpandClickEffect globalTransformProvider;

	public TransformableTable() {
		applyClickEffect(this);
	}

	public static void setGlobalTransformProvider(ShrinkExpandClickEffect provider) {
		globalTransformProvider = provider;
	}

	public static ShrinkExpandClickEffect getGlobalTransformProvider() {
		return globalTransformProvider;
	}

	/**
	 * With no provider set, the actor is left unchanged.
	 */
	static void applyClickEffect(Actor actor) {
		if (globalTransformProvider != null)
			globalTransformProvider.apply(actor);
	}
}
