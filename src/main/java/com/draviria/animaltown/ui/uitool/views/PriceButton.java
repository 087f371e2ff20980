/*
 * Builds a Go button sized 288×52 (times scale) on genericbuttonmediumlarge.png, with a price
 * group at left and a wrapping "Go!" label beside it in one row. The price group is a Container
 * holding a small price_bg.png button captioned "2" in bold_10.fnt. It also holds an energy icon
 * placed by absolute offset rather than by a cell. The price group and the label both use expandX
 * with left alignment, so the row's spare width is split between their cells. No scroll panes
 * exist, so both hooks return nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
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

public class PriceButton extends UICreatorContainer
{

    public PriceButton(IWidgetId id, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        // The four numbers describe a 288×52 area at the origin, which matches the widget's
        // unscaled size set below.
        super(getBg("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 288, 52), id, scale, data);
        this.setWidth(this.scale * 288);
        this.setHeight(this.scale * 52);
        this.setName("PriceButton");

    }

    @Override
    protected void initializeLayout()
    {
        Container price = new Container(this);
        CoreDrawable bgPrice_bg = getBg("ui/buttons/price_bg.png", 0, 0, 98, 23);
        bgPrice_bg.setTotalWidth(scale * 98);
        bgPrice_bg.setTotalHeight(scale * 23);
        TextButton.TextButtonStyle buttonStyle = getTextButtonStyle("bold_10.fnt");
        buttonStyle.up = bgPrice_bg;
        // At scale 1 the price button's Size is 98×23, the same as its drawable's total size.
        Cell<TransformableButton> price_1000 = price.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size(
                (int) (scale * 98), (int) (scale * 23)), bgPrice_bg, null, null, "2", buttonStyle, false, false);
        TransformableButton price_ = price_1000.getWidget();
        price_1000.getWidget().setName("Button");
        price_1000.padLeft(scale * 10);
        price_1000.prefWidth(scale * 0);
        price_1000.prefHeight(scale * 0);
        TextureAssetImage image = new TextureAssetImage(getTextureAsset("ui/resource_icons/energy_button_large.png", false));
        price.addActor(image);
        // The icon sits outside any cell and keeps the default y. At scale 1 its 65 width spans x
        // -5 to 60 in the price group's own space.
        image.setX(this.scale * -5);
        image.setWidth(this.scale * 65);
        image.setHeight(this.scale * 45);
        image.setName("image");
        Cell<Container> container1 = add(price);
        container1.getWidget().setName("container");
        container1.padLeft(scale * 5);
        container1.padBottom(scale * 5);
        container1.expandX();
        container1.left();
        // The group may shrink from 100 to 50 wide and from 30 to 23 high; 23 is the price
        // button's own unscaled height.
        container1.prefWidth(scale * 100);
        container1.minWidth(scale * 50);
        container1.prefHeight(scale * 30);
        container1.minHeight(scale * 23);
        KiwiLabelStyle kiwiLabelStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_14.fnt"), new Color(1f, 1f, 1f, 1));
        IntlLabel label = new IntlLabel("", kiwiLabelStyle, "Label01", false);
        label.setText("Go!", false, false);
        label.setAlignment(Align.center, Align.center);
        // Wrapping keeps the text within the 120 maximum width, and the 60 minimum keeps it from
        // getting narrower at scale 1.
        label.setWrap(true);
        Cell<IntlLabel> Label = add(label);
        Label.getWidget().setName("Label");
        Label.padBottom(scale * 10);
        Label.expandX();
        Label.left();
        Label.prefWidth(scale * 60);
        Label.minWidth(scale * 60);
        Label.maxWidth(scale * 120);
        Label.prefHeight(scale * 50);
        Label.minHeight(scale * 27);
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
