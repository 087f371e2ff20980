/*
 * Builds data for a buy button tied to one resource: a main button with a background image chosen
 * by the resource name, a price label and a Buy label. Clicks reach the caller's listener through
 * a wrapping container listener.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.DbResource;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorImageData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class BoostButtonData extends UICreatorContainerData {
    
    private UICreatorContainerListener listener;
    private int cost;
    private DbResource.Resource resource;
    
    /**
     * cost and res are stored before init because init reads both, for the price text and the
     * image path.
     */
    public BoostButtonData(IClickListener listener, int cost, DbResource.Resource res) {
        this.listener = new UICreatorContainerListener(listener);
        this.cost = cost;
        this.resource = res;
        init();
    }
    
    protected void init() {
        
        {
            UICreatorButtonData data = new UICreatorButtonData();
            data.buttonText = "";
            data.clickListener = listener;
            
            {
                UICreatorImageData data1 = new UICreatorImageData();
                // The path uses the lower-cased resource name plus BG.png under ui/buttons; a
                // resource named Axe would load ui/buttons/axeBG.png.
                data1.asset = UICreatorContainer.getTextureAsset("ui/buttons/"+resource.getName().toLowerCase()+"BG.png", false);
                data.put("axeBg" , data1);
            }
            
            put("mainButton", data);
            
            {
                UICreatorLabelData data1 = new UICreatorLabelData();
                // The cost appears as its plain decimal form, e.g. 150 becomes "150", with no
                // formatting added.
                data1.text = cost+"";
                data.put("priceLabel", data1);
            }
            
            {
                UICreatorLabelData data1 = new UICreatorLabelData();
                data1.text = "Buy";
                data.put("label", data1);
            }
            
        }

    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }
    
    

}
