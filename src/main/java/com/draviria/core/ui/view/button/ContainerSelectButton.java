package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A tile that toggles between selected and not, showing its selected background while selected.
 */
public abstract class ContainerSelectButton extends Container<Actor> {
	protected boolean selected;
	private final BaseUiAsset upAsset;
	private final BaseUiAsset selectedAsset;

	public ContainerSelectButton(BaseUiAsset upAsset, BaseUiAsset selectedAsset, IWidgetId widgetId) {
		super(upAsset, widgetId);
		this.upAsset = upAsset;
		this.selectedAsset = selectedAsset;
		setTouchable(Touchable.enabled);
		addListener(getListener());
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns whether the tile is selected afterwards.
	 */
	public boolean setSelected(boolean selected) {
		this.selected = selected;
		BaseUiAsset background = selected ? selectedAsset : upAsset;
		if (background != null)
			setBackground(background);
		return this.selected;
	}

	/**
	 * A tap toggles the selection.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		setSelected(!selected);
	}
}
