/*
 * Runs the raid fishing mini-game as a popup, moving a shared raidState field from PRE_FISHING
 * through FISHING and FISH_CAUGHT to FAILURE, FISH_FOUND or KRAKEN_FOUND, and back to PRE_FISHING.
 * Touch drags set two flags that act() reads each frame to steer the hook and change its rope
 * length. While the state is FISH_CAUGHT, act() retracts the rope; ropeCompletelyRetracted then
 * picks the outcome, stores it in featureReward and shows the result overlay. A fish reward is
 * only granted later by onCollected(), which runs from a tap on the fish, the fishing or close
 * button, or a five-second timer. A kraken reward is granted as soon as the rope is retracted.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class RaidFishingPopup extends PopUp implements IClickListener, ITouchListener
{
    String dummyStr;
    Container hud;
    TextureAssetImage timerIcon;
    CompositeButton fishingButton;
    TimerLabel counter;
    public RaidHookActor hactor;
    Container aquarium;
    TextureAssetImage sleepingKraken;
    RaidState raidState;
    Container pointsProgressContainer;
    RaidPopupModel raidModel;
    Container energyContainer;
    ProgressBar energyBar;
    Label energyTimer;
    Label energyBarQuantityLabel;
    Label fishingResultAnnouncementLabel;
    Container caughtFishImageContainer;
    TextureAssetImage caughtFishImage;
    RaidFishActor caughtFish;
    RaidFishingCongratulations raidCongratsContainer;
    /**
     * Returned as-is from getExtraParams; holds only the "popup_source" value given to the
     * constructor.
     */
    private HashMap<String, String> extraParamsMap = new HashMap<String, String>();
    Container krakenCont;
    VerticalContainer krakenScroll;
    ScrollPane krakenScrollPane;
    /**
     * Reward chosen when the rope is retracted; onCollected grants it only in FISH_FOUND and then
     * sets it to null so it cannot be granted twice.
     */
    FeatureReward featureReward;
    Label tcPointsLabel;
    /**
     * Kraken created on the last KRAKEN_FOUND result; stays null until a kraken is caught in this
     * popup, and is what the feed-kraken button passes on.
     */
    UserKraken userKraken;
    WorldManager worldManager;
    
    
    /**
     * Pointer position from the previous touch event, used by onTouchDragged to work out the drag
     * direction.
     */
    private Vector2 lastTouch = new Vector2();
    /**
     * Set by the latest drag step; act() steers the hook right when true and left otherwise, on
     * every frame while fishing.
     */
    private boolean rightDragged = false;
    /**
     * True when the latest drag step did not move up; act() lengthens the rope when true and
     * shortens it otherwise.
     */
    private boolean pulledDown = false;
    /**
     * Created once and reused; scheduled for each fish or failure result so the catch is collected
     * without a tap.
     */
    private Timer.Task autoCollectTask = null; 
    
    public RaidFishingPopup()
    {
       this("auto");
    }
    
    public RaidFishingPopup(String source)
    {
        // The model must exist before initializeCommonLayout, because the energy label and the
        // points label read from raidModel while they are built. The challenge quest must also be
        // set before act() runs, since act() checks whether it is still active.
        super((int)(AssetConfig.scale(800)), (int)(AssetConfig.scale(480)),WidgetId.RAID_FISHING_POPUP);
        RaidNetworkManager.getInstance().speedUpDiff(true);
        addActor(new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath+"raidFishingBg.jpg", false)));
        extraParamsMap.put("popup_source", source);
        setTouchable(Touchable.enabled);
        getListener().setTouchListener(this);
        this.addListener(getListener());        
        raidModel = new RaidPopupModel(this);
        worldManager = new WorldManager(this);
        raidModel.challengeQuest = Quest.getFirstChallengeQuest();
        initializeCommonLayout();
        updateLayoutForPreFishing();
        
        // Point where a collected fish flies to: horizontal centre, 80 scaled units above the top
        // edge. At scale 1 on the 800x480 popup this is (400, 560).
        Vector2 p0 = new Vector2(getWidth()/2, getHeight() + AssetConfig.scale(80));
        terminationPoint = p0;
    }
    
    /**
     * Set once in the constructor and read by onCollected as the end of the parabolic flight.
     */
    private Vector2 terminationPoint;
    
    @Override
    public Map<String, String> getExtraParams(boolean close)
    {
        return extraParamsMap;
    }
    
    private void initializeCommonLayout()
    {
        initializeHud();
        initializeAquarium();
    }
    
    /**
     * Returns the screen to the idle state. The fishing button is built only on the first call and
     * reused after that; any kraken result container is removed and the result overlay is hidden.
     */
    private void updateLayoutForPreFishing()
    {
        setState(RaidState.PRE_FISHING);
        initializeKrakenHud(false); 
        if(fishingButton == null)
        { 
            fishingButton = new CompositeButton(null, UiAsset.BUTTON_BASE, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE),  raidModel.getFishingAsset(), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL), WidgetId.RAID_START_FISHING_BUTTON, WidgetId.LABEL_NAME, WidgetId.RAID_START_FISHING_BUTTON,""+raidModel.getFishingCost(),raidModel.getMetadata("start_fishing"),this,false);
            // At scale 1 the y position is 240 minus half the LARGE button height minus 180, which
            // puts the button near the bottom of the popup. The width and size below use XMLARGE.
            fishingButton.setY(getHeight() / 2f - ButtonSize.LARGE.getHeight() / 2 - AssetConfig.scale(180));
            fishingButton.setX(getWidth() / 2 - ButtonSize.XMLARGE.getWidth() / 2);
            fishingButton.getSubButtonCell().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(5)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(0));
            fishingButton.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(3));
            fishingButton.setSize(ButtonSize.XMLARGE.getWidth(), ButtonSize.XMLARGE.getHeight());
            addActor(fishingButton);
        }
        fishingButton.setVisible(true);
        if(krakenCont != null)
        {
            removeActor(krakenCont);
        }
        darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 1);  
        hideCongratulationsMessage();
    }
    
    private void hideCongratulationsMessage()
    {
        showCongratulationsMessage(false, null, null, null);
    }
    
    /**
     * Rebuilds the kraken list from the model each time it is called. When calledFromBackground is
     * true the pane's visibility is left alone, so a refresh during fishing keeps it hidden.
     */
    public void initializeKrakenHud(boolean calledFromBackground)
    {
        if(krakenScroll == null)
        {
            // Sized for five kraken rows; more entries scroll inside the ScrollPane.
            krakenScroll = new VerticalContainer((int)AssetConfig.scale(RaidConfig.krakenHudWidth), (int)AssetConfig.scale(RaidConfig.krakenHudHeight) * 5);
            krakenScroll.align(Align.top);
            krakenScrollPane = new ScrollPane(krakenScroll);
            krakenScrollPane.setX(AssetConfig.scale(10));
            krakenScrollPane.setY(AssetConfig.scale(50));
            krakenScrollPane.setSize((int)AssetConfig.scale(RaidConfig.krakenHudWidth), (int)AssetConfig.scale(RaidConfig.krakenHudHeight) * 5);
            addActor(krakenScrollPane);
        }
        if (!calledFromBackground) 
        {
            krakenScrollPane.setVisible(true);
        }
        krakenScroll.clear();
        // Holds the model's kraken map as the monitor while iterating, which shuts out any other
        // code that locks the same map. Krakens with status SUBMERGING get no icon.
        synchronized(raidModel.getUserKrakens())
        {
            for(UserKraken kraken : raidModel.getUserKrakens().values())
            {
                if(kraken.getStatus() != UserKrakenStatus.SUBMERGING)
                {
                    krakenScroll.add(new KrakenHudIcon(kraken, this));
                }
            }
        }
    };
    
    private void initializeAquarium()
    {
        aquarium = new Container(WidgetId.RAID_AQUARIUM, AssetConfig.scale(800), this.getHeight() - AssetConfig.scale(80));
        add(aquarium).expand().top();

    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }


    private void initializeHud()
    {
        hud = new Container(WidgetId.RAID_HUD, AssetConfig.scale(800), AssetConfig.scale(80));
        hud.setTouchable(Touchable.enabled);
        hud.getListener().setClickListener(this);
        // The energy block and the points block sit in one HUD row, with the close button pushed
        // to the right edge by expandX.
        hud.add(getEnergyContainer()).padLeft(AssetConfig.scale(170)).expandY().center();
        hud.add(getFishProgressContainer()).padLeft(AssetConfig.scale(100)).expandY().center();
        hud.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(0));
        add(hud).expandX().center().expandY().top();
    }

    public void setState(RaidState _raidState)
    {
        this.raidState = _raidState;
    }
    
    @Override
    public void click(IWidgetId widgetId) 
    {
        // WidgetId cast assumes every click source here passes a WidgetId.
        switch ((WidgetId)widgetId) 
        {
            case RAID_START_FISHING_BUTTON:
                // Any state other than PRE_FISHING means a result is still on screen. Collecting
                // first grants a pending fish reward and clears the overlay before the next cast.
                if (raidState != RaidState.PRE_FISHING) 
                {
                    onCollected();
                }
                // Fishing cost is deducted only when the model allows fishing; otherwise the model
                // handles the refusal and the state is unchanged.
                if (raidModel.userCanFish()) 
                {
                    raidModel.deductIGameItemOnFishing();
                    onFishingButtonClicked();
                } 
                else 
                {                       
                    raidModel.onUserCantFish(); 
                }
                break;
            case CLOSE_BUTTON:
                // Cancels the auto-collect timer and collects any pending result before stashing,
                // so a fish shown on screen is still granted when the popup closes.
                RaidNetworkManager.getInstance().speedUpDiff(false);
                cancelTask();
                if (raidState != RaidState.PRE_FISHING) 
                {
                    onCollected();
                }
                this.stash(true);
                break;
            case RAID_FEED_KRAKEN_BUTTON:
            {
                // Resets to the idle layout first so the kraken popup opens over a clean screen.
                // userKraken is null if no kraken has been caught here yet.
                this.updateLayoutForPreFishing();
                showKrakenPopup(true, userKraken, "feedbutton");
                break;
            }
            case RAID_ENERGY_PROGRESS_BAR_PLUS:
            {
                // The refill popup opens only when energy is below the collectable's maxCount; at
                // full energy the plus button does nothing.
                if(User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount)
                {
                    EnergyRefillPopUp refillPopup = new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, "");
                    PopupGroup.getInstance().addPopUp(refillPopup);
                }
                break;
            }
            default:
                break;
        }
    }
    
    public void showKrakenPopup(boolean krakenDiscovered,UserKraken uKraken,String source)
    {
        RaidKrakenPopup rkp =  new RaidKrakenPopup(source,raidModel,uKraken,krakenDiscovered);
        PopupGroup.getInstance().addPopUp(rkp);
    }

    /**
     * Puts the state back to PRE_FISHING and drops the hook actor; a later cast creates a new hook
     * in addHook.
     */
    public void onFishCollected()
    {
       this.raidState = RaidState.PRE_FISHING;
       removeActor(hactor);
       hactor = null;
       darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 0.5f);  
    }
    
    private void onFishingButtonClicked()
    {
        this.setState(RaidState.FISHING);
        updateLayoutForFishing();
    }
    
    private void updateLayoutForFishing()
    {
        krakenScrollPane.setVisible(false);
        fishingButton.setVisible(false);
        darkenPopup(WidgetId.RAID_FISHING_POPUP.getName(), 1);  
        hideCongratulationsMessage();
        addHook();
        addSleepingKraken();
    }
    
    /**
     * The kraken image is created once, just below the bottom edge. Each call moves it to y -280
     * and adds a forever action that moves it between -280 and -250 scaled units, each move taking
     * krakenBreathTime.
     */
    private void addSleepingKraken()
    {
        if(sleepingKraken == null)
        { 
            sleepingKraken = new TextureAssetImage(RaidKrakenPopup.getKrakenAssetFromId("kraken1"));
            sleepingKraken.setX(30);
            sleepingKraken.setY(AssetConfig.scale(0) - sleepingKraken.getHeight());
            addActor(sleepingKraken);
        }
        sleepingKraken.setY(AssetConfig.scale(-280));
        sleepingKraken.setVisible(true);
        sleepingKraken.addAction(Actions.forever(Actions.sequence(Actions.moveTo(AssetConfig.scale(30),AssetConfig.scale(-250), RaidConfig.krakenBreathTime),Actions.moveTo(AssetConfig.scale(30),AssetConfig.scale(-280), RaidConfig.krakenBreathTime))));
    }
    
    @Override
    public void act(float delta) 
    {
        // Closes the popup from inside the frame loop as soon as the challenge quest is no longer
        // active, and turns off the network speed-up it started.
        super.act(delta);
        if(!raidModel.challengeQuest.isActiveQuest())
        {
            RaidNetworkManager.getInstance().speedUpDiff(false);
            this.stash(true);
        }
        worldManager.act(delta);
        raidModel.act(delta);
        // The energy bar, count label and refill timer are refreshed every frame from current user
        // and model values, so they follow changes made elsewhere.
        dummyStr = raidModel.getEnergyTimerText();
        energyBar.updateProgress(User.getCollectableCount("energy_collectable"));
        energyBarQuantityLabel.setText(raidModel.getProgressBarText());
        energyTimer.setText(dummyStr);
        // While fishing, exactly one steering call runs each frame, since rightDragged is either
        // true or false, and the rope always either grows or shrinks.
        if ( raidState == RaidState.FISHING ) 
        {
            if ( rightDragged )
            {
                hactor.onRightButtonPressed(delta);
            }
            else
            {
                hactor.onLeftButtonPressed(delta);    
            }
            if ( pulledDown )
            {
                hactor.increaseRopeLength(delta);    
            }
            else
            {
                hactor.decreaseRopeLength(delta);  
            }
        }
        else if ( raidState == RaidState.FISH_CAUGHT)
        {
            // After a catch the rope only retracts; player input is ignored until the outcome is
            // shown.
            hactor.decreaseRopeLength(delta);
        }
    }
    
    private void addHook()
    {
        // A new hook is made for each cast and registered with the world manager, which updates it
        // in act().
        hactor = new RaidHookActor(this , getWidth());
        hactor.setX(getWidth()/2);
        hactor.setY(AssetConfig.scale(300));
        addActor(hactor);
        worldManager.registerHook(hactor);
    }

    public RaidState getRaidState()
    {
        return raidState;
    }
    
    /**
     * Passing show=false only hides an existing overlay. When showing, the overlay is built on
     * first use and refreshed after that.
     */
    private void showCongratulationsMessage(boolean show,FeatureReward reward,RaidState raidState,String fishId)
    {
        if(show)
        {
            if(raidCongratsContainer == null)
            {
                raidCongratsContainer = new RaidFishingCongratulations(reward,this,raidState,fishId);
                raidCongratsContainer.setY(AssetConfig.scale(140));
                raidCongratsContainer.setX(getWidth()/2 - raidCongratsContainer.getWidth()/2);
                addActor(raidCongratsContainer);
            }
            else
            {
                raidCongratsContainer.refresh(reward,raidState,fishId);
            }
            // Fish and failure results both show the caught sprite and start the auto-collect
            // timer. The kraken branch reads the imagename from the featureReward field, not from
            // the reward parameter.
            if (raidState != RaidState.KRAKEN_FOUND) 
            {
                addCaughtFishImage(fishId);
                startFishAutoCollect();
            }
            else
            {
                addCaughtKraken(featureReward.imagename);
            }
            raidCongratsContainer.setVisible(true);
        }
        else
        {
            if(raidCongratsContainer != null)
            {
                raidCongratsContainer.setVisible(false);
            }
        }
        
    }
    
    
    /**
     * Builds a new container on each call: the kraken at 0.4 scale, a sad expression and a chat
     * box, all placed with offsets from the model. The container is centred on the overlay's
     * vertical middle.
     */
    private void addCaughtKraken(String krakenId)
    {
        krakenCont = new Container(WidgetId.RAID_CAUGHT_KRAKEN, AssetConfig.scale(100), AssetConfig.scale(100));
        TextureAssetImage image =  new TextureAssetImage(RaidKrakenPopup.getKrakenAssetFromId(krakenId));
        image.setScaleX(0.4f);
        image.setScaleY(0.4f);      
        image.setX(AssetConfig.scale(30));
        image.setY(AssetConfig.scale(30));
        krakenCont.addActor(image);
        image = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath+"expressions/sad.png", false));
        image.setScaleX(0.4f);
        image.setScaleY(0.4f);
        image.setX(AssetConfig.scale(raidModel.krakenCongratsExpressionXOffset));
        image.setY(AssetConfig.scale(raidModel.krakenCongratsExpressionYOffset));
        krakenCont.addActor(image);   
        image  = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath+"chatbox.png", false));
        image.setX(AssetConfig.scale(raidModel.chatBoxXOffset));
        image.setY(AssetConfig.scale(raidModel.chatBoxYOffset));
        krakenCont.addActor(image); 
        krakenCont.setX(getWidth()/2 - AssetConfig.scale(raidModel.krakenCongratsContainerExpressionXOffset));
        krakenCont.setY(raidCongratsContainer.getY() + raidCongratsContainer.getHeight()/2 - AssetConfig.scale(raidModel.krakenCongratsContainerExpressionYOffset));
        addActor(krakenCont);
        
    }
    
    private void addCaughtFishImage(String fishId)
    {
        // Loads the sprite pack from a folder named by fishId and freezes frame 1, so the catch
        // shows as a still image.
        SpriteAsset ghostAsset = SpriteAsset.get(RaidConfig.raidBasePath+fishId+"/pack.txt", null, 0,0,8, false);
        ghostAsset.freezeFrame(1);
        caughtFishImageContainer = new Container(WidgetId.RAID_CAUGHTFISH_CONTAINER);
        caughtFishImage = new TextureAssetImage(ghostAsset);
        caughtFishImageContainer.add(caughtFishImage);
        caughtFishImageContainer.setTransform(true);
        caughtFishImageContainer.addAction(animateHeartBeat());
        // Tapping the fish collects it straight away; onCollected also cancels the pending
        // auto-collect.
        caughtFishImageContainer.addListener(new ClickListener() 
        {
            @Override
            public void clicked(InputEvent event,float x, float y) 
            {
                super.clicked(event, x, y);
                onCollected();
            }    
        });
        caughtFishImageContainer.setWidth(caughtFishImage.getWidth());
        caughtFishImageContainer.setHeight(caughtFishImage.getHeight());
        // Centred horizontally on the popup and vertically on the middle of the congratulations
        // overlay.
        caughtFishImageContainer.setX(getWidth() / 2 - caughtFishImageContainer.getWidth() / 2);
        caughtFishImageContainer.setY(raidCongratsContainer.getY() + raidCongratsContainer.getHeight()/2 - caughtFishImageContainer.getHeight()/2);
        addActor(caughtFishImageContainer);
    }
    
    /**
     * Only records the fish and plays a sound; the outcome is decided later, once the rope is
     * fully retracted.
     */
    public void onFishCaught(RaidFishActor rfa)
    {
       this.raidState = RaidState.FISH_CAUGHT;
       caughtFish = rfa;
       SoundList.EventSoundList.POPUP_QUEST_COMPLETE.play();
    }
    
    /**
     * Does nothing unless a fish was caught, so retraction during normal fishing has no effect.
     */
    public void ropeCompletelyRetracted()
    {
        if ( raidState == RaidState.FISH_CAUGHT) 
        {
            if(RaidConfig.isRaidFailure(caughtFish.fishId))
            {
                featureReward = null;
                raidState = RaidState.FAILURE;
                showCongratulationsMessage(true,featureReward,raidState,caughtFish.fishId);
                fishingButton.setVisible(true);
                EventManager.logChallengeGamePlayEvent("fishing", "none", "", 0, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
            }
            else
            {
                featureReward = raidModel.selectReward();
                if(raidModel.isRewardKraken(featureReward))
                {
                    raidState = RaidState.KRAKEN_FOUND;
                    Kraken krak = AssetHelper.getKrakenById(featureReward.imagename);
                    userKraken = new UserKraken(raidModel.generateKrakenId(), krak.id, Utility.getCurrentEpochTimeOnServer()+krak.age*60, 0, raidModel.challengeQuest.id,UserKrakenStatus.DISCOVERED,krak.maxUsers);
                    // The kraken is registered locally and then created on the server with the
                    // same id, challenge, end time and status.
                    RaidNetworkManager.getInstance().addFoundKraken(userKraken);
                    ServerApi.createNewKraken(userKraken.getUser_kraken_id(), userKraken.getKrakenId(), userKraken.getMaxPeopleSeeing(), userKraken.getChallenge_id(), userKraken.getEndTime(), userKraken.getStatus().getName());
                    showCongratulationsMessage(true,featureReward,raidState,null);
                    Quest.QuestSeries.RAID_FISHING_GUE2_CLIENTQUEST.checkAndActivateQuestSeries();
                    
                    
                    // Unlike fish, a kraken reward is granted here at once, because onCollected
                    // only grants in FISH_FOUND. The fishing button stays hidden in this branch.
                    IGameItem iGameItem = AssetHelper.getIGameItem(featureReward.reward);
                    if(iGameItem != null)
                    {    
                        Map<String, String> rewardAwardedParams = new HashMap<String, String>();
                        if(iGameItem instanceof Collectable)
                        {
                            rewardAwardedParams = raidModel.getCollectableAwardedParamMap("fishing");
                            EventManager.logChallengeGamePlayEvent("fishing", "collectable", "kraken", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
                        }
                        else
                        {
                            rewardAwardedParams = raidModel.getResourceAwardedParamMap("fishing");
                            EventManager.logChallengeGamePlayEvent("fishing", "resource", "kraken", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));  
                        }
                        User.addIGameItemCount(iGameItem, featureReward.quantity, rewardAwardedParams);
                    }
                    else if(featureReward.rewardType.contains(Config.CHALLENGE_POINTS))
                    {
                        raidModel.addPoints(featureReward.quantity);
                        updateTeamChallengePointsOnUI();
                        EventManager.logChallengeGamePlayEvent("fishing", "challenge_points", "kraken", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
                        
                    }
                }
                else
                {
                    // The fish reward is only stored here; it is granted when onCollected runs
                    // while the state is still FISH_FOUND.
                    raidState = RaidState.FISH_FOUND;
                    showCongratulationsMessage(true,featureReward,raidState,caughtFish.fishId);
                    fishingButton.setVisible(true);
                }
            }
            // In every outcome the hook fades out and darkenPopup is given a comma-separated list
            // of widget names with 0.5.
            hactor.addAction(Actions.fadeOut(RaidConfig.fadeOutAnimationTime));
            darkenPopup(WidgetId.RAID_CAUGHT_KRAKEN+","+WidgetId.RAID_CAUGHTFISH_CONTAINER+","+WidgetId.RAID_FISHING_CONGRATULATIONS.getName()+","+WidgetId.RAID_START_FISHING_BUTTON.getName()+","+WidgetId.CLOSE_BUTTON.getName(), 0.5f);  
        }
    };
    
    
    /**
     * Built once. The bar ranges from 0 to the energy collectable's maxCount, and act() updates
     * its value each frame.
     */
    private Container getEnergyContainer()
    {
        if(energyContainer == null)
        {
            energyContainer =  new Container(WidgetId.RAID_HUD_ENERGY_CONTAINER);
            energyContainer.setListener(this);
            energyContainer.addListener(energyContainer.getListener());
            energyContainer.setTouchable(Touchable.enabled);
            
            energyBar = new ProgressBar(UiAsset.RAID_ENERGY_LEVEl_BAR_BG, UiAsset.RAID_ENERGY_LEVEl_BAR_VALUE, UiAsset.RAID_ENERGY_LEVEl_BAR_LEFT_CURVE, UiAsset.RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE, 0, AssetHelper.getCollectableById("energy_collectable").maxCount, 0);
            energyBar.addTopPad(AssetConfig.scale(1));
            
            energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
            energyContainer.setTouchable(Touchable.enabled);
            
            energyTimer = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_CUSTOM_BROWN));
            energyTimer.setAlignment(Align.center, Align.center);
            energyTimer.setWidth(UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth());
            energyTimer.setWrap(true);
            energyTimer.setX(AssetConfig.scale(-8));
            energyTimer.setY(AssetConfig.scale(-4));
            
            // Negative pads overlap the icon and the plus button with the bar so they read as one
            // control.
            energyContainer.add(energyBar).padBottom(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(-10));
            energyContainer.addImage(UiAsset.RAID_ENERGY_ICON, true).expand().left().padLeft(-UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth()).top().padTop(AssetConfig.scale(-3));
            energyContainer.addButton(UiAsset.RAID_ENERGY_PLUS, WidgetId.RAID_ENERGY_PROGRESS_BAR_PLUS).expandY().top().padTop(AssetConfig.scale(0)).padLeft(-AssetConfig.scale(20));
                       
            energyBarQuantityLabel = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
            energyBarQuantityLabel.setWrap(true);
            energyBarQuantityLabel.setAlignment(Align.center);
            // The count label is centred over the bar, using the bar's width at build time.
            energyBarQuantityLabel.setX(energyBar.getWidth()/2 - energyBarQuantityLabel.getWidth()/2);
            energyBarQuantityLabel.setY(AssetConfig.scale(16));
            energyContainer.addActor(energyBarQuantityLabel);
            energyBarQuantityLabel.setText(raidModel.getProgressBarText());

            energyContainer.addActor(energyTimer);
        }
        return energyContainer;
    }
    
    /**
     * Reuses the single task. Each call schedules it to run onCollected five seconds later.
     */
    private void startFishAutoCollect()
    {
        if ( autoCollectTask == null )
        {
            autoCollectTask = new Timer.Task() {
                
                @Override
                public void run() {
                    onCollected();
                }
            };
        }
        Timer.schedule(autoCollectTask, 5);
    }
    
    public void cancelTask()
    {
        // Cancels only a task that is still pending; a task that is null or already run is left
        // alone.
        if ( autoCollectTask != null && autoCollectTask.isScheduled())
        {
            autoCollectTask.cancel();
        }
    }
   
    private Container getFishProgressContainer()
    {
        if(pointsProgressContainer == null)
        {
            pointsProgressContainer = new Container(UiAsset.RAID_FISH_LEVEl_BAR_BG);
            TextureAssetImage image = new TextureAssetImage(UiAsset.RAID_POINTS_ICON);
            image.setX(-2f);
            image.setY(AssetConfig.scale(-2));
            pointsProgressContainer.addActor(image);
            tcPointsLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            tcPointsLabel.setWidth(UiAsset.RAID_FISH_LEVEl_BAR_BG.getWidth());
            tcPointsLabel.setAlignment(Align.center, Align.center);
            tcPointsLabel.setY(AssetConfig.scale(11));
            // tcPointsLabel must be assigned before this call, since updateTeamChallengePointsOnUI
            // writes into it.
            updateTeamChallengePointsOnUI();
            pointsProgressContainer.addActor(tcPointsLabel);
        }
        return pointsProgressContainer;
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) 
    {
        // Stores the start point so the first drag step measures from where the finger went down.
        lastTouch.set(x, y);
        return false;
    }
    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) 
    {
        // Direction comes from the change since the last event. For example, (100,200) to
        // (110,190) gives (10,-10): right is true, and pulled down is true because scene2d y grows
        // upward. A zero change counts as left and pulled down.
        Vector2 newTouch = new Vector2(x,y);
        Vector2 touchDelta = newTouch.cpy().sub(lastTouch);
        lastTouch = newTouch;
        
        if ( touchDelta.x > 0 )
        {
            rightDragged = true;
        }
        else 
        {
            rightDragged = false;    
        }
        
        if ( touchDelta.y > 0 )
        {
            pulledDown = false;
        }
        else 
        {
            pulledDown = true;    
        }
    }
    
    @Override
    public void onTap(InputEvent event, float x, float y, int count) 
    {
        
    }
    
    /**
     * Can run from the timer, a tap, the fishing button or close. Cancelling the timer first stops
     * a later second call.
     */
    private void onCollected()
    {
        cancelTask();

        if(raidState == RaidState.FISH_FOUND)
        {

            IGameItem iGameItem = AssetHelper.getIGameItem(featureReward.reward);
            if(iGameItem != null)
            {    
                Map<String, String> rewardAwardedParams = new HashMap<String, String>();
                if(iGameItem instanceof Collectable)
                {
                    rewardAwardedParams = raidModel.getCollectableAwardedParamMap("fishing");
                    EventManager.logChallengeGamePlayEvent("fishing", "collectable", "fish", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
                }
                else
                {
                    rewardAwardedParams = raidModel.getResourceAwardedParamMap("fishing");
                    EventManager.logChallengeGamePlayEvent("fishing", "resource", "fish", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));  
                }
                User.addIGameItemCount(iGameItem, featureReward.quantity, rewardAwardedParams);
            }
            else if(featureReward.rewardType.contains(Config.CHALLENGE_POINTS))
            {
                raidModel.addPoints(featureReward.quantity);
                updateTeamChallengePointsOnUI();
                EventManager.logChallengeGamePlayEvent("fishing", "challenge_points", "fish", featureReward.quantity, raidModel.challengeQuest.id, User.getLevel(DbResource.Resource.XP));
            }
        }
        
        // Clearing the reward after the grant check means a repeat call gives nothing.
        featureReward = null;
        if(caughtFishImageContainer != null)
        { 
            // Builds a parabola from the fish image's position to terminationPoint. The container
            // flies along it in 0.25 seconds, then hides and is removed before the layout resets
            // to idle.
            SymmetricParabolaAlongY gtp = new SymmetricParabolaAlongY(terminationPoint,new Vector2(caughtFishImage.getX(), caughtFishImage.getY()));
            caughtFishImageContainer.clearActions();
            caughtFishImageContainer.addAction(Actions.sequence(MoveAlongParabolaY.getParabolicAction(terminationPoint.x, terminationPoint.y, gtp.getParams(), 0.25f), Actions.fadeOut(0f), Actions.removeActor()), null);
            updateLayoutForPreFishing();
        }
    }
    
    /**
     * Loops forever: scale 1, shrink to 0.9, back to 1 over twice the time, 0.9 again, then stay
     * at 1 for the idle wait. This gives a double pulse followed by a pause.
     */
    protected static Action animateHeartBeat()
    {
        return Actions.forever(Actions.sequence(Actions.scaleTo(1f, 1f, Config.DOOBER_SCALE_TIME), Actions.scaleTo(0.9f, 0.9f, Config.DOOBER_SCALE_TIME), Actions.scaleTo(1, 1, Config.DOOBER_SCALE_TIME * 2), Actions.scaleTo(0.9f, 0.9f, Config.DOOBER_SCALE_TIME), Actions.scaleTo(1, 1, Config.IDLE_DOOBER_WAIT_TIME)));
    }

    public void updateTeamChallengePointsOnUI() 
    {
        // Shows the model's current point total as plain text; called after each points reward.
        tcPointsLabel.setText(""+raidModel.getUserPoints());
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) 
    {
        
    }
}
