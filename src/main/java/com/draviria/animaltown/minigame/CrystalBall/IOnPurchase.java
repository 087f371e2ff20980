/*
 * Single-method callback interface: implementers supply onPurchase, which takes and returns
 * nothing.
 */
package com.draviria.animaltown.minigame.CrystalBall;

public interface IOnPurchase {
	void onPurchase();
}
