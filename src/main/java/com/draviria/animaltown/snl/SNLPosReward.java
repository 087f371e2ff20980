/*
 * Pairs a board position with the gift box image drawn on it.
 */
package com.draviria.animaltown.snl;

import com.draviria.core.actors.TextureAssetImage;

public class SNLPosReward {
	int pos;
	TextureAssetImage image;
	public SNLPosReward(int p,TextureAssetImage t){
		pos=p;
		image=t;
	}
}
