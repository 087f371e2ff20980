/*
 * A draggable actor for cloud assets, which can sit outside the game board and carry boosts per
 * state and level. Whether it is inside the board is stored as a "1"/"0" property on the user
 * asset, and that flag drives both draw order and tapping. Outside, the actor sorts below the
 * board and a tap shows a locked popup. Inside, a tap in the last state opens a boost collection
 * popup. Boost lists are read from the asset's chain of states, and the relevant list is pushed to
 * the user asset on construction and on each state transition. It also records which tiles hold
 * border actors, keyed by "x,y" strings.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.BoostCollectionPopup;
import com.draviria.animaltown.ui.popups.CompleteCloudBuildingPopUp;
import com.draviria.animaltown.ui.popups.LockedCloudAssetPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudAssetActor extends DraggableActor {
    /**
     * Keys are integer iso coordinates written as "x,y"; casting truncates, so a tile at (3.7,
     * 5.2) is stored as "3,5". Null until the first tile is added.
     */
    Set<String> borderActors = null;

    public CloudAssetActor(String instanceName, TiledAsset tiledAsset, TiledAsset destAsset, UserAsset userAsset, TileActor m_primaryTile, boolean sortByY) {
        super(instanceName, tiledAsset, destAsset, userAsset, m_primaryTile, sortByY);
        // Every cloud asset enables the boost button on the active-mode HUD and applies its
        // current boost as soon as it is built.
        activateHUDButton();
        updateBoost();
    }

    public boolean isBorderTilePlaced(TileActor tile) {
        if (borderActors != null && borderActors.contains(((int) tile.isoX) + "," + ((int) tile.isoY))) {
            return true;
        }
        return false;
    }

    public void addborderActorTile(TileActor tile) {
        if (borderActors == null) {
            borderActors = new HashSet<String>();
        }
        borderActors.add(((int)tile.isoX) + "," + ((int) tile.isoY));
    }

    @Override
    public int getTileBasedZIndex() {
        // Assets outside the game board are drawn beneath everything on it
        if (!isInsideGameBoard()) {
            return getAbsoluteZIndex() - 2400000;
        } else {
            return super.getTileBasedZIndex();
        }
    }

    public boolean isInsideGameBoard() {
        // A missing property defaults to "0", so a new asset counts as outside the board until
        // setInsideGameBoard runs.
        if (userAsset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE, "0").equals("1")) {
            return true;
        }
        return false;
    }

    public void setInsideGameBoard() {
        userAsset.setProperty(Config.USER_ASSET_PROPERTY_INSIDE, "1");
        // Recomputes the z-index so that getTileBasedZIndex switches from the below-board offset
        // to the normal tile ordering.
        super.setZIndex();
    }

    @Override
    public void transistiontoNewState(AssetState prevState, AssetState newState) {
        // Applies the boosts of the state being left, not of the new state, and only when that
        // list is non-empty.
        List<Boost> boostList = prevState.getCloudAssetBoostList(userAsset.getLevel());
        if (boostList != null && boostList.size() > 0) {
            userAsset.updateCloudActorBoostUserAssetMap(boostList);
        }
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();

    }

    /**
     * If the current state has no boosts, walks from the first state up to, but not including, the
     * current one and keeps the last non-empty list. For example, with states A [boost x], B [], C
     * current [], boost x is applied.
     */
    private void updateBoost() {
        AssetState firstState = userAsset.getAsset().getFirstState();
        AssetState state      = userAsset.getState();
        List<Boost> list      = state.getCloudAssetBoostList(userAsset.getLevel());
        if (list == null || list.size() == 0) {
            // Fall back to the latest boost list of the states already passed
            while(!firstState.equals(state)){
                List<Boost> boostList = firstState.getCloudAssetBoostList(userAsset.getLevel());
                if(boostList!= null && boostList.size()>0){
                    list = boostList;
                }
                firstState = firstState.getNextAssetState();
            }
        }
        if (list != null && list.size() > 0) {
            userAsset.updateCloudActorBoostUserAssetMap(list);
        }
    }


    /**
     * Walks every state from the first until getNextAssetState returns null, keeping the last
     * non-empty list, so the pre-check above is replaced on the loop's first pass. From that list
     * it returns the last resource-reward or activity-time boost with a positive amount, or null
     * if there is none.
     */
    public Boost getTotalBoost() {
        AssetState firstState = userAsset.getAsset().getFirstState();
        List<Boost> list      = firstState.getCloudAssetBoostList(userAsset.getLevel());
        if (list == null || list.size() <= 0) {
            list = null;
        }


        do{
            List<Boost> boostList = firstState.getCloudAssetBoostList(userAsset.getLevel());
            if(boostList!= null && boostList.size()>0){
                list = boostList;
            }
            firstState = firstState.getNextAssetState();
        }while(firstState != null);


        Boost activitytimeReduceBoostFinal = null;

        if (list != null && list.size() > 0) {
            for (Boost item : list) {
                if ((item instanceof AssetState.BoostResouceReward || item instanceof AssetState.BoostActivityTime) && item.getBoost().amount > 0) {
                    activitytimeReduceBoostFinal = item;
                }
            }
        }
        return activitytimeReduceBoostFinal;
    }


    /**
     * Advances from the current state until a state has a non-empty list or the last state is
     * reached, then returns the first boost with a positive amount. For example, if the current
     * state is empty and the next holds [amount 0, amount 5], it returns the amount-5 boost.
     */
    public Boost getNextStateBoost() {
        AssetState state = userAsset.getState();
        List<Boost> list = state.getCloudAssetBoostList(userAsset.getLevel());

        while((list == null || list.size() <= 0) && !state.isLastState()){
            state = state.getNextAssetState();
            list = state.getCloudAssetBoostList(userAsset.getLevel());
            if(state.isLastState()){
                break;
            }
        }

        if (list != null && list.size() > 0) {
            for (Boost item : list) {
                if (item.getBoost().amount > 0) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void tap(float stageX, float stageY, int count) {
        // Outside the board, a tap in edit mode is ignored entirely; otherwise it shows the locked
        // popup and skips the base tap handling.
        if(!isInsideGameBoard()){
            if(KiwiGame.gameStage.editMode)
                return;

            PopupGroup.getInstance().addPopUp(new LockedCloudAssetPopup(this));
            return;
        }
        else if (userAsset.getState().isLastState() && !KiwiGame.gameStage.editMode) {
            // The asset's material is resolved first as a resource id and otherwise as an
            // activity, and the popup observes whichever is found.
            Object observable = null;
            if (DbResource.findById(userAsset.getAsset().material) != null) {
                observable = DbResource.findById(userAsset.getAsset().material).getResource();
            } else {
                observable = AssetHelper.getActivity(userAsset.getAsset().material);
            }
            PopupGroup.getInstance().addPopUp(new BoostCollectionPopup(observable, null));
        }

        // Inside the board, the base tap handling always runs, including after the boost popup is
        // added.
        super.tap(stageX, stageY, count);
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        if (userAsset.getState() != null && userAsset.getState().getActivity() != null) {
            // The status is drawn during construction, and during an upgrade2 activity only while
            // the actor is transitioning.
            if (userAsset.getState().getActivity().isConstruct() || ((userAsset.getState().getActivity().isUpgrade2() && isTransitioning))) {
                super.drawActivityStatus(batch, parentAlpha);
            }
        }
    }

    @Override
    public void showCompleteAssetPopup() {
        PopupGroup.getInstance().addPopUp(new CompleteCloudBuildingPopUp(this, KiwiGame.getSkin()));
    }

    public boolean isInFirstState() {
        if (userAsset.getState().isFirstState()) {
            return true;
        }
        return false;
    }

    public boolean isInCloudState() {
        // True only when the current state's name is exactly "cloud".
        if (userAsset.getState().state.equals("cloud")) {
            return true;
        }
        return false;
    }

    private void activateHUDButton() {
        KiwiGame.uiStage.activeModeHud.addBoostButton(true);
    }

    public void addborderActorTiles(List<TileActor> borderActorPlacedTiles) {
        for(TileActor tileActor : borderActorPlacedTiles) {
            addborderActorTile(tileActor);
        }
    }

    public void clearBorderActorTiles() {
        if(borderActors != null) {
            borderActors.clear();
        }
    }
}
