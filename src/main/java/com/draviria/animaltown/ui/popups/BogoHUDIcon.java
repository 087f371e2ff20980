/*
 * Shows a HUD icon that counts down to the end of the buy-one-get-one sale. When the timer ends,
 * it removes itself from the HUD and closes any open sale popup. Tapping it records the current
 * time in user preferences, then either opens the sale popup or, if the sale category or the sale
 * itself is no longer valid, runs the same end-of-timer cleanup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class BogoHUDIcon extends SaleHUDIcon {

	public BogoHUDIcon() {
		super(WidgetId.BOGO_HUD_ICON, WidgetId.BOGO_POPUP, UiAsset.BOGO_SALE_HUD_ICON, SaleSystem.FeatureClass.bogo_sale.getEndTime());
	}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.BOGO_HUD_ICON);
		// If the sale popup is open when the timer ends, it is closed as well.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BOGO_POPUP);
		if (popUp != null) {
			popUp.stash(false);
		}
	}

	@Override
	public void notifyTimerUpdate() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case BOGO_HUD_ICON:
			// The tap time is saved before the checks, so it is recorded even when the sale turns
			// out to be invalid.
			IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.setPrefsValue("", Utility.getCurrentEpochTime()+"");
			AssetCategory bogoCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
			if (bogoCategory == null || !BogoPopup.isBogoSaleValid()) {
				endTimer();
				return;
			}
			BogoPopup bogoPopUp = new BogoPopup(bogoCategory, false);
			PopupGroup.getInstance().addPopUp(bogoPopUp);
			break;
		}
	}
}
