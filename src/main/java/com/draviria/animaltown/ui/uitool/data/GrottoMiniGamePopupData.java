/*
 * Builds a fixed data tree for a popup: an empty title container and a content container holding
 * level-detail, grid and power-up sections. The constructor calls init once, and each child is
 * attached to its parent with put under a string key. The only text set anywhere in the tree is
 * the label reading Boosts.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoMiniGamePopupData extends UICreatorContainerData {

    /**
     * Field initialisers run before the constructor body, so this listener, built over this object
     * itself, already exists when init runs.
     */
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    public GrottoMiniGamePopupData() {
        init();
    }

    protected void init() {

        this.put("TitleContainer", new UICreatorContainerData());
        // The content container is filled completely inside the block below and is only stored
        // under ContentContainer at the end of init.
        UICreatorContainerData contentContainer = new UICreatorContainerData();
        {
            // LevelDetailContainer
            UICreatorContainerData levelDetailContainer = new UICreatorContainerData();
            levelDetailContainer.put("container", new UICreatorContainerData());
            contentContainer.put("LevelDetailContainer", levelDetailContainer);

            // Grid Container
            UICreatorContainerData gridContainer = new UICreatorContainerData();
            gridContainer.put("container", new UICreatorContainerData());
            contentContainer.put("GridContainer", gridContainer);


            // Power Up Container
            UICreatorContainerData powerUpContainer = new UICreatorContainerData();
            {

                // Five empty slot containers plus the Boosts title label make up the panel.
                UICreatorContainerData panelContainer = new UICreatorContainerData();
                panelContainer.put("container1", new UICreatorContainerData());
                panelContainer.put("container2", new UICreatorContainerData());
                panelContainer.put("container3", new UICreatorContainerData());
                panelContainer.put("container4", new UICreatorContainerData());
                panelContainer.put("container5", new UICreatorContainerData());

                UICreatorLabelData panelTitle = new UICreatorLabelData();
                panelTitle.text = "Boosts";

                panelContainer.put("PanelTitle", panelTitle);
                {
                    // The whole panel, title label included, is stored in the power-up container
                    // under the key PanelTitle.
                    powerUpContainer.put("PanelTitle", panelContainer);

                }

            }


            contentContainer.put("PowerUpContainer", powerUpContainer);
        }

        // Add content Container to the pane

        this.put("ContentContainer", contentContainer);
    }

    protected void addScrollPaneData(String scrollPane, UICreatorScrollPaneData scrollerData) {
    }
}
