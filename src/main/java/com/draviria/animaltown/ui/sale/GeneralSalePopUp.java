/*
 * Builds the general sale popup from a PopupDefinition that depends on the current sale assets.
 * getPopupDefinition picks a definition for the first sale asset's category, falls back to the
 * plain "sale" one, and fills in its placeholders; addGeneralSalePopUp then either queues the
 * popup or adds it right away.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

import java.util.List;

public class GeneralSalePopUp extends BaseSalePopUp {
    public static String SALE_POPUP_ID = "sale";

    public GeneralSalePopUp(PopupDefinition popupDefinition) {
        super(WidgetId.SALE_POPUP, popupDefinition);
    }

    /**
     * The scheduled path resolves the definition now but builds the popup only when shown, and
     * skips it if no definition was found.
     */
    public static void addGeneralSalePopUp(boolean scheduled){
        final PopupDefinition popupDefinition = getPopupDefinition();
        if(scheduled){
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    if (popupDefinition != null)
                        PopupGroup.getInstance().addPopUp(new GeneralSalePopUp(popupDefinition));
                }
            });
        }
        else {
            PopupGroup.getInstance().addPopUp(new GeneralSalePopUp(popupDefinition));
        }
    }

    /**
     * A first asset with category id "decor" looks up "sale_decor"; then "YY" becomes the category
     * name and "XX" the discount, so "YY XX% off" with Trees and 20 becomes "Trees 20% off".
     */
    public static PopupDefinition getPopupDefinition(){
        List<Asset> saleAssets = BaseSalePopUp.getAllValidSaleAssets();
        PopupDefinition popupDefinition = null;

        if(saleAssets != null && saleAssets.size() > 0){
            popupDefinition = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID+"_"+saleAssets.get(0).getAssetCategory().id);
        }
        if (popupDefinition == null) {
            popupDefinition = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID);
        }
        if(saleAssets != null && saleAssets.size() > 0) {
            popupDefinition.title = popupDefinition.title.replaceAll("YY",""+saleAssets.get(0).getAssetCategory().name);
            popupDefinition.description = popupDefinition.description.replaceAll("YY",""+saleAssets.get(0).getAssetCategory().name);
            popupDefinition.description = popupDefinition.description.replaceAll("XX",""+saleAssets.get(0).saleDiscount);
        }

        return popupDefinition;
    }

}
