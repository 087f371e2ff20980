/*
 * Shows a small popup with a title, the text of a given UiText and an "OK!" button, using the
 * rate-app announcer image.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class HibernateExpiredPopUp extends GenericSmallPopUp {
	
	/**
	 * The constructor always overwrites this default with its argument.
	 */
	private UiText popUpText = UiText.EXPIRED_QUEST_TEXT;
	
	public HibernateExpiredPopUp(String title, UiText uiText){
		super(WidgetId.EXTRA_BENEFIT_POPUP, title, UiAsset.RATE_APP_ANNOUNCER ,"OK!",true);
		// Assigned before initializeContent is called, since that method reads it.
		popUpText = uiText;
		this.setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label textLabel = new Label(popUpText.getText() + "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		textLabel.setAlignment(Align.center, Align.center);
		// The text wraps inside a 250-wide box, and its size and position are not scaled.
		textLabel.setWidth(250);
		textLabel.setWrap(true);
		textLabel.setX(36);
		textLabel.setY(55);
		announcement.addActor(textLabel);
	}

}
