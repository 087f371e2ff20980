package com.draviria.animaltown.ui;

/**
 * The HUD back button shown after leaving an expedition (AS series) map for the town: it reopens
 * the series' map.
 */
public class ASBackButtonHandler implements BackButtonHandler {
	private final ASSeries asSeries;

	public ASBackButtonHandler(ASSeries asSeries) {
		this.asSeries = asSeries;
	}

	@Override
	public void onBackPressed() {
		AssetSalePlayPopup.start(asSeries, "back_button");
	}

	@Override
	public String getText() {
		return "expedition";
	}
}
