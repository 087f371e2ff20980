/*
 * Covers the map area with looping falling snowflakes. The constructor loads three flake textures
 * paired by index with three fall speeds and then lays a grid of flakes over the iso bounds
 * reported by UserAssetRenderer. Each flake is an inner actor that fades in, slides straight down,
 * fades out and, through its completion listener, returns to its start and repeats. The group is
 * not touchable, so flakes never take input.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ISOSpaceAnimationConfig;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowGroup extends Group{
	/**
	 * Texture at index i falls at the speed at index i of speedList.
	 */
	List<TextureAsset> snows ;
	List<Integer> speedList;
	Random random ;
	public SnowGroup() {
		snows = new ArrayList<TextureAsset>();
		speedList = new ArrayList<Integer>();
		// Shared random generator from the animation config.
		random = ISOSpaceAnimationConfig.randomGen;
		this.setTouchable(Touchable.disabled);
		snows.add(TextureAsset.get(Config.FS_ASSET_PATH_PREFIX+"snow/snow_1.png", false));
		snows.add(TextureAsset.get(Config.FS_ASSET_PATH_PREFIX+"snow/snow_2.png", false));
		snows.add(TextureAsset.get(Config.FS_ASSET_PATH_PREFIX+"snow/snow_3.png", false));
	
		speedList.add(60);
		speedList.add(100);
		speedList.add(140);
		
		startAnimation(false);
	}
	
	public void startAnimation(boolean reverse){
		// vector2 (max iso corner) supplies the base y and vector3 (min iso X, max iso Y) the base
		// x of the flake grid.
		Vector2 vector2 = TileActor.getMapCoordinatesFromIsoCoordinates(UserAssetRenderer.getInstance().getMaxIsoX(), UserAssetRenderer.getInstance().getMaxIsoY(), SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		Vector2 vector3 = TileActor.getMapCoordinatesFromIsoCoordinates(UserAssetRenderer.getInstance().getMinIsoX(), UserAssetRenderer.getInstance().getMaxIsoY(), SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		TileActor.getMapCoordinatesFromIsoCoordinates(UserAssetRenderer.getInstance().getMaxIsoX(), UserAssetRenderer.getInstance().getMinIsoY(), SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		TileActor.getMapCoordinatesFromIsoCoordinates(UserAssetRenderer.getInstance().getMaxIsoX(), UserAssetRenderer.getInstance().getMinIsoY(), SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		// Rows span the iso Y range and columns run from 5 before the min iso X to 10 past the
		// max, one flake per cell spaced 128 units apart.
		for(int x = UserAssetRenderer.getInstance().getMinIsoY(); x < UserAssetRenderer.getInstance().getMaxIsoY(); x++) {
			for(int y = UserAssetRenderer.getInstance().getMinIsoX()-5; y < UserAssetRenderer.getInstance().getMaxIsoX()+10; y++){
				
				// Fall distance is 1024 to 1535; one random index picks both texture and speed, so
				// each texture falls at its own rate. Duration is distance over the scaled speed,
				// e.g. 1200 over a scaled speed of 100 gives 12 seconds.
				int duartionDistance = random.nextInt(512)+1024;
				int speedIndex = random.nextInt(3);
				TextureAsset texture = snows.get(speedIndex);
				float duration = duartionDistance/Config.scaleFS(speedList.get(speedIndex));
				Vector2 start = new Vector2(vector3.x+y*128, vector2.y+x*128);
				// The end point is straight below the start.
				Vector2 end = new Vector2(start.x, start.y-duartionDistance);
				SnowActor s = new SnowActor(texture, start, end, duration);
				
				addActor(s);
				s.startAnimation();
			}
		}
		
	}
	
	private class SnowActor extends TextureAssetImage implements ActionCompleteListener{
		
		/**
		 * Start point is kept so each cycle can reset to it.
		 */
		Vector2 endPoint = null;
		Vector2 startPoint = null;
		float duration = 1;
		public SnowActor(TextureAsset texture, Vector2 start, Vector2 end, float duration) {
			super(texture);
			startPoint = start;
			this.endPoint = end;
			this.duration = duration;
			this.setX(start.x);
			this.setY(start.y);
		}

		public void actionComleted() {
			// Alpha is left near zero here, and the next cycle's fade-in raises it again.
			this.setX(startPoint.x);
			this.setY(startPoint.y);
			startAnimation();
		}
		
		private void startAnimation(){
			// One cycle fades in for 2 seconds, moves for duration, waits 1 second and fades to
			// near-zero alpha over 2 seconds, so it lasts duration plus 5 seconds. This actor is
			// passed as the completion listener, so finishing a cycle starts the next.
			this.addAction(Actions.sequence(Actions.fadeIn(2), Actions.moveTo(endPoint.x, endPoint.y, duration), Actions.delay(1), Actions.alpha(0.001f, 2)), this);
		}

		@Override
		public void onActionCompleted(Action action) {
			actionComleted();
		}
	}
	
}
