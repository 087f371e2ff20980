/*
 * Tells the player that a Helper needs more experience before it can travel. The popup shows the
 * helper's market image beside a wrapped message in a brown inset, with an OK button below. The
 * constructor stores the helper before building the title and layout, because both read it. OK and
 * close both stash the popup with animation, fling declines the gesture, and the focus hooks do
 * nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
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
import com.draviria.core.ui.listeners.IFlingListener;

public class MovingTrainPopUp extends PopUp implements IClickListener, IFlingListener {
	
	private Helper placeableParent;

	public MovingTrainPopUp(Helper placeableParent) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCKED_ASSET_POPUP);
		this.placeableParent = placeableParent;
		// The helper's name is upper-cased for the title, placed 57 scaled units below the popup
		// top.
		initTitleAndCloseButton(StringUtils.toUpperCase(placeableParent.name), (int) (getHeight() - AssetConfig.scale(57)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.SPEEDUP_POPUP_TITLE, true);
		initializeLayout();
	}

	private void initializeLayout() {
		Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		insetContainer.setX(AssetConfig.scale(45));
		insetContainer.setY(AssetConfig.scale(75));
		addActor(insetContainer);
		
		Container imageContainer = new VerticalContainer((int) AssetConfig.scale(240), (int) AssetConfig.scale(240));
		// The last argument is the container; the default market asset is passed alongside the
		// helper's market texture.
		AssetScaledCenterAlignedImage bgDayImage = new AssetScaledCenterAlignedImage(this.placeableParent.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true, imageContainer);
		imageContainer.addActor(bgDayImage);
		// Shifted 30 scaled units left within the inset; the label's 195-unit left pad keeps the
		// text clear of the 240-unit image box.
		imageContainer.setX(AssetConfig.scale(-30));
		imageContainer.setY(0);
		
		Label label = new Label("Gather more experience before you're ready to travel!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
		label.setWrap(true);
		
		insetContainer.add(label).top().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(195)).width(AssetConfig.scale(250));
		insetContainer.addActor(imageContainer);
		
		addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(20));
		
		// Routes the OK and close clicks to click below.
		setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(IWidgetId widget) {
		// Any other widget id is ignored.
		switch ((WidgetId) widget) {
			case CLOSE_BUTTON:
			case YES_BUTTON:
				stash(true);
				break;
		}
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		// Returns false, so the fling is not consumed.
		return false;
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}
}
