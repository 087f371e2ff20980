/*
 * Puts a memory mini game icon on the HUD and hands its SaleHUDIcon base the feature's end time
 * from SaleSystem. A click opens the intro popup, and endTimer removes the icon and clears a
 * static flag.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MemoryGameHUDIcon extends SaleHUDIcon {

    /**
     * Shared by all instances: each constructor sets it true and endTimer sets it false, so it
     * reflects whichever of those two calls ran last.
     */
    public static boolean isMemoryGameStillOn = true;
    MemoryGameUIResource uiResource;

    public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
        super(WidgetId.MEMORY_GAME_HUD_ICON, WidgetId.MG_MEMORY_GAME_POPUP, UiAsset.MEMORY_GAME_HUD_ICON, SaleSystem.FeatureClass.memory_mini_game.getEndTime());
        this.uiResource = uiResource;
        isMemoryGameStillOn = true;
    }

    @Override
    public void click(final IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case MEMORY_GAME_HUD_ICON:
                PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", true, "hud_icon"));
                break;
        }
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons((WidgetId) widgetId);
        isMemoryGameStillOn = false;
    }
}
