/*
 * Shows a treasure-chest HUD icon for a bundle sale and tracks the plan's sale status, which it
 * sets to ACTIVE when created. A click acts on that status, and the end of the timer moves it to
 * EXPIRED. Each frame the icon checks for a purchase, closes the sale pop-up and ends the timer.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BundleSaleHUDIcon extends SaleHUDIcon {
    private Plan planBundle;
    private long endEpochTime;
    private long currentEpochTime;
    FeaturesAndSale feature;


    public BundleSaleHUDIcon(Plan plan, long endTime, FeaturesAndSale feature) {
        super(WidgetId.BUNDLE_SALE_HUD_ICON, WidgetId.BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST_MIXED, endTime);
        this.planBundle = plan;
        planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        this.endEpochTime = endTime;
        this.feature = feature;
    }




    @Override
    public void notifyTimerUpdate() {


    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case BUNDLE_SALE_HUD_ICON:
                // ACTIVE opens the sale pop-up flagged as opened from the HUD. EXPIRED shows the
                // last-chance pop-up only for plans named starter_pack..., and otherwise removes
                // the icon, as PURCHASED does.
                switch (planBundle.getSaleStatus()) {
                    case ACTIVE:
                        BundleSalePopup popup = new BundleSalePopup(planBundle, currentEpochTime, endEpochTime, feature, "hud");
                        popup.setIsHudClicked(true);
                        PopupGroup.getInstance().addPopUp(popup);
                        break;
                    case EXPIRED:
                        if (this.planBundle.name.startsWith("starter_pack")) {
                            LastChanceBundleSalePopUp lastChancePopUp = new LastChanceBundleSalePopUp(planBundle, currentEpochTime, endEpochTime, feature);
                            PopupGroup.getInstance().addPopUp(lastChancePopUp);
                        } else {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        }
                        break;
                    case PURCHASED:
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        break;
                }
                break;

        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void endTimer() {
        // The base countdown is ended first, and then the plan is marked expired.
        super.endTimer();
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    public Plan getPlan() {
        return planBundle;
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        // After a purchase is seen, endTimer sets the status to EXPIRED, so this branch runs for
        // one frame only and a later click takes the EXPIRED path.
        if (Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())) {

            PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
            if (popup != null) {
                popup.stash(false);
            }



            endTimer();
        }
    }
}
