/*
 * Builds an 800 by 70 unit top bar (times scale) holding a HUD strip and a close button. The HUD
 * strip contains a score box and a streak box. The layout is built bottom-up: the inner containers
 * are filled and sized first, then added as cells to their parents, and last the HUD strip and the
 * close button go into this container. Every widget is named with setName, and the name
 * "container" appears at two levels, so any lookup by name has to allow for both matches.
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
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoHeading extends UICreatorContainer {
    public GrottoHeading(IWidgetId gameId, float gameScale,  UICreatorDataProvider.UICreatorContainerData uiCreatorData ) {
        // No background drawable is passed here; the visible backdrop is hudBG.png, which is set
        // on the inner strip below.
        super( null,  gameId,  gameScale, uiCreatorData);
        setWidth(800*scale);
        setHeight(70*scale);
        setName("GrottoHeading");
    }

    @Override
    protected void initializeLayout() {
    	// The outer HUD strip is 569 by 68 units. Its first cell is an EmptyCellActor that takes
    	// the leftmost slot, ahead of the score box and the streak box.
    	Container container = new Container(this);
        container.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "hudBG.png"));
        container.setWidth(569*scale);
        container.setHeight(68*scale);
        Cell cell = container.add(new EmptyCellActor());
        ((Actor)cell.getWidget()).setName("container");
        
        Container container1 = new Container(this);
        container1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "hudContainer.png"));
        container1.setWidth(158*scale);
        container1.setHeight(30*scale);
        // White, fully opaque label style built from the normal_16 font.
        KiwiLabelStyle kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_16.fnt"), new Color(1, 1, 1, 1));
        IntlLabel intlLabel = new IntlLabel("", kiwiLabelStyle, "label0010", false);
        intlLabel.setText("0", false, false);
        intlLabel.setAlignment(Align.center, Align.center);
        intlLabel.setWrap(true);
        cell = container1.add(intlLabel);
        ((Actor)cell.getWidget()).setName("label");
        // Pref, min and max width are all 200 units, which pins the label cell's width whatever
        // the text length.
        cell.prefWidth(200*scale);
        cell.minWidth(200*scale);
        cell.maxWidth(200*scale);
        cell.prefHeight(30*scale);
        
        cell = container.add(container1);
        ((Actor)cell.getWidget()).setName("labelContainer");
        cell.padLeft(20*scale);
        cell.padBottom(7*scale);
        cell.prefWidth(158*scale);
        cell.minWidth(158*scale);
        cell.prefHeight(24*scale);
        // The min height of 30 is above the pref height of 24, and the table layout treats min as
        // a floor, so this cell resolves to at least 30 units tall.
        cell.minHeight(30*scale);
        
        // The streak box holds an oyster icon, a streak label and a question-mark button in one
        // row, plus a free-floating image added outside the cell layout.
        Container container2 = new Container(this);
        container2.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "hudContainer.png"));
        container2.setWidth(158*scale);
        container2.setHeight(24*scale);
        TextureAssetImage img = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "oysterHud.png", false));
        cell = container2.add(img);
        ((Actor)cell.getWidget()).setName("oysterImage");
        // expandX with left alignment keeps the 38-unit icon at the left edge of the extra width
        // its column receives.
        cell.expandX();
        cell.left();
        cell.prefWidth(38*scale);
        cell.minWidth(38*scale);
        cell.maxWidth(38*scale);
        cell.prefHeight(37*scale);
        cell.minHeight(37*scale);
        cell.maxHeight(37*scale);
        KiwiLabelStyle kiwiLabelStyle1 = new KiwiLabelStyle(getAssetHelper().getFont("normal_12.fnt"), new Color(1, 1, 1, 1));
        IntlLabel intlLabel1 = new IntlLabel("", kiwiLabelStyle1, "streakLabel0021", false);
        // The label shows "Current Streak: 0" until its text is changed.
        intlLabel1.setText("Current Streak: 0", false, false);
        intlLabel1.setAlignment(Align.center, Align.center);
        intlLabel1.setWrap(true);
        cell = container2.add(intlLabel1);
        ((Actor)cell.getWidget()).setName("streakLabel");
        cell.padLeft(5*scale);
        cell.padBottom(5*scale);
        cell.expandX();
        cell.expandY();
        cell.prefWidth(120*scale);
        cell.minWidth(120*scale);
        cell.maxWidth(120*scale);
        cell.prefHeight(55*scale);
        cell.minHeight(20*scale);
        
        // The same drawable, resized to 20 by 21, serves both as the style's up state and as the
        // drawable argument to addTextButton.
        CoreDrawable drawable = getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "qmark.png");
        drawable.setTotalWidth(20*scale);
    	drawable.setTotalHeight(21*scale);
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle("bold_10.fnt");
        textButtonStyle.up = drawable;
        
        // The button size is truncated to int; at scale 1.5, 20*1.5 gives 30 and 21*1.5 gives
        // 31.5, which becomes 31.
        cell = container2.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(20*scale), (int)(21*scale)), drawable, null, null, "", textButtonStyle, false, false);
        TransformableButton QButton = (TransformableButton) cell.getWidget();
        ((Actor)cell.getWidget()).setName("QButton");
        cell.padBottom(2*scale);
        cell.expandX();
        cell.left();
    	cell.prefWidth(20*scale);
        cell.minWidth(20*scale);
    	cell.prefHeight(10*scale);
        // The min height of 21 overrides the pref height of 10, which matches the drawable's
        // 21-unit height.
        cell.minHeight(21*scale);
        
       // addActor places the image by absolute x/y relative to container2 instead of in a table
       // cell; y of -19 puts it partly below the box's bottom edge.
       img = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "moreIn.png", false));
        container2.addActor(img);
        img.setX(3*scale);
        img.setY(-19*scale);
        img.setWidth(158*scale);
        img.setHeight(30*scale);
        img.setName("image");
        
        cell = container.add(container2);
        ((Actor)cell.getWidget()).setName("streak");
        cell.padLeft(20*scale);
        cell.padBottom(15*scale);
        cell.prefWidth(158*scale);
        cell.minWidth(158*scale);
        cell.prefHeight(24*scale);
        cell.minHeight(24*scale);
        
        // The finished HUD strip becomes the first cell of this bar, and expandX gives it the
        // horizontal slack beside the close button.
        cell = add(container);
        ((Actor)cell.getWidget()).setName("container");
        cell.expandX();
        cell.prefWidth(569*scale);
        cell.prefHeight(68*scale);
        
        // The close button art comes from the shared ui/buttons folder rather than the tower-type
        // asset directory.
        drawable = getBg("ui/buttons/closeButton.png");
    	
        textButtonStyle = getTextButtonStyle("normal_14.fnt");
        textButtonStyle.up = drawable;
        
        // Close button requested at 80 by 70 units, truncated to int the same way as the
        // question-mark button.
        cell = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(80*scale), (int)(70*scale)), drawable, null, null, "", textButtonStyle, false, false);
        TransformableButton closeButton = (TransformableButton) cell.getWidget();
        ((Actor)cell.getWidget()).setName("container1");
    	// Unlike the other cells, this one gets a zero preferred size and no min or max, so its
    	// footprint depends on how the table resolves the button's own size.
    	cell.prefWidth(0*scale);
    	cell.prefHeight(0*scale);
    }

    @Override
    protected Actor getScrollPaneWidget(String widgetId) {
    	// Returns null for every widget id, so this bar has no scroll-pane content.
    	return null;
    }
   
    @Override
    protected void setScrollPaneCellProperties(Cell cell, String widgetId) {
    }
}
