/*
 * Plays this actor's sprite animation and, each time the animation finishes, moves the actor to
 * another free tile and restarts the timer. The constructor casts the initial state asset to
 * SpriteAsset, so that asset must be a SpriteAsset for act to read the animation's end from it.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TiledAsset;

public class RandomAnimationActor extends AnimationActor {

	TileActor.TileType tileType = TileActor.TileType.LAND;
	SpriteAsset spriteAsset = null;
	private float stateTime = 0.0f;
	
	public RandomAnimationActor(String asset_name,
			TiledAsset initialStateTiledAsset,
			TiledAsset fallbackStateTiledAsset, UserAsset userAsset,
			TileActor tiledActor, boolean isFlipped) {
		super(asset_name, initialStateTiledAsset, fallbackStateTiledAsset,
				userAsset, tiledActor, isFlipped);
		tileType = userAsset.getAsset().getTileType();
		spriteAsset = (SpriteAsset)initialStateTiledAsset;
	}
	
	
	@Override
	public void act(float delta) {
		
		stateTime += delta;
		
		// The check runs before super.act, and stateTime is reset after the move so the next cycle
		// is timed from zero on the new tile.
		if(spriteAsset.isAnimationOver(stateTime)){
			placeOnFreeTile(true);
			stateTime=0;
		}
		super.act(delta);
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);		
	}
}
