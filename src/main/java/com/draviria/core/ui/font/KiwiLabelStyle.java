/*
 * A scene2d label style built only from a font and a text colour.
 */
package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class KiwiLabelStyle extends Label.LabelStyle {
	public KiwiLabelStyle(BitmapFont font, Color fontColor) {
		super(font, fontColor);
	}
}
