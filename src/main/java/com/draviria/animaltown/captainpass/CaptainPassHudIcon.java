/*
 * HUD icon for the pass, configured from the status passed at construction. Status 1 shows the
 * sale feature's countdown with the get background. Status 2 counts down to the pass expiry with
 * the claim background. Any other status gets the get background and end time 0. Clicking opens
 * the intro or reward popup according to the model's current status.
 */
package com.draviria.animaltown.captainpass;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class CaptainPassHudIcon extends SaleHUDIcon{

	public CaptainPassHudIcon(Integer status) {
		super(WidgetId.CAPTAIN_PASS_HUD_ICON,WidgetId.MG_CAPTAIN_PASS_POPUP, getBackgroundAsset(status), getEndTime(status), showTimers(status));
	}

	private static long getEndTime(int status) {
		if(status == 1){
			return SaleSystem.FeatureClass.captain_pass.getEndTime();
		}
		else if(status == 2){
			return CaptainPassModel.getExpiryOfPassEpochTime();
		}
		return 0; 

	}

	public static UiAsset getBackgroundAsset(int status) {
		UiAsset backgroundImage = UiAsset.PIONEER_PASS_GET_HUD;
		if(status == 1){
			backgroundImage = UiAsset.PIONEER_PASS_GET_HUD;
		}
		else if(status == 3){
			backgroundImage = UiAsset.PIONEER_PASS_GET_HUD;
		}
		else if(status == 2){
			backgroundImage = UiAsset.PIONEER_PASS_CLAIM_HUD;
		}
		
		return backgroundImage;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CAPTAIN_PASS_HUD_ICON:
			// Reads the model's live status rather than the constructor's, so an icon built
			// earlier follows later changes. Other statuses do nothing.
			if (CaptainPassModel.captainPassStatus == 1) {
				PopupGroup.getInstance().addPopUp(new CaptainPassIntroPopup("hud"));
			}
			else if (CaptainPassModel.captainPassStatus == 2) {
				PopupGroup.getInstance().addPopUp(new CaptainPassRewardPopup("hud"));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer() {
		super.endTimer();
		CaptainPassModel.removeRewardPopupIfVisible();
	}
	
	private static boolean showTimers(int status){
		if(status == 1)
			return true;
		return false;
	}

}
