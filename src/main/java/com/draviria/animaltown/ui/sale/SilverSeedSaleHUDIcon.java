/*
 * HUD icon for the silver seed sale, ending at that feature's end time. A click on its own id
 * opens a new SilverSeedSalePopup each time, and other ids are ignored.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedSaleHUDIcon extends SaleHUDIcon {

	public SilverSeedSaleHUDIcon() {
		super(WidgetId.SILVER_SEED_SALE_HUD_ICON, WidgetId.SILVER_SEED_INTRO_POPUP, UiAsset.SILVER_SEED_HUD_ICON, SaleSystem.FeatureClass.silver_seed.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast requires the id to be a WidgetId.
		switch ((WidgetId) widgetId) {
			case SILVER_SEED_SALE_HUD_ICON:
				PopupGroup.getInstance().addPopUp(new SilverSeedSalePopup());
				break;
			default:
				break;
		}
	}
}
