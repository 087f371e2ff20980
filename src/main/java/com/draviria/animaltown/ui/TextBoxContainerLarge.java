/*
 * The text-box option used after question-grid rows. It keeps the base behaviour and lays out the
 * same label and text field, but uses the survey tile background, the "default" text field style
 * and a -5 top pad. It has no parent popup, so typing here never unchecks the popup's radio
 * buttons.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class TextBoxContainerLarge extends TextBoxContainer {
	
	
	public TextBoxContainerLarge(Option option) {
		this(option, UiAsset.SURVEY_TILE_ITEM);

	}

	public TextBoxContainerLarge(Option option, UiAsset ui) {
		super(option,ui);
	}

	@Override
	public void init() {
		 String text = option.text;
		LabelStyleName name = LabelStyleName.NORMAL_16_WHITE;
		Label quesLabel = new Label(text, KiwiGame.getSkin().getStyle(name, true));
		quesLabel.setWrap(true);
		quesLabel.setAlignment(Align.left, Align.left);
		add(quesLabel).padLeft(AssetConfig.scale(-300)).padTop(AssetConfig.scale(-5));
		TextFieldStyle style = new TextFieldStyle(KiwiGame.getSkin().get("default", TextFieldStyle.class));
		Container chatWindow = new Container(UiAsset.NEW_CHAT_TEXTFIELD,WidgetId.CHAT_TEXT_FIELD);
		chatWindow.setListener(this);
		chatWindow.addListener(chatWindow.getListener());
		Cell tempTextfieldCell = chatWindow.addTextField(UiAsset.CURSOR_IMAGE,"", UiText.TYPE_HERE.getText(), style, widgetId)
				.padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(10));
		tempTextfieldCell.width(AssetConfig.scale(430));
		messageField = (TextField) tempTextfieldCell.getWidget();
		messageField.setTextFieldListener(this);
		this.add(chatWindow);
	}

}
