/*
 * Runs a three-hats mini-game popup in which the player spends one ticket to pick one of three
 * hats and receives a reward drawn before the pick from a probability model. The constructor loads
 * rewards, ticket plans and the ticket collectable, then builds the timer, message, hats, buy
 * button and ticket label. Each frame, act drives a state machine over shared boolean flags and
 * one accumulating timer: hats rise, sink, shuffle, wait for a click, reveal the pick and the
 * other two, then get new rewards and shuffle again. click spends a ticket, assigns rewards and
 * grants the win; ThreeHatAction counts finished shuffles to open clicking, and draw launches the
 * reward doober. Static helpers activate the feature, migrate or clear tickets and build the
 * headline reward text.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.memory.MemoryGameConfig;
import com.draviria.animaltown.minigame.memory.MemoryGameUIResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.UniqueDistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeHatsChoicePopup extends GenericMiniGamePopup implements TimerListener {
	
	
	/**
	 * Read when the close button is pressed: when set, closing always goes through
	 * ThreeHatsExitPopup in auto mode, whatever the ticket count.
	 */
	public static boolean isThreeHatsPopupShownAuto;
	/**
	 * Static, so it is shared by every instance of this popup; it counts finished shuffle actions
	 * and is reset after every third.
	 */
	private static int shuffleCompleteCount = 0;
	/**
	 * True from a hat click until the post-reveal refresh restarts shuffling; act runs its reveal
	 * phase while it is set.
	 */
	private boolean collectedReward;
	MemoryGameUIResource uiResource;
	/**
	 * Local copy of the ticket collectable count: read from User at layout time, then adjusted
	 * here on purchase and on each play instead of being read again.
	 */
	int ticketCount = 0;
	
	/**
	 * Three rewards drawn for the current round; index 0 is the winning reward, and click uses up
	 * the list from the front while assigning rewards to hats.
	 */
	private List<FeatureReward> rewards = null;
	/**
	 * The same three rewards, shuffled, used only to label the hats before a pick so the order
	 * shown is random.
	 */
	private List<FeatureReward> copyOfRewards = null;
	private FeatureReward winningReward = null;
	/**
	 * Set while the hats use the gray no-ticket style; it selects gray over blue sprites when the
	 * hats sink, are refreshed and rise again.
	 */
	boolean zeroTktGrayAnimAdded = false;
	boolean grayAnimOver = false;
	boolean startAnimationFirstTime = true;
	/**
	 * Raised by ThreeHatAction when a shuffle ends while noTkts is set; act uses it to turn gray
	 * hats blue once tickets exist.
	 */
	boolean shufflingStateComplete = false;
	
	private List<FeatureReward> allRewards = null;
	/**
	 * Widget name of the clicked hat, such as THREE_HATS_CHOICE_2; addDoober reads its last digit
	 * and sets it back to the empty literal.
	 */
	String selectedDoor = "";
	
	/**
	 * Opened at the end of every shuffle and closed by the first accepted hat click, so only one
	 * hat can be picked per round.
	 */
	private boolean allowClickingHat;
	private boolean grayedHatsRevealed;
	List<Float> probabilityList = null;
	private Container OuterContainer = null;
	private Container mainContainer = null;
	private Container playCounter = null;
	
	private List<HatContainer> hatContainerList = null;
	VerticalContainer outerContainer = null;
	private Cell<CompositeButton> compositeButtonCell = null;
	private TimerLabel counter;
	private SpriteAsset ascendingHats;
	private SpriteAsset descendingHats;
	private boolean ticketZero;
	private boolean notPlaying;
	private boolean shufflingOver;
	private boolean startShuffling;
	private boolean startNewGame;
	private SpriteAsset ascendingHatGlowing;
	// Variables for implementation of 3 hats mechanics
	private ThreeHatsModel threeHatsDbModel = null;
	private UniqueDistributedProbabilityModel udpm;
	/**
	 * One timer shared by every phase of act; each phase adds delta, waits for its threshold and
	 * keeps only the remainder by modulo, e.g. 2.03 seconds against a 2-second wait becomes 0.03.
	 */
	private float animation;
	private SpriteAsset ascendingHatGray;
	private SpriteAsset descendingHatGray;
	Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
	/**
	 * Set by refreshTicketCount when the count reaches zero and cleared only by ThreeHatAction
	 * after a shuffle once the count is above zero.
	 */
	public boolean noTkts = false;
	/**
	 * Static headline reward text in the form quantity, space, name, space, filled by
	 * getMaxReward.
	 */
	public static String maxReward ;
	
	/**
	 * The data model is loaded before the layout because the layout reads its plans and rewards to
	 * build the buy button, the probability model and the first hats.
	 */
	public ThreeHatsChoicePopup(WidgetId widgetId, MemoryGameUIResource uiResource2, String miniGameId, String miniGameSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSource);
		
		sessionId = Utility.getCurrentEpochTime();
		this.uiResource = uiResource2;
		initializeDataModel();
		initializeLayout();
		
		 
	}

	/**
	 * Advances the hat state machine each frame before the normal actor update. The blocks are
	 * separate ifs that share one timer, so more than one can run in a frame: first rise, sink,
	 * shuffle, idle loop without tickets, gray-to-blue switch after a purchase, and the reveal
	 * after a pick.
	 */
	@Override
	public void act(float delta) {
			
		// First phase: after more than two seconds the hats rise, blue when a ticket is available
		// and gray otherwise; then the child at index 2 of each hat is removed.
		if(startAnimationFirstTime  ){
			animation = animation + delta;
			if(animation > 2){
				animation %= 2f;
			//start the gray hats/blue hats animation only if the score is 0/more than 0.
				if(ticketCount > 0 && !noTkts){
					ascendBlueHats();
				}else{
					ascendGrayHats(false);
					zeroTktGrayAnimAdded = true;
				}			
				startAnimationFirstTime = false;
				removeExtraActorAt(2);
			}
		}
		// Once a rise has finished, wait two seconds, then sink the hats in the colour they
		// currently show and request a shuffle.
		if(notPlaying && isLastAnimationOver() && !startAnimationFirstTime){
			animation = animation + delta;
			if(animation >= 2){
				animation %= 2f;
				for(int i=0;i<3;i++){
					hatContainerList.get(i).resetAnimationFlags();
				}
				if(zeroTktGrayAnimAdded){
						descendGrayHats();
				}else{
					descendBlueHats();
				}
				notPlaying = false;
				startShuffling = true;
			}
		}
		
		//checking for the starting state of the game, after Descending animation finishes.
		if (startShuffling && isLastAnimationOver() ){
			animation = animation + delta;
			if (animation>=0.5){
				animation %= 0.5f;
				shuffleDoor(hatContainerList.get(0),1);
				shuffleDoor(hatContainerList.get(1),2);
				shuffleDoor(hatContainerList.get(2),3);
				
				shufflingOver = false;
				startShuffling = false;
				notPlaying = false;
				startNewGame = true;
				// Without tickets the round cannot be played, so the idle loop below is armed.
				if (ticketCount<1){
					ticketZero = true;
				}
				for(int i=0;i<3;i++){
					hatContainerList.get(i).resetAnimationFlags();
				}
			}
		}
		
		// Idle loop without tickets: about five seconds after the shuffle starts, draw new rewards
		// and raise the hats again, then set notPlaying so the sinking phase repeats; the hats
		// keep cycling until tickets are bought or the popup closes.
		if (ticketCount<1 && ticketZero){
			animation = animation + delta;
			if (animation>=5 && startNewGame){
				animation %= 5.0f;
		//When a user has zero tickets then a gray hat descending animation is added, this method is used to play the Ascending gray hat animation.
				refreshHats();
				if(zeroTktGrayAnimAdded){
					if(shufflingStateComplete){
						ascendGrayHats(true);
						shufflingStateComplete = false;
						
					}else{
						ascendGrayHats(true);
					}
					
				}else{
					ascendBlueHats();
				}
				ticketZero = false;
				notPlaying = true;
			}
		}
			
		// Runs when tickets were bought during the gray idle loop: once a shuffle finishes, each
		// hat's gray descending sprite is replaced by the blue hat so the next pick is shown in
		// blue.
		if (shufflingStateComplete && ticketCount > 0 && zeroTktGrayAnimAdded ){
			zeroTktGrayAnimAdded = false;
			shufflingStateComplete = false;
			//check gray anim added when user started with zero count and then purchased and started playing.
				animation += delta;
				turnTheGrayHatBlue();
				animation %= 2.0f;
		}
			
		// Reveal phase after a pick: find the clicked hat and gray out the other two; from two
		// seconds after grayAnimOver, draw shows the doober while startNewGame is still set.
		if(collectedReward){
			animation += delta;
			// If no hat is flagged the loop leaves i at 3; that only happens after the clicked
			// flag is cleared below, and the branch taken then does not index the list.
			int i=0;
			for(i=0;i<3;i++){
				if(hatContainerList.get(i).clicked)
					break;
			}
			if(!grayAnimOver)
				turnNonClickedHatsGray(i);
			if(grayAnimOver && animation >= 2.0f){
				// At five seconds the hats sink, gray when no ticket remains; clearing
				// startNewGame and the clicked flag sends the next frames to the refresh branch.
				if(startNewGame && animation >= 5.0f ){
					animation %= 5;
					if (ticketCount<1 ||  noTkts){
						descendGrayHats(i);
						zeroTktGrayAnimAdded = true;
					}else{
						// when user has more than zero tickets, descend the blue hates
						descendBlueHats(i);
					}
					startNewGame = false;
					hatContainerList.get(i).clicked = false;
					
					
				}else if(!startNewGame && isLastAnimationOver()){
					
					animation %= 2.0f;
					collectedReward = false;
					refreshHats();
					startShuffling = true;
				}
				
			}
				
		}

		super.act(delta);
	}
	

	/**
	 * Builds the popup once, in an order later steps need: the reward lists and probability model
	 * exist before the hats take their first rewards, and the sprite assets are loaded before the
	 * HatContainers that use them.
	 */
	private void initializeLayout() {
		rewards = new ArrayList<FeatureReward>();
		copyOfRewards = new ArrayList<FeatureReward>();
		maxReward = getMaxReward();
		createProbabilityList();
		initTitleAndCloseButton(UiText.THREE_HATS_TITLE.getText(),UiAsset.CLOSE_BUTTON_SQUARE, false);
		
		
		outerContainer = new VerticalContainer(UiAsset.INSET_NINE_PATCH_IMAGE);
		outerContainer.setHeight(AssetConfig.scale(320f));
		outerContainer.setWidth(AssetConfig.scale(665f));
		
		
		Container timerContainer = new Container(UiAsset.THREE_HATS_TIMER_BG);
		timerContainer.setScaleX(0.5f);
		// Counts down to the feature's end time; this popup receives the timer callbacks but does
		// nothing in them.
		counter = new TimerLabel(SaleSystem.FeatureClass.three_hats.getEndTime(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE,false), this);
		timerContainer.add(counter).width( timerContainer.getWidth() - AssetConfig.scale(40.0f)).expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(5));
		timerContainer.setX(outerContainer.getX()+AssetConfig.scale(20f));
		timerContainer.setY(AssetConfig.scale(420f));
		addActor(timerContainer);
		
		
		// Read before refreshTicketCount and before the first act frame, which chooses blue or
		// gray hats from it.
		ticketCount = User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID);
		// The UI text holds the literal 10 Pickaxe, which is swapped for the computed headline
		// reward; when the reward list is empty the fallback maxReward is that same text, so the
		// message is unchanged.
		Label ticketMessageLabel = new Label(UiText.THREE_HATS_WHICH_HAT_LABEL.getText().replace("10 Pickaxe", maxReward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		ticketMessageLabel.setAlignment(Align.center);
		outerContainer.add(ticketMessageLabel).expand().top().padTop(AssetConfig.scale(10f));
		
		//initializing the animation resource
		initializeAnimationAssets();
		
		 // Holds the three hats and is added as a plain actor at the end, so its size and position
		 // are set by hand instead of by table layout.
		 mainContainer = new Container();
		mainContainer.setWidth(AssetConfig.scale(720f));
		mainContainer.setHeight(AssetConfig.scale(420f));
		mainContainer.setOriginX(0);
		mainContainer.setOriginY(0);
		mainContainer.setX(AssetConfig.scale(0f));
		mainContainer.setY(AssetConfig.scale(-20f));
		// Each hat's list index, 0 to 2, equals its choice number minus one; act, click and
		// addDoober rely on this mapping.
		hatContainerList = new ArrayList<HatContainer>(3);
		HatContainer door1 = new HatContainer(WidgetId.THREE_HATS_CHOICE_1,ascendingHats,descendingHats,ascendingHatGray,descendingHatGray,ascendingHatGlowing,this);
		mainContainer.register(WidgetId.getValue("THREE_HATS_CHOICE_1"), door1);
		mainContainer.add(door1).width(AssetConfig.scale(200f)).left().padLeft(AssetConfig.scale(60f));
		hatContainerList.add(door1);
		
		HatContainer door2 = new HatContainer(WidgetId.THREE_HATS_CHOICE_2,ascendingHats,descendingHats,ascendingHatGray,descendingHatGray,ascendingHatGlowing,this);
		mainContainer.register(WidgetId.getValue("THREE_HATS_CHOICE_2"), door2);
		mainContainer.add(door2).width(AssetConfig.scale(200f)).center();
		hatContainerList.add(door2);
		
		HatContainer door3 = new HatContainer(WidgetId.THREE_HATS_CHOICE_3,ascendingHats,descendingHats,ascendingHatGray,descendingHatGray,ascendingHatGlowing,this);
		mainContainer.register(WidgetId.getValue("THREE_HATS_CHOICE_3"), door3);
		mainContainer.add(door3).width(AssetConfig.scale(200f)).right().padRight(AssetConfig.scale(60f));
		hatContainerList.add(door3);
		
		// Only the first plan is offered, both here and when buying.
		addBuyButton(threeHatsDbModel.getThreeHatsPlans().get(0));
		
		outerContainer.setListener(this);
		// Added after the buy button so the ticket count sits below it in the vertical container.
		playCounter = new Container();
		playCounter.add(ticketCountLabel);
		outerContainer.add(playCounter).expandX().center().bottom().padBottom(AssetConfig.scale(5f));
		refreshTicketCount();
		add(outerContainer).bottom().padBottom(AssetConfig.scale(30f));
		outerContainer.addActor(mainContainer);
		addTestButton();
		// Hats get their first rewards last, after every container exists.
		initializeHatsLayout();
		
	}
	
	/**
	 * Loads the five hat sprite packs, blue and gray in both directions plus the glowing rise, and
	 * marks each as a blocking asset before any hat is built.
	 */
	private void initializeAnimationAssets() {

		//hat animation
		String ascendingHatPath = "ui/packs" + "/three_hats/hats_ascending_pack.txt";
		String descendingHatPath = "ui/packs" + "/three_hats/hats_descending_pack.txt";
		ascendingHats = SpriteAsset.get(ascendingHatPath, null, 0, 0, 8, false, false);
		descendingHats = SpriteAsset.get(descendingHatPath, null, 0, 0, 8, false, false);
		ascendingHats.load();
		ascendingHats.setAsBlockingAsset();
		descendingHats.load();
		descendingHats.setAsBlockingAsset();
		
		String ascendingHatPathGray = "ui/packs" + "/three_hats/hat_greyed_ascending.txt";
		String descendingHatPathgray = "ui/packs" + "/three_hats/hat_greyed_descending.txt";
		ascendingHatGray = SpriteAsset.get(ascendingHatPathGray, null, 0, 0, 8, false, false);
		ascendingHatGray.load();
		ascendingHatGray.setAsBlockingAsset();
		descendingHatGray = SpriteAsset.get(descendingHatPathgray, null, 0, 0, 8, false, false);
		descendingHatGray.load();
		descendingHatGray.setAsBlockingAsset();

		String ascendingHatGlowingPath = "ui/packs" + "/three_hats/hat_glowing_ascending.txt";
		ascendingHatGlowing = SpriteAsset.get(ascendingHatGlowingPath, null, 0, 0, 8, false, false);
		ascendingHatGlowing.load();
		ascendingHatGlowing.setAsBlockingAsset();
		
		// Arms the sinking phase of act, which starts once the first rise ends.
		notPlaying = true;
		
	}
	
	/**
	 * Debug button that opens the reward probability console; it is added only when the test
	 * console is enabled and sits near the top-left corner.
	 */
	public void addTestButton(){
		if(!Config.isTestConsoleEnabled) return;
		Container testButtonCont = new Container();
		testButtonCont.setListener(this);
		testButtonCont.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,        
				WidgetId.THREE_HATS_REWARD_PROBABILITY_BUTTON, "TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		testButtonCont.setX(ButtonSize.MEDIUM.getWidth()/2);
		testButtonCont.setY(this.getHeight() - ButtonSize.MEDIUM.getHeight()/2);
		this.addActor(testButtonCont);
	}

	/**
	 * Builds the purchase button showing the plan cost; its icon is chosen by comparing the
	 * lower-cased cost resource name with the four configured resource names, falling back to the
	 * first resource's icon for any other name.
	 */
	private void addBuyButton(Plan plan) {
		UiAsset asset = null;
		UiAsset assetPressed = null;
		String costResource = plan.getCostResource().toString().toLowerCase();
		
		if(costResource.equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase())){
			asset = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
			assetPressed = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
		}else if(costResource.equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase())){
			asset = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON);
			assetPressed = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON_H);
		}else if(costResource.equals(MemoryGameConfig.RESOURCE_3_NAME.getValue().toString().toLowerCase())){
			asset = uiResource.getUiAsset(MemoryGameConfig.RESOURCE3_BUTTON);
			assetPressed = uiResource.getUiAsset(MemoryGameConfig.RESOURCE3_BUTTON_H);
		}else if(costResource.equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase())){
			asset = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON);
			assetPressed = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON_H);
		}else{
			asset = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
			assetPressed = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
		}
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
		TextButton.TextButtonStyle subButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL); 
		CompositeButton compButton = new CompositeButton(ButtonSize.XLARGE, UiAsset.THREE_HATS_BUTTON_PLAY, labelStyle,
				asset, subButtonStyle, WidgetId.THREE_HATS_BUY_TICKET, WidgetId.THREE_HATS_BUTTON_LABEL,
				plan.getCost()+"", UiText.THREE_HATS_BUTTON_TEXT.getText(), this);
		
		((Button) compButton.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(20f));
		compositeButtonCell = outerContainer.add(compButton);
		compositeButtonCell.getWidget().getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(10.0f));
		compositeButtonCell.getWidget().getSubButtonCell().padTop(AssetConfig.scale(4)).padLeft(AssetConfig.scale(0.0f));
	
	}
	
	/**
	 * Fills ThreeHatsModel with the featured rewards, the ticket plans and the ticket collectable;
	 * any exception is only printed, so later steps get whatever was set before it.
	 */
	private void initializeDataModel() {
		threeHatsDbModel = new ThreeHatsModel();

		try {
			allRewards = AssetHelper.getFeaturedRewards("three_hats_mini_game");
			threeHatsDbModel.setThreeHatsRewards(allRewards);
			allRewards= null;
			List<Plan> planList = AssetHelper.getPlansWithName(Config.THREE_HATS_PLAN_ID);
			threeHatsDbModel.setThreeHatsPlans(planList);

			Collectable collectable = AssetHelper.getCollectableById(Config.THREE_HATS_COLLECTABLE_ID);
			threeHatsDbModel.setThreeHatsCollectable(collectable);

			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws the first round and labels the hats from the shuffled copy, so the first layout shows
	 * the three rewards in random order.
	 */
	private void initializeHatsLayout() {
		// create a list of rewards for every game
		createRewardsList();
		// based on the count of the rewards, lets add the doors to the container
		// shuffle the rewards before adding the hats to the container.
		Collections.shuffle(copyOfRewards);
		for (int reward = 0; reward < 3; reward++) {
			refreshHatAtStart(copyOfRewards, reward,false);
		}
	}
	/**
	 * Clears the hat and gives it the first reward of the list, removing that reward so the next
	 * call takes the next one. While a pick is revealed (notPlaying false) a gray request turns
	 * the hat gray and any other request adds the glow; before play (notPlaying true) a non-gray
	 * request turns it gray when noTkts is set and blue otherwise, and a gray request leaves it
	 * unstyled.
	 */
	private void refreshHatAtStart(List<FeatureReward> rewardsList,int door,boolean grayHats) {
		// Opening a round here disarms any pending idle loop.
		ticketZero = false;
		HatContainer hatC =  hatContainerList.get(door);
		hatC.clearChildren();
		hatC.setReward(rewardsList.get(0).reward.toLowerCase(),0);
		if( (grayHats && ! notPlaying) || ( !grayHats && notPlaying && noTkts)){
			hatC.turnGray();
		}
		if(! grayHats &&  ! notPlaying){
			hatC.addGlow();
		}
		if(! grayHats &&  notPlaying &&  ! noTkts){
			hatC.turnBlue();
		}
		rewardsList.remove(0);
	}
	
	/**
	 * Draws a new round and relabels the three hats from the shuffled copy, keeping only each
	 * hat's descending sprite.
	 */
	private void refreshHats(){
		createRewardsList();
		// based on the count of the rewards, lets add the doors to the container
		// shuffle the rewards before adding the hats to the container.
		Collections.shuffle(copyOfRewards);
		for (int reward = 0; reward < 3; reward++) {
			refreshHatAfterPlay(copyOfRewards, reward,true);
		}
	}

	/**
	 * Strips every child of the hat except its descending sprite, gray when zeroTktGrayAnimAdded
	 * is set and blue otherwise, then gives it the next reward. If that sprite is not a child the
	 * method returns without taking a reward, so the next hat receives it.
	 */
	private void refreshHatAfterPlay(List<FeatureReward> rewardsList,
			int door, boolean clearExtraChildren) {
		HatContainer hatC =  hatContainerList.get(door);
		int pos;
		if(zeroTktGrayAnimAdded)
			pos = hatC.getChildren().indexOf(hatC.getDescendingGray(), true);
		else
			pos =  hatC.getChildren().indexOf(hatC.getDescendingBlue(), true);
		if(pos == -1){
			return;
		}
		// Example: children a, b, D, c with D at 2; removing after leaves a, b, D and removing
		// before leaves D alone. The after pass must run first because it still relies on the
		// original pos.
		removeActorsAfter(hatC, pos);
		//Now we need to remove the hats which appar at first
		removeActorsBefore(hatC, pos);
		
		hatC.setReward(rewardsList.get(0).reward.toLowerCase(),0);
		rewardsList.remove(0);
	}
	
	/**
	 * Builds one probability per featured reward, in reward list order, and creates the model that
	 * picks reward indices from them.
	 */
	private void createProbabilityList(){
		probabilityList = new ArrayList<Float>();
		for(FeatureReward featureReward: threeHatsDbModel.getThreeHatsRewards()){
			probabilityList.add(featureReward.probability);
		}
		udpm = new UniqueDistributedProbabilityModel(probabilityList, true);
		
		
	}

	/**
	 * Draws three rewards for a round; each pick is removed from the reward list before the next
	 * draw, and the three are appended back with their probabilities afterwards, so the list keeps
	 * its contents in a new order. The first pick becomes the winning reward. Three draws need at
	 * least three rewards in the list.
	 */
	private void createRewardsList() {
		rewards.clear();
		copyOfRewards.clear();
		for (int i = 0; i < 3; i++) {
			int winningIndex = udpm.getNextIndex();
			rewards.add(threeHatsDbModel.getThreeHatsRewards().get(winningIndex));
			copyOfRewards.add(threeHatsDbModel.getThreeHatsRewards().get(winningIndex));
			threeHatsDbModel.getThreeHatsRewards().remove(winningIndex);
		}
		winningReward = rewards.get(0);
		List<Float> insertProbabilitiesBackToDPMList = new ArrayList<Float>();
		for(FeatureReward featureReward: rewards){
			threeHatsDbModel.getThreeHatsRewards().add(featureReward);
			insertProbabilitiesBackToDPMList.add(featureReward.probability); 
		}
		udpm.addProbabilitiesBackToDpmUsingFloatList(insertProbabilitiesBackToDPMList);
	}

	/**
	 * Simulates 1000 rounds for the test console and returns a text report. It replaces the reward
	 * lists and probability model and leaves winningReward at the last simulated draw. Each tally
	 * counts rounds won by one configured resource; dividing by 1000/100, the integer 10, gives a
	 * percentage, so 250 wins print as 25.0.
	 */
	public String printRewardProbabilities(){
		rewards = new ArrayList<FeatureReward>();
		copyOfRewards = new ArrayList<FeatureReward>();
		createProbabilityList();
		udpm = new UniqueDistributedProbabilityModel(probabilityList, true);
		
		double axeScore= 0, pickaxeScore= 0, silverScore = 0,goldScore = 0 ;
		String maximumReward = maxReward;
		// maxReward has the form quantity, space, name, space; splitting "5 Gold " on spaces drops
		// the trailing empty part and gives 5 and Gold.
		String[] spliteadReward = maximumReward.split(" ");
		int count = 0;
		while(count < 1000){
			createRewardsList();
			String key = winningReward.reward ;
			if(key.equalsIgnoreCase(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString())){
				axeScore += 1 ;
			}
			if(key.equalsIgnoreCase(MemoryGameConfig.RESOURCE_3_NAME.getValue().toString())){
				pickaxeScore += 1 ;
			}
			if(key.equalsIgnoreCase(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString())){
				silverScore += 1 ;
			}
			if(key.equalsIgnoreCase(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString())){
				goldScore += 1 ;
			}
			count +=1;
		}
		// number of times the premium reward was won in 1000 plays
		double amount =0;
		// Picks the tally matching the headline reward's name; the report multiplies it by the
		// headline quantity, e.g. 30 wins of a quantity-5 reward report 150.0.
		if(spliteadReward[1].equalsIgnoreCase(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString())){
			amount = axeScore;
		}
		if(spliteadReward[1].equalsIgnoreCase(MemoryGameConfig.RESOURCE_3_NAME.getValue().toString())){
			amount = pickaxeScore;
		}
		if(spliteadReward[1].equalsIgnoreCase(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString())){
			amount = silverScore;
		}
		if(spliteadReward[1].equalsIgnoreCase(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString())){
			amount = goldScore;
		}
		
		String data = "Total cost incurred in 1000 plays:" +threeHatsDbModel.getThreeHatsPlans().get(0).getCost()*1000 + threeHatsDbModel.getThreeHatsPlans().get(0).getCostResource()
				+ "\nPremium reward in 1000 plays:" + Float.parseFloat(spliteadReward[0])*amount + spliteadReward[1] + "\n Probability of winning axe as the reward:" + axeScore/(1000/100)
				+ "\n Probability of winning silver as the reward:" + pickaxeScore/(1000/100)
				+ "\n Probability of winning cheer as the reward:" + silverScore/(1000/100)
				+ "\n Probability of winning gold as the reward:" + goldScore/(1000/100);
				return data;
				 
	}
	/**
	 * Buys tickets with the plan's cost resource. The ticket quantity comes from the last plan
	 * item whose type is collectableid, or from the first item when none has that type. With
	 * enough resource, the cost enters the difference map as a negative value, tickets are added
	 * with purchase tracking properties, and the local count and label are updated; otherwise
	 * JamPopup is shown for the missing resource.
	 */
	public void checkAndPurchase(Plan plan) {
		DbResource.Resource costResource = plan.getCostResource();
		Map<DbResource.Resource, Integer> addResourceMap = User.getNewResourceDifferenceMap();
		int costCount = plan.getCost();
		PlanItem planItem = plan.getPlanItems().get(0);
		for(PlanItem planItem2 : plan.getPlanItems()){
			if(planItem2.itemType.equals("collectableid")){
				planItem = planItem2;
			}
		}
		int collectableCount = planItem.getQuantity();
		if (User.getResourceCount(costResource) >= costCount) {
			addResourceMap.put(costResource,0 -  costCount);

			HashMap<String, String> transactionProperties = new HashMap<String, String>();
			transactionProperties.put("session_id", sessionId+"");
			transactionProperties.put("minigame_source", mini_game_source);
			transactionProperties.put("minigame_id", mini_game_id);
			transactionProperties.put("category", "minigame");
			transactionProperties.put("mode", "purchased");
			transactionProperties.put("activity_type", "invest");
			
			User.addCollectableCountFromMinigame(threeHatsDbModel.getThreeHatsCollectable(), collectableCount, addResourceMap, transactionProperties);
			User.updateResourceCount(addResourceMap);
			ticketCount = ticketCount + collectableCount;
			refreshTicketCount();
		} else {
			JamPopup.show(null, costResource, costCount, JamPopup.JamPopupSource.MG_THREE_HATS, "", "");
		}
	}
	/**
	 * Shows text such as 1 Play Remaining or 0 Plays Remaining. Reaching zero sets noTkts, which
	 * is cleared only in ThreeHatAction.
	 */
	public void refreshTicketCount(){
		ticketCountLabel.setText(ticketCount + " Play" + (ticketCount==1 ? "" : "s" ) + 
				" Remaining");
		if(ticketCount == 0)
			noTkts = true;
	}

	/**
	 * Handles every widget in the popup. Any hat id must first pass the gate (clicking open, a
	 * shuffle finished, a ticket left); then one ticket is spent and clicking closes before the
	 * switch assigns rewards.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		if(id.getName().startsWith("three_hats_choice")){
			if(!allowClickingHat || ticketCount < 1 || ! shufflingOver)
				return;
			// notPlaying false makes refreshHatAtStart give the picked hat the glow and turn the
			// others gray.
			notPlaying = false;
			allowClickingHat = false;
			grayedHatsRevealed = false;
			try {
				HashMap<String, String> transactionProperties = new HashMap<String, String>();
				transactionProperties.put("session_id", sessionId+"");
				transactionProperties.put("minigame_source", mini_game_source);
				transactionProperties.put("minigame_id", mini_game_id);
				transactionProperties.put("category", "minigame");
				transactionProperties.put("activity_type", "spend");
				User.reduceCollectableCountFromMinigame(threeHatsDbModel.getThreeHatsCollectable(), 1, null, true, transactionProperties);
				ticketCount = ticketCount -1;
				refreshTicketCount();
			} catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
		}
		switch (id) {
		case CLOSE_BUTTON:
			// Auto-shown popups always confirm through the exit popup; otherwise only a player
			// with tickets left is asked, and one without tickets leaves at once and an ad is
			// requested.
			if (isThreeHatsPopupShownAuto) {
				PopupGroup.getInstance().addPopUp(new ThreeHatsExitPopup(this, true, false));
			} else {
				if (ticketCount > 0) {
					PopupGroup.getInstance().addPopUp(new ThreeHatsExitPopup(this, false, false));
				} else {
					stash(true);
					KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				}
			} 
			break;
		case CONFIRM_CLOSE:
			stash(true);
			break;
		case THREE_HATS_BUY_TICKET:
			checkAndPurchase(threeHatsDbModel.getThreeHatsPlans().get(0));
			break;		
		// The clicked hat is refreshed first, so it takes rewards index 0, the winning reward, and
		// the other two take the rest; the outcome is fixed when the round is drawn, not by which
		// hat is picked.
		case THREE_HATS_CHOICE_1:
			//refresh the other hats( selectively for showing reward)
			hatContainerList.get(0).clicked = true;
			refreshHatAtStart(rewards,0,false);
			refreshHatAtStart(rewards,1,true);
			refreshHatAtStart(rewards,2,true);
			selectedDoor = "THREE_HATS_CHOICE_1";
			//Reward is given to the user, saved to server
			doWhenUserClicksADoor();
			break;
		case THREE_HATS_CHOICE_2:
			hatContainerList.get(1).clicked = true;
			refreshHatAtStart(rewards,1,false);
			refreshHatAtStart(rewards,0,true);
			refreshHatAtStart(rewards,2,true);
			selectedDoor = "THREE_HATS_CHOICE_2";
			//Reward is given to the user, saved to server
			doWhenUserClicksADoor();
			break;
		case THREE_HATS_CHOICE_3:
			hatContainerList.get(2).clicked = true;
			//refresh the other doors( selectively for showing reward)
			refreshHatAtStart(rewards,2,false);
			refreshHatAtStart(rewards,0,true);
			refreshHatAtStart(rewards,1,true);
			selectedDoor = "THREE_HATS_CHOICE_3";
			//Reward is given to the user, saved to server
			doWhenUserClicksADoor();
			break;
		case THREE_HATS_REWARD_PROBABILITY_BUTTON:
			PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(printRewardProbabilities()));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Grants the winning reward at once and starts the reveal phase of act; grayAnimOver false
	 * lets turnNonClickedHatsGray run again.
	 */
	private void doWhenUserClicksADoor() {
		giveUserRewards();
		collectedReward = true;
		grayAnimOver = false;
		
	}

	// removes every child after the given position; children shift left on each removal
	private void removeActorsAfter(Container hatC,int pos) {
		SnapshotArray<Actor> children = hatC.getChildren();
		int siz = children.size;
		for(int i=(pos + 1);i<siz;i++){
			hatC.removeActor(children.get(pos+1));
		}
	}
	/**
	 * Removes the first child pos times; each removal shifts the rest left, so the child that was
	 * at pos ends at index 0.
	 */
	private void removeActorsBefore(Container hatC,int pos) {
		SnapshotArray<Actor> children = hatC.getChildren();
		for(int i=0;i<pos;i++){
			hatC.removeActor(children.get(0));
		}
	}
	
	/**
	 * Listener attached to each hat's shuffle action. The shared counter reaches a multiple of
	 * three when all three hats have finished, which opens clicking and resets the counter. If
	 * noTkts was set, shufflingStateComplete is raised, and noTkts is cleared when tickets are now
	 * available.
	 */
	public class ThreeHatAction implements ActionCompleteListener {
		@Override
		public void onActionCompleted(Action action) {
			shuffleCompleteCount++;
			if(shuffleCompleteCount % 3 == 0){
				shufflingOver = true;
				allowClickingHat = true;
				shuffleCompleteCount = 0;
				if(noTkts)
					shufflingStateComplete = true;
				if(ticketCount > 0 )
					noTkts = false;
			}
			
		}
	}
	public class DooberAction implements ActionCompleteListener {
		@Override
		public void onActionCompleted(Action action) {
			
		}
	}
	
	/**
	 * Credits the winning reward's resource and quantity to the user, then reports the same map to
	 * the server as a collect resource exchange tagged with the session and mini-game ids.
	 */
	private void giveUserRewards() {
		Map<DbResource.Resource, Integer> addResourceMap = User.getNewResourceDifferenceMap();
		addResourceMap.put(DbResource.findById(winningReward.reward).getResource(), winningReward.quantity);
		if(addResourceMap.size() > 0){
			User.updateResourceCount(addResourceMap);
			
			Map <String, String> transactionStats = new HashMap<String, String>() ;
			transactionStats.put("session_id", sessionId+"");
			transactionStats.put("category", "minigame");
			transactionStats.put("minigame_id", mini_game_id);
			transactionStats.put("minigame_source", mini_game_source);
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, addResourceMap, "collect", transactionStats, true);
		}
	}

	/**
	 * Shows the flying reward at the clicked hat. The hat index comes from the last character of
	 * selectedDoor, e.g. THREE_HATS_CHOICE_3 gives 3 minus 1, so 2.
	 */
	public void addDoober(){
		
		DbResource dbResouce = DbResource.findById(winningReward.reward);
		DbResource.findById(winningReward.reward).getResource().getDooberTextureAsset_HighRes();
		PopUpDoober doober = PopUpDoober.getDoober(dbResouce, winningReward.quantity, this, new DooberAction(), 0.5f);
		doober.setPopupDooberProperty();
		String selectedDoorWidget = selectedDoor;
		int selectedDoorPosition = Integer.parseInt(selectedDoorWidget.charAt(selectedDoorWidget.length() - 1)+"")-1;
		Container hatContainer = (Container)mainContainer.getChildren().get(selectedDoorPosition);
		Actor compWidget = (Actor)mainContainer.getCell(WidgetId.getValue(selectedDoor)).getWidget();
		// Start point: the hat widget's right edge offset by the main container's x and moved 5
		// scaled pixels left, at the widget's top.
		doober.setInitialPosition((int)(mainContainer.getX() + compWidget.getX() + compWidget.getWidth() - AssetConfig.scale(5)), (int)(compWidget.getY() + compWidget.getHeight()));
		// Clearing selectedDoor makes draw skip further doobers this round.
		selectedDoor = "";
		
	}


	@Override
	public void notifyTimerUpdate() {
	// nothing to update for the time being
		
	}

	@Override
	public void endTimer() {
	}
		
	

	/**
	 * When the feature is on, registers how to build this popup, lists it in the gaming boat,
	 * moves tickets from the old collectable id to the current one, and clears all tickets when
	 * the current time lies outside the feature's start and end times. Returns whether the feature
	 * is on.
	 */
	public static boolean checkandActivate() {
		if (SaleSystem.FeatureClass.three_hats.isFeatureOn()) {
			SaleSystem.FeatureClass.three_hats.setArgumentListForConstructor(getDeclaredConstructorArguements());
			GamingBoatIntroPopup.checkAndAddFeatureToFeatureListInGamingBoat(SaleSystem.FeatureClass.three_hats);
			// Current time is estimated as the server's last played time plus the cumulative
			// session length saved in preferences, or 0 when none is stored.
			long currentTime = UserDailyBonus.lastAppPlayedTimeOnServer + Long.parseLong(User.getUserPreferences().getString("sessionLengthCumulative", "0"));
			int count = User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID_OLD);
			if(count > 0){
				try {
					// The old count is read again for both the add and the reduce, so the same
					// amount moves over.
					User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_HATS_COLLECTABLE_ID),
							User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID_OLD), null, null);
					User.reduceCollectableCount(AssetHelper.getCollectableById(Config.THREE_HATS_COLLECTABLE_ID_OLD), User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID_OLD), null, true, null);
				} catch (User.NegativeCountException e) {
					e.printStackTrace();
				}
			}
			if(SaleSystem.FeatureClass.three_hats.getStartTime() > currentTime || SaleSystem.FeatureClass.three_hats.getEndTime() < currentTime){
				clearAllThreeHatTickets();
			}
			 return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Removes the player's whole ticket balance; a NegativeCountException is only printed.
	 */
	public static void clearAllThreeHatTickets(){
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById(Config.THREE_HATS_COLLECTABLE_ID), User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID), null, true, null);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
	}

	public static boolean activateFeature() {
		if (SaleSystem.FeatureClass.three_hats.isFeatureOn() ) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Moves the hat back and forth four times, eight 0.25-second legs or two seconds in all,
	 * ending at its starting x. Hat 1 swings to hat 3's x, hat 2 alternates between hats 1 and 3,
	 * and hat 3 swings to hat 1's x. All x values are read when the action is built, and each hat
	 * returns to its own place, so rewards stay with their containers.
	 */
	public void shuffleDoor(Container door,int posnumber){
		door.addAction(
				(posnumber == 1?
						//BOx position 1
						Actions.sequence(Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
								Actions.moveTo(door.getX(), door.getY(), 0.25f),
								Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
								Actions.moveTo(door.getX(), door.getY(), 0.25f),
								Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
								Actions.moveTo(door.getX(), door.getY(), 0.25f),
								Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
								Actions.moveTo(door.getX(), door.getY(), 0.25f))
						:
						posnumber == 2  ?
								//BOx position 2
								Actions.sequence(Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
										Actions.moveTo(door.getX(), door.getY(), 0.25f),
										Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
										Actions.moveTo(door.getX(), door.getY(), 0.25f),
										Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
										Actions.moveTo(door.getX(), door.getY(), 0.25f),
										Actions.moveTo(hatContainerList.get(2).getX(), door.getY(), 0.25f),
										Actions.moveTo(door.getX(), door.getY(), 0.25f))
								 :
									 posnumber == 3  ? 
									//BOx position 3
									 Actions.sequence(Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
											 Actions.moveTo(door.getX(), door.getY(), 0.25f),
											 Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
											 Actions.moveTo(door.getX(), door.getY(), 0.25f),
											 Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
											 Actions.moveTo(door.getX(), door.getY(), 0.25f),
											 Actions.moveTo(hatContainerList.get(0).getX(), door.getY(), 0.25f),
											 Actions.moveTo(door.getX(), door.getY(), 0.25f)):
												 null
		), new ThreeHatAction()
		);
	}
	
	
	/**
	 * After drawing, adds the reward doober once the reveal has run two seconds and before the
	 * hats sink. selectedDoor is compared by reference with the empty literal, which matches
	 * because string literals are interned and the field is only ever reset to that literal.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(OuterContainer != null)
			OuterContainer.setTouchable(Touchable.enabled);
		
		if(collectedReward && selectedDoor != "" && startNewGame &&  animation >= 2.0f){
			addDoober();
		}
	}
	
	/**
	 * Uses the first featured reward whose name matches the fourth or first configured resource
	 * and formats it as quantity, name and a trailing space, e.g. 5 and Gold give "5 Gold ". A
	 * null or empty list gives 10 Pickaxe; a list with no match keeps the previous static value,
	 * null before any match.
	 */
	public static String getMaxReward(){
		List<FeatureReward> featuredRewardsList = AssetHelper.getFeaturedRewards("three_hats_mini_game");
		if(featuredRewardsList != null && featuredRewardsList.size() > 0 ){
			for (FeatureReward featuredReward:featuredRewardsList) {
				if (featuredReward.reward.equalsIgnoreCase(MemoryGameConfig.RESOURCE_4_NAME.getValue()
						.toString())
						|| featuredReward.reward
								.equalsIgnoreCase(MemoryGameConfig.RESOURCE_1_NAME
										.getValue().toString())){
					maxReward = featuredReward.quantity + " " + DbResource.findById(featuredReward.reward).getName() + " ";
					break;
				}
			}
			
		}else
			maxReward = "10 Pickaxe";
		return maxReward;
	}

	/**
	 * Arguments in constructor order: widget id, UI resource, mini-game id and an empty source.
	 */
	public static Object[] getDeclaredConstructorArguements() {
		return new Object[] { WidgetId.MG_THREE_HATS_GAME_CHOICE_POPUP,
				new MemoryGameUIResource(), "Three_hats_game", new String() };
	}
	
	/**
	 * Starts the blue rise on each hat, inserted before the static blue hat sprite.
	 */
	private void ascendBlueHats() {
		for(int i=0;i<3;i++){
			hatContainerList.get(i).getAscendingBlue().playAnimation();
			hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getBlueHat(), hatContainerList.get(i).getAscendingBlue());
			hatContainerList.get(i).ascendingBlueFlag = true;
		}
		
	}
	
	/**
	 * Puts the blue sinking sprite where each hat's blue rise was, removes the rise and plays the
	 * sinking.
	 */
	public void descendBlueHats(){
		for(int i=0;i<3;i++){
			hatContainerList.get(i).getDescendingBlue().playAnimation();
			hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getAscendingBlue(), hatContainerList.get(i).getDescendingBlue());
			hatContainerList.get(i).removeActor(hatContainerList.get(i).getAscendingBlue());
			hatContainerList.get(i).descendingBlueFlag = true;
		}
	}

	/**
	 * After a pick: the clicked hat's glow and the other two hats' gray rise are each replaced by
	 * the blue sinking sprite. (index+1)%3 and (index+2)%3 name the other two, e.g. index 2 gives
	 * 0 and 1.
	 */
	public void  descendBlueHats(int index) {
		
		hatContainerList.get(index).getDescendingBlue().playAnimation();
		hatContainerList.get(index).addActorBefore(hatContainerList.get(index).getAscendingGlow(), hatContainerList.get(index).getDescendingBlue());
		hatContainerList.get(index).removeActor(hatContainerList.get(index).getAscendingGlow());
		hatContainerList.get(index).descendingBlueFlag = true;
		
		for(Integer val : Arrays.asList((index+1)%3,(index+2)%3)){
			hatContainerList.get(val).getDescendingBlue().playAnimation();
			hatContainerList.get(val).addActorBefore(hatContainerList.get(val).getAscendingGray(), hatContainerList.get(val).getDescendingBlue());
			hatContainerList.get(val).removeActor(hatContainerList.get(val).getAscendingGray());
			hatContainerList.get(val).descendingBlueFlag = true;
		}
		
		
	}
	
	/**
	 * With descendingAnimationInverse the gray sinking sprite is swapped for the gray rise at the
	 * same position, for idle loops; otherwise the gray rise is inserted before the static gray
	 * hat, for the first rise.
	 */
	private void ascendGrayHats(boolean descendingAnimationInverse) {
		if(descendingAnimationInverse){
			//This is for playing the ascending of gray hats for the second tym onwards, when the score is 0.
			for(int i=0;i<3;i++){
				hatContainerList.get(i).getAscendingGray().playAnimation();
				hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getDescendingGray(), hatContainerList.get(i).getAscendingGray());
				hatContainerList.get(i).removeActor(hatContainerList.get(i).getDescendingGray());
				hatContainerList.get(i).ascendingGrayFlag = true;
			}
		}else{
			for(int i=0;i<3;i++){
				hatContainerList.get(i).getAscendingGray().playAnimation();
				hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getGrayHat(), hatContainerList.get(i).getAscendingGray());
				hatContainerList.get(i).ascendingGrayFlag = true;
			}
		}
	}
	
	/**
	 * Raises gray on the two unpicked hats and removes each one's child at index 2.
	 */
	private void ascendGrayHats(int index,int index2) {
		for(Integer val : Arrays.asList(index,index2)){
			hatContainerList.get(val).getAscendingGray().playAnimation();
			hatContainerList.get(val).addActorBefore(hatContainerList.get(val).getGrayHat(), hatContainerList.get(val).getAscendingGray());
			hatContainerList.get(val).ascendingGrayFlag = true;
			removeExtraActorAt(val, 2);
		}
	}
	
	//This is for playing the descending of gray hats for the second tym onwards, when the score is 0.

	public void descendGrayHats() {
		for(Integer i=0;i<3;i++){
			hatContainerList.get(i).getDescendingGray().playAnimation();
			hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getAscendingGray(), hatContainerList.get(i).getDescendingGray());
			hatContainerList.get(i).removeActor(hatContainerList.get(i).getAscendingGray());
			hatContainerList.get(i).descendingGrayFlag = true;
		}
	}

	/**
	 * Same as the blue version: the clicked hat's glow and the others' gray rise are replaced by
	 * the gray sinking sprite.
	 */
	public void descendGrayHats(int index) {
		
		hatContainerList.get(index).getDescendingGray().playAnimation();
		hatContainerList.get(index).addActorBefore(hatContainerList.get(index).getAscendingGlow(), hatContainerList.get(index).getDescendingGray());
		hatContainerList.get(index).removeActor(hatContainerList.get(index).getAscendingGlow());
		hatContainerList.get(index).descendingGrayFlag = true;
		
		for(Integer val : Arrays.asList((index+1)%3,(index+2)%3)){
			hatContainerList.get(val).getDescendingGray().playAnimation();
			hatContainerList.get(val).addActorBefore(hatContainerList.get(val).getAscendingGray(), hatContainerList.get(val).getDescendingGray());
			hatContainerList.get(val).removeActor(hatContainerList.get(val).getAscendingGray());
			hatContainerList.get(val).descendingGrayFlag = true;
		}
		
	}
	
	
	/**
	 * Removes the child at pos from every hat; each hat must have a child there.
	 */
	private void removeExtraActorAt(int pos) {
		for(int i=0;i<3;i++){
			SnapshotArray<Actor> children = hatContainerList.get(i).getChildren();
			hatContainerList.get(i).removeActor(children.get(pos));
		}
		
	}
	
	private void removeExtraActorAt(int index , int pos) {
		SnapshotArray<Actor> children = hatContainerList.get(index).getChildren();
		hatContainerList.get(index).removeActor(children.get(pos));
		
	}
	
	/**
	 * True only when all three hats report their last animation finished.
	 */
	public boolean isLastAnimationOver() {
		for(int i=0;i<3;i++){
			if(!hatContainerList.get(i).isLastAnimationOver()){
				return false;
			}
		}
		return true;
	}

	
	public static boolean isAssetsDownloaded() {
		
		return true;
	}
		
	/**
	 * Called every frame of the reveal until grayAnimOver is set. The first stage waits until the
	 * clicked hat's animation ends and two seconds pass, then raises gray on the other two; on a
	 * later frame, the second stage sets grayAnimOver once both gray rises finish.
	 */
	private void turnNonClickedHatsGray(int index) {
		Integer val1 = (index+1)%3;
		Integer val2 = (index+2)%3;
		if(grayedHatsRevealed && hatContainerList.get(val1).isLastAnimationOver() && hatContainerList.get(val2).isLastAnimationOver()){
			grayAnimOver =  true;
			hatContainerList.get(val1).resetAnimationFlags();
			hatContainerList.get(val2).resetAnimationFlags();
		}
		if(!grayedHatsRevealed &&  hatContainerList.get(index).isLastAnimationOver() && animation >= 2.0f ){
			hatContainerList.get(index).resetAnimationFlags();
			animation %= 2.0f;
			ascendGrayHats(val1,val2);
			grayedHatsRevealed = true;
		}
		
	}
	
	/**
	 * Puts the blue hat where each hat's gray sinking sprite was and removes that sprite.
	 */
	private void turnTheGrayHatBlue() {
		for(int i=0;i<3;i++){
			hatContainerList.get(i).addActorBefore(hatContainerList.get(i).getDescendingGray(), hatContainerList.get(i).getBlueHat());
			hatContainerList.get(i).removeActor(hatContainerList.get(i).getDescendingGray());
			
		}
	}

}
