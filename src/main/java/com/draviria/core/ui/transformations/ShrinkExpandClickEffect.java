/*
 * apply makes a Group draw its scaled content and adds one listener to the actor: touch down
 * shrinks it to 0.9 over 0.08 seconds, and touch up scales it back to 1.
 */
package com.draviria.core.ui.transformations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Click feedback: the actor shrinks about its centre while pressed and grows back on release.
 */
public class ShrinkExpandClickEffect {
	private static final float PRESSED_SCALE = 0.9f;
	private static final float DURATION = 0.08f;

	public void apply(final Actor actor) {
		if (actor instanceof Group)
			((Group) actor).setTransform(true);
		actor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Transform is switched on again at each press, so the scale still shows if it was
				// turned off after apply.
				if (actor instanceof Group)
					((Group) actor).setTransform(true);
				// The origin is taken at each press, so a resize since apply still scales about
				// the current centre.
				actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
				actor.addAction(Actions.scaleTo(PRESSED_SCALE, PRESSED_SCALE, DURATION));
				// Claiming the touch here is what makes the actor receive the matching touchUp,
				// which restores the scale.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.addAction(Actions.scaleTo(1, 1, DURATION));
			}
		});
	}
}
