/*
 * Shows the text returned by the parent ThreeHatsChoicePopup's printRewardProbabilities in a
 * wrapped label centred on a medium popup. The only action is closing, which stashes the popup
 * with false.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class ProbabilityTestResultPopUp extends PopUp implements IClickListener {

    ThreeHatsChoicePopup parentPopup;
    public ProbabilityTestResultPopUp(ThreeHatsChoicePopup pPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.THREE_HATS_REWARD_PROBABILITY_POPUP);
        // The parent must be assigned before initializeLayout, which reads it.
        this.parentPopup = pPopup;
        initializeLayout();
    }

    public void initializeLayout() {
        initTitleAndCloseButton("Probability Results", (int)(getHeight() - AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);

        String rewardsText = parentPopup.printRewardProbabilities();
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        Label rewardsLabel = new Label(rewardsText, labelStyle);

        rewardsLabel.setWrap(true);
        // Centres the label from its current size, for example a popup 400 high and a label 100
        // high give y = (400 - 100) / 2 = 150.
        rewardsLabel.setY((getHeight() - rewardsLabel.getHeight()) / 2);
        rewardsLabel.setX((getWidth() - rewardsLabel.getWidth()) / 2);
        addActor(rewardsLabel);
    }
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
