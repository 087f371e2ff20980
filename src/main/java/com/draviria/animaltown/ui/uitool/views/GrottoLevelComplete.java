/*
 * Builds a 536 by 376 popup on the popupbg_mid.png background, laid out as table rows. The first
 * row holds a "So Close!" label and a close button. The second is a framed box holding a message
 * and a horizontally scrolling pattern pane. The third holds two BigButton templates. The scroll
 * pane is registered under PatternsPane011, and the two pane overrides act only for that exact
 * name. For any other name they fall back to returning null and changing nothing, so the string
 * must match what initializeLayout passes to add and addScrollPaneCell.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.Size;

public class GrottoLevelComplete extends UICreatorContainer{
        

        /**
         * Popup size is fixed after super from the inherited scale. At scale 2 it is 1072 by 752.
         */
        public GrottoLevelComplete(final IWidgetId id, final float DENSITY, UICreatorDataProvider.UICreatorContainerData containerData) {
            super(getBg("ui/backgrounds/popupbg_mid.png"), id, DENSITY, containerData);
             setWidth(536 * scale);
              setHeight(376 * scale);
              setName("GrottoLevelComplete");
        }
        
        @Override
        protected Actor getScrollPaneWidget(String paneName)
        {
           // equals is called on paneName, so a null name throws NullPointerException. Any name
           // other than PatternsPane011 gets null.
           if(paneName.equals("PatternsPane011"))
           {
           	return new EmptyCellActor();
           }
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void setScrollPaneCellProperties(Cell cell, String paneName)
        {
            // Only the PatternsPane011 cell is touched; for other names the cell is left as it is.
            if(paneName.equals("PatternsPane011"))
            {
                ((Actor) cell.getWidget()).setName("container");
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void initializeLayout() {
                
                
                // generated layout initialization, can be modified
                // storing the cell in local variable, will be used to organize the ui

                // <Title012>
                Container<Actor> Title012 = new Container<Actor>(this);
                KiwiLabelStyle Title012c1 = new KiwiLabelStyle(
                                getAssetHelper().getFont("bold_42.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                IntlLabel Title012c1Label = new IntlLabel("", Title012c1, "TitleLabel000", false);
                Title012c1Label.setText("So Close!", false, false);
                Title012c1Label.setAlignment(Align.center, Align.center);
                Title012c1Label.setWrap(true);
                Cell Title012r1c1 = Title012.add(Title012c1Label);
                ((Actor) Title012r1c1.getWidget()).setName("TitleLabel");
                // The negative right and top pads pull the title cell toward the close button and
                // above the row's top edge, while the 60 left pad shifts it right. The fixed 400
                // width is the width the wrapped text breaks at.
                Title012r1c1.padRight(-50 * scale);                
                Title012r1c1.padLeft(60 * scale);                
                Title012r1c1.padTop(-30 * scale);                
                Title012r1c1.expandX();
                Title012r1c1.prefWidth(400 * scale);                
                Title012r1c1.minWidth(400 * scale);                
                Title012r1c1.maxWidth(400 * scale);                
                Title012r1c1.prefHeight(70 * scale);                
                

                // closeButton.png serves as both the style's up drawable and the drawable passed
                // to addTextButton. The button text is empty.
                CoreDrawable bgButton =getBg("ui/buttons/closeButton.png");
                TextButton.TextButtonStyle tbs = getTextButtonStyle("bold_42.fnt");
                tbs.up = bgButton;
                
                // The button takes the second cell of the title row because the label cell above
                // never calls row(). expandX on both cells splits the spare width between them,
                // and right() pushes the button to its cell's right edge.
                Cell<TransformableButton> Title012r1c2 = Title012.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (73 * scale), (int) (64 * scale)),  bgButton, null, null, "", tbs, false, false);
                TransformableButton buttonContainerButton = Title012r1c2.getWidget();
                Title012r1c2.getWidget().setName("CloseButton");
                Title012r1c2.padRight(20 * scale);                
                Title012r1c2.expandX();
                Title012r1c2.right();
                Title012r1c2.padTop(-10 * scale);

                // </Title012>

                // Title012 Updated
                Cell<Container<Actor>> Titler1 = add(Title012);
                // The title container becomes the popup's first row. top() holds it at the top of
                // its cell, and row() sends the next child to a new row.
                Titler1.getWidget().setName("Title");
                Titler1.top();
                Titler1.row();
                Titler1.prefWidth(536 * scale);                
                Titler1.prefHeight(34 * scale);
                
                // <PaneCell013>
                Container<Actor> PaneCell013 = new Container<Actor>(this);
                // Creating the frame
                PaneCell013.setBackground(UICreatorContainer.get9PatchBg("ui/backgrounds/inset_9patch.png", 20, 20, 20, 20));

                // The frame's nine-patch insets are fixed at 20 and not scaled, while the box's
                // 440 by 200 size is scaled.
                PaneCell013.setWidth(440 * scale);                
                PaneCell013.setHeight(200 * scale);                
                KiwiLabelStyle container10 = new KiwiLabelStyle(
                                getAssetHelper().getFont("normal_20.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                IntlLabel container10Label = new IntlLabel("", container10, "container010", false);
                container10Label.setText("You didn't find all the patterns in this level", false, false);
                container10Label.setAlignment(Align.center, Align.center);
                container10Label.setWrap(true);
                // padLeft applies to the cell returned by add, so PaneCell013r1c1 already carries
                // the 10-unit left pad. row() then ends the message row of the framed box.
                Cell PaneCell013r1c1 = PaneCell013.add(container10Label).padLeft(10 * scale);
                ((Actor) PaneCell013r1c1.getWidget()).setName("container");
                PaneCell013r1c1.row();
                PaneCell013r1c1.prefWidth(400 * scale);                
                PaneCell013r1c1.prefHeight(40 * scale);

                // </PaneCell013>

                // <PatternsPane011>
              		Container<Actor> pContainer = new Container<Actor>(this);
              		pContainer.setName("containerPatternsPane");
                	final UICreatorScrollPane PatternsPane011Pane = new UICreatorScrollPane(pContainer);
                	
                    // Horizontal scrolling stays on and vertical scrolling is off, so the pane's
                    // content moves sideways only.
                    PatternsPane011Pane.setScrollingDisabled(false, true);
                // Uses the three-argument add with the pane name and the framed PaneCell013. The
                // same name is then passed to addScrollPaneCell, and both strings must equal the
                // one tested in the two overrides.
                Cell<UICreatorScrollPane> PatternsPane011r1c1 = add(PatternsPane011Pane,"PatternsPane011",PaneCell013).padLeft(10 * scale);  
                this.addScrollPaneCell("PatternsPane011");
                PatternsPane011r1c1.getWidget().setName("PatternsPane");
                PatternsPane011r1c1.prefWidth(400 * scale);                
                PatternsPane011r1c1.prefHeight(160 * scale);                
                // </PatternsPane011>

                // PatternsPane011 Updated
                Cell<Container<Actor>> PaneCellr1 = add(PaneCell013);
                // The framed box becomes the popup's second row. Its row() puts the buttons on a
                // third row.
                PaneCellr1.getWidget().setName("PaneCell");
                PaneCellr1.row();
                PaneCellr1.prefWidth(440 * scale);                
                PaneCellr1.prefHeight(200 * scale);                
                

                // <Buttons016>
                Container<Actor> Buttons016 = new Container<Actor>(this);
                // ButtonA
                BigButton retryButton = new BigButton(WidgetId.COMMON.setSuffix("retryButton"), scale, null);                
                // The retry and moves buttons share the Buttons016 row side by side, since no
                // row() is called between them. Each cell asks for 1200 by 780 scaled units.
                retryButton.useAsTemplate = true;                
                Cell retry = Buttons016.add(retryButton);
                ((Actor) retry.getWidget()).setName("retryButton");
                retry.prefWidth(1200 * scale);                
                retry.prefHeight(780 * scale);                
                // ButtonB
                BigButton movesButton = new BigButton(WidgetId.COMMON.setSuffix("movesButton"), scale, null);                
                movesButton.useAsTemplate = true;                
                Cell moves = Buttons016.add(movesButton);
                ((Actor) moves.getWidget()).setName("movesButton");
                moves.prefWidth(1200 * scale);                
                moves.prefHeight(780 * scale);                
                

                // </Buttons016>

                // Buttons016 Updated
                Cell<Container<Actor>> Buttonsr1 = add(Buttons016);
                // The buttons container is the last popup row, so no row() follows it.
                Buttonsr1.getWidget().setName("Buttons");
                Buttonsr1.prefWidth(500 * scale);                
                Buttonsr1.prefHeight(60 * scale);                
                
        }
        
        
        
}
