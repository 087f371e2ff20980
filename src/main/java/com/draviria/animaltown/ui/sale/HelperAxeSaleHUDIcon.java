/*
 * HUD icon for the helper axe sale, with its end time taken from the helper_axe_sale feature. A
 * click opens the sale popup only while at least one helper is on offer and the popup definition
 * exists. If no helper is on offer, the icon removes itself from the HUD.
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

public class HelperAxeSaleHUDIcon extends SaleHUDIcon
{
    public HelperAxeSaleHUDIcon()
    {
        super(WidgetId.HELPER_AXE_SALE_HUD_ICON, WidgetId.HELPER_AXE_SALE_POPUP, UiAsset.HELPER_AXE_SALE_ICON, SaleSystem.FeatureClass.helper_axe_sale.getEndTime());
    }
    
    public boolean isHelperAxeSaleValid()
    {
        // Uses the same level window as the popup's item list, from 0 to the player's XP level
        // plus MARKET_ASSET_VISIBILITY_LEVEL.
        return HelperAxeSalePopup.fetchAvailableHelpers(0, User.currentLevelMap.get(DbResource.Resource.XP).level +  Config.MARKET_ASSET_VISIBILITY_LEVEL).size()>0;
    }
    
    @Override
    public void click(IWidgetId inputId)
    {
        if (isHelperAxeSaleValid())
        {
            // If the definition is missing, the click does nothing and the icon stays.
            if (AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID) != null)
            {
                PopupGroup.getInstance().addPopUp(new HelperAxeSalePopup());
            }
        }
        else
        {
            KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_AXE_SALE_HUD_ICON);
        }
    }
    
}
