package com.draviria.animaltown.ui;

/**
 * What the HUD back button does and says while it is shown.
 */
public interface BackButtonHandler {
	void onBackPressed();

	String getText();
}
