/*
 * Yields the popup a scheduled entry shows when due; null shows nothing.
 */
package com.draviria.core.ui.popup;

public interface ISchedule {
	BasePopUp getPopupInstance();
}
