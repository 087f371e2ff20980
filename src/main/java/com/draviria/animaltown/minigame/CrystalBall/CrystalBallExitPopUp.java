/*
 * Builds the confirmation dialog shown when the player leaves the crystal ball minigame. The
 * constructor stores the parent popup and mode before laying out, because the layout reads the
 * mode to pick its prompt. The dialog has a title, an inset with the prompt text, an announcer
 * image and two buttons. The bottom container sends the confirm and cancel buttons to click.
 * Confirm closes both this dialog and the parent minigame popup, while cancel closes only this
 * dialog.
 */
package com.draviria.animaltown.minigame.CrystalBall;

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

public class CrystalBallExitPopUp extends PopUp implements IClickListener {

    /**
     * Mode values passed in by the caller. Only CLOSED_WITH_NO_TICKETS_REMAINING changes the text,
     * and every other value gets the standard prompt.
     */
    private static final int NONE_STATE = -1;
    private static final int CLOSED_WITH_NO_TICKETS_REMAINING = 1;

    String promptText;
    int mode = NONE_STATE;
    /**
     * The minigame popup that opened this dialog. It is stashed as well when the player confirms
     * leaving.
     */
    CrystalBallPopup parentPopup;

    public CrystalBallExitPopUp(CrystalBallPopup parent, int mode) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_CRYSTAL_BALL_EXIT_POPUP);
        parentPopup = parent;
        this.mode = mode;
        initializeLayout();
    }

    public void initializeLayout() {
        initTitle(UiText.CRYSTAL_BALL_EXIT_POPUP_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);

        Container inset = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE);
        inset.setX(AssetConfig.scale(150));
        inset.setY(AssetConfig.scale(81));
        addActor(inset);

        // Description.
        if (mode == CLOSED_WITH_NO_TICKETS_REMAINING) {
            // In the no-tickets-left mode the prompt warns that rewards will be lost.
            promptText = UiText.CRYSTAL_BALL_EXIT_POPUP_LOSE_REWARDS_TEXT.getText();
        } else {
            // This branch covers NONE_STATE and any other mode value.
            promptText = UiText.CRYSTAL_BALL_EXIT_POPUP_TEXT.getText();
        }
        // Description.
        Label desc = new Label(promptText, KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        desc.setAlignment(Align.center, Align.center);
        desc.setWrap(true);
        // The label is wrapped to a fixed width of 250 scaled units and pushed right. That leaves
        // room on the left for the announcer image added below.
        inset.add(desc).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));

        // Image.
        Image image = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
        // The image is scaled to 70% and placed by absolute coordinates on the popup, not inside
        // the inset table.
        image.setScale(0.7f);
        image.setX(AssetConfig.scale(27));
        image.setY(AssetConfig.scale(83));
        addActor(image);

        // Bottom Container.
        Container bottom = new Container();
        // The popup is set as the container's click listener, and the container then adds that
        // listener to itself. This lets button presses reach click.
        bottom.setListener(this);
        bottom.addListener(bottom.getListener());
        bottom.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.CRYSTAL_EXIT_CONFIRM_BUTTON,
                UiText.PUNCH_OUT_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand()
                .padRight(AssetConfig.scale(50));
        bottom.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.CRYSTAL_EXIT_CANCEL_BUTTON,
                UiText.PUNCH_OUT_CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand()
                .padLeft(AssetConfig.scale(50));
        // Sets the same listener again after the buttons are added.
        bottom.setListener(this);

        add(bottom).expand().bottom().padBottom(AssetConfig.scale(22));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Assumes every widget id routed here is a WidgetId. Ids other than the two buttons fall
        // through the switch and do nothing.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CRYSTAL_EXIT_CONFIRM_BUTTON:
                // The parent minigame popup is closed first, then this dialog. The close payload
                // is set before stash, so it is in place when the dialog closes.
                parentPopup.stash(true);
                setEventPayloadOnClose("close_yes");
                stash(true);
                // Requests an ad for the minigame-complete placement only on confirm. Cancel shows
                // no ad.
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case CRYSTAL_EXIT_CANCEL_BUTTON:
                // Cancel closes only this dialog, so the player returns to the still-open minigame
                // popup.
                setEventPayloadOnClose("close_no");
                stash(true);
                break;
        }
    }

    /**
     * Pushes no texture assets of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
