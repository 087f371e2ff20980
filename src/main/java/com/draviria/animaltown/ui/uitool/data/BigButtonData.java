/*
 * Builds the data tree for a large button: a main button holding a nested container with a cost
 * label, a text label, and an optional background image placed at a given height.
 * setTextAndCostWithWidgetId updates the labels and id, and apply copies the data onto the built
 * widget. Once the cost is zero or less, the image container is removed and the removed flag stops
 * apply from styling it again.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class BigButtonData extends UICreatorContainerData {
    
    UICreatorButtonData dataMainButton00;
    UICreatorLabelData dataContainer0010;
    UICreatorLabelData dataLabel002;
    /**
     * Set when the image container has been taken off the widget; apply reads it so a removed
     * container is not given a background again.
     */
    boolean removed = false;
    
    private UICreatorContainerListener listener;
    String filename;
    private float y;
    
    /**
     * The caller's click listener is wrapped so the main button reports through it; y is kept for
     * apply, and init runs last so it sees the listener already set.
     */
    public BigButtonData(IClickListener listener, String file, float y) {
        this.listener = new UICreatorContainerListener(listener);
        this.filename = file;
        this.y = y;
        init();
    }
    
    /**
     * The cost label sits one level deeper than the text label, inside its own container under the
     * main button, so each can be changed on its own.
     */
    protected void init() {
        dataMainButton00 = new UICreatorButtonData();
        dataMainButton00.buttonText = "";
        dataMainButton00.clickListener = listener;
        put("mainButton", dataMainButton00);
        
        {
            UICreatorContainerData data = new UICreatorContainerData();
            {
                dataContainer0010 = new UICreatorLabelData();
                dataContainer0010.text = "4";
                data.put("container", dataContainer0010);
            }
            dataMainButton00.put("container", data);
        }
        {
            dataLabel002 = new UICreatorLabelData();
            dataLabel002.text = "Keep Playing";
            dataMainButton00.put("label", dataLabel002);
        }


    }
    
    /**
     * A positive cost is written as plain text, e.g. 25 becomes "25", and labelText is used as
     * given. Zero or a negative cost clears the cost label, removes the image container and shows
     * fixed text in place of labelText. The widget id is set in both cases. The widget must
     * already be built, since the else branch looks up the image container through getWidget.
     */
    public void setTextAndCostWithWidgetId(int cost, String labelText, WidgetId wId) {
        if(cost > 0) {
            dataContainer0010.text = "" + cost;
            dataLabel002.text = labelText;
        } else {
            
            dataContainer0010.text = "";
            getImgContainer().remove();
            removed = true;
            dataLabel002.text = "Keep Playing         ";
        }
        dataMainButton00.setWidgetId(wId);
    }
    
    /**
     * Reached by position: the second child of the main button, which is the first child of this
     * widget; reordering the layout breaks these casts.
     */
    private Container getImgContainer() {
        return (Container) ((TransformableButton) getWidget().getChildren().get(0)).getChildren().get(1);
    }
    
    @Override
    public void apply(Container widget) {
        super.apply(widget);
        
        // A filename made only of spaces counts as blank, so no background or y is applied for it.
        if(filename != null && !filename.trim().equals("") && !removed) {
            getImgContainer().setBackground(UICreatorContainer.getBg(filename));
            getImgContainer().setY(y);
        }
    }

    protected void addScrollPaneData(String scrollPaneName,
            UICreatorScrollPaneData scrollerData) {
        
    }
    

}
