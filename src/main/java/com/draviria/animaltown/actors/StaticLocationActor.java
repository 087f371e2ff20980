/*
 * Represents a building that, once finished, becomes the entrance to a separately downloaded
 * location. While its state is neither the last nor a regeneration state, it behaves as a normal
 * animated actor. After that, transitions are ignored, and a transition request either launches
 * the location named by the asset id or shows a download popup. Drawing also swaps in a one-time
 * tend callout.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.StaticLocationAssetsDownloader;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class StaticLocationActor extends AnimationActor {
    /**
     * Makes sure the last-state callout is obtained and placed once rather than on every frame.
     */
    boolean isLastStateCalloutAdded = false;
    public StaticLocationActor(String name, TiledAsset tiledAsset, TiledAsset debugAsset, UserAsset userAsset,
                               TileActor baseTile, boolean flipState) {
        super(name, tiledAsset, debugAsset, userAsset, baseTile, flipState);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> costs) {
        // In the last or a regeneration state, a transition request is dropped without cost or
        // effect.
        if (!userAsset.getState().isLastState() && !userAsset.getState().isRegenerationState()) {
            super.startStateTransition(costs);
        }
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean addPopup) {
        if (!userAsset.getState().isLastState() && !userAsset.getState().isRegenerationState()) {
            return super.checkPreConditionsAndStartStateTransition(addPopup);
        }
        // Reaching this point means the building is finished. If the location's assets are
        // downloaded, a quest game event is reported and the location is started; otherwise a
        // downloading popup appears. Either way no transition starts, so the method returns false.
        if (StaticLocationAssetsDownloader.assetsDownloaded(getLocationName())) {
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
            KiwiGame.deviceApp.checkAndStartStaticLocation(getLocationName());
        }
        else {
            PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(getLocationName()));
        }
        return false;
    }

    public String getLocationName() {
        // Takes the third underscore-separated part of the asset id, so an id a_b_c_d yields c; an
        // id with fewer than three parts throws ArrayIndexOutOfBoundsException.
        return userAsset.getAsset().id.split("_")[2];
    }

    @Override
    protected void showNextActivityCallout() {
        super.showNextActivityCallout();
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        if (!userAsset.getState().isLastState() && !userAsset.getState().isRegenerationState()) {
            super.drawActivityStatus(batch, parentAlpha);
        }
        else {
            // Drawing itself triggers the one-time callout setup before the status is drawn.
            activateLastStateActivityStatus();
            super.drawActivityStatus(batch, parentAlpha);
        }
    }

    protected void activateLastStateActivityStatus() {
        if (!isLastStateCalloutAdded) {
            activityStatus = ActivityStatus.obtain(this);
            activityStatus.showCallout(Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_tend.png");
            placeActivityStatus();
            isLastStateCalloutAdded = true;
        }
    }

    @Override
    public void tap(float stageX, float stageY, int count) {
        super.tap(stageX, stageY, count);
    }

	/**
	 * Location entrances can be neither sold nor stored.
	 */
	@Override
	public boolean canBeSold() {
		return false;
	}

	@Override
	public boolean canBeStored() {
		return false;
	}
}
