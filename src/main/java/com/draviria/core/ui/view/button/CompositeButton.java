/*
 * A container with a background, sized when a Size is given, holds an expanding translated label
 * and, to its right, a sub button drawn over the given asset. The listener is stored and also
 * attached. Every shorter constructor delegates to the first one and fills in translate as true
 * and, where it is left out, the sub button id as null. Both cells are kept, so the update methods
 * reach the label and sub button without searching the children.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

/**
 * A wide button made of a main label and, at its right, a small sub button that shows a value
 * (typically a price) over its own art.
 */
public class CompositeButton extends Container<Actor> {
	/**
	 * These fields are fixed at construction; the widgets inside the cells can still change.
	 */
	private final Cell<Label> mainLabelCell;
	private final Cell<TextButton> subButtonCell;

	public CompositeButton(Size size, BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, IWidgetId subButtonId, String value, String mainText, IClickListener listener, boolean translate) {
		super(widgetId);
		if (size != null)
			setBackground(size, background);
		else
			setBackground(background);
		setListener(listener);
		addListener(getListener());
		setTouchable(Touchable.enabled);
		// labelId must not be null, since its name is read. Expanding the label's cell gives it
		// the spare width and pushes the sub button to the right.
		mainLabelCell = add((Label) new IntlLabel(mainText, mainLabelStyle, labelId.getName(), translate)).expand();
		// A copy of the passed style, so setting up does not alter a style shared with other
		// buttons.
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(subButtonStyle);
		style.up = subButtonAsset.getDrawable();
		setRequiredAsset(subButtonAsset.getAsset());
		// The value, such as a price, is shown as given, not translated.
		CustomDisablingTextButton subButton = new CustomDisablingTextButton(value, style, false);
		if (subButtonId != null)
			subButton.setName(subButtonId.getName());
		// With touch disabled the sub button is skipped by hit testing, so taps on it reach the
		// container's listener.
		subButton.setTouchable(Touchable.disabled);
		// Cast so the cell is typed for TextButton and its widget can be read back through
		// getSubButtonCell.
		subButtonCell = add((TextButton) subButton);
	}

	public CompositeButton(Size size, BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, IWidgetId subButtonId, String value, String mainText, IClickListener listener) {
		this(size, background, mainLabelStyle, subButtonAsset, subButtonStyle, widgetId, labelId, subButtonId, value, mainText, listener, true);
	}

	public CompositeButton(Size size, BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, String value, String mainText, IClickListener listener) {
		this(size, background, mainLabelStyle, subButtonAsset, subButtonStyle, widgetId, labelId, null, value, mainText, listener, true);
	}

	public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, IWidgetId subButtonId, String value, String mainText, IClickListener listener, boolean translate) {
		this(null, background, mainLabelStyle, subButtonAsset, subButtonStyle, widgetId, labelId, subButtonId, value, mainText, listener, translate);
	}

	public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, IWidgetId subButtonId, String value, String mainText, IClickListener listener) {
		this(null, background, mainLabelStyle, subButtonAsset, subButtonStyle, widgetId, labelId, subButtonId, value, mainText, listener, true);
	}

	public CompositeButton(BaseUiAsset background, Label.LabelStyle mainLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle,
			IWidgetId widgetId, IWidgetId labelId, String value, String mainText, IClickListener listener) {
		this(null, background, mainLabelStyle, subButtonAsset, subButtonStyle, widgetId, labelId, null, value, mainText, listener, true);
	}

	public Cell<Label> getMainLabelCell() {
		return mainLabelCell;
	}

	public Cell<TextButton> getSubButtonCell() {
		return subButtonCell;
	}

	public void updateValueLabel(String value) {
		// The sub button was built with translate false, so the value is shown unchanged.
		subButtonCell.getWidget().setText(value);
	}

	/**
	 * Sets the value and moves it padLeft from the sub button's left edge.
	 */
	public void updateValueLabel(String value, int padLeft) {
		updateValueLabel(value);
		// The pad applies to the label cell inside the sub button, and the sub button is
		// invalidated so its next layout places the text.
		subButtonCell.getWidget().getLabelCell().padLeft(padLeft);
		subButtonCell.getWidget().invalidate();
	}

	public void updateSubButton(BaseUiAsset subButtonAsset) {
		TextButton subButton = subButtonCell.getWidget();
		// The current style is copied, so the font and colours stay while only the up drawable
		// changes.
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(subButton.getStyle());
		style.up = subButtonAsset.getDrawable();
		setRequiredAsset(subButtonAsset.getAsset());
		subButton.setStyle(style);
	}

	public void updateMainButtonLabel(String text) {
		// The main label translates the text only if translate was true at construction.
		mainLabelCell.getWidget().setText(text);
	}

	/**
	 * Empties the button for new content (a popup clears it and adds its next label): its taps still reach its
	 * listener, which the actor's clear() would drop.
	 */
	@Override
	public void clear() {
		super.clear();
		addListener(getListener());
	}

	/**
	 * After clear() or reset() the sub button's cell is empty: then only the touch changes.
	 */
	public void enable() {
		if (subButtonCell.getWidget() != null)
			subButtonCell.getWidget().setDisabled(false);
		setTouchable(Touchable.enabled);
	}

	public void disable() {
		if (subButtonCell.getWidget() != null)
			subButtonCell.getWidget().setDisabled(true);
		setTouchable(Touchable.disabled);
	}
}
