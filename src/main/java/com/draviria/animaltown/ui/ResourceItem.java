/*
 * A shop-style tile with a "You have won" heading above a column of resource icons. Each icon is
 * overlaid with its amount, and only resources present in the given map are shown. Resources
 * appear in a fixed order, and the bottom padding grows as fewer of them are shown.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class ResourceItem extends VerticalContainer {
	public ResourceItem(Map<DbResource.Resource, Integer> resourceMap) {
		super(UiAsset.SHOP_ITEM_TILE);
		initializeLayout(resourceMap);
		
	}

	private void initializeLayout(Map<DbResource.Resource, Integer> resourceMap) {
		// This is the fixed display order. Map entries for any other resource are ignored, and a
		// listed resource with no entry (a null value) is skipped.
		Resource[] resourceList = {Resource.ENERGY, Resource.AXE, Resource.GOLD, Resource.SILVER, Resource.CHEER};
		int count = 0;
		Container resourcesContainer = new VerticalContainer();
		for(int i=0; i<resourceList.length; i++) {
			Resource res = resourceList[i];
			Integer val = resourceMap.get(res);
			if(val!=null) {
				 count ++;
				 Cell cell = resourcesContainer.addButton(DbResource.getImage3(res), WidgetId.SHOP_BUY_BUTTON)
					.padTop(AssetConfig.scale(0));
				 Container valContainer = new Container();
				 // The amount label is attached to the icon's button at a fixed offset, so it is
				 // drawn over the icon.
				 valContainer.setX(AssetConfig.scale(85));
				 valContainer.setY(AssetConfig.scale(20));
				valContainer.addLabel(""+val, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
				 ((TransformableButton)cell.getWidget()).getButton().addActor(valContainer);
			}
		}
		IntlLabel descriptionLabel = new IntlLabel("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
		descriptionLabel.setText("You have won", true, false);
		add(descriptionLabel).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
		// The padding is 110 minus 20 per shown resource, before scaling: 2 resources give 70, all
		// 5 give 10, and none gives 110.
		add(resourcesContainer).center().padBottom(AssetConfig.scale(110-count*20));
	}
}
