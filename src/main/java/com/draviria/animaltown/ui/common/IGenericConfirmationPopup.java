/*
 * Callback pair for a confirmation popup's two outcomes, confirm and cancel.
 */
package com.draviria.animaltown.ui.common;

public interface IGenericConfirmationPopup {
	void onConfirm();

	void onCancel();
}
