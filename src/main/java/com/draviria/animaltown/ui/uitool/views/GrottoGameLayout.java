/*
 * Draws a fixed-size square panel whose only visual is the game-board background image from the
 * tower-type asset directory; it adds no child widgets of its own and supplies no scroll-pane
 * content.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoGameLayout extends UICreatorContainer {
    public GrottoGameLayout(IWidgetId gameId, float gameScale, UICreatorDataProvider.UICreatorContainerData uiCreatorData) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "gameboardbg.png"),  gameId,  gameScale, uiCreatorData);
        // Width and height are both 401 units times scale, so the board stays square at any game
        // scale; for example, scale 1.5 gives 601.5 by 601.5.
        setWidth(401*scale);
        setHeight(401*scale);
        setName("GrottoGameLayout");
    }

    @Override
    protected void initializeLayout() {
   }

    @Override
    protected Actor getScrollPaneWidget(String widgetId) {
    	// Returns null for every widget id, so this panel has no scroll-pane content.
    	return null;
    }
   
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String widgetId) {
    }
}
