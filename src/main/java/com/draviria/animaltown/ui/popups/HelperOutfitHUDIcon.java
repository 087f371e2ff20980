/*
 * Provides the HUD icon for helper outfits, built on the sale icon base with a zero sale end time
 * and empty timer and view overrides. Tapping it opens a new intro popup. checkAndRemoveHudIcon
 * removes the icon, and stashes any open intro popup, once the user owns the helper wardrobe
 * asset.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class HelperOutfitHUDIcon extends SaleHUDIcon implements IClickListener {

	public HelperOutfitHUDIcon() {
        // 0L is passed as the sale end time, and the overridden initializeView and endTimer do
        // nothing with it.
        super(WidgetId.HELPER_OUTFIT_HUD_ICON, WidgetId.HELPER_OUTFIT_INTRO_POPUP, UiAsset.HELPER_OUTFIT_HUD_ICON, 0L);
	}

	@Override
	protected void initializeView(WidgetId widgetId, TextureAssetImage saleAsset, long saleEndTime) {
	}

	@Override
	public void endTimer() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case HELPER_OUTFIT_HUD_ICON :
				// Each tap builds a fresh intro popup, and each construction also updates the
				// stored shown time and count.
				HelperOutfitIntroPopup outfitPopUp = new HelperOutfitIntroPopup(WidgetId.HELPER_OUTFIT_INTRO_POPUP);
				PopupGroup.getInstance().addPopUp(outfitPopUp);
				break;
		}
	}

	public void checkAndRemoveHudIcon() {
		List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId(Config.HELPER_WARDROBE_ASSETID);
		// A non-empty list means the wardrobe asset is owned, so the icon and any open intro popup
		// are removed. If nothing is owned, nothing changes.
		if (userAssetList.isEmpty() == false) {
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
			PopUp popupOutfitIntro = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_OUTFIT_INTRO_POPUP);
			if (popupOutfitIntro != null) {
				popupOutfitIntro.stash(false);
			}
		}
	}
}
