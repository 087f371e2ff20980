package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.utility.Size;

/**
 * A button wrapped in a table that plays a click effect; clicks report the button's widget id,
 * which names the button.
 */
public class TransformableButton extends TransformableTable {
	private final Button button;

	public TransformableButton(Button button, IWidgetId widgetId) {
		this.button = button;
		if (widgetId != null) {
			setWidgetId(widgetId);
			// the button carries the name: found by it, its parent is this
			setName(null);
			button.setName(widgetId.getName());
		}
		add(button).expand().fill();
		setTouchable(Touchable.enabled);
	}

	public TransformableButton(Button button, Size size, String clickEffect) {
		this.button = button;
		if (getGlobalTransformProvider() == null)
			ToolUtil.ButtonClickEffectType.get(clickEffect).apply(this);
		add(button).size(size.getWidth(), size.getHeight());
		setSize(size.getWidth(), size.getHeight());
		setTouchable(Touchable.enabled);
	}

	public Button getButton() {
		return button;
	}

	public void enable() {
		button.setDisabled(false);
		setTouchable(Touchable.enabled);
	}

	public void disable() {
		button.setDisabled(true);
		setTouchable(Touchable.disabled);
	}
}
