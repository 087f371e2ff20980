/*
 * Builds a confirm-cancel popup for the memory mini game: a brown inset box with a wrapped
 * description, an announcer image and YES and NO buttons along the bottom. YES stashes both
 * popups, pauses mini game sound and marks game images disposable. NO or close stashes only this
 * popup, sets the main popup's static allowActToExecute flag and asks the device app to fetch an
 * ad.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.el.SharedConfig;

public class MemoryGameCancelPopUp extends GenericMiniGamePopup {
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    protected MemoryGameMainPopUp memoryPopup;
    protected MemoryGameUIResource uiResource;

    public MemoryGameCancelPopUp(WidgetId widgetId, MemoryGameMainPopUp memoryPopup, MemoryGameUIResource uiResource, String minigame, String source) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId, minigame, source);
        this.memoryPopup = memoryPopup;
        this.uiResource = uiResource;
        // Must stay after the field assignments: initializeContent dereferences uiResource, so
        // calling it first would throw a NullPointerException.
        initializeContent();
    }

    public void initializeContent() {
        // The title sits a scaled 62 below the popup's top edge and spans its full width.
        initTitleAndCloseButton(UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, uiResource
                .getLabelStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE), false);

        announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);

        announcement.setX(AssetConfig.scale(40));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        character = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER));
        character.setX(AssetConfig.scale(30));
        // Added after the announcement box, so scene2d draws the character on top of it; it sits a
        // scaled 10 left of and 3 above the box's origin.
        character.setY(AssetConfig.scale(83));
        addActor(character);

        Cell cell;
        // The left padding centres the button in the left two thirds of the popup: with width 600
        // and a 150-wide button, (400 - 150) / 2 = 125. The bottom padding is the negative button
        // height.
        cell = ((TransformableButton) addTextButton(ButtonSize.SMALL, uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON),
                WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin()
                        .getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE))).bottom()
                .padBottom(-uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getHeight()).left()
                .padLeft((int) (getWidth() * 2f / 3f - uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth()) / 2).getWidget()).getCells().get(0);
        // Zeroes the bottom padding of the button's own first inner cell, not of the popup cell
        // set above.
        cell.padBottom(AssetConfig.scale(0));

        // Mirrors the YES button from the right edge, but with a scaled bottom padding of 20
        // instead of the negative button height.
        cell = ((TransformableButton) addTextButton(ButtonSize.SMALL, uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON),
                WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin()
                        .getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE))).bottom().padBottom(AssetConfig.scale(20)).right()
                .padRight((int) (getWidth() * 2f / 3f - uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth()) / 2).getWidget()).getCells().get(0);
        cell.padBottom(AssetConfig.scale(0));

        Label labelDesc = new Label(UiText.MEMORY_GAME_CANCEL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // centered horizontally and vertically
        labelDesc.setAlignment(Align.center, Align.center);
        labelDesc.setWrap(true);
        // The label is right-aligned in the box and takes two thirds of its width minus a scaled
        // 20, leaving the left third free.
        announcement.add(labelDesc).expand().right().width((int) announcement.getWidth() * 2 / 3 - AssetConfig.scale(20)).padRight(AssetConfig.scale(5));
    }

    @Override
    public void click(final IWidgetId widget) {
        // A widget id that is not a WidgetId throws ClassCastException; ids other than the three
        // handled cases do nothing.
        switch ((WidgetId) widget) {
            case YES_BUTTON:
                SharedConfig.soundManager.pauseMiniGameSound(true, true);
                stash(false);
                memoryPopup.stash(true);
                // Only these shared UiAsset images are marked disposable; the open chest images
                // are not in this list.
                UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
                UiAsset.MINI_GAME_FINISHED.getAsset().setAsDisposableAsset();
                UiAsset.WRONG_BLOCK_IMAGE.getAsset().setAsDisposableAsset();
                UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset().setAsDisposableAsset();
                UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset().setAsDisposableAsset();
                UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset().setAsDisposableAsset();
                UiAsset.MINI_GAME_COUNT_DOWN_GO.getAsset().setAsDisposableAsset();

                UiAsset.TREASURE_CHEST_WOOD.getAsset().setAsDisposableAsset();
                UiAsset.TREASURE_CHEST_BRONZE.getAsset().setAsDisposableAsset();
                UiAsset.TREASURE_CHEST_SILVER.getAsset().setAsDisposableAsset();
                UiAsset.TREASURE_CHEST_GOLD.getAsset().setAsDisposableAsset();
                UiAsset.TREASURE_CHEST_PLATINUM.getAsset().setAsDisposableAsset();
                UiAsset.TREASURE_CHEST_EBONY.getAsset().setAsDisposableAsset();
                break;

            case NO_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                // Static flag on the main popup class, so every instance sees it, not only
                // memoryPopup.
                MemoryGameMainPopUp.allowActToExecute = true;
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
