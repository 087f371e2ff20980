/*
 * Wraps a single GrottoSplash child, marked as a template and sized to fill the frame's own 800 by
 * 480 design area, with no background of its own.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoFrame extends UICreatorContainer {
    public GrottoFrame(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
        super(null, widgetId, scale, creatorContainerData);
        setWidth(this.scale * 800);
        setHeight(this.scale * 480);
        setName("GrottoFrame");
    }

    @Override
    protected void initializeLayout() {
        // The child gets a widget id built from WidgetId.COMMON with the suffix "container", the
        // frame's scale, and null container data.
        GrottoSplash container_container = new GrottoSplash(WidgetId.COMMON.setSuffix("container"), scale, null);
        // Sets the child's useAsTemplate flag before the child is added to the table.
        container_container.useAsTemplate = true;
        Cell container_container_Cell = add(container_container);
        ((Actor) container_container_Cell.getWidget()).setName("container");
        container_container_Cell.prefWidth(800 * scale);
        // The preferred size equals the frame's size, e.g. 400 by 240 at scale 0.5.
        container_container_Cell.prefHeight(480 * scale);
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        return null;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        
    }
}
