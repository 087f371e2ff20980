/*
 * HUD icon for the asset axe sale, ending at that feature's end time. A click opens the sale popup
 * only while some asset within the visibility range is still on offer. The popup needs its
 * PopupDefinition; when that is missing, nothing opens.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class AssetAxeSaleHUDIcon extends SaleHUDIcon {

	public AssetAxeSaleHUDIcon() {
		super(WidgetId.ASSET_AXE_SALE_HUD_ICON, WidgetId.ASSET_AXE_SALE_POPUP, UiAsset.ASSET_AXE_SALE_ICON, SaleSystem.FeatureClass.asset_axe_sale.getEndTime());
	}

	@Override
	public void click(IWidgetId inputId) {
		// The offer range reaches past the player's XP level, e.g. level 12 with a visibility
		// offset of 3 gives 15.
		int maxLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
		if (AssetAxeSalePopup.fetchAvailableAssets(0, maxLevel).size() > 0) {
			PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID);
			if (def != null)
				PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(def));
		} else {
			// Nothing left to sell: the icon leaves the HUD
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.ASSET_AXE_SALE_HUD_ICON);
		}
	}
}
