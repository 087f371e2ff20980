/*
 * Moves a citizen-based sprite endlessly around the edge of a four-corner boundary taken from the
 * user's expanded map. The constructor computes the corners from the expansion position maps,
 * places the actor at the boundary's centre and starts the first leg. Each leg is a scene2d moveTo
 * followed by a reusable action that starts the next leg, so the travel never stops by itself.
 * Before each leg, the heading angle picks a walk direction, which selects a sprite (cached per
 * action type), an optional mirror flip and a tilt.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.el.SharedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BirdActor extends BaseActor{

	/**
	 * Corners in map coordinates. getNextDestination interpolates along the edges between them,
	 * and initPosition uses the bottom-left and top-right pair.
	 */
	Vector2 boundaryBottomLeft;
	Vector2 boundaryBottomRight;
	Vector2 boundaryTopLeft;
	Vector2 boundaryTopRight;
	ActionActorComponent.WalkDirection currentWalkDirection;
	public Citizen citizen = null;
	/**
	 * Created on the first leg and appended to every later moveTo, so each arrival calls
	 * moveToNextDestination again.
	 */
	Action moveCompleteListener = null;
	
	/**
	 * Heading of the current leg in degrees, kept in [0, 360] by moveToNextDestination.
	 */
	float moveAngle = 0;
	boolean shouldFlip;
	
	public BirdActor(Citizen citizen, SpriteAsset asset, SpriteAsset loadingAsset, boolean faceRight,boolean flip) {
		super(citizen.getName(), asset, loadingAsset);
		this.citizen = citizen;
		this.shouldFlip = flip;
		// The order matters: the boundary must exist before initPosition and the first leg read
		// it.
		setBoundaryFromUserExpansion();
		initPosition();
		moveToNextDestination();
	}
	
	/**
	 * Scans the keys of both expansion maps for the extreme iso rows and columns, then converts
	 * the four min/max combinations to map coordinates.
	 */
	public void setBoundaryFromUserExpansion()
	{
		// Both extremes start at 0, so the range always includes 0. With empty maps, all four
		// corners come from iso (0, 0).
		short maxY = 0;
		short minY = 0;
		for(Short Y : UserExpansion.userExpansionYPositionMap.keySet())
		{
			if(Y > maxY)
			{
				maxY = Y;
			}
			
			if(Y < minY)
			{
				minY = Y;
			}
		}
		
		short maxX = 0;
		short minX = 0;
		for(Short X : UserExpansion.userExpansionXPositionMap.keySet())
		{
			if(X > maxX)
			{
				maxX = X;
			}
			
			if(X < minX)
			{
				minX = X;
			}
		}
		
		Vector2 bl = TileActor.getMapCoordinatesFromIsoCoordinates(minX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		Vector2 br = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		Vector2 tr = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		Vector2 tl = TileActor.getMapCoordinatesFromIsoCoordinates(minX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		
		boundaryBottomLeft = bl;
		boundaryBottomRight = br;
		boundaryTopRight = tr;
		boundaryTopLeft = tl;
		
	}
	
	public void initPosition()
	{
		// Midpoint of the bottom-left and top-right corners; for example, (0, 0) and (100, 60)
		// give (50, 30).
		float x = (boundaryBottomLeft.x + boundaryTopRight.x)/2;
		float y = (boundaryBottomLeft.y + boundaryTopRight.y)/2;
		setX(x);
		setY(y);
	}
	
	/**
	 * Only replaces the corners. The current position and any leg already running are untouched,
	 * and the next leg uses the new edges.
	 */
	public void setBoundary(Vector2 boundaryBottomLeft, Vector2 boundaryBottomRight, Vector2 boundaryTopRight, Vector2 boundaryTopLeft)
	{
		this.boundaryBottomLeft = boundaryBottomLeft;
		this.boundaryBottomRight = boundaryBottomRight;
		this.boundaryTopRight = boundaryTopRight;
		this.boundaryTopLeft = boundaryTopLeft;
	}
	
	protected Vector2 getNextDestination()
	{
		// Picks one of the four edges at random, then a point at fraction t in [0, 1) along it.
		// For example, the bottom edge from (0, 0) to (100, 40) with t = 0.25 gives (25, 10).
		Random rand = new Random();
		float randomFractionValue = rand.nextFloat();
		int index = rand.nextInt(4);
		switch (index) {
		case 0: // bottom
			return new Vector2(boundaryBottomLeft.x+ (boundaryBottomRight.x - boundaryBottomLeft.x)* randomFractionValue, boundaryBottomLeft.y + (boundaryBottomRight.y - boundaryBottomLeft.y)* randomFractionValue); 
		case 1: // right
			return new Vector2(boundaryBottomRight.x+ (boundaryTopRight.x - boundaryBottomRight.x)* randomFractionValue, boundaryBottomRight.y + (boundaryTopRight.y - boundaryBottomRight.y)* randomFractionValue);
		case 2: // top
			return new Vector2(boundaryTopLeft.x+ (boundaryTopRight.x - boundaryTopLeft.x)* randomFractionValue, boundaryTopLeft.y + (boundaryTopRight.y - boundaryTopLeft.y)* randomFractionValue);
		case 3: // left
			return new Vector2(boundaryBottomLeft.x+ (boundaryTopLeft.x - boundaryBottomLeft.x)* randomFractionValue, boundaryBottomLeft.y + (boundaryTopLeft.y - boundaryBottomLeft.y)* randomFractionValue);
		}
		return new Vector2(0, 0);
	}
	
	protected float getSpeed()
	{
		return GameParameter.saleBalloonActorWalkSpeed;
	}

	
	
	protected void moveToNextDestination()
	{
		if(moveCompleteListener == null)
		{
			moveCompleteListener = new Action() {
				
				@Override
				public boolean act(float delta) {
					moveToNextDestination();
					return true;
				}
			};
		}
		Vector2 nextDestination = getNextDestination();
		// atan2 returns -180 to 180 degrees, and negative values get 360 added. For example, a
		// target at (+10, -10) gives -45, which is stored as 315 and maps to DOWNRIGHT.
		moveAngle = (float)Math.atan2(nextDestination.y-getY(), nextDestination.x-getX()) * MathUtils.radiansToDegrees;
		if(moveAngle < 0)
		{
			moveAngle = moveAngle + 360;  
		}
		currentWalkDirection = getDirectionFromAngle(moveAngle);
		setWalkDirectionAsset(moveAngle);
		setCurrectedRotation();
		// The duration is distance over speed, so every leg runs at constant speed; for example,
		// 200 units at speed 50 takes 4 seconds. The listener after the moveTo starts the next leg
		// on arrival.
		addAction(Actions.sequence(Actions.moveTo(nextDestination.x, nextDestination.y, nextDestination.dst(getX(), getY())/getSpeed()), moveCompleteListener));
	}
	
	void setCurrectedRotation()
	{
		// Tilts within each 90-degree quadrant to the range -45..+45: 315 gives 0, 100 gives -35,
		// and 0 gives -45.
		setRotation(moveAngle%90 - 45);
	}
	
	protected ActionActorComponent.WalkDirection getDirectionFromAngle(float degree)
	{
		// Quadrants run counter-clockwise from east: [0,90) is UPRIGHT, [90,180) is UPLEFT,
		// [180,270) is DOWNLEFT and [270,360) is DOWNRIGHT. Anything outside [0, 360), including
		// exactly 360, keeps the DOWNRIGHT default.
		ActionActorComponent.WalkDirection walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT;
		if(degree < 90 && degree >= 0)
		{
			walkDirection = ActionActorComponent.WalkDirection.UPRIGHT;
		}
		else if(degree < 180 && degree >= 90)
		{
			walkDirection = ActionActorComponent.WalkDirection.UPLEFT;
		}
		else if(degree < 270 && degree >= 180)
		{
			walkDirection = ActionActorComponent.WalkDirection.DOWNLEFT;
		}
		else if(degree < 360 && degree >= 270)
		{
			walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT;
		}
		return walkDirection;
	}

	/**
	 * Every addEffect overload returns null without adding anything, and tap ignores input.
	 */
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, boolean front) {
		return null;
	}
	
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float rotation, boolean front) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect,float x, float y, float rotation, float durationInSec, boolean front){
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, Actor actor, boolean front) {
		return null;
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, boolean front) {
		return null;
	}

	@Override
	public void tap(float x, float y, int count) {

	}
	/**
	 * Right-facing headings reuse the matching left-facing sprite; when shouldFlip is set, they
	 * mirror it by calling flip() only if the actor is not already flipped. Left-facing headings
	 * use their own sprite and undo any flip. Assets are swapped only when they differ.
	 */
	public void setWalkDirectionAsset(float degree) {
		
		ActionActorComponent.WalkDirection direction = getDirectionFromAngle(degree);
		switch(direction)
		{
			case UPRIGHT:
			{
				SpriteAsset asset = getAsset(ActionActorComponent.WalkDirection.UPLEFT);
				if (getAsset() != asset)
				{
					setAsset(asset);
				}
				if(isFlipped == false && shouldFlip) flip();
				break;
			}
				case DOWNRIGHT: 
				{
					SpriteAsset asset = getAsset(ActionActorComponent.WalkDirection.DOWNLEFT);
					if(getAsset() != asset)
					{
						setAsset(asset);
					}
					if(isFlipped == false && shouldFlip)flip();
					break;
				}
				default:
				{
					SpriteAsset asset = getAsset(direction);
					if(getAsset() != asset)
					{
						setAsset(asset);
					}
					if(isFlipped  && shouldFlip)flip();
				}
		}
	}
	/**
	 * Converts the direction to its ActionType so that it shares the per-action cache below.
	 */
	public SpriteAsset getAsset(ActionActorComponent.WalkDirection walkDir) {
		return getAsset(ActionActorComponent.ActionType.valueOf(walkDir));
	}
	/**
	 * Cache keyed by action type name, so each type resolves its animation once per actor.
	 */
	private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();
	protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}
	/**
	 * On a cache miss, a type with no animation falls back to the ACTIVITY_MISC asset, resolved
	 * and cached through this same method. If ACTIVITY_MISC itself has no animation, the shared
	 * loading asset is used. Otherwise the animation's own asset is used.
	 */
	protected SpriteAsset getAsset(ActionActorComponent.ActionType actionType) {
		String key = actionType.getName();
		SpriteAsset asset = null;
		if (!actionAssetMap.containsKey(key)) {
			SpriteAnimation anim = getSpriteAnimation(actionType);
			if(anim == null) {
				if(actionType != ActionActorComponent.ActionType.ACTIVITY_MISC) {
					asset = getAsset(ActionActorComponent.ActionType.ACTIVITY_MISC);
				}
				else {
					asset = LoaderSpriteAsset.getLoadingAsset();
				}
			}
			
			if(asset == null)
				asset = anim.getAsset(false);
			
			actionAssetMap.put(key, asset);
			
			// Walk assets are marked in-disposable once they have been cached.
			switch(actionType)
			{
			case WALK:
			case WALK_DOWNLEFT:
			case WALK_UPLEFT:
			case WALK_UPRIGHT:
			case WALK_DOWNRIGHT:	
				asset.setAsInDisposableAsset();
				break;
			}
		}
		
		return actionAssetMap.get(key);
	}
	public Vector2 getIsoPosition()
	{
		// Hit-tests the base tile group at the actor's own position. Off the tiles, the result is
		// (0, 0), which cannot be told apart from tile (0, 0).
		CoreTileActor ct = KiwiGame.gameStage.baseTileGroup.hit(getX(), getY(), true);
		if (ct != null)
		{
			return new Vector2(ct.isoX, ct.isoY);
		}
		else
		{
			return new Vector2(0,0);
		}
	}
	
	public void removeFromStage()
	{
		// Detaches the bird from the stage's bird group only.
		KiwiGame.gameStage.getBirdGroup().removeActor(this);
	}
}
