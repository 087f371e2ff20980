/*
 * Drives a single train actor along a fixed strip of tiles at isoX 4, using a map from each tile
 * to the next to step it one tile at a time. walkToTarget rebuilds the outbound route
 * (4,1)→(4,0)→(4,-1)→(4,-2) at normal speed. walkToBaseTarget rebuilds a one-step route
 * (4,0)→(4,1) at a vastly multiplied speed. Each arrival pauses the actor and walks on to the
 * mapped successor until none remains. Setting the base tile once the train is at isoY -2 switches
 * the app to the location chosen in the portal popup, and tapping the train opens that popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PortalPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;

public class MovingTrainActor extends HelperActor implements Cloneable {
    /**
     * Shared instance reused by createAndPlacedTrainActor, so that factory creates at most one
     * train.
     */
    public static MovingTrainActor trainActor;
    /**
     * Cursor into the route; getNextTile advances it, and advancing past a tile with no successor
     * leaves it null.
     */
    private TileActor currentPathTA;
    public PlaceableActor lastTargetActor;
	
    private Helper helper = null;
    public float speed = Config.HELPER_WALK_SPEED;
    public boolean destinationReached = false;
    /**
     * Route as tile to next tile; a tile absent from the map ends the walk.
     */
    public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();
    private boolean flipWhenReached = false;
	
    public MovingTrainActor(Helper helper, SpriteAsset defaultAsset, SpriteAsset loadingAsset, TileActor baseTile, boolean loadAsset) {
        super(helper, defaultAsset, loadingAsset, baseTile, loadAsset);
        this.helper = helper;
        setTouchable(Touchable.enabled);
        actionActorComponent.setMoveInStriaghtLine(true);
        // Builds the outbound route up front so parent_child is filled before any walk starts.
        setPath();
    }
    
    @Override
    public TileActor setBasePrimaryTile(CoreTileActor tile) {
    	if (tile == null)
    		return null;
    	
        // Parsed as (currentPathTA set and at isoY -2) or destinationReached; in the outbound
        // route, isoY -2 is the last tile.
        if (currentPathTA != null && currentPathTA.isoY == -2 || destinationReached) {
            KiwiGame.deviceApp.switchLocation(PortalPopup.SELECTED_LOCATION);
        }
        super.setBasePrimaryTile(tile);

        return (TileActor) tile;
    }
    
    /**
     * Mutates and returns the same vector, shifting it by the actor's x and y offsets.
     */
    public Vector2 updatePositionOffsets(Vector2 loc) {
        loc.x += getXOffset();
        loc.y += getYOffset();
        return loc;
    }
    
    protected void postStateChange(ActionActorComponent.ActionActorState newState) {
        // REACHED and RESUMED keep whatever asset is showing; every other state restores the
        // default asset.
        switch (newState) {
            case REACHED:
            case RESUMED:
                break;
            default:
                setAsset(defaultAsset);
        }
    }
    
    public boolean setState(ActionActorComponent.ActionActorState state) {
        // Post-change asset handling runs only when the superclass accepted the transition.
        boolean result = super.setState(state);
        if (result) {
            postStateChange(state);
        }
        return result;
    }
    
    public float getWalkSpeed() {
        return speed;
    }
    
    public void resetSpeed() {
        speed = Config.HELPER_WALK_SPEED;
    }
    
    public void setReturnSpeed() {
        // Compounds with the current value, so each call multiplies by another million until
        // resetSpeed restores the configured speed; two calls in a row give 10^12 times the base
        // speed.
        speed = speed*1000000;
    }
    
    public void walkToTarget() {
        // Order matters: the route is rebuilt before the cursor is set to its start, so
        // getNextTile then returns (4,0) as the first tile to walk to.
        setPath();
        resetSpeed();
        currentPathTA = TileActor.getTileActorAt(4, 1);
        super.walkToTile(getNextTile());
    }
    
    public void walkToBaseTarget() {
        // Starting the cursor at (4,0), getNextTile yields (4,1), so the return is a single step
        // back to the train's placement tile.
        setReturnSpeed();
        setReturnPath();
        currentPathTA = TileActor.getTileActorAt(4, 0);
        super.walkToTile(getNextTile());
    }
    
    protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
        return SpriteAnimation.getAnimation(helper, actionType );
    }
    
    public void act(float delta) {
        super.act(delta);
    }
    
    public void onDestinationTileReached() {
    	// Pauses, then walks to the mapped successor; when the current tile has no entry,
    	// getNextTile returns null and the train stays paused.
    	setState(ActionActorComponent.ActionActorState.PAUSED);
        TileActor nextTile = getNextTile();
        if(nextTile!= null)
        walkToTile(nextTile);
    }
    
    public TileActor getNextTile() {
        // Advances the cursor as a side effect, so calling this twice skips a tile.
        currentPathTA = parent_child.get(currentPathTA);
        return currentPathTA;
    }
    
    /**
     * Footprint of three by three tiles.
     */
    public int getTilesX() {
        return 3;
    }
    
    public int getTilesY() {
        return 3;
    }
    
    /**
     * A blocked tile is handled like an arrival, so the train moves on to the following tile
     * instead of waiting.
     */
    public void onNextTileUnavailable() {
        onDestinationTileReached();
    }
    
    public Helper getHelper() {
        return helper;
    }
    
    private void setReturnPath() {
        parent_child.clear();
        parent_child.put(TileActor.getTileActorAt(4, 0),TileActor.getTileActorAt(4, 1));
    }
    
    private void setPath() {
        parent_child.clear();
        parent_child.put(TileActor.getTileActorAt(4, 1),TileActor.getTileActorAt(4, 0));
        parent_child.put(TileActor.getTileActorAt(4, 0), TileActor.getTileActorAt(4, -1));
        parent_child.put(TileActor.getTileActorAt(4, -1), TileActor.getTileActorAt(4, -2));
    }
    
    public void setWalkDirectionAsset(float direction) {
    }
    
    /**
     * Accepts every tile, placing no movement restriction on the train.
     */
    protected boolean canMoveToNextTile(TileActor nextTile) {
        return true;
    }
    
    public String getHelperId() {
        return helper!=null?helper.id:null;
    }
    
    @Override
    public void tap(float x, float y, int taps) {
        // Tapping opens the location-selection popup and reports a location_map game event to
        // quest tracking.
        PopupGroup.getInstance().addPopUp(new PortalPopup());
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT,GameEventTask.TARGET,"location_map");
    }

    @Override
    public void onNextTileReached() {
        super.onNextTileReached();
    }
    
    public Object copy() throws CloneNotSupportedException{
        return clone();
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
	
    public static MovingTrainActor createAndPlacedTrainActor(boolean placeOnMap) {
        TileActor tile = TileActor.getTileActorAt(4, 1);
        // An existing train is only moved back to (4,1); placeOnMap is ignored and no server call
        // is made on this path.
        if (trainActor != null) {
            trainActor.setInitialBasePrimaryTile(tile);
            return trainActor;
        }
        // First creation builds the actor from the "train" helper's idle animation asset, with the
        // loading asset as placeholder, and adds it to the stage.
        Helper helper = AssetHelper.getHelper("train");
        SpriteAnimation idleAnim = SpriteAnimation.getAnimation(helper, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE));
        trainActor = new MovingTrainActor(helper, idleAnim.getAsset(true), LoaderSpriteAsset.getLoadingAsset(), tile, false);
        KiwiGame.gameStage.addPlaceableActor(trainActor);
        // Only when placeOnMap is set does the train get a fresh user helper id and a HELPER_ADD
        // request sent to the server.
        if(placeOnMap)
        {
        	UserAnimalHelper userAnimalHelper = new UserAnimalHelper(User.getNextUserAssetOrHelperId());
            trainActor.setUserAnimalHelper(userAnimalHelper);
        	ServerApi.takeAction(ServerAction.HELPER_ADD, trainActor, (PlaceableActor) null, null, true);
        }
        return trainActor;
    }
    
}
