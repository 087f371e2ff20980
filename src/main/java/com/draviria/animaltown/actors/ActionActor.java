/*
 * Base actor for tile-placed characters that hands walking, state and per-frame updates to an
 * ActionActorComponent created in its constructor. It caches one sprite asset per action type, and
 * each subclass supplies the SpriteAnimation for an action. It chooses a walk sprite from a
 * movement angle, drawing right-facing directions by flipping the left-facing sprites. Many
 * ActionActorInterface callbacks here are empty or return fixed values. pause, resume and act
 * reach the component before the superclass.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorInterface;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionActor extends PlaceableActor implements
        ActionActorInterface {
	private int tilesX = 1;
	private int tilesY = 1;
	/**
	 * Cache from action name to sprite asset. Once filled, an entry is returned as is, including
	 * any fallback asset.
	 */
	private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();

	public ActionActorComponent actionActorComponent = null;
	public SpriteAsset defaultAsset;

	public ActionActor(String name, SpriteAsset asset, SpriteAsset defaultAsset, TileActor basePrimaryTile,
					   TileActor.TileType _type, boolean _flip){
		super(name, asset, defaultAsset, null, _flip, false);
		// Must be created before setInitialBasePrimaryTile, which places the actor through this
		// component.
		this.actionActorComponent = new ActionActorComponent(this, this, basePrimaryTile, true,
			false);
        this.defaultAsset = asset;
		setTouchable(Touchable.disabled);
		setTileType(_type);

		// Wraps a sprite asset in an offset drawable; other asset kinds keep the drawable the
		// superclass set.
		if(getAsset() instanceof SpriteAsset){
			this.setDrawable(new SpriteOffsetDrawable((SpriteAsset) getAsset()), true);
		}

		setInitialBasePrimaryTile(basePrimaryTile);
	}

	/**
	 * Sets the tile first, then lets the component lay the actor out around it.
	 */
	protected void setInitialBasePrimaryTile(CoreTileActor basePrimaryTile){
		setBasePrimaryTile(basePrimaryTile);
		actionActorComponent.placeAroundBasePrimaryTile();
	}

	@Override
	public void pause() {
		this.setVisible(false);
		actionActorComponent.pause();
		super.pause();
	}
	@Override
	public void resume() {
		this.setVisible(true);
		actionActorComponent.resume();
		super.resume();
	}

	/**
	 * Clamps to at least 1, so a zero or negative value set through setTilesX still reads as one
	 * tile.
	 */
	public int getTilesX() {
		return Math.max(1, tilesX);
	}

	public int getTilesY() {
		return Math.max(1, tilesY);
	}

	/**
	 * Loads lazily and caches by action name. When the subclass has no animation for an action, it
	 * uses the ACTIVITY_MISC asset. ACTIVITY_MISC itself falls back to the loader's loading asset,
	 * so the fallback goes at most one level deep.
	 */
	protected SpriteAsset getAsset(ActionActorComponent.ActionType actionType) {

		String actionName = actionType.getName();
		if (!actionAssetMap.containsKey(actionName)) {
			SpriteAnimation spriteAnimation = getSpriteAnimation(actionType);
			SpriteAsset asset = null;
			if (spriteAnimation == null) {
				//try to load default animation
				if(actionType != ActionActorComponent.ActionType.ACTIVITY_MISC){
					asset = getAsset(ActionActorComponent.ActionType.ACTIVITY_MISC);
				}else{
					asset = LoaderSpriteAsset.getLoadingAsset();
				}
			}
			if (asset == null)
				asset = spriteAnimation.getAsset(false);
			actionAssetMap.put(actionName, asset);

			// Walk assets for every direction are marked with setAsInDisposableAsset the first
			// time they are cached.
			switch (actionType) {
				case WALK:
				case WALK_UPLEFT:
				case WALK_UPRIGHT:
				case WALK_DOWNLEFT:
				case WALK_DOWNRIGHT:
					asset.setAsInDisposableAsset();
					break;
			}

		}
		return actionAssetMap.get(actionName);
	}

	protected abstract SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionName);

	/**
	 * Maps a walk direction to the action type of the same name and reuses the cache.
	 */
	public SpriteAsset getAsset(ActionActorComponent.WalkDirection direction) {
		return getAsset(ActionActorComponent.ActionType.valueOf(direction));
	}

	public void setTilesX(int tilesX) {
		this.tilesX = tilesX;
	}

	public void setTilesY(int tilesY) {
		this.tilesY = tilesY;
	}

	/**
	 * The superclass post-load step runs only while the actor is not walking.
	 */
	@Override
	protected void afterLoadAsset() {
		if(!actionActorComponent.isWalking())
			super.afterLoadAsset();
	}

	@Override
	public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile){
		if(basePrimaryTile == null)
			return null;
		TileActor tileActor = super.setBasePrimaryTile(basePrimaryTile);
		// The null check lets this run before the constructor has assigned the component.
		if(this.actionActorComponent != null)
			this.actionActorComponent.updateViewportState();
		return tileActor;
	}

	@Override
	public Vector2 updatePositionOffsets(Vector2 position){
		return null;
	}

	@Override
	public boolean tileLockable(){
		return false;
	}

	@Override
	public float getWalkSpeed() {
		return 0f;
	}

	@Override
	public void setVelocity(float x, float y) {

	}

	@Override
	public void afterStopWalking(){

	}

	@Override
	public void onNextTileReached() {

	}

	@Override
	public void onPathFailed() {

	}

	@Override
	public boolean canWalk() {
		return true;
	}



	@Override
	public void onDestinationTileReached() {

	}

	@Override
	public int getCurrentWalkRotation() {
		return 0;
	}

	@Override
	public void setCurrentWalkRotation(int rotation) {

	}

	@Override
	public CoreTileActor getNextTile() {
		return null;
	}

    @Override
    public Vector2 getCenter() {
        Vector2 centerPos = super.getCenter();
        if(getBackedAsset() != null){
            // Gives a bottom-centre point: x is the actor x plus the scaled offset plus half the
            // asset width, and y is the actor y plus the scaled offset. For x=100, offsetX=10,
            // scaleX=2 and width 40, x is 100+20+20=140.
            centerPos.x = getX() + getOffsetX() * getScaleX() + getBackedAsset().getWidth()/2;
            centerPos.y =  getY() + getOffsetY() * getScaleY();
        }
        return centerPos;
    }
	public void walkToTile(CoreTileActor tile){
		actionActorComponent.walkToTile(tile);
	}
	public boolean setState(ActionActorComponent.ActionActorState state){
		return actionActorComponent.setState(state);
	}

	@Override
	public ActionActorComponent.ActionActorState getDefaultState(){
		return ActionActorComponent.ActionActorState.IDLE;
	}
	
	public boolean isWalking(){
		return actionActorComponent.isWalking();
	}

	@Override
	public void act(float delta) {
		actionActorComponent.act(delta);
		super.act(delta);
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}
	/**
	 * Maps the angle by quadrant: 45 gives UPRIGHT, 135 gives UPLEFT and 200 gives DOWNLEFT.
	 * Negative angles and angles of 360 or more match no range and keep DOWNRIGHT.
	 */
	protected ActionActorComponent.WalkDirection getDirectionFromAngle(float angle){

		ActionActorComponent.WalkDirection walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT; //Default direction
		// regardless of angle if it's going up it will choose walk up motions::
		if(angle < 90 && angle >= 0) {
			walkDirection = ActionActorComponent.WalkDirection.UPRIGHT;
		}
		if(angle < 180 && angle >= 90) {
			walkDirection = ActionActorComponent.WalkDirection.UPLEFT;
		}
		if(angle < 270 && angle >= 180) {
			walkDirection = ActionActorComponent.WalkDirection.DOWNLEFT;
		}
		if(angle < 360 && angle >= 270) {
			walkDirection = ActionActorComponent.WalkDirection.DOWNRIGHT;
		}
        return walkDirection;
    }

	@Override
	public void setWalkDirectionAsset(float angle) {
        ActionActorComponent.WalkDirection direction = getDirectionFromAngle(angle);
        // Only UPLEFT and DOWNLEFT sprites are used. Right-facing directions reuse them and make
        // sure the actor is flipped, while left-facing ones make sure it is not. The asset is
        // replaced only when it differs, so an ongoing walk animation is not reset each frame.
        switch (direction){
            case UPLEFT:
            case DOWNLEFT:
				SpriteAsset walkUpDownAsset = getAsset(direction);
				if(getAsset() != walkUpDownAsset)
                	setAsset(walkUpDownAsset);
				if(isFlipped)
					flip();
				break;
			// For example, an angle of 30 gives UPRIGHT, which shows the UPLEFT sprite mirrored.
			case UPRIGHT:
				walkUpDownAsset = getAsset(ActionActorComponent.WalkDirection.UPLEFT);
				if(getAsset() != walkUpDownAsset)
					setAsset(walkUpDownAsset);
				if(!isFlipped)
					flip();
				break;
			case DOWNRIGHT:
				walkUpDownAsset = getAsset(ActionActorComponent.WalkDirection.DOWNLEFT);
				if(getAsset() != walkUpDownAsset)
					setAsset(walkUpDownAsset);
				if(!isFlipped)
					flip();
				break;
			// Reached by any direction outside the four handled cases; it uses that direction's
			// own asset unflipped.
			default:
				SpriteAsset asset = getAsset(direction);
				if(getAsset() != asset)
					setAsset(asset);
				if(isFlipped)
					flip();
		}

	}
}
