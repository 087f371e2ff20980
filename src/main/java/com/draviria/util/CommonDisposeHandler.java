package com.draviria.util;

import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.services.DownloadManager;

/**
 * Clears what the platform library keeps of a game that ends.
 */
public class CommonDisposeHandler {

	public static void disposeOnFinish(boolean isSwitchLocation) {
		if (isSwitchLocation) {
			return;
		}
		EventManager.setCommonParams(null);
		DownloadManager.setMissingAssetHandler(null);
		IntlFontGenerator.cleanIntlFonts();
	}
}
