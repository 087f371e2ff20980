/*
 * Builds the French layout of the abandon-task popup over AbandonTaskPopup. It places the title
 * and close button, a brown inset with the wrapped description, an announcer image at 80 percent
 * size and the confirm button at fixed scaled offsets. This differs from the German layout in
 * three ways: the close button keeps its default padding, the description keeps the label's
 * default alignment and sits 25 scaled units higher, and the title row is truncated once.
 */
package com.draviria.animaltown.ui.popupsfr;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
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

public class AbandonTaskPopupFR extends AbandonTaskPopup {

    public AbandonTaskPopupFR(PlaceableActor activeActor) {
        super(activeActor);
        this.activeActor = activeActor;
        // The difference is truncated once here, so a height of 400.2 minus a scaled 63.6 gives
        // 336.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(63)) , (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);

        Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX(AssetConfig.scale(181 + 2));
        insetContainer.setY(AssetConfig.scale(85 + 2));
        addActor(insetContainer);

        Label titleLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        titleLabel.setWrap(true);
        titleLabel.setX(AssetConfig.scale(10));
        // There is no setAlignment call, so the description keeps Label's default alignment. It is
        // raised 25 scaled units above the inset's bottom edge.
        titleLabel.setY(AssetConfig.scale(25));
        insetContainer.addActor(titleLabel);

        Image announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        announcerImage.setScaleX(0.8f);
        announcerImage.setScaleY(0.8f);
        announcerImage.setX(AssetConfig.scale(7));
        announcerImage.setY(AssetConfig.scale(76));
        addActor(announcerImage);

        // Confirm button
        Cell confirmButtonCell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON));
        // Cell expansion lets bottom and right put the button in the lower right corner. The
        // padding then moves it 94 scaled units in from the right and 25 up.
        confirmButtonCell.expand().bottom().right().padRight(AssetConfig.scale(94)).padBottom(AssetConfig.scale(25));
        // The cast depends on addTextButton returning a cell whose widget is a
        // TransformableButton; otherwise ClassCastException is thrown here.
        TransformableButton confirmTransformableButton = (TransformableButton) confirmButtonCell.getWidget();
        TextButton confirmButton = (TextButton) confirmTransformableButton.getButton();
        // The first cell of the TextButton gets 5 scaled units of bottom padding and none on the
        // right.
        confirmButton.getCells().get(0).padBottom(AssetConfig.scale(5)).padRight(0);
    }
}
