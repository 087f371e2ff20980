/*
 * Builds a heading strip sized 800×70 (times scale) with no background of its own: a back button
 * and a GrottoHeading template sit side by side in one row. The button's up image is backbtn.png,
 * given a 132×115 total size and set on a TextButtonStyle built from normal_24.fnt. The button
 * gets the shrink-expand click effect and an empty caption. Both hooks return nothing because the
 * strip holds no scroll panes.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoSplashHeading extends UICreatorContainer
{

    public GrottoSplashHeading(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        super(null, id, scale, data);
        this.setWidth(this.scale * 800);
        this.setHeight(this.scale * 70);
        this.setName("GrottoSplashHeading");

    }

    @Override
    protected void initializeLayout()
    {
        CoreDrawable bgBackbtn = getBg("ui/buttons/backbtn.png");
        bgBackbtn.setTotalWidth(scale * 132);
        bgBackbtn.setTotalHeight(scale * 115);
        TextButton.TextButtonStyle buttonStyle = getTextButtonStyle("normal_24.fnt");
        buttonStyle.up = bgBackbtn;
        // The 66×60 Size is half of the drawable's 132-wide total; at scale 1.5 the int cast gives
        // 99×90.
        Cell<TransformableButton> container_1010 = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size (
                (int) (scale * 66), (int) (scale * 60)), bgBackbtn, null, null, "", buttonStyle, false, false);
        TransformableButton container = container_1010.getWidget();
        container_1010.getWidget().setName("container");
        container_1010.expandX();
        // The cell's own preferred size is 0×0, while expandX still gives it the row's spare
        // width.
        container_1010.prefWidth(scale * 0);
        container_1010.prefHeight(scale * 0);
        GrottoHeading container1 = new GrottoHeading(WidgetId.COMMON.setSuffix("container1"), scale, null);
        container1.useAsTemplate = true;
        Cell<GrottoHeading> container_1 = add(container1);
        container_1.getWidget().setName("container1");
        container_1.prefWidth(scale * 800);
        container_1.prefHeight(scale * 70);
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
