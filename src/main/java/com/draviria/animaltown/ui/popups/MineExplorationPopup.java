/*
 * Runs a mine mini-game: twelve rock or debris sprites sit at fixed slots, and each tap on a rock
 * selects it and moves an axe callout above it. Tapping the selected rock or its callout again
 * pays the exploration cost, reports it to the server, quests and user resources, starts a dust
 * effect and asks the exploration actor to produce an asset. Each mine's act timer swaps its
 * sprite after 1 and 2 seconds. On success it then flies the produced item's texture along a
 * parabola, and when that action completes the popup closes and the actor starts its state
 * transition. The constructor order matters: cost, textures, layout (which creates the container)
 * and then the mines, which need the container and callout.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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

public class MineExplorationPopup extends PopUp implements IClickListener,
		ActionCompleteListener {
	public Container container = null;
	/**
	 * Bound for random texture picks. nextInt(5) gives indices 0..4, where 4 is debris_1, and
	 * nextInt(4) gives only rocks 0..3.
	 */
	private static int mineAssetsSize = 5;
	/**
	 * Set once produceAsset succeeds; after that every tap is ignored.
	 */
	boolean exploredAsset = false; 
	TextureAssetImage paneBg; 
	List<TextureAsset> minesAsset = new ArrayList<TextureAsset>();
	/**
	 * One texture index per slot, twelve in all, paired by position with positionList.
	 */
	List<Integer> mineAssetsConfig = new ArrayList<Integer>(12);
	SwordAssetImage swordCallout = null;
	private ExplorationActor actor = null;
	DbResource.Resource res = null;
	int quantity = 0;
	/**
	 * Unscaled slot coordinates, scaled in addMines. It needs at least as many entries as
	 * mineAssetsConfig, which has twelve.
	 */
	private static List<Vector2> positionList = new ArrayList<Vector2>();
	static {
		positionList.clear();
		positionList.add(new Vector2(105, 45));
		positionList.add(new Vector2(270, 25));	
		positionList.add(new Vector2(450, 20));	
		positionList.add(new Vector2(560, 90));	
		positionList.add(new Vector2(175, 145));	
		positionList.add(new Vector2(65, 220));	
		positionList.add(new Vector2(350, 105));	
		positionList.add(new Vector2(480, 170));	
		positionList.add(new Vector2(225, 255));	
		positionList.add(new Vector2(320, 190));	
		positionList.add(new Vector2(405, 260));	
		positionList.add(new Vector2(555, 240));	
	}
	/**
	 * Parabola vertex height, scaled once when the class loads.
	 */
	private static int vertexY = (int) AssetConfig.scale(280);
	public  MineExplorationPopup(ExplorationActor actor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MINE_EXPLORATION_POPUP);
		this.actor = actor; 
		// The cost must be parsed before any tap, and initLayout must create the container before
		// addMines adds actors to it.
		initializeCost(); 
		initAssets();
		initLayout();
		addMines();
		setListener(this);
	}
	private void initializeCost(){
		// Expects "resourceId:quantity"; for example "x:3" gives the resource for x and quantity
		// 3. Input without a colon fails on costConfig[1], and a non-numeric quantity fails in
		// parseInt.
		String[] costConfig = GameParameter.explorationTaskCost.split(":");
		res = DbResource.findByResourceId(costConfig[0]);
		quantity = Integer.parseInt(costConfig[1]);
	}
	private void addMines() {
		for (int i = 0; i < mineAssetsConfig.size(); i++) {
			int assetNumber = mineAssetsConfig.get(i);
			minesAsset.get(assetNumber).load();
			// Only index 4 (debris_1) marks a slot as debris, which taps ignore.
			MineAsset asset = new MineAsset(minesAsset.get(assetNumber), i, assetNumber == 4);
			asset.setX(AssetConfig.scale(positionList.get(i).x));
			asset.setY(AssetConfig.scale(positionList.get(i).y));
			container.addActor(asset);
		}
		// add SwordCallout
		swordCallout.setVisible(false);
		swordCallout.setTouchable(Touchable.disabled);
		container.addActor(swordCallout);
	}

	private void initAssets() {
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_1.png", true));
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_2.png", true));
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_3.png", true));
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/rock_4.png", true));
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/debris_1.png", true));
		minesAsset.add(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX
				+ "ui/exploration_mine/debris_2.png", true));
		Random random = UserAssetRenderer.random;
		for (int i = 0; i < 12; i++) {
			// The first three picks come only from rocks 0..3, so at least three of the twelve
			// slots are tappable rocks. debris_2 (index 5) is never picked here.
			if (i < 3)
				mineAssetsConfig.add(random.nextInt(mineAssetsSize - 1));
			else
				mineAssetsConfig.add(random.nextInt(mineAssetsSize));
		}
		// Shuffling spreads the three guaranteed rocks over random slots.
		Collections.shuffle(mineAssetsConfig);
		swordCallout = new SwordAssetImage(TextureAsset.get(
				Config.UI_ASSET_PATH_PREFIX
						+ "ui/exploration_mine/new_callout_axe.png", 0, 0, 78,
				82, true));
	}

	public void initLayout() {
		Container titleAndCloseButton = initTitleAndCloseButton(
				UiText.MINE_EXPLRATION.getText().toUpperCase(),
				UiAsset.CLOSE_BUTTON_SQUARE, true).getWidget();
		titleAndCloseButton.getCells().get(0)
				.padTop(AssetConfig.scale(-5))
				.padLeft(AssetConfig.scale(50));
		initBackground();
	}

	public void initBackground() {
		container = new VerticalContainer(UiAsset.MINE_WINDOW_BACKGROUND,
				WidgetId.MINE_EXPLORATION_POPUP);
		container.setX((getWidth() - container.getWidth()) / 2);
		container.setY(AssetConfig.scale(30));
		addActor(container);
		container.setListener(this);

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		}
		// Runs for every clicked widget id, so any click routed here hides the callout.
		swordCallout.deactivate();
	}

	private class MineAsset extends TextureAssetImage {
		int position = 0;
		public boolean isDebris = false;
		private float emitterStartTime = 0;
		private boolean emittershowingup; 
		particleEmitter dustEmitter = null;
		public MineAsset(TextureAsset asset, int position, boolean isDebris) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.MINE_ASSET
					.setSuffix("" + position).getName());
			this.position = position;
			this.isDebris = isDebris;
		}

		@Override
		public void onTap(InputEvent event, float x, float y, int count) {
			// Taps are ignored after a success, on debris, and while any mine's dust timer is
			// running.
			if(!exploredAsset && !isDebris && !isParticleEmitterShowing()){
				// The first tap on a rock only selects it; only a tap while it is already the
				// callout's mine explores it.
				if(swordCallout.getMineAsset() == this) {
					// Exploration continues only when JamPopup.show returns false. The cost then
					// goes into the map as a negative count, which is used for both the INVEST
					// server action and the local resource update.
					if(!JamPopup.show(actor.userAsset.getAsset(), res, quantity, JamPopup.JamPopupSource.EXPLORATION_TASK, "", "", false)) {
						Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
						resourceMap.put(res, -quantity); //quantity negative because of cost
						ServerApi.takeAction(ServerAction.INVEST, actor, resourceMap, true, null);
						QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, actor.userAsset.getAsset().id, "explore");
						User.updateResourceCount(resourceMap);
						
						// Starts the two-second timer read by act and isParticleEmitterShowing.
						this.emitterStartTime = 0;
						this.emittershowingup = true;
						
						
						dustEmitter = new particleEmitter(this.getX() - AssetConfig.scale(-100), this.getY()-AssetConfig.scale(-100), (int)AssetConfig.scale(50), 0, 0, "particle_effects/mine/dust_large", "particle_effects/mine");
						dustEmitter.setX(this.getX());
						dustEmitter.setY(this.getY());
						container.addActor(dustEmitter);
						
						swordCallout.deactivate();
						if (! exploredAsset) {
							if (actor.produceAsset()) {
								exploredAsset = true;
								swordCallout.deactivate();
							} else {
								// A failed attempt turns this rock into debris, so it cannot be
								// tapped again.
								this.isDebris = true;
							}
						}
						SoundList.EventSoundList.BGS_EXPAND.play();
					}
				} else {
					if(!isDebris){
						swordCallout.setMineAsset(this);
					}
				}
			}
		}

		@Override
		public void act(float delta) {
			// Timeline: from 1 s the sprite is debris_2 (index 5); past 2 s it becomes debris_1
			// (index 4), the dust is removed and the timer resets.
			if(emittershowingup)
				emitterStartTime += delta;
			if(emitterStartTime > 1)
				this.setAsset(minesAsset.get(5));
			if(emitterStartTime > 2){
				this.setAsset(minesAsset.get(4));
				dustEmitter.remove();
				emitterStartTime = 0;
				emittershowingup = false;
				if(exploredAsset){
					// Uses tile (1,0) of the explored asset's first state, and falls back to a
					// placeholder UI texture if it is still not loaded after load().
					TextureAsset childAsset = actor.getExploredUserAsset().getAsset().getFirstState().getTiledAsset(1, 0);
					childAsset.load();
					if(!childAsset.isLoaded()) {			
						childAsset = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_mine/placeholder_market.png", false);
						childAsset.load();
					}
					// Only non-UI textures are scaled by RES_SCALE, and only in high-resolution
					// mode without the fluid stage.
					if(Config.HIGH_RESOLUTION && !Config.FLUIDSTAGE_HIGH_RESOLUTION){
						if(!childAsset.getFileName().contains(Config.UI_ASSET_PATH_PREFIX)){
							this.setScaleX(Config.RES_SCALE);
							this.setScaleY((Config.RES_SCALE));
						}
					}
					this.setAsset(childAsset);
					// Removing and re-adding puts the mine last among the container's children, so
					// it draws above its siblings during the flight.
					this.remove();
					container.addActor(this);
					// Flies the item to scaled (38,185). Completion reaches onActionCompleted
					// because the action is added with this popup as its listener.
					MoveAlongParabolaY(this, new Vector2(AssetConfig.scale(38), AssetConfig.scale(185)), new Vector2(this.getX(), this.getY()));
				}
			}
			super.act(delta);
		}
	}

	private class SwordAssetImage extends TextureAssetImage {
		MineAsset mineAsset;
		TextureAsset asset = null;

		public SwordAssetImage(TextureAsset asset) {
			super(asset, null, true, Scaling.stretch, 1,
					WidgetId.MINE_CALLOUT.getName());
		}

		public void setMineAsset(MineAsset mineAsset) {
			this.mineAsset = mineAsset;
			// Centres the callout horizontally over the mine, with its bottom at the mine's top
			// edge.
			this.setX(mineAsset.getX()
					+ (mineAsset.getWidth() - this.getWidth()) / 2);
			this.setY(mineAsset.getY() + mineAsset.getHeight());
			activate();
		}

		public MineAsset getMineAsset() {
			return mineAsset;
		}

		@Override
		public void onTap(InputEvent event, float x, float y, int count) {
			// Forwarding to the selected mine makes a callout tap count as the confirming second
			// tap on that mine.
			if (mineAsset != null) {
				mineAsset.onTap(event, x, y, count);
			}
		}

		public void activate() {
			this.setTouchable(Touchable.enabled);
			this.setVisible(true);
		}

		public void deactivate() {
			this.setTouchable(Touchable.disabled);
			this.setVisible(false);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
		}
	}

	public boolean isValidMineActor(Actor actor) {
		// True only for a MineAsset that is not debris; null or any other actor gives false.
		if (actor != null && actor instanceof MineAsset) {
			return !((MineAsset) actor).isDebris;
		}
		return false;
	}
	
	public boolean isParticleEmitterShowing(){ 
		for(Actor a: container.getChildren()){
			if(a instanceof MineAsset){
				MineAsset asset = (MineAsset) a;
				if(asset.emittershowingup){
					return true;
				}
			}
		}
		return false;
	}
	
	public void MoveAlongParabolaY(TextureAssetImage img, Vector2 endPoint, Vector2 startPoint){
		// The vertex x is the average of the start and end x; for example, start x 300 and end x
		// 38 give 169, at height vertexY.
		SymmetricParabolaAlongY parabola = new SymmetricParabolaAlongY(startPoint,new Vector2((startPoint.x + endPoint.x)/2,vertexY),endPoint );
		Action action = MoveAlongParabolaY.getParabolicAction(endPoint.x, endPoint.y, parabola.getParams(), 2.0f);
		img.addAction(action,this);
	}
	
	@Override
	public void attach(Actor actor, RelativePosition position) {
		super.attach(actor, position);
	}

	@Override
	public void onActionCompleted(Action action) {
		// Called when the flight action ends: the popup is stashed first, then the actor's
		// precondition check and state transition run.
		stash(true);
		this.actor.checkPreConditionsAndStartStateTransition(true);
	}
}
