/*
 * Builds fixed data for a resource button with an icon container, plus a separate label reading
 * Go!. The listener wraps this object itself, so button clicks are routed back to this data's own
 * click handling.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class BuyButtonData extends UICreatorContainerData{
    
    private UICreatorContainerListener listener;
    
    public BuyButtonData() {
        listener = new UICreatorContainerListener(this);
        init();
    }
    
    protected void init() {
        {
            UICreatorButtonData fbBtnData = new UICreatorButtonData();
            fbBtnData.buttonText = "2";
            fbBtnData.clickListener = listener;
            put("ResourceButton", fbBtnData);
            
            {
                // The icon entry holds no data of its own; it only gives the ResourceIcon child an
                // entry under the button.
                UICreatorContainerData iconData = new UICreatorContainerData();
                fbBtnData.put("ResourceIcon", iconData);
            }
        }
        
        {
            UICreatorLabelData data = new UICreatorLabelData();
            data.text = "Go!";
            put("Label", data);
        }
    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }

}
