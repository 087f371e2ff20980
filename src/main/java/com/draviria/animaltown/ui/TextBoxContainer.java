/*
 * A survey option shown as a label above a single-line text field, with the typed text mirrored
 * into the option's type text. Keystrokes that fail the keyboard check are undone by restoring the
 * saved text. When it has a parent popup, non-empty input tells the popup to uncheck its radio
 * buttons.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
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
import com.draviria.core.ui.basic.VerticalContainer;

public class TextBoxContainer extends VerticalContainer implements TextFieldListener {
	public Option option;
	public TextField messageField;
	SurveyPopup parent;

	/**
	 * Only this constructor sets the parent; containers built through the two-argument constructor
	 * never notify a popup.
	 */
	public TextBoxContainer(Option option, SurveyPopup parent) {
		this(option, UiAsset.BACKGROUND_TILE_ITEM);
		this.parent = parent;
	}

	public TextBoxContainer(Option option, UiAsset ui) {
		super(ui, WidgetId.TEXT_BOX);
		this.option = option;
		// Clears any text saved on the option from an earlier page, so the field and its saved
		// value both start empty.
		option.setTypeText("");
		// Runs inside the constructor, before a caller can set parent, so init must not use
		// parent; subclasses override it to change the layout.
		init();
	}

	public void init() {
		String text = option.text;
		LabelStyleName name = LabelStyleName.NORMAL_16_WHITE;
		Label quesLabel = new Label(text, KiwiGame.getSkin().getStyle(name, true));
		quesLabel.setWrap(true);
		quesLabel.setAlignment(Align.left, Align.left);
		add(quesLabel).padLeft(AssetConfig.scale(-300)).padTop(AssetConfig.scale(-4));
		TextFieldStyle style = new TextFieldStyle(KiwiGame.getSkin().get("white", TextFieldStyle.class));
		Container chatWindow = new Container(UiAsset.NEW_CHAT_TEXTFIELD,WidgetId.CHAT_TEXT_FIELD);
		chatWindow.setListener(this);
		chatWindow.addListener(chatWindow.getListener());
		// The field is created inside the chat-window container and taken back from its cell, so
		// messageField and the listener point at the same TextField.
		Cell tempTextfieldCell = chatWindow.addTextField(UiAsset.CURSOR_IMAGE,"", UiText.TYPE_HERE.getText(), style, widgetId)
				.padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(10));
		tempTextfieldCell.width(AssetConfig.scale(430));
		messageField = (TextField) tempTextfieldCell.getWidget();
		messageField.setTextFieldListener(this);
		this.add(chatWindow);
	}

	@Override
	public void keyTyped(TextField textField, char key) {
		boolean isKeyboardVisible = KiwiGame.keyTyped;
		// An 'a' typed while the keyboard is barely shown is rejected
		boolean modeterator = true;
		if (key == 'a' && (KiwiGame.deviceApp.getKeyBoardHeight() < AssetConfig.scale(100)))
			modeterator = false;
		isKeyboardVisible = isKeyboardVisible && modeterator;
		if (isKeyboardVisible) {
			String text2 = textField.getText();
			// The option always holds the last accepted text, and the else branch restores it when
			// a keystroke is rejected.
			option.setTypeText(text2);
			if (key == '\n' || key == '\r') {
				Gdx.input.setOnscreenKeyboardVisible(false);
			}
			if (parent != null) {
				if (!textField.getText().isEmpty())
					parent.onTextBoxChecked();
			}
		} else {
			// Undoes the keystroke by writing back the saved text and moving the cursor to its
			// end.
			textField.setText(option.getTypeText());
			textField.setCursorPosition(option.getTypeText().length());
		}
	}

}
