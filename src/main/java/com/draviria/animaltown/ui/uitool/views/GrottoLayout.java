/*
 * Builds the 800 by 480 main grotto screen on the bggrotto.png background from five children
 * placed by coordinates rather than by cells of the root. A GrottoGameLayout board sits in the
 * middle and a GrottoHeading strip runs across the top. A boosts column is on the right and a
 * level and objectives column is on the left. A DiscoveredPatternPanel lies almost wholly past the
 * left edge. The nested views are their own UICreatorContainer classes flagged with useAsTemplate,
 * while the two side columns are built here as table Containers with a name on each row.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoLayout extends UICreatorContainer{
        

        /**
         * Size is set after super from the inherited scale. At scale 1 the root is 800 by 480, the
         * frame that the child coordinates below are laid out in.
         */
        public GrottoLayout(final IWidgetId id, final float DENSITY, UICreatorDataProvider.UICreatorContainerData containerData) {
            super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"bggrotto.png"), id, DENSITY, containerData);
             setWidth(800*scale);
              setHeight(480*scale);
              setName("GrottoLayout");
        }
        
        @Override
        protected Actor getScrollPaneWidget(String paneName)
        {
            // initializeLayout adds no scroll pane, so no pane widget is returned for any name.
            return null;
        }

        /**
         * Empty for the same reason: there are no pane cells to configure.
         */
        @Override
        protected void setScrollPaneCellProperties(Cell cell, String paneName)
        {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void initializeLayout() {
                
                
                // generated layout initialization, can be modified
                // storing the cell in local variable, will be used to organize the ui

                // <container2>
                GrottoGameLayout container2 = new GrottoGameLayout(WidgetId.COMMON.setSuffix("container"), scale, null);                
                // The nested view receives this screen's scale as its DENSITY argument and null as
                // its container data, like every nested view created in this file.
                container2.useAsTemplate = true;                
                addActor(container2);
                // The board takes x 200 to 601 and y 10 to 411 in scaled units, between the two
                // side columns.
                container2.setX(200 * scale);                
                container2.setY(10 * scale);                
                container2.setWidth(401 * scale);                
                container2.setHeight(401 * scale);                
                container2.setName("container");
            // </container2>            

                // <container3>
                GrottoHeading container3 = new GrottoHeading(WidgetId.COMMON.setSuffix("container1"), scale, null);                
                container3.useAsTemplate = true;                
                addActor(container3);
                // The heading starts at y 410, one unit below the board's top at 411. Its 70
                // height reaches the root's top edge at 480.
                container3.setX(20 * scale);                
                container3.setY(410 * scale);                
                container3.setWidth(780 * scale);                
                container3.setHeight(70 * scale);                
                container3.setName("container1");
            // </container3>            

                // <conatiner4>
                Container<Actor> container4 = new Container<Actor>(this);
                
                container4.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"moduleBG.png"));
                container4.setWidth(196 * scale);                
                container4.setHeight(401 * scale);                
                
                // The bold_18.fnt font and this color are used again for the Level heading in the
                // left column.
                KiwiLabelStyle c4l = new KiwiLabelStyle(
                                getAssetHelper().getFont("bold_18.fnt"),
                                new Color(0.356f, 0.098f, 0.019f, 1f));
                IntlLabel c4c1 = new IntlLabel("", c4l, "BoostLabel020", false);
                c4c1.setText("Boosts", false, false);
                c4c1.setAlignment(Align.center, Align.center);
                Cell container4r1c1 = container4.add(c4c1);
                ((Actor) container4r1c1.getWidget()).setName("BoostLabel");
                // Ending the row puts each following power-up on its own row, giving a single
                // column of five boosts under the Boosts heading.
                container4r1c1.row();
                container4r1c1.prefHeight(28 * scale);                

                // Each power-up is a nested PowerUpWidget whose suffix and cell name are the same
                // string, Reveal1 here. The four that follow repeat the pattern with Reveal3,
                // TwoMoves, ClearRow and RevealPearl.
                PowerUpWidget container4r2 = new PowerUpWidget(WidgetId.COMMON.setSuffix("Reveal1"), scale, null);                
                container4r2.useAsTemplate = true;                
                Cell c4r1Cell = container4.add(container4r2);
                ((Actor) c4r1Cell.getWidget()).setName("Reveal1");
                c4r1Cell.row();
                // Each boost row prefers 190 by 75 scaled units, leaving 6 units of the 196-wide
                // column unused across its width.
                c4r1Cell.prefWidth(190 * scale);                

                c4r1Cell.prefHeight(75 * scale);                
                
                PowerUpWidget container4r3 = new PowerUpWidget(WidgetId.COMMON.setSuffix("Reveal3"), scale, null);                
                container4r3.useAsTemplate = true;                
                Cell c4r2Cell = container4.add(container4r3);
                ((Actor) c4r2Cell.getWidget()).setName("Reveal3");
                c4r2Cell.row();
                c4r2Cell.prefWidth(190 * scale);                

                c4r2Cell.prefHeight(75 * scale);                
                
                PowerUpWidget container4r4 = new PowerUpWidget(WidgetId.COMMON.setSuffix("TwoMoves"), scale, null);                
                container4r4.useAsTemplate = true;                
                Cell c4r3Cell = container4.add(container4r4);
                ((Actor) c4r3Cell.getWidget()).setName("TwoMoves");
                c4r3Cell.row();
                c4r3Cell.prefWidth(190 * scale);                

                c4r3Cell.prefHeight(75 * scale);                
                
                PowerUpWidget container4r5 = new PowerUpWidget(WidgetId.COMMON.setSuffix("ClearRow"), scale, null);                
                container4r5.useAsTemplate = true;                
                Cell c4r4Cell = container4.add(container4r5);
                ((Actor) c4r4Cell.getWidget()).setName("ClearRow");
                c4r4Cell.row();
                c4r4Cell.prefWidth(190 * scale);                

                c4r4Cell.prefHeight(75 * scale);                
                
                PowerUpWidget container4r6 = new PowerUpWidget(WidgetId.COMMON.setSuffix("RevealPearl"), scale, null);                
                container4r6.useAsTemplate = true;                
                Cell c4r5Cell = container4.add(container4r6);
                ((Actor) c4r5Cell.getWidget()).setName("RevealPearl");
                // The last boost calls no row(), since nothing follows it in this column. Its
                // 5-unit bottom pad keeps it off the column's lower edge.
                c4r5Cell.padBottom(5 * scale);                

                c4r5Cell.prefWidth(190 * scale);                

                c4r5Cell.prefHeight(75 * scale);                

                // </conatiner4>
                
                // container4 Updated
                addActor(container4);
                // The boost column starts at x 605, 4 units right of the board's edge at 601, and
                // sits level with the board at y 10.
                container4.setX(605 * scale);                
                container4.setY(10 * scale);                
                container4.setWidth(196 * scale);                
                container4.setHeight(401 * scale);                
                container4.setName("powerup");                

                 // <conatiner5>
                Container<Actor> container5 = new Container<Actor>(this);
                
                container5.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"moduleBG.png"));
                container5.setWidth(196 * scale);                
                container5.setHeight(401 * scale);                
                
                KiwiLabelStyle c5l = new KiwiLabelStyle(
                                getAssetHelper().getFont("bold_18.fnt"),
                                new Color(0.356f, 0.098f, 0.019f, 1f));
                IntlLabel c5c1 = new IntlLabel("", c5l, "LevelLabel030", false);
                c5c1.setText("Level 1", false, false);
                c5c1.setAlignment(Align.center, Align.center);
                Cell container5r1c1 = container5.add(c5c1);
                ((Actor) container5r1c1.getWidget()).setName("LevelLabel");
                // The top pad and top() keep the level heading 10 units below the top of its cell
                // rather than centered in it.
                container5r1c1.padTop(10 * scale);                
                container5r1c1.top();
                container5r1c1.row();
                container5r1c1.prefHeight(28 * scale);                
                

                KiwiLabelStyle container5r2l = new KiwiLabelStyle(
                                getAssetHelper().getFont("normal_14.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                // Moves caption. The row after it is an empty placeholder named MovesPB.
                IntlLabel container5r2 = new IntlLabel("",container5r2l, "MovesLabel031", false);
                container5r2.setText("Moves:", false, false);
                container5r2.setAlignment(Align.center, Align.center);
                Cell c5r2Cell = container5.add(container5r2);
                ((Actor) c5r2Cell.getWidget()).setName("MovesLabel");
                c5r2Cell.padTop(10 * scale);                

                c5r2Cell.row();
                c5r2Cell.prefHeight(24 * scale);                

                // EmptyCellActor reserves a named row with no visible content between the Moves
                // caption and the Objectives caption.
                Cell c5r3Cell = container5.add(new EmptyCellActor());
                ((Actor) c5r3Cell.getWidget()).setName("MovesPB");
                c5r3Cell.row();

                KiwiLabelStyle container5r5l = new KiwiLabelStyle(
                                getAssetHelper().getFont("normal_14.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                IntlLabel container5r5 = new IntlLabel("",container5r5l, "ObjectiveLabel033", false);
                container5r5.setText("Objectives:", false, false);
                container5r5.setAlignment(Align.center, Align.center);
                Cell c5r5Cell = container5.add(container5r5);
                ((Actor) c5r5Cell.getWidget()).setName("ObjectiveLabel");
                // The 30-unit top pad sets the objectives section apart from the moves rows above.
                // The 10-unit bottom pad spaces it from the Objectives placeholder.
                c5r5Cell.padTop(30 * scale);                
                c5r5Cell.padBottom(10 * scale);                

                c5r5Cell.row();
                c5r5Cell.prefHeight(24 * scale);                

                // The final placeholder, named Objectives, takes no row() call because it is the
                // last row.
                Cell c5r6Cell = container5.add(new EmptyCellActor());
                ((Actor) c5r6Cell.getWidget()).setName("Objectives");
                // </conatiner5>

                // container5 Updated
                container5.align(Align.top);
                addActor(container5);
                // The level column spans x 2 to 198, leaving 2 units before the board at 200. The
                // top alignment set just before it was added stacks its rows from the column's
                // top.
                container5.setX(2 * scale);                
                container5.setY(10 * scale);                
                container5.setWidth(196 * scale);                
                container5.setHeight(401 * scale);                
                container5.setName("level");
                
                // Placed at x -200 with width 203, so only 3 scaled units of the panel fall inside
                // the root's left edge. Its height matches the root's 480, and its y is not set
                // here.
                DiscoveredPatternPanel dContainer = new DiscoveredPatternPanel(WidgetId.COMMON.setSuffix("DiscoveredPanel"),scale, null);                
                dContainer.useAsTemplate = true;                
               addActor(dContainer);
               dContainer.setX(-200 * scale);           
               dContainer.setWidth(203 * scale);                
                dContainer.setHeight(480 * scale);               
               dContainer.setName("DiscoveredPanel");
        }
        
        
        
}
