/*
 * Maps click effect names from the UI tool to effects applied on actors.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;

public class ToolUtil {
	/**
	 * Click effects the UI tool names on its buttons.
	 */
	public enum ButtonClickEffectType {
		NONE, SHRINK_EXPAND;

		public String getClickEffect() {
			return name();
		}

		/**
		 * Unknown or null names give NONE, since name().equals with a null argument is false.
		 */
		public static ButtonClickEffectType get(String clickEffect) {
			for (ButtonClickEffectType type : values()) {
				if (type.name().equals(clickEffect))
					return type;
			}
			return NONE;
		}

		/**
		 * NONE leaves the actor unchanged.
		 */
		public void apply(Actor actor) {
			if (this == SHRINK_EXPAND)
				new ShrinkExpandClickEffect().apply(actor);
		}
	}
}
