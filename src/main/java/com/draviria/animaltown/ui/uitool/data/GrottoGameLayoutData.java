/*
 * Supplies empty data for the grotto game layout: init adds no children and no scroll pane is
 * filled, so only the base container data is applied.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoGameLayoutData extends UICreatorContainerData {
    
    private UICreatorContainerListener listener;
    
    public GrottoGameLayoutData() {
        listener = new UICreatorContainerListener(this);
        init();
    }
    
    protected void init() {

    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }
    

}
