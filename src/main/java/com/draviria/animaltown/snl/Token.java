/*
 * Pairs an int, which SNLPopup sets to the seat index, with that seat's board image.
 */
package com.draviria.animaltown.snl;

import com.draviria.core.actors.TextureAssetImage;

public class Token {
	int pos;
	TextureAssetImage image;
	public Token(int pos, TextureAssetImage image) {
		super();
		this.pos = pos;
		this.image = image;
	}
	
}
