/*
 * Builds and runs a bonus prize wheel. The constructor lays out one rotated slot per reward on a
 * wheel image, with a pointer that shows the remaining spins. A fling or a click on the wheel
 * calls handleRotation, which draws a slot index from the probability model, works out the turn
 * that brings that slot under the pointer give or take a small random offset, and animates the
 * wheel group. When the animation ends, onActionCompleted takes one spin, fades in the overlay,
 * pulses the winning icon and starts a five-second timer. handleWheelSlotPress pays out the reward
 * through the parent popup, from a tap on the winning slot or from that timer, and only then
 * unlocks the wheel for the next spin.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.ITouchDataUpdater;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.IFlingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

/**
 * Acts as its own click, fling, touch-position and action-complete listener, so wheel input and
 * the end of the spin animation all come back into this instance.
 */
public class SpinTheWheelWidget extends Container implements ITouchDataUpdater, IClickListener, IFlingListener,
        ActionCompleteListener
{
    Container wheelCntr;
    ActionGroup wheelGrp;
    VerticalContainer spinContainer;

    TimerTask task;
    int consumedSpin;
    Group wheelCnterOverlay;
    /**
     * Random offset of up to 20 degrees either way, subtracted from the last spin so the wheel
     * stops slightly off the slot's mark; the next spin adds it back before subtracting a fresh
     * one.
     */
    float deltaAngle = 0.0f;
    /**
     * Target angle of the last spin, reduced by % 360, so the next spin only measures the extra
     * turn it needs.
     */
    float lastRotation = 0.0f;
    ImageButton dailyBonusButton;
    Label spinCountLabel;
    PopUpDoober doober = null;
    /**
     * Set when a spin starts and cleared only in handleWheelSlotPress, so flings during the
     * animation or before collection are ignored.
     */
    boolean lockWheel = false;
    /**
     * A touch below this scaled y counts as the lower half of the wheel when the spin direction is
     * chosen.
     */
    int wheelMidPosition = (int) AssetConfig.scale(205f);
    /**
     * True only from the end of a spin animation until its reward is collected; slot presses do
     * nothing outside that window.
     */
    public boolean rewardCollectionEnabled = false;
    Vector2 touchDownLocation = new Vector2(0, 0);
    /**
     * Zero-based slot drawn for the current spin; the slot maps are keyed from 1, so lookups add
     * one.
     */
    int currentProbabilityIndex;
    
    /**
     * Set at the end of the constructor and read by the reward timer's runnable to reach this
     * widget.
     */
    SpinTheWheelWidget spinWheelWidgetInstance = null; 
    
    /**
     * The three maps share keys 1..n in the order of the rewards list, so key n gives the nth
     * reward, its slot container and its icon.
     */
    HashMap<Integer,FeatureReward> rewardMap = new HashMap<Integer,FeatureReward>(); 
    HashMap<Integer, Container> rewardContainerMap = new HashMap<Integer, Container>();
    HashMap<Integer,Group> rewardIconMap = new HashMap<Integer, Group>();
    List<FeatureReward> rewards=null;
    DistributedProbabilityModel distributionProbabilityModel = null;
    PopUp parentPopup = null;
    int spinCount;
    
    SpinTheWheelWidget getSpinWheelWidgetInstance()
    {
    	if(this.spinWheelWidgetInstance != null )
    		return this.spinWheelWidgetInstance;
    	else
    		return null;
    }
    
    /**
     * Rewards and the probability model are stored before initializeNewContents, which reads the
     * rewards to build one slot each.
     */
    public SpinTheWheelWidget(WidgetId id,List<FeatureReward> rewards,DistributedProbabilityModel dModel, int spinCount,PopUp parentPopup)
    {
        super(id);
        this.rewards   = rewards ;
        this.distributionProbabilityModel = dModel;
        this.spinCount = spinCount;
        this.parentPopup = parentPopup;
        
        this.addListener(getListener());
        initializeNewContents();
        spinWheelWidgetInstance=this;
    }

    private void initializeNewContents()
    {
    	rewardMap.clear();
    	rewardContainerMap.clear()  ;
    	rewardIconMap.clear() ;
    	consumedSpin = 0;
    	
        wheelGrp = new ActionGroup();
        wheelCntr = new Container(UiAsset.BONUS_SPIN_WHEEL, WidgetId.SPIN_WHEEL_WIDGET_CONTAINER);
        wheelCntr.setListener(this);
        wheelCntr.setTouchable(Touchable.enabled);
        wheelCntr.addListener(wheelCntr.getListener());
        wheelCntr.setX((getWidth() - wheelCntr.getWidth()) / 2f);
        wheelCntr.setY(AssetConfig.scale(0f));
        wheelGrp.addActor(wheelCntr);
        wheelGrp.setX((getWidth() - wheelGrp.getWidth()) / 2f);
        wheelGrp.setX(AssetConfig.scale(0f));

        addActor(wheelGrp);
        Group grp3;
        Container grp4;
        int j = rewards.size(); int i = 0;
        // With eight rewards, 360 / 8 gives 45 degrees per slot; the division is on ints, so any
        // remainder is dropped before the value becomes a float.
        float rotationAngle = 360/j;
        
        // The first slot sits at -5 degrees and each later one is one slot angle further round:
        // -5, 40, 85 and so on for eight rewards.
        float finalRotation = -5.0f;

        for(FeatureReward rwd : rewards)
        {
            grp3 = new Group();
            // ++i makes the keys start at 1, and getSpinWidgetId also stores the reward under that
            // key.
            grp4 = new Container(getSpinWidgetId(++i,rwd));
            String whatDoYouWant = rwd.quantity+"";

            //Adding Quantity Label
            Group labelContainerHolder = new Group();
            Container contentsBox = new Container();
            contentsBox.addLabel(whatDoYouWant, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class))
                    .padTop(AssetConfig.scale(-80f)).padLeft(AssetConfig.scale(-30f));
            
            labelContainerHolder.addActor(contentsBox);
            labelContainerHolder.setOrigin(0.5f, 0.5f);
            // The label is turned to 270 degrees over 0.01 s, which is close to instant; the icon
            // below gets the same turn.
            labelContainerHolder.addAction(Actions.rotateTo(270f,0.01f));
            
            grp4.add(labelContainerHolder);

            // Adding icon to rewardContainers
            Group iconContainerHolder = new Group();	
            TextureAssetImage spinIcon = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_BONUS + "/"+ rwd.imagename + ".png", false));
            spinIcon.setScaleX(0.5F);
            spinIcon.setScaleY(0.5F);
            spinIcon.setOrigin(0.5f, 0.5f);
            spinIcon.addAction(Actions.rotateTo(270F,0.01f),null);
            	
            iconContainerHolder.addActor(spinIcon);
            rewardIconMap.put(i, iconContainerHolder);
            grp4.add(iconContainerHolder).padBottom(AssetConfig.scale(50f)).padLeft(AssetConfig.scale(0f));

            grp4.setX(AssetConfig.scale(75f));
            grp4.setY(AssetConfig.scale(-25f));
            grp4.setTouchable(Touchable.disabled);
            rewardContainerMap.put(i, grp4);
            
            grp3.addActor(grp4);
            // Each slot group sits at the wheel's centre and is rotated there, which swings its
            // container at the fixed (75, -25) offset round to its own slot.
            grp3.setX(wheelCntr.getWidth()/2);
            grp3.setY(wheelCntr.getHeight()/2);
            grp3.setOriginX(0.5f);
            grp3.setOriginY(0.5f);

            grp3.addAction(Actions.rotateBy(finalRotation,0.01f)); // place this command first if you want the rotation to take place first
            finalRotation += rotationAngle;
            wheelCntr.addActor(grp3); // place this command after setting the rotation and positioning for the group

            grp4.setListener(this);
            //The above code is for positioning and rotating the slots for the number
        }

        /*Below Code is for centre overlay*/
        wheelCnterOverlay = new Group();
        Container mycontainer = new Container(UiAsset.BONUS_SPIN_WHEEL_OVERLAY,WidgetId.SPIN_BUTTON_REWARD_OVERLAY);
        mycontainer.setX((getWidth() - mycontainer.getWidth()) / 2f);
        mycontainer.setY(AssetConfig.scale(0f));
        wheelCnterOverlay.setTouchable(Touchable.disabled);
        // The overlay stays hidden and takes no touches until a spin ends, when onActionCompleted
        // fades it in.
        wheelCnterOverlay.setVisible(false);
        mycontainer.setListener(this);
        wheelCnterOverlay.addActor(mycontainer);
        addActor(wheelCnterOverlay);
        
        // Both origins are placed at the wheel's centre, so the wheel group and the overlay rotate
        // about that point.
        wheelCnterOverlay.setOriginX(wheelCntr.getX() + wheelCntr.getWidth() / 2);
        wheelCnterOverlay.setOriginY(wheelCntr.getY() + wheelCntr.getHeight() / 2);
        wheelGrp.setOriginX(wheelCntr.getX() + wheelCntr.getWidth() / 2);
        wheelGrp.setOriginY(wheelCntr.getY() + wheelCntr.getHeight() / 2);

        /*CODE FOR POINTER*/
        Container pointerContainer = new Container(UiAsset.BONUS_WHEEL_POINTER);
        pointerContainer.setX(wheelCntr.getX() + wheelCntr.getWidth() / 2 - pointerContainer.getWidth() / 2);
        pointerContainer.setY(wheelCntr.getY() + wheelCntr.getHeight() / 2 + AssetConfig.scale(-30f));
        addActor(pointerContainer);
        
        // The pointer carries the remaining spin count; onActionCompleted and updateSpinCount
        // rewrite this label.
        spinCountLabel = new Label(spinCount+"",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        pointerContainer.add(spinCountLabel).expand().center().padTop(AssetConfig.scale(50f));      
    }
    
	@Override
	public boolean fling(float velocityX, float velocityY) 
	{
		return handleRotation(velocityX, velocityY);
	}    
    
    private WidgetId getSpinWidgetId(int i,FeatureReward rwd)
    {
    	// Stores the reward under the same number that ends the widget id, so a slot's widget name
    	// later leads back to its reward in handleWheelSlotPress.
    	rewardMap.put(i, rwd);
    	return WidgetId.getValue("SPIN_BUTTON_REWARD_"+i);
    }

    public boolean handleRotation(float velocityX, float velocityY)
    {
    	// While a reward doober is in any state other than disappearing or resting, the input is
    	// swallowed but still reported as handled.
    	if((doober != null && doober.currentState!= null && !doober.currentState.equals(Doober.DooberState.DISAPPEARING)
                && !doober.currentState.equals(Doober.DooberState.RESTING)) ) // if doober is  in fly anim...block all user clicks
        {
            return true;
        }
    	
    	if(spinCount ==0)
    		return true;

        float localDelta = 0.0f;
        float deltaAngle = 0.0f;
        float angleReq = 0.0f;
        if(lockWheel)
        {
            return true;
        }
        lockWheel = true;
        
        // The winning slot is chosen before any motion; the animation is then built to land on it.
        currentProbabilityIndex = distributionProbabilityModel.getNextIndex();
        
        // Slot k maps to 450 - 45k: k = 0 gives 450, cut to 90; k = 2 gives exactly 360, which is
        // not above 360 and stays; k = 3 gives 315.
        angleReq = 360 - (45 * currentProbabilityIndex)+90;
        if(angleReq > 360)
        	angleReq=angleReq%360;
        // The wheel only turns forward: with a target of 90 after a last rotation of 315, 90 - 315
        // = -225, plus 360 gives 135.
        localDelta = angleReq - lastRotation;
        if(angleReq - lastRotation < 0.0f )
        	localDelta =  angleReq - lastRotation +360.0f;

        // A target of 360 is stored as 0, so lastRotation stays within 0..359.
        lastRotation = angleReq%360 ;
        boolean clockwise = false;

        // A touch in the lower half with a rightward fling, or in the upper half with a leftward
        // or zero fling, gives counterclockwise; the opposite pairs give clockwise; any other
        // case, such as a zero fling in the lower half, leaves clockwise false.
        if((touchDownLocation.y < wheelMidPosition && velocityX > 0.0f)
                || (touchDownLocation.y >= wheelMidPosition && velocityX <= 0.0f))
        {
        	
            clockwise = false;
        }
        else if((touchDownLocation.y < wheelMidPosition && velocityX < 0.0f)
                || (touchDownLocation.y >= wheelMidPosition && velocityX > 0.0f))
        {
        	
            clockwise = true;
        }
        else if(touchDownLocation.y >= wheelMidPosition)
        {
        	
            int i = velocityX < 0.0f ? -1 : velocityX == 0.0f ? 0 : 1;
        }
        
        // the previous random offset is added back so the wheel lands on the target slot
        deltaAngle = localDelta + this.deltaAngle;

    	// Fresh offset in [-20, 20): a first spin to 315 with an offset of 12 animates 303
    	// degrees, and the next spin adds those 12 back before it subtracts its own offset.
    	this.deltaAngle = new Random().nextFloat()*20;
        if(new Random().nextFloat() > 0.5f)
        	this.deltaAngle *= -1;
        
        SequenceAction seqAction = Actions.sequence(animateSpinContainer(deltaAngle-this.deltaAngle, clockwise));
        // This widget is passed as the listener, so onActionCompleted runs when the rotation ends.
        wheelGrp.addAction(seqAction,(ActionCompleteListener)this);
        return true;
    }
    
    public int getCurrentProbIndex()
    {
    	return currentProbabilityIndex;
    }

    /**
     * Adds whole turns so the wheel visibly spins yet stops at the same place either way: angle
     * 303 gives +663 counterclockwise or 303 - 720 = -417 clockwise, and both equal 303 modulo
     * 360.
     */
    private Action animateSpinContainer(float angle, boolean clockWiseRotation)
    {
        float angleToTravel = 0;

        if(clockWiseRotation)
        {
            angleToTravel = 0 - (360 - angle);
            angleToTravel += -360;
        }
        else
        {
            angleToTravel = angle + 360;
        }

        // Duration grows with distance, about 0.0083 s per degree: 663 degrees take about 5.5 s,
        // and circleOut slows the wheel towards the end.
        float timeToTravel = Math.abs(angleToTravel) * 0.005f/0.6f;

        return Actions.sequence(Actions.rotateBy(angleToTravel, timeToTravel, Interpolation.circleOut));
    }

    @Override
    public void setTouchDownPosition(float x, float y) {
        // Stored so the next fling can compare its y against wheelMidPosition.
        touchDownLocation.set(x, y);
    }

    @Override
    public void onActionCompleted(Action action)
    {
    	// A spin is counted used only after its animation finishes, not when the fling starts.
    	consumedSpin++;
    	spinCount--;
    	
    	spinCountLabel.setText(spinCount+"");
	
	rewardCollectionEnabled = true;
	ParallelAction parAction3 = Actions.parallel(Actions.fadeIn(1.0f));
	// The overlay is set to -5 degrees, the first slot's angle, then turned back by this spin's
	// random offset, so it lines up with where the wheel stopped before fading in from alpha 0.
	SequenceAction seqAction2 = Actions.sequence(Actions.rotateTo(-5f,0.005f),Actions.rotateBy(-this.deltaAngle,0.005f),parAction3);
        wheelCnterOverlay.getColor().a = 0.0f;
        wheelCnterOverlay.addAction(seqAction2);
        wheelCnterOverlay.setVisible(true);

        //using the probability index to create effect
        Group icon = rewardIconMap.get(currentProbabilityIndex+1);
        icon.addAction(Actions.sequence(animateHeartBeat(), animateHeartBeat()));
        Container container = rewardContainerMap.get(currentProbabilityIndex+1);

        // The winning slot becomes tappable only now, and it gets this widget as its click
        // listener.
        container.setTouchable(Touchable.enabled);
        icon.setTouchable(Touchable.enabled);

        container.setListener( (IClickListener)this);
        container.addListener(container.getListener());
        
        /**
         * Starting 5 secs timer. After 5 secs if user doesn't collect the current reward,
         * it is collected automatically.
         */
        startRewardRemovalTimer();
        
     // Code for minigame count reduction.
        int minigameOdd = User.userDailyBonus.getMiniGameOdd();
        boolean bonusPopupShownOnce = User.getBooleanPreference("bonuspopupshown");
        
        // A minigame collectable is taken once the used spins pass the daily odd, or on every spin
        // after the bonus popup preference is set; a negative-count failure is only printed.
        if((this.getConsumedSpins() > minigameOdd) || (bonusPopupShownOnce)){
        	try {
				User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("spinwheelcollectable"), 1, null, true, null);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Giving the reward to user on Time out.
     */
    public void startRewardRemovalTimer(){
    	
        // Any pending timer is cancelled first, so only the latest spin can collect on timeout.
        if(task != null)
        	task.cancel();
        
        task = null;
        
        if(task ==null ){
            task = new TimerTask() {
                @Override
                public void run() {
                    try{
                    // If the game is stopped, the task returns without collecting anything.
                    if(KiwiGame.gameStopped)
                        return;

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            	String idOfWidget = "SPIN_BUTTON_REWARD_" + (getSpinWheelWidgetInstance().currentProbabilityIndex+1);
                            	getSpinWheelWidgetInstance().handleWheelSlotPress(idOfWidget.toLowerCase());
                        }
                    };
                    // Collection is handed to KiwiGame.setRunnable rather than run on the timer
                    // thread, and the id is lowercased to pass the name check in
                    // handleWheelSlotPress.
                    KiwiGame.setRunnable(r, true);
                    cancel();
                    KiwiGame.getTimerObject().purge();
                    }catch(Exception e){e.printStackTrace();}
                }
            };
        }
        // Runs once, 5000 ms after this spin ended.
        KiwiGame.getTimerObject().schedule(task, 5000);
    }
    
    /**
     * One beat swells to the idle scale, settles to the doober scale, swells again for twice as
     * long, settles, holds, then returns to normal size over the wait time.
     */
    public Action animateHeartBeat() {
        SequenceAction seqHeartBeatAction = Actions.sequence(
                Actions.sequence(
                        Actions.scaleTo(Config.POPUP_IDLE_DOOBER_SCALEX, Config.POPUP_IDLE_DOOBER_SCALEY, Config.POPUP_IDLE_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_IDLE_DOOBER_SCALEX, Config.POPUP_IDLE_DOOBER_SCALEY, Config.POPUP_DOOBER_SCALE_TIME * 2),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_IDLE_DOOBER_WAIT_TIME),
                        Actions.scaleTo(1.0f, 1.0f, Config.POPUP_IDLE_DOOBER_WAIT_TIME)
                )
        );
        return seqHeartBeatAction;
    }

    public int getCurrentSpins() {
        return spinCount;
    }
    
    /**
     * Replaces the spin count from outside and updates the pointer label to match.
     */
    public void updateSpinCount(int spins)
    {
    	spinCount = spins;
    	spinCountLabel.setText(spinCount+"");
    }

    @Override
    public void click(IWidgetId id)
    {
        // A click on the wheel itself spins it with a leftward velocity of -5, so the direction
        // then depends only on whether the last touch was in the lower or upper half.
        switch((WidgetId) id)
        {
            case SPIN_WHEEL_WIDGET_CONTAINER:
            {
                handleRotation(-5f,5f);
                break;
            }
        }
        // Every click, the wheel's included, also reaches handleWheelSlotPress, which ignores ids
        // that are not reward slots or that arrive while collection is off.
        handleWheelSlotPress(id.getName());
    }
    
    public int getConsumedSpins()
    {
    	return consumedSpin;
    }

    public boolean isDooberNull(){
        if(doober == null)
            return true;
        else{
            return false;
        }
    }
    
    private void handleWheelSlotPress(String id){ // Called from click() and from the reward timer
    	// The check uses the lowercase form, so a name only passes if it is already lowercase; the
    	// timer lowercases its id before calling.
    	if(id.contains("SPIN_BUTTON_REWARD".toLowerCase()) && rewardCollectionEnabled)
        {
            wheelCnterOverlay.setVisible(false);

	    	// Keeps only the digits: spin_button_reward_3 becomes 3, the key into rewardMap.
	    	String rwdIndex = id.replaceAll("[\\D]", "");
	    	
	    	FeatureReward rwd = rewardMap.get(Integer.parseInt(rwdIndex));

            // Resource and collectable rewards build a doober from their own lookup, and each has
            // the parent popup, cast to ISpinTheWheel, log the event and credit the user.
            if(rwd.rewardType.equalsIgnoreCase("resource")){
	    		doober = PopUpDoober.getDoober(DbResource.findById(rwd.reward), rwd.quantity,parentPopup, (ActionCompleteListener) parentPopup, 0.5f);
            	((ISpinTheWheel) parentPopup).logBiEventsAndUpdateUserResources(rwd);
            }
            else if(rwd.rewardType.equalsIgnoreCase("collectable"))
            {
	    		doober = PopUpDoober.getDoober(Collectable.findById(rwd.reward), rwd.quantity,parentPopup, (ActionCompleteListener) parentPopup, 0.5f);
            	((ISpinTheWheel) parentPopup).logBiEventsAndUpdateUserCollectables(rwd);
            }

            doober.setPopupDooberProperty();

            doober.setInitialPosition((int)(getX() + AssetConfig.scale(100f)), (int)(getY() + AssetConfig.scale(100f)));

            // The winning slot goes back to ignoring touches, so it cannot be collected twice.
            rewardContainerMap.get(currentProbabilityIndex+1).setTouchable(Touchable.disabled);
            
            //explicitly make it false.
            rewardCollectionEnabled = false;
            // Clearing the lock here rather than at the end of the animation makes every spin wait
            // until its reward has been collected.
            lockWheel = false;
        }
    }
}
