/*
 * Shows the reward screen that follows a memory mini-game: a chest for the number of rounds
 * completed, opened on tap to reveal a reward and claimed on a second tap. The constructor builds
 * the closed-chest view through initializeFirstBackground, which draws the reward from a weighted
 * model when at least one round was completed. With zero rounds it goes straight to the opened
 * view with a fixed 500 silver prize. The click handler uses chestShown to choose between
 * revealing and claiming, and act plays a one-time fade. When the test console is enabled, a TEST
 * button runs a probability test for a round entered by the user.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameRewardsPopUp extends GenericMiniGamePopup implements FeatureRewardsTestHelper.IReward {

	/**
	 * False while the closed chest is shown; set true just before the opened view is built, and
	 * click reads it to decide between revealing and claiming.
	 */
	private boolean chestShown;
	/**
	 * Drawn once in initializeFirstBackground, and only when roundsCompleted > 0; every read of it
	 * is guarded by the same condition.
	 */
	private FeatureReward rewardUserGot = null;
	/**
	 * Set in the constructor so the first act call starts the congratulations fade.
	 */
	private boolean fadeIn;
	private boolean fadeOut;
	private LabelStyleName labelstyle = null;
    private Label clickMe = null;
    Container resourceContainer;
    MemoryGameUIResource uiResource;
    /**
     * Zero means no chest was earned; 1 to 6 select the chest tier and the reward key
     * "memory_mini_game_round_N".
     */
    private long roundsCompleted;
    private boolean allCompletedOrGotWrong;
    private String mini_game_id;
    private String mini_game_source;
    
    GameStack titleStack = null;
    /**
     * Cache for getFeatureReward: the reward list, its probability model and the round key they
     * were built for.
     */
    List<FeatureReward> featuredRewards = null;
    DistributedProbabilityModel dpm = null;
    String mRound = "";
    
    Container rewardContainer;
    Container congratsContainer;
    
    VerticalContainer mainContainer;
    Label titleLabel;
    Label foundLabel;
    Label resource1Label;
    Label resource2Label;
    Label resource3Label;
    Label resource4Label;
    
    public MemoryGameRewardsPopUp(WidgetId widgetId, MemoryGameUIResource uiresource, long roundsCompleted, boolean allCompletedOrGotWrong, String miniGameId, String miniGameSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSource);
        chestShown = false;
        this.uiResource = uiresource;
        this.roundsCompleted =roundsCompleted;
        this.allCompletedOrGotWrong = allCompletedOrGotWrong;
        this.mini_game_id = miniGameId;
        this.mini_game_source = miniGameSource;
        
        rewardContainer = new Container();
        congratsContainer = new Container();
        
        initializeFirstBackground();
        fadeIn=true;
    }
    
    @Override
	public void onBackPressed() {
	}
	
    @Override
	public FeatureReward getFeatureReward() {
		return null;
	}
    
    @Override
	public List<FeatureReward> getRewards() {
		return null;
	}
    
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public List<FeatureReward> getRewards(String round) {
		return AssetHelper.getFeaturedRewards(round);
	}
	
	@Override
	public FeatureReward getFeatureReward(String round){
		
		// Rebuilds the list and model on first use or when round is not the same String instance
		// as mRound; otherwise the cached model is reused for the next draw.
		if(mRound != round || featuredRewards == null){
			
			featuredRewards = getRewards(round);
			List<Float> probability = new ArrayList<Float> ();
			for (FeatureReward reward : featuredRewards) {
				probability.add(reward.probability);
			}
			// Probabilities are added in list order, so an index from the model points at the
			// reward in the same position of featuredRewards.
			dpm = new DistributedProbabilityModel(probability, true);
			mRound = round;
		}
		
		// The index drawn from the model selects the reward at that position; for a round with
		// three rewards, an index of 2 returns the third.
		return featuredRewards.get(dpm.getNextIndex());
	}
	
	 private void initializeFirstBackground() {
	    // For example, three completed rounds look up "memory_mini_game_round_3"; zero rounds draw
	    // nothing and leave rewardUserGot null.
	    if(roundsCompleted > 0){
	    	rewardUserGot = getFeatureReward("memory_mini_game_round_" + roundsCompleted);
	    }
	    //title
	    titleStack = initTitle(UiText.MEMORY_REWARD_POPUP_TITLE.getText(), (int)AssetConfig.scale(395), (int)getWidth(), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), false);
	    titleLabel = (Label) titleStack.findActor(POPUP_TITLE);
	    //main container centered in the popup
	    mainContainer = new VerticalContainer(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
	    mainContainer.setWidth(AssetConfig.scale(500));
	    mainContainer.setHeight(AssetConfig.scale(340));
	    // Centers the container; with a popup width of 800 and a scaled width of 500, x becomes
	    // 150.
	    mainContainer.setX((getWidth() - mainContainer.getWidth()) / 2);
	    mainContainer.setY((getHeight() - mainContainer.getHeight()) / 2);
	    addActor(mainContainer);

	    labelstyle = uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE);
	    
	    // Builds the chest name from the round, so round 2 asks for the translation of "The Bronze
	    // Chest".
	    foundLabel = new Label(IntlTranslation.getTranslation("The " + getChestName((int)roundsCompleted) + " Chest"), KiwiGame.getSkin().getStyle(labelstyle));
	    foundLabel.setX((mainContainer.getWidth() - foundLabel.getWidth()) / 2);
	    congratsContainer.add(foundLabel);
	    mainContainer.add(congratsContainer).height(AssetConfig.scale(80));
	    
	    addRotatingImage(mainContainer, 1.0f, mainContainer.getWidth()/2 , mainContainer.getHeight()/2);
	    
	    //chest button 
	    rewardContainer.setListener(this);
	    // The chest is a button with YES_BUTTON as its id, which click handles the same way as the
	    // claim button.
	    rewardContainer.addTextButton(getChestImage((int)roundsCompleted), WidgetId.YES_BUTTON, "", KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class), true).space(AssetConfig.scale(20)).padTop(AssetConfig.scale(15));

	    clickMe = new Label(UiText.CLICK_ME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW));
	    rewardContainer.row();
	    rewardContainer.add(clickMe);
	    mainContainer.add(rewardContainer).padLeft(AssetConfig.scale(20)).expand();
	  
	    // Zero rounds skip the reveal step: chestShown is set first so the claim button grants the
	    // consolation prize at once.
	    if(roundsCompleted==0){
	        chestShown = true;
	        initializeSecondBackground();
	    }
	      
	}

	 private void initializeSecondBackground(){
        // Removes the chest button and its "click me" label before the opened content is added.
        rewardContainer.clear();
        if(roundsCompleted > 0){
        	mainContainer.addImage(getChestOpenImage((int)roundsCompleted)).padTop(AssetConfig.scale(15)).padLeft(AssetConfig.scale(10)).expand();
        	Container container = new Container(UiAsset.REWARD_GLOW_BG);
        	// Shows the drawn quantity as, for example, "x25" beside the reward's icon.
        	resource1Label = new Label ("x" + rewardUserGot.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
        	UiAsset asset;
        	try {
        		asset = new UiAsset(DbResource.findById(rewardUserGot.reward).getDooberTextureAsset());
			} catch (Exception e) {
				// not a resource, so the reward is a collectable
				asset = new UiAsset(Collectable.findById(rewardUserGot.reward).getDooberTextureAsset());
			}
        	container.addImage(asset).width(AssetConfig.scale(60)).height(AssetConfig.scale(60)).expand().right();
        	container.add(resource1Label).expand().left();
        	mainContainer.add(container).padTop(AssetConfig.scale(10)).expand().padBottom(AssetConfig.scale(10));
        }
        // Consolation view: the label text is replaced, and the 500 silver shown here matches the
        // 500 silver granted in click.
        if(roundsCompleted ==0){
        	foundLabel.setText(UiText.BETTER_LUCK_NEXT_TIME.getText());
        	 resourceContainer = new Container();
        	resource3Label = new Label("500", KiwiGame.getSkin().getStyle(labelstyle));
        	resourceContainer.addImage(new UiAsset(DbResource.findById("silver").getDooberTextureAsset())).padTop(AssetConfig.scale(-50)).expand();
        	resourceContainer.row();
        	resourceContainer.add(resource3Label).align(Align.center).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(50));
        	rewardContainer.add(resourceContainer).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(60));
        }
        // The claim button arrives after chestShown is already true, so its click grants the
        // reward.
        addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.MEMORY_GAME_CLAIM_BUTTON, UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE))).expand().bottom().padBottom(AssetConfig.scale(15));
        setListener(this);
        addTestButton();
    }
	 	 
	 public void addTestButton() {
	        // The test button exists only when the test console flag is on.
	        if(Config.isTestConsoleEnabled == false) return;
	        Container testContainer = new Container();
	        testContainer.setListener(MemoryGameRewardsPopUp.this);
	        testContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.MEMORY_GAME_TEST, "TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
	        // Places the test container half a medium button in from the left and half a button
	        // below the top edge.
	        testContainer.setX( ButtonSize.MEDIUM.getWidth()/2);
	        testContainer.setY(getHeight() - ButtonSize.MEDIUM.getHeight()/2);
	        addActor(testContainer);
	        
	    }
	 	
	 	/**
	 	 * Maps round numbers 1 to 6 to the same reward keys that initializeFirstBackground builds
	 	 * from roundsCompleted.
	 	 */
	 	public enum ROUND{
	 		ROUND_1(1, "memory_mini_game_round_1"),
	 		ROUND_2(2, "memory_mini_game_round_2"),
	 		ROUND_3(3, "memory_mini_game_round_3"),
	 		ROUND_4(4, "memory_mini_game_round_4"),
	 		ROUND_5(5, "memory_mini_game_round_5"),
	 		ROUND_6(6, "memory_mini_game_round_6");
	 		
	 		String mRound;
	 		int mCount;
	 		
	 		ROUND(int count, String round) {
				mRound = round;
				this.mCount = count;
			}
	 		
	 		public String getValue(){
	 			return mRound;
	 		}
	 		
	 		public int getIndex(){
	 			return mCount;
	 		}
	 		
	 		/**
	 		 * Linear search over all six values; any count outside 1 to 6 yields null.
	 		 */
	 		public static ROUND getRound(int count){
	 			ROUND[] values = ROUND.values();
	 			
	 			for (ROUND round : values) {
                    if(round.getIndex() == count){
                    	return round;
                    }
                }
	 			
	 			return null;
	 		}
	 	}
	 	
	 	public class CommandTextInputListener implements Input.TextInputListener{

			@Override
			public void input(String text) {
				
				// Stays -1 when the text is not a number, so getRound returns null and the input
				// is ignored.
				int index = -1;
				
				try {
					index = Integer.parseInt(text);
				} catch (Exception e) {
				}
				
				ROUND youRound = ROUND.getRound(index);
				
				if(youRound == null){
					return;
				}
				
				testMemoryGame(youRound.getValue());
			}
	 		
			@Override
			public void canceled() {
			}
	 	}
	 	
	 	public void testMemoryGame(String round){
	 		
	 		// The parameter must read "type:quantity"; for example "silver:10" gives type "silver"
	 		// and quantity 10. Text without a colon or with a non-integer quantity throws here.
	 		String rewardKey = GameParameter.memoryMiniGamePlayingCost;
	         String resourceType;
	         int questionQuantityRequired;
	         String parts[] = rewardKey.split(":");
	         resourceType = parts[0];
	         String string_quantity = parts[1];
	         questionQuantityRequired = Integer.parseInt(string_quantity);
	         
	         Map<String, String> extraData = new HashMap<String, String>();
	         extraData.put("quantity_required", questionQuantityRequired + "");
	         extraData.put("resourceType", resourceType);
	         extraData.put("round", round );
	         
	         // Passes this popup, the current model and the round data to the helper, then shows
	         // the returned text in a console popup.
	         String probabilityOutput = FeatureRewardsTestHelper.testFeatureRewardPopUps(MemoryGameRewardsPopUp.this, dpm, null, "", extraData);
	         PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(probabilityOutput));
	 	}
	 	
	 	/**
	 	 * Rounds 0 and 1 both give the wood chest; any other value outside 1 to 6 returns null.
	 	 */
	 	private UiAsset getChestImage(int round){
	    	switch(round){
	    		case 1: return UiAsset.TREASURE_CHEST_WOOD;
	    		case 2: return UiAsset.TREASURE_CHEST_BRONZE;
	    		case 3: return UiAsset.TREASURE_CHEST_SILVER;
	    		case 4: return UiAsset.TREASURE_CHEST_GOLD;
	    		case 5: return UiAsset.TREASURE_CHEST_PLATINUM;
	    		case 6: return UiAsset.TREASURE_CHEST_EBONY;
	    		case 0: return UiAsset.TREASURE_CHEST_WOOD;
	    		default: return null;
	    	}
	    }
	 	
	 	private UiAsset getChestOpenImage(int round){
	    	switch(round){
	    		case 1: return UiAsset.TREASURE_CHEST_WOOD_OPEN;
	    		case 2: return UiAsset.TREASURE_CHEST_BRONZE_OPEN;
	    		case 3: return UiAsset.TREASURE_CHEST_SILVER_OPEN;
	    		case 4: return UiAsset.TREASURE_CHEST_GOLD_OPEN;
	    		case 5: return UiAsset.TREASURE_CHEST_PLATINUM_OPEN;
	    		case 6: return UiAsset.TREASURE_CHEST_EBONY_OPEN;
	    		case 0: return UiAsset.TREASURE_CHEST_WOOD_OPEN;
	    		default: return null;
	    	}
	    }
	 	
    @Override
    public void click(IWidgetId widgetId) {
        // Both ids share one branch, so the chest button and the claim button run the same
        // reveal-or-claim logic.
        switch ((WidgetId)widgetId) {
		case MEMORY_GAME_CLAIM_BUTTON:
		case YES_BUTTON:
			if(chestShown){
				SoundList.EventSoundList.POPUP_QUEST_COMPLETE.play();
				// Rewards are added to the map from User; a collectable goes through its own grant
				// call instead.
				Map<DbResource.Resource, Integer> rewardMap = User.getNewResourceDifferenceMap();
				if(roundsCompleted > 0){
					// A reward id that DbResource cannot resolve is a collectable, granted as one.
					if(DbResource.findById(rewardUserGot.reward) != null) {
						rewardMap.put(DbResource.findById(rewardUserGot.reward).getResource(), rewardUserGot.quantity);
					} else {
						User.addCollectableCountFromMinigame(Collectable.findById(rewardUserGot.reward), rewardUserGot.quantity, null, null);
					}
				}
				else{
					// Zero rounds grant the fixed consolation of 500 silver.
					rewardMap.put(DbResource.Resource.SILVER, 500);
				}
				// The resource update, tracking data and server call run only when the map holds
				// entries, which a collectable-only reward may leave empty.
				if(rewardMap.size()>0){
					User.updateResourceCount(rewardMap);
					
					Map<String, String> tracker_data = new HashMap<String, String>();
					// The session id comes from the intro popup, so claims from one session share
					// it in the tracking data.
					tracker_data.put("session_id", MemoryGameIntroPopUp.sessionId+"");
					tracker_data.put("category", "minigame");
					tracker_data.put("minigame_id", mini_game_id);
					tracker_data.put("minigame_source", mini_game_source);
					tracker_data.put("total_rounds", roundsCompleted + "");
			    	    
			        // Sends the resource changes to the server as a "collect" action, together
			        // with the tracking data; the resource display is refreshed after that call.
			        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rewardMap, "collect", tracker_data, true);
					KiwiGame.uiStage.updateResources();
				}
				stash(false);

	                // Reopens the intro popup only while the HUD flag says the game is still
	                // running.
	                if(MemoryGameHUDIcon.isMemoryGameStillOn){
	                    PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, mini_game_id, false, mini_game_source));
	                }
			}
			else {
				// First tap: marks the chest as revealed and builds the opened view in place of
				// the closed one.
				chestShown = true;
				initializeSecondBackground();
			}
			break;
		case MEMORY_GAME_TEST:
			CommandTextInputListener listener = this.new CommandTextInputListener();
            // Prompts for a round number with "1" as the default; the listener ignores anything
            // that is not 1 to 6.
            Gdx.input.getTextInput(listener, "Enter Round [1-6]", "1");
    		break;
		default:
			break;
		}
		
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Both branches run in the first frame: the container fades out over one second, then
		// after a one-second delay fades back in over one second. Clearing both flags makes this
		// happen once per popup.
		if(fadeIn) {
			congratsContainer.addAction(Actions.fadeOut(1f), null);
        	fadeIn = false;
        	fadeOut = true;
		}
		
		if(fadeOut) {
			congratsContainer.addAction(Actions.delay(1, Actions.sequence(Actions.fadeIn(1f))), null);
			fadeOut=false;
		}
	}
	
	/**
	 * Any value other than 2 to 6 yields "Wood", which matches the wood chest images used for
	 * rounds 0 and 1.
	 */
	private String getChestName(int i) {
		String ret = "Wood";
		switch (i){ 
		case 1:
			ret =  "Wood"; break;
		case 2:
			ret = "Bronze";break;
		case 3:
			ret = "Silver"; break;
		case 4: 
			ret =  "Gold"; break;
		case 5: 
			ret =  "Platinum"; break;	
		case 6: 
			ret =  "Ebony"; break;
		case 0: 
			ret =  "Wood"; break;
		default: ret = "Wood"; break;
		}
		
		return ret;
	}
}
