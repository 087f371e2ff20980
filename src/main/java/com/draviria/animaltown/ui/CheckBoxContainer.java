/*
 * Shows a tile with a checkbox beside the wrapped text of a minigame option; callers read the
 * option and the checkbox state through the public fields. Touching anywhere on the tile toggles
 * the checkbox.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class CheckBoxContainer extends Container {
    public Button button;
    public Option option;
    /**
     * Negative left padding pulls the checkbox and the label to the left inside the tile. The
     * container is its own listener and is made touchable, so a touch on the tile reaches click.
     */
    public CheckBoxContainer(Option option) {
        super(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.CHAT_BUTTON_CONTAINER);
        final Label label = new Label(option.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE, true));
        TransformableButton tButton = (TransformableButton) addCheckableButton(UiAsset.CHECKBOX, UiAsset.CHECKBOX_C, WidgetId.ABOUT_KIWI_BUTTON).padLeft(AssetConfig.scale(-400)).padBottom(AssetConfig.scale(10)).getWidget();
        button = tButton.getButton();
        this.option = option;
        label.setWrap(true);
        label.setAlignment(Align.left, Align.left);
        this.add(label).padLeft(AssetConfig.scale(-300)).padBottom(AssetConfig.scale(15));
        this.setListener(this);
        this.addListener(getListener());
        this.setTouchable(Touchable.enabled);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only a click carrying the container's own id toggles the box: checked becomes unchecked,
        // and unchecked becomes checked.
        if(widgetId == WidgetId.CHAT_BUTTON_CONTAINER) {
            if(button.isChecked())
                button.setChecked(false);
            else
                button.setChecked(true);
        }
    }
}
