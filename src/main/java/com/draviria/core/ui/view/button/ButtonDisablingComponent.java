package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.Size;

/**
 * Disables a container used as a button: it stops taking touches and is greyed; enabling puts its
 * background (sized to the button size when one is given) and colour back.
 */
public class ButtonDisablingComponent {
	private static final float DISABLED_SHADE = 0.5f;
	private final Container button;
	private final Size size;
	private final Drawable background;

	public ButtonDisablingComponent(Container button, Size size, Drawable background) {
		this.button = button;
		this.size = size;
		this.background = background;
	}

	public void setDisabled(boolean disabled) {
		button.setTouchable(disabled ? Touchable.disabled : Touchable.enabled);
		float shade = disabled ? DISABLED_SHADE : 1f;
		Color color = button.getColor();
		button.setColor(shade, shade, shade, color.a);
		if (!disabled) {
			Drawable drawable = size != null && size.getDrawable() != null ? size.getDrawable() : background;
			if (drawable != null)
				button.setBackground(drawable);
		}
	}
}
