package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.core.utility.Size;

/**
 * Text button that looks greyed out while disabled, or shows its disabled image when it has one.
 */
public class CustomDisablingTextButton extends IntlTextButton {
	private static final Color DISABLED_TINT = new Color(0.5f, 0.5f, 0.5f, 1f);
	private final Color ownColor = new Color();
	private Image disabledImage;

	public CustomDisablingTextButton(String text, TextButtonStyle style, boolean translate) {
		super(text, style, translate);
	}

	public CustomDisablingTextButton(Size size, String text, TextButtonStyle style, boolean translate, boolean wrap) {
		super(text, style, translate);
		getLabel().setWrap(wrap);
		setSize(size.getWidth(), size.getHeight());
	}

	/**
	 * Image drawn instead of the button while it is disabled, at x, y inside it.
	 */
	public void updateDisabledImage(Image image, int x, int y) {
		disabledImage = image;
		image.setPosition(x, y);
		image.setSize(getWidth(), getHeight());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!isDisabled()) {
			super.draw(batch, parentAlpha);
			return;
		}
		if (disabledImage != null) {
			float x = disabledImage.getX(), y = disabledImage.getY();
			disabledImage.setPosition(getX() + x, getY() + y);
			disabledImage.draw(batch, parentAlpha);
			disabledImage.setPosition(x, y);
			return;
		}
		ownColor.set(getColor());
		setColor(ownColor.r * DISABLED_TINT.r, ownColor.g * DISABLED_TINT.g, ownColor.b * DISABLED_TINT.b, ownColor.a);
		super.draw(batch, parentAlpha);
		setColor(ownColor);
	}
}
