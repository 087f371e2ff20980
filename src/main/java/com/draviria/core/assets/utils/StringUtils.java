/*
 * Static string helpers that change case under the English locale, capitalise each word, or drop a
 * final character.
 */
package com.draviria.core.assets.utils;

import java.util.Locale;

public class StringUtils {

	public static String toLowerCase(String s) {
		return s.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String s) {
		return s.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * "best SELLER" becomes "Best Seller": each word starts upper case, the rest is lower case.
	 */
	public static String toCamelCase(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		boolean wordStart = true;
		for (char c : s.toCharArray()) {
			sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// Only whitespace starts a new word, so "a-b" becomes "A-b".
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	public static String removeLastChar(String s) {
		// Null or empty input is returned as is.
		if (s == null || s.length() == 0)
			return s;
		return s.substring(0, s.length() - 1);
	}
}
