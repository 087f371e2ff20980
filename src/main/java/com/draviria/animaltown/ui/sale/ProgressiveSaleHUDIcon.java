/*
 * Shows the progressive sale's HUD icon, with chest art chosen by sale item type and an end time
 * taken from the progressive_sale feature. Clicking the icon opens a ProgressiveSalePopUp flagged
 * as opened from the HUD, but only when that popup's definition exists. When the timer ends, the
 * icon clears the market's resource plans for the current sale type.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ProgressiveSaleHUDIcon extends SaleHUDIcon {

    public ProgressiveSaleHUDIcon(String saleItemType) {
        super(WidgetId.PROGRESSIVE_SALE_HUD_ICON, WidgetId.PROGRESSIVE_SALE_POPUP, getBackgroundAsset(saleItemType), SaleSystem.FeatureClass.progressive_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case PROGRESSIVE_SALE_HUD_ICON:
                PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
                if (popupDefinition != null) {
                    ProgressiveSalePopUp progressiveSalePopUp = new ProgressiveSalePopUp();
                    progressiveSalePopUp.setIsHudClicked(true);
                    PopupGroup.getInstance().addPopUp(progressiveSalePopUp);
                }
                break;
        }
    }

    public static UiAsset getBackgroundAsset(String saleItemType) {
        // Matching ignores case; null, unknown types and "silver" all give the silver chest, so a
        // background is always returned.
        if ("silver".equalsIgnoreCase(saleItemType)) {
            return UiAsset.SALE_TREASURE_CHEST_SILVER;
        } else if ("gold".equalsIgnoreCase(saleItemType)) {
            return UiAsset.SALE_TREASURE_CHEST_GOLD;
        } else if ("axe".equalsIgnoreCase(saleItemType)) {
            return UiAsset.SALE_TREASURE_CHEST_AXE;
        } else if ("cheer".equalsIgnoreCase(saleItemType)) {
            return UiAsset.SALE_TREASURE_CHEST_CHEER;
        } else {
            return UiAsset.SALE_TREASURE_CHEST_SILVER;
        }
    }

    @Override
    public void endTimer() {
        super.endTimer();

        String saleItemType = ProgressiveSalePopUp.SaleType;
        // A null or empty static sale type falls back to the type that ProgressiveSalePopUp
        // computes.
        if (saleItemType == null || saleItemType.equalsIgnoreCase("")) {
            saleItemType = ProgressiveSalePopUp.getProgressiveSaleItemType();
        }
        // The sale type selects the market resource pane whose plans are cleared.
        WidgetId widgetId = KiwiGame.uiStage.market.getResourcePaneWidgetID(saleItemType);
        KiwiGame.uiStage.market.clearResourcePlans(widgetId);
    }


}
