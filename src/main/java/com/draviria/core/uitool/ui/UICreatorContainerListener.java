package com.draviria.core.uitool.ui;

import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The click target that a UI tool button's data names.
 */
public class UICreatorContainerListener {
	private final IClickListener clickListener;

	public UICreatorContainerListener(IClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public IClickListener getClickListener() {
		return clickListener;
	}

	public void clicked(IWidgetId widgetId) {
		clickListener.click(widgetId);
	}
}
