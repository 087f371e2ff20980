/*
 * Builds one island card, 264 by 286 units on an island background. A title, a preview image and a
 * "Go" button are stacked in a column, alongside a "You are here" marker image and label. The
 * column table and both marker pieces are added as free actors, so all three are placed by
 * absolute x/y and not by this container's cell layout.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoItem1 extends UICreatorContainer {
    public GrottoItem1(IWidgetId gameId, float gameScale, UICreatorDataProvider.UICreatorContainerData uiCreatorData ) {
        super(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "island1.png"),  gameId,  gameScale, uiCreatorData);
        setWidth(264*scale);
        setHeight(286*scale);
        setName("GrottoItem1");
    }

    @Override
    protected void initializeLayout() {
    	// The column container gets one row each for title, image and button, because row() is
    	// called after the first two cells.
    	Container container = new Container(this);
        KiwiLabelStyle kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1, 1, 1, 1));
        IntlLabel intlLabel = new IntlLabel("", kiwiLabelStyle, "container000", false);
        intlLabel.setText("Beginners Cove", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        Cell cell = container.add(intlLabel);
        ((Actor)cell.getWidget()).setName("container");
        cell.row();
    	cell.prefWidth(175*scale);
        cell.minWidth(175*scale);
        cell.maxWidth(175*scale);
        // Pref, min and max width of 175 fix the title width, and setWrap lets longer titles break
        // onto further lines.
        cell.prefHeight(28*scale);
        
   	 // The preview image is 102 by 102 units, set as the background of an otherwise empty
   	 // container.
   	 Container container1 = new Container(this);
     container1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "violet.png"));
     container1.setWidth(102*scale);
     container1.setHeight(102*scale);
        cell = container.add(container1);
        ((Actor)cell.getWidget()).setName("imgContainer");
        cell.row();
    	cell.prefWidth(102*scale);
        cell.prefHeight(102*scale);
        
        // Brown 9-patch with 20-unit borders, stretched to the button size below.
        CoreNinePatchDrawable drawable = get9PatchBg("ui/buttons/button_generic_brown.png", 20, 20, 20, 20);
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle("bold_24.fnt");
        textButtonStyle.up = drawable;
        
        // The size is truncated to int; at scale 0.75, 169*0.75 gives 126.75, which becomes 126,
        // and 46*0.75 gives 34.5, which becomes 34.
        cell = container.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(169*scale), (int)(46*scale)), drawable, null, null, "Go", textButtonStyle, false, false);
        TransformableButton buttonContainer = (TransformableButton) cell.getWidget();
        ((Actor)cell.getWidget()).setName("buttonContainer");
        
        // addActor rather than add, so the column sits at x 63, y 91 regardless of this
        // container's cells; its 198 by 198 size is set after adding.
        addActor(container);
        container.setX(63*scale);
        container.setY(91*scale);
        container.setWidth(198*scale);
        container.setHeight(198*scale);
        container.setName("container");
        
        TextureAssetImage img = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "youareHereSplash.png", false));
        addActor(img);
        // An x of -15 lets the splash image extend 15 units past the card's left edge.
        img.setX(-15*scale);
        img.setY(35*scale);
        img.setWidth(102*scale);
        img.setHeight(174*scale);
        img.setName("image");
        
        // This label is added after the splash image, so it is drawn above it. At y 162 and 27
        // units tall, it falls inside the image's vertical span of 35 to 209.
        kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(1, 1, 1, 1));
        intlLabel = new IntlLabel("", kiwiLabelStyle, "label02", false);
        intlLabel.setText("You are here", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        addActor(intlLabel);
        intlLabel.setX(-10*scale);
        intlLabel.setY(162*scale);
        intlLabel.setWidth(60*scale);
        intlLabel.setHeight(27*scale);
        intlLabel.setName("label");
    }

    @Override
    protected Actor getScrollPaneWidget(String widgetId) {
    	// Returns null for every widget id, so this card has no scroll-pane content.
    	return null;
    }
   
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String widgetId) {
    }
}
