/*
 * Building that, when tapped in the player's own town outside edit mode, opens the helper outfits
 * popup for itself; other taps get the inherited building handling.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The helpers' wardrobe (costume shop): a tap opens the outfits popup.
 */
public class WardrobeActor extends FeatureSpecificActor {

	public WardrobeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, isFlipped);
	}

	@Override
	public void triggerUI() {
		PopupGroup.getInstance().addPopUp(new HelperOutfitsPopup(this));
	}
}
