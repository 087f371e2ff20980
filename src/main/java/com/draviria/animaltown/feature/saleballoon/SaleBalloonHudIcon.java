/*
 * A HUD countdown icon for the active balloon discount, created by SaleBalloonController with the
 * discount end time. Clicking it opens the discounted resource shop or the bundle popup. When the
 * countdown ends, it refreshes the market and then either clears the resource's plans or closes an
 * open bundle popup showing the same plan. The focus and timer-update hooks do nothing.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SaleBalloonHudIcon extends SaleHUDIcon {
    private long endEpochTime;

    public SaleBalloonHudIcon(long endTime) {
        // The base SaleHUDIcon gets the icon id, the popup id, the icon asset and the end time,
        // and drives the countdown from them.
        super(WidgetId.SALE_BALLOON_HUD_ICON, WidgetId.SALE_BALLOON_WHEEL_POPUP, UiAsset.SALE_BALLOON_HUD_ICON, endTime);
        this.endEpochTime = endTime;
    }

    @Override
    public void act (float dt) {
        super.act(dt);
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the icon's own id reacts. The BI click-source name is passed on so the opened shop
        // or popup knows where the click came from.
        switch ((WidgetId)widgetId) {
            case SALE_BALLOON_HUD_ICON:
                SaleBalloonController.openShopOrBundlePopup(SaleBalloonBIEventManager.hudIconName);
                break;
        }
    }

    @Override
    public void endTimer() {
        // The market tab is refreshed before the base timer end runs, and the resource or bundle
        // cleanup follows it.
        SaleBalloonController.refreshShopForActiveSale();
        super.endTimer();
        DbResource.Resource resource=SaleBalloonController.getActiveDiscountResource();
        if(resource!=null){
            WidgetId assetId= ActiveModeHud.getResourceButton(resource );
            KiwiGame.uiStage.market.clearResourcePlans( assetId );
        }else{
            Plan plan=SaleBalloonController.getActiveBundlePlan();
            BundleSalePopup bundleSalePopup = (BundleSalePopup)PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
            // Plan ids are compared so that a popup for a different bundle stays open.
            if(bundleSalePopup!=null && bundleSalePopup.getPlan().id== plan.id){
                bundleSalePopup.stash(false);
            }
        }

    }
}
