/*
 * Shows a full-screen boat exploration popup with twelve randomly filled slots, where the player
 * pays a configured resource cost to clear one slot and possibly discover an asset. The
 * constructor builds state in a fixed order: the cost, then the textures and the random slot
 * layout, then the container, then the slot actors. Tapping a slot selects it and shows the axe
 * callout above it. A second tap on that slot, or a tap on the callout, spends the cost and starts
 * a dust effect that the slot's act loop times. A discovered asset then flies along a parabola,
 * and when that finishes the popup closes and the exploration actor starts its state transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BoatExplorationPopup extends PopUp implements IClickListener, ActionCompleteListener {


	/**
	 * Slot positions in unscaled units, indexed by slot number; there are twelve, matching the
	 * twelve entries in boatAssetsConfig.
	 */
	private static List<Vector2> positionList = new ArrayList<Vector2>();
	/**
	 * Scaled height of the parabola's vertex used when a discovered asset flies out of the popup.
	 */
	private static int vertexY;
	/**
	 * Index of the debris_1 texture in boatsAsset, and the exclusive bound for random slot
	 * textures; index 5 is debris_2, which is only shown during the dust effect.
	 */
	private static int boatAssetsSize = 5;
	
	static{
		positionList.clear();

		positionList.add(new Vector2(240, 230));
		positionList.add(new Vector2(380, 235));
		positionList.add(new Vector2(535, 225));
		
		positionList.add(new Vector2(175, 155));
		positionList.add(new Vector2(305, 145));
		positionList.add(new Vector2(445, 155));
		positionList.add(new Vector2(590, 145));
		
		positionList.add(new Vector2(225, 70));

		positionList.add(new Vector2(395, 80));
		positionList.add(new Vector2(545, 60));
		
		positionList.add(new Vector2(129, 17));
		positionList.add(new Vector2(329, 17));
		
		vertexY = (int) AssetConfig.scale(280);
	}

	public BoatExplorationPopup(ExplorationActor actor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOAT_EXPLORATION_POPUP);		
		this.actor = actor;
		// Must run before any tap, since onTap charges res and quantity.
		initializeCost();
		initAssets();
		initLayout();
		// Needs container from initLayout and swordCallout and boatAssetsConfig from initAssets,
		// so it must come last.
		addBoats();

		setListener(this);
	}

	private void initializeCost() {
		// The parameter is read as "resourceId:quantity"; a value without ':' or with a
		// non-numeric quantity throws here.
		String [] split = GameParameter.explorationTaskCost.split(":");
		res = DbResource.findByResourceId(split[0]);
		quantity = Integer.parseInt(split[1]);
	}

	public Container container = null;
	/**
	 * Set once any slot yields an asset; after that every slot ignores taps.
	 */
	boolean exploredAsset = false;
	List<TextureAsset> boatsAsset = new ArrayList<TextureAsset>();	
	/**
	 * Texture index for each slot, in slot order; index 4 marks a debris slot.
	 */
	List<Integer> boatAssetsConfig = new ArrayList<Integer>(12);	
	SwordAssetImage swordCallout = null;
	private ExplorationActor actor = null;
	DbResource.Resource res = null;
	int quantity = 0;
	private class BoatAsset extends TextureAssetImage{
		int position = 0;
		public boolean isDebris = false;
		private boolean emittershowingup;
		private float emitterStartTime = 0;
		particleEmitter dustEmitter = null;
		
		public BoatAsset(TextureAsset asset,int _position, boolean _isDebris) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.BOAT_ASSET.setSuffix(_position+"").getName());
			position = _position;
			isDebris = _isDebris;
		}

		@Override
		public void onTap(InputEvent event, float x, float y, int count) {
			// Taps are ignored while any slot's dust effect is running, so only one exploration is
			// in progress at a time.
			if(!exploredAsset && !isDebris && !isParticleEmitterShowing()) {
				if(swordCallout.getBoatAsset() == this) {
					// The exploration only goes ahead when JamPopup.show returns false; the cost
					// is then deducted locally and sent to the server as a negative difference.
					if(!JamPopup.show(actor.userAsset.getAsset(), res, quantity, JamPopup.JamPopupSource.EXPLORATION_TASK, "", "", false)) {
						Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
						newResourceDifferenceMap.put(res, (quantity) * -1);
						ServerApi.takeAction(ServerAction.INVEST, actor, newResourceDifferenceMap, true, null);
						QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, actor.userAsset.getAsset().id, "explore");
						User.updateResourceCount(newResourceDifferenceMap);
						emitterStartTime = 0;
						emittershowingup = true;
						dustEmitter = new particleEmitter(getX() - AssetConfig.scale(-100), getY() - AssetConfig.scale(-100), (int) AssetConfig.scale(50), 0, 0, "particle_effects/boat/dust_large", "particle_effects/boat");
						// Overrides the offset passed to the constructor, so the dust sits at the
						// slot's own position.
						dustEmitter.setX(getX());
						dustEmitter.setY(getY());
						container.addActor(dustEmitter);
						swordCallout.deactivate();
						// A failed produceAsset turns the slot into debris, so it can't be tapped
						// again; a success ends the whole exploration.
						if(!exploredAsset && actor.produceAsset()) {
							exploredAsset = true;
							swordCallout.deactivate();
						}else{
							isDebris = true;
						}
						SoundList.EventSoundList.BGS_EXPAND.play();
					}
					
				}else{
					if(!isDebris)
						swordCallout.setBoatAsset(this);					
				}
			}
		}
		
		@Override
		public void act(float delta) {
			if(emittershowingup)
				emitterStartTime += delta;
			
			// emitterStartTime only grows while the effect shows: between 1 and 2 seconds the slot
			// shows debris_2, then debris_1 once it passes 2 seconds.
			if(emitterStartTime > 1){
				setAsset(boatsAsset.get(boatAssetsSize));		
			}
				
			if(emitterStartTime > 2){
				setAsset(boatsAsset.get(boatAssetsSize - 1));
				dustEmitter.remove();
				emitterStartTime = 0;
				emittershowingup = false;
				
				if(exploredAsset){
					// Uses the explored asset's first-state texture and falls back to a
					// placeholder image if that texture fails to load.
					TextureAsset tiledAsset = actor.getExploredUserAsset().getAsset().getFirstState().getTiledAsset(1, 0);
					tiledAsset.load();
					if(!tiledAsset.isLoaded()){
						tiledAsset = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/placeholder_market.png", false);
						tiledAsset.load();
					}
					
					if (Config.HIGH_RESOLUTION) {
						if (!Config.FLUIDSTAGE_HIGH_RESOLUTION)	
							if (!tiledAsset.getFileName().contains(Config.UI_ASSET_PATH_PREFIX)){
								this.setScaleX(Config.RES_SCALE);
								this.setScaleY(Config.RES_SCALE);
							}
					}	
					setAsset(tiledAsset);
					// Removing and re-adding the slot puts it last in the container, so it draws
					// above the other slots while it flies.
					remove();
					container.addActor(this);

					// The flight ends at scaled (38, 185), and its completion calls
					// onActionCompleted.
					MoveAlongParabolaY(this, new Vector2(AssetConfig.scale(38), AssetConfig.scale(185)), new Vector2(getX(), getY()));
				}
			}			
			super.act(delta);
		}
	};
	
	private void addBoats(){
		for(int i = 0; i < boatAssetsConfig.size(); i++){
			boatsAsset.get(boatAssetsConfig.get(i)).load();
			// A slot is debris only when its texture index is 4; rock indices 0 to 3 are tappable.
			BoatAsset asset = new BoatAsset(boatsAsset.get(boatAssetsConfig.get(i)), i, boatAssetsConfig.get(i) == 4);
			asset.setX(AssetConfig.scale(positionList.get(i).x));
			asset.setY(AssetConfig.scale(positionList.get(i).y));
			container.addActor(asset);
		}
		// The callout starts hidden and untouchable, and is added after the slots so it draws
		// above them.
		swordCallout.setVisible(false);
		swordCallout.setTouchable(Touchable.disabled);
		container.addActor(swordCallout);
	}
	
	private void initAssets() {
		
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/rock_1.png", true));	
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/rock_2.png", true));	
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/rock_3.png", true));	
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/rock_4.png", true));	
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/debris_1.png", true));	
		boatsAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_boat/debris_2.png", true));	
		
		Random random = UserAssetRenderer.random;
		// at least three slots are rocks, the others may also be debris
		for(int i = 0; i < 12; i++){
			// The first three draws use nextInt(4), giving indices 0 to 3, which are always rocks;
			// the rest use nextInt(5) and may get index 4, which is debris.
			if(i < 3)
				boatAssetsConfig.add(random.nextInt(boatAssetsSize - 1));
			else
				boatAssetsConfig.add(random.nextInt(boatAssetsSize));
		}
		
		// The shuffle spreads the three guaranteed rocks over random slots.
		Collections.shuffle(boatAssetsConfig);
		
		swordCallout = new SwordAssetImage(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_mine/new_callout_axe.png", 0, 0, 78, 82, true));
	}
	
	private class SwordAssetImage extends TextureAssetImage{
		BoatAsset boatAsset;
		TextureAsset asset = null;
		
		
		public SwordAssetImage(TextureAsset asset) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.BOAT_CALLOUT.getName());
		}

		public void setBoatAsset(BoatAsset boatAsset){
			this.boatAsset = boatAsset;
			// Centres the callout horizontally over the slot and sits it on the slot's top edge; a
			// slot 100 wide with a callout 78 wide gives an x offset of 11.
			setX(boatAsset.getX() + (this.boatAsset.getWidth() - getWidth())/2);
			setY(boatAsset.getY() + this.boatAsset.getHeight());
			activate();
		}
		
		public BoatAsset getBoatAsset(){
			return boatAsset;
		}
		
		@Override
		public void onTap(InputEvent event, float x, float y, int count) {
			// Forwards the tap to the selected slot, where it counts as the second tap and starts
			// the exploration.
			if(boatAsset != null){
				boatAsset.onTap(event, x, y, count);
			}
		}
		public void activate() {
			setTouchable(Touchable.enabled);
			setVisible(true);
		}
		public void deactivate(){
			setTouchable(Touchable.disabled);
			setVisible(false);
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
		}
	};	
	
	public void initLayout() {
		initTitleAndCloseButton(UiText.BOAT_EXPLRATION.getText().toUpperCase(), UiAsset.CLOSE_BUTTON_SQUARE, true).getWidget().getCells().get(0).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(50));
		initBackground();
	}
	
	public void initBackground(){
		container = new VerticalContainer(UiAsset.BOAT_WINDOW_BACKGROUND, WidgetId.BOAT_EXPLORATION_POPUP);
		container.setX((this.getWidth() - container.getWidth())/2);	
		container.setY(AssetConfig.scale(25));
		this.addActor(container);
		// Clicks on the container are also handled by click.
		container.setListener(this);
	}
	
	TextureAssetImage paneBg;
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		}
		// Any click, not only the close button, hides the callout and clears the visible
		// selection.
		swordCallout.deactivate();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	public boolean isValidBoatActor(Actor actor){
		if(actor == null || !(actor instanceof BoatAsset))
			return false;
		
		// Returns true only for a slot that isn't debris.
		return !((BoatAsset)actor).isDebris;
	}
	
	public boolean isParticleEmitterShowing(){
		for(Actor actor : container.getChildren()){
			if(actor instanceof BoatAsset){
				if(((BoatAsset)actor).emittershowingup){
					return true;
				}
			}
		}
		
		return false;
	}

	public void MoveAlongParabolaY(TextureAssetImage asset, Vector2 terminationPoint, Vector2 startPoint) {
		// The vertex lies halfway between the start and end x, at vertexY, so the path rises and
		// then falls; the flight takes 2 seconds.
		SymmetricParabolaAlongY SymmetricParabola2 = new SymmetricParabolaAlongY(startPoint, new Vector2((terminationPoint.x + startPoint.x)/2, vertexY), terminationPoint);
		asset.addAction(Actions.sequence(MoveAlongParabolaY.getParabolicAction(terminationPoint.x, terminationPoint.y, SymmetricParabola2.getParams(), 2f)),this);
	}
	
	@Override
	public void attach(Actor actor, RelativePosition position) {

		super.attach(actor, position);
	}

	@Override
	public void onActionCompleted(Action action) {
		// Closing the popup and starting the state transition happen only after the flight
		// completes.
		stash(true);
		actor.checkPreConditionsAndStartStateTransition(true);
	}

}
