/*
 * Callbacks for a widget's clicks, double clicks and focus changes.
 */
package com.draviria.core.ui.basic;

public interface IClickListener {
	void click(IWidgetId widgetId);

	void doubleClick(IWidgetId widgetId);

	void focus();

	void unfocus();
}
