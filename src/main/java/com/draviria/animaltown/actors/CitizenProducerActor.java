/*
 * Spawns a citizen actor on this asset's base tile once the asset's state moves past a trigger
 * activity. On the first draw it checks the saved state and produces the citizen if the asset is
 * already past the trigger. After that, afterStateTransition produces one when the trigger
 * activity follows the previous state, or a ShipActor at the last state when there is no trigger
 * activity. Producing a citizen also sets it waving and starts continuous animations on every
 * associated AnimationActor, and delete removes the citizen from the game stage and resets those
 * animations.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.ISchedule;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class CitizenProducerActor extends AnimationActor {
    private Citizen citizen;
    private HashMap<PopUp, Long> pendingNewCitizenPopups;

    public CitizenProducerActor(String instanceName, TiledAsset tiledAsset, TiledAsset destAsset, UserAsset userAsset, TileActor m_primaryTile, boolean sortByY) {
        super(instanceName, tiledAsset, destAsset, userAsset, m_primaryTile, sortByY);
    }

    /**
     * Looks the citizen up on the first call and caches it; a null lookup is not cached, so the
     * lookup runs again on every later call.
     */
    public Citizen getCitizen() {
        if (citizen == null) {
            citizen = Citizen.getCitizen(userAsset.getAsset());
        }
        return citizen;
    }

    @Override
    public void delete() {
        // Only when a citizen was produced, its actor leaves the stage and the animations started
        // by produceCitizen are reset, before the base deletion runs.
        if (producedCitizenActor != null) {
            KiwiGame.gameStage.removeActor(producedCitizenActor);
            for (PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
                if (actor instanceof AnimationActor) {
                    ((AnimationActor) actor).resetAnimations();
                }
            }
        }

        super.delete();
    }

    /**
     * Moves the produced citizen onto this actor's base tile and sets it to WAVING; before any
     * citizen exists it does nothing.
     */
    protected void setCitizenWaving() {
        if (producedCitizenActor != null) {
            producedCitizenActor.placeOn(getBasePrimaryTile());
            producedCitizenActor.setState(ActionActorComponent.ActionActorState.WAVING);
        }
    }

    /**
     * Returns true only when a citizen record exists and initialize returns an actor;
     * afterStateTransition uses that result to decide whether to announce the new citizen.
     */
    public boolean produceCitizen(Class citizenClass) {
        if (getCitizen() != null) {
            producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile(), citizenClass);

            if (producedCitizenActor != null) {

                setCitizenWaving();
                for (PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
                    if (actor instanceof AnimationActor) {
                        ((AnimationActor) actor).initializeContinuousAnimations();
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Null until produceCitizen succeeds; afterStateTransition treats null as "no citizen produced
     * yet".
     */
    protected CitizenActor producedCitizenActor;

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The saved-state check runs once per actor, on its first draw rather than in the
        // constructor.
        if (!stateIntializedAfterGameStart) {
            initializeStateTransitionsOnFirstDraw();
            stateIntializedAfterGameStart = true;
        }
        super.draw(batch, parentAlpha);
    }
    boolean stateIntializedAfterGameStart = false;

    private void initializeStateTransitionsOnFirstDraw() {
        final AssetState activityState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
        final AssetState currentState = userAsset.getState();
        // Restores the citizen for assets whose saved state is already past the trigger activity's
        // state, since no transition into that state will fire again.
        if (currentState.isAfter(activityState)) {
            produceCitizen(CitizenActor.class);
        }
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> rewardList, int specialRewardsPriority) {
        super.afterStateTransition(prevState, currentState, rewardList, specialRewardsPriority);
        Activity activity = getCitizenTriggerActivity();
        if (producedCitizenActor == null) {
            // With no trigger activity, reaching the last state produces a ShipActor; with one, a
            // CitizenActor is produced when the trigger activity is the next activity after the
            // previous state.
            if ((activity == null && (currentState.isLastState()))
                    || (activity != null && activity.isNextActivity(prevState))) {
                Class citizenActorClass = CitizenActor.class;
                if (activity == null) {
                    citizenActorClass = ShipActor.class;
                }
                if (getCitizen() != null) {
                    // Read before produceCitizen runs, so the announcement depends on whether the
                    // citizen was locked beforehand.
                    boolean newCitizenAnnounce = !getCitizen().isUnlocked();
                    // The popup is scheduled only for a successfully produced, previously locked,
                    // non-ship citizen; its instance is built lazily and shown after the
                    // configured delay.
                    if (produceCitizen(citizenActorClass) && newCitizenAnnounce && !citizenActorClass.equals(ShipActor.class)) {
                        PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new ISchedule() {
                            @Override
                            public BasePopUp getPopupInstance() {
                                return new NewCitizenPopup(getCitizen(), userAsset.getAsset());
                            }
                        }, Config.NEW_CITIZEN_POPUP_DELAY, WidgetId.NEW_ANIMAL_CITIZEN_POPUP.getName()));
                    }
                }

            } else if (Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY).isNextActivity(prevState)) {
                setCitizenWaving();
            }
        }

    }

    public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
        return pendingNewCitizenPopups;
    }

    /**
     * Protected so subclasses can supply another trigger; a null result makes afterStateTransition
     * produce a ShipActor once the last state is reached.
     */
    protected Activity getCitizenTriggerActivity() {
        return Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
    }
}
