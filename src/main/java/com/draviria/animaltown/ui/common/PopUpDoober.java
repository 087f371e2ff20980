/*
 * Shows a collectable reward that pops up inside a given container, credits it with floating "+
 * quantity name" text, and reports the end of that text's animation to an optional listener.
 * Instances come only from the static getDoober factories, which set the termination point to the
 * graphics width and height. Each constructor adds the doober to its parent, registers it as a pan
 * listener on the game stage and starts the heartbeat animation. trash undoes the stage
 * registration. Floating-text settings are held in fields and read only when the credit
 * notification runs, so they must be set before that.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.view.FloatingText;

public class PopUpDoober extends Doober{
	protected Container parent;
	protected ActionCompleteListener listener;
	/**
	 * A value of -1 means "not set". The text's duration is overridden only when this value is
	 * zero or more.
	 */
	private float floatingTextAnimTime = -1;
	/**
	 * Applied as the global disappear timeout on each act call. It stays 0 unless setDooberTimeOut
	 * changes it.
	 */
	float defaultDoberTimeOut = 0;
	
	long floatingTextstartDelay = 0;
	FloatingText.AnimationType animationType = FloatingText.AnimationType.VERTICAL_MOVING;
	Label.LabelStyle floatingTextlabelStyle ;
	Action floatingTextAction;
	
	/**
	 * Leaves listener null, so the floating text starts with no completion callback. The label
	 * style is taken from the item here and can later be replaced through setFloatingTextProperty.
	 */
	private PopUpDoober(IGameItem _gameItem , int quantity , Container parent)
	{
		super(_gameItem , quantity);
		floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
		setTouchable(Touchable.enabled);
		setVisible(true);
		this.terminationPoint = new Vector2(0,0);
		this.quantity = quantity;
		setCreationTime();
		this.parent = parent;
		parent.addActor(this);
		KiwiGame.gameStage.addPanListener(this);
		this.addAction(Doober.animateHeartBeat(), this);
	}
	
	private PopUpDoober(IGameItem _gameItem, int quantity, Container parent, ActionCompleteListener _listener)
	{
		super(_gameItem , quantity);
		setTouchable(Touchable.enabled);
		floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
		setVisible(true);
		this.listener = _listener;
		this.terminationPoint = new Vector2(0,0);
		this.quantity = quantity;
		setCreationTime();
		this.parent = parent;
		parent.addActor(this);
		KiwiGame.gameStage.addPanListener(this);
		this.addAction(Doober.animateHeartBeat(), this);
	}
	
	/**
	 * Same as the listener constructor, but it also stores a floating-text duration that
	 * notifyUserAboutResourceOrCollectableCredit passes on and applies.
	 */
	private PopUpDoober(IGameItem _gameItem, int quantity, Container parent, ActionCompleteListener _listener , float _floatingTextAnimTime)
	{
		super(_gameItem , quantity);
		floatingTextlabelStyle = gameItem.getFloatingTextLabelStyle();
		setTouchable(Touchable.enabled);
		setVisible(true);
		this.listener = _listener;
		this.terminationPoint = new Vector2(0,0);
		this.quantity = quantity;
		setCreationTime();
		this.floatingTextAnimTime = _floatingTextAnimTime;
		this.parent = parent;
		parent.addActor(this);
		KiwiGame.gameStage.addPanListener(this);
		this.addAction(Doober.animateHeartBeat(), this);
	}
	
	
	
	public void setInitialPosition(int x, int y)
	{
		this.setX(x);
		this.setY(y);
		
	}
	
	@Override
	public void notifyUserAboutResourceOrCollectableCredit() {
		// Builds text such as "+ 5 Wood" for a quantity of 5, using whichever style, start delay,
		// animation type and duration are currently stored.
		FloatingText floatingText = FloatingText.getFloatingText(floatingTextlabelStyle, "+ " + quantity + " " + gameItem.getName(), floatingTextstartDelay, animationType, this.floatingTextAnimTime);
		
		// A null custom action keeps the animation chosen by animationType.
		if(floatingTextAction!=null)
		floatingText.setCustomAnimation(floatingTextAction);
		if(floatingTextAnimTime>=0)
		floatingText.setAnimationDuration(floatingTextAnimTime);
		// Centres the text on the doober. For example, x = 100 and width = 60 give a text x of
		// 130.
		floatingText.setX(getX() + getWidth()/2f);
		floatingText.setY(getY() + getHeight()/2f);
		// The text goes into the same parent as the doober, so it shares that container's
		// coordinates. It is added before the animation starts.
		parent.addActor(floatingText);
		
		floatingText.startAnimation(listener);
	}
	
	/**
	 * The termination point becomes (width, height) of the graphics area, for example (1280, 720)
	 * on a 1280×720 window.
	 */
	public static PopUpDoober getDoober(IGameItem _gameItem, int quantity, Container parent, ActionCompleteListener _listener) {
		PopUpDoober instance = new PopUpDoober(_gameItem, quantity, parent, _listener);
		instance.terminationPoint.x = Gdx.graphics.getWidth();
		instance.terminationPoint.y = Gdx.graphics.getHeight();
		return instance;
	}
	
	/**
	 * Replaces every floating-text setting at once, including the item's default label style.
	 * Passing a negative time leaves the text's own duration in place.
	 */
	public void setFloatingTextProperty(Label.LabelStyle fTextlabelStyle , FloatingText.AnimationType animType , com.badlogic.gdx.scenes.scene2d.Action floatingTextAnim , long startDelay , float floatingTextAnimTime )
	{
		this.floatingTextAnimTime = floatingTextAnimTime;
		this.floatingTextAction = floatingTextAnim;
		this.floatingTextlabelStyle = fTextlabelStyle;
		this.floatingTextstartDelay = startDelay;
		this.animationType = animType;
	}
	
	public static PopUpDoober getDoober(IGameItem _gameItem, int quantity, Container parent, ActionCompleteListener _listener , float floatingTextAnimTime) {
		PopUpDoober instance = new PopUpDoober(_gameItem, quantity, parent, _listener ,floatingTextAnimTime );
		instance.terminationPoint.x = Gdx.graphics.getWidth();
		instance.terminationPoint.y = Gdx.graphics.getHeight();
		return instance;
	}
	/**
	 * Uses the constructor without a listener, so no callback fires when the floating text
	 * finishes.
	 */
	public static PopUpDoober getDoober(IGameItem _gameItem , int quantity , BasePopUp parent) {
		PopUpDoober instance = new PopUpDoober(_gameItem, quantity, parent);
		instance.terminationPoint.x = Gdx.graphics.getWidth();
		instance.terminationPoint.y = Gdx.graphics.getHeight();
		return instance;
		
	}
	
	public void setDooberTimeOut(float dooberTimeOut){
		defaultDoberTimeOut = dooberTimeOut;
	}
	
	@Override
	public void act(float delta){
		// Config values are global. They are swapped to this doober's timeout and a zero scale
		// time only while the base class acts. Afterwards they are set back to 5 and 0.05,
		// whatever they held before.
		Config.DOOBER_DISAPPEAR_TIMEOUT = defaultDoberTimeOut;
		Config.DOOBER_SCALE_TIME = 0f;
		super.act(delta);
		Config.DOOBER_DISAPPEAR_TIMEOUT = 5;
		Config.DOOBER_SCALE_TIME = 0.05f;
	}
	
	@Override
	public void trash() {
		// Removes the pan listener that the constructor registered on the game stage, then
		// detaches the doober from its parent.
		KiwiGame.gameStage.removePanListener(this);
		remove();
	}
	
	public void setPopupDooberProperty() 
	{
		if((((int)(this.getWidth()/1)) < AssetConfig.scale(Config.DOOBER_WIDTH))){
			AssetConfig.scale(Config.DOOBER_WIDTH);
		}
		// The pop-up sequence scales to the fall scale, then moves by a quarter and an eighth of
		// the width while scaling to normal, then does a jerk on x and settles back. For a width
		// of 80, the move is (20, 10). Each step lasts DOOBER_SCALE_TIME.
		currentState = DooberState.POPPING_UP;
		this.addAction(Actions.sequence(
						Actions.scaleTo(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
						Actions.parallel(Actions.moveBy(this.getWidth()/4f, this.getWidth()/8f, Config.DOOBER_SCALE_TIME), Actions
								.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE,
										Config.DOOBER_SCALE_TIME)),
						Actions.scaleTo(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE,
								Config.DOOBER_SCALE_TIME), 
						Actions.scaleTo(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)), this);
		// The drop sound is skipped while the stage is in edit mode.
		if(!KiwiGame.gameStage.editMode)SoundList.EventSoundList.DOOBER_DROP.play();
	}
	
	public void setFloatingTextAnimTime(float floatingTextAnimTime) {
		this.floatingTextAnimTime = floatingTextAnimTime;
	}
}
