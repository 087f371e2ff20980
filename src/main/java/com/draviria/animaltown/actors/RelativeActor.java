/*
 * Picks the tile art for connected pieces such as paths from which of the four neighbouring tiles
 * hold an actor of the same category. A static list registers every instance: the constructor adds
 * it and delete removes it. The list is also used to apply the darkness shader effect to all
 * pieces at once. Each piece checks its own tile and its neighbours once, on its first visible
 * draw, and again when it is unfocused. Focus resets the stored position so that the next check
 * always reapplies the art.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.shaders.DarknessLightUpEffectShader;

import java.util.ArrayList;
import java.util.List;

/**
 * This actors has different relative position like the relative position which
 * depends on its neighbors
 * 
 */
public class RelativeActor extends DraggableActor {

    /**
     * Shared by every instance. disposeOnFinish empties this list in place, but
     * disposeOnSocialVisiting and setRelativeActorList swap in another list, so a list fetched
     * earlier through getRelativeActorList stops tracking new actors.
     */
    private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	private Asset.RelativePosition relativePosition = null;
	boolean isCornerInitialize = false;

	/**
	 * Index 0 is the next tile on X, 1 the previous on X, 2 the next on Y and 3 the previous on Y.
	 * Entries can be null at the map edge.
	 */
	private TileActor neighbourTiles[] = new TileActor[4];
	
	private DarknessLightUpEffectShader darknessLightUpEffectShader;
	
	public RelativeActor(String asset_name, TiledAsset initialStateTiledAsset, TiledAsset fallbackStateTiledAsset, UserAsset userAsset, TileActor tiledActor, boolean isFlipped) {
		super(asset_name, initialStateTiledAsset, fallbackStateTiledAsset, userAsset, tiledActor, isFlipped);
		
		relativePosition = Asset.RelativePosition.NONE;
		relativeActorList.add(this);
		// shaderHelper may not be set, so every use of the shader below is null-checked; the
		// effect starts stopped.
		darknessLightUpEffectShader = (DarknessLightUpEffectShader) shaderHelper;
		if (darknessLightUpEffectShader != null) {
			darknessLightUpEffectShader.stopShaderEffect();
		}
	}

	// applies the asset and flip matching the given relative position
	private void updateRelativePosition(Asset.RelativePosition relativePosition ){
		// A repeated position is skipped so the asset is not rebuilt on every check, but NONE is
		// always reapplied. The field is updated even when userAsset is null; only the asset
		// change is skipped then.
		if(relativePosition==this.relativePosition&&relativePosition!=Asset.RelativePosition.NONE){
			return;
		}
		this.relativePosition = relativePosition;
		if(userAsset!=null){
			// Any earlier flip is undone first, so that only TOP_LEFT and ROTATED end up flipped:
			// TOP_LEFT reuses the BOTTOM_RIGHT art and ROTATED reuses the NONE art.
			if(isFlipped){
				this.flip(false);
			}
			if(this.relativePosition==Asset.RelativePosition.TOP_LEFT){
				if(!isFlipped){
					this.flip(false);
				}
				this.setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
			}else if(this.relativePosition==Asset.RelativePosition.ROTATED){
				if(!isFlipped){
					this.flip(false);
				}
				this.setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
			}else{
				this.setStateAsset(userAsset.getState(), relativePosition);
			}			
		}
	}
	
	private void setStateAsset(AssetState state, Asset.RelativePosition relativePosition) {
		setAsset(state.getTiledAsset(relativePosition, this.getLevel(),this.getUiLevel()));
	}

	public void checkForCorner() {
		
		checkForCorner(this.getBasePrimaryTile());
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Runs once, on the first draw while on screen, so that pieces loaded off screen are not
		// checked until they are seen. Neighbours are rechecked too, so they can join up with this
		// piece.
		if (isViewportVisible&&!isCornerInitialize) {
			checkForCorner();
			updateNeighborTiles();
			isCornerInitialize = true;
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * check for the relative position of the relative actor on the given tile
	 * 
	 * @param tileActor
	 */
	private static void checkForCorner(TileActor tileActor){
		if(tileActor==null){
    		return;
    	}
	
		PlaceableActor actor = (PlaceableActor) tileActor.placedActor;
		if (!(actor instanceof RelativeActor)) {
			return;
		}
		RelativeActor relativeActor = (RelativeActor) actor;
	boolean isIntersection = false;

	int intersectionTileCount = 0;
	boolean isTopRightCorner = false;
	// The four flags are named for screen corners but come from the grid axes: previous X maps to
	// top-left, previous Y to top-right, next X to bottom-left and next Y to bottom-right.
	boolean isTopLeftCorner = tileActor.hasSameCategoryPlaced(tileActor.getPrevTileActorOnXAxis());
	if(isTopLeftCorner){
		intersectionTileCount++;
	}
	isTopRightCorner = tileActor.hasSameCategoryPlaced(tileActor.getPrevTileActorOnYAxis());
	if (isTopRightCorner) {
		intersectionTileCount++;
	}

	boolean isBottomLeftCorner = tileActor.hasSameCategoryPlaced(tileActor.getNextTileActorOnXAxis());
	if (isBottomLeftCorner) {
		intersectionTileCount++;
	}
	boolean isBottomRightCorner = tileActor.hasSameCategoryPlaced(tileActor.getNextTileActorOnYAxis());

	if (isBottomRightCorner) {
		intersectionTileCount++;
	}
	
	// Three or four matching neighbours make a crossing, which wins over every corner pair below.
	if(intersectionTileCount>=3){
		isIntersection = true;
	}

	if(isIntersection){
		relativeActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
	}else if (isTopLeftCorner && isTopRightCorner) {
		relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
	} else if (isTopLeftCorner && isBottomRightCorner) {
		relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
	} else if (isBottomLeftCorner && isTopRightCorner) {
		relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
	} else if (isBottomLeftCorner && isBottomRightCorner) {
		relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
	} else if (!(isBottomRightCorner || isTopRightCorner) || (isTopLeftCorner || isBottomLeftCorner)) {
		relativeActor.updateRelativePosition(Asset.RelativePosition.NONE);
	} else {
		relativeActor.updateRelativePosition(Asset.RelativePosition.ROTATED);
	}
}

	/**
	 * Leaves the array unchanged when the actor has no base tile.
	 */
	private void addNeighbourTiles(){
		if (this.getBasePrimaryTile() != null) {
			neighbourTiles[0] = (TileActor) this.getBasePrimaryTile().getNextTileActorOnXAxis();
			neighbourTiles[1] = (TileActor) this.getBasePrimaryTile().getPrevTileActorOnXAxis();

			neighbourTiles[2] = (TileActor) this.getBasePrimaryTile().getNextTileActorOnYAxis();
			neighbourTiles[3] = (TileActor) this.getBasePrimaryTile().getPrevTileActorOnYAxis();
		}
	}

    @Override
	public void focus() {
		super.focus();
		// Setting NONE makes any later non-NONE result differ from the stored value, so the art is
		// rebuilt after a move.
		relativePosition = Asset.RelativePosition.NONE;
		clearNeighborTiles();
		addNeighbourTiles();
	}

	private void clearNeighborTiles(){
		neighbourTiles[0] = null;
		neighbourTiles[1] = null;
		neighbourTiles[2] = null;
		neighbourTiles[3] = null;
	}

    @Override
	public void unfocus() {
		super.unfocus();
		// The actor's own tile is rechecked first, then each of its neighbours, so the joins on
		// both sides match its new place.
		if (this.getBasePrimaryTile() != null) {
			checkForCorner(this.getBasePrimaryTile());
			updateNeighborTiles();
		}

	}

	private void updateNeighborTiles(){
		addNeighbourTiles();
		for (int i = 0; i < neighbourTiles.length; i++) {
			checkForCorner(neighbourTiles[i]);
		}
	}
    
    public static void setRelativeActorList(List<RelativeActor> relativeActorList) {
        RelativeActor.relativeActorList = relativeActorList;
    }
    
    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
    	// Outside edit mode a path ignores the touch, so it is not picked up or dragged.
    	if (!KiwiGame.gameStage.editMode && isPath()) return false;
        return super.onTouchDown(event, x, y, pointer, button);
    }
    
    @Override
    public void delete() {
    	relativeActorList.remove(this);
    	super.delete();
    }

    public static List<RelativeActor> getRelativeActorList() {
    	return relativeActorList;
    }
    
    public static int getNumberOfRelativeActors(){
    	return relativeActorList.size();
    }
    
    public static void disposeOnFinish() {
        relativeActorList.clear();        
    }
    
    public static void disposeOnSocialVisiting() {
    	relativeActorList = null;
    	relativeActorList = new ArrayList<RelativeActor>();
    }
    
    @Override
    public void tap(float x, float y, int count) {
    	if (!KiwiGame.gameStage.editMode && isPath()) {
    		// Outside edit mode, a tap on a path goes to the tile under it instead.
    		this.getBasePrimaryTile().tap(x, y, count);
    	} else {
    		super.tap(x, y, count);
    	}
    }
    
    /**
     * A negative duration, as passed by startDarkenessEffect, is forwarded to the shader
     * unchanged. initSetup is called before the factor and duration are set, for each registered
     * actor that has a shader.
     */
    public static void startDarkenessEffectForDuration(float darknessFactor, float duration){
    	for (RelativeActor ra : relativeActorList) {
			if (ra.darknessLightUpEffectShader != null) {
				ra.darknessLightUpEffectShader.initSetup();
				if (duration > 0.0f) {
					System.out.println("RelativeActor.startDarkenessEffectForDuration()");
				}
				ra.darknessLightUpEffectShader.setDarknessFactor(darknessFactor);
				ra.darknessLightUpEffectShader.setEffectTimeDuration(duration);
			}
		}
    }
    
    public static void increaseDarkenessEffectOverDuration(float finalDarknessFactor, float duration) {
    	for (RelativeActor ra : relativeActorList) {
			if (ra.darknessLightUpEffectShader != null) {
				ra.darknessLightUpEffectShader.initSetup();
				ra.darknessLightUpEffectShader.setDarknessFactor(finalDarknessFactor);
				// Same setup as startDarkenessEffectForDuration, except that reverse is called
				// before the duration is set.
				ra.darknessLightUpEffectShader.reverse();
				ra.darknessLightUpEffectShader.setEffectTimeDuration(duration);
			}
		}
    }
    
    public static void startDarkenessEffect(float darknessFactor){
    	RelativeActor.startDarkenessEffectForDuration(darknessFactor, -1f);
    }
    
    public static void stopDarkenessEffect(){
    	for (RelativeActor ra : relativeActorList) {
			if (ra.darknessLightUpEffectShader != null) {
				ra.darknessLightUpEffectShader.stopShaderEffect();
			}
		}
    }
}
