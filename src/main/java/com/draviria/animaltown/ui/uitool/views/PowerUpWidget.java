/*
 * Builds a power-up row sized 190×70 (times scale) with no background of its own. A revealTwo.png
 * button sits at left, and a Details column next to it holds the caption "Reveal a tile" above a
 * BoostButton template. A quantity badge showing "10" lies over the widget. The button and Details
 * are cells in one table row. The badge is a Container with its own label, attached with addActor
 * at fixed coordinates so it floats above the cell layout. Both labels use white normal_14.fnt
 * styles. No scroll panes exist, so both hooks return nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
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

public class PowerUpWidget extends UICreatorContainer
{

    public PowerUpWidget(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        super(null, id, scale, data);
        this.setWidth(this.scale * 190);
        this.setHeight(this.scale * 70);
        this.setName("PowerUpWidget");
    }

    @Override
    protected void initializeLayout()
    {
        CoreDrawable bgTwo = getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "revealTwo.png");
        bgTwo.setTotalWidth(scale * 63);
        bgTwo.setTotalHeight(scale * 62);
        TextButton.TextButtonStyle buttonStyle = getTextButtonStyle("normal_14.fnt");
        buttonStyle.up = bgTwo;
        // The drawable's total size and the Size argument are both 63×62 at scale 1; at scale 1.5
        // the int cast gives 94×93.
        Cell<TransformableButton> container_1010 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size (
                (int) (scale * 63), (int) (scale * 62)), bgTwo, null, null, "", buttonStyle, false, false);
        TransformableButton container = container_1010.getWidget();
        container_1010.getWidget().setName("container2");
        container_1010.expandX();
        // A left pad of 10 and a right pad of -10 cancel in the cell's total width, so the button
        // shifts 10 to the right without pushing the Details column along.
        container_1010.padLeft(scale * 10).padRight(scale * -10);
        container_1010.prefWidth(scale * 0);
        container_1010.prefHeight(scale * 0);
        Container Details = new Container(this);
        // Colour components are RGBA in the 0 to 1 range, so this is opaque white.
        KiwiLabelStyle kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(1f, 1f, 1f, 1));
        IntlLabel label = new IntlLabel("", kiwiLabelStyle, "TextLabel010", false);
        // The constructor received an empty string; the visible caption is assigned here.
        label.setText("Reveal a tile", false, false);
        label.setAlignment(Align.center, Align.center);
        // Wrapping lets the caption break across lines within its 160 preferred width.
        label.setWrap(true);
        Cell<IntlLabel> Details_TextLabel = Details.add(label);
        Details_TextLabel.getWidget().setName("TextLabel");
        Details_TextLabel.padLeft(scale * 5);
        Details_TextLabel.padBottom(scale * -5);
        Details_TextLabel.spaceLeft(scale * 5);
        Details_TextLabel.expandX();
        Details_TextLabel.expandY();
        Details_TextLabel.top();
        // row() puts the boost button on a second line inside the Details column.
        Details_TextLabel.row();
        Details_TextLabel.prefWidth(scale * 160);
        Details_TextLabel.prefHeight(scale * 16);
        // The 24 minimum is above the 16 preference, so at scale 1 the caption row is at least 24
        // high.
        Details_TextLabel.minHeight(scale * 24);
        BoostButton boostButton = new BoostButton(WidgetId.COMMON.setSuffix("boostButton"), scale, null);
        boostButton.useAsTemplate = true;
        Cell<BoostButton> Details_boostButton = Details.add(boostButton);
        Details_boostButton.getWidget().setName("boostButton");
        Details_boostButton.padLeft(scale * 10);
        // At scale 1 the boost button asks for 1200×780, far more than the 130×70 the Details cell
        // asks for within the widget.
        Details_boostButton.prefWidth(scale * 1200);
        Details_boostButton.prefHeight(scale * 780);
        Cell<Container> Details1 = add(Details);
        Details1.getWidget().setName("Details");
        Details1.prefWidth(scale * 130);
        // Details may shrink from 130 to 128 wide, but its height stays pinned at 70 by equal
        // preferred and minimum values.
        Details1.minWidth(scale * 128);
        Details1.prefHeight(scale * 70);
        Details1.minHeight(scale * 70);
        Container container1 = new Container(this);
        container1.setBackground(getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "boostQuantity.png"));
        container1.setWidth(this.scale * 24);
        container1.setHeight(this.scale * 22);
        KiwiLabelStyle kiwiLabelStyle2 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(1f, 1f, 1f, 1));
        IntlLabel container1_label = new IntlLabel("", kiwiLabelStyle2, "label040", false);
        container1_label.setText("10", false, false);
        container1_label.setAlignment(Align.center, Align.center);
        Cell<IntlLabel> container1_label1 = container1.add(container1_label);
        container1_label1.getWidget().setName("label");
        container1_label1.prefHeight(scale * 24);
        container1_label1.minHeight(scale * 24);
        addActor(container1);
        // The badge's origin is (53, 50) in widget space. At scale 1 it spans x 53 to 77, and its
        // 22 height reaches y 72, 2 above the widget's 70 height.
        container1.setX(this.scale * 53);
        container1.setY(this.scale * 50);
        container1.setWidth(this.scale * 24);
        container1.setHeight(this.scale * 22);
        container1.setName("container");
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
