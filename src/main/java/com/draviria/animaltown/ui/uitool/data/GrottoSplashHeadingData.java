/*
 * Declares a heading bar made of a return button and an embedded heading section, and refreshes
 * that section's streak timer once the widget is built.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoSplashHeadingData extends UICreatorContainerData {
    private UICreatorContainerListener listener;
    GrottoHeadingData dataContainer101;
    public GrottoSplashHeadingData(IClickListener clickListener){
        listener = new UICreatorContainerListener(clickListener);
        init();
    }
    /**[Container(name='container', type='Container',subType='null'), Container(name='container1', type='Container',subType='null')]
     * */
    protected void init() {
            // The return button has no text and reports clicks through the wrapped listener; it
            // goes under container, and the heading goes under container1.
            UICreatorButtonData returnButtonData = new UICreatorButtonData();
            returnButtonData.buttonText = "";
            returnButtonData.clickListener = listener;
            returnButtonData.setWidgetId(WidgetId.RETURN_BUTTON);
            this.put("container", returnButtonData);
            dataContainer101 = new GrottoHeadingData(listener.getClickListener());
            this.put("container1", dataContainer101);

    }

    /**
     * Checks and sets the heading background before adding the streak timer; because the method is
     * public, it can be called again to refresh both.
     */
    public void updateStreakTimer() {
        dataContainer101.checkAndSetImageToBg();
        dataContainer101.addStreakTimer();
    }

    @Override
    public void apply(Container container) {
        // After the superclass builds the widget, child 0, expected to be the return button, is
        // named from RETURN_BUTTON, and then the timer is refreshed.
        super.apply(container);
        ((TransformableButton) getWidget().getChildren().get(0)).setName(WidgetId.RETURN_BUTTON.getName());
        updateStreakTimer();
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {

    }
}
