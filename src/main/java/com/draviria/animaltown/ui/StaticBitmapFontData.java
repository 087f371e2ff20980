/*
 * Supplies unflipped BitmapFontData for each parent font through one shared load helper. Every
 * getter only names its font. Each call reads and parses the .fnt file again, with no caching, so
 * callers should keep the result. The HD getters mirror the SD ones at twice the size.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Glyph data of the skin's parent fonts, looked up by CustomSkin through reflection as
 * get{SD,HD}Font<weight><size>() for every weight and parent font size (sizes doubled in HD;
 * extrabold comes in one size). Each reads the font file CustomSkin recorded for the font, e.g.
 * data/skin/bold-24.fnt; the page image is the skin atlas region of the same name.
 */
public class StaticBitmapFontData {

	/**
	 * The font name must be a key in CustomSkin.fontFileMap, so that map has to be filled before
	 * any getter runs. The false argument leaves glyphs unflipped, in libGDX's default y-up
	 * orientation.
	 */
	private static BitmapFont.BitmapFontData load(String parentFontName) {
		return new BitmapFont.BitmapFontData(Gdx.files.internal(CustomSkin.fontFileMap.get(parentFontName)), false);
	}

	/**
	 * Method names must keep the exact get{SD,HD}Font<weight><size> form, since the skin finds
	 * them by reflection; a renamed getter is never called.
	 */
	public BitmapFont.BitmapFontData getSDFontnormal10() {
		return load("normal-10");
	}

	public BitmapFont.BitmapFontData getSDFontnormal14() {
		return load("normal-14");
	}

	public BitmapFont.BitmapFontData getSDFontnormal18() {
		return load("normal-18");
	}

	public BitmapFont.BitmapFontData getSDFontnormal24() {
		return load("normal-24");
	}

	public BitmapFont.BitmapFontData getSDFontnormal32() {
		return load("normal-32");
	}

	public BitmapFont.BitmapFontData getSDFontnormal40() {
		return load("normal-40");
	}

	public BitmapFont.BitmapFontData getSDFontnormal52() {
		return load("normal-52");
	}

	/**
	 * The SD bold sizes match the normal ones: 10, 14, 18, 24, 32, 40 and 52.
	 */
	public BitmapFont.BitmapFontData getSDFontbold10() {
		return load("bold-10");
	}

	public BitmapFont.BitmapFontData getSDFontbold14() {
		return load("bold-14");
	}

	public BitmapFont.BitmapFontData getSDFontbold18() {
		return load("bold-18");
	}

	public BitmapFont.BitmapFontData getSDFontbold24() {
		return load("bold-24");
	}

	public BitmapFont.BitmapFontData getSDFontbold32() {
		return load("bold-32");
	}

	public BitmapFont.BitmapFontData getSDFontbold40() {
		return load("bold-40");
	}

	public BitmapFont.BitmapFontData getSDFontbold52() {
		return load("bold-52");
	}

	/**
	 * Extrabold has one SD size only, 18.
	 */
	public BitmapFont.BitmapFontData getSDFontextrabold18() {
		return load("extrabold-18");
	}

	/**
	 * Each HD size is its SD counterpart doubled, for example normal-10 becomes normal-20 and
	 * normal-52 becomes normal-104.
	 */
	public BitmapFont.BitmapFontData getHDFontnormal20() {
		return load("normal-20");
	}

	public BitmapFont.BitmapFontData getHDFontnormal28() {
		return load("normal-28");
	}

	public BitmapFont.BitmapFontData getHDFontnormal36() {
		return load("normal-36");
	}

	public BitmapFont.BitmapFontData getHDFontnormal48() {
		return load("normal-48");
	}

	public BitmapFont.BitmapFontData getHDFontnormal64() {
		return load("normal-64");
	}

	public BitmapFont.BitmapFontData getHDFontnormal80() {
		return load("normal-80");
	}

	public BitmapFont.BitmapFontData getHDFontnormal104() {
		return load("normal-104");
	}

	/**
	 * The HD bold set runs from 20 to 104, doubling the SD bold sizes.
	 */
	public BitmapFont.BitmapFontData getHDFontbold20() {
		return load("bold-20");
	}

	public BitmapFont.BitmapFontData getHDFontbold28() {
		return load("bold-28");
	}

	public BitmapFont.BitmapFontData getHDFontbold36() {
		return load("bold-36");
	}

	public BitmapFont.BitmapFontData getHDFontbold48() {
		return load("bold-48");
	}

	public BitmapFont.BitmapFontData getHDFontbold64() {
		return load("bold-64");
	}

	public BitmapFont.BitmapFontData getHDFontbold80() {
		return load("bold-80");
	}

	public BitmapFont.BitmapFontData getHDFontbold104() {
		return load("bold-104");
	}

	/**
	 * The only HD extrabold, 36, doubles the SD extrabold-18.
	 */
	public BitmapFont.BitmapFontData getHDFontextrabold36() {
		return load("extrabold-36");
	}
}
