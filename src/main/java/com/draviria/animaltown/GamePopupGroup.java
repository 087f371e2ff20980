/*
 * Popup group that blocks scheduled popups while visiting a neighbor or neighbor village, and
 * keeps the web view hidden while the current popup has priority above 5 and cannot be overridden
 * by the jam popup.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

public class GamePopupGroup extends PopupGroup {
	@Override
	protected boolean canShowSchedulePopup() {
		return super.canShowSchedulePopup() && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage;
	}

	@Override
	public void addPopUp(BasePopUp basePopUp) {
		super.addPopUp(basePopUp);
		if (!basePopUp.canBeOverridden(WidgetId.JAM_POPUP) && basePopUp.getPriority() > 5) {
			KiwiGame.deviceApp.hideWebView();
		}
	}

	/**
	 * Inverse of the hiding condition in addPopUp, so a web view is allowed exactly when a newly
	 * added popup would not hide it.
	 */
	@Override
	public boolean isWebViewAddable() {
		return getCurrentPopUp() == null || getCurrentPopUp().canBeOverridden(WidgetId.JAM_POPUP) || getCurrentPopUp().getPriority() <= 5;
	}
}
