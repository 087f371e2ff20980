/*
 * Shows the golden seed sale as a HUD icon. Clicking the icon opens the golden seed sale popup.
 * When the sale timer runs out, the market's featured category is rebuilt before the base icon
 * finishes its own end-of-timer handling.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class GoldenSeedSaleHUDIcon extends SaleHUDIcon
{
    public GoldenSeedSaleHUDIcon()
    {
        super(WidgetId.GOLDEN_SEED_SALE_HUD_ICON, WidgetId.GOLDEN_SEED_INTRO_POPUP, UiAsset.GOLDEN_SEED_HUD_ICON, SaleSystem.FeatureClass.golden_seed.getEndTime());
    }

    @Override
    public void click(IWidgetId inputId)
    {
        WidgetId id = (WidgetId) inputId;
        // Only the icon's own id opens the popup, and any other id is ignored.
        switch (id)
        {
            case GOLDEN_SEED_SALE_HUD_ICON:
                PopupGroup.getInstance().addPopUp(new GoldenSeedSalePopup());
                break;
            default:
                break;
        }
    }

    @Override
    public void endTimer()
    {
        // The category key is the FEATUREDS enum name in lower case, and the rebuild runs before
        // super.endTimer().
        KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        super.endTimer();
    }

}
