/*
 * getFloatingText takes an instance from a static pool, or builds one, and resets every field a
 * previous run changed. startAnimation then queues a delay, the animation and a final step that
 * removes the label, clears its actions and puts it back in the pool before telling the listener.
 * disposeOnFinish empties the pool, so later calls build new instances.
 */
package com.draviria.core.ui.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * A short text that rises and fades out, then leaves the stage and goes back to the pool.
 */
public class FloatingText extends Label {
	/**
	 * VERTICAL_MOVING rises and fades; CUSTOM_ANIMATON plays the action given with
	 * setCustomAnimation.
	 */
	public enum AnimationType {
		VERTICAL_MOVING, CUSTOM_ANIMATON
	}

	private static final float DEFAULT_DURATION = 1.5f;
	private static final float RISE = 60f;

	private static final Array<FloatingText> pool = new Array<FloatingText>();

	private long startDelay;
	private float duration;
	private Action customAnimation;

	private FloatingText(LabelStyle style) {
		super("", style);
	}

	public static FloatingText getFloatingText(LabelStyle style, String text, long startDelayMillis, AnimationType animationType) {
		return getFloatingText(style, text, startDelayMillis, animationType, DEFAULT_DURATION);
	}

	public static FloatingText getFloatingText(LabelStyle style, String text, long startDelayMillis, AnimationType animationType, float duration) {
		// A pooled label may carry another style, so the style is always set again below.
		FloatingText floatingText = pool.size > 0 ? pool.pop() : new FloatingText(style);
		floatingText.setStyle(style);
		floatingText.setText(text);
		// The size follows the new text's preferred size instead of keeping the previous text's
		// size.
		floatingText.setSize(floatingText.getPrefWidth(), floatingText.getPrefHeight());
		// A previous run faded alpha to 0, so it is reset here.
		floatingText.getColor().a = 1;
		floatingText.startDelay = startDelayMillis;
		// A negative duration falls back to 1.5 seconds, while 0 is kept.
		floatingText.duration = duration >= 0 ? duration : DEFAULT_DURATION;
		floatingText.customAnimation = null;
		return floatingText;
	}

	/**
	 * Takes effect only before startAnimation, which reads the duration.
	 */
	public void setAnimationDuration(float duration) {
		this.duration = duration;
	}

	public void setCustomAnimation(Action action) {
		customAnimation = action;
	}

	public void startAnimation() {
		startAnimation(null);
	}

	public void startAnimation(final ActionCompleteListener listener) {
		// The default rise is 60 units run through AssetConfig.scale, moving and fading in
		// parallel over the duration.
		final Action animation = customAnimation != null ? customAnimation
				: Actions.parallel(Actions.moveBy(0, AssetConfig.scale(RISE), duration), Actions.fadeOut(duration));
		// The delay is in milliseconds: 500 becomes 0.5 seconds.
		addAction(Actions.sequence(Actions.delay(startDelay / 1000f), animation, Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				clearActions();
				// The label goes back to the pool before the listener runs.
				pool.add(FloatingText.this);
				if (listener != null)
					listener.onActionCompleted(animation);
			}
		})));
	}

	public static void disposeOnFinish() {
		pool.clear();
	}
}
