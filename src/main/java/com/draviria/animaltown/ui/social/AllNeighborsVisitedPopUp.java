/*
 * Small popup on the generic layout with a wrapped description and an invite button. Base click
 * handling runs first for every click; only the yes button then opens the invites tab of the
 * social widget in the active-mode HUD.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Shown by "next neighbour" once every neighbour has been visited; INVITE opens the invite tab.
 */
public class AllNeighborsVisitedPopUp extends GenericSmallPopUp {

	public AllNeighborsVisitedPopUp() {
		super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.SOCIAL_INVITE.getText());
		// Adds the body once the base layout exists, because it relies on getCell and announcement
		// from the superclass.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		Label label = new Label(UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		announcement.add(label).center().expand().width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));
	}

	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		// Compares the id by identity. This step needs uiStage and its activeModeHud to exist at
		// click time.
		if (widgetId == WidgetId.YES_BUTTON)
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
	}
}
