/*
 * Tells the player they lack island dollars, using a medium background with a title and close
 * button, a brown inset holding the status message, an announcer image and an OK button. Both the
 * close button and OK button stash the popup, and other widget ids fall through the switch with no
 * action.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class InsufficientBWBucksPopup extends PopUp implements IClickListener {

    public InsufficientBWBucksPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_POPUP);

        // The title is placed 62 units below the popup's top edge and spans the full popup width.
        initTitleAndCloseButton(UiText.NEED_DOLLARS.getText(), (int) getHeight() - 62, (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, true);

        Container inset = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        inset.setX(50);
        inset.setY(81f);
        this.addActor(inset);

        Label statusLabel = new Label(UiText.NOT_ENOUGH_ISLAND_DOLLARS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // center, top
        statusLabel.setAlignment(Align.center, Align.top);
        // The message is pushed right with 15 padding, and a negative top pad of 35 lifts it
        // inside the inset.
        inset.add(statusLabel).expand().right().padTop(-35).padRight(15);

        // Added to the popup rather than the inset, so (13, 88) is in popup coordinates and
        // overlaps the inset, which starts at (50, 81).
        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.setX(13);
        announcer.setY(88);
        this.addActor(announcer);

        ((TextButton) ((TransformableButton) addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(22).getWidget()).getButton()).getCells().get(0).padBottom(10f);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widget) {
        // The cast assumes every click source here carries a WidgetId.
        WidgetId widgetId = (WidgetId) widget;
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON:
                stash(true);
                break;
        }
    }

}
