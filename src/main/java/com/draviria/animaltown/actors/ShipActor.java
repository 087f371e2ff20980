/*
 * Moves a ship between its berth beside its trade actor and a tile two columns past the map start
 * column. A four-value internal state decides where resume places the ship and what arrival does.
 * moveToHome and moveAwayFromHome start a walk and set MOVE_IN or MOVE_AWAY, and
 * onDestinationTileReached then settles the state to AT_HOME or AT_DESTINATION while fading the
 * ship or the trade actor. The state round-trips through lowercase names so it can be stored as a
 * string. Destinations for contract levels come from a static list that is loaded lazily from game
 * parameters and emptied by disposeOnFinish.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipActor extends CitizenActor {
    /**
     * Static cache shared by all ships; it is filled on the first call to getAllTradeDestinations
     * and emptied only by disposeOnFinish.
     */
    private static List<String> tradeDestinations = new ArrayList<>();
    public static String TRADE_JOURNEY_DESTINATIONS_KEY = "trade_journey_destinations";
    private static int BORDER_SEARCH_LIMIT = 4;
    /**
     * Destination chosen for each contract level, kept until postProcessContractCompletion removes
     * it, so repeated calls for the same level return the same name.
     */
    public Map<Integer, String> contractDestinations = new HashMap<>();
    private InternalState internalState = InternalState.AT_HOME;
    private TradeActor associatedActor;

    public ShipActor(Citizen citizen, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor baseTile, CitizenProducerActor parentAssociatedActor, boolean flipped) {
        super(citizen, defaultAsset, fallbackAsset, baseTile, parentAssociatedActor, flipped);
        // The parent must be a TradeActor; any other producer makes this cast throw
        // ClassCastException.
        associatedActor = (TradeActor)parentAssociatedActor;
        setState(ActionActorComponent.ActionActorState.WAVING);
        setTouchable(Touchable.enabled);
        actionActorComponent.initConfig(true,false);
    }

    @Override
    public void resume(){
        super.resume();
        switch(internalState){
            // A ship that was under way is placed straight on the tile it was heading for and
            // given that same tile as its walk target; a ship at rest is only placed.
            case MOVE_IN:   associatedActor.fade();
                placeOn(getParentAssociatedBaseTile());
                walkToTile(getParentAssociatedBaseTile());
                break;
            case MOVE_AWAY: placeOn(getDestinationTargetForShip());
                walkToTile(getDestinationTargetForShip());
                break;
            case AT_HOME: placeOn(getParentAssociatedBaseTile());
                break;
            case AT_DESTINATION: placeOn(getDestinationTargetForShip());
                break;
        }
    }

    @Override
    protected void setInternalState(String state) {
        // Accepts the lowercase names from InternalState.getName; an unknown name makes valueOf
        // throw IllegalArgumentException.
        internalState = InternalState.valueOf(state.toUpperCase());
    }

    @Override
    protected String getInternalState() {
        return internalState.getName();
    }

    @Override
    public TileActor getNextTile() {
        // Without a path finder there is no route, so null is returned and the ship has no next
        // step.
        if(actionActorComponent.getPathFinder() != null) {
            return (TileActor) actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
        }
        return null;
    }

    @Override
    public float getWalkSpeed(){
        return AssetConfig.scale(75f);
    }

    @Override
    public void postStateChange() {
        switch (actionActorComponent.getCurrentState()) {
            // Entering WAVING resets the flip and restores the default sprite; other states keep
            // whatever sprite walking set.
            case WAVING : isFlipped = false;
                setAsset(defaultAsset);
                break;
        }
    }

    @Override
    public void onDestinationTileReached() {
        // Arrival handling depends on why the ship was walking: arriving home shows the trade
        // actor again with its next callout, and arriving at the destination fades the ship out.
        if(InternalState.MOVE_IN.equals(internalState)){
            associatedActor.fadeIn();
            actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.WAVING);
            internalState = InternalState.AT_HOME;
            associatedActor.showNextActivityCallout();
        } else if(InternalState.MOVE_AWAY.equals(internalState)){
            addAction(Actions.fadeOut(0.25f), null);
            actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.IDLE);
            internalState = InternalState.AT_DESTINATION;
        }
        super.onDestinationTileReached();
    }

    // Walks the final border column up and down from isoY until fog is met, returning the last free rows
    public static List<Integer> getAreaBorders(int isoY){
        // For isoY 10, rows 10 to 14 are checked for the floor and the mirrored rows 10 down to 6
        // for the ceiling; with fog at rows 13 and 8 the result is [12, 9].
        List<Integer> borders = new ArrayList<>();
        int isoShipCeiling = 0;
        int isoShipFloor = 0;
        boolean shipFloorSet = false;
        boolean shipCeilingSet = false;
        // Five rows are probed each way, so the floor is at most isoY + 4 and the ceiling at least
        // isoY - 4; if row isoY itself holds fog, both values stay 0.
        for(int y = isoY; y <= isoY + BORDER_SEARCH_LIMIT; y ++){
            if(!shipFloorSet) {
                TileActor t = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX, y, false);
                if (t.placedActor == null || (t.placedActor != null && !t.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME))) {
                    isoShipFloor = y;
                } else {
                    shipFloorSet = true;
                }
            }

            if(!shipCeilingSet){
                // k mirrors y around isoY (k = 2 * isoY - y), so each step up for y is a step down
                // for k.
                int k = y - 2 * (y - isoY);
                TileActor t = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX, k, false);
                if (t.placedActor == null || (t.placedActor != null && !t.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME))) {
                    isoShipCeiling = k;
                } else {
                    shipCeilingSet = true;
                }
            }
        }
        // Index 0 is the floor (the higher row number) and index 1 is the ceiling.
        borders.add(isoShipFloor);
        borders.add(isoShipCeiling);
        return borders;
    }

    @Override
    protected TileActor getParentAssociatedBaseTile(){
        // Berth candidates in order are row isoY - 1 of the trade actor's primary tile, then the
        // row just past its footprint (isoY + tilesY), then the primary tile itself; a missing or
        // occupied candidate is skipped. Null is returned while the trade actor has no tile.
        if(null != associatedActor.getBasePrimaryTile()) {
            TileActor shipTile = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY - 1);
            if (null == shipTile || shipTile.placedActor != null) {
                shipTile = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY + associatedActor.getTilesY());
            }
            if (null == shipTile || shipTile.placedActor != null) {
                shipTile = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY);
            }
            return shipTile;
        }
        return null;
    }

    @Override
    public void setWalkDirectionAsset(float angle){
        // All four diagonal directions share the UPLEFT sprite; any other direction keeps the
        // current sprite.
        ActionActorComponent.WalkDirection direction = getDirectionFromAngle(angle);
        switch (direction) {
            case UPRIGHT:
            case UPLEFT:
            case DOWNRIGHT:
            case DOWNLEFT:
                setAsset(getAsset(ActionActorComponent.WalkDirection.UPLEFT));
                break;
        }
    }

    public void moveToHome(){
        // The trade actor is hidden while the ship starts on its destination tile and fades in on
        // the way to the berth; MOVE_IN makes the arrival count as a return home.
        associatedActor.fade();
        placeOn(getDestinationTargetForShip());
        addAction(Actions.fadeIn(0.25f), null);
        walkToTile(getParentAssociatedBaseTile());
        setInternalState(InternalState.MOVE_IN.getName());
    }

    public void moveAwayFromHome(){
        // Only a ship at its berth can leave; in any other state this does nothing.
        if(InternalState.AT_HOME.getName().equals(getInternalState())){
            walkToTile(getDestinationTargetForShip());
            setInternalState(InternalState.MOVE_AWAY.getName());
        }
    }

    public void updateBaseTile(){
        // Re-seats the ship on a possibly changed berth, but only while it is at home, so a ship
        // under way or away is not pulled back.
        if(InternalState.AT_HOME.getName().equals(getInternalState())){
            placeOn(getParentAssociatedBaseTile());
        }
    }

    public TileActor getDestinationTargetForShip(){
        // The target keeps the ship's current row, so the result depends on where the ship stands
        // when this is called.
        return TileActor.getTileActorAt(CoreConfig.mapStartX + 2, getBasePrimaryTile().isoY);
    }

    public void placeAtDestination(){
        placeOn(getDestinationTargetForShip());
        // A zero-length fade hides the ship at once, matching how a ship looks after arriving by
        // MOVE_AWAY.
        addAction(Actions.fadeOut(0f), null);
        setInternalState(InternalState.AT_DESTINATION.getName());
    }

    public String getDestination(int contractLevel){
        if(!contractDestinations.containsKey(contractLevel)){
            // With at least as many contract levels as destinations, names may repeat and the pick
            // comes from the full list; otherwise names already given to other levels are removed
            // first, so each level gets a different one.
            if(associatedActor.getAvailableContractCountMap().size() >= getAllTradeDestinations().size()){
                // The pick is deterministic. For level 2 with 1 available contract and 4
                // destinations, (2+11)*(1+31) = 416, and 416 % 4 = 0 selects the first name.
                int random = ((contractLevel+11) * (associatedActor.getAvailableContractCountMap().get(contractLevel) + 31))%getAllTradeDestinations().size();
                contractDestinations.put(contractLevel, getAllTradeDestinations().get(random));
            } else {
                List<String> copyTradeDestinations = new ArrayList<>(getAllTradeDestinations());
                for(Integer level: contractDestinations.keySet()){
                    // List.remove(Object) drops only the first matching entry, so a name listed
                    // twice in the parameters can still be chosen again.
                    copyTradeDestinations.remove(contractDestinations.get(level));
                }
                int random = ((contractLevel+11) * (associatedActor.getAvailableContractCountMap().get(contractLevel) + 31))%copyTradeDestinations.size();
                contractDestinations.put(contractLevel, copyTradeDestinations.get(random));
            }
        }
        return contractDestinations.get(contractLevel);
    }

    public void postProcessContractCompletion(int contractLevel){
        // Frees the level's destination so the next getDestination call for that level picks
        // again.
        contractDestinations.remove(contractLevel);
    }

    public static List<String> getAllTradeDestinations(){
        // The list loads lazily; if loading yields nothing, the next call queries the parameters
        // again.
        if(tradeDestinations.size() == 0){
            List<GameParameter> parameters = AssetHelper.getGameParameterWithPattern(TRADE_JOURNEY_DESTINATIONS_KEY);
            for(GameParameter parameter: parameters) {
                String parameterValue = parameter.value;
                // Each matching parameter holds a comma-separated list; entries are appended in
                // parameter order without trimming, and duplicates across parameters are kept.
                tradeDestinations.addAll(Arrays.asList(parameterValue.split(",")));
            }
        }
        return tradeDestinations;
    }

    public static void disposeOnFinish(){
        tradeDestinations.clear();
    }

    @Override
    public boolean isWalkable(){
        return true;
    }

    @Override
    public void tap(float x, float y, int count){
        // Taps on the ship are handled as taps on its trade actor.
        associatedActor.tap(x, y, count);
    }

    public enum InternalState{
        MOVE_IN,
        MOVE_AWAY,
        AT_HOME, AT_DESTINATION;

        /**
         * These lowercase names are what getInternalState returns and setInternalState expects.
         */
        public String getName(){
            return name().toLowerCase();
        }
    }
}
