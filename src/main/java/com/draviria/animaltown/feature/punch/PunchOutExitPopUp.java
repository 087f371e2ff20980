/*
 * Confirmation popup asking whether to leave the punch game, opened with a PunchPopup parent and a
 * message text. The constructor lays out the title, a framed inset holding the wrapped message, an
 * announcer image and confirm and cancel buttons. A click hands the choice back to the parent
 * through onExitConfirmation, records a close payload and stashes the popup. Confirming also asks
 * the device layer to fetch a minigame-complete ad.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class PunchOutExitPopUp extends PopUp implements IClickListener {
    PunchPopup parentPopup;
    String desc = "";
    public PunchOutExitPopUp(PunchPopup popup, String text) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_PUNCH_OUT_EXIT_POPUP);
        parentPopup=popup;
        desc = text;
        // Layout is built only after desc and the parent are stored, because the message label
        // reads desc.
        initializeLayout(desc);
    }
    public void initializeLayout(String desc){
        // The title sits a scaled 62 below the popup's top, using the height set by the medium
        // background in the constructor.
        initTitle(UiText.PUNCH_OUT_CONFIRMATION_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) (getWidth()), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);

        InsetSize _width = new InsetSize((int)(AssetConfig.scale(450)), (int) (AssetConfig.scale(236)));
        Container middleContainer = new Container(_width,UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
        // The inset is placed by absolute coordinates with addActor, not through the popup's table
        // layout.
        middleContainer.setX(AssetConfig.scale(40));
        middleContainer.setY(AssetConfig.scale(81));
        addActor(middleContainer);
    
        Label message = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // centered label and line alignment
        message.setAlignment(Align.center, Align.center);
        message.setWrap(true);
       
        // The message is pushed right with a fixed scaled width of 250, leaving the inset's left
        // side for the announcer image placed at x 17.
        middleContainer.add(message).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));
       
        Image charImage = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
        charImage.setX(AssetConfig.scale(17));
        charImage.setY(AssetConfig.scale(83));
        addActor(charImage);

        Container buttonContainer = new Container();
        // The container's listener is set to this popup and then added as an input listener, so
        // both buttons route to click below.
        buttonContainer.setListener(this);
        buttonContainer.addListener(buttonContainer.getListener());
        buttonContainer.addTextButton(ButtonSize.SMALL_MEDIUM,UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                WidgetId.PUNCH_OUT_EXIT_CONFIRM, UiText.PUNCH_OUT_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true)
                .expand().padRight(AssetConfig.scale(50));

        buttonContainer.addTextButton(ButtonSize.SMALL_MEDIUM,UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                WidgetId.PUNCH_OUT_EXIT_CANCEL, UiText.PUNCH_OUT_CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true)
                .expand().padLeft(AssetConfig.scale(50));

        buttonContainer.setListener(this);
        // Unlike the inset and image, the buttons go into the popup's table, anchored to the
        // bottom.
        add(buttonContainer).expand().bottom().padBottom(AssetConfig.scale(22));
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case PUNCH_OUT_EXIT_CONFIRM:
            // The parent is told the choice first, then the close payload is set before
            // stash(true) so it is in place when the popup is stashed.
            parentPopup.onExitConfirmation(true);
            setEventPayloadOnClose("close_yes");
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            break; 
        case PUNCH_OUT_EXIT_CANCEL:
            // Cancel follows the same order with false and "close_no" but fetches no ad.
            parentPopup.onExitConfirmation(false);
            setEventPayloadOnClose("close_no");
            stash(true);
            break;
        default:
            break;
        }
    }
}
