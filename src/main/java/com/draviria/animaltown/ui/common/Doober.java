/*
 * Shows a collected item as an on-screen reward that pops out, pulses while it waits, then flies
 * along a parabola to the item's termination point, where its quantity is added to the user's
 * items. getDoober builds a doober only when the item's limit is not reached; the constructor adds
 * it to the doober group and registers it to follow game-stage panning. addActionOnPopOut starts
 * the POPPING_UP phase. Each finished action reports to onActionCompleted, which either moves the
 * doober to RESTING or, after a flight, calls trash. A tap while resting, or act once the rest
 * timeout passes outside edit mode, starts the flight.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.stages.PanListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

public class Doober extends TextureAssetImage implements PanListener, ActionCompleteListener{
	
	/**
	 * POPPING_UP covers the pop-out animation, RESTING the idle pulse (the only state in which
	 * taps and the timeout act), and DISAPPEARING the flight to the termination point.
	 */
	public static enum DooberState{POPPING_UP, RESTING, DISAPPEARING};
	
	/**
	 * Holds the creation time from Utility.getCurrentEpochTime. A value of 0 stops the
	 * auto-collect check in act, and Long.MAX_VALUE (set by deActivate) keeps the elapsed time
	 * negative so the check never passes.
	 */
	protected long startTimer=0;
	protected long timeLapsed=0;
	protected Vector2 terminationPoint;
	protected int quantity;
	protected IGameItem gameItem;
	public DooberState currentState=null;
	
	/**
	 * Returns null, creating nothing, when the item reports that adding quantity would pass its
	 * limit, so callers must check the result.
	 */
	public static Doober getDoober(IGameItem gameItem, int quantity){
		if(gameItem.isLimitReached(quantity)){
			return null;
		}else {
			return new Doober(gameItem, quantity);
		}
	}
	
	protected Doober(IGameItem item, int quantity){
		super(item.getDooberTextureAsset(), item.getDefaultDooberTextureAsset(), false, Scaling.stretch, 1, IntlTranslation.getTranslation(item.getName()));
		this.setTouchable(Touchable.enabled);
		setVisible(true);
		this.gameItem=item;
		this.terminationPoint=item.getDooberTerminationPoint();
		this.quantity=quantity;
		setCreationTime();
		KiwiGame.uiStage.getDooberGroup().addActor(this);
		KiwiGame.gameStage.addPanListener(this);
	}
	
	@Override
	public void act(float deltaTime){
		super.act(deltaTime);
		// The wait is the ceiling of the flight time plus two scale steps, plus the disappear
		// timeout. It counts only in RESTING, so a doober that is still popping out or already
		// flying is left alone.
		if(startTimer!=0 && Utility.getCurrentEpochTime()-startTimer>=Math.ceil(Config.DOOBER_VELOCITY+Config.DOOBER_SCALE_TIME*2)+Config.DOOBER_DISAPPEAR_TIMEOUT&&currentState==DooberState.RESTING){
			if(!KiwiGame.gameStage.editMode){
				KiwiGame.uiStage.activeModeHud.slideUp();
				SymmetricParabolaAlongY params = new SymmetricParabolaAlongY(terminationPoint, new Vector2(getX(), getY()));
				KiwiGame.gameStage.removePanListener(this);
				// The state and timer change together: DISAPPEARING makes moveAlongParabola show
				// the credit feedback, and setting the timer to 0 keeps this branch from firing
				// again.
				currentState=DooberState.DISAPPEARING;
				moveAlongParabola(terminationPoint.x, terminationPoint.y ,params.getParams(), Config.DOOBER_VELOCITY);
				resetCreationTime();
			}else{
				// In edit mode the timer restarts, so auto-collection waits another full period.
				startTimer = Utility.getCurrentEpochTime();
			}
		}
	}
	
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		return true;
	}
	
	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		// Only a resting doober reacts. Setting DISAPPEARING first makes moveAlongParabola show
		// the floating text and sprite animation.
		if(currentState==DooberState.RESTING){
			currentState=DooberState.DISAPPEARING;
			SymmetricParabolaAlongY params = new SymmetricParabolaAlongY(terminationPoint, new Vector2(getX(), getY()));
			moveAlongParabola(terminationPoint.x, terminationPoint.y, params.getParams(), Config.DOOBER_VELOCITY);
		}
		
	}
	
	/**
	 * Moves to halfScalePoint in one scale step and to fullScalePoint in two, then squashes to the
	 * fall scale. It then slides a quarter width right and an eighth up while returning to normal
	 * scale, jerks horizontally and settles. Because this is the listener, onActionCompleted then
	 * sets RESTING.
	 */
	public void addActionOnPopOut(Vector2 halfScalePoint, Vector2 fullScalePoint){
		currentState=DooberState.POPPING_UP;
		Action action = Actions.sequence(
				Actions.moveTo(halfScalePoint.x, halfScalePoint.y, Config.DOOBER_SCALE_TIME),
				Actions.moveTo(fullScalePoint.x, fullScalePoint.y, Config.DOOBER_SCALE_TIME*2),
				
				Actions.scaleTo(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
				Actions.parallel(
					Actions.moveBy(this.getWidth()/4, this.getWidth()/8, Config.DOOBER_SCALE_TIME),
					Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME) 
				),
				Actions.scaleTo(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME));
		this.addAction(action, this);
	}
	
	private void moveAlongParabola(float x, float y, float[] params, float velocity){
		if(currentState==DooberState.DISAPPEARING){
			notifyUserAboutResourceOrCollectableCredit();
			SpriteAnimator spriteAnimator = new SpriteAnimator(this.getName(), UiAnimationAsset.DOOBER_ANIME, false);
			spriteAnimator.setX(this.getX()-AssetConfig.scale(54));
			spriteAnimator.setY(this.getY());
			spriteAnimator.setTouchable(Touchable.disabled);
			KiwiGame.uiStage.getNonOverlayGroup().addActor(spriteAnimator);
		}
		// Panning stops here so that, in flight, only the parabolic action moves the doober; that
		// action reports back to onActionCompleted.
		KiwiGame.gameStage.removePanListener(this);
		this.addAction(MoveAlongParabolaY.getParabolicAction(x, y, params, velocity), this);
	}
	
	/**
	 * The quantity is credited to the user only here, after the flight. The doober then stops
	 * following panning and leaves the stage, and the timer reset keeps act from firing again.
	 */
	public void trash(){
		resetCreationTime();
		currentState=DooberState.POPPING_UP;
		gameItem.addToUserGameItem(quantity);
		KiwiGame.gameStage.removePanListener(this);
		remove();
	}
	
	protected void setCreationTime(){
		startTimer=Utility.getCurrentEpochTime();
	}
	
	protected void resetCreationTime(){
		startTimer=0;
	}
	
	protected void notifyUserAboutResourceOrCollectableCredit(){
		// Shows text such as "+ 3 " followed by the translated item name at the doober's position,
		// moving vertically.
		FloatingText floatingText = FloatingText.getFloatingText(gameItem.getFloatingTextLabelStyle(), "+ "+quantity+" "+IntlTranslation.getTranslation(gameItem.getName()), 0L, FloatingText.AnimationType.VERTICAL_MOVING);
		floatingText.setX(this.getX());
		floatingText.setY(this.getY());
		KiwiGame.uiStage.getNonOverlayGroup().addActor(floatingText);
		floatingText.startAnimation();
	}
	
	/**
	 * The loop runs forever, so it never completes and is added with no listener; its last step
	 * holds normal scale for the idle wait.
	 */
	protected static Action animateHeartBeat(){
		return Actions.forever(
				Actions.sequence(
						Actions.scaleTo(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME), 
						Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
						Actions.scaleTo(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.DOOBER_SCALE_TIME * 2),
						Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
						Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)
				));
	}

	@Override
	public void pan(float deltaX, float deltaY) {
		// Shifts the doober by the pan delta divided by the configured scale; y takes the delta
		// with the opposite sign to x.
		setX(getX()+deltaX/Config.scaleX);
		setY(getY()-deltaY/Config.scaleY);
	}
	
	/**
	 * Only a visible doober is paused, so a second call cannot overwrite the saved elapsed time.
	 */
	public void deActivate(){
		if(isVisible()){
			setVisible(false);
			setTouchable(Touchable.disabled);
			timeLapsed=Utility.getCurrentEpochTime()-startTimer;
			startTimer=Long.MAX_VALUE;
		}
	}
	
	public void reActivate(){
		setVisible(true);
		setTouchable(Touchable.enabled);
		// Backdating the start by the saved elapsed time resumes the countdown. For example, 4
		// units elapsed before deActivate means the timeout fires 4 units sooner than for a fresh
		// doober.
		startTimer=Utility.getCurrentEpochTime()-timeLapsed;
	}

	@Override
	public void onActionCompleted(Action action) {
		// Sitting exactly on the termination point also counts as collection, whatever the state.
		if(currentState==DooberState.DISAPPEARING || (getX()==terminationPoint.x && getY()==terminationPoint.y)){
			SoundList.EventSoundList.DOOBER_COLLECT.play();
			trash();
		}else{
			if(currentState!=DooberState.DISAPPEARING){
				// Any other completion, such as the end of the pop-out sequence, starts the idle
				// pulse.
				currentState=DooberState.RESTING;
				addAction(animateHeartBeat(), null);
			}
		}
	}
	
}
