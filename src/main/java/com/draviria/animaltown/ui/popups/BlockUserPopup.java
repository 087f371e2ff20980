/*
 * Tells the user they are blocked. It shows a centered title, a wrapped message inside a brown
 * inset and a scaled announcer image. It has no close button and its click handler does nothing.
 * Back and backspace presses do nothing here, and canBeOverridden answers false for every id, so
 * no method in this class ever dismisses the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class BlockUserPopup extends PopUp implements IClickListener {

    /**
     * Holds the message built in the constructor from two description pieces with the info address
     * text between them.
     */
    Label promptLabel;

    public BlockUserPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.BLOCK_USER_POPUP);

        initTitleContainer(UiText.BLOCK_POPUP_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);

        Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX(AssetConfig.scale(194));
        insetContainer.setY(AssetConfig.scale(80));
        addActor(insetContainer);
        // The three texts are joined with no separator, so any spacing has to come from the texts
        // themselves.
        promptLabel = new Label(UiText.BLOCK_POPUP_DESC_1.getText() + UiText.KIWI_INFO_ADDRESS.getText() + UiText.BLOCK_POPUP_DESC_2.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // size sets both width and height of the cell to 250 scaled units, so the wrapped text is
        // laid out within that square.
        insetContainer.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15)).size(AssetConfig.scale(250));

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // As in AbandonTaskPopup, the announcer is drawn at 0.8 scale, but here it is placed at
        // 12, 63 scaled units.
        announcer.setScaleX(.8f);
        announcer.setScaleY(.8f);
        announcer.setX(AssetConfig.scale(12));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);
    }

    /**
     * The title container is added as a table cell that fills the width and sits at the top with
     * 10 scaled units of padding.
     */
    private void initTitleContainer(String title, LabelStyleName labelStyleName) {
        Container labelContainer = new Container();
        labelContainer.addLabel(title, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
        add(labelContainer).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onBackSpacePressed(){

    }

    @Override
    public boolean canBeOverridden(IWidgetId overRidingWidgetId) {
        return false;
    }

    @Override
    protected void pushRequiredTextureAssets() {}

    @Override
    public void click(IWidgetId childActorWidgetId) {
    }
}
