/*
 * Medium popup with a loading title, a close button and a centred spinner. act polls
 * TrailSweeper.isMapDataReceived every frame; once it is true, the popup stashes itself and queues
 * a TSMapSelectionPopUp.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shown by the trail sweeper cart while the maps have not come from the server yet; once they
 * have, it gives way to the map selection.
 */
public class LoaderPopup extends PopUp {

	public LoaderPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRAIL_SWEEPER_LOADER_POPUP);
		initTitleAndCloseButton(UiText.LOADING_TEXT.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		TextureAssetImage spinner = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
		// Centred by offsetting half the spare width and height, e.g. a 400-wide popup and a
		// 60-wide spinner put it at x 170.
		spinner.setPosition((getWidth() - spinner.getWidth()) / 2, (getHeight() - spinner.getHeight()) / 2);
		addActor(spinner);
		setListener(this);
	}

	@Override
	public void act(float delta) {
		// Base act runs first so the popup's own actions still advance each frame.
		super.act(delta);
		if (TrailSweeper.isMapDataReceived) {
			stash(false);
			PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("cart_asset"));
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
