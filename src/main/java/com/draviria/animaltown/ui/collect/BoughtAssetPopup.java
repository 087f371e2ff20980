/*
 * Shows a single purchased asset, using the title, description and announcer image of the
 * PopupDefinition stored under this popup's widget id name. It offers two buttons: one starts
 * placing the asset in the game area, the other moves the asset into inventory. Closing, placing
 * and a successful inventory move set the close payload to close, place or inventory respectively.
 * getExtraParams tags outgoing events with the asset's id.
 */
package com.draviria.animaltown.ui.collect;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.AssetListPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoughtAssetPopup extends AssetListPopup {

	public BoughtAssetPopup(Asset asset) {
		super(WidgetId.BOUGHT_ASSET_POPUP);
		assets = new ArrayList<Asset>();
		assets.add(asset);
		initializeBackground();
		PopupDefinition popup = AssetHelper.getInstance(PopupDefinition.class, WidgetId.BOUGHT_ASSET_POPUP.name());
		initializeLayout(popup.title, popup.description, popup.announcerImage);
		
	    addShareButton(this).padBottom(AssetConfig.scale(20));	    
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean isPrimary){
		// Both keys carry the id of the first asset, which here is the only one.
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("popup_source", assets.get(0).id);
		extraParams.put("sub_category", assets.get(0).id);
		return extraParams;
	}

	/**
	 * Static so that any Container can receive the pair of buttons. setListener routes their
	 * MOVE_OUT and MOVE_IN clicks to the given parent's click.
	 */
	public static Container addShareButton(Container parent) {
		Container cont = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
		TransformableButton button = (TransformableButton)cont.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT, 
				"To Game Arena", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),UiAsset.BUTTON_UP, 0.8f, 0.8f, false ).getWidget();
		
		// Pads the bottom of the first cell of each button's inner table by a scaled 5.
		Cell c = button.getButton().getCells().get(0);
		c.padBottom(AssetConfig.scale(5));
		
		button = (TransformableButton)cont.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN, 
				"To Inventory", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false ).getWidget();
	    
		c = button.getButton().getCells().get(0);
		c.padBottom(AssetConfig.scale(5));		
		
		cont.setListener(parent);
		parent.add(cont);
		return cont;
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId actionId = (WidgetId)widgetId;
		switch(actionId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);	
			break;
		case MOVE_OUT: 
		{			
			setEventPayloadOnClose("place");
			// Each asset starts placement tagged with this popup's id name.
			for(Asset asset: assets){
				asset.startPlacement(WidgetId.BOUGHT_ASSET_POPUP.name());
			}			
			break;
		}
		
		case MOVE_IN:
    		for (Asset asset : assets) {
    			// Free slots are the inventorycollectable count minus the occupied slots. With 20
    			// and 20 the result is 0, so the buy-slot popup appears, unless
    			// getInventoryUserAssetList finds an existing entry for the asset.
    			if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0) && UserAsset.getInventoryUserAssetList(asset) == null) {
    				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
    				// A skipped asset stays out of inventory, and the popup stays open, because
    				// stash runs only after a successful add.
    				continue;
    			}
    			asset.addToInventory();
    			setEventPayloadOnClose("inventory");
    			stash(true);
    		}
			break;
		default:
			break;				
		}			
	}

}
