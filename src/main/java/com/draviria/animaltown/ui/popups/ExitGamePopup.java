/*
 * Lays out the exit question on the generic small popup. The super constructor receives the title,
 * the announcer art and the YES label, and initializeContent then adds the wrapped description
 * under them.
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

/**
 * Asks whether to leave the game. The back key opens it through get() and makes KiwiGame its
 * listener: YES exits, close only hides it.
 */
public class ExitGamePopup extends GenericSmallPopUp {

	public ExitGamePopup() {
		super(WidgetId.GAME_EXIT_POPUP, UiText.POPUP_EXIT_GAME_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.YES.getText());
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Pads the close button's cell in from the top-right corner, scaled through AssetConfig
		// like the other sizes here.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		Label label = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		announcement.add(label).center().expand().width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));
	}

	/**
	 * Delegates to the base class's get with this class and GAME_EXIT_POPUP, so callers need not
	 * name either.
	 */
	public static ExitGamePopup get() {
		return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
	}
}
