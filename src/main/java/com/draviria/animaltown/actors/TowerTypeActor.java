/*
 * Opens the challenge screens when this feature is tapped, but only while a first challenge quest
 * exists and its user time has not expired; in any other case the tap does nothing.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoFrameData;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class TowerTypeActor extends FeatureSpecificActor {

    public TowerTypeActor(String name, TiledAsset asset, TiledAsset asset_backup, UserAsset userAsset, TileActor baseTile, boolean associatedBaseTileFlipped) {
        super(name,asset,asset_backup,userAsset,baseTile,associatedBaseTileFlipped);
    }

    @Override
    public void triggerUI() {

        Quest challengeQuest = Quest.getFirstChallengeQuest();
        if(challengeQuest != null && !challengeQuest.isUserExpiredTimePassed()) {
            ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;

            // The click goes to the challenge button and its info tab only when the HUD, its
            // challenge panel and at least one active challenge quest are all present; if any of
            // these is missing, GrottoFrameData.show is called instead.
            if (activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
                activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON,WidgetId.CHALLENGE_INFO_TAB);
            } else {
                GrottoFrameData.show("Asset");
            }
        }
    }

}
