/*
 * A timed sale icon on the HUD that opens the snakes-and-ladders popup. If a stored popup instance
 * exists, it is added back and the stored reference is cleared; otherwise a new popup is shown.
 * When the timer ends, the featured market category is rebuilt before the base timer handling
 * runs.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SNLHudIcon extends SaleHUDIcon {

	public SNLHudIcon() {
		super(WidgetId.SNL_HUD_ICON, WidgetId.SNL_POPUP, UiAsset.SNL_HUD, SaleSystem.FeatureClass.snl_popup.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
		case SNL_HUD_ICON:
			if(SNLPopup.instance == null){
				SNLPopup.showSNLPopup();
			}else{
				(PopupGroup.getInstance()).addPopUp( SNLPopup.instance);
				SNLPopup.instance = null;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer() {
		KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
		super.endTimer();
	}
	
	public static void showSNLPopup() {
		
	}
}
