/*
 * Asks the player to confirm leaving the spin-the-wheel minigame. The constructor picks the
 * message from the wheel widget's current spin count and reward flag, and sets a matching close
 * payload on the parent popup. OK closes the parent with "confirm_close", hides this dialog and
 * fetches a minigame-complete ad. Cancel hides only this dialog and fetches a level-up ad. The
 * static factory reuses a dialog already registered in PopupGroup before building a new one.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.SpinTheWheelMiniGamePopup;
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
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class SpinTheWheelConfirmationPopUp extends PopUp implements IClickListener {

    /**
     * The minigame popup that OK closes and whose close payload this dialog sets.
     */
    SpinTheWheelMiniGamePopup parentPopup;

    public SpinTheWheelConfirmationPopUp(SpinTheWheelMiniGamePopup pPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_MINIGAME_CONFIRMATION_POPUP);
        parentPopup = pPopup;
        initTitle(UiText.EXIT_SPIN_THE_WHEEL.getText(), (int) getHeight() - (int) AssetConfig.scale(62), (int) getWidth(), LabelStyleName.BOLD_28_WHITE, false);

        Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX(AssetConfig.scale(50));
        insetContainer.setY(AssetConfig.scale(81));
        addActor(insetContainer);

        String textToDisplay = "";

        // Zero spins with reward collection enabled gives SPINCOMPLETE_REWARDNOTCOLLECTED; zero
        // without it gives SPUN; one spin gives NOT_SPUN with the daily-bonus text. Any other
        // count leaves the text empty and the payload unchanged.
        if (pPopup.spinTheWheelWidget.getCurrentSpins() == 0
                && pPopup.spinTheWheelWidget.rewardCollectionEnabled) {
            textToDisplay = UiText.EXIT_SCRATCH_THE_TICKET_TEXT2.getText();
            pPopup.setEventPayloadOnClose("confirm_close_SPINCOMPLETE_REWARDNOTCOLLECTED");
        } else if (pPopup.spinTheWheelWidget.getCurrentSpins() == 0
                && !pPopup.spinTheWheelWidget.rewardCollectionEnabled) {
            textToDisplay = UiText.EXIT_SCRATCH_THE_TICKET_TEXT2.getText();
            pPopup.setEventPayloadOnClose("confirm_close_SPUN");
        } else if (pPopup.spinTheWheelWidget.getCurrentSpins() == 1) {
            textToDisplay = UiText.EXIT_DAILY_BONUS_TEXT.getText();
            pPopup.setEventPayloadOnClose("confirm_close_NOT_SPUN");
        }

        Label label = new Label(textToDisplay, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        insetContainer.add(label).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
        Image mouse = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);

        mouse.setScaleX(1.2f);
        mouse.setScaleY(1.2f);

        mouse.setX(AssetConfig.scale(19));
        mouse.setY(AssetConfig.scale(83));

        addActor(mouse);

        Container buttonConainer = new Container();
        buttonConainer.setListener(this);

        // Both buttons share one container. The 230-unit right pad pushes OK to the left, and the
        // matching left pad below pushes cancel to the right. The label cell inside each button
        // then gets zero bottom padding.
        Cell button_conscript_big =
                ((TextButton) ((TransformableButton) buttonConainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE,
                        WidgetId.BONUS_POPUP_OK_BUTTON,
                        UiText.DAILY_BONUS_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON))
                        .expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0);

        button_conscript_big.padBottom(AssetConfig.scale(0));

        button_conscript_big =
                ((TextButton) ((TransformableButton) buttonConainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE,
                        WidgetId.BONUS_POPUP_CANCEL_BUTTON,
                        UiText.DAILY_BONUS_CANCLE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON))
                        .expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0);

        button_conscript_big.padBottom(AssetConfig.scale(0));

        // The button row sits 270 scaled units in from the left and on the popup's bottom edge.
        buttonConainer.setX(AssetConfig.scale(270));
        buttonConainer.setY(AssetConfig.scale(0));
        addActor(buttonConainer);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wId = (WidgetId) widgetId;
        switch (wId) {
            // Replaces the payload chosen in the constructor with plain "confirm_close", then
            // closes the parent before hiding this dialog.
            case BONUS_POPUP_OK_BUTTON:
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                stash(false);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;

            // Hides only this dialog; the minigame stays open.
            case BONUS_POPUP_CANCEL_BUTTON:
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.PLAYER_LEVELUP);
                break;
            default:
                break;
        }
    }

    /**
     * A dialog found by widget id is returned as it is, keeping its first parent and message.
     * Otherwise the argument is cast, which fails with ClassCastException unless it is a
     * SpinTheWheelMiniGamePopup.
     */
    public static SpinTheWheelConfirmationPopUp getSpinTheWheelConfirmationPopUp(GenericMiniGamePopup parentPopup) {
        SpinTheWheelConfirmationPopUp spinTheWheelConfirmationPopUp = (SpinTheWheelConfirmationPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SPIN_WHEEL_MINIGAME_CONFIRMATION_POPUP);
        return (spinTheWheelConfirmationPopUp != null) ? spinTheWheelConfirmationPopUp : new SpinTheWheelConfirmationPopUp((SpinTheWheelMiniGamePopup) parentPopup);

    }
}
