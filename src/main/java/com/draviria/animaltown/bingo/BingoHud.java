/*
 * Shows the bingo icon on the HUD, built on SaleHUDIcon with the bingo feature's end time, and
 * opens the bingo lobby when the icon is tapped.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BingoHud extends SaleHUDIcon {
   
    public static Label counter;
	public BingoHud() {
        super(WidgetId.BINGO_HUD, WidgetId.BINGO_LOBBBY_POPUP, UiAsset.BINGO, SaleSystem.FeatureClass.bingo.getEndTime(), true);
	}

	@Override
	public void click(IWidgetId widgetId) {
	    switch ((WidgetId) widgetId) {
			case BINGO_HUD:
			    Bingo bingo = Bingo.getCurrentBingo();
			    // Opens the lobby only if a current bingo exists and at least one of its rounds is
			    // visible. Otherwise the icon is removed from the HUD.
			    if(bingo != null && bingo.anyRoundVisible()) {
                    PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(bingo, true));
			    }
			    else {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.BINGO_HUD);
			    }
			    break;
			default:
			    break;
			}
	
	}

}
