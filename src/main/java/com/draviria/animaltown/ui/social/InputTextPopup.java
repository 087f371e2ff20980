/*
 * Full-screen popup that edits the text of a given TextButton through an alphanumeric
 * CustomTextField. The field starts with the button's current text and is capped at the requested
 * length. Its cursor sits at the end, it takes keyboard focus, and it is given both the button and
 * this popup. show builds one and pushes it onto the popup group.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.textfield.CustomTextField;

public class InputTextPopup extends PopUp{

	private CustomTextField textField;
	/**
	 * The default of 10 is always replaced by the constructor's textLen.
	 */
	private int maxTextLen = 10;
	private TextButton textButton;
	
	public InputTextPopup(WidgetId widgetId, int textLen, TextButton b) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.textButton = b;
		this.maxTextLen = textLen;
		// textButton and maxTextLen must be set first, because the layout reads both.
		inititializeLayout();
	}

	public void inititializeLayout(){
		TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle(KiwiGame.getSkin().get("default", TextField.TextFieldStyle.class));
		textField = new CustomTextField(textButton.getText().toString(), "", textStyle, WidgetId.TEXT_FIELD_WIDGET.getName(), CustomTextField.FieldType.ALPHANUMERIC);
		register(WidgetId.TEXT_FIELD_WIDGET, textField);
		textField.setFieldLength(maxTextLen);
		textField.setTextFieldWidth(UiAsset.BACKGROUND_FULLSCREEN.getWidth());
		textField.setTextButton(textButton);
		textField.setParentPopup(this);
		textField.setCursorPosition(textButton.getText().length());
		KiwiGame.uiStage.setKeyboardFocus(textField);
		add(textField).top();
	}
	
	public static void show(int textLen, TextButton b, WidgetId widgetId){
		PopupGroup.getInstance().addPopUp(new InputTextPopup(widgetId,textLen, b));
		
	}

	public CustomTextField getTextField() {
		return this.textField;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

}
