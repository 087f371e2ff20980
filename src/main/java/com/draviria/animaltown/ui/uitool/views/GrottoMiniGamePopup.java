/*
 * Builds a popup sized 800×480 (times scale) on the bggrotto.png background from the tower-type
 * asset directory, laid out as two table rows: a full-width title strip and a content row. The
 * content row is a nested Container holding three side-by-side EmptyCellActor placeholders named
 * LevelDetailContainer, GridContainer and PowerUpContainer. Each placeholder expands and fills
 * both ways, so the three share the row's space. No scroll panes are registered, so both
 * scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoMiniGamePopup extends UICreatorContainer
{

    public GrottoMiniGamePopup(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        // The background has to exist before super runs, so the static getBg builds it from the
        // configured directory value plus the file name.
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "bggrotto.png"), id, scale, data);
        setWidth(this.scale * 800);
        setHeight(this.scale * 480);
        this.setName("GrottoMiniGamePopup");
    }

    @Override
    protected void initializeLayout()
    {
        Cell<EmptyCellActor> TitleContainer = add(new EmptyCellActor());
        TitleContainer.getWidget().setName("TitleContainer");
        TitleContainer.expandX();
        TitleContainer.fillX();
        // row() ends the first row after the title, so the content container added below starts a
        // second row.
        TitleContainer.row();
        Container LevelContainer = new Container(this);
        Cell<EmptyCellActor> Container_subcontainer3 = LevelContainer.add(new EmptyCellActor());
        Container_subcontainer3.getWidget().setName("LevelDetailContainer");
        Container_subcontainer3.expandX();
        Container_subcontainer3.expandY();
        Container_subcontainer3.fillX();
        Container_subcontainer3.fillY();
        Cell<EmptyCellActor> GridContainer = LevelContainer.add(new EmptyCellActor());
        GridContainer.getWidget().setName("GridContainer");
        GridContainer.expandX();
        GridContainer.expandY();
        GridContainer.fillX();
        GridContainer.fillY();
        Cell<EmptyCellActor> PowerUpContainer = LevelContainer.add(new EmptyCellActor());
        PowerUpContainer.getWidget().setName("PowerUpContainer");
        PowerUpContainer.expandX();
        PowerUpContainer.expandY();
        PowerUpContainer.fillX();
        PowerUpContainer.fillY();
        // The nested container is added to this table only after its three cells are set up, and
        // it becomes the content row.
        Cell<Container> container = add(LevelContainer);
        container.getWidget().setName("ContentContainer");
        container.expandX();
        container.expandY();
        container.fillX();
        container.fillY();
        // At scale 1 the content row prefers 800×420; at scale 1.5 that becomes 1200×630.
        container.prefWidth(scale * 800);
        container.prefHeight(scale * 420);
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
