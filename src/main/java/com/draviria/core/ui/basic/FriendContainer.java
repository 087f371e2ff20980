package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;

/**
 * A tab of a ContainerGroup. An active tab waits to be picked; the picked tab is deactivated and
 * shows the inactive background.
 */
public class FriendContainer extends Container<Actor> {
	public static class ContainerStyle {
		public BaseUiAsset activeBackground;
		public BaseUiAsset inactiveBackground;

		public ContainerStyle(BaseUiAsset activeBackground, BaseUiAsset inactiveBackground) {
			this.activeBackground = activeBackground;
			this.inactiveBackground = inactiveBackground;
		}
	}

	private final ContainerStyle style;
	private boolean locked;

	public FriendContainer(ContainerStyle style, IWidgetId widgetId) {
		super(style.activeBackground, widgetId);
		this.style = style;
	}

	/**
	 * The tab waits to be picked again: its look, and taps (a tab kept from taps while a popup was open takes them again).
	 */
	public void activateContainer() {
		if (style.activeBackground != null)
			setBackground(style.activeBackground);
		setTouchable(Touchable.enabled);
	}

	public void deactivateContainer() {
		if (style.inactiveBackground != null)
			setBackground(style.inactiveBackground);
	}

	/**
	 * The tab was picked.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		if (!locked)
			deactivateContainer();
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}
}
