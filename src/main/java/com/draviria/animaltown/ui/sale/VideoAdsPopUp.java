package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.VideoAdsCheckLaterPopup;

/**
 * The video_ads feature: while it runs, the HUD carries the video-ad icon, which opens this popup.
 */
public class VideoAdsPopUp extends VideoAdsCheckLaterPopup {

	public static void checkandActivate() {
		if (Config.VIDEO_ADS_ENABLED)
			KiwiGame.uiStage.initializeHudInUIThread(VideoAdsHudIcon.class);
	}
}
