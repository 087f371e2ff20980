/*
 * Draws a location's HUD icon, and clicking it opens a new LocationIntroPopup through PopupGroup.
 * The view is built in the initializeView override, which loads an image from a path made from the
 * location's prefix. checkAndRemoveHudIcon takes the icon off the HUD and stashes any open intro
 * popup once the user owns the location's portal asset.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class LocationHUDIcon extends SaleHUDIcon implements IClickListener {

	/**
	 * The location whose prefix picks the icon image and whose portal asset decides removal.
	 */
	GameLocation location;
	String HUD = "hud.png";
	public LocationHUDIcon(GameLocation location) {
		// Passed a sale end time of 0; endTimer below does nothing.
		super(WidgetId.LOCATION_HUD_ICON, WidgetId.LOCATION_INTRO_POPUP, UiAsset.QUEST_ICON_BG, 0);
		this.location = location;
	}

	@Override
	protected void initializeView(WidgetId widgetId, TextureAssetImage saleAsset, long saleEndTime) {
		
		// The path is HUD_ICON_PATH + prefix + "hud.png". A second path built from "loc_atlantis_"
		// is passed as well, with an 85 x 71 region.
		UiAsset hudIcon = UiAsset.getUiAsset(Config.HUD_ICON_PATH + location.getPrefix() + HUD, Config.HUD_ICON_PATH + "loc_atlantis_" + HUD, 0 , 0, 85, 71, false);
		TextureAssetImage hudIconImg = new TextureAssetImage(hudIcon);
		hudIconImg.setName(widgetId.getName());
		add(hudIconImg); 	
		
		// Registers this object and then hands the same listener to both the icon group and the
		// image, so a click on either reaches click().
		setListener(this);
		addListener(getListener());
		hudIconImg.addListener(getListener());
	}
	
	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// Only LOCATION_HUD_ICON is handled. Each click creates a new popup instead of reusing
		// one.
		switch((WidgetId) widgetId) {
		
		case LOCATION_HUD_ICON:
			LocationIntroPopup placeObjectPopup = new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP);
			PopupGroup.getInstance().addPopUp(placeObjectPopup);
			break;
		
		}
	}
	
	public void checkAndRemoveHudIcon(){
		// Runs only when the user holds at least one asset whose id matches the location's portal
		// asset.
		if(!UserAsset.getUserAssetsbyAssetId(location.getPortalAsset().id).isEmpty()) 
		{
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);	
			// Looks up the intro popup by id, and stashes it only if one is currently in the
			// group.
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOCATION_INTRO_POPUP);
			if(popup != null){
				popup.stash(false);
			}
		}
	}

	@Override
	public void endTimer() {
		
	}

}
