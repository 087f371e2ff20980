/*
 * Shows the raffle HUD icon, which ends with the raffle sale feature, and handles its click. A
 * once-per-second tick polls the raffle downloader so the icon picks up finished assets on its
 * own. Until the assets are ready, a click shows a downloading popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class RaffleHUDIcon extends SaleHUDIcon {
	public RaffleHUDIcon() {
		super(WidgetId.RAFFLE_HUD_ICON, WidgetId.MG_RAFFLE_MAIN_POPUP, UiAsset.RAFFLE_HUD_ICON, SaleSystem.FeatureClass.raffle_mini_game.getEndTime());
		setAssetsDownloadedFlag(RaffleAssetsDownloader.assetsDownloaded());
	}

	@Override
	protected void actPerSecond() {
		super.actPerSecond();
		if(assetsDownloaded() == false){
			if(RaffleAssetsDownloader.assetsDownloaded())
				onAssetsDownload();
		}
	}
	
	@Override
	public void click(IWidgetId buttonName) {
		switch ((WidgetId) buttonName) {
			case RAFFLE_HUD_ICON:
				if(assetsDownloaded()){
					// When an earlier raffle's results are still stored, the click only settles
					// them and does not open the raffle popup; the boolean result is ignored.
					if(RaffleModel.showOldRaffleReward){
						RaffleModel.isOldRaffleActive();
					}else
						RafflePopup.showRafflePopup("icon", true);
				}else
					PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(MiniGameManager.MiniGame.RAFFLE.getText()));
				break;
			default:
				break;
		}
	}
}
