/*
 * Hosts the ticket shop in a medium popup: it builds a TicketPurchaseContainer with itself as the
 * purchase callback, then adds a title bar with an empty title and a small close button above it.
 * A click on the close button stashes the popup, and other ids are ignored.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.List;

public class TicketPurchasePopup extends PopUp implements IOnPurchase{

    List<Plan> plans ;
    TicketPurchaseContainer mainContainer;
    CrystalBallPopup parentPopup;

    public TicketPurchasePopup(CrystalBallPopup _parentPopup, CrystalBallModel _model) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_POPUP);
        // Built before initializelayout, which adds it. It uses the constructor without a
        // background, so the popup supplies the backdrop.
        mainContainer = new TicketPurchaseContainer(_parentPopup, _model, this);
        parentPopup = _parentPopup;
        initializelayout();
    }

    private void initializelayout() {
        initTitleAndCloseButton("", (int) AssetConfig.scale(390.0f), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_52_CUSTOM_BROWN, false);
        add(mainContainer);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:{
                // Hides the popup through PopUp's stash, with true as the argument.
                stash(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onPurchase() {

    }
}
