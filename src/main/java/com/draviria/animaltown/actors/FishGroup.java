/*
 * Fills a strip of water with a line of fish sprites that swim from a start tile toward an end
 * tile, blinking in and out as if diving. initialize loads the fish textures, picks a spacing of
 * one or two tiles, derives the fish count from the isoX span and starts each fish. Each
 * FishAnimationActor first runs from a staggered iso position. Each time its move-and-blink action
 * completes, it restarts from the start tile with a new random row, texture, tint and speed. Fish
 * advance only while they are drawn, and drawChildren refreshes the culling area when the viewport
 * changes.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ISOSpaceAnimationConfig;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FishGroup extends Group {
	
	public static int maxIsoX;
	public static int minIsoX;
	public static int minTilesBetweenFish = 1;
	
	private static int numberOfTilesBetweenFish = 1;
	/**
	 * Length of one fade-in, hold, fade-out dive cycle at speed 1; the blink repeat count is
	 * divided by it.
	 */
	private static float durationPerCycle = ISOSpaceAnimationConfig.FISH_DIVING_IN_TIME * 2 +  ISOSpaceAnimationConfig.FISH_DIVING_DELAY;
	private static Random randomGen = new Random();
	
	List<FishAnimationActor> fishActors = new ArrayList<FishAnimationActor>();
	List<TextureAsset> fishAssets = new ArrayList<TextureAsset>(); 
	
	public TileActor startPoint;
	public TileActor endPoint = null;
	private int numberOfFish;
	
	float duration=0.0f;
	
	public FishGroup(String name, TileActor startPoint, TileActor endPoint) {
		
		setTransform(false);
		setName(name);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		// Runs last because it reads the iso coordinates of startPoint and endPoint.
		initialize();
	}

	private void initialize() {

		TextureAsset asset;
		for (String assetFileName:ISOSpaceAnimationConfig.fishAssetSet) {

			asset = PackedAsset.get("fish", "fish" + assetFileName);
			asset.setAsInDisposableAsset();
			fishAssets.add(asset);
		}		
		
		// With the default minimum of 1 this gives a spacing of 1 or 2 tiles.
		numberOfTilesBetweenFish = minTilesBetweenFish + (UserAssetRenderer.random.nextInt(2));

		// Integer division, e.g. start isoX 20, end isoX 10 and spacing 2 give 10/2 + 1 = 6 fish,
		// so the end tile is expected at a lower isoX than the start.
		numberOfFish = (startPoint.isoX - endPoint.isoX)/numberOfTilesBetweenFish + 1;
		
		// A count below 1, e.g. start 10, end 14, spacing 2 giving -4/2 + 1 = -1, aborts
		// construction with this exception.
		if(numberOfFish < 1) throw new NullPointerException("number of fish should not be zero");
		
		for (int i = 0; i < numberOfFish; i++) {
			// The first asset is only an initial texture that startAnimation replaces, so
			// fishAssetSet needs at least one entry.
			FishAnimationActor fishAnimationActor = new FishAnimationActor(fishAssets.get(0), i);
			fishActors.add(fishAnimationActor);
			addActor(fishAnimationActor);
			fishAnimationActor.startAnimation(true);
		}
		
	}
	
	private class FishAnimationActor extends TextureAssetImage implements ActionCompleteListener {
		
		int position = 0;
		boolean isbeingDrawn = true;
		Color tint = new Color(Color.CLEAR);
		
		public FishAnimationActor(TextureAsset asset,int position) {
			super(asset,null,true, Scaling.stretch,1,"fishActors:"+position);
			this.position = position;
		}
		
		private void startAnimation(boolean firstTime) {
			
			getColor().a = .0f;
			
			int isoY;
			
			isoY = randomGen.nextInt(5);  // random row offset within 5 tiles
			
			Vector2 tem = new Vector2();
			
			// The speed map is keyed by the 1-based asset index as a string, so it needs an entry
			// for each position in fishAssetSet.
			int fishAssetNmber = ISOSpaceAnimationConfig.randomGen.nextInt(fishAssets.size());
			float animationAndTravelSpeed = Config.scaleFS(ISOSpaceAnimationConfig.fishSpeedMap.get("" + (fishAssetNmber + 1)));
			
			TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(0,isoY, 0, 0, tem);
			tint = new Color(ISOSpaceAnimationConfig.fishColor.get(randomGen.nextInt(ISOSpaceAnimationConfig.fishColor.size())));
			this.setAsset(fishAssets.get(fishAssetNmber));
			
			// Later runs start at the start tile shifted by the row offset, so restarted fish no
			// longer keep the initial stagger.
			if(!firstTime) {
				setX(startPoint.getX()+tem.x);
				setY(startPoint.getY()+tem.y);
				
				// Travel time is the distance to the offset end point divided by 10 times the
				// speed, e.g. 300 px at speed 2 gives 300 / 20 = 15 seconds.
				float dur = (float) (Math.sqrt((getX() - endPoint.getX() - tem.x) * (getX() - endPoint.getX() - tem.x) + (getY() - endPoint.getY() - tem.y) * (getY() - endPoint.getY() - tem.y)) / (10f* animationAndTravelSpeed));
				
				// At speed s one cycle lasts durationPerCycle / s, so the truncated count keeps
				// the blinks inside the move, e.g. dur 15, speed 2, durationPerCycle 1.5 give 20
				// cycles of 0.75 s.
				this.addAction(Actions.sequence(
						Actions.parallel(
								Actions.repeat((int) (dur*animationAndTravelSpeed/durationPerCycle)
										, Actions.sequence(
												Actions.alpha(0.4f, ISOSpaceAnimationConfig.FISH_DIVING_IN_TIME/animationAndTravelSpeed),
												Actions.delay(ISOSpaceAnimationConfig.FISH_DIVING_DELAY/animationAndTravelSpeed),
												Actions.alpha(0.05f, ISOSpaceAnimationConfig.FISH_DIVING_IN_TIME/animationAndTravelSpeed)
												))   ,
							Actions.moveTo(endPoint.getX()+tem.x, endPoint.getY()+tem.y,dur))
							), this);
			
			}
			else {
				Vector2 t;
				t = new Vector2();
				// First run only: fish number position starts position * spacing tiles back along
				// isoX from the start tile, spreading the initial line over the whole span.
				TileActor.getMapCoordinatesFromIsoCoordinates(startPoint.isoX - position * numberOfTilesBetweenFish, startPoint.isoY + isoY,SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y,t);
				
				setX(t.x);
				setY(t.y);
				
				float dur = (float) (Math.sqrt((getX() - endPoint.getX() - tem.x) * (getX() - endPoint.getX() - tem.x) + (getY() - endPoint.getY() - tem.y) * (getY() - endPoint.getY() - tem.y)) / (10f* animationAndTravelSpeed));
				this.addAction(Actions.sequence(
								Actions.parallel(
										 Actions.repeat((int) (dur * animationAndTravelSpeed / durationPerCycle)
												 						,Actions.sequence(
																					Actions.alpha(0.4f, ISOSpaceAnimationConfig.FISH_DIVING_IN_TIME/animationAndTravelSpeed),
																					Actions.delay(ISOSpaceAnimationConfig.FISH_DIVING_DELAY/animationAndTravelSpeed),
																					Actions.alpha(0.05f, ISOSpaceAnimationConfig.FISH_DIVING_IN_TIME/animationAndTravelSpeed)
																		    	))  ,
										 Actions.moveTo(endPoint.getX()+tem.x, endPoint.getY()+tem.y,dur)) 
								), this); 
			}
			
		}
		
		@Override 
		public void onActionCompleted(Action action) {
			startAnimation(false);
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			
			// Returning here also leaves isbeingDrawn false, which pauses act.
			if (!PlaceableActor.drawActivityStatus) return; 
			isbeingDrawn = true;
			
			tint.a = getColor().a;
			batch.setColor(tint);
			
			if(getAsset().getTextureRegion() != null)
				 batch.draw(getAsset().getTextureRegion(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		
		@Override
		public void act(float delta) {
			// Advances actions only if draw ran since the previous act, so culled or hidden fish
			// stop moving and blinking.
			if(!isbeingDrawn) return;
			super.act(delta);
			isbeingDrawn = false;
		}
	} 
	
	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		// The culling area is replaced only when the viewport flag is set; otherwise the previous
		// area stays in effect for child culling.
		Boolean isViewportChanged = Utility.getMainGame().getFluidStage().isViewportChanged;
		 
		Rectangle cullingarea =new Rectangle();
		if(isViewportChanged){
	       	cullingarea.x = CoreConfig.viewport.x;
	       	cullingarea.width = CoreConfig.viewport.width;	
	       	cullingarea.y = CoreConfig.viewport.y;
	       	cullingarea.height = CoreConfig.viewport.height;	  
	       	setCullingArea(cullingarea);
        }
           
		super.drawChildren(batch, parentAlpha);
	}
}
