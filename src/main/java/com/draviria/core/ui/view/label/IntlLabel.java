package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

/**
 * Label whose text is shown in the player's language when the game runs in one other than
 * English.
 */
public class IntlLabel extends Label {
	private boolean translate;
	private Color originalColor;

	public IntlLabel(String text, LabelStyle style) {
		this(text, style, true);
	}

	public IntlLabel(String text, LabelStyle style, boolean translate) {
		super(translate(text, translate), style);
		this.translate = translate;
	}

	public IntlLabel(String text, LabelStyle style, String name, boolean translate) {
		this(text, style, translate);
		setName(name);
	}

	static String translate(CharSequence text, boolean translate) {
		if (text == null)
			return null;
		IMainGame game = Utility.getMainGame();
		if (translate && game != null && game.isI18On())
			return game.getTranslation(text.toString());
		return text.toString();
	}

	@Override
	public void setText(CharSequence text) {
		super.setText(translate(text, translate));
	}

	/**
	 * Sets the text, translated or not as asked; with upperCase the result is upper-cased.
	 */
	public void setText(String text, boolean translate, boolean upperCase) {
		String shown = translate(text, translate);
		super.setText(upperCase && shown != null ? shown.toUpperCase() : shown);
	}

	/**
	 * Dims the label to value times its own colour; 1 restores it.
	 */
	public void darkenLabel(float value) {
		if (originalColor == null)
			originalColor = new Color(getColor());
		setColor(originalColor.r * value, originalColor.g * value, originalColor.b * value, originalColor.a);
	}

	/**
	 * A label marked for delayed draw is drawn after its siblings, over them.
	 */
	public void markForDelayedDraw(boolean delayed) {
		if (delayed)
			toFront();
	}
}
