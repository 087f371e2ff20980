/*
 * HUD icon for the Flick-n-Win minigame, given that feature's end time. A tap opens a full-screen
 * FlickNWinPopUp tagged with the feature name and the "icon" source.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class FlickNWinHUDIcon extends SaleHUDIcon {

	public FlickNWinHUDIcon() {
		super(WidgetId.FLICK_N_WIN_HUD_ICON, WidgetId.MG_FLICK_N_WIN_POPUP, UiAsset.FLICK_N_WIN_HUD_ICON, SaleSystem.FeatureClass.flick_n_win_mini_game.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case FLICK_N_WIN_HUD_ICON:
				// The lookup stops a second tap from adding another copy while one is already in
				// the popup group.
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_FLICK_N_WIN_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new FlickNWinPopUp(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win_mini_game", "icon"));
				break;
			// Other ids are ignored. The cast above still requires every id passed in to be a
			// WidgetId, or it throws ClassCastException.
			default:
				break;
		}
	}
}
