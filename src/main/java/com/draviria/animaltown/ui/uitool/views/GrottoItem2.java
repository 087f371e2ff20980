/*
 * Builds one island card, 246 by 286 scaled units, on an island2.png background. A title label, a
 * 102-square violet image slot and a "Go" button are stacked as rows of a table container. A "You
 * are here" splash image and its label are placed by plain coordinates. The constructor sizes the
 * card, and the initializeLayout override creates and places each child. Every size and offset is
 * multiplied by the inherited scale field, so the parts grow and shrink together.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoItem2 extends UICreatorContainer{
        

        /**
         * Width and height are set only after super returns, from the inherited scale. At scale
         * 1.5 the card becomes 369 by 429.
         */
        public GrottoItem2(final IWidgetId id, final float DENSITY, UICreatorDataProvider.UICreatorContainerData containerData) {
            super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"island2.png"), id, DENSITY, containerData);
             setWidth(246*scale);
              setHeight(286*scale);   
              setName("GrottoItem2");         
        }
        
        @Override
        protected Actor getScrollPaneWidget(String paneName)
        {
            // initializeLayout creates no scroll pane, so no pane widget is supplied for any name.
            return null;
        }

        /**
         * Left empty for the same reason: there are no pane cells to configure.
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

                // <container1>
                Container<Actor> container1 = new Container<Actor>(this);
                // White title style built from the normal_18.fnt bitmap font, which is loaded
                // through the asset helper.
                KiwiLabelStyle c1l = new KiwiLabelStyle(
                                getAssetHelper().getFont("normal_18.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                
                IntlLabel container1c1 = new IntlLabel("", c1l, "container000", false);
                container1c1.setText("Beginners Cove", false, false);
                container1c1.setAlignment(Align.center, Align.center);
                // Wrapping needs a fixed width to break at. The cell below pins min, pref and max
                // width to 175 scaled units, so a long title breaks into lines of that width and
                // does not widen the card.
                container1c1.setWrap(true);
                Cell container1r1c1 = container1.add(container1c1);
                ((Actor) container1r1c1.getWidget()).setName("container");
                // Ends the first row, so the image slot below starts a second row in container1.
                container1r1c1.row();
                container1r1c1.prefWidth(175 * scale);                
                container1r1c1.minWidth(175 * scale);                
                container1r1c1.maxWidth(175 * scale);                
                container1r1c1.prefHeight(28 * scale);                

                // A fixed 102-square box with a violet background. Its cell's preferred size
                // repeats 102, so the table lays it out at that size.
                Container<Actor> c1r2Container = new Container<Actor>(this);                
                c1r2Container.setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"violet.png"));              
                c1r2Container.setWidth(102 * scale);                
                c1r2Container.setHeight(102 * scale);                
                Cell<Container<Actor>> container1r2 = container1.add(c1r2Container);      
                container1r2.getWidget().setName("imgContainer");
                // Ends the second row, so the Go button added at the end of initializeLayout lands
                // on a third row under the image slot.
                container1r2.row();
                container1r2.prefWidth(102 * scale);                
                container1r2.prefHeight(102 * scale);                

                // </container1>

                // container1 Updated
                addActor(container1);
                // container1 is placed by coordinates rather than by a cell of the card. At x 45
                // with width 198, it spans x 45 to 243 of the 246-wide card.
                container1.setX(45 * scale);                
                container1.setY(91 * scale);                
                container1.setWidth(198 * scale);                
                container1.setHeight(198 * scale);                
                                container1.setName("container");        

                // <image>                
                TextureAssetImage img = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"youareHereSplash.png", false));
                 addActor(img);                
                // The negative x puts the splash image 30 scaled units left of the card's origin,
                // so it sticks out past the left edge. It covers x -30 to 72 and y 45 to 219.
                img.setX(-30 * scale);                
                img.setY(45 * scale);                
                img.setWidth(102 * scale);                
                img.setHeight(174 * scale);                
                                img.setName("image");        
                // </image>

                // <label>
                KiwiLabelStyle lb2 = new KiwiLabelStyle(
                                getAssetHelper().getFont("normal_14.fnt"),
                                new Color(1f, 1f, 1f, 1f));
                IntlLabel label = new IntlLabel("", lb2, "label02", false);
                label.setText("You are here", false, false);
                label.setAlignment(Align.center, Align.center);
                label.setWrap(true);
                // Added after the splash image, so scene2d draws it on top. At (-22, 170) and 60
                // by 27, it lies inside the image's area, at x -22 to 38 and y 170 to 197.
                addActor(label);                
                label.setX(-22 * scale);                
                label.setY(170 * scale);                
                label.setWidth(60 * scale);                
                label.setHeight(27 * scale);                
                                label.setName("label");        
                // </label>

                int edgeShadowSpan = (int) (scale * 20);
                // The nine-patch corner span is 20 scaled units truncated to int. At scale 1.5 it
                // is 30; at 1.33 it is 26, not 26.6.
                CoreDrawable bgButton =  UICreatorContainer
                                .get9PatchBg("ui/buttons/button_generic_brown.png",edgeShadowSpan, edgeShadowSpan, edgeShadowSpan, edgeShadowSpan);                

                // The drawable's total size matches the Size given to addTextButton below: 169 by
                // 46 scaled units.
                bgButton.setTotalWidth(169* scale);                
                 bgButton.setTotalHeight(46* scale);

                TextButton.TextButtonStyle tbs = getTextButtonStyle("bold_24.fnt");
                // The style's up drawable is the same nine-patch passed to addTextButton, so the
                // button rests in the brown frame.
                tbs.up = bgButton;
                
                // Added to container1, not to the card, so the button becomes the third row under
                // the image slot. The int casts truncate: at scale 1.5 the button is 253 by 69.
                Cell<TransformableButton> buttonContainerr1c1 = container1.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (169 * scale), (int) (46 * scale)),  bgButton, null, null, "Go", tbs, false, false);
                TransformableButton button = buttonContainerr1c1.getWidget();                                
                buttonContainerr1c1.getWidget().setName("buttonContainer");                
        }
        
        
        
}
