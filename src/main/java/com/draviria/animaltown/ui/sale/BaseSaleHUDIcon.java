/*
 * HUD icon for the premium asset helper sale that counts down to that feature's end time. A tap
 * opens the last-chance popup in the final 86400 seconds and the general sale popup before that.
 * The icon removes itself and stashes any open sale popup when the timer ends or, through
 * checkAndRemoveHudIcon, once no asset is on sale.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class BaseSaleHUDIcon extends SaleHUDIcon {
    
    public BaseSaleHUDIcon() {
        super(WidgetId.BASE_SALE_HUD_ICON, WidgetId.SALE_POPUP, UiAsset.ASSET_HUD, SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime());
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
        case BASE_SALE_HUD_ICON:
            long currentEpochSeconds = Utility.getMainGame().getCurrentEpochTimeOnServer();
            // The remaining time is end time minus server now; for example, an end of 200000 at
            // now 150000 leaves 50000, which is under 86400, so the last-chance popup opens.
            if((SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - currentEpochSeconds) < 86400) {
                LastChanceSalePopUp.addLastChanceSalePopUp(false);
            } else {
                GeneralSalePopUp.addGeneralSalePopUp(false);
            }
            break;
        }
    }
    
    /**
     * Has no effect while any asset is on sale; otherwise it performs the same removal as
     * endTimer.
     */
    public void checkAndRemoveHudIcon(){
        if(!SaleSystem.isAnyAssetOnSale()){
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BASE_SALE_HUD_ICON);
            PopUp salePopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
            if(null != salePopUp) {
                salePopUp.stash(false);
            }
        }
    }


    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BASE_SALE_HUD_ICON);
        PopUp salePopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
        if(null != salePopUp) {
            salePopUp.stash(false);
        }
    }

}
