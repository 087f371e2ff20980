/*
 * A tappable survey row with one radio button and a wrapped label showing the option's text.
 * Tapping anywhere on the row checks the radio and, when a SurveyPopup was given, calls its
 * onRadioChecked. Negative left paddings shift the button and the label leftward inside the tile.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class RadioContainer extends Container{
	public Button button;
	SurveyPopup parent;
	public Option option;
	
	public RadioContainer(Option option, SurveyPopup parent) {
		super(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.CHAT_BUTTON_CONTAINER);
		this.parent = parent;
		Label label = new Label(option.text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE, true));
		TransformableButton tr_but;
				Cell c = addCheckableButton(
				UiAsset.RADIO,
				UiAsset.RADIO_C, 
				WidgetId.ABOUT_KIWI_BUTTON).padLeft(AssetConfig.scale(-400)).padBottom(AssetConfig.scale(10));
				tr_but = (TransformableButton)c.getWidget();
				button = tr_but.getButton();
				this.option = option;
		label.setWrap(true);
		label.setAlignment(Align.left, Align.left);
		add(label).padLeft(AssetConfig.scale(-300)).padBottom(AssetConfig.scale(15));
		setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// This method only ever checks the button; it never unchecks it.
		button.setChecked(true);
		// A null parent is allowed: the row still checks its button but notifies no one.
		if(parent!=null)
			parent.onRadioChecked();
	}
}
