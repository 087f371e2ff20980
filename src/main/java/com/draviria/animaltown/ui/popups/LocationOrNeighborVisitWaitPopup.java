/*
 * Medium-sized popup with a fixed "PLEASE WAIT..." title, a wrapped message about assets loading,
 * an announcer image, and a single OK button. Everything is laid out in the constructor at fixed
 * scaled positions. Any click that reaches click() stashes the popup, whatever the widget id.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class LocationOrNeighborVisitWaitPopup extends PopUp implements IClickListener {

	public LocationOrNeighborVisitWaitPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCATION_NEIGHBOR_WAIT_POPUP);

		String title = "Please Wait...".toUpperCase();
		// Height minus 55 scaled pixels and the full width are passed to initTitle in this order.
		int x = (int) getHeight() - (int) AssetConfig.scale(55);
		int y = (int) (getWidth());
		initTitle(title, x, y, LabelStyleName.BOLD_28_WHITE, false);

		Container bgContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		bgContainer.setX(AssetConfig.scale(50));
		bgContainer.setY(AssetConfig.scale(83));
		addActor(bgContainer);

		final Label description = new Label("Please wait till all the Assets are loaded.", KiwiGame.getSkin()
				.getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		description.setAlignment(Align.center, Align.center);
		description.setWrap(true);
		// The message is wrapped at 250 scaled pixels and pushed to the right of the inset,
		// leaving room on the left for the image.
		bgContainer.add(description).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
		TextureAssetImage pigImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		// Drawn at 1.2 times its size in both directions, placed over the left part of the inset.
		pigImage.setScaleX(1.2f);
		pigImage.setScaleY(1.2f);
		pigImage.setX(AssetConfig.scale(43));
		pigImage.setY(AssetConfig.scale(85));
		addActor(pigImage);

		// OK Button
		Container buttonContainer = new Container(this);
		// The button uses the BONUS_POPUP_OK_BUTTON id and the bonus confirm style.
		Cell cell = buttonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.BONUS_POPUP_OK_BUTTON,
				UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON))
				.expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(0));
		((TransformableButton) cell.getWidget()).getCells().get(0).padBottom(AssetConfig.scale(0));
		buttonContainer.setX(AssetConfig.scale(270));
		buttonContainer.setY(AssetConfig.scale(0));
		addActor(buttonContainer);

	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(IWidgetId widgetId) {
		// Ignores widgetId, so any widget routed here closes the popup.
		stash(true);
	}
}
