/*
 * HUD icon for the resource sale that counts down to GameParameter.resourceSaleEndTime. Tapping it
 * opens the resource sale popup. When the countdown ends, the icon removes itself from the HUD and
 * stashes that popup if one is open.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BaseResourceSaleHUDIcon extends SaleHUDIcon {
    
    private long currentEpochTime = 0;
   
    public BaseResourceSaleHUDIcon() {
        super(WidgetId.BASE_RESOURCE_SALE_HUD_ICON, WidgetId.RESOURCE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, GameParameter.resourceSaleEndTime);
        // Server epoch time captured once, when the icon is created.
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
        case BASE_RESOURCE_SALE_HUD_ICON:
            ResourceSalePopUp.addResourceSalePopUp();
            break;
        }
    }

    @Override
    public void endTimer() {
        // Runs at the sale end time: the icon leaves the HUD first, then the popup is looked up by
        // its widget id.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BASE_RESOURCE_SALE_HUD_ICON);
        PopUp resourceSalePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_SALE_POPUP);
        if(null != resourceSalePopUp) {
            resourceSalePopUp.stash(false);
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
    }

    @Override
    public void notifyTimerUpdate() {
        
    }
    

}
