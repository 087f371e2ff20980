/*
 * Asks the player to confirm abandoning the current task of a placeable actor. The constructor
 * builds a title with a small close button, a wrapped description inside a brown inset, a scaled
 * announcer image and a large confirm button. For German or French locales it returns right after
 * the base setup, so none of that content is added and no actor is stored. Confirming cancels the
 * actor's state transition and stashes the popup with false. Closing stashes it with true.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class AbandonTaskPopup extends PopUp {
    /**
     * Stays null when the constructor returns early for German or French.
     */
    protected PlaceableActor activeActor = null;

    public AbandonTaskPopup(PlaceableActor actor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
        // Both comparisons ignore case, so a locale differing only in letter case still takes the
        // early return.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.GERMAN.getLocaleCode()) ||
                IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.FRENCH.getLocaleCode())) {
            return;
        }
        activeActor = actor;
        // The title line sits 63 scaled units below the popup's top edge, and its width is the
        // full popup width truncated to int.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);

        //Description label with inset-background window
        //Background
        Container inset = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        // The inset is placed at fixed scaled coordinates with setX and setY rather than through a
        // table cell, so table padding does not move it.
        inset.setX(AssetConfig.scale(183));
        inset.setY(AssetConfig.scale(87));
        addActor(inset);
        //Description Label
        Label descLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        // These coordinates are relative to the inset, because the label is added to the inset and
        // not to the popup.
        descLabel.setX(AssetConfig.scale(27));
        descLabel.setY(AssetConfig.scale(50));
        inset.addActor(descLabel);

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // The 0.8 scale only shrinks the drawn image; its position is still set in unscaled-by-0.8
        // units below.
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        announcer.setX(AssetConfig.scale(10));
        announcer.setY(AssetConfig.scale(30));
        addActor(announcer);

        Cell confirmCell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON));

        // expand lets the cell take the spare table space, and bottom and right pin the button to
        // that corner, 94 scaled units in from the right and 25 up from the bottom.
        confirmCell.expand().bottom().right().padRight(AssetConfig.scale(94)).padBottom(AssetConfig.scale(25));
        // The cell holds a TransformableButton wrapping a TextButton; the first cell of that
        // TextButton gets 5 scaled units of bottom padding and no right padding.
        TransformableButton confirmButton = (TransformableButton) confirmCell.getWidget();
        ((TextButton) confirmButton.getButton()).getCells().get(0).padBottom(AssetConfig.scale(5)).padRight(0);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId childActorWidgetId) {
        WidgetId widgetId = (WidgetId) childActorWidgetId;
        switch (widgetId) {
            case ABANDON_TASK_POPUP_FINISH:
                // Without a base primary tile the tap is ignored and the popup stays open.
                if (activeActor.getBasePrimaryTile() == null) {return;}
                activeActor.cancelStateTransition(null);
                stash(false);
                break;

            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }
}
