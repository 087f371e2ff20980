/*
 * Declares a small price button: a container holding a button with the text 2, clicked through a
 * listener built over this object, with a Go! label stored at top level beside that container.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class PriceButtonData extends UICreatorContainerData {

    /**
     * Initialised before the constructor body calls init, so the button below receives a non-null
     * listener.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    public PriceButtonData() {
        init();
    }

    protected void init() {
        UICreatorContainerData container = new UICreatorContainerData();
        {
            UICreatorButtonData Button = new UICreatorButtonData();
            Button.buttonText = "2";
            Button.clickListener = listener;
            container.put("Button", Button);

        }
        this.put("container", container);
        {
            UICreatorLabelData goLabel = new UICreatorLabelData();
            goLabel.text = "Go!";
            this.put("Label", goLabel);

        }
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {

    }
}
