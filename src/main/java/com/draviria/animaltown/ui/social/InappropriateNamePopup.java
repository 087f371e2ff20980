/*
 * Warns that an entered name is not allowed and keeps the register button in the given container
 * disabled until the warning is dismissed. The constructor disables that button. A click on the
 * popup runs the base click handling, cancels the pending social-network request and then
 * re-enables the button.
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
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.BaseSocialNetwork;

public class InappropriateNamePopup extends GenericSmallPopUp {

	UiText description;
	private Container buttonContainer;
	public InappropriateNamePopup(UiText desc,Container buttonContainer) {
		super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.INAPPROPRIATE_NAME_TITLE.getText(), UiAsset.SOCIAL_ANNOUNCER_FULL, "OKAY");
		// description must be assigned before initializeContent, which reads it to build the
		// label.
		description = desc;
		initializeContent();
		this.buttonContainer = buttonContainer;
		buttonContainer.disableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);

	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		Label desc = new Label(description.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		// centered both ways
		desc.setAlignment(Align.center, Align.center);
		desc.setWrap(true);
		// The label and the character are placed at fixed scaled offsets inside the announcement
		// area rather than by table layout.
		desc.setX(AssetConfig.scale(10));
		desc.setY(AssetConfig.scale(45));
		announcement.addActor(desc);

		character.setX(AssetConfig.scale(50));
		character.setY(AssetConfig.scale(20));

	}
	@Override
	public void click(IWidgetId widgetId){
		
		// Any click, not only OK, cancels the request and re-enables the button.
		super.click(widgetId);
		BaseSocialNetwork.onRequestCancel(); 
		buttonContainer.enableButton(WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON);

	}
	
}
