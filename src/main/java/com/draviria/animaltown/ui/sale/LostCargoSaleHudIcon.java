/*
 * Adds a HUD icon for the lost cargo sale that counts down to the feature's end time, spawns the
 * lost cargo actor when that asset category exists, opens the sale popup when tapped, and removes
 * itself when the timer ends.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class LostCargoSaleHudIcon extends SaleHUDIcon {
	public LostCargoSaleHudIcon() {
		// The end time is read once from the lost_cargo feature when the icon is built.
		super(WidgetId.LOST_CARGO_HUD_ICON, WidgetId.LOST_CARGO_INTRO_POPUP, UiAsset.LOST_CARGO_HUD_ICON,
				SaleSystem.FeatureClass.lost_cargo.getEndTime());
		initializeLostCargoActor();
	}

	/**
	 * The actor is generated only if the lost cargo asset category is loaded; otherwise the icon
	 * appears without it.
	 */
	private void initializeLostCargoActor() {
		if (AssetHelper.getAssetCategory(Config.AssetCategoryName.LOSTCARGOS.getName()) != null) {
			LostCargoActor.generate();
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case LOST_CARGO_HUD_ICON:
				PopupGroup.getInstance().addPopUp(new LostCargoSalePopUp());
				break;
		default:
			break;
		}
	}

	@Override
	public void notifyTimerUpdate() {}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOST_CARGO_HUD_ICON);
	}
}
