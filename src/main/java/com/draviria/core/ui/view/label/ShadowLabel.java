/*
 * draw paints the label twice. First it draws in the shadow colour, with alpha scaled by the
 * label's own, at x + 1 and y − 1. Then it draws in the label's own colour and place.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Label drawn over a darker copy of itself, shifted one pixel down and right.
 */
public class ShadowLabel extends IntlLabel {
	private static final float OFFSET = 1f;
	private final Color shadowColor = new Color(0, 0, 0, 0.6f);
	private final Color ownColor = new Color();

	public ShadowLabel(String text, LabelStyle style) {
		super(text, style);
	}

	public ShadowLabel(String text, LabelStyle style, boolean translate) {
		super(text, style, translate);
	}

	public void setShadowColor(Color color) {
		shadowColor.set(color);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		ownColor.set(getColor());
		float x = getX(), y = getY();
		setColor(shadowColor);
		// A label at alpha 0.5 gives the default shadow 0.6 × 0.5 = 0.3, so fading the label fades
		// its shadow with it.
		getColor().a *= ownColor.a;
		setPosition(x + OFFSET, y - OFFSET);
		super.draw(batch, parentAlpha);
		// Colour and position are restored, so the shadow pass leaves no trace in layout or later
		// reads.
		setColor(ownColor);
		setPosition(x, y);
		super.draw(batch, parentAlpha);
	}
}
