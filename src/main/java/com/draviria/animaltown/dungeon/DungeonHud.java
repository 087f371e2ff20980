/*
 * Sale-style HUD icon for the dungeon, given the dungeon feature's end time. A tap goes through
 * DungeonActor.openPopup, which adds the dungeon popup only when none is already open.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class DungeonHud extends SaleHUDIcon {

	public DungeonHud() {
		super(WidgetId.DUNGEON_HUD, WidgetId.DUNGON_POPUP, UiAsset.PUNCH_HUD_ICON, SaleSystem.FeatureClass.dungeon_feature.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.DUNGEON_HUD)
			DungeonActor.openPopup();
	}
}
