/*
 * Builds the German layout of the abandon-task popup on top of AbandonTaskPopup. It places the
 * title, the close button, a brown inset holding the wrapped description, a scaled-down announcer
 * image and the confirm button at hand-tuned offsets. Every offset goes through AssetConfig.scale,
 * so the same design numbers follow the current asset scale. The title row is computed from
 * getHeight and getWidth, so it relies on the superclass having already sized the popup.
 */
package com.draviria.animaltown.ui.popupsde;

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
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

public class AbandonTaskPopupDE extends AbandonTaskPopup {

    public AbandonTaskPopupDE(PlaceableActor activeActor) {
        super(activeActor);
        this.activeActor = activeActor;
        // getHeight() and the scaled 63 are each truncated to int before subtracting. A height of
        // 400.2 and an offset of 63.6 therefore give 400 - 63 = 337, not the 336 that truncating
        // the difference once would give.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)getHeight() - (int)AssetConfig.scale(63) , (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
        // This must come after initTitleAndCloseButton, because the cell looked up by CLOSE_BUTTON
        // exists only once that call has added the button.
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(12));

        Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX(AssetConfig.scale(181 + 2));
        insetContainer.setY(AssetConfig.scale(85 + 2));
        addActor(insetContainer);

        Label titleLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        // The description is centered and wrapped, and sits on the inset's bottom edge (y 0), 10
        // scaled units in from the left.
        titleLabel.setAlignment(Align.center, Align.center);
        titleLabel.setWrap(true);
        titleLabel.setX(AssetConfig.scale(10));
        titleLabel.setY(0);
        insetContainer.addActor(titleLabel);

        Image announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // The announcer is drawn at 80 percent of its texture size and is positioned in the
        // popup's own coordinates, not inside the inset.
        announcerImage.setScaleX(0.8f);
        announcerImage.setScaleY(0.8f);
        announcerImage.setX(AssetConfig.scale(7));
        announcerImage.setY(AssetConfig.scale(76));
        addActor(announcerImage);

        // Confirm button
        Cell confirmButtonCell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON));
        // expand lets the cell take the leftover table space, so bottom and right can push the
        // button into the lower right corner before the padding moves it inward.
        confirmButtonCell.expand().bottom().right().padRight(AssetConfig.scale(94)).padBottom(AssetConfig.scale(25));
        // The cast relies on addTextButton wrapping the button in a TransformableButton whose
        // inner button is a TextButton. Any other widget there throws ClassCastException.
        TransformableButton confirmTransformableButton = (TransformableButton) confirmButtonCell.getWidget();
        TextButton confirmButton = (TextButton) confirmTransformableButton.getButton();
        // This pads the first cell inside the TextButton, lifting its content 5 scaled units and
        // removing its right padding.
        confirmButton.getCells().get(0).padBottom(AssetConfig.scale(5)).padRight(0);
    }

}
