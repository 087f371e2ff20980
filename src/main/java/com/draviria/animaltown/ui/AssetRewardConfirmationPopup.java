/*
 * Confirmation dialog shown over a reward popup, asking whether to close it and give up the
 * reward. The constructor lays out a title, an inset panel, a wrapped warning message, a scaled
 * character image and a row with two buttons. Both buttons report to this dialog's click method.
 * Cancel stashes only this dialog and leaves the parent open. Okay sets the parent's close payload
 * to "confirm_close", stashes the parent and then stashes this dialog. The parent given to the
 * constructor is the only state kept, and only the Okay branch reads it.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class AssetRewardConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Popup whose closing is being confirmed; the Okay branch calls it without a null check, so it
     * must be non-null before Okay is clicked.
     */
    PopUp parentPopup;

    public AssetRewardConfirmationPopup(PopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;
        // The title baseline is 62 scaled units below the top edge of the background, so it moves
        // with the background's height.
        float popupInternalOffset = getHeight() - AssetConfig.scale(62);
        initTitle("Are You Sure", (int) popupInternalOffset, (int) getWidth(), LabelStyleName.BOLD_28_WHITE, false);

        Container insetArea = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetArea.setX(AssetConfig.scale(190));
        insetArea.setY(AssetConfig.scale(80));
        addActor(insetArea);

        Label placeholderLabel = new Label("You will lose your reward if you close.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        placeholderLabel.setAlignment(Align.center, Align.center);
        placeholderLabel.setWrap(true);
        // The 180 left padding pushes the wrapped 250-wide text to the right of the character
        // image, which is placed near the left edge at x -10.
        add(placeholderLabel).expand().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(180));

        Image characterImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        characterImage.setScaleX(1.2f);
        characterImage.setScaleY(1.2f);
        characterImage.setX(AssetConfig.scale(-10));
        characterImage.setY(AssetConfig.scale(80));
        addActor(characterImage);

        Container buttonContainer = new Container();
        // With this dialog as the container's listener, both buttons' widget ids arrive in click
        // below.
        buttonContainer.setListener(this);

        // The cell's widget is cast to TransformableButton to reach its inner TextButton, whose
        // first cell gets zero bottom padding; the right padding of 275 keeps this button to the
        // left of the Cancel button.
        TextButton leftButton = (TextButton) ((TransformableButton) buttonContainer.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(275)).getWidget()).getButton();
        Cell leftCell = leftButton.getCells().get(0);
        leftCell.padBottom(AssetConfig.scale(0));

        // Same chain as the Okay button, but the left padding of 230 places this one on the right
        // side of the row.
        TextButton rightButton = (TextButton) ((TransformableButton) buttonContainer.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton();
        Cell rightCell = rightButton.getCells().get(0);
        rightCell.padBottom(AssetConfig.scale(0));

        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        addActor(buttonContainer);
    }


    @Override
    public void click(IWidgetId iWidgetId) {
        // An id that is not a WidgetId throws ClassCastException here; WidgetId values other than
        // the two buttons fall through the switch and do nothing.
        WidgetId widgetId = (WidgetId)iWidgetId;

        switch (widgetId){

            case CANCEL_BUTTON:
                stash(true);
                break;
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed so that the parent's close
                // carries "confirm_close"; this dialog is then stashed with false, unlike the
                // parent and the Cancel path, which pass true.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                this.stash(false);
                break;
        }
    }

    /**
     * Left empty, so this popup pushes no texture assets of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
