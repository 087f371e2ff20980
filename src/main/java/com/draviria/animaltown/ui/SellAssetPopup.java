/*
 * A market popup for the entries in SellAsset.sellAssets. The constructor fills the inherited
 * asset list with one asset per entry, in order. It then sets up the background and the layout,
 * using the SELL_POPUP popup definition's title, description and announcer image.
 * fillInItemMenuTable adds one SellAssetItem tile per entry whose count is above zero.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.ArrayList;

public class SellAssetPopup extends AssetListPopup {
	
	public SellAssetPopup(WidgetId id) {
		super(id);
		
		// Every entry is included here, even one with a zero count; the count filter applies only
		// when the tiles are built.
		assets = new ArrayList<Asset>();
		for(SellAsset sellAsset : SellAsset.sellAssets) {
			assets.add(AssetHelper.getAsset(sellAsset.assetId));
		}
		initializeBackground();
		PopupDefinition pd = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SELL_POPUP.name());
		initializeLayout(pd.title, pd.description, pd.announcerImage);
		
		
	}
	
	@Override
	protected void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
		Table table = (Table) itemsMenuScrollPane.getWidget();
		for(SellAsset sellAsset : SellAsset.sellAssets) {
			// Entries with a count of zero or less get no tile.
			if (sellAsset.count > 0) {
				SellAssetItem shopItem = new SellAssetItem(sellAsset, itemsMenuScrollPane);
				table.add(new TransformableContainer(shopItem)).padRight(AssetConfig.scale(5));
			}
		}
	}

}
