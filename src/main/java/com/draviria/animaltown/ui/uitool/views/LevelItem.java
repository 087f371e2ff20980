/*
 * Builds one level tile sized 182×231 (times scale) on levelBG.png. An oysterClosed.png container
 * sits in a bottom-aligned upper row, and an EnergyButton template named goButton sits in the row
 * below. A HereBubble container lies over the tile outside the table. The oyster and the button
 * are placed by table layout through their cells. The bubble is attached with addActor and placed
 * by absolute coordinates, so the cell layout does not move it. No scroll panes exist, so both
 * hooks return nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class LevelItem extends UICreatorContainer
{

    public LevelItem(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "levelBG.png"), id, scale, data);
        this.setWidth(this.scale * 182);
        this.setHeight(this.scale * 231);
        this.setName("LevelItem");
    }

    @Override
    protected void initializeLayout()
    {
        Container oysterContainer = new Container(this);
        oysterContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "oysterClosed.png"));
        // This sets the actor's own size; the cell below repeats 120×95 as its preferred size so
        // layout asks for the same size.
        oysterContainer.setWidth(this.scale * 120);
        oysterContainer.setHeight(this.scale * 95);
        Cell<Container> oysterContainer1 = add(oysterContainer);
        oysterContainer1.getWidget().setName("OysterContainer");
        oysterContainer1.padBottom(scale * 10);
        // expandY with bottom() drops the oyster to the bottom of the spare vertical space, 10
        // above the button row.
        oysterContainer1.expandY();
        oysterContainer1.bottom();
        oysterContainer1.row();
        oysterContainer1.prefWidth(scale * 120);
        oysterContainer1.prefHeight(scale * 95);
        EnergyButton energyButton = new EnergyButton(WidgetId.COMMON.setSuffix("goButton"), scale, null);
        energyButton.useAsTemplate = true;
        Cell<EnergyButton> deluxe_goButton = add(energyButton);
        deluxe_goButton.getWidget().setName("goButton");
        deluxe_goButton.padBottom(scale * 15);
        deluxe_goButton.prefWidth(scale * 169);
        // Minimum and preferred widths are both 169, so the button keeps that width, while its
        // height may drop from 50 to 46.
        deluxe_goButton.minWidth(scale * 169);
        deluxe_goButton.prefHeight(scale * 50);
        deluxe_goButton.minHeight(scale * 46);
        Container hereBubbleContainer = new Container(this);
        hereBubbleContainer.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "youareHere_bubble.png"));
        hereBubbleContainer.setWidth(this.scale * 145);
        hereBubbleContainer.setHeight(this.scale * 100);
        addActor(hereBubbleContainer);
        // Coordinates are in the tile's space from its lower-left corner. At scale 1 the 100-high
        // bubble spans y 170 to 270, which is 39 above the 231 tile height. It spans x 45 to 190,
        // which is 8 past the 182 width.
        hereBubbleContainer.setX(this.scale * 45);
        hereBubbleContainer.setY(this.scale * 170);
        hereBubbleContainer.setWidth(this.scale * 145);
        hereBubbleContainer.setHeight(this.scale * 100);
        hereBubbleContainer.setName("HereBubble");
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String name)
    {
    }

    @Override
    protected Actor getScrollPaneWidget(String name)
    {
        return null;
    }

}
