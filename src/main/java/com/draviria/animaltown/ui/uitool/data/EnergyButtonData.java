/*
 * Builds data for an energy purchase button: a go button carrying the BUY_BUTTON id, with a Go!
 * label and a price label. Clicks pass to the caller's listener through a wrapping container
 * listener.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class EnergyButtonData extends UICreatorContainerData {
    
    private UICreatorContainerListener listener;
    private int cost;
    
    /**
     * cost is stored before init because init copies it into the price label as text, e.g. 30
     * becomes "30".
     */
    public EnergyButtonData(IClickListener listener, int cost) {
        this.listener = new UICreatorContainerListener(listener);
        this.cost = cost;
        init();
    }
    
    protected void init() {
        
        {
            UICreatorButtonData data = new UICreatorButtonData();
            data.buttonText = "";
            data.clickListener = listener;
            put("goButton", data);
            data.setWidgetId(WidgetId.BUY_BUTTON);
            {
                UICreatorLabelData data1 = new UICreatorLabelData();
                data1.text = "Go!";
                data.put("goLabel", data1);
            }
            {
                UICreatorLabelData data1 = new UICreatorLabelData();
                data1.text = cost+"";
                data.put("priceLabel", data1);
            }
        }
        

    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }
    
    
    

}
