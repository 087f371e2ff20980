/*
 * Builds a small shrink-and-expand button showing an axe badge image, a price "1" and the word
 * "Buy". The inherited addTextButton creates the button, and the cast to TransformableButton lets
 * the image and two labels be attached as free children at fixed, scale-multiplied positions. They
 * are added in the order image, price, caption, which is also their drawing order, so the price
 * draws over the badge. No scroll panes are used, so both scroll-pane hooks are empty.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class BoostButton extends UICreatorContainer {
    public BoostButton(IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData creatorContainerData) {
        super(null, widgetId, scale, creatorContainerData);
        setWidth(this.scale * 1200);
        setHeight(this.scale * 780);
        setName("BoostButton");
    }

    @Override
    protected void initializeLayout() {
        // Only the first two int arguments are scaled from 20, and the last two are 0; at scale
        // 1.5 that gives 30, 30, 0, 0.
        CoreDrawable defaultButtonBg = UICreatorContainer.get9PatchBg("ui/buttons/button_generic_brown.png", (int) (20 * scale), (int) (20 * scale), 0, 0);
        defaultButtonBg.setTotalWidth(102 * scale);
        defaultButtonBg.setTotalHeight(25 * scale);
        TextButton.TextButtonStyle defaultButtonStyle = getTextButtonStyle("bold_10.fnt");
        defaultButtonStyle.up = defaultButtonBg;

        String buttonClickEffectName = ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect();
        // At scale 0.5 the button is (int) 51.0 = 51 by 16 pixels.
        Cell mainButtonCell = addTextButton(buttonClickEffectName, new Size((int) (102 * scale), (int) (32 * scale)), defaultButtonBg, null, null, "", defaultButtonStyle, false, false);
        TransformableButton mainButton = (TransformableButton) mainButtonCell.getWidget();
        
        TextureAssetImage imagemyAssetImage = new TextureAssetImage(getTextureAsset("ui/buttons/axeBG.png", false));
        mainButton.addActor(imagemyAssetImage);
        imagemyAssetImage.setX(3 * scale);
        imagemyAssetImage.setY(7 * scale);
        imagemyAssetImage.setWidth(44 * scale);
        imagemyAssetImage.setHeight(20 * scale);
        imagemyAssetImage.setName("axeBg");
        
        KiwiLabelStyle labelstyle_normal_12 = new KiwiLabelStyle(getAssetHelper().getFont("normal_12.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_priceLabel = new IntlLabel("", labelstyle_normal_12, "priceLabel0003", false);
        label_priceLabel.setText("1", false, false);
        label_priceLabel.setAlignment(Align.center, Align.center);
        mainButton.addActor(label_priceLabel);
        // The price label is 8 units wide and starts 22 units into the badge image, which spans x
        // 3 to 47, so it lies inside the badge.
        label_priceLabel.setX(25 * scale);
        label_priceLabel.setY(7 * scale);
        label_priceLabel.setWidth(8 * scale);
        label_priceLabel.setHeight(20 * scale);
        label_priceLabel.setName("priceLabel");
        
        KiwiLabelStyle labelstyle_bold_10 = new KiwiLabelStyle(getAssetHelper().getFont("bold_10.fnt"), new Color(1f, 1f, 1f, 1f));
        IntlLabel label_label = new IntlLabel("", labelstyle_bold_10, "label0004", false);
        label_label.setText("Buy", false, false);
        label_label.setAlignment(Align.center, Align.center);
        // The caption occupies x 60 to 82 on the button, to the right of the badge.
        mainButton.addActor(label_label);
        label_label.setX(60 * scale);
        label_label.setY(8 * scale);
        label_label.setWidth(22 * scale);
        label_label.setHeight(20 * scale);
        label_label.setName("label");
        ((Actor) mainButtonCell.getWidget()).setName("mainButton");
    }

    @Override
    protected Actor getScrollPaneWidget(String cellName) {
        // Returns null for any name because this view declares no scroll-pane cells.
        return null;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell cell, String cellName) {
        
    }
}
