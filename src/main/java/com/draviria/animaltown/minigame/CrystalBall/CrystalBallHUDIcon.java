/*
 * Puts the crystal ball sale icon on the HUD, with a countdown to the crystal_ball sale feature's
 * end time. Tapping the icon opens a new crystal ball popup tagged with the source hud_icon. When
 * the timer ends, endTimer hides the quest and removes the icon from the HUD. It also stashes any
 * open crystal ball popup and takes crystal ball actors off the game stage.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class CrystalBallHUDIcon extends SaleHUDIcon {
    public CrystalBallHUDIcon(){
        // The end time is read once, when the icon is built, from the crystal_ball sale feature.
        super(WidgetId.CRYSTAL_BALL_HUD_ICON, WidgetId.MG_CRYSTAL_BALL_POPUP, UiAsset.CRYSTALBALL_HUD_ICON, SaleSystem.FeatureClass.crystal_ball.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CRYSTAL_BALL_HUD_ICON:
                // Each tap adds a fresh popup. The string passed in is the source the popup
                // reports for this entry point.
                PopupGroup.getInstance().addPopUp(new CrystalBallPopup("hud_icon"));
                break;
            default:
                break;
        }
    }

    @Override
    public void endTimer(){
        // Hides the quest before removing the icon, keyed by the minigame id from
        // CrystalBallConfig.
        CrystalBallPopup.hideQuest(CrystalBallConfig.minigame_id);
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
        // stash(false) is used here, while the exit dialog closes popups with stash(true).
        PopUp crystalBallPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_CRYSTAL_BALL_POPUP);
        if (crystalBallPopUp != null) {
            crystalBallPopUp.stash(false);
        }
        // Remove the Crystal Ball Actor
        for(int i = 0; i < KiwiGame.gameStage.placeableActorsList.size(); i++){
            if(KiwiGame.gameStage.placeableActorsList.get(i).getAsset().getFileName().contains("wt_crystal_ball")){
                KiwiGame.gameStage.removeActor(KiwiGame.gameStage.placeableActorsList.get(i));
            }
        }
    }

}
