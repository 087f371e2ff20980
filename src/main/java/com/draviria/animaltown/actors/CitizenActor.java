/*
 * Drives a citizen between waving and short walks over tiles of its own type. setState triggers
 * postStateChange only on a real change. WAVING resets the sprite and waits, the delay's
 * completion moves to WALKING_READY, which picks a destination tile and walks there, and each
 * arrival asks for another step. Once more than MAX_TILES_WALK_SPAN tiles have been walked, the
 * citizen waves again. Destinations come either from a random straight run along one axis or from
 * a scan of tiles around the current one.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.ActorUtility;

import java.util.Random;

public class CitizenActor extends ActionActor implements ActionCompleteListener {

	/**
	 * Shared by all citizens and seeded from the clock when the class loads.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private static ActionActorComponent.WalkDirection[] walkDirections = ActionActorComponent.WalkDirection.values();
	
	private Citizen citizen = null;
	
	private CoreTileActor destinationTile;
	/**
	 * Tiles left in the current straight run; 0 means no run is active.
	 */
	private int walkSpan = 0;
	/**
	 * Counts arrivals since the last wave and is reset once the limit is passed.
	 */
	private int numberOfTilesWalked = 0;

	private static final int MAX_TILES_WALK_SPAN = 10;
	
	private ActionActorComponent.WalkDirection currentDirection;
	
	public CitizenActor(Citizen citizen, SpriteAsset asset, SpriteAsset loadingAsset, TileActor associateBaseTile, CitizenProducerActor parentActor, boolean isFlipped) {
		
		// Starts on the producer's base tile and tile type. Only this constructor calls
		// initConfig(false, false).
		super(citizen.getName(), asset, loadingAsset, parentActor.getBasePrimaryTile(), parentActor.getTileType(), isFlipped);
		this.citizen = citizen;
		
		actionActorComponent.initConfig(false, false);
	}

public CitizenActor(Citizen citizen, SpriteAsset asset, SpriteAsset loadingAsset, TileActor associateBaseTileActor, TileActor parentTile, TileActor.TileType parentTileType, boolean isFlipped) {
		
		super(citizen.getName(), asset, loadingAsset, parentTile, parentTileType, isFlipped);
		this.citizen = citizen;
	}

	
	@Override
	public void delete() {
		// Unregisters from the citizen before the inherited delete runs.
		citizen.remove(this);
		super.delete();
	}
	


	@Override
	public ActionActorComponent.ActionActorState getDefaultState() {
		return ActionActorComponent.ActionActorState.WAVING;
	}

	@Override
	public float getWalkSpeed() {
		return AssetConfig.scale(Config.CITIZEN_WALK_SPEED);
	}

	protected String getInternalState() {
		return null;
	}

	protected void setInternalState(String serializedActiveState) {

	}
	
	@Override
	protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}

	@Override
	public boolean setState(ActionActorComponent.ActionActorState state) {

		boolean isStateAltered = super.setState(state);

		if (isStateAltered) {
			postStateChange();
		}

		return isStateAltered;
	}

	protected void postStateChange() {
		switch (actionActorComponent.getCurrentState()) {
		case WAVING:
			setAsset(defaultAsset);
			// This actor is passed as the completion listener, so onActionCompleted switches to
			// WALKING_READY after the waving time.
			addAction(Actions.delay(Config.CITIZEN_WAVING_TIME), this);
			break;

		case WALKING_READY:
			// Stored in the field so that getNextTile returns the same tile the walk targets.
			destinationTile = getDestinationTile();
			walkToTile(destinationTile);
			break;

		case RESUMED:
			// Resuming goes straight back to the default WAVING state, which restarts the cycle.
			setState(getDefaultState());
			break;
		}
	}

	public void draw(SpriteBatch spriteBatch, float parentAlpha) 
	{
		try
		{
			// Draws nothing unless drawActivityStatus is set. Exceptions are swallowed, and their
			// stack trace is printed unless the message mentions the viewport check.
			if(drawActivityStatus)
				super.draw(spriteBatch, parentAlpha);
		}
		catch(Exception e)
		{
			if(e.getMessage() == null || !e.getMessage().contains("draw should not have been called for actor which is not in viewport")) 
			{
				try
				{
					throw e;
				} catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
			
	}

	@Override
	public CoreTileActor getNextTile() {
		return destinationTile;
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}

	@Override
	public boolean canWalk() {
		return true;
	}

	public TileActor getDestinationTile() 
	{	
		/*
		 * Randomly start a walking span: the actor then walks a fixed number of tiles
		 * in a randomly chosen walk direction.
		 */
		if(walkSpan == 0 && random.nextBoolean()) 
		{			
			walkSpan = 6;
			currentDirection = walkDirections[random.nextInt(walkDirections.length)];
		}
		
		TileActor destinationTile = null;
		
		if(walkSpan > 0) 
		{		
			// Each direction steps one tile along an iso axis: UPLEFT to the next Y, UPRIGHT to
			// the next X, DOWNRIGHT to the previous Y and DOWNLEFT to the previous X.
			switch(currentDirection) 
			{
				case UPLEFT:
					destinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnYAxis();
					break;
				
				case UPRIGHT:
					destinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis();
					break;
					
				case DOWNRIGHT:
					destinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis();
					break;
					
				case DOWNLEFT:
					destinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis();
					break;
			}
			
			// The step counts only if the tile exists, matches this actor's tile type and is
			// walkable. Otherwise the run ends and the scan below is used.
			if(destinationTile != null && getTileType().equals(destinationTile.getTileType()) && destinationTile.isWalkable()) 
			{
				walkSpan--;
				return destinationTile;
			} 
			else 
			{
				walkSpan = 0;	
			} 
		}
		
		// The scan window runs from one tile before the base tile to the citizen's footprint past
		// it. For example, base (5, 5) with a 1x1 citizen passes x 4..6 and y 4..6.
		destinationTile = (TileActor) ActorUtility.scanForAvailableTile(citizen.numTilesX, citizen.numTilesY,
				getBasePrimaryTile().isoX - 1, getBasePrimaryTile().isoX + citizen.numTilesX, getBasePrimaryTile().isoY - 1,
						getBasePrimaryTile().isoY + citizen.numTilesY, true, getTileType());
		return destinationTile;
		
	}

	@Override
	public void onDestinationTileReached() 
	{
		// ShipActor instances skip this block, so arriving does not start another step for them.
		if(!(this instanceof ShipActor)) {
			numberOfTilesWalked++;
			// The test is greater-than, so the citizen waves on the 11th arrival, not the 10th.
			if(numberOfTilesWalked > MAX_TILES_WALK_SPAN)
			{
				numberOfTilesWalked =0;
				setState(getDefaultState());
			}
			else
				setState(ActionActorComponent.ActionActorState.WALKING_READY);
		}
	}
	
	protected TileActor getParentAssociatedBaseTile() {
		return null;
	}

	@Override
	protected void setInitialBasePrimaryTile(CoreTileActor baseTile) {
		
	}

	@Override
	public void onActionCompleted(Action action) {
		setState(ActionActorComponent.ActionActorState.WALKING_READY);
	}

	@Override
	public void onNextTileUnavailable() {
	}
}
