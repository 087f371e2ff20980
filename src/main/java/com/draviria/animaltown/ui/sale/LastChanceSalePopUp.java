/*
 * Shows the general sale popup again with a translated "last chance" title, either straight away
 * or through the popup scheduler.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

public class LastChanceSalePopUp extends BaseSalePopUp {
	
	public LastChanceSalePopUp(PopupDefinition def) {
		super(WidgetId.SALE_POPUP, def);
		this.setTitle(IntlTranslation.getTranslation(UiText.LAST_CHANCE.getText()));
	}
	
	/**
	 * Takes its definition from GeneralSalePopUp. In the timed path, the popup is queued with
	 * PopupGroup and the null check on def happens only when it is shown. The untimed path adds
	 * the popup at once.
	 */
	public static void addLastChanceSalePopUp(boolean timed) {
		final PopupDefinition def = GeneralSalePopUp.getPopupDefinition();
		
		if (timed) {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				@Override
				public void showPopup() {
					if (def != null) {
						PopupGroup.getInstance().addPopUp(new LastChanceSalePopUp(def));
					}
				}
			});
		} else {
			PopupGroup.getInstance().addPopUp(new LastChanceSalePopUp(def));
		}
	}
}
