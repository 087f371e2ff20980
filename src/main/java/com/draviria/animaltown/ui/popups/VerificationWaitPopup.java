/*
 * Shows a modal wait screen while a verification runs. It has a title, a loading spinner above a
 * wrapped description, and an announcer image. Clicks, back and backspace are all ignored, and
 * canBeOverridden refuses every other widget, so the popup stays until code outside it removes it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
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

public class VerificationWaitPopup extends PopUp implements IClickListener{

    Label promptLabel;

    public VerificationWaitPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VERIFICATION_WAIT_POPUP);
        initTitleContainer(UiText.WAIT_TEXT.getText(),LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container promptContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);

        promptContainer.setX(AssetConfig.scale(194));
        promptContainer.setY(AssetConfig.scale(80));
        addActor(promptContainer);
        // The spinner fills the first row; row() then puts the description beneath it.
        promptContainer.add(new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset())).expand();
        promptContainer.row();
        promptLabel = new Label(UiText.VERIFICATION_WAIT_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_COPYRIGHT));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // A fixed 250-unit width lets the wrapped text break into lines inside the inset.
        promptContainer.add(promptLabel).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));

        TextureAssetImage announcement = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcement.setScaleX(0.8f);
        announcement.setScaleY(0.8f);
        announcement.setX(AssetConfig.scale(12));
        announcement.setY(AssetConfig.scale(63));
        addActor(announcement);
    }

    /**
     * Adds a centred title label that spans the popup's width, pinned to the top with a small gap.
     */
    private void initTitleContainer(String title, LabelStyleName labelStyleName) {
        Container titleContainer = new Container();
        titleContainer.addLabel(title, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
        add(titleContainer).expand().fillX().top().padTop(AssetConfig.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Do nothing
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Do nothing
    }

    /**
     * Returns false for every widget id, whatever is trying to replace this popup.
     */
    @Override
    public boolean canBeOverridden(IWidgetId overRidingWidgetId) {
        return false;
    }

    /**
     * Left empty so the keyboard cannot dismiss the popup while verification is pending.
     */
    @Override
    public void onBackSpacePressed() {
        // Do nothing
    }

    /**
     * Left empty for the same reason, so the device back key cannot close it either.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
