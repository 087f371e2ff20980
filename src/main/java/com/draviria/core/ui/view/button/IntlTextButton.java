/*
 * Passes text through the game's translation when the button's flag is set, a game exists and i18n
 * is on. This happens both at construction and on every later setText.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

/**
 * Text button whose text is shown in the player's language.
 */
public class IntlTextButton extends TextButton {
	private final boolean translate;

	public IntlTextButton(String text, TextButtonStyle style, boolean translate) {
		super(translate(text, translate), style);
		this.translate = translate;
	}

	/**
	 * Static, because it runs inside the super call, before the field can be read.
	 */
	private static String translate(String text, boolean translate) {
		IMainGame game = Utility.getMainGame();
		if (text != null && translate && game != null && game.isI18On())
			return game.getTranslation(text);
		return text;
	}

	@Override
	public void setText(String text) {
		// Uses the flag fixed at construction.
		super.setText(translate(text, translate));
	}
}
