package com.draviria.animaltown;

/**
 * An asset another player offers for sale, with how many are left.
 */
public class SellAsset {

	/** The offers shown by the sell popup. */
	public static SellAsset[] sellAssets = new SellAsset[0];

	public String assetId;
	public int count;
}
