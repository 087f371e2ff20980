/*
 * Builds data for a sample popup: a title label, a close button, a scroll pane filled with one
 * long text label, and a second button. Clicks come back to click through the listener wrapping
 * this object. The button tagged CLOSE_BUTTON stashes the popup, and every other id is passed to
 * the base handling.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class CustomPopup1Data extends UICreatorContainerData {
    
    private UICreatorContainerListener listener;
    
    public CustomPopup1Data() {
        listener = new UICreatorContainerListener(this);
        init();
    }
    
    protected void init() {
        {
            {
                UICreatorLabelData data = new UICreatorLabelData();
                data.text = "This is a Sample Popup";
                put("container", data);
            }
            {
                UICreatorButtonData data = new UICreatorButtonData();
                data.clickListener = listener;
                data.buttonText = "";
                put("container1", data);
                // Only this button is given an id here, which is what lets click recognise it as
                // the close button.
                data.setWidgetId(WidgetId.CLOSE_BUTTON);
            }
        }
        
        {
            {
                UICreatorContainerData data = new UICreatorContainerData();
                
                {
                    UICreatorScrollPaneData scrollerData = new UICreatorScrollPaneData();
                    // The pane data is filled by name before it is attached; the name must match
                    // the one checked in addScrollPaneData, or the pane stays empty.
                    addScrollPaneData("dataContainer020", scrollerData);
                    data.put("container", scrollerData);

                }
                put("container33", data);
            }
            {
                UICreatorButtonData data = new UICreatorButtonData();
                data.buttonText = "";
                data.clickListener = listener;
                put("container3", data);
            }
        }
    }

    /**
     * Fills only the pane named dataContainer020, placing a single label in it; any other name
     * leaves the pane data untouched.
     */
    protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {
        if(scrollPaneName.equals("dataContainer020")) {
            UICreatorLabelData data  = new UICreatorLabelData();
            data.text = "SDHFJSHFASJH JSAHFJSAHFJSAH ASJHFJSAHFJSAH ASJHFSJFDHJSAHF SADJFHJSADFHJSAHF AJSDHFJSHFJSAHF ASDJFHS ASDJFHASJHF ASDFHJSHFA AJDHFJASHFDJ ASDFHJSAFA ASJDFHJSAHFJSAH AJSHFDJHDSF ASJDHFJSAHFJAH ASDJFHJSAHFDJSAHD ASDHFJSFDHASJ ADSJFHJD ADHFJS ASJH JSHF A HAJD";
            scrollerData.put("container", data);
            
        }
        
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast expects every id passed here to be a WidgetId; any other IWidgetId type throws
        // a ClassCastException.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        // The widget is cast to UICreatorContainer to reach the popup it is shown in, which is
        // then stashed.
        case CLOSE_BUTTON:
            ((UICreatorContainer)getWidget()).getPopup().stash();
            break;
        default:
            super.click(widgetId);
            break;
        }
    }

    
}
