/*
 * Asks the user to confirm closing a parent popup, warning that the reward will be lost. It lays
 * out a title, a wrapped message in a brown inset, a scaled announcer image and two buttons. Okay
 * stashes the parent with the "confirm_close" payload, runs the puzzle check and stashes this
 * dialog. Cancel stashes only this dialog and leaves the parent open.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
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

public class PuzzleConfirmationPopUp extends PopUp implements IClickListener {

    /**
     * The popup that Okay closes; Cancel leaves it untouched.
     */
    PopUp parentPopup;

    public PuzzleConfirmationPopUp(PopUp pPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        parentPopup = pPopup;

        String title = "Are You Sure";
        // Places the title a scaled 62 below the popup's top edge, across its full width.
        initTitle(title, (int) getHeight() - (int) AssetConfig.scale(62), (int) getWidth(), LabelStyleName.BOLD_28_WHITE, false);
        Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);

        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(81));
        this.addActor(container);

        // Wrapping with a fixed width of 250 keeps the message inside the inset and to the right
        // of the announcer image.
        Label descriptionLabel = new Label("You will lose your reward if you close.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        container.add(descriptionLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        TextureAssetImage buddy = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // Scales the image by 1.2 on both axes; the position below is in scaled units.
        buddy.setScaleX(1.2f);
        buddy.setScaleY(1.2f);
        buddy.setX(AssetConfig.scale(19));
        buddy.setY(AssetConfig.scale(83));
        this.addActor(buddy);

        Container buttonContainer =  new Container();
        buttonContainer.setListener(this);
        String buttonText = "Okay";
        // Both buttons share one container; the 230 right and left pads push them apart to either
        // side.
        Cell buttonCell = buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE
                , WidgetId.OKAY_BUTTON, buttonText
                , KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).
                expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230));
        ((TextButton) ((TransformableButton) buttonCell.getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));

        buttonText = "Cancel";
        buttonCell = buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE
                , WidgetId.CANCEL_BUTTON, buttonText
                , KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).
                expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
        ((TextButton) ((TransformableButton) buttonCell.getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        this.addActor(buttonContainer);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }


    @Override
    public void click(IWidgetId widgetId) {
        // Assumes the id is a WidgetId; any id other than Okay or Cancel does nothing.
        switch ((WidgetId) widgetId) {
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed, so it goes out with the
                // parent's close.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                // The puzzle check runs after the parent is stashed and before this dialog closes.
                AssetPuzzle.checkForPuzzle(null);
                stash(false);
                break;
            case CANCEL_BUTTON:
                // Only this dialog closes, so the user returns to the parent popup.
                this.stash(true);
                break;
        }
    }
}
