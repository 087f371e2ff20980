/*
 * Wraps a scene2d text field. Its filter passes each typed character to the field type's accepts
 * check. Its listener copies the full text onto an optional text button after each key and stashes
 * an optional popup on Enter. A width set through setTextFieldWidth overrides the preferred width.
 */
package com.draviria.core.ui.view.textfield;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * Text field that only takes the characters of its type, copies what is typed onto a text button
 * and closes its popup on Enter.
 */
public class CustomTextField extends TextField {
	public enum FieldType {
		ALPHANUMERIC {
			@Override
			boolean accepts(char c) {
				return Character.isLetterOrDigit(c);
			}
		},
		NUMERIC {
			@Override
			boolean accepts(char c) {
				return Character.isDigit(c);
			}
		};

		abstract boolean accepts(char c);
	}

	private TextButton textButton;
	private BasePopUp parentPopup;
	/**
	 * A negative value means no fixed width, so getPrefWidth falls back to the field's own.
	 */
	private float fieldWidth = -1;

	public CustomTextField(String text, String messageText, TextFieldStyle style, String name, final FieldType fieldType) {
		super(text, style);
		setMessageText(messageText);
		setName(name);
		setTextFieldFilter(new TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char c) {
				return fieldType.accepts(c);
			}
		});
		setTextFieldListener(new TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				if (textButton != null)
					textButton.setText(getText());
				// Either a carriage return or a line feed counts as Enter.
				if ((key == '\r' || key == '\n') && parentPopup != null)
					parentPopup.stash();
			}
		});
	}

	public void setFieldLength(int length) {
		setMaxLength(length);
	}

	public void setTextFieldWidth(int width) {
		fieldWidth = width;
		setWidth(width);
		// Invalidating the hierarchy makes parent layouts read the new preferred width.
		invalidateHierarchy();
	}

	@Override
	public float getPrefWidth() {
		return fieldWidth >= 0 ? fieldWidth : super.getPrefWidth();
	}

	public void setTextButton(TextButton textButton) {
		this.textButton = textButton;
	}

	public void setParentPopup(BasePopUp parentPopup) {
		this.parentPopup = parentPopup;
	}
}
