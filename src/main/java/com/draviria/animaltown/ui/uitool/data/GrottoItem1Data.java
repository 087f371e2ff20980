/*
 * Fills and adjusts one grotto card. init describes a name label, an image area, a Go button and a
 * "You are here" label, and apply then sets the real name and changes the card by the grotto's
 * status in the first challenge quest. A current, unfinished grotto keeps its marker and asks a
 * splash parent to scroll to it. A finished one shows Replay, and a locked one hides its button
 * and says what to finish first. A Go click on an unlocked grotto closes the parent and opens its
 * level layout.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoItem1Data extends UICreatorDataProvider.UICreatorContainerData {
    private Grotto grotto;
    private UICreatorContainerListener parentListener, listener;
    private UICreatorDataProvider.UICreatorContainerData parentData;

    public GrottoItem1Data(Grotto grotto, UICreatorContainerListener parentListener, UICreatorDataProvider.UICreatorContainerData parentData) {
        this.listener = new UICreatorContainerListener(this);
        this.grotto = grotto;
        this.parentListener = parentListener;
        this.parentData = parentData;
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorContainerData mainCon = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData nameLabel = new UICreatorDataProvider.UICreatorLabelData();
        // This is a placeholder only; apply replaces it with the grotto's name.
        nameLabel.text = "Beginners Cove";
        mainCon.put("container", nameLabel);

        mainCon.put("imgContainer", new UICreatorDataProvider.UICreatorContainerData()); // non data child object
        UICreatorDataProvider.UICreatorButtonData goButton = new UICreatorDataProvider.UICreatorButtonData();
        goButton.buttonText = "Go";
        goButton.clickListener = listener;
        mainCon.put("buttonContainer", goButton);
        goButton.setWidgetId(WidgetId.GO_BUTTON);
        put("container", mainCon);

        // for you are here
        UICreatorDataProvider.UICreatorLabelData youAreHere = new UICreatorDataProvider.UICreatorLabelData();
        youAreHere.text = "You are here";
        put("label", youAreHere);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPart) {

    }

    @Override
    public void click(IWidgetId widgetId) {
        final WidgetId enumId = (WidgetId) widgetId;
        switch (enumId) {
            case GO_BUTTON:
                Quest questById = Quest.getFirstChallengeQuest();
                // Taps on a locked grotto are ignored. The check needs a first challenge quest to
                // exist.
                if (!grotto.isUnlocked(questById.id)) {
                    return;
                }
                // The parent popup gets a close payload of "Location_" plus the grotto id before
                // the close click below closes it.
                if (parentData != null) {
                    PopUp popup = (PopUp) ((UICreatorContainer) parentData.getWidget()).getPopup();
                    popup.setEventPayloadOnClose("Location_" + grotto.id);
                }
                // The parent is closed first, and then this grotto's level layout opens with this
                // card's widget id name.
                parentListener.clicked(WidgetId.CLOSE_BUTTON);
                GrottoLevelLayoutData.show(grotto, getWidget().getWidgetId().getName());
                break;
        }
    }


    @Override
    public void apply(Container uiWidget) {
        super.apply(uiWidget);
        checkLockAndCompleteStatus();
    }


    private void checkLockAndCompleteStatus() {
        Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
        String id = firstChallengeQuest.id;

        getNameLabel().setText(grotto.name);
        // Only a current grotto that is not complete keeps children 1 and 2 of the card visible;
        // every other case hides them.
        if(grotto.isCurrentGrotto(id)&&!grotto.isComplete(id)){
            if (parentData instanceof GrottoSplashData){
                ((GrottoSplashData)parentData).scrollTo(grotto.id);
            }

        }else{
            getWidget().getChildren().get(1).setVisible(false);
            getWidget().getChildren().get(2).setVisible(false);
            // A complete grotto gets Replay text and the complete image on the image area (main
            // container child 1). It still scrolls a splash parent when it is also current.
            if(grotto.isComplete(id)){
                getGoTextButton().setText("Replay!");
                ((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"complete.png"));
                if(grotto.isCurrentGrotto(id)){
                    if (parentData instanceof GrottoSplashData){
                        ((GrottoSplashData)parentData).scrollTo(grotto.id);
                    }
                }
            }else{
                ((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"locked.png"));
                // In this branch the grotto is locked, so the Go button is hidden and a centered,
                // wrapped label is added inside the main container.
                getGoTextButton().setVisible(false);
                Grotto previousGrotto = grotto.getPrevGrotto(id);
                // With no previous grotto, the label reads "Complete previous levels to unlock".
                String grottoName = (previousGrotto != null) ? previousGrotto.name : "previous levels";
                UICreatorContainer container = ((UICreatorContainer) getWidget());
                BitmapFont bitmapFont = UICreatorContainer.getUiCreatorHelper().getFont("normal_16.fnt");
                Color color = new Color(1, 1, 1, 1);
                KiwiLabelStyle labelStyle1 = new KiwiLabelStyle(bitmapFont, color);
                IntlLabel lockedLabel = new IntlLabel("", labelStyle1, "LockedLabel", false);
                lockedLabel.setText("Complete " + grottoName + " to unlock", false,false);
                lockedLabel.setWrap(true);
                lockedLabel.setAlignment(Align.center, Align.center);
                getMaincontainer().addActor(lockedLabel);
                lockedLabel.setWidth(AssetConfig.scale(160));
                lockedLabel.setX(AssetConfig.scale(20));
                lockedLabel.setY(AssetConfig.scale(30));
            }
        }
    }

    private Container getMaincontainer() {
        return (Container) (getWidget().getChildren().get(0));
    }
    private CustomDisablingTextButton getGoTextButton() {
        // The Go text button is the first child of the TransformableButton at main container child
        // 2, the slot of the "buttonContainer" key.
        return (CustomDisablingTextButton) ((TransformableButton) getMaincontainer().getChildren().get(2)).getChildren().get(0);
    }

    private TransformableButton getGoButton() {
        return ((TransformableButton) getMaincontainer().getChildren().get(2));
    }


    private IntlLabel getNameLabel() {
        // This is the same main container as getMaincontainer, and its child 0 is the name label.
        Container cont = (Container) (getWidget().getChildren().get(0));
        return (IntlLabel) (cont.getChildren().get(0));
    }
}
