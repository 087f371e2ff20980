package com.draviria.animaltown.ui.popups;

import com.draviria.core.ui.popup.ScheduledPopup;

/**
 * Queues a PopupControl's popup in PopupGroup's schedule; it opens when its turn comes.
 */
public class ScheduledPopupControl extends ScheduledPopup {
	private final PopupControl ctrl;

	public ScheduledPopupControl(PopupControl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void showPopup() {
		ctrl.show();
	}
}
