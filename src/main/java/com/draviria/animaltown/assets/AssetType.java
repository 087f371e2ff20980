/*
 * Pairs each asset kind with the pixel format used to load it; the formats can be lowered at
 * runtime.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;

public enum AssetType {
	DEFAULT(Pixmap.Format.RGBA8888),
	LOW_RES_JPG(Pixmap.Format.RGB565),
	JPG(Pixmap.Format.RGB888),
			;

	public static AssetType[] assetTypes=new AssetType[]{ LOW_RES_JPG, JPG};

	public Pixmap.Format format;

	AssetType(Pixmap.Format format) {
		this.format = format;
	}

	public Pixmap.Format getFormat() {
		return format;
	}

	public void setFormat(Pixmap.Format format){
		this.format = format;
	}
	/**
	 * Lowers DEFAULT to RGBA4444 and JPG to RGB565, whatever format is passed in.
	 */
	public static void changeDefaultFormats(Pixmap.Format format){
		AssetType.DEFAULT.setFormat(Pixmap.Format.RGBA4444);
		AssetType.JPG.setFormat(Pixmap.Format.RGB565);
	}
	public static AssetType getTypeByName(String name){
		// The match is case-sensitive, so "a.JPG" maps to DEFAULT.
		if(name.contains("jpg")||name.contains("jpeg")){
			return JPG;
		}else{
			return DEFAULT;
		}
	}
}
