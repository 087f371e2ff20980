/*
 * Golden seed reward popup that keeps its parent's layout and content and adds only a PLANT_MORE
 * button. The button uses brown bold 24 text and sits at the bottom right, padded 114 scaled units
 * from the right edge and 20 from the bottom.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class GoldenSeedRewardBase extends GoldenSeedRewardPopup{
	private Container content ;
	private int rewardQuantity;
	private IGameItem rewardItem;
	
	public GoldenSeedRewardBase(IGameItem _rewardItem, int _rewardQuantity,WidgetId widgetId) {
		super(_rewardItem,_rewardQuantity,widgetId);
		// The parent constructor has built the layout and the content; only the button is added.
		setText();
	}

	private void setText(){
		// Added to the parent's own layout table, so the padding is measured inside the popup's
		// background.
		addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(20));
		SaleSystem.isGoldenSeedSaleOn();
	}

}
