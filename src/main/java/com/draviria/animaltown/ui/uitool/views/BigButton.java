/*
 * Builds a scene2d view made of one shrink-and-expand text button. The button's face carries an
 * energy-cost badge showing "4" and a "Keep Playing" caption. initializeLayout creates the button
 * through the inherited addTextButton, then pins the badge and caption onto it with absolute
 * coordinates rather than table cells. Every pixel figure is a design value multiplied by scale,
 * so the whole view resizes from that one factor. No scroll panes are declared, so both
 * scroll-pane hooks do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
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

public class BigButton extends UICreatorContainer {
    /**
     * The container itself has no background (null) and a design size of 1200 by 780; at scale 0.5
     * that is 600 by 390.
     */
    public BigButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
        super(null, widgetId, scale, creatorContainerData);
        setWidth(this.scale * 1200);
        setHeight(this.scale * 780);
        setName("BigButton");
    }

    @Override
    protected void initializeLayout() {
        // Each of the four int arguments is 10 times scale, truncated; at scale 0.75 each becomes
        // (int) 7.5 = 7.
        CoreDrawable defaultButtonBg = UICreatorContainer.get9PatchBg("ui/buttons/button_generic_brown.png", (int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
        defaultButtonBg.setTotalWidth(233 * scale);
        defaultButtonBg.setTotalHeight(50 * scale);
        TextButton.TextButtonStyle defaultButtonStyle = getTextButtonStyle("bold_10.fnt");
        defaultButtonStyle.up = defaultButtonBg;

        String buttonClickEffectName = ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect();
        // The button size is truncated to whole pixels, e.g. at scale 0.5 the width is (int) 116.5
        // = 116 and the height 25. The empty string leaves the button's own text blank, so only
        // the child labels show.
        Cell mainButtonCell = addTextButton(buttonClickEffectName, new Size((int) (233 * scale), (int) (50 * scale)), defaultButtonBg, null, null, "", defaultButtonStyle, false, false);
        // The cast relies on addTextButton having put a TransformableButton in the cell; any other
        // widget would throw ClassCastException here.
        TransformableButton mainButton = (TransformableButton) mainButtonCell.getWidget();
        
        Container container = new Container(this);
        container.setBackground(UICreatorContainer.getBg("ui/buttons/energyCost.png"));
        container.setWidth(75 * scale);
        container.setHeight(33 * scale);
        
        KiwiLabelStyle labelstyle_normal_18 = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_container = new IntlLabel("", labelstyle_normal_18, "container00020", false);
        label_container.setText("4", false, false);
        label_container.setAlignment(Align.center, Align.center);
        label_container.setWrap(true);
        // The label is the badge's only table cell. Equal pref, min and max fix its width at 27
        // scaled units, and 4 units of bottom padding lift it.
        Cell container_label_Cell = container.add(label_container);
        ((Actor) container_label_Cell.getWidget()).setName("container");
        container_label_Cell.padBottom(4 * scale);
        container_label_Cell.prefWidth(27 * scale);
        container_label_Cell.minWidth(27 * scale);
        container_label_Cell.maxWidth(27 * scale);
        container_label_Cell.prefHeight(52 * scale);
        // The badge is attached as a free child of the button, so the x, y, width and height set
        // next position it relative to the button's lower-left corner.
        mainButton.addActor(container);
        container.setX(8 * scale);
        container.setY(13 * scale);
        container.setWidth(75 * scale);
        container.setHeight(33 * scale);
        container.setName("container");
        
        KiwiLabelStyle labelstyle_bold_18 = new KiwiLabelStyle(getAssetHelper().getFont("bold_18.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_label = new IntlLabel("", labelstyle_bold_18, "label0003", false);
        label_label.setText("Keep Playing", false, false);
        label_label.setAlignment(Align.center, Align.center);
        mainButton.addActor(label_label);
        label_label.setX(90 * scale);
        label_label.setY(9 * scale);
        label_label.setWidth(131 * scale);
        label_label.setHeight(32 * scale);
        label_label.setName("label");
        ((Actor) mainButtonCell.getWidget()).setName("mainButton");
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        // No scroll-pane cells exist here, so null is returned for every name.
        return null;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        
    }
}
