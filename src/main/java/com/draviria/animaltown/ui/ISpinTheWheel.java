/*
 * Callbacks for a wheel-spin flow: a finished scene2d Action is reported, and a FeatureReward is
 * logged and applied to collectables or resources.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.animaltown.db.FeatureReward;

public interface ISpinTheWheel { 
    public void onActionCompleted(Action action);
    public void logBiEventsAndUpdateUserCollectables(FeatureReward featureReward);
    public void logBiEventsAndUpdateUserResources(FeatureReward featureReward);
}
