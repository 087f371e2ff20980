/*
 * An animated actor that opens the raid fishing challenge when tapped. In edit mode or a neighbour
 * village the base tap applies, and pending challenge GUE quests take priority by opening the
 * challenge info tab. Otherwise, if the first challenge quest's first task is RAID_FISHING,
 * missing challenge assets bring up a download popup. Once the assets are downloaded, the raid
 * popup opens while the player's end time still lies ahead.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class RaidActor extends AnimationActor
{ 
	public RaidActor(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset, TileActor reference, boolean isLoading) {
        super(name, asset, dummyAsset, userAsset, reference, isLoading);
    }
	
	@Override
    public void tap (float x, float y, int count) {
        if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage){
            super.tap(x, y, count);
            return;
        }
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        if (activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
            activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
        }else{
        	Quest challengeQuest = Quest.getFirstChallengeQuest();
            if(challengeQuest != null){
                // The first task of a challenge quest is cast to ChallengeTask, so it must be one.
                ChallengeTask challangeTask = (ChallengeTask)challengeQuest.getQuestTasks().get(0);
                if(challangeTask.getType().equals(ChallengeTask.ChallengeType.RAID_FISHING)){
                	boolean isAssetsDownloaded = ChallengeAssetsDownloader.assetsDownloaded();
                	if(!isAssetsDownloaded) {
                        AssetsDownloadingPopup popup = new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName());
                        PopupGroup.getInstance().addPopUp(popup);
                	} else {
                		// start raid fishing
                        if( challengeQuest.getSpecialTime("userEndTime") > Utility.getMainGame().getCurrentEpochTimeOnServer()){
                        	// When the GUE quest series activates on this tap it replaces the
                        	// popup; the raid popup opens only when the series does not activate.
                        	if(!Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries()) {
                        		RaidFishingPopup popup = new RaidFishingPopup("iso_asset");
                        		PopupGroup.getInstance().addPopUp(popup);
                        	}
                        }
                	}
                }
            }
        }
    }

}
