/*
 * A variant of AnimationActor that skips the next-activity callout when there is no activity
 * status or the asset is still in its first state. It also ignores taps entirely while the game
 * stage is in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class AnimationActorwithoutStatus extends AnimationActor {
    
	public AnimationActorwithoutStatus(String name, TiledAsset asset, TiledAsset actualAsset,
			UserAsset userAsset, TileActor parent, boolean isFlipp) {
		super(name, asset, actualAsset, userAsset, parent, isFlipp);
	}

    @Override
    protected void showNextActivityCallout() {
        if (null != activityStatus
                && this.userAsset.getState() != this.userAsset.getAsset().getFirstState()) {
            super.showNextActivityCallout();
        }
    }
    
    @Override
    public void tap(float x, float y, int Taps) {
        // Returning before super.tap means no tap handling of any kind runs in edit mode.
        if(KiwiGame.gameStage.editMode){
            return;
        }
        super.tap(x, y, Taps);
    }

}
