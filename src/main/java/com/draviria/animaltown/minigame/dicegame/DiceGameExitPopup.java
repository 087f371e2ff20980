/*
 * Confirmation dialog for leaving the dice game, built from three flags that pick its title,
 * announcer message and buttons. initializeLayout runs once from the constructor and places a
 * brown inset holding the wrapped message, the announcer image and a button row, all at scaled
 * fixed positions. Clicks come back through click: confirming stashes the parent popup and this
 * one, records "close_yes" and requests an ad, while cancel and both back keys record "close_no"
 * and stash only this popup.
 */
package com.draviria.animaltown.minigame.dicegame;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.threehats.GamingBoatIntroPopup;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class DiceGameExitPopup extends PopUp implements IClickListener {

    /**
     * Popup stashed on confirm; it must be a DiceGamePopup when the message is built for a first
     * exit with no roll running, because getAnnouncerText casts it.
     */
    PopUp parentPopup;
    /**
     * usedForLastExit alone decides the title and buttons, while for the message usedForFirstExit
     * is checked before it and isAnimationActive before both.
     */
    boolean usedForFirstExit;
    boolean usedForLastExit;
    boolean isAnimationActive;

    public DiceGameExitPopup(PopUp parentPopup, boolean usedForFirstExit, boolean usedForLastExit, boolean isAnimationActive) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_DICE_GAME_EXIT_POPUP);
        this.parentPopup = parentPopup;
        this.usedForFirstExit = usedForFirstExit;
        this.usedForLastExit = usedForLastExit;
        this.isAnimationActive = isAnimationActive;
        initializeLayout();
    }

    public void initializeLayout() {
        addTitleAndCloseButton();
        Container exitBackground = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE);
        exitBackground.setX(scale(150));
        exitBackground.setY(scale(81));
        addActor(exitBackground);
        Label exitMessage = new Label(getAnnouncerText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // centered label and line alignment
        exitMessage.setAlignment(Align.center, Align.center);
        exitMessage.setWrap(true);
        // A fixed 250 width with wrapping makes long texts break into lines inside the inset,
        // right-aligned with 40 padding.
        exitBackground.add(exitMessage).expand().right().padRight(scale(40)).width(scale(250));
        Image announcerImage = new TextureAssetImage(UiAsset.DICE_GAME_ANNOUNCER);
        announcerImage.setX(scale(17));
        announcerImage.setY(scale(17));
        addActor(announcerImage);
        Container diceGameExitButtonGroup = new Container();
        diceGameExitButtonGroup.setListener(this);
        diceGameExitButtonGroup.addListener(diceGameExitButtonGroup.getListener());
        // A last exit offers no way to stay: its single OK button reuses the confirm id, so it
        // runs the same confirm path as the two-button form.
        if (!usedForLastExit) {
            diceGameExitButtonGroup.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.DICE_GAME_EXIT_CONFIRM, UiText.DICE_GAME_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
            diceGameExitButtonGroup.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.DICE_GAME_EXIT_CANCEL, UiText.DICE_GAME_CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).padLeft(scale(30));
        } else {
            diceGameExitButtonGroup.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.DICE_GAME_EXIT_CONFIRM, UiText.DICE_GAME_EXIT_OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
        }
        diceGameExitButtonGroup.setListener(this);
        diceGameExitButtonGroup.setX(scale(330));
        diceGameExitButtonGroup.setY(scale(50));
        addActor(diceGameExitButtonGroup);
    }

    public void addTitleAndCloseButton() {
        // Only usedForLastExit changes the title; every other flag combination gets the first-exit
        // title.
        if (!usedForFirstExit && !usedForLastExit) {
            initTitle(UiText.DICE_GAME_EXIT_FIRST_MESSAGE.getText().toUpperCase(), (int) (getHeight() - scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        } else if (usedForLastExit) {
            initTitle(UiText.DICE_GAME_EXIT_FINAL_MESSAGE.getText().toUpperCase(), (int) (getHeight() - scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        } else {
            initTitle(UiText.DICE_GAME_EXIT_FIRST_MESSAGE.getText().toUpperCase(), (int) (getHeight() - scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        }
    }

    public String getAnnouncerText() {
        String announcerMessage;
        // Order matters: a running roll overrides every other message, and a first exit shows the
        // confirmation text only when the parent has wagers, so a totalWagerCount of 0 gives the
        // first-exit text instead.
        if (isAnimationActive) {
            announcerMessage = UiText.DICE_GAME_ACTIVE_CONFIRMATION_TEXT.getText();
        } else if (usedForFirstExit || usedForLastExit) {
            if (usedForFirstExit) {
                DiceGamePopup diceGamePopup = (DiceGamePopup) parentPopup;
                announcerMessage = (diceGamePopup.totalWagerCount > 0) ? UiText.DICE_GAME_CONFIRMATION_TEXT.getText() : UiText.DICE_GAME_FIRST_EXIT_TEXT.getText();
            } else {
                announcerMessage = UiText.DICE_GAME_FINAL_EXIT_TEXT.getText();
            }
        } else {
            announcerMessage = UiText.DICE_GAME_CONFIRMATION_TEXT.getText();
        }
        return announcerMessage;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the cancel and confirm ids are handled; any other id matches no case and does
        // nothing.
        WidgetId buttonPressed = (WidgetId) widgetId;
        switch (buttonPressed) {
            case DICE_GAME_EXIT_CANCEL:
                closePopup();
                break;
            case DICE_GAME_EXIT_CONFIRM:
                // On a first exit the gaming boat intro is shown and the automatic-show flag is
                // cleared before the popups are stashed.
                if (usedForFirstExit) {
                    GamingBoatIntroPopup.showGamingBoatIntroPopUp("game_popup");
                    DiceGamePopup.isDicePopupShownAuto = false;
                }
                parentPopup.stash(false);
                setEventPayloadOnClose("close_yes");
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closePopup();
    }

    @Override
    public void onBackSpacePressed() {
        closePopup();
    }

    /**
     * Shared by cancel and both back keys: the parent popup is left untouched and only this dialog
     * is stashed, with "close_no" as its close payload.
     */
    private void closePopup() {
        setEventPayloadOnClose("close_no");
        stash(true);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
