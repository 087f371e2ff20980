/*
 * Popup for a locked cloud asset. Its title is the asset's upper-cased name, and the body holds
 * the asset's tiled image, a sentence about its total boost, and a line telling the user to expand
 * the town to unlock it. Content comes from the CloudAssetActor passed in: its user asset gives
 * the name, state, level and UI level, and getTotalBoost gives the boost text. Close and the OK
 * button both stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class LockedCloudAssetPopup extends PopUp implements IClickListener {

	/**
	 * Must be set before initializeLayout, which reads it for the image and text.
	 */
	private CloudAssetActor placeableParent;

	public LockedCloudAssetPopup(CloudAssetActor pParent) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCKED_ASSET_POPUP);
		placeableParent = pParent;
		initTitleAndCloseButton(StringUtils.toUpperCase(pParent.userAsset.getAsset().name), (int) (getHeight() - AssetConfig.scale(57)), (int) (getWidth()),
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
		// Nudges the close button up by one scaled pixel.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-1));
		initializeLayout();
	}

	private void initializeLayout() {
		Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(45));
		container.setY(AssetConfig.scale(75));
		addActor(container);

		// Vertical column holding the image box and the two text labels, placed top-left in the
		// inset.
		Container cnr = new VerticalContainer();

		Container cont = new Container(AssetConfig.scale(140), AssetConfig.scale(140));
		// The image comes from the user asset's state, at its level and UI level, with the default
		// market asset also passed. It is drawn inside a 140 x 140 scaled box.
		cont.addActor(new AssetScaledCenterAlignedImage(placeableParent.userAsset.getState().getTiledAsset(placeableParent.userAsset.getLevel(), placeableParent.userAsset.getUiLevel()), Asset.getDefaultMarketAsset(), true, cont));
		cnr.addActor(cont);
		// Unscaled -10, unlike the scaled offsets used elsewhere.
		cont.setX(-10);

		Boost boost = placeableParent.getTotalBoost();
		// For a boost of 10 named Coin, this reads "<name> provides up to a 10% boost for all Coin
		// rewards harvested."
		String str = placeableParent.userAsset.getAsset().name + " provides up to a " + boost.getBoost().amount + "% boost for all " + boost.getBoostName() + " rewards harvested.";

		Label desc = new Label(str, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
		desc.setWrap(true);
		// Both labels are wrapped at 300 scaled pixels and indented by 130 so they sit to the
		// right of the image box.
		cnr.add(desc).top().padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(130)).width(AssetConfig.scale(300));

		str = "Unlock the " + placeableParent.userAsset.getAsset().name + " by expanding your town";

		desc = new Label(str, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
		desc.setWrap(true);
		cnr.add(desc).top().padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(130)).width(AssetConfig.scale(300));

		container.add(cnr).top().left();

		// Uses the YES_BUTTON id, which click() treats the same as close.
		addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(20));
		setListener(this);
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	@Override
	protected void pushRequiredTextureAssets() {}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		// CLOSE_BUTTON falls through to YES_BUTTON, so both stash the popup; other ids are
		// ignored.
		case CLOSE_BUTTON :
		case YES_BUTTON :
			stash(true);
			break;
		default :
			break;
		}
	}
}
