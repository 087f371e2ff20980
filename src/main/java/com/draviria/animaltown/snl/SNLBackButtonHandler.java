package com.draviria.animaltown.snl;

import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The HUD back button shown after leaving a snakes-and-ladders game for the town: it brings back
 * the game that was open when the button was enabled, or a new one.
 */
public class SNLBackButtonHandler implements BackButtonHandler {

	private final SNLPopup popup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);

	@Override
	public void onBackPressed() {
		if (popup != null) {
			PopupGroup.getInstance().addPopUp(popup);
		} else {
			SNLPopup.showSNLPopup();
		}
	}

	@Override
	public String getText() {
		return "snl";
	}
}
