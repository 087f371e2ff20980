/*
 * Shows a small popup telling the user they lack collectables, with the given title, the rate-app
 * announcer image, an okay button and a wrapped, centred description.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class NotEnoughCollectablesPopup extends GenericSmallPopUp
{
	String description;

	public NotEnoughCollectablesPopup( String title, String _description) {
		super(WidgetId.NOT_ENOUGH_COLLECTABLES, title, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		// The description must be stored before initializeContent runs, because the label is built
		// from it.
		description = _description;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label label = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// The label wraps within a width of scale(250), with scale(15) of padding on its left and
		// scale(20) below it.
		announcement.add(label).center().expand().padLeft(AssetConfig.scale(15)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(20));
	}
}
