package com.draviria.core.ui.view.label;

import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Label meant to be tapped; shown as given, untranslated.
 */
public class ClickLabel extends IntlLabel {
	public ClickLabel(String text, LabelStyle style, String name) {
		super(text, style, name, false);
		setTouchable(Touchable.enabled);
	}
}
