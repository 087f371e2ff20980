/*
 * Supplies the layout data and click handling for one grotto entry in a grotto list. init builds a
 * main container with a name label, an image container and a Go button, plus a "You are here"
 * label. apply then reshapes the built widget by child index according to the grotto's state under
 * the first challenge quest: current, complete or locked. Clicking Go on an unlocked grotto closes
 * the parent popup through the parent's listener and opens the level layout for this grotto.
 */
package com.draviria.animaltown.ui.uitool.data;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoItem2Data extends UICreatorDataProvider.UICreatorContainerData {
    /**
     * Routes clicks from this entry's own Go button back to click below.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private Grotto grotto;
	/**
	 * Listener of the enclosing list; the Go handler calls it with CLOSE_BUTTON, so it must be
	 * non-null when Go is clicked.
	 */
	private UICreatorContainerListener parentListener;
	/**
	 * Enclosing data, and it may be null: when it is a GrottoSplashData, apply asks it to scroll
	 * to this grotto, and when it is non-null, its popup receives the close payload.
	 */
	private UICreatorContainerData parentData;

    public GrottoItem2Data(Grotto grotto, UICreatorContainerListener parent, UICreatorContainerData parentData) {
        this.grotto = grotto;
		parentListener = parent;
		this.parentData = parentData;
        init();
    }

    protected void init() {
        UICreatorContainerData map = new UICreatorContainerData();
        UICreatorLabelData uiCreatorLabelData = new UICreatorLabelData();
        uiCreatorLabelData.text = "Beginners Cove";
        map.put("container", uiCreatorLabelData);

        map.put("imgContainer", new UICreatorContainerData());

        // Show starting button
        UICreatorButtonData goButtonData = new UICreatorButtonData();
        goButtonData.buttonText = "Go";
        goButtonData.clickListener = listener;
        map.put("buttonContainer", goButtonData);
        goButtonData.setWidgetId(WidgetId.GO_BUTTON);
        

        // The accessors at the end of the class read this container's built children by position:
        // 0 as the name label, 1 as the container that gets the state background, and 2 as the Go
        // button.
        put("container", map);

        UICreatorLabelData label = new UICreatorLabelData();
        label.text = "You are here";
        put("label", label);
    }

    
    protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId buttonId = (WidgetId)widgetId;
        switch(buttonId) {
            case GO_BUTTON: {
                String firstQuestQuest = Quest.getFirstChallengeQuest().id;
                // A locked grotto ignores the click entirely: no payload is set, nothing closes
                // and no new popup opens.
                if (!grotto.isUnlocked(firstQuestQuest)) return;
                UICreatorContainer parentWidget = null;
                if(parentData != null) {
                	parentWidget = ((UICreatorContainer)parentData.getWidget());
                	// need to store event payload even if it's not close button
                	((PopUp)parentWidget.getPopup()).setEventPayloadOnClose("Location_" + grotto.id);
                }
				// The parent is closed as if its close button were pressed, after the payload
				// above is set, so that close carries the "Location_" id.
				parentListener.clicked(WidgetId.CLOSE_BUTTON);
				// This entry's widget id name becomes the source that the level layout records.
				GrottoLevelLayoutData.show(grotto, getWidget().getWidgetId().getName());
            }
            break;
        }
    }
    
    @Override
    public void apply(Container widget) {
        super.apply(widget);
        
        checkLockAndCompleteStatus();
    }

    private void checkLockAndCompleteStatus() {
        String checkQuestId = com.draviria.animaltown.db.quests.Quest.getFirstChallengeQuest().id;
        // Runs on every apply, after super.apply has built the widget, because everything below
        // reads built children by index.
        getNameLabel().setText(grotto.name);
        // There are three states: current and not complete keeps all children and scrolls the
        // splash to this grotto, complete shows Replay, and anything else is treated as locked.
        if(grotto.isCurrentGrotto(checkQuestId) && !grotto.isComplete(checkQuestId)) {
        	if(parentData instanceof GrottoSplashData) {
        		((GrottoSplashData)parentData).scrollTo(grotto.id);
        	}
        } else {
            // Outside the current-and-incomplete state, the widget's second and third children are
            // hidden.
            getWidget().getChildren().get(1).setVisible(false);
            getWidget().getChildren().get(2).setVisible(false);
            if(grotto.isComplete(checkQuestId)) {
                getGoTextButton().setText("Replay!");
				((Container)(getMaincontainer().getChildren().get(1))).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "complete.png"));
				if(grotto.isCurrentGrotto(checkQuestId)) {
					if(parentData instanceof GrottoSplashData) {
		        		((GrottoSplashData)parentData).scrollTo(grotto.id);
		        	}	
				}
            } else {
            
				((Container)(getMaincontainer().getChildren().get(1))).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "locked.png"));
	
                 getGoTextButton().setVisible(false);
                // With no previous grotto, the prompt falls back to a generic name, giving
                // "Complete previous levels to unlock".
                Grotto prevGrotto = grotto.getPrevGrotto(checkQuestId);
                String grottoName = prevGrotto != null ? prevGrotto.name : "previous levels";
				Container container = getWidget();
				// The font comes from the helper of the built widget, so this cast requires the
				// widget to be a UICreatorContainer.
				BitmapFont font = ((UICreatorContainer)container).getUiCreatorHelper().getFont("normal_16.fnt");
				IntlLabel lockedLabel = new IntlLabel("", new KiwiLabelStyle(font, new Color(1,1,1,1)), "LockedLabel", false);
				
				lockedLabel.setText("Complete "+ grottoName + " to unlock", false, false);
				lockedLabel.setWrap(true);	
				// centered
				lockedLabel.setAlignment(Align.center, Align.center);
				
				this.getMaincontainer().addActor(lockedLabel);
				// The label is placed after it is added, in main container coordinates: 160 wide
				// at (20, 30), each value scaled.
				lockedLabel.setWidth(scale(160));
				lockedLabel.setX(scale(20));
				lockedLabel.setY(scale(30));

            }
        }
    }

    private Container getMaincontainer() {
        // The main container is the widget's first child; the three accessors below read its
        // children by position.
        return (Container)getWidget().getChildren().get(0);
    }

    private CustomDisablingTextButton getGoTextButton() {
        // The Go button wraps the text button as its first child.
        return (CustomDisablingTextButton)getGoButton().getChildren().get(0);
    }

    private TransformableButton getGoButton() {
    	
        return (TransformableButton)getMaincontainer().getChildren().get(2);
    }

    private IntlLabel getNameLabel() {
        return (IntlLabel)getMaincontainer().getChildren().get(0);
    }
}
