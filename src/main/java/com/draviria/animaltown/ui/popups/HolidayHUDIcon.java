/*
 * Adds a HUD icon that counts down to GameParameter.holidayEndTime. Clicking it opens a
 * HolidayPopUp built from the "holiday" popup definition. When the timer ends, the icon is removed
 * from the HUD and any holiday popup still open is stashed.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class HolidayHUDIcon extends SaleHUDIcon {
	public HolidayHUDIcon() {
		super(WidgetId.HOLIDAY_SALE_HUD_ICON, WidgetId.HOLIDAY_POPUP, UiAsset.SALE_TREASURE_CHEST, GameParameter.holidayEndTime);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId holidayId = (WidgetId) widgetId;
		// The parent's click handling runs first, for every widget id.
		super.click(widgetId);
		switch(holidayId) {
		case HOLIDAY_SALE_HUD_ICON:
			PopupDefinition popUpDef = AssetHelper.getInstance(PopupDefinition.class, HolidayPopUp.HOLIDAY_POPUP_ID);
			// No popup opens if the definition is missing from the assets.
			if(popUpDef!=null){
				HolidayPopUp holidayPopup = new HolidayPopUp(popUpDef);
				PopupGroup.getInstance().addPopUp(holidayPopup);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.HOLIDAY_SALE_HUD_ICON);
		// Finds an open holiday popup so it can be hidden together with the expired icon.
		PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HOLIDAY_POPUP);
		if(popup != null) {
			popup.stash(false);
		}
	}

    @Override
    public void act(float delta) {
        super.act(delta);
    }

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
