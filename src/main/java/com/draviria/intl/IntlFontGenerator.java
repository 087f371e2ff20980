/*
 * Caches bitmap fonts by weight and size. Each font is loaded on first request from the current
 * skin folder and scaled from the size it was drawn at. The nested enum tells which languages need
 * these fonts and which are switched on. cleanIntlFonts disposes every cached font, so fonts
 * handed out earlier must not be used after it.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fonts of the languages whose letters the skin's fonts lack (TTF languages): one bitmap font per
 * weight, drawn at INTL_FONT_SIZE, in IntlUtils.SKIN_BASE_PATH/&lt;weight&gt;.fnt, scaled to the size asked for.
 */
public class IntlFontGenerator {
	private static final int INTL_FONT_SIZE = 32;
	/**
	 * Keyed by weight and size, e.g. "BOLD-24"; shared and guarded by the class lock.
	 */
	private static final Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public enum IntlLanguages {
		ENGLISH("en", "English", false), PORTUGUESE("pt", "Portugu\u00eas", false), SPANISH("es", "Espa\u00f1ol", false),
		GERMAN("de", "Deutsch", false), FRENCH("fr", "Fran\u00e7ais", false), KOREAN("ko", "\ud55c\uad6d\uc5b4", true),
		JAPANESE("ja", "\u65e5\u672c\u8a9e", true);

		/**
		 * Filled in declaration order by the static block, so iteration lists English first and
		 * Japanese last.
		 */
		private static final Map<String, IntlLanguages> intlMap = new LinkedHashMap<String, IntlLanguages>();
		static {
			for (IntlLanguages language : values()) {
				intlMap.put(language.localeCode, language);
			}
		}

		private final String localeCode;
		private final String text;
		private final boolean ttfFont;
		private boolean active;

		IntlLanguages(String localeCode, String text, boolean ttfFont) {
			this.localeCode = localeCode;
			this.text = text;
			this.ttfFont = ttfFont;
		}

		public String getLocaleCode() {
			return localeCode;
		}

		public boolean isActive() {
			return active;
		}

		/**
		 * Every language, by locale code.
		 */
		public static Map<String, IntlLanguages> getIntlMap() {
			return intlMap;
		}

		public static boolean isTTFFont(String locale) {
			IntlLanguages language = intlMap.get(locale);
			return language != null && language.ttfFont;
		}

		/**
		 * Makes the languages of the comma-separated locale codes the game's active ones.
		 */
		public static void activateLanguageForGame(String localeCodes) {
			for (IntlLanguages language : values()) {
				language.active = false;
			}
			// Codes are trimmed and unknown ones skipped: "ko, ja, xx" activates Korean and
			// Japanese only, and an empty string leaves none active.
			for (String code : localeCodes.split(",")) {
				IntlLanguages language = intlMap.get(code.trim());
				if (language != null) {
					language.active = true;
				}
			}
		}

		public static String getLanguageText(IntlLanguages language) {
			return language.text;
		}
	}

	public static void createIntlBitmapFonts() {
		for (KiwiSkin.FontWeight weight : KiwiSkin.FontWeight.values()) {
			getIntlFont(INTL_FONT_SIZE, weight);
		}
	}

	public static synchronized BitmapFont getIntlFont(int size, KiwiSkin.FontWeight weight) {
		String key = weight + "-" + size;
		BitmapFont font = fonts.get(key);
		if (font == null) {
			// The path is read only when a font is first cached. A font cached before
			// updateSkinVariables changes SKIN_BASE_PATH stays from the old folder until
			// cleanIntlFonts runs.
			font = new BitmapFont(Gdx.files.internal(IntlUtils.SKIN_BASE_PATH + "/" + IntlUtils.StringUtility.toLowerCase(weight.name())
					+ IntlUtils.SKIN_FONT_EXT), false);
			// The scale is size over 32, so a size of 24 gives 0.75.
			font.setScale((float) size / INTL_FONT_SIZE);
			fonts.put(key, font);
		}
		return font;
	}

	public static synchronized void cleanIntlFonts() {
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
	}
}
