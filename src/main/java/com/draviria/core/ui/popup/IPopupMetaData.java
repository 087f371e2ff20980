/*
 * Declares a popup's priority and whether it may override others or be overridden.
 */
package com.draviria.core.ui.popup;

public interface IPopupMetaData {
	int getPriority();

	boolean getCanOverride();

	boolean getCanBeOverridden();
}
