/*
 * Shows a notice about verified reward plans, with a title, a wrapped description on a brown
 * background and an announcer image. It uses the same layout as the verification wait popup but
 * has no spinner. Unlike that popup, it keeps PopUp's own back and override handling.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class VerifiedRewardPlansPopup extends PopUp implements IClickListener{

    Label promptLabel;

    public VerifiedRewardPlansPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VERIFIED_REWARD_PLANS_POPUP);
        initTitleContainer(UiText.VERIFICATION.getText(),LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        // The prompt area is built from a background asset rather than an inset nine-patch.
        Container promptContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);

        promptContainer.setX(AssetConfig.scale(194));
        promptContainer.setY(AssetConfig.scale(80));
        addActor(promptContainer);
        // Calling row() on the still-empty container starts the label on a new row.
        promptContainer.row();
        promptLabel = new Label(UiText.VERIFIED_PLAN_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_COPYRIGHT));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // A 250-unit width bounds the wrapped description.
        promptContainer.add(promptLabel).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));

        TextureAssetImage announcement = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcement.setScaleX(0.8f);
        announcement.setScaleY(0.8f);
        announcement.setX(AssetConfig.scale(12));
        announcement.setY(AssetConfig.scale(63));
        addActor(announcement);
    }

    /**
     * Builds a centred title across the popup's full width at the top.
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

    /**
     * Ignores every widget click.
     */
    @Override
    public void click(IWidgetId widgetId) {
        // Do nothing
    }
}
