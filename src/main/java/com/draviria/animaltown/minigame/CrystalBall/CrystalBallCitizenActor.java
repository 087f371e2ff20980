package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.actors.FeatureSpecificActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The crystal-ball teller walking in town while the feature runs; a tap opens the crystal ball.
 */
public class CrystalBallCitizenActor extends FeatureSpecificActor {

	public CrystalBallCitizenActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, isFlipped);
	}

	@Override
	public void triggerUI() {
		PopupGroup.getInstance().addPopUp(new CrystalBallPopup("iso_asset"));
	}
}
