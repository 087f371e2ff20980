/*
 * Lays out a price button and a "Go!" label side by side as two table cells of this container,
 * drawn over a background image. The inherited addTextButton creates the button with the text "2",
 * and an energy icon is pinned onto it as a free child. The button's cell is left-aligned with a
 * fixed 60-unit width. The label cell follows in the same row, since no row() call separates them,
 * and negative padding pulls it back left. All sizes are design values multiplied by scale.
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

public class BuyButton extends UICreatorContainer {
    public BuyButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
		// Unlike the null-background views, this container draws its own background image; its
		// design size is 256 by 64 units.
		super(UICreatorContainer.getBg("ui/buttons/genericbuttonmid.png"), widgetId, scale, creatorContainerData);
        setWidth(this.scale * 256);
        setHeight(this.scale * 64);
        setName("BuyButton");
    }

    @Override
    protected void initializeLayout() {
        // getBg receives the raw ints 0, 0, 100 and 30, not multiplied by scale, while the
        // drawable's total size is then set in scaled units.
        CoreDrawable defaultButtonBg = UICreatorContainer.getBg("ui/buttons/price_bg.png", 0, 0, 100, 30);
        defaultButtonBg.setTotalWidth(100 * scale);
        defaultButtonBg.setTotalHeight(30 * scale);
        TextButton.TextButtonStyle defaultButtonStyle = getTextButtonStyle("normal_16.fnt");
        defaultButtonStyle.up = defaultButtonBg;

        String buttonClickEffectName = ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect();
        // The "2" passed here becomes the button's own text, drawn with the normal 16 font from
        // the style.
        Cell mainButtonCell = addTextButton(buttonClickEffectName, new Size((int) (60 * scale), (int) (30 * scale)), defaultButtonBg, null, null, "2", defaultButtonStyle, false, false);
        TransformableButton resourceButton = (TransformableButton) mainButtonCell.getWidget();
        
        Container resourceIcon = new Container(this);
        resourceIcon.setBackground(UICreatorContainer.getBg("ui/resource_icons/energy_button_large.png"));
        resourceIcon.setWidth(25 * scale);
        resourceIcon.setHeight(30 * scale);
        resourceButton.addActor(resourceIcon);
        // The negative x puts the icon 5 scaled units left of the button's edge, so it sticks out
        // past the button.
        resourceIcon.setX(-5 * scale);
        resourceIcon.setY(10 * scale);
        resourceIcon.setWidth(25 * scale);
        resourceIcon.setHeight(30 * scale);
        resourceIcon.setName("ResourceIcon");
        ((Actor) mainButtonCell.getWidget()).setName("ResourceButton");
        mainButtonCell.padLeft(10 * scale);
        mainButtonCell.expandX();
        mainButtonCell.left();
        // Equal pref, min and max fix the cell width at 60 scaled units, while the height may
        // range from a preferred 40 down to 32.
        mainButtonCell.prefWidth(60 * scale);
        mainButtonCell.minWidth(60 * scale);
        mainButtonCell.maxWidth(60 * scale);
        mainButtonCell.prefHeight(40 * scale);
        mainButtonCell.minHeight(32 * scale);
        
        KiwiLabelStyle labelstyle_bold_16 = new KiwiLabelStyle(getAssetHelper().getFont("bold_16.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_Label = new IntlLabel("", labelstyle_bold_16, "Label01", false);
        label_Label.setText("Go!", false, false);
        label_Label.setAlignment(Align.center, Align.center);
        label_Label.setWrap(true);
        Cell label_LabelCell = add(label_Label);
        ((Actor) label_LabelCell.getWidget()).setName("Label");
        // A left padding of -100 units shifts the label cell into the space of the button cell
        // before it. With the width fixed at 120, the label overlaps the button.
        label_LabelCell.padLeft(-100 * scale);
        label_LabelCell.padBottom(10 * scale);
        label_LabelCell.expandX();
        label_LabelCell.left();
        // Sets fixed RGB values as the label actor's colour, after its style was built with white.
        label_Label.setColor(0.4000000059604645F, 0.28235295412640636F, 0.09019608043428792F, 1F);
        label_LabelCell.prefWidth(120 * scale);
        label_LabelCell.minWidth(120 * scale);
        label_LabelCell.maxWidth(120 * scale);
        label_LabelCell.prefHeight(134 * scale);
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        return null;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        
    }
}
