/*
 * Lays out a splash screen sized 800×480 (times scale) on grotto_main.png: a 70-high GrottoHeading
 * row on top, then a horizontally scrolling strip below it. The strip is a UICreatorScrollPane
 * wrapping an empty Container and registered under the key container101. The two overridden hooks
 * test for that same key, supplying a fresh EmptyCellActor as scroll content and naming the cell
 * they receive "container". A key that differs in any of these places fails the equals checks, so
 * getScrollPaneWidget returns null for it.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

public class GrottoSplash extends UICreatorContainer
{

    public GrottoSplash(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "grotto_main.png"), id, scale, data);
        this.setWidth(this.scale * 800);
        this.setHeight(this.scale * 480);
        this.setName("GrottoSplash");

    }

    @Override
    protected void initializeLayout()
    {
        GrottoHeading container = new GrottoHeading(WidgetId.COMMON.setSuffix("container"), scale, null);
        // The template flag is set before the heading is added to its cell.
        container.useAsTemplate = true;
        Cell<GrottoHeading> container_1010 = add(container);
        container_1010.getWidget().setName("container");
        container_1010.padBottom(scale * 5);
        container_1010.expandY();
        // Ends the heading row so the scroll pane sits beneath it.
        container_1010.row();
        container_1010.prefWidth(scale * 800);
        container_1010.prefHeight(scale * 70);
        Container container1 = new Container(this);
        container1.setName("containercontainer1");
        UICreatorScrollPane scrollPane101 = new UICreatorScrollPane(container1);
        // Arguments are (x, y): horizontal scrolling stays enabled and vertical scrolling is
        // disabled.
        scrollPane101.setScrollingDisabled(false, true);
        Cell<UICreatorScrollPane> Container1_scrollPane101 = add(scrollPane101, "container101", this);
        addScrollPaneCell("container101");
        Container1_scrollPane101.getWidget().setName("container1");
        // The heights add up to the full splash: heading 70 plus pad 5, then pane 323 plus pad 82,
        // gives 480 at scale 1.
        Container1_scrollPane101.padBottom(scale * 82);
        Container1_scrollPane101.expandY();
        Container1_scrollPane101.prefWidth(scale * 800);
        Container1_scrollPane101.prefHeight(scale * 323);
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String name)
    {
        if (name.equals("container101"))
        {
            ((Actor) cell.getWidget()).setName("container");
        }
    }

    @Override
    protected Actor getScrollPaneWidget(String name)
    {

        if (name.equals("container101"))
        {
            return new EmptyCellActor();
        }

        return null;
    }

}
