/*
 * Shows a HUD icon for the scratch-off ticket sale, built on SaleHUDIcon and given the sale's end
 * time when it is constructed. Tapping the icon opens the scratch-off popup with the source
 * "icon". When the timer ends, the icon leaves the HUD, and the full-game scratch-off popup is
 * stashed if PopupGroup still has it.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ScratchOffTicketHUDIcon extends SaleHUDIcon {

    public ScratchOffTicketHUDIcon() {
        super(WidgetId.SCRATCHOFF_TICKET_HUD_ICON, WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP, UiAsset.SCRATCH_OFF_HUD_ICON,SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId childActorWidgetId) {
        WidgetId widgetId = (WidgetId)childActorWidgetId;
        // Only the icon's own id does anything; any other child id falls through the switch.
        switch (widgetId) {
            case SCRATCHOFF_TICKET_HUD_ICON: {
                ScratchOffTicketPopup.showScratchOffPopup("icon", true);
            }
        }
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.SCRATCHOFF_TICKET_HUD_ICON);
        // The popup may already be gone, so findPopUp can return null and the stash is then
        // skipped.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_SCRATCH_OFF_TICKET_FULLGAME_POPUP);
        if (popUp != null) {
            popUp.stash(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
