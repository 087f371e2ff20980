package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;

/**
 * Shows a toast on the UI stage from any thread.
 */
public class ATToastMessage {

	public static final float DURATION = 2.5f;

	public static void displayMessage(final String message) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage != null) {
					KiwiGame.uiStage.showToastMessage(message, DURATION);
				}
			}
		});
	}
}
