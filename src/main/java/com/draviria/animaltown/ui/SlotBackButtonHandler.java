/*
 * Handles the back button from a slot screen by reopening the slots flow. It first finds the lobby
 * popup, or creates and adds one. Then it adds a MiniGameSlotsPopup tied to that lobby, unless a
 * slot popup is already open.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.core.ui.popup.PopupGroup;

public class SlotBackButtonHandler implements BackButtonHandler {

	@Override
	public void onBackPressed() {
		LobbyPopup lobbyPopup = (LobbyPopup) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
		if(lobbyPopup == null) {
			lobbyPopup = new LobbyPopup();
			PopupGroup.getInstance().addPopUp(lobbyPopup);
		}
		// The slot popup is created only when none is present, so repeated back presses do not
		// stack copies.
		final PopUp slotPopups = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SLOT_POPUP);
		if(slotPopups == null) {
			PopupGroup.getInstance().addPopUp(new MiniGameSlotsPopup(lobbyPopup));
		}		
	}

	@Override
	public String getText() {
		return "slot";
	}

}
