/*
 * Shows a small popup asking the player to register a user, with an empty text field above a
 * wrapped bold description. Both are placed at fixed scaled offsets inside the inherited
 * announcement group. Any click is first handled by the parent popup and then reported to the
 * social network layer as a cancelled request, so every button ends the pending request the same
 * way.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.BaseSocialNetwork;

public class KiwiNetworkRegisterUserPopup extends GenericSmallPopUp {

	public KiwiNetworkRegisterUserPopup() {
		super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.REGISTER_USER_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "OKAY");
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Pads the inherited close button down and in from the right by scaled amounts.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		// The field starts empty, and nothing in this class reads its text.
		TextField textField = new TextField("", skin);
		textField.setX(AssetConfig.scale(10));
		textField.setY(AssetConfig.scale(45));
		announcement.addActor(textField);
		Label label = new Label(UiText.REGISTER_USER_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		label.setX(AssetConfig.scale(10));
		label.setY(AssetConfig.scale(15));
		announcement.addActor(label);
	}

	public static ExitGamePopup get() {
		return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
	}

	@Override
	public void click (IWidgetId widgetId) {
		// The parent handles the clicked id before the cancel notice is sent.
		super.click(widgetId);
		BaseSocialNetwork.onRequestCancel();
	}
}
