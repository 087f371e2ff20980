/*
 * Builds a "Go!" button with an energy-cost image and the price "1" on its left, and the caption
 * to its right. The inherited addTextButton creates the button from a nine-patch style. The cast
 * result receives the image and two labels as free children at scale-multiplied positions. The
 * price label draws over the image, which was added first and so lies beneath it. The caption
 * starts at x 85, past the image's right edge at 77. No scroll panes are declared.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class EnergyButton extends UICreatorContainer {
    public EnergyButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
        super(null, widgetId, scale, creatorContainerData);
        setWidth(this.scale * 169);
        setHeight(this.scale * 50);
        setName("EnergyButton");
    }

    @Override
    protected void initializeLayout() {
        // The four nine-patch values are raw 20s, not multiplied by scale, unlike the sizes below,
        // and no total width or height is set on this drawable.
        CoreNinePatchDrawable defaultButtonBg = UICreatorContainer.get9PatchBg("ui/buttons/button_generic_brown.png", 20, 20, 20, 20);
        TextButton.TextButtonStyle defaultButtonStyle = getTextButtonStyle("bold_10.fnt");
        defaultButtonStyle.up = defaultButtonBg;

        String buttonClickEffectName = ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect();
        // At scale 0.5 the button is 84 by 23 pixels, after truncating 84.5 and 23.0.
        Cell mainButtonCell = addTextButton(buttonClickEffectName, new Size((int) (169 * scale), (int) (46 * scale)), defaultButtonBg, null, null, "", defaultButtonStyle, false, false);
        TransformableButton goButton = (TransformableButton) mainButtonCell.getWidget();
        
        TextureAssetImage imagepriceBg = new TextureAssetImage(getTextureAsset("ui/buttons/energyCost.png", false));
        goButton.addActor(imagepriceBg);
        imagepriceBg.setX(2 * scale);
        imagepriceBg.setY(7 * scale);
        imagepriceBg.setWidth(75 * scale);
        imagepriceBg.setHeight(33 * scale);
        imagepriceBg.setName("priceBg");
        
        KiwiLabelStyle labelstyle_bold_24 = new KiwiLabelStyle(getAssetHelper().getFont("bold_24.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_goLabel = new IntlLabel("", labelstyle_bold_24, "goLabel0003", false);
        label_goLabel.setText("Go!", false, false);
        label_goLabel.setAlignment(Align.center, Align.center);
        goButton.addActor(label_goLabel);
        label_goLabel.setX(85 * scale);
        label_goLabel.setY(5 * scale);
        label_goLabel.setWidth(48 * scale);
        label_goLabel.setHeight(40 * scale);
        label_goLabel.setName("goLabel");
        
        KiwiLabelStyle labelstyle_normal_24 = new KiwiLabelStyle(getAssetHelper().getFont("normal_24.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_priceLabel = new IntlLabel("", labelstyle_normal_24, "priceLabel0004", false);
        label_priceLabel.setText("1", false, false);
        label_priceLabel.setAlignment(Align.center, Align.center);
        goButton.addActor(label_priceLabel);
        // With x 40 and width 12, the price spans x 40 to 52, inside the image's span of x 2 to
        // 77.
        label_priceLabel.setX(40 * scale);
        label_priceLabel.setY(5 * scale);
        label_priceLabel.setWidth(12 * scale);
        label_priceLabel.setHeight(40 * scale);
        label_priceLabel.setName("priceLabel");
        ((Actor) mainButtonCell.getWidget()).setName("goButton");
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        // Returns null for every name; this view has no scroll-pane cells.
        return null;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        
    }
}
