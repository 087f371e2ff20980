/*
 * A HUD icon that counts down to the mystery box feature's end time. Clicking it opens a fresh
 * intro popup flagged as opened from the HUD, and the focus and timer hooks do nothing.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MysteryBoxHudIcon extends SaleHUDIcon {

    private long endEpochTime;

    public MysteryBoxHudIcon() {
        super(WidgetId.MYSTERY_BOX_HUD_ICON, WidgetId.MYSTERY_BOX_INTRO_POPUP, UiAsset.MYSTERY_BOX_HUD_ICON, SaleSystem.FeatureClass.mystery_box.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case MYSTERY_BOX_HUD_ICON:
                // A new popup is built on each click with the current end time, and it is flagged
                // so it knows it was opened from the HUD.
                MysteryBoxIntroPopup introPopup = new MysteryBoxIntroPopup(SaleSystem.FeatureClass.mystery_box.getEndTime());
                introPopup.setIsHudClicked(true);
                PopupGroup.getInstance().addPopUp(introPopup);
                break;
            default:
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
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Adds nothing to the base behaviour when the timer ends.
        super.endTimer();
    }

}
