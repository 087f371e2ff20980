/*
 * Each instance is an isometric world object bound to a UserAsset record and runs that asset's
 * timed state machine. A transition starts in startStateTransition, which charges costs, notifies
 * the server and schedules notifications. act or virtualAct then compares server-clock elapsed
 * time against the duration, and completeStateTransition moves the asset to its next state, hands
 * out doober rewards and syncs the result. isTransitioning, stateTransitionStartEpochTime and
 * currentStateTransitionDuration are shared between these steps, so a start must come before any
 * check or completion. Taps and widget clicks lead into starting activities, speed-up popups, UI
 * upgrades and neighbor boosts. Draw order comes from the isometric corners plus a stage-wide
 * dirty-tile map, which setShadowTileDirty keeps up to date for footprints that are not square.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.BoostContainer;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends CorePlaceableActor implements GameServerNotifier, IClickListener {
    public static String USER_ASSET_ID = "user_asset_id=";
    public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
	/**
	 * Created lazily in draw, and only while Config.DEBUG_ISOMETRIC_RENDERING is on, to print
	 * z-order and coordinates over the base tile.
	 */
	BitmapFont font ;
    public UserAsset userAsset ;
    /**
     * Pooled widget taken from ActivityStatus.obtain and handed back with free in
     * deactivateActivityStatus; null whenever no status is shown, so every use checks for null
     * first.
     */
    public ActivityStatus activityStatus = null ;
    /**
     * Built lazily in drawUpgradeButton while a UI upgrade is possible, and set back to null by
     * upgradeUi so a fresh container is built for the next level.
     */
    public UpgradeContainer upgradeContainer = null;
    /**
     * Built lazily in drawBoostButton when the boost widget may show in a neighbor village.
     */
    public BoostContainer boostContainer = null ;
	public boolean isBeingRemovedInExpansion = false ;
    /**
     * Set by initializeBasePrimaryTile when placement fails during the initial render; afterPlace
     * reads it, hands the actor to the renderer's misplaced handling and then clears it.
     */
    public boolean isMisplacedInInitialRender = false ;
    /**
     * Set on every tap; it lets drawActivityStatus and toShowActivityStatus show the status while
     * the first-user experience is active.
     */
    public boolean showCallOutFue = false;
    /**
     * Recorded in checkAndStartAutoStateTransition from the next activity and cleared in
     * cancelStateTransition; it decides whether a tap during a transition shows the status or the
     * speed-up popup, and whether the status hides itself.
     */
    private boolean currentActivityIsAuto = false ;
	
	/**
	 * True from startStateTransition until completeStateTransition or cancelStateTransition.
	 * startActorStateTransistionAtStart sets it directly so that completion does not return early.
	 */
	public boolean isTransitioning = false ;
    /**
     * Server-clock milliseconds at which the running transition began: the stored activity start
     * in seconds times 1000 when resuming, otherwise the current time.
     */
    private long stateTransitionStartEpochTime = 0 ;
    /**
     * Milliseconds, taken from getActivityDuration in seconds times 1000; 0 for instant
     * activities, which checkStateTransition completes on the first check after any elapsed time.
     */
    private long currentStateTransitionDuration = 0;
    /**
     * Mirrors userAsset.canTransition() after each refresh and gates every per-frame transition
     * check as well as status drawing.
     */
    protected boolean canTransition = false ;
    /**
     * Switched through toggleSpeedUpTransitions; showSpeedUpPopup reads it before offering a
     * speed-up for a running activity.
     */
    protected boolean canSpeedUpTransitions = true ;
    /**
     * Assigned only by the constructor that takes a layer.
     */
    byte layer ;
    /**
     * Server-clock milliseconds when a tap or a helper's arrival last revealed the status of an
     * auto activity; checkAndHideAutoActivityStatus hides the status once
     * Config.AUTO_ACTIVITY_STATUS_SHOW_TIME has passed since then.
     */
    private long autoActivitiyStatusShowEpochTime = 0 ;
    /**
     * Static switch shared by all instances; when false, neither activity status nor upgrade
     * button is drawn for any actor.
     */
    public static boolean drawActivityStatus = false ;
    
	/**
	 * Runs after the texture asset has loaded: the base tile moves the actor again with the loaded
	 * asset in place, then the status and upgrade widgets are attached again and the stage places
	 * its context menu anew.
	 */
	protected void afterLoadAsset()
	{
		super.afterLoadAsset();

        if(basePrimaryTile != null)
        {
            basePrimaryTile.move(this);
        }
        placeActivityStatus() ;
        KiwiGame.gameStage.placeContextMenu();
	}

    /**
     * Builds an actor with no user asset yet, so getTileType reports LAND while it tries to take
     * baseTile.
     */
    public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset fallbackTiledAsset, TileActor baseTile, boolean isFlipped)
    {
        super (name, tiledAsset, fallbackTiledAsset, isFlipped);
        initializeBasePrimaryTile(baseTile) ;
    }
    
    /**
     * The super call gets false for flipping and the flag is set afterwards, but still before
     * placement, because getTilesX and getTilesY swap with isFlipped and decide the footprint that
     * placement and shadow-tile marking use.
     */
    public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset fallbackTiledAsset, TileActor baseTile, boolean isFlipped, byte layer)
    {
    	super (name, tiledAsset, fallbackTiledAsset,false);
    	this.layer = layer;
        setFlippedStatus(isFlipped);
        initializeBasePrimaryTile(baseTile) ;
        setShadowTileDirty(true);
    }
    
    /**
     * The user asset is bound before placement because canPlaceOn asks getTileType, which reads
     * the asset's tile type, and the misplacement report includes its id.
     */
    public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset fallbackTiledAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped, boolean immediateLoad)
    {
        super (name, tiledAsset, fallbackTiledAsset, isFlipped, immediateLoad);
        if (userAsset != null)
        {
            this.setUserAsset(userAsset);
        }
        initializeBasePrimaryTile(baseTile) ;
    }

    public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset fallbackTiledAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped)
    {
        this(name, tiledAsset, fallbackTiledAsset, userAsset, baseTile, isFlipped, true) ;
    }

    public PlaceableActor(String name, TiledAsset tiledAsset, TiledAsset fallbackTiledAsset, TileActor baseTile, boolean isFlipped, boolean immediateLoad)
    {
        this(name, tiledAsset, fallbackTiledAsset, null, baseTile, isFlipped, immediateLoad) ;
    }

    /**
     * Binds the placed asset; if the initial render could not place the actor, the static renderer
     * (in the STATIC location) or the user renderer (only in the player's own village) takes it
     * over, and the flag is cleared either way. A UI upgrade already in progress gets its status
     * shown again.
     */
    public void afterPlace(final UserAsset userAsset)
    {
        this.setUserAsset(userAsset);

        if (isMisplacedInInitialRender)
        {
            if(Config.CURRENT_LOCATION.equals(GameLocation.STATIC))
            {
            	UserAssetStaticRenderer.checkAndToMisPlacedAssets(this);
            }
            else
            {
            	if((!KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor))
            	{
            		UserAssetRenderer.checkAndToMisPlacedAssets(this);
            	}
            }
            isMisplacedInInitialRender = false;
        }

        activateActivityStatusForUiUpgrade();
    }

    /**
     * Uses the non-strict form, so a failed placement outside the initial render falls back to a
     * random free tile.
     */
    public boolean initializeBasePrimaryTile(TileActor baseTile)
    {
    	return initializeBasePrimaryTile(baseTile, false);
    }

    /**
     * Returns false for a null tile. A tile that passes canPlaceOn receives the actor directly.
     * During the initial render a refusal marks the actor misplaced, reports diagnostics and
     * returns false. Otherwise, unless checkForInconsistency is set, the actor is placed on a
     * random free tile, and if that fails too it is only moved visually onto baseTile.
     */
    public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency)
    {
        boolean placeSuccess = false ;
        
        if( baseTile != null ) {
            if ( canPlaceOn(baseTile)){
                placeSuccess = baseTile.place(this);
            }
            else if (UserAssetRenderer.initialRender)
            {
                isMisplacedInInitialRender = true;
                // Reason code from the tile's availability check; it is only added to the report
                // text.
                int res = baseTile.isAvailableDebug(this, getTilesX(), getTilesY());
                String tilesDebugInfo = "";
                try
                {
                    // Builds the user asset id and a semicolon, then one entry per footprint cell:
                    // "i_j" plus null, empty or the occupant's asset id (-1 if it has none). For
                    // asset 7 with a 2x1 footprint whose second cell holds asset 42, the text is
                    // "7;0_0empty,1_042".
                    tilesDebugInfo = userAsset != null ? userAsset.id+";" : "";
                    for (int i = 0; i < getTilesX(); i++) {
                        for(int j = 0; j < getTilesY(); j++) {
                            TileActor tA = TileActor.getTileActorAt(baseTile.isoX+i, baseTile.isoY+j);
                            if(tA == null)
                            {
                                tilesDebugInfo += (i + "_" + j + "null,");
                            } 
                            else if(tA.placedActor == null) 
                            {
                                tilesDebugInfo += (i + "_" + j + "empty,");
                            }
                            else 
                            {
                                tilesDebugInfo += (i + "_" + j + (((PlaceableActor)tA.placedActor).userAsset != null ? ((PlaceableActor)tA.placedActor).userAsset.id : -1));
                            }
                        }
                    }
                    
                } 
                catch (Exception e) 
                {
                    // Any failure while building the diagnostic text is printed only in debug
                    // builds, so the report below is still sent.
                    if (Config.DEBUG)
                        e.printStackTrace();
                }
                AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: Actor is misplaced. Reason :" + res + " " + tilesDebugInfo), LogEventType.INCONSISTENT_DATA_ERROR);
                return false;
            }
            else if(!checkForInconsistency)
            {
                // Goes through placeOnFreeTile, which calls the one-argument overload and so ends
                // up back in this method with a different tile.
                placeSuccess = this.placeOnFreeTile(true) ;
                // If no free tile took the actor, it is still drawn at the requested tile, except
                // for NeighborGiftActor.
                if (basePrimaryTile == null && !(this instanceof NeighborGiftActor))
                {
                    baseTile.move(this);
                }
        }
        }

        return placeSuccess ;
    }

    @Override
    public boolean isWalkable() {
    	// False without a user asset; otherwise the asset's category or the superclass rule can
    	// make it walkable.
    	return userAsset != null && (userAsset.getAsset().getAssetCategory().isWalkable() || super.isWalkable());
    }
    
    /**
     * All three must hold: the tile exists, it is free for this actor's footprint, and its tile
     * type is compatible with the actor's.
     */
    public boolean canPlaceOn(TileActor baseTile) {
        return baseTile != null &&
            baseTile.isAvailable(this) &&
            baseTile.getTileType().areSimilar(getTileType());
    }

    /**
     * Function will place the Actor on the first free tile of its obj_type type
     */
    public boolean placeOnFreeTile()
    {
        // The deterministic form walks the free-tile list in its default order instead of a random
        // one.
        return placeOnFreeTile(false);
    }

    /**
     * Pushes the user asset's properties to the server through ServerApi.
     */
    public void updatePropertiesonServer() {
        ServerApi.saveUserAssetProperties(userAsset);
    }

    
    /**
     * Takes the first candidate tile of the actor's tile type that accepts this footprint, then
     * runs full placement on it; returns false when no candidate fits.
     */
    public boolean placeOnFreeTile(boolean isRandom)
    {
        List<CoreTileActor> list = isRandom? TileActor.getRandomFreeTileList(getTileType()): TileActor.getFreeTileList(getTileType()) ;
        TileActor baseTile = null;
        for(CoreTileActor obj: list) {
            if(obj.isAvailable(this)) {
                baseTile = (TileActor)obj ;
                break ;
            }
        }

        if ( baseTile != null)
            return initializeBasePrimaryTile(baseTile);
        else
            return false ;
    }
    
    /**
     * Width in tiles, swapped with height when flipped and 1 when no asset is loaded; a 3x2 asset
     * that is flipped reports X as 2 and Y as 3.
     */
    @Override
    public int getTilesX() 
    {
        return isFlipped ? (getAsset()!=null ? ((TiledAsset)getAsset()).tilesY : 1 ): (getAsset()!=null ? ((TiledAsset)getAsset()).tilesX : 1 );
    }
    
    @Override
    public int getTilesY() 
    {
        return isFlipped ? (getAsset()!=null ? ((TiledAsset)getAsset()).tilesX : 1 ): (getAsset()!=null ? ((TiledAsset)getAsset()).tilesY : 1 );
    }
    
    /**
     * Links both ways so the asset can reach this actor through associatedActor; userAsset must
     * not be null.
     */
    protected void setUserAsset(UserAsset userAsset)
    {
        this.userAsset = userAsset ;
        userAsset.associatedActor = this ;
    }

    /**
     * The texture depends on both the gameplay level and the UI level; a null state leaves the
     * current asset unchanged.
     */
    protected void setStateAsset(AssetState state)
    {
        if (state != null)
            this.setAsset(state.getTiledAsset(getLevel(), getUiLevel())) ;
    }

    /**
     * UI-upgrade completion is checked on every frame even off screen, while transition checks and
     * the scene2d act step run only while transitioning or visible.
     */
    @Override
    public void act(float delta) {
        if(isUpgradingUiComplete()) {
            onUiUpgradeComplete();
        } else if(isUpgradingUi()) {
            updateSpeedTaskPopupForUiUpgrade();
        }
        if(isTransitioning || isViewportVisible) {
            //if the state transition is completed, check change in state and complete the same
            if(canTransition) {
                if (checkStateTransition())
                    completeStateTransition() ;

                checkAndHideAutoActivityStatus() ;
            }
            super.act(delta) ;
        }

    }
    
    /**
     * Runs the same completion and auto-hide checks as act, without the visibility gate and
     * without advancing scene2d actions.
     */
    public void virtualAct() {
        if(canTransition) {
            //if the state transition is completed, check change in state and complete the same
            if (checkStateTransition())
                completeStateTransition() ;

            checkAndHideAutoActivityStatus() ;
        }
    }

    /**
     * The flag can only be switched on when a user asset exists and allows transitions; any other
     * call switches it off.
     */
    public void setCanTransition(boolean canTransition)
    {
        if (canTransition && userAsset!=null)
        {
            this.canTransition = userAsset.canTransition() ;
        }
        else
        {
            this.canTransition = false ;
        }
    }
    
    public boolean canTransition() {return this.canTransition ;}
    
    /**
     *  Function applies the doober logic of assetState which has just
     *  been completed, change the asset to next state,
     *  start executing next activity
     * @param prevState previous AssetState from which it transitioned
     * @param currentState current state which needs to be executed
     * @param level level used for the rewards
     */
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int level) {
        // Pays out the rewards of the state just finished; doDoobersWork returns null for a null
        // state or a null reward map.
        Map<DbResource.Resource, Integer> resourcesDifferenceMap = doDoobersWork(prevState, level);
        //apply the current state rewards also in case of a state wont be transitioning
        if(!userAsset.canTransition() && currentState != null)
            resourcesDifferenceMap =  User.combineResourceDifferenceMaps(resourcesDifferenceMap, doDoobersWork(currentState, level));

        User.combineResourceDifferenceMaps(resourcesDifferenceMap, specialRewards);
        // A null currentState makes syncStateChange send HARVEST_AND_REMOVE instead of
        // CHANGE_ASSET_STATE.
        syncStateChange(currentState, resourcesDifferenceMap) ;

        // Counts completed limited-harvest activities up to the maximum; with a maximum of 3, the
        // third harvest brings the count to 3, and allPreConditionsCompleted then shows the refill
        // popup instead of starting again.
        if(this.userAsset.getMaxRegenerateCount() > 0 && prevState.getActivity().isLimitedHarvest() && this.userAsset.getRegenerateCount() < this.userAsset.getMaxRegenerateCount())
        {
            this.userAsset.setRegenerateCount(this.userAsset.getRegenerateCount() + 1);
        }

        
        // Picks the new state's texture and, if the state can move on, shows its callout or starts
        // the next auto activity right away.
        if(currentState != null) {
            setAsset(currentState.getTiledAsset(this.userAsset.getLevel(), this.userAsset.getUiLevel())) ;
            this.canTransition = this.userAsset.canTransition() ;
            if (canTransition)
                activateActivityStatus() ;
            checkAndStartAutoStateTransition() ;
        }
        else 
        {
            // No next state means the asset is used up and its actor leaves the stage.
            KiwiGame.gameStage.removeActor(this);
        }

        afterStateTransition() ;
    }

    /**
     * Called when transitions are set up. A transitionable asset may start its auto activity;
     * otherwise the current, terminal state's rewards are paid and synced, but in inventory mode
     * only for the decorations category. Exceptions there are printed and otherwise ignored.
     */
    public void initializeStateTransitions() {
        if(userAsset == null) {
            return;
        }

        canTransition = userAsset.canTransition() ;
        if(canTransition) {
            checkAndStartAutoStateTransition() ;
        } else {
            try
            {
                if(!KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID))
                {
                    Map<DbResource.Resource, Integer> resourcesDifferenceMap = doDoobersWork(userAsset.getState(), this.getLevel()) ;
                    syncStateChange(userAsset.getState(), resourcesDifferenceMap) ;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reactivates the status widget and the upgrade container and attaches them to this actor, for
     * example after a resume or a new asset load.
     */
    public void placeActivityStatus()
    {
        if(activityStatus != null)
        {
            activityStatus.activate() ;
            activityStatus.attach(this) ;
        }
        if(upgradeContainer != null)
        {
        	upgradeContainer.attach(this);
        }
    }
    
    /**
     * Returns false while a transition is already running or none is allowed.
     */
    protected boolean allPreConditionsCompleted()
    {
        // Dont allow transition if a transition already in progress
        if (!canTransition || isTransitioning)
            return false ;

        //bump up popup if some collectables required for new state not available
        List<AssetStateCollectable> collectablesCostToTransition =  getCollectableCost(userAsset.getState()) ;
        if(collectablesCostToTransition != null) {
            for(AssetStateCollectable stateCollectable: collectablesCostToTransition) {
                if(stateCollectable.quantity > 0) {
                    showCompleteAssetPopup() ;
                    return false;
                }
            }
        }
        
        // Blocks a limited-harvest activity once the regenerate count has reached its maximum and
        // offers a gold refill instead.
        if(userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount())
        {
            ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
            return false;
        }

        return true;
    }
    
    /**
     * The trailing byte 0 is passed to the popup unchanged.
     */
    public void showCompleteAssetPopup() {
        PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), (byte)0));
    }

    /**
     * Uses the asset's current gameplay level.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState aState) {
        return getCollectableCost(aState, this.getLevel());
    }

    /**
     * A missing state is logged with the asset id, and a state is needed to produce the list.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState aState, int level) {
        if(userAsset != null)
        {
            if (aState == null) {
                Log.i("ASSETSTATECHECK", "assetState null for assetId: " + userAsset.assetId);
            }
        }
    	return aState.getAllCollectables(level);
    }


    public Collection<AssetStateReward> getRewards(AssetState aState, int level)
    {
        // Rewards and collectable rewards are read from the state for the given level, not from
        // this actor's level.
        return aState.getAllRewards(level);
    }

    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState aState, int level)
    {
        return aState.getRewardCollectables(level);
    }

    /**
     * Reports ACTIVITY_START with the resource deltas collected by startStateTransition.
     */
    public void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> specialCosts)
    {
        //send the state change info on the server
        ServerApi.takeAction(ServerAction.ACTIVITY_START, this, specialCosts, true, null) ;  
    }

    /**
     * A running transition or a disallowed one makes this a no-op, so a duplicate call cannot
     * charge costs twice.
     */
    public void startStateTransition(Map<DbResource.Resource, Integer> specialCosts)
    {
        //with an asset, a new transition for a new state can only start at the end
        //of the previous transition
        if (!canTransition || isTransitioning) return;
        // Seconds to milliseconds: a 60 s activity gives 60000.
        currentStateTransitionDuration = getActivityDuration() * 1000 ;
        // Resuming an activity already recorded as started keeps its stored start time, so
        // progress is measured from then and not from now.
        if(userAsset.isInTransition())
            stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000L;
        else
            stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer() ;

        // The flag is raised before activateActivityStatus so the status sets up a timer instead
        // of a callout.
        isTransitioning = true ;
        
        activateActivityStatus() ;

        // Costs are charged only for a fresh start with a non-zero duration; resumed or instant
        // activities skip charging, the server event and helper assignment.
        if(!userAsset.isInTransition() && currentStateTransitionDuration != 0)
        {
            //reduce the cost of the activity and the collectables
            Map<IGameItem, Integer> allCosts = getStateCost(userAsset.getState(), this.getLevel());
            Set<IGameItem> gameItemSet = allCosts.keySet();
            for(IGameItem gameItem: gameItemSet) {
                // Collectables are reduced through the server-side helper, while resources are
                // added as negative entries to specialCosts. If GOLD already holds -10 and the
                // state costs 50 gold, the entry becomes -60.
                int countRequired = allCosts.get(gameItem) ;
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    Collectable collectable = (Collectable) gameItem ;
                    int collectablesAvailableCount = User.getCollectableCount(collectable.id);
                    Map<String, String> extraData = new HashMap<String, String>();
                    extraData.put("asset_id", this.userAsset.getAsset().id);
                    User.reduceCollectableCountAtServer(collectable, countRequired, collectablesAvailableCount, extraData);
                }
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                    // A null map from callers such as checkAndStartAutoStateTransition is replaced
                    // here, so resource costs are still reported.
                    if (specialCosts == null)
                    {
                        specialCosts = User.getNewResourceDifferenceMap();
                    }
                    DbResource dbResource = (DbResource) gameItem ;
                    if (specialCosts.get(dbResource.getResource()) == null)
                        specialCosts.put(dbResource.getResource(), -countRequired);
                    else
                        specialCosts.put(dbResource.getResource(), specialCosts.get(dbResource.getResource()) - countRequired);
                }
            }
            sendActvityStartEventToServer(specialCosts) ;

            HelperActor assignedHelper = Helper.getAssignedHelper(this) ;
            if(assignedHelper != null) {
                assignedHelper.getUserAnimalHelper().assign(userAsset) ;
                sendHelperActorEventToServer(assignedHelper) ;
            }

            // Stored in seconds after the server call, so isInTransition reports a resumable
            // activity from now on.
            userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer()) ;
        }
        
        // Both notifications are keyed by the asset's game-play notification id;
        // cancelNotification removes them on completion.
        if(userAsset.getState() != null) {
            NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
        }
    }

    /**
     * Same as a normal start with no extra cost map; on a resumed activity it only rebuilds the
     * timer.
     */
    public void startStateTransitionAtGameStart()
    {
        startStateTransition(null) ;
    }

    /**
     * Empty here.
     */
    protected void sendHelperActorEventToServer(HelperActor helperActor) {
    }


    /**
     * Auto activities start straight away with no helper and no extra costs, and their callout is
     * hidden; manual ones wait for a tap.
     */
    protected void checkAndStartAutoStateTransition() {
        if(canTransition) {
            currentActivityIsAuto = userAsset.getNextActivity().isAuto() ;
            if(currentActivityIsAuto)
            {
                if(activityStatus != null) {
                    activityStatus.deactivate() ;
                }
                startStateTransition(null);
            }
        }
    }

    /** checks if state transition has completed or not.
     *  Also updates the activity status timer and the open popups.
     */
    protected boolean checkStateTransition()
    {
        // Also refreshes the status timer and any open popups. Completion needs strictly more time
        // than the duration: with 60000 ms, an elapsed 60000 returns false and a later frame at
        // 60016 returns true.
        if (!isTransitioning)
            return false ;

        long timeElapsed = Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime ;
        // set the progress bar only when it has been initialized
        if (activityStatus != null) {
            activityStatus.updateTimer((int)timeElapsed);
        }
        checkPopups(timeElapsed) ;

        return timeElapsed > currentStateTransitionDuration ;
    }

    /**
     * The remaining time is computed in seconds from the elapsed milliseconds divided by 1000,
     * then turned back into milliseconds for the popup.
     */
    private void updateSpeedTaskPopupForUiUpgrade() {
        if(SpeedUpPopup.getInstance().placeableParent == this && SpeedUpPopup.getInstance().isVisible()) {
            SpeedUpPopup.getInstance().updateTimerValue((userAsset.getUiUpgradeRemainingDuration(getUiUpgradedElapsedTime()/1000))*1000);
        }
    }

    /**
     * The speed-up timer shows one extra second: duration 60000 and elapsed 15000 display 46000.
     * Once the activity is over, an abandon popup opened for this actor is put away.
     */
    protected void checkPopups(long timeElapsed)
    {
        // If its the parent of current SpeedTAskPopUp, update my timer
        if(SpeedUpPopup.getInstance().placeableParent == this && SpeedUpPopup.getInstance().isVisible())
            SpeedUpPopup.getInstance().updateTimerValue((currentStateTransitionDuration + 1000L) - timeElapsed);

        if (timeElapsed > currentStateTransitionDuration) {
            AbandonTaskPopup abandonPopup = (AbandonTaskPopup) PopupGroup.getInstance().findPopUp(WidgetId.ABANDON_TASK_POPUP) ;
            if (abandonPopup != null && abandonPopup.getActiveActor() == this)
                abandonPopup.stash() ;
        }
    }
    
    /**
     * In whole seconds, the unit used by getSpeedCost; 0 when idle.
     */
    public long getElapsedTime() 
    {
    	if(isTransitioning)
    		return Utility.getCurrentEpochTimeOnServer() - stateTransitionStartEpochTime/1000 ;
    	return 0 ;
    }
    
    public void completeStateTransitionAtGameStart()
    {
        completeStateTransition() ;
    }
    /**
     * Does nothing when no transition is running.
     */
    public void completeStateTransition()
    {
        if (!isTransitioning) 
            return ;

        // Cleared first so that afterStateTransition can start the next auto activity;
        // startStateTransition returns early while the flag is set.
        isTransitioning = false ;

        //change the state of the userAsset
        AssetState oldUserAssetState = userAsset.getState() ;

        // Records the starting state only if none is stored; checkAndStartSpecifiedStateTransition
        // rolls back to it.
        if(userAsset.getPreviousState() == null)
            userAsset.setPrevAssetState(oldUserAssetState);

        // After this call userAsset.getState() returns the next state, so the old state must be
        // read beforehand.
        userAsset.moveToNextState();
        AssetState nextAssetState = userAsset.getState() ;

        // The helper is freed before rewards and the next activity run, so an auto-started
        // activity does not find it still busy.
        Helper.freeAssignedHelper(this) ;

        // Removes the activity and state notifications scheduled for this asset's notification id.
        cancelNotification(nextAssetState);
        
        //atomic action to be taken when an transition
        //completes to go to a new state
        afterStateTransition(oldUserAssetState, nextAssetState, User.getNewResourceDifferenceMap(), this.getLevel()) ;
        // Hook for subclasses, run after the rewards are paid and the new texture or removal has
        // happened.
        transistiontoNewState(oldUserAssetState, nextAssetState) ;

        //notify task for activity completion
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, oldUserAssetState.getAsset(), oldUserAssetState.getActivity());
        // Quest progress is credited to the finished state's asset, category and activity; the
        // category-state task only fires when a next state exists.
        QuestTask.notifyAction(ActivityTaskType.SPEED_UP, oldUserAssetState.getAsset(), oldUserAssetState.getActivity() );
        QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, oldUserAssetState.getAsset().getAssetCategory(), oldUserAssetState.getActivity());
        QuestTask.notifyAssetStateAction(oldUserAssetState.getAsset(), nextAssetState);

        if(nextAssetState != null) {
            QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, oldUserAssetState.getAsset().getAssetCategory(), nextAssetState.name);
        }
    }

    public void cancelNotification(AssetState nextAssetState) {
        NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, nextAssetState, User.getGamePlayNotificationId(userAsset.id));
        NotificationTask.cancel(NotificationEventType.ASSET_STATE, nextAssetState, User.getGamePlayNotificationId(userAsset.id));
    }


    /**
     * Empty hook for subclasses.
     */
    public void transistiontoNewState(AssetState oldState, AssetState nextState){

    }

    /**
     * Empty hook for subclasses.
     */
    protected void UpdateBoost(AssetState oldUserAssetState, AssetState nextAssetState) {
    }

    /**
     * The state start time is stored in seconds on the server clock;
     * startActorStateTransistionAtStart compares it with the activity start time.
     */
    protected void syncStateChange(AssetState nextState, Map<DbResource.Resource, Integer> resourcesDifferenceMap) {
        //send the state change info on the server
        if(nextState != null) {
            ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifferenceMap, true, null) ;
        } else 
        {
            ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifferenceMap, true, null) ;
        }
        if(userAsset != null)
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
    }

    /**
     * Hook for subclasses, run at the end of the four-argument afterStateTransition.
     */
    protected void afterStateTransition() {

    }
    /**
     * Refunds every cost of the current state at the current level, cancels the activity, frees
     * the helper and shows the callout again. The refund is based on the state's cost table, not
     * on what startStateTransition actually charged.
     */
    public void cancelStateTransition(Map<DbResource.Resource, Integer> oldResourcesDifference) {
        //refund the cost of the activity and the collectables
        Map<IGameItem, Integer> allCosts = PlaceableActor.this.getStateCost(userAsset.getState(), getLevel());
        Set<IGameItem> gameItemSet = allCosts.keySet();
        // A null map is replaced so the resource refunds have somewhere to accumulate.
        if(oldResourcesDifference == null)
            oldResourcesDifference = User.getNewResourceDifferenceMap();
        for(IGameItem gameItem: gameItemSet) {
            int countRequired = allCosts.get(gameItem) ;
            // Collectables are given back at once and tagged with the asset id, while resources go
            // into the map that is applied and sent below.
            if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                gameItem.addToUserGameItem(countRequired, null, null, this.userAsset.getAsset().id);
            }
            else {
                    gameItem.addToUserGameItem(countRequired, oldResourcesDifference, null, null);
            }
        }
        User.updateResourceCount(oldResourcesDifference);
        sendCancelActivityEventToServer(oldResourcesDifference);

        // Clears the activity on the asset before the local flags, so later canTransition checks
        // see an idle asset.
        userAsset.cancelActivity();
        isTransitioning = false ;
        currentActivityIsAuto = false;

        Helper.freeAssignedHelper(this) ;

        activateActivityStatus();
    }
    protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> oldResourcesDifference) {
        ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, oldResourcesDifference, true, null);
    }

    /**
     * Shows the next activity's callout. For assets with a regenerate limit it shows the remaining
     * count on limited-harvest states (max 5 with 2 used shows 3) and hides the count otherwise.
     */
    protected void showNextActivityCallout() {

        if(activityStatus != null) {
            activityStatus.showCallout(userAsset.getNextActivity(), "");
            if(this.userAsset.getAsset().maxRegenerateCount > 0)
            {
                if(this.userAsset.getState().getActivity().isLimitedHarvest())
                {
                    this.activityStatus.setRegenerateCount(this.userAsset.getMaxRegenerateCount() - this.userAsset.getRegenerateCount());
                    this.activityStatus.setCountVisibility(true);
                }
                else
                {
                    this.activityStatus.setCountVisibility(false);
                }
            }
            activityStatus.activate();
            activityStatus.attach(this) ;
        }
    }

    /**
     * A callout click goes through the full precondition path, the same as a tap on an idle asset.
     */
    protected void onActivityStatusCalloutClick() {
        checkPreConditionsAndStartStateTransition(true);
    }

    /**
     * Hides the status of a running auto activity once the show window has passed and returns true
     * only when it did. With the time still 0, the difference is huge, so a visible status hides
     * on the first check.
     */
    protected boolean checkAndHideAutoActivityStatus() {
        if(!isTransitioning || !currentActivityIsAuto)
            return false ;
        if(activityStatus == null || !activityStatus.isVisible())
            return false ;

        if(Utility.getCurrentEpochTimeMillisOnServer() - autoActivitiyStatusShowEpochTime < Config.AUTO_ACTIVITY_STATUS_SHOW_TIME)
            return false ;

        if(activityStatus != null) {
            activityStatus.deactivate() ;
        }

        autoActivitiyStatusShowEpochTime = 0 ;
        return true ;
    }

    /**
     * Only deactivates the status and keeps the pooled widget; resume attaches it again.
     */
    public void pause() {
    	super.pause();
        if(activityStatus != null) {
            activityStatus.deactivate() ;
        }
    }

    public void resume () {
    	super.resume() ;
        placeActivityStatus() ;
    }

    /**
     * Never true for an actor that cannot transition; with checkPreConditions false, that is the
     * only test.
     */
    public boolean checkPreConditionsOnly(boolean checkPreConditions)
    {
        if(!canTransition())
            return false ;
        return !checkPreConditions || allPreConditionsCompleted() ;
    }

    /**
     * Timed manual activities need a helper in the player's own village. If one is free, a
     * runnable is queued to send the nearest helper and true is returned; if not, the busy popup
     * shows. Auto and instant activities start directly and return true.
     */
    public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions)
    {
        if(!checkPreConditionsOnly(checkPreConditions))
            return false ;

        // timed manual activities go through a helper (when one is required), the rest start right away
        if(!userAsset.getNextActivity().isAuto() && getActivityDuration() != 0)
        {
            // The helper is dispatched later through CustomRunnable; a helper failure there is
            // only logged at debug level.
            if(helperRequired())
            {
                if(Helper.getFreeHelper() != null)
                {
                    CustomRunnable.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Helper.actWithNearestFreeHelper(PlaceableActor.this);
                            } catch (Exception e) {
                                Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
                            }
                        }
                    });
                    return true ;
                }
                PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
            }
            else
            {
                // In a neighbor village the activity starts at once through helperReached with no
                // helper; this path still returns false.
                if(KiwiGame.isNeighborVillage)
                {
                    this.fade();
                    this.setTouchable(Touchable.disabled);
                }
                helperReached(null, null);
            }
            return false ;
        }
        startStateTransition(null) ;
        return true ;
    }

	/**
	 * Ignored when detached or when a random neighbor visit's task is over. In edit mode or for a
	 * double tap only the tap animation and border handling run.
	 */
	@Override
	public void tap(float x, float y, int count) 
	{
        if(this.getParent() == null) return ;
		if(KiwiGame.isRandomVisit && RandomNeighbor.isTaskOver()){
			return;
		}
        showCallOutFue = true;
        // A border tap starts expansion unless that border is already being removed; any other
        // actor clears the last selected expansion.
        if(this instanceof BorderActor || this instanceof SecondBorderActor) {
            if(!isBeingRemovedInExpansion) {
                RandomNeighbor.afterExpansionStart() ;
            }
        } else {
            BorderActor.disableLastSelectedExpansion() ;
        }
		
        // The second border and the final fog do not take taps themselves and pass them to the
        // nearest border actor.
        if(!getName().equals(Config.SECOND_BORDER_NAME) && !getName().equals(Config.FINAL_BORDER_FOG_NAME)) 
		{
			addTapAction() ;
	
			// A single tap opens the inspect popup, then a running auto activity shows its status
			// (and the speed-up popup if already visible), a running manual one shows the speed-up
			// popup, and an idle asset tries to start.
			if(userAsset != null && !KiwiGame.gameStage.editMode && count == 1) 
	        {
	            InspectableAssetPopup.show(userAsset.getState());	 
	            if (this.canTransition)
	            {
		            if (isTransitioning)
		            {
		                if(currentActivityIsAuto)
		                {
		                    if(activityStatus==null)
		                        activateActivityStatus() ;
		                    else {
                                if(activityStatus.isVisible())
                                {
                                    showSpeedUpPopup();
                                }
		                        activityStatus.activate() ;
                            }
		                    // Restarts the auto-hide window from the moment of this tap.
		                    autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer() ;


		                }
		                else
		                {
		                	showSpeedUpPopup();
		                }
		            }
		            else
		            {
		                checkPreConditionsAndStartStateTransition(true) ;
		            }
	            }
	    	}
		} else {
            BorderActor borderActor = BorderActor.findNearestBorderActor(this) ;
            if(borderActor != null && !borderActor.isBeingRemovedInExpansion)
                borderActor.tap(x, y, count) ;
		}
	}


    /**
     * Turns the state's rewards into doobers and a resource delta map. Non-positive amounts are
     * skipped. A 20 gold reward gives a gold doober and GOLD 20 in the map.
     */
    protected Map<DbResource.Resource, Integer> doDoobersWork(AssetState state, int level) {
        Map<DbResource.Resource, Integer> resourcesDifferenceMap = User.getNewResourceDifferenceMap() ;

        // The map is built first, but a null state returns null, which callers must handle.
        if (state == null)
            return null;
        
        Set<Doober> doobers = new HashSet<Doober>();
        Map<IGameItem, Integer> allRewards = getAllStateRewards(state, level);
        if(allRewards == null) {
            return null;
        }
        Set<IGameItem> gameItemSet = allRewards.keySet();
        for(IGameItem gameItem: gameItemSet) {

            int amount = allRewards.get(gameItem) ;

            if (amount <= 0) {
                continue;
            }

            if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                DbResource.Resource resource = ((DbResource)gameItem).getResource() ;
                // In inventory mode only happiness is paid, and its amount becomes the asset's
                // stored happiness count instead of the reward value.
                if(KiwiGame.gameStage.inventoryMode)
                {
                    if(!resource.name().equals(DbResource.Resource.HAPPINESS.name())) continue;
                    amount = userAsset.getHappinessCount();
                    //note: in inventory mode doober pops out only for resource happiness.
                }
                Doober doober = Doober.getDoober(gameItem, amount) ;
                if(doober != null) {
                    doobers.add(doober) ;
                }
                // Outside inventory mode, happiness earned is also added to the asset's own
                // happiness count.
                if(resource.equals(DbResource.Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode)
                {
                    userAsset.addHappinessCount(amount);
                }

                resourcesDifferenceMap.put(resource, amount) ;
            }

            // Collectables are scattered around the base tile and skipped entirely in inventory
            // mode.
            if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && !KiwiGame.gameStage.inventoryMode) {
                Collectable collectable = (Collectable) gameItem ;
                Doober doober = collectable.throwAround(getBasePrimaryTile(), amount) ;
                if(doober != null) {
                    doobers.add(doober) ;
                }
            }

        }
        popOutDoobers(doobers) ;
        return resourcesDifferenceMap ;
    }

    protected void popOutDoobers(Set<Doober> doobers)
    {
    	// The early return also keeps the division by the set size below from ever seeing zero.
    	if(doobers.isEmpty()) return ;
    	int dooberWidth = (int)this.getWidth() ;
        int dooberHeight = (int)this.getHeight() ;
        
        // Spacing is width divided by count, at least the scaled minimum, then scaled by camera
        // zoom: width 200 with 4 doobers gives 50, a minimum of 60 raises it to 60, and zoom 0.5
        // makes 30.
        int dooberSpacing = dooberWidth/doobers.size() ;
        
        // Minimum spacing between two doobers @ 100% Game Scale
        int minSpacing = dooberSpacing < (int)(AssetConfig.scale(Config.DOOBER_DROP_MIN_SPACING)) ? (int)(AssetConfig.scale(Config.DOOBER_DROP_MIN_SPACING)) : dooberSpacing  ;
        // take care of the Game scale also
        dooberSpacing = (int)(minSpacing*KiwiGame.gameStage.getCameraZoom()) ;
        
    	int currentOffset = 0 ;
    	Vector2 beforeLoc = new Vector2();
    	Vector2 middleLoc = new Vector2() ;
    	Vector2 afterLoc = new Vector2() ;
    	int midX = 0 ;
        for(Doober doober: doobers) {
        	// Doobers already animating are skipped and take no horizontal slot.
        	if(doober.currentState != null) {
        		continue ;
        	}
        	// Each doober starts at the horizontal middle, a quarter up, arcs through a point
        	// halfway to its slot, three quarters up, and lands at its slot below the base. With
        	// width 200, height 100 and offset 30, start is (100,25) and middle is (65,75).
        	midX = dooberWidth/2 ;
        	beforeLoc.set(midX, dooberHeight/4) ;
            middleLoc.set((midX + currentOffset)/2, dooberHeight*3/4) ;
            afterLoc.set(currentOffset, -doober.getHeight()/4) ;

            // Positions go from actor to screen coordinates and then into the UI stage's fixed
            // coordinates, because doobers live on the UI stage.
            stageToScreenCoordinates(beforeLoc) ;
            stageToScreenCoordinates(middleLoc) ;
            stageToScreenCoordinates(afterLoc) ;
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(beforeLoc) ;
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(middleLoc) ;
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(afterLoc) ;
            
        	currentOffset += dooberSpacing ; 
        	doober.setX(beforeLoc.x);
        	doober.setY(beforeLoc.y);
        	doober.currentState = Doober.DooberState.POPPING_UP;
        	doober.addActionOnPopOut(middleLoc, afterLoc) ;
            if(!KiwiGame.gameStage.editMode)
                SoundList.EventSoundList.DOOBER_DROP.play();
        }
    }
    
    public void toggleSpeedUpTransitions(boolean value) {
    	canSpeedUpTransitions = value ;
    }

    /**
     * True only for assets listed in GameParameter.speedUpDisabledAssets.
     */
    public boolean speedUpDisabledAsset() {
		return (userAsset!=null && userAsset.getAsset()!=null && GameParameter.speedUpDisabledAssets.contains(userAsset.getAsset().id));
	}

	/**
	 * Never shown in a neighbor village. A running activity needs speed-up allowed, a positive
	 * duration and a positive speed cost for the elapsed seconds; a UI upgrade shows the popup on
	 * its own test.
	 */
	public void showSpeedUpPopup() {
        if(KiwiGame.isNeighborVillage)
            return;

        if(!speedUpDisabledAsset() && canSpeedUpTransitions && getActivityDuration() > 0 && userAsset.getSpeedCost(getElapsedTime()) > 0)
        {
            SpeedUpPopup.getInstance().refreshUI(this);
            PopupGroup.getInstance().addPopUp(SpeedUpPopup.getInstance());
        }
        if(isUpgradingUi()) {
            SpeedUpPopup.getInstance().refreshUI(this);
            PopupGroup.getInstance().addPopUp(SpeedUpPopup.getInstance());
        }
    }
    
    /**
     * Only a running activity or UI upgrade reacts to a progress-bar click.
     */
    protected void onActivityStatusProgressBarClick()
    {
        if(KiwiGame.isNeighborVillage)
            return;
    	// Show speed up pop up if asset is in transition
    	if(isTransitioning || isUpgradingUi())
    	{
    		showSpeedUpPopup() ;
    	}
    }

    /**
     * Clicks are ignored until a user asset is bound; upgrade and boost clicks act only if the
     * matching can-check passes.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId)widgetId;
        if(userAsset == null) return;
        switch (id) {
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                onActivityStatusCalloutClick();
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                onActivityStatusProgressBarClick();
                break;
            case UPGRADE_BUTTON:
            case UPGRADE_BG:
                if(canUpgradeUi()){
                    upgradeUi();
                }
                break;
            default:
                break;
            case BOOST:
                if(canBoost()){
                    boost();
                }
                break;
        }
    }

    /**
     * Straight-line distance in tile units between base tiles: from (2,3) to (5,7) it is 5.
     * Returns -1 when this actor has no base tile or tile is null.
     */
    public float distanceFrom(TileActor tile)
    {
    	try
    	{
    		float x2_x1 = (float)( tile.isoX - this.getBasePrimaryTile().isoX ) ;
    		float y2_y1 = (float)( tile.isoY - this.getBasePrimaryTile().isoY ) ;
    		return (float) Math.sqrt( ( (Math.pow(x2_x1, 2)) + (Math.pow(y2_y1, 2)) ) ) ;
    	}
    	catch(NullPointerException ne)
    	{
    		return -1 ;
    	}
    }

    /**
     * Distance of the base tile from tile (0,0), for example 5 for (3,4); -1 with no base tile.
     */
    public float distanceFromOrigin()
    {
    	try
    	{
    		float x2_x1 = (float)( this.getBasePrimaryTile().isoX ) ;
    		float y2_y1 = (float)( this.getBasePrimaryTile().isoY ) ;
    		return (float) Math.sqrt( ( (Math.pow(x2_x1, 2)) + (Math.pow(y2_y1, 2)) ) ) ;
    	}
    	catch(NullPointerException ne)
    	{
    		return -1 ;
    	}
    }

    public void doHelperAction(HelperActor helperActor)
    {
        doHelperAction(helperActor, false);
    }

    /**
     * With createAndAssignHelper the helper appears at the asset and starts work at once.
     * Otherwise the actor fades and stops taking touches, status included, while the helper walks
     * over; helperReached undoes this.
     */
    public void doHelperAction(HelperActor helperActor, boolean createAndAssignHelper)
    {
    	if(createAndAssignHelper)
    	{
	    	helperActor.teleportTo(this) ;
	    	helperActor.startActivity(userAsset.getNextActivity()) ;
    	}
    	else
    	{
	        this.fade();
	        this.setTouchable(Touchable.disabled);
	        if(activityStatus != null)
	        {
	            activityStatus.setTouchable(Touchable.disabled);
	        }
	        helperActor.moveTo(this) ;
    	}
    }

    /**
     * Helpers are required everywhere except in a neighbor village.
     */
    public boolean helperRequired() {
        return !(KiwiGame.isNeighborVillage);
    }

    /**
     * Restores the actor, then starts the transition with the helper's cost map. If it started, an
     * auto activity shows its status, while a manual one plays the category and activity sound and
     * gives the helper its activity when one arrived.
     */
    public void helperReached(HelperActor actor, Map<DbResource.Resource, Integer> specialCosts) {
        this.fadeIn();
        this.startStateTransition(specialCosts) ;
        this.setTouchable(Touchable.enabled);
        if(activityStatus != null)
        {
            activityStatus.setTouchable(Touchable.enabled);
        }

        if(isTransitioning)
        {
            if(currentActivityIsAuto)
            {
                if(activityStatus==null)
                    activateActivityStatus() ;
                else
                {
                    activityStatus.activate() ;
                }
                autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer() ;
            }
            else
            {
                SharedConfig.soundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                if(actor != null)
                {
                    actor.startActivity(userAsset.getNextActivity());
                }
            }
        }
    }

    /**
     * Returns false without side effects when already detached. Otherwise it frees the helper,
     * returns an attached status to the pool, releases the tiles and removes the user asset before
     * the scene2d removal.
     */
    public boolean remove() 
    {
        if(getParent() == null)
            return false ;
        Helper.freeAssignedHelper(this);
        if(activityStatus != null && activityStatus.getParent() != null)
        {
            deactivateActivityStatus();
            activityStatus = null ;
        }
        this.clearBaseTiles() ;
        if(this.userAsset != null) {
            this.userAsset.remove() ;
        }
        
        return super.remove() ;
    }


    public String display() {
        return "Actor: [pos: (" + getBasePrimaryTile() +
                "), userAsset: " + userAsset +
                " ]";
    }

    private void setFlippedStatus(boolean isFlipped)
    {
        this.isFlipped = isFlipped;
    }

    @Override
    public boolean isFlipped() 
    {
        return isFlipped;
    }

    /**
     * The base tile is always treated as TileActor.
     */
    @Override
	public TileActor getBasePrimaryTile() {
		return (TileActor)basePrimaryTile;
	}

	/**
	 * The texture is drawn first, then status, upgrade and boost widgets on top; the debug overlay
	 * prints z-index, tile z-index and iso coordinates offset from the base tile.
	 */
	@Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha) ;

        drawActivityStatus(batch, parentAlpha) ;
        drawUpgradeButton(batch, parentAlpha);
        drawBoostButton(batch,parentAlpha);

        if (Config.DEBUG_ISOMETRIC_RENDERING) {
            if (font == null) {
                font = new BitmapFont();

        }
        
        font.draw(batch,
                this.getZIndex() + "/" + this.getTileBasedZIndex() +
               " x,y"  + (int)(getBasePrimaryTile().isoX) + "," + (int)(getBasePrimaryTile().isoY  ),
                (this.getBasePrimaryTile().getX()) + 50, (this.getBasePrimaryTile().getY()) + 40);
        }
    }

    public static void setDrawActivityStatus(boolean value)
    {
        drawActivityStatus = value ;
    }

    /**
     * Skipped when drawing is off globally, in edit mode, when the asset can neither start nor is
     * running, or during the first-user experience before this actor was tapped.
     */
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha)
    {
        if(!drawActivityStatus || KiwiGame.gameStage.editMode 
                || (!canTransition && !isTransitioning)
                || (KiwiGame.isFueActive() && !showCallOutFue))
            return ;
        // The status is obtained lazily here, so actors that scroll into view get one on their
        // first drawn frame.
        if(toShowActivityStatus()) {
            checkAndDrawActivityStatus() ;
            if(activityStatus != null && activityStatus.isVisible())
            	activityStatus.draw(batch, parentAlpha) ;
        }
    }

    protected void checkAndDrawActivityStatus() {
        if(activityStatus == null && userAsset != null) {
            activateActivityStatus() ;
        }
    }

    /**
     * Skipped globally, in edit mode and during the first-user experience.
     */
    protected void drawUpgradeButton(SpriteBatch batch, float parentAlpha){
        if(!drawActivityStatus || KiwiGame.gameStage.editMode ||  KiwiGame.isFueActive())
            return ;

        //no need of empty upgrade butoon if no upgardation is possible further
        if(canUpgradeUi() && upgradeContainer == null && userAsset != null){
            // Built only while an upgrade is possible and no container exists yet.
            upgradeContainer = new UpgradeContainer();
            upgradeContainer.attach(this);
        }

        //while the ui upgrade runs, keep the activity status progress bar updated
        if(isUpgradingUi()){
            // While a UI upgrade runs, the status widget is drawn here with the upgrade's elapsed
            // time instead of the activity's.
            if(activityStatus!= null && activityStatus.isVisible()) {
                this.activityStatus.updateTimer(getUiUpgradedElapsedTime());
                this.activityStatus.draw(batch, parentAlpha);
            }
        }

        if(upgradeContainer!= null && upgradeContainer.isVisible())
            upgradeContainer.draw(batch, parentAlpha);

    }

    /**
     * Nothing is drawn once the random-visit task is over or a boost is active.
     */
    protected void drawBoostButton(SpriteBatch batch, float parentAlpha){
        if(RandomNeighbor.isTaskOver())return;
        if(!canBoost())return;

        // Only in a neighbor village, and only at the default zoom or at zoom no greater than half
        // of Config.MIN_ZOOM.
        if(KiwiGame.isNeighborVillage && (KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM/2f))){
            // The container is built once, only when the backed texture's file name does not
            // contain "default".
            if(getBackedAsset()!= null && getBackedAsset().getFileName()!=null && !getBackedAsset().getFileName().contains("default") && canBoost() && boostContainer == null && userAsset != null){
                boostContainer = new BoostContainer();
                boostContainer.attach(this);
            }

            if(boostContainer!= null && boostContainer.isVisible())
                boostContainer.draw(batch, parentAlpha);
        }

    }

    /**
     * Only generators, trees, town buildings and houses can be boosted, and only when no boost
     * exists for the asset id or the existing one has expired.
     */
    public boolean canBoost() {
        if(userAsset != null && (userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.GENERATORS, false) || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TREES, false)||
                userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TOWNBLDGS, false) || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.HOUSES , false))){
            UserGeneratorBoost boost = GeneratorBoostModel.getUserBoostForAsset(userAsset.id + "");
                return (boost == null || boost.isExpired());
        }
        return false;
    }

    public boolean isCurrentActivityAuto() {
        return currentActivityIsAuto ;
    }

    /**
     * Refreshes texture and transition flag from the current state, then shows the callout or
     * starts an auto activity.
     */
    public void startStateTransitionIfAny()
    {
        setAsset(userAsset.getState().getTiledAsset(getLevel(), getUiLevel())) ;
        this.canTransition = userAsset.canTransition() ;
        if (canTransition)
            activateActivityStatus() ;
        checkAndStartAutoStateTransition() ;
    }

    /**
     * Uses the current state at the asset's current level.
     */
    public int getActivityDuration()
    {
        return getActivityDuration(userAsset.getState()) ;
    }

    public int getActivityDuration(AssetState aState)
    {
        return getActivityDuration(aState, this.getLevel()) ;
    }

    /**
     * Returns seconds. Boost percentages are summed and capped at 100, then the duration is cut
     * with integer arithmetic and divided by any positive generator multiplier. 120 s with 30%
     * plus 20% gives 60, and a multiplier of 2 then gives 30; 100 s with 33% gives 67.
     */
    public int getActivityDuration(AssetState aState, int targetLevel)
    {
        int boostPercent = 0 ;
        int activityDuration ;
        // Level 1 always uses the state's base duration; other levels may override it.
        if(targetLevel == 1)
        {
            activityDuration = aState.getActivityDuration() ;
        }
        else
        {
            //higher levels may define their own activity time
            List<AssetStateProperty> properties = AssetStateProperty.getValue(aState.id, targetLevel, AssetState.ACTIVITY_TIME_KEY) ;
            // Only the first property is used, and its value must parse as an integer or parseInt
            // throws.
            if(properties != null && properties.size() > 0)
                activityDuration = Integer.parseInt(properties.get(0).value) ;
            else
                activityDuration = aState.getActivityDuration() ;
        }

        UserAsset.BoostData cloudAssetBoost = UserAsset.getCloudAssetBoost(aState.getActivity()) ;
        if(cloudAssetBoost != null)
            boostPercent += cloudAssetBoost.amount ;
        UserAsset.BoostData boost = UserAsset.getBoost(aState.getActivity()) ;
        // The activity boost counts only until its end time on the server clock; the cloud boost
        // has no time check here.
        if(boost != null && boost.endTime > Utility.getCurrentEpochTimeOnServer())
            boostPercent += boost.amount ;

        //the boost can cut the duration by at most 100%
        int duration = activityDuration - (boostPercent > 100 ? 100 : boostPercent) * activityDuration / 100 ;
        // This generator boost is looked up under the asset id prefixed with "t", a different key
        // from the one canBoost and getAllStateRewards use.
        UserGeneratorBoost generatorBoost = GeneratorBoostModel.getUserBoostForAsset("t" + userAsset.id) ;
        return (generatorBoost != null && generatorBoost.getMultiplier() > 0.0F) ? (int)(duration / generatorBoost.getMultiplier()) : duration ;
    }

    /**
     * Same checks as virtualAct.
     */
    public void checkAndDoTransition()
    {
        if(canTransition) {
            if (checkStateTransition())
                completeStateTransition() ;

            checkAndHideAutoActivityStatus() ;
        }
    }

    /**
     * Cancels (and refunds) a running activity, then forces targetState. A terminal target is
     * synced and refreshed and returns true. Otherwise it tries to start without preconditions,
     * charging stateCost on success, or rolls back to the previous state and returns false.
     */
    public boolean checkAndStartSpecifiedStateTransition(AssetState targetState, Map<IGameItem, Integer> stateCost)
    {
        if(isTransitioning)
            cancelStateTransition(null) ;

        // Kept so a failed start can restore the flag together with the state.
        boolean previousCanTransition = this.canTransition ;
        this.userAsset.moveToSpecifiedState(targetState) ;
        this.canTransition = this.userAsset.canTransition() ;
        // A target that cannot transition needs no start, only a sync and a texture refresh.
        if(!this.canTransition)
        {
            syncStateChange(targetState, null) ;
            startStateTransitionIfAny() ;
            return true ;
        }

        if(checkPreConditionsAndStartStateTransition(false))
        {
            // Resources are charged as negative deltas, so a cost of 30 gold becomes GOLD -30.
            Map<DbResource.Resource, Integer> resourcesDifferenceMap = new HashMap<DbResource.Resource, Integer>() ;
            for(IGameItem gameItem: stateCost.keySet()) {
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    try
                    {
                        Map<String, String> extraData = new HashMap<String, String>();
                        extraData.put("asset_id", this.userAsset.getAsset().id);
                        User.reduceCollectableCount((Collectable) gameItem, stateCost.get(gameItem), null, false, extraData) ;
                    }
                    catch (User.NegativeCountException e)
                    {
                        // A negative-count failure is only printed; the remaining costs are still
                        // charged.
                        e.printStackTrace();
                    }
                    continue ;
                }
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                    resourcesDifferenceMap.put(((DbResource) gameItem).getResource(), -stateCost.get(gameItem)) ;
                }
            }
            User.updateResourceCount(resourcesDifferenceMap) ;
            return true ;
        }

        //the transition could not start, go back to the previous state
        this.canTransition = previousCanTransition ;
        // Rolls back to the previous state recorded on the asset.
        this.userAsset.moveToSpecifiedState(this.userAsset.getPreviousState()) ;
        startStateTransitionIfAny() ;
        return false ;
    }

    /**
     * Merges the collectable costs and resource costs of one state and level into a single map
     * keyed by game item; a later entry with the same key replaces an earlier one.
     */
    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level)
    {
        Map<IGameItem, Integer> allCosts = new HashMap<IGameItem, Integer>() ;
        for(AssetStateCollectable stateCollectable: aState.getAllCollectables(level)) {
            allCosts.put(stateCollectable.getCollectable(), stateCollectable.quantity) ;
        }
        for(AssetStateCost stateCost: aState.getAllCosts(level)) {
            allCosts.put(stateCost.resource, stateCost.quantity) ;
        }
        return allCosts ;
    }

    @Override
    public TileActor.TileType getTileType()
    {
        // LAND is the default before a user asset is bound, which placement in the asset-less
        // constructors depends on.
        if(userAsset == null)
            return TileActor.TileType.LAND ;
        return userAsset.getAsset().getTileType() ;
    }

    /**
     * Needs a bound user asset, as does getUiLevel.
     */
    public int getLevel()
    {
        return userAsset.getLevel() ;
    }

    public int getUiLevel()
    {
        return userAsset.getUiLevel() ;
    }

    /**
     * Each resource reward is raised by the cloud boost plus an unexpired resource boost, with
     * integer arithmetic and no cap: 15 with 50% gives 22. At most one collectable reward is then
     * added, chosen by the probability model.
     */
    public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level)
    {
        Map<IGameItem, Integer> allRewards = new HashMap<IGameItem, Integer>() ;
        for(AssetStateReward reward: getRewards(aState, level)) {
            int boostPercent = 0 ;
            DbResource.Resource resource = reward.getDbResource().getResource() ;
            UserAsset.BoostData cloudAssetBoost = UserAsset.getCloudAssetBoost(resource) ;
            if(cloudAssetBoost != null)
                boostPercent += cloudAssetBoost.amount ;
            UserAsset.BoostData boost = UserAsset.getBoost(resource) ;
            if(boost != null && boost.endTime > Utility.getCurrentEpochTimeOnServer())
                boostPercent += boost.amount ;
            allRewards.put(reward.getDbResource(), reward.quantity + boostPercent * reward.quantity / 100) ;
        }

        //pick at most one collectable reward, based on the reward probabilities
        List<Float> probabilities = new ArrayList<Float>() ;
        List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(aState, level) ;
        for(AssetStateRewardCollectable collectableReward: collectableRewards) {
            probabilities.add(collectableReward.getProbability()) ;
        }
        // An index of -1 means no collectable was chosen this time.
        int index = new DistributedProbabilityModel(probabilities, false).getNextIndex() ;
        if(index != -1)
        {
            AssetStateRewardCollectable collectableReward = collectableRewards.get(index) ;
            AssetStateRewardCollectable.RewardType rewardType = collectableReward.getRewardType() ;
            if(rewardType != null)
            {
                switch (rewardType) {
                    case COLLECTIBLE:
                    {
                        Collectable collectable = (Collectable) collectableReward.getReward() ;
                        if(collectable != null)
                        {
                            int quantity = collectableReward.quantity ;
                            // The collectable bonus applies only when the boost is flagged for the
                            // last activity; using it clears that flag, so it is consumed once. A
                            // quantity of 3 with multiplier 1.5 gives 4.
                            UserGeneratorBoost generatorBoost = GeneratorBoostModel.getUserBoostForAsset("" + userAsset.id) ;
                            if(generatorBoost != null && generatorBoost.getLastActivityBoosted() && generatorBoost.getMultiplier() > 0.0F)
                            {
                                quantity = (int)(quantity * generatorBoost.getMultiplier()) ;
                                GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, false) ;
                            }
                            allRewards.put(collectable, quantity) ;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return allRewards ;
    }

    /**
     * Shows the busy popup as a side effect when no helper is free.
     */
    public boolean checkForAvailableHelper()
    {
        if(Helper.getFreeHelper() != null)
            return true ;
        PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
        return false ;
    }

    /**
     * In milliseconds, never below zero: duration 60000 with 45000 elapsed gives 15000.
     */
    public long getRemainingActivityDuration()
    {
        long timeElapsed = Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime ;
        return timeElapsed > currentStateTransitionDuration ? 0 : currentStateTransitionDuration - timeElapsed ;
    }

    /**
     * Matches the visibility rule in drawActivityStatus, apart from the global switch and edit
     * mode.
     */
    protected boolean toShowActivityStatus()
    {
        return ((canTransition || isTransitioning) && (!KiwiGame.isFueActive() || showCallOutFue));
    }
    
    /**
     * A widget is obtained only while the actor is visible; off screen with no widget this
     * returns, and drawing obtains one later.
     */
    protected void activateActivityStatus()
    {
        if(!canTransition) return ;
        if(this.isViewportVisible())
        {
            if(activityStatus==null)
                activityStatus = ActivityStatus.obtain(this) ;
        }
        else if(activityStatus == null) return ;

        // A running transition gets a timer already advanced by the time spent; an idle one gets
        // the next-activity callout.
        if (isTransitioning)
        {
            activityStatus.initializeTimer(currentStateTransitionDuration) ;
            activityStatus.updateTimer((int)(Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime)) ;
        } 
        else if (canTransition)
        {
            showNextActivityCallout();
        }

        placeActivityStatus();
    }

    /**
     * Hands the widget back to its pool; it must not be used after this call.
     */
    protected void deactivateActivityStatus()
    {
        if(activityStatus != null) {
            activityStatus.free() ;
            activityStatus = null ;
        }
    }
	
	/**
	 * Dragging is handled only in edit mode, and only for the stage's context-selected actor.
	 */
	@Override
	public boolean handleTouchDrag()
	{
		return ( KiwiGame.gameStage != null && 
				 KiwiGame.gameStage.editMode && 
				 this == KiwiGame.gameStage.contextSelectedActor);
	}
	
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer)
	{
		super.onTouchDragged(event, x, y, pointer) ;
	}
	
	public String toString()
	{
		if (getBasePrimaryTile() == null)
			return super.toString() ;

		return getName() + " ... (" +
                (int) getBasePrimaryTile().isoX +
                "," + (int) getBasePrimaryTile().isoY + ")" +
                " ... " + this.getZIndex() +
                " ... " + this.getTileBasedZIndex();
	}

    /**
     * Leaves the URL unchanged.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }


    /**
     * Server responses and request failures are ignored here.
     */
    @Override
    public void onGameServerResponse(GameResponse response) {

    }

    @Override
    public void onGameServerRequestFailure() {

    }

    @Override
    public void doubleClick(IWidgetId widgetId) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

	/**
	 * The field is set before updateDependentBaseTiles so corner coordinates and shadow tiles are
	 * worked out from the new tile.
	 */
	@Override
	public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
		this.basePrimaryTile = basePrimaryTile;
        
        updateDependentBaseTiles() ;
        
        super.setBasePrimaryTile(basePrimaryTile);
        return (TileActor) this.basePrimaryTile;
	}
	
	/**
	 * Nothing is recomputed without a base tile.
	 */
	protected void updateDependentBaseTiles() {
        if (basePrimaryTile == null) {
            return;
        }
        setNewCornerIsoCoordinates();
        // if shadowTilePresent, call set tileDirty
        if (KiwiGame.gameStage.editMode) {
        	// In edit mode the old shadow entries are cleared first so a dragged actor leaves no
        	// stale tiles behind; outside edit mode entries are only added.
        	setShadowTileDirty(false);
        }
        setShadowTileDirty(true);
	}
	
	@Override
	public int getTileBasedZIndex() 
	{
		return getComputedZOrder();
		
	}
	
	/**
	 * Paths sort below everything; an actor on a dirty tile sorts relative to the actors that
	 * marked it, and all others use corner geometry.
	 */
	public int getComputedZOrder()
	{
        if(this.isPath())
        {
            return Integer.MIN_VALUE;
        }
        if(this.hasDirtyTile()) 
        {
        	return getRelativeZOrder();
        }
        return this.getAbsoluteZIndex();
	}
	
	protected int getAbsoluteZIndex() 
	{
		// Corner sums times 100, negated. Corners (2,3) and (4,3) give max(5,7) = 7, so -700; an
		// ActionActor gets -699.
		int zOrder = Math.max(this.leftCornerIsoX + this.leftCornerIsoY, this.rightCornerIsoX + rightCornerIsoY) * 100;
        return -((this instanceof ActionActor)? zOrder-1: zOrder);
	}
	
	/**
	 * Takes the smallest z-order among actors registered on the dirty tiles under this actor, or
	 * under the primary tile when it has no base tiles. It keeps the lower of that and its own
	 * absolute value, adds 1 for ActionActor and subtracts 5 layers: absolute -700 with a
	 * neighbour at -750 gives -755.
	 */
	private int getRelativeZOrder() 
	{
		int smallestZOrder = Integer.MAX_VALUE;
		if (getAllBaseTiles().size() != 0)
		{
			for (CoreTileActor dirtyTileActor : getAllBaseTiles()) 
			{
				List<CorePlaceableActor> dirtyTileList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(dirtyTileActor);
				
                if (dirtyTileList == null) 
                {
                	continue;
                }
                for (CorePlaceableActor actor : dirtyTileList) 
                {
                	// An actor listed on its own dirty tile is treated as corrupt state and
                	// throws.
                	if (actor.equals(this)) 
                	{
                		throw new RuntimeException("Actor is placed on its dirty tile");
                	}
                	
                	int zOrder = actor.getTileBasedZIndex();
                	
                	if (smallestZOrder < zOrder)  // does not update if equals
                	{
                		continue;
                	}
                	smallestZOrder = zOrder;
                }
			}
		}
		else 
		{
			List<CorePlaceableActor> dirtyTileList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(getBasePrimaryTile());
				
	        if (dirtyTileList != null) 
	        {
		        for (CorePlaceableActor actor : dirtyTileList) 
		        {
		        	if (actor.equals(this)) 
		    		{
		        		throw new RuntimeException("Actor is placed on its dirty tile");
		        	}
		        	
		        	int zOrder = actor.getTileBasedZIndex();
		        	if (smallestZOrder < zOrder)  // does not update if equals
		        	{
		        		continue;
		        	}
		        	smallestZOrder = zOrder;
		        }
	        }
		}
		// Never higher than the actor's own geometric order, so it stays behind the actors casting
		// onto it.
		int aZOrder = getAbsoluteZIndex();
		aZOrder = Math.min(aZOrder, smallestZOrder);
		
		if (this instanceof ActionActor) 
		{
			aZOrder++;
		}
		
		final int numberOfLayers = 5;
		aZOrder -= numberOfLayers;
		
		return aZOrder;
	}

	/**
	 * True when the footprint is square.
	 */
	private boolean isSymmetric() {
		return (getTilesX() == getTilesY())? true : false;
	}
	
	/**
	 * Square footprints never touch the dirty-tile map. With false, this actor's tile list is
	 * dropped and it is removed from each tile's actor list, clearing tiles left empty; with true,
	 * it marks tiles along both diagonal edges of its footprint.
	 */
	private void setShadowTileDirty(boolean value) 
	{
		if (isSymmetric()) return;
		//if shadow tile of actors is already marked dirty, remove all entries of this actor in dirtyTileMap
    	if (!value)
    	{
    		// Removing the per-actor entry returns the tiles marked last time, so only those are
    		// visited.
    		List<CoreTileActor> tileList = KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().remove(this) ;
    		if (tileList == null) return;
    		for (CoreTileActor tileActor : tileList) 
    		{
    			List<CorePlaceableActor> dirtyActors = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
    			if (dirtyActors != null)
    			{
    				dirtyActors.remove(this);
    			}
				if (dirtyActors == null || dirtyActors.size() == 0)
				{
					KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().remove(tileActor);
					tileActor.setTileDirty(false);
				}
				else 
				{
					KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, dirtyActors);
				}
			}
    	}
		else 
		{
			// Starting at the left corner, each row marks getTilesX()+1 tiles along x whose
			// z-order does not exceed the larger corner sum, then steps one tile diagonally until
			// x+y reaches that sum. Left corner (0,4) with corner sums 4 and 6 marks one row,
			// because (1,5) already sums to 6.
			int tempX = leftCornerIsoX;
			int tempY = leftCornerIsoY;
			int leftCorner = leftCornerIsoX + leftCornerIsoY;
			int rightCorner = rightCornerIsoX + rightCornerIsoY;
			int maxCornerDiff = Math.max(rightCorner, leftCorner);
			List<CoreTileActor> tilePlaceableActorList = new ArrayList<CoreTileActor>();
			boolean shouldLoop = true;
			while (shouldLoop) 
			{
				for (int j = 0; j <= getTilesX(); j++) 
				{
					TileActor tileActor = TileActor.getTileActorAt(tempX+j, tempY);
				
					// Each tile lists this actor only once, whatever the number of passes.
					if (tileActor != null && tileActor.getZOrder() <= maxCornerDiff) 
					{
						tileActor.setTileDirty(value);
						List<CorePlaceableActor> tilePlaceableActors = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
						if (tilePlaceableActors == null)
						{
							tilePlaceableActors = new ArrayList<CorePlaceableActor>();
						}
						
						if (!tilePlaceableActors.contains(this))
						{
							tilePlaceableActors.add(this);
						}
						tilePlaceableActorList.add(tileActor);
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, tilePlaceableActors);
					
					}
				}
				
				tempX++;
				tempY++;
				if (tempX + tempY >= maxCornerDiff)
				{
					shouldLoop = false;
				}
			}
			
			// Same walk from the right corner, marking tiles along y.
			tempX = rightCornerIsoX;
			tempY = rightCornerIsoY;
			shouldLoop = true;
			while (shouldLoop) 
			{
				for (int j = 0; j <= getTilesY(); j++) 
				{
					TileActor tileActor = TileActor.getTileActorAt(tempX, tempY+j);
				
					if (tileActor != null && tileActor.getZOrder() <= maxCornerDiff) 
					{
						tileActor.setTileDirty(value);
						List<CorePlaceableActor> tilePlaceableActors = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
						if (tilePlaceableActors == null)
						{
							tilePlaceableActors = new ArrayList<CorePlaceableActor>();
						}
						
						if (!tilePlaceableActors.contains(this))
						{
							tilePlaceableActors.add(this);
						}
						tilePlaceableActorList.add(tileActor);
						KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, tilePlaceableActors);
					
					}
				}
				
				tempX++;
				tempY++;
				if (tempX + tempY >= maxCornerDiff)
				{
					shouldLoop = false;
				}
			}
			
			// Stored per actor so that a later clear visits exactly these tiles.
			KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().put(this,tilePlaceableActorList);
			
			for (CoreTileActor tileActor : tilePlaceableActorList) 
			{
				// Setting each occupant's base tile again makes it recompute its corners and
				// shadow tiles against the new dirty tiles.
				if (tileActor.placedActor != null)  // actor can be placed on only 1 tile at a time
					((PlaceableActor)tileActor.placedActor).setBasePrimaryTile(tileActor.placedActor.getBasePrimaryTile());
			}
		}
	}

	/**
	 * Shadow entries are cleared before the superclass deletes the actor, so no tile keeps
	 * pointing at it.
	 */
	public void delete() {
        setShadowTileDirty(false);
		super.delete() ;
	}

    /**
     * ActionActor keeps the superclass drawing. Others are tinted with the actor colour, sync the
     * backed asset when it differs from the current one, and draw only once it is loaded.
     */
    public void textureDraw(SpriteBatch batch, float parentAlpha) {
        if(this instanceof  ActionActor)
        {
            super.textureDraw(batch, parentAlpha);
            return;
        }
        batch.setColor(getColor());
        if(getBackedAsset() != getAsset()) {
            checkBackedAsset();
        }
        if (getBackedAsset() != null && getBackedAsset().isLoaded()) {
            BaseAssetDrawable drawable = getDrawable();
            // A flipped actor flips the drawable horizontally, draws, then flips it back so later
            // draws with the same drawable are not mirrored.
            if (isFlipped) {
                drawable.flip(isFlipped, false);
                drawable.draw(batch, getX(), getY(), getImageWidth(), getImageHeight());
                drawable.flip(isFlipped, false);
            } else {
                drawable.draw(batch, getX(), getY(), getImageWidth(), getImageHeight());
            }
        }
    }
    
    /**
     * Restores an asset's activity at game start. Assets that cannot transition, and non-gift
     * actors while visiting, only get the trade-ship check, and cloud assets in the player's own
     * village get initialized. Others are initialized, then a recorded activity is either
     * completed, if its time has passed, or resumed with a helper.
     */
    public static void startActorStateTransistionAtStart(UserAsset uasset)
    {
    	PlaceableActor actor = uasset.getAssociatedActor() ;
        if(actor == null) {
            return;
        }
        if (!(uasset.canTransition())
                ||  ((KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)&& !(actor instanceof NeighborGiftActor)))
        {
        	// Trade actors produce their ship even when they cannot transition.
        	if (actor instanceof TradeActor)
        	{
        		((TradeActor)actor).checkAndProduceShip() ;
        	}

            if(actor instanceof CloudAssetActor && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)
            {
                actor.initializeStateTransitions();
            }
        }
        else
        {
            actor.initializeStateTransitions() ;
            // Borders are skipped when expansion data comes from user expansion or compressed
            // first-border data.
            if(!(Config.USE_USER_EXPANSION || Config.FIRST_BORDER_DATA_COMPRESSED) || !(actor instanceof BorderActor))
            { 
            	if(Config.useNewDebrisImplementation)
            	{
            		if(actor instanceof AutoGeneratedActor) return ;
                	if(actor instanceof AutoGeneratedSpecialActor) return ;
            	}
                // With compressed activity-start data, an asset not in transition only runs the
                // forced completion, if flagged, and stops there.
                if(Config.STATE_ACTIVITY_START_DATA_COMPRESSED){
                    if(!actor.userAsset.isInTransition())
                    {
                        // Start then complete in this order: starting raises isTransitioning,
                        // without which completion returns early, and on an idle asset the start
                        // also charges costs and notifies the server.
                        if(uasset.completeStateTransitionAfterGamStart){
                            uasset.associatedActor.initializeStateTransitions();
                            uasset.associatedActor.startStateTransition(null);
                            uasset.associatedActor.completeStateTransition();
                            uasset.completeStateTransitionAfterGamStart = false;
                        }
                        return;
                    }
                }
                try{
                    // For an upgrade whose state started after the recorded activity start, the
                    // activity start is moved up to the state start and a helper is teleported in;
                    // a missing helper is ignored.
                    if(actor.userAsset.getState().getActivity().id.equals(Activity.UPGRADE) &&  uasset.getStateStartTime() > uasset.getActivityStartTime()){
                        uasset.setActivityStartTime(uasset.getStateStartTime());
                        try
                        {
                            Helper.actWithNearestFreeHelper(actor, true);
                        }
                        catch (Helper.HelperUnavailableException e)
                        {
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                // check userAsset.activityStartTime, or in other words if/how much the activity has already progressed
                if(uasset.isActivityStartStatus() && uasset.getStateStartTime() <= uasset.getActivityStartTime())
                {
    	        	// Each resumed manual activity lowers the renderer's count of helpers still
    	        	// needed.
    	        	if(!uasset.getNextActivity().isAuto())
    	            {
                        UserAssetRenderer.numberOfMoreHelperRequired--;
                        if(Config.DEBUG)
                        {
                            EventLogger.USER_ASSET_RENDER.debug("Reduced number of helper busy:" + UserAssetRenderer.numberOfMoreHelperRequired + " userassetid:" + uasset.id);
                        }
                    }
                    // Compared in seconds: started at 1000, now 1100 and duration 90 means 100 >=
                    // 90, so it completes at once.
                    if((Utility.getCurrentEpochTimeOnServer() - uasset.getActivityStartTime()) >= uasset.associatedActor.getActivityDuration())  // transition time has already run its course
                    {
                        // Set directly because no start ran here and completeStateTransition
                        // returns early without the flag.
                        actor.isTransitioning = true ;
                        actor.completeStateTransitionAtGameStart() ;
                    }
                    else if(!uasset.getNextActivity().isAuto())
                    {
                        // Resumes from the stored start time, then teleports the nearest free
                        // helper; a missing helper is ignored.
                        actor.startStateTransitionAtGameStart();
                        try
                        {
                            Helper.actWithNearestFreeHelper(actor, true);
                        }
                        catch (Helper.HelperUnavailableException e)
                        {
                        }
                    }
                }
                
                // Forced completion runs again for assets that reach this point with the flag
                // still set.
                if(uasset.completeStateTransitionAfterGamStart){
                    uasset.associatedActor.initializeStateTransitions();
                    uasset.associatedActor.startStateTransition(null);
                    uasset.associatedActor.completeStateTransition();
                    uasset.completeStateTransitionAfterGamStart = false;
                }
            }
        }
    }

    /**
     * The state's tap action runs only when no other action is running, transforming around the
     * bottom center.
     */
    public void addTapAction(){
        Action action = userAsset.getState().getTapActions();
        if(action!=null && getActions().size==0){
            setOrigin(getWidth()/2,0);
            addAction(action);
        }
    }

    public boolean isUpgradingUi(){
        if(userAsset!=null){
            return userAsset.isUpgradingUi();
        }

        return false;
    }

    /**
     * The next UI level's gold cost is charged only if affordable: with 500 gold and a cost of
     * 300, the start time is stored, the status starts and GOLD -300 is sent and applied.
     * Otherwise a gold shortfall popup opens.
     */
    public void upgradeUi(){
        int resourceCost = userAsset.getUiUpgardeCost(getUiLevel()+1);
        int balance = User.getResourceCount(DbResource.Resource.GOLD);
        if (balance >= resourceCost) {
            userAsset.setUiStartTime(Utility.getCurrentEpochTimeOnServer());
            activateActivityStatusForUiUpgrade();
            Map<DbResource.Resource, Integer> resourcesDifferenceMap = User.getNewResourceDifferenceMap();
            resourcesDifferenceMap.put(DbResource.Resource.GOLD,- resourceCost);
            ServerApi.sendUpgradedUiToServer(userAsset, resourcesDifferenceMap);
            User.updateResourceCount(resourcesDifferenceMap);
            upgradeContainer = null;
        } else {
            JamPopup.show(null, DbResource.Resource.GOLD, resourceCost, JamPopup.JamPopupSource.UI_UPGRADE, "", "");
        }
    }

    public void boost() {
        // get UserGeneratorBoost
        Map<DbResource.Resource, Integer> differMap = User.getNewResourceDifferenceMap();
        long expDate = Utility.getCurrentEpochTimeOnServer() + GameParameter.neighborBoostTime;
        // The multiplier uses integer division: a boost percent of 50 gives 2 and 30 gives 3.
        // Expiry is the current server time plus the boost time, and the boost is recorded before
        // the visit is updated and the event logged.
        GeneratorBoostModel.addBoostForUserAsset(userAsset, 100 / GameParameter.neighborBoostPercent, GameParameter.neighborBoostTime, expDate, differMap, true);
        RandomNeighbor.afterBoost();
        User.logGenericEvent("neighbor_boost", KiwiGame.visitingNeighbor.userId + "", userAsset.getAsset().id, null, null, null,
                             GameParameter.neighborBoostTime, GameParameter.neighborBoostPercent);
    }

    /**
     * The timer covers the next UI level's upgrade time in milliseconds and starts from the
     * elapsed upgrade time; an off-screen actor with no widget does nothing.
     */
    protected void activateActivityStatusForUiUpgrade() {
        if(!isUpgradingUi()) return;

        if(this.isViewportVisible())
        {
            if(activityStatus==null)
                activityStatus = ActivityStatus.obtain(this) ;
        }
        else if(activityStatus == null) return ;
        UserAsset userAsset = this.userAsset;
        long duration = userAsset.getUiUpgardeTime(userAsset.getUiLevel()+1)*1000;

        activityStatus.initializeTimer(duration) ;
        activityStatus.updateTimer(getUiUpgradedElapsedTime()) ;

        placeActivityStatus();
    }

    /**
    *
    * @return elapsed time in milliseconds
    */
    public int getUiUpgradedElapsedTime()
    {
            // Milliseconds from the stored start in seconds to now on the server clock, cast to
            // int.
            return (int) (Utility.getCurrentEpochTimeMillisOnServer() - userAsset.getUiStartTime()*1000);

    }

    /**
     * Puts the popup away and frees the status, raises the UI level, then zeroes the start time so
     * isUpgradingUiComplete turns false on the next frame. The server is told and the texture for
     * the new UI level is loaded, with animations reset for animated actors.
     */
    public void onUiUpgradeComplete() {
        SpeedUpPopup.getInstance().stash();
        deactivateActivityStatus();
        int level = userAsset.getUiLevel();
        userAsset.setUiLevel((++level));
        // A zero start time is the idle marker checked by isUpgradingUiComplete.
        userAsset.setUiStartTime(0);
        ServerApi.sendUpgradedUiToServer(userAsset, null);

        setAsset(userAsset.getState().getTiledAsset(userAsset.getLevel(), userAsset.getUiLevel()), userAsset.getState().getFallbackAsset());
    	//Update Animations
    	if(this instanceof AnimationActor)
    	{
    		((AnimationActor) this).resetAnimations();
    	}
    }

    public boolean isUpgradingUiComplete(){

        if(userAsset != null){
            long startTime = userAsset.getUiStartTime();
            // Compared in seconds, and strictly: started at 1000 with an upgrade time of 600
            // completes at 1601, not at 1600.
            if(startTime>0 && (startTime + userAsset.getUiUpgardeTime(userAsset.getUiLevel()+1) < Utility.getCurrentEpochTimeOnServer())){
                return true;
            }
        }
        return false;
    }

    public boolean canUpgradeUi(){
        if(userAsset!=null){
            return userAsset.canUpgradeUi();
        }

        return false;
    }

    public boolean isNextLevelAnimated(){
        if(userAsset!=null){
            return userAsset.isNextLevelAnimated();
        }

        return false;
    }

    protected void atttachUpgradeButton(){
        if(upgradeContainer!=null){
            upgradeContainer.attach(this);
        }
    }

    /**
     * Keeps the upgrade container following the actor while it is dragged.
     */
    protected void onDrag() {
        if(upgradeContainer!=null){
            upgradeContainer.onDrag(this);
        }
    }

    /**
     * Every actor counts as valid for the first-user experience unless a subclass overrides this.
     */
    public boolean isValidForFUE(){
        return true;
    }

    /**
	 * If the activity has custom rewards, allow it to override default rewards.
	 */
	public List<String> getActorSpecificUpgradeRewards()
	{
		return null;
	}
    public TextureAsset getCalloutTexture() {
    	return null;
    }
    
	public boolean allowZoomOnStart() {
		return true;
	}
	
	@Override
	public void beforePlace() {
		
	}
}
