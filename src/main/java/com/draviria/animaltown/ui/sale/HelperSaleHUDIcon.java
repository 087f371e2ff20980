/*
 * HUD icon for the LE helper sale. Its image path is built from the LE_HELPER_SALE_HELPER_ID game
 * parameter, and its timer ends at the helper sale end time. A click opens the helper sale popup
 * only inside the sale window. Outside it, the icon removes itself from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class HelperSaleHUDIcon extends SaleHUDIcon
{
    public HelperSaleHUDIcon()
    {
       super(WidgetId.HELPER_SALE_HUD_ICON, WidgetId.HELPER_SALE_POPUP, 
               new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue() + "_saleHUD.png", false), 
                       TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_saleHUD.png", false), true),
               HelperSalePopup.getHelperSaleEndTime()   
               );
    }
    @Override
    public void click(IWidgetId inputId)
    {
        WidgetId id = (WidgetId) inputId;
        switch (id)
        {
            case HELPER_SALE_HUD_ICON:
                long currentServerEpoch = Utility.getMainGame().getCurrentEpochTimeOnServer(); 
                // The window uses server time, with the start included and the end excluded. With
                // start 1000 and end 2000, a click at 1999 opens the popup and a click at 2000
                // removes the icon.
                if (currentServerEpoch - HelperSalePopup.getHelperSaleStartTime() >= 0 && currentServerEpoch - HelperSalePopup.getHelperSaleEndTime() < 0 )
                {
                    PopupGroup.getInstance().addPopUp(new HelperSalePopup());
                }
                else
                {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                    return;
                }
                break;
            default:
                break;
        }
    }
}
