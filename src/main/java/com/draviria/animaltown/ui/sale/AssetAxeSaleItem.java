package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

/**
 * Tile of the axe sale for a building, laid out like the helper axe sale tile: a tap buys the
 * asset for its axe cost (from the sale's cost map) and starts placing it.
 */
public class AssetAxeSaleItem extends HelperAxeSaleItem {
	private final int axeCost;

	public AssetAxeSaleItem(Container parent, Asset asset, boolean lazyLoad, Map<String, Integer> costMap) {
		super(parent, asset, lazyLoad);
		axeCost = costMap.get(asset.id);
	}

	@Override
	public void click(IWidgetId inputId) {
		if (isLocked())
			return;
		if (JamPopup.show(backedAsset, DbResource.Resource.AXE, axeCost, JamPopup.JamPopupSource.MARKET, "", ""))
			return;
		backedAsset.startAlternatePurchase();
		for (WidgetId id : new WidgetId[] { WidgetId.ASSET_AXE_SALE_POPUP, WidgetId.POPUP_AGG }) {
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(id);
			if (popup != null)
				popup.stash();
		}
		backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
	}
}
