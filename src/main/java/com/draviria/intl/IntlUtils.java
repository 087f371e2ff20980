package com.draviria.intl;

import com.draviria.core.assets.AssetConfig;

import java.util.Locale;

/**
 * The player's language and the font settings that depend on it.
 */
public class IntlUtils {
	public static String LOCALE = "en";
	public static String SKIN_BASE_PATH = "data/skin";
	public static final String SKIN_HD_EXT = "hd";
	public static final String SKIN_FONT_EXT = ".fnt";

	// sizes of the skin's fonts, smallest first; the fonts of other sizes are scaled from them
	private static final int[] PARENT_FONT_SIZES = { 10, 14, 18, 24, 32, 40, 52 };
	// sizes the fonts of TTF languages are used in
	private static final int[] INTL_FONT_SIZES = { 16, 20, 24, 32 };
	private static IntlUtils instance;

	public static class StringUtility {
		public static String toLowerCase(String text) {
			return text.toLowerCase(Locale.ENGLISH);
		}

		public static String toUpperCase(String text) {
			return text.toUpperCase(Locale.ENGLISH);
		}
	}

	public static synchronized IntlUtils getInstance() {
		if (instance == null) {
			instance = new IntlUtils();
		}
		return instance;
	}

	public boolean isHighResSupported() {
		return AssetConfig.isHighResolution;
	}

	public int[] getParentFontSizes() {
		int[] sizes = PARENT_FONT_SIZES.clone();
		if (isHighResSupported()) {
			for (int i = 0; i < sizes.length; i++) {
				sizes[i] *= 2;
			}
		}
		return sizes;
	}

	/**
	 * Fonts of TTF languages are read from a folder of their own.
	 */
	public static void updateSkinVariables() {
		SKIN_BASE_PATH = IntlFontGenerator.IntlLanguages.isTTFFont(LOCALE) ? "data/skin_" + LOCALE : "data/skin";
	}

	/**
	 * The smallest TTF-language font size not below the given one, else the largest.
	 */
	public static int getCorrectIntlFontSize(int size) {
		for (int intlSize : INTL_FONT_SIZES) {
			if (intlSize >= size) {
				return intlSize;
			}
		}
		return INTL_FONT_SIZES[INTL_FONT_SIZES.length - 1];
	}

	public static int getIntlSmallFontSize() {
		return INTL_FONT_SIZES[1];
	}

	public static int getIntlLargeFontSize() {
		return INTL_FONT_SIZES[2];
	}

	public static synchronized void disposeOnFinish() {
		instance = null;
	}
}
