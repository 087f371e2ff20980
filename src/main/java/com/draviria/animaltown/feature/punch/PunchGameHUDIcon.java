/*
 * Shows a timed HUD icon for the punch mini game sale, built on SaleHUDIcon with the feature's end
 * time read once at construction. A click on the icon opens the punch popup with source "icon".
 * When the timer ends, the icon removes itself from the HUD and stashes the full-game punch popup
 * if one is open. Focus, unfocus and timer updates do nothing here.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class PunchGameHUDIcon extends SaleHUDIcon {

    public PunchGameHUDIcon() {
        super(WidgetId.PUNCH_HUD_ICON, WidgetId.MG_PUNCH_FULLGAME_POPUP, UiAsset.PUNCH_HUD_ICON, SaleSystem.FeatureClass.punch_mini_game.getEndTime());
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
        switch ((WidgetId) widgetId) {
            case PUNCH_HUD_ICON:
                PunchPopup.showPunchPopup("icon", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.PUNCH_HUD_ICON);
        // findPopUp can come back null when the full-game popup is not showing, so stash is only
        // called on a found popup.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_PUNCH_FULLGAME_POPUP);
        if (popUp != null) {
            popUp.stash(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
