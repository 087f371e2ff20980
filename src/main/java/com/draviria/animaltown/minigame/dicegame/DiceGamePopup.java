/*
 * Runs a dice betting minigame inside a full-screen popup. The player stakes a configured resource
 * on character tiles, then three dice roll, each landing on one character. Pressing roll deducts
 * the stakes through the server and locally, then starts the dice animations. Each die reports
 * back through notifyRollingAnimationCompletion; after the third, the winners, reward and result
 * message are worked out and the reward is credited. Winning tiles play doober animations and
 * report through notifyDooberAnimationCompletion; after the last one, losing bets are cleared and
 * input is re-enabled. A countdown to the feature's end time can end the session through an exit
 * popup.
 */
package com.draviria.animaltown.minigame.dicegame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.memory.MemoryGameUIResource;
import com.draviria.animaltown.minigame.threehats.GamingBoatIntroPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DiceGamePopup extends GenericMiniGamePopup implements  TimerListener, ActionCompleteListener
{
	/**
	 * Outcome of a roll, chosen by setResultStatus from the highest match count among winning
	 * characters that had a stake.
	 */
	enum ResultStatus{EMPTY_BETS,LOST_ALL_BETS, EACH_DICE_DIFFERENT, TWO_DICE_SAME, THREE_DICE_SAME};
	
	protected static Random random = new Random(System.currentTimeMillis());
	/**
	 * While true, closing (when no roll with bets is in progress) opens the exit popup with its
	 * first flag set, whatever the bets are.
	 */
	public static boolean isDicePopupShownAuto = false;
	
	IntlLabel bettingArenaSubtitle;
	IntlLabel rollingArenaSubtitle;
	
	Container charactersContainer;
	Container bettingSubtitleContainer;
	Container charactersSubContainer1;
	Container charactersSubContainer2;
	Container charactersSubContainer3;
	Container rollingSubtitleContainer;
	Container diceContainer;
	Container rewardMessageContainer;
	Group diceContainerGroup;
	
	DiceContainer dice1;
	DiceContainer dice2;
	DiceContainer dice3;
	Cell<TransformableButton> repeatBetButton;
	Cell<TransformableButton> clearBetButton;
	Cell<TransformableButton> rollButton;
	
	TimerLabel counter;
	
	/**
	 * characters and characterIds are filled together in the same order, so index i in one matches
	 * index i in the other. Dice faces are resolved through characterIds by index.
	 */
	List<DiceCharacterContainer> characters = new ArrayList<DiceCharacterContainer>();
	List<DiceContainer> dices = new ArrayList<DiceContainer>();
	List<String> characterIds = new ArrayList<String>();
	/**
	 * Ids of characters shown on the dice in the current roll; clearLooserBets and
	 * clearLooserRewards keep only tiles listed here.
	 */
	List<String> winnerCharacters = new ArrayList<String>();
	
	/**
	 * Snapshot of every tile's stake from the last roll that had bets; the repeat-bet button
	 * restores it.
	 */
	Map<String, Integer> lastBetsMap = new HashMap<String, Integer>();
	
	/**
	 * Set by getDiceGameResourceName from the configured resource name; every deduction, credit
	 * and message uses it.
	 */
	DbResource.Resource diceWagerRes;
	private ResultStatus status;
	
	/**
	 * Sum of stakes currently on the board. Tiles change it through incrementResourceBetCount.
	 * After a round it holds only the winners' remaining stakes.
	 */
	public int totalWagerCount = 0;
	public int gameBetStep = 1;
	/**
	 * Number of doober animations started in getTotalReward; notifyDooberAnimationCompletion waits
	 * until dooberActionCallbackCount reaches it.
	 */
	private int animationOccurance = 0;
	private int rollingActionCallbackCount = 0;
	private int dooberActionCallbackCount = 0;
	/**
	 * Set when getTotalReward starts a doober animation, so onRollingAnimationFinish leaves
	 * clearing bets to the animation callback.
	 */
	private boolean isDooberAnimationShown = false;
	/**
	 * Set by endTimer when bets exist or a roll is running; the doober callback then opens the
	 * exit popup instead of resetting the board.
	 */
	private boolean endTimeHasReached = false;
	public boolean notifiedOfDooberAnimationComplletion;
	public boolean notifiedOfRollingAnimationComplletion;
	public boolean diceAnimationActive = false;
	/**
	 * Becomes true after the first roll with a stake; only then does enableChractersAfterRolling
	 * enable the repeat-bet button.
	 */
	private boolean firstBetCompleted = false;
	private final String CHARACTER_WIDGET_PREFIX =  "dice_game_character_";
	/**
	 * Colon-separated ids. With this default, carson, gus and maid form the top row and the other
	 * three the second row.
	 */
	public final String DEFAULT_CHARACTER_LIST_STR =  "carson:gus:maid:marshall:norma:rubymae";
	private final String DICE_GAME_POPUP_ID = "dice_game_popup";
	
	MemoryGameUIResource uiResource;
	
	/**
	 * Uses the current epoch time as the session id, which goes into every server request.
	 * Registers itself as the click listener, so button clicks reach click(). initializeBackground
	 * must run before initializeLayout: it creates charactersContainer and diceContainer and sets
	 * diceWagerRes, all of which the layout steps use.
	 */
	public DiceGamePopup(WidgetId widgetId,	MemoryGameUIResource uiResource,String mini_game_id, String mini_game_source) 
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId,mini_game_id, mini_game_source);
		
		this.sessionId = Utility.getCurrentEpochTime();
		this.uiResource = uiResource;
		this.setListener(this);
		this.addListener(getListener());
				
		initializeBackground();
		initializeLayout();
	}

	/**
	 * Builds the two arenas and the countdown. The title comes from the feature's extra info and
	 * falls back to the UI text when that is null or empty.
	 */
	public void initializeBackground()
	{
		String diceGameTitle = SaleSystem.FeatureClass.dice_game.getExtraInfo2();
		if(diceGameTitle == null || diceGameTitle.equals("")){
			diceGameTitle = UiText.DICE_GAME_SIGN_TITLE.getText();
		}
		initTitleAndCloseButton(diceGameTitle, UiAsset.CLOSE_BUTTON_SQUARE, false).getWidget().getCells().get(0).padLeft(AssetConfig.scale(90.0f));
		
		charactersContainer = new VerticalContainer(UiAsset.DICE_GAME_CANVAS);
		charactersContainer.setX(AssetConfig.scale(40));
		charactersContainer.setY(AssetConfig.scale(28.0f));
		
		String diceResName =  getDiceGameResourceName();
		int betCount = getBetStep();
		// Puts the resource display name in place of "Axe" and the bet step in place of every "1"
		// character in the text. For example, with step 5 and gold, each "1" becomes "5".
		String bettingArenaSubtitleStr = UiText.DICE_GAME_BETTING_SUBTITLE.getText().replace("Axe", diceResName).replace("1", Integer.toString(betCount));
		bettingArenaSubtitle = new IntlLabel(bettingArenaSubtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		bettingArenaSubtitle.setAlignment(Align.center);
		bettingSubtitleContainer = new Container();
		bettingSubtitleContainer.add(bettingArenaSubtitle).expand().center().padTop(AssetConfig.scale(-12.0f));
		String bettingSubtitle2 = UiText.DICE_GAME_BETTING_SUBTITLE_2.getText().replace("Pickaxe", diceResName);
		Label bettingArenaSubtitle2 = new Label(bettingSubtitle2, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		bettingSubtitleContainer.row();
		bettingSubtitleContainer.add(bettingArenaSubtitle2).padTop(AssetConfig.scale(-8.0f));
		// Moves the transform origin by half the label's scaled size, so scale actions on this
		// container grow around the label's centre rather than its corner.
		bettingSubtitleContainer.setOriginX(AssetConfig.scale(bettingArenaSubtitle.getOriginX()) + AssetConfig.scale(bettingArenaSubtitle.getWidth() / 2));
		bettingSubtitleContainer.setOriginY(AssetConfig.scale(bettingArenaSubtitle.getOriginY()) + AssetConfig.scale(bettingArenaSubtitle.getHeight() / 2));
		bettingSubtitleContainer.setTransform(true);
		charactersContainer.add(bettingSubtitleContainer).expand().top().padTop(AssetConfig.scale(18.0f));
		charactersContainer.setListener(this);
		charactersContainer.addListener(this.getListener());
		
		this.addActor(charactersContainer);
		
		diceContainer = new VerticalContainer(UiAsset.DICE_GAME_ROLLING_ROOM);
		diceContainer.setX(AssetConfig.scale(500));
		diceContainer.setY(AssetConfig.scale(28.0f));
		
		rollingArenaSubtitle = new IntlLabel(UiText.DICE_GAME_ROLLING_SUBTITLE.getText().replace("Axe", diceResName), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		rollingArenaSubtitle.setAlignment(Align.center);
		rollingSubtitleContainer = new Container();
		rollingSubtitleContainer.add(rollingArenaSubtitle).expand().center();
		rollingSubtitleContainer.setOriginX(AssetConfig.scale(rollingArenaSubtitle.getOriginX())  + AssetConfig.scale(rollingArenaSubtitle.getWidth() / 2));
		rollingSubtitleContainer.setOriginY(AssetConfig.scale(rollingArenaSubtitle.getOriginY()) + AssetConfig.scale(rollingArenaSubtitle.getHeight() / 2));
		rollingSubtitleContainer.setTransform(true);
		diceContainer.add(rollingSubtitleContainer).expand().top().padTop(AssetConfig.scale(12.0f));
		diceContainer.setListener(this);
		diceContainer.addListener(this.getListener());
		diceContainer.setTransform(true);
		this.addActor(diceContainer);
		
		Container counterContainer = new Container(UiAsset.THREE_HATS_TIMER_BG);
		counterContainer.setScaleX(0.5f);
		// Counts down to the dice game feature's end time and calls endTimer on this popup when it
		// runs out.
		counter = new TimerLabel(SaleSystem.FeatureClass.dice_game.getEndTime(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false), this);
		counterContainer.add(counter).width(counterContainer.getWidth() - AssetConfig.scale(40.0f)).expandX().right().padRight(AssetConfig.scale(10.0f)).padTop(AssetConfig.scale(5.0f));	
		counterContainer.setX(AssetConfig.scale(20.0f));
		counterContainer.setY(AssetConfig.scale(420.0f));
		this.addActor(counterContainer);
	}

	public void initializeLayout()
	{
		addCharacterTilesToBettingArena();
		addRepeatBetButtonToBettingArena();
		addClearButtonToBettingArena();
		addDicesToRollingRoom();
		addRollButtonToRollingRoom();		
	}
	
	/**
	 * Reads the character list from the "dice_game_characters" parameter, or the default list if
	 * that is absent. Each id gets a tile and a widget id built from the prefix. Tiles 0 to 2 go
	 * in the top row and all later ones in the second row, so a list of seven puts four on the
	 * second row.
	 */
	private void addCharacterTilesToBettingArena()
	{
		charactersSubContainer1 = new Container(this);
		charactersSubContainer2 = new Container(this);
				
		GameParameter charactersParam  = AssetHelper.getGameParameter("dice_game_characters");
		String charactersStr = DEFAULT_CHARACTER_LIST_STR;
		if(charactersParam != null)
		{
			charactersStr = String.valueOf(charactersParam.value);
		}
		String[] charactersArray = charactersStr.split(":");      
		int i = 0;
		for(String character:charactersArray)
		{
			WidgetId characterWidgetId = WidgetId.getValue(CHARACTER_WIDGET_PREFIX + character);
			DiceCharacterContainer characterTile = new DiceCharacterContainer(characterWidgetId, character, this);
			characters.add(characterTile);
			characterIds.add(character);
			
			// first three characters on the top row, the rest on the second row
			if(i < 3)
			{
				charactersSubContainer1.add(new TransformableContainer(characterTile));
			}
			else
			{
				charactersSubContainer2.add(new TransformableContainer(characterTile));
			}
			i++;
		}
		// Both rows take the canvas width so the tiles spread across the betting area.
		charactersSubContainer1.setWidth((int)charactersContainer.getWidth());
		charactersSubContainer2.setWidth((int)charactersContainer.getWidth());
		charactersContainer.add(charactersSubContainer1);
		charactersContainer.add(charactersSubContainer2);
	}
	
	private void addRepeatBetButtonToBettingArena()
	{
		charactersSubContainer3 = new Container(this);
		
		// The cell's widget holds the button as its first child; its label is added again to place
		// the text at the bottom left with padding.
		repeatBetButton = charactersSubContainer3.addTextButton(ButtonSize.MEDIUM, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.REPEAT_LAST_BET_BUTTON, UiText.DICE_GAME_REPEAT_BET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).bottom().expandY().padBottom(AssetConfig.scale(8.0f));
		CustomDisablingTextButton bettingArenaSubContainer2Button = (CustomDisablingTextButton) repeatBetButton.getWidget().getChildren().get(0);
		bettingArenaSubContainer2Button.add(bettingArenaSubContainer2Button.getLabel()).bottom().left().padBottom(AssetConfig.scale(17.0f)).padLeft(AssetConfig.scale(17.0f));
		
		// Starts disabled because lastBetsMap is empty until a roll has been made.
		disableRepeatBetButton();
	}
	
	private void addClearButtonToBettingArena()
	{
		clearBetButton = charactersSubContainer3.addTextButton(ButtonSize.MEDIUM, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.CLEAR_ALL_BET_BUTTON, UiText.DICE_GAME_CLEAR_BETS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).bottom().expandY().padBottom(AssetConfig.scale(8.0f));
		CustomDisablingTextButton bettingArenaSubContainer2Button = (CustomDisablingTextButton) clearBetButton.getWidget().getChildren().get(0);
		bettingArenaSubContainer2Button.add(bettingArenaSubContainer2Button.getLabel()).bottom().left().padBottom(AssetConfig.scale(17.0f)).padLeft(AssetConfig.scale(20.0f));
		
		charactersContainer.add(charactersSubContainer3);
		
		// Starts disabled; incrementResourceBetCount enables it when the total first rises above
		// zero.
		disableClearBetButton();
	}
	
	/**
	 * All three dice get the same characterIds, so a face index maps back to a character. The
	 * offsets are relative to diceContainerGroup. The dices order (1, 2, 3) is the order
	 * getWinnerCharacterIds reads.
	 */
	private void addDicesToRollingRoom()
	{
		dice1 = new DiceContainer(UiAsset.THREE_DICE_1, this, characterIds);
		dice2 = new DiceContainer(UiAsset.THREE_DICE_2, this, characterIds);
		dice3 = new DiceContainer(UiAsset.THREE_DICE_3, this, characterIds);
		diceContainerGroup = new Group();
		
		diceContainerGroup.addActor(dice1);
		diceContainerGroup.addActor(dice2);
		diceContainerGroup.addActor(dice3);
		dice1.setX(AssetConfig.scale(10.0f));
		dice1.setY(AssetConfig.scale(-40.0f));
		dice2.setX(AssetConfig.scale(-85.0f));
		dice2.setY(AssetConfig.scale(20.0f));
		dice3.setX(AssetConfig.scale(-85.0f));
		dice3.setY(AssetConfig.scale(-110.0f));
		
		diceContainer.add(diceContainerGroup).expand().center();
		
		dices.add(dice1);
		dices.add(dice2);
		dices.add(dice3);
	}
	
	private void addRollButtonToRollingRoom()
	{
		rollButton = diceContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.DICE_ROLL_BUTTON, UiText.DICE_GAME_ROLL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).bottom().expandY().padBottom(AssetConfig.scale(8.0f));
		 CustomDisablingTextButton diceRollButton = (CustomDisablingTextButton) rollButton.getWidget().getChildren().get(0);
		 diceRollButton.add(diceRollButton.getLabel()).bottom().left().padBottom(AssetConfig.scale(17.0f)).padLeft(AssetConfig.scale(50.0f));
	}
	
	private void showInitialAnimation()
	{
		bettingSubtitleContainer.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.8f), Actions.delay(0.1f, Actions.scaleTo(1f, 1f, 0.8f))));
		rollingSubtitleContainer.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.8f), Actions.delay(0.1f, Actions.scaleTo(1f, 1f, 0.8f))));
	}
	
	/**
	 * Defaults to "axe". A configured value is lowercased and then matched against axe, gold,
	 * cheer and silver to set diceWagerRes. Returns the capitalised display name.
	 */
	private String getDiceGameResourceName()
	{
		String resAsString = "axe";
		GameParameter resourceNameParam = AssetHelper.getGameParameter("dice_game_resource");
		if(resourceNameParam != null)
		{
			resAsString = String.valueOf(resourceNameParam.value);
			resAsString = resAsString.toLowerCase();
		}
		
		if(resAsString.equals("axe")) diceWagerRes = DbResource.Resource.AXE;
		if(resAsString.equals("gold")) diceWagerRes = DbResource.Resource.GOLD;
		if(resAsString.equals("cheer")) diceWagerRes = DbResource.Resource.CHEER;
		if(resAsString.equals("silver")) diceWagerRes = DbResource.Resource.SILVER;
		
		return getResourceName();
	}
	
	public String getResourceName()
	{
		String resourceName = diceWagerRes.getAbsoluteName();
		// Capitalises the first letter and lowercases the rest; for example, "SILVER" becomes
		// "Silver".
		return resourceName.substring(0, 1).toUpperCase() + resourceName.substring(1).toLowerCase();
	}
	
	/**
	 * If the "dice_game_bet_step" parameter exists, its value replaces gameBetStep; otherwise
	 * gameBetStep keeps its starting value of 1.
	 */
	public int getBetStep()
	{
		GameParameter betStepGp= AssetHelper.getGameParameter("dice_game_bet_step");
		if(betStepGp != null)
		{
			gameBetStep = Integer.valueOf(betStepGp.value);
			
		}
		
		return gameBetStep;
	}
	
	/**
	 * When the feature is on, stores the constructor arguments used to open this popup and adds
	 * the feature to the gaming boat list. Returns whether it is on.
	 */
	public static boolean checkandActivate()
	{
        boolean diceGameEnabled = SaleSystem.FeatureClass.dice_game.isFeatureOn();

        if(diceGameEnabled)
        {
            SaleSystem.FeatureClass.dice_game.setArgumentListForConstructor(DiceGamePopup.getDeclaredConstructorArguements());
            GamingBoatIntroPopup.checkAndAddFeatureToFeatureListInGamingBoat(SaleSystem.FeatureClass.dice_game);
        }

        return diceGameEnabled;
	}
	
	/**
	 * Takes positive or negative deltas. The clear button is enabled only on the move from zero to
	 * a positive total: 0 + 5 enables it, and a later 5 + 3 does not call it again.
	 */
	public void incrementResourceBetCount(int i)
	{
		if(totalWagerCount == 0 && i > 0)
		{
			enableClearBetButton();
		}
		totalWagerCount = totalWagerCount + i;
	}
	
	public DbResource.Resource getDiceWagerResource()
	{
		return diceWagerRes;
	}
	
	public int getTotalWagerCount()
	{
		return totalWagerCount;
	}
	
	public int getUserWagerResCount() 
	{
		return User.getResourceCount(diceWagerRes);
	}
	
	/**
	 * Called once per finished doober animation. When every started animation has reported, losing
	 * bets are cleared, the counters reset and input returns. After the timer has ended, it
	 * instead opens the time-up exit popup once the counts match, and the counters are not reset.
	 */
	public void notifyDooberAnimationCompletion()
	{
		if(!endTimeHasReached)
		{
			dooberActionCallbackCount ++;
			
			if(dooberActionCallbackCount == animationOccurance)
			{
				clearLooserBets();
				dooberActionCallbackCount = 0;
				animationOccurance = 0;
				enableChractersAfterRolling();
			}
		}
		else
		{
			dooberActionCallbackCount ++;
			
			if(dooberActionCallbackCount == animationOccurance)
			{
				PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, true, false));
			}
		}
	}
	
	/**
	 * Expects exactly three calls per roll, one per die. The third call runs the result and resets
	 * the count for the next roll.
	 */
	public void notifyRollingAnimationCompletion()
	{
		rollingActionCallbackCount ++;
		// all three dice have finished rolling
		if(rollingActionCallbackCount == 3)
		{
			onRollingAnimationFinish();
			rollingActionCallbackCount = 0;
		}
	}
	
	/**
	 * Resets the total and clears every tile. The clear button is disabled because nothing is
	 * staked.
	 */
	public void clearAllBets()
	{
		totalWagerCount = 0;
		for (DiceCharacterContainer characterTile : characters)
		{
			characterTile.onClear();
		}
		
		disableClearBetButton();
	}
	
	/**
	 * Keeps only the winners' stakes on the board and rebuilds the total from them. For example,
	 * with stakes gus 4 and maid 2 and gus among the winners, the total becomes 4. It also resets
	 * the doober flag for the next round.
	 */
	public void clearLooserBets()
	{
		totalWagerCount = 0;
		for (DiceCharacterContainer characterTile : characters)
		{
			if(!winnerCharacters.contains(characterTile.characterId))
			{
				characterTile.onClear();
			}
			else
			{
				totalWagerCount = totalWagerCount + characterTile.getWagerCount();
			}
		}
		isDooberAnimationShown = false;
	}
	
	/**
	 * Zeroes reward counts on losing tiles only; this runs before getRewardsString is sent, so
	 * losers report 0.
	 */
	public void clearLooserRewards()
	{
		for (DiceCharacterContainer characterTile : characters)
		{
			if(!winnerCharacters.contains(characterTile.characterId))
			{
				characterTile.resetRewardCOunt();
			}
		}
	}
	
	/**
	 * Snapshots the bets before the roll. Each die is rebuilt and started with index 1, 2 or 3.
	 * Tiles and buttons are disabled until the round ends.
	 */
	public void beginRollingAnimation()
	{ 
		saveBetsInLastBetsMap();
		diceAnimationActive = true;
		int indexCounter = 0;
		for (DiceContainer dice : dices)
		{
			dice.cleanAndResetDiceContainer();
			dice.addMainContainer();
			indexCounter++;
			dice.startAnimation(indexCounter);
		}
		disableChractersWhileRolling();
	}
	
	/**
	 * Only overwrites the snapshot when something is staked, so a roll with no bets keeps the
	 * previous snapshot. Every tile is stored, including zero stakes.
	 */
	public void saveBetsInLastBetsMap()
	{
		if(totalWagerCount > 0)
		{
			if(lastBetsMap.size() > 0)
			{
				lastBetsMap.clear();
			}
			
			for (DiceCharacterContainer characterTile : characters)
			{
				lastBetsMap.put(characterTile.characterId, characterTile.getWagerCount());
			}
		}
	}
	
	/**
	 * Adds up the snapshot. If the whole amount exceeds what the user holds, it shows the shortage
	 * popup for that amount and changes nothing. Otherwise it resets the total and gives each
	 * matching tile its previous stake. For example, a snapshot of 4 + 2 with 5 held shows the
	 * popup for 6.
	 */
	public void setLastBets() 
	{
		int lastTotalBetCount = 0;
		
		for(int s:lastBetsMap.values()) {
			lastTotalBetCount += s;
		}
		
		if(lastTotalBetCount > getUserWagerResCount())
		{
			Asset diceAsset = new Asset();
			diceAsset.id = DICE_GAME_POPUP_ID;
			JamPopup.show(diceAsset, getDiceWagerResource(), (lastTotalBetCount), JamPopup.JamPopupSource.MG_DICE_GAME,"","");
		}
		else
		{
			totalWagerCount = 0;
		
			for(String cId : lastBetsMap.keySet())
			{
				for(DiceCharacterContainer characterTile : characters)
				{
					if(characterTile.characterId.equals(cId)) {
						
						characterTile.setWagerCountFromLastBet(lastBetsMap.get(cId));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Every child of both rows is cast to TransformableContainer, as
	 * addCharacterTilesToBettingArena wraps each tile that way. Turning off touch on the wrapped
	 * tile blocks bet changes during the roll.
	 */
	public void disableChractersWhileRolling()
	{
		for(Actor a : charactersSubContainer1.getChildren())
		{
			TransformableContainer transformableContainer = (TransformableContainer) a;
			transformableContainer.getContainer().setTouchable(Touchable.disabled);
		}
		for(Actor a : charactersSubContainer2.getChildren())
		{
			TransformableContainer transformableContainer = (TransformableContainer) a;
			transformableContainer.getContainer().setTouchable(Touchable.disabled);
		}
		
		disableRepeatBetButton();
		disableClearBetButton();
		disableRollButton();
	}
	
	public void enableChractersAfterRolling()
	{
		for(Actor a : charactersSubContainer1.getChildren())
		{
			TransformableContainer transformableContainer = (TransformableContainer) a;
			transformableContainer.getContainer().setTouchable(Touchable.enabled);
		}
		for(Actor a : charactersSubContainer2.getChildren())
		{
			TransformableContainer transformableContainer = (TransformableContainer) a;
			transformableContainer.getContainer().setTouchable(Touchable.enabled);
		}
		
		// Roll is always re-enabled. Repeat is enabled only after a staked roll, and clear only if
		// winners' stakes remain.
		enableRollButton();
		
		if(firstBetCompleted){
			enableRepeatBetButton();
		}
		if(totalWagerCount > 0)
		{
			enableClearBetButton();
		}
	}
	
	public void disableRepeatBetButton()
	{
		charactersSubContainer3.disableButton(WidgetId.REPEAT_LAST_BET_BUTTON);
	}
	
	public void enableRepeatBetButton()
	{
		charactersSubContainer3.enableButton(WidgetId.REPEAT_LAST_BET_BUTTON);
	}
	
	public void disableClearBetButton()
	{
		charactersSubContainer3.disableButton(WidgetId.CLEAR_ALL_BET_BUTTON);
	}
	
	public void enableClearBetButton()
	{
		charactersSubContainer3.enableButton(WidgetId.CLEAR_ALL_BET_BUTTON);
	}

	public void disableRollButton()
	{
		diceContainer.disableButton(WidgetId.DICE_ROLL_BUTTON);
	}

	public void enableRollButton()
	{
		diceContainer.enableButton(WidgetId.DICE_ROLL_BUTTON);
	}
	
	/**
	 * Closes an exit popup that opened during the roll, then scores the roll. getTotalReward must
	 * run first, because it fills winnerCharacters and status, which the clearing, the crediting
	 * and the message rely on.
	 */
	public void onRollingAnimationFinish()
	{
		if(PopupGroup.getInstance().isPopupVisible(WidgetId.getValue("MG_DICE_GAME_EXIT_POPUP".toLowerCase())))
		{
			((PopUp)PopupGroup.getInstance().getVisiblePopup(WidgetId.getValue("MG_DICE_GAME_EXIT_POPUP".toLowerCase()))).stash(true);
		}
		
		if(totalWagerCount > 0 && !firstBetCompleted){
			firstBetCompleted = true;
		}
		
		int reward = getTotalReward();
		
		if(totalWagerCount > 0)
		{
			clearLooserRewards();
			updateUserResourcesWithReward(reward);
			// When doober animations are running, clearing waits for
			// notifyDooberAnimationCompletion; it happens here only when none started.
			if(!isDooberAnimationShown)
			{
				clearLooserBets();
			}
		}
		addAndShowRewardMsgAnimation(status, reward);
		
		diceAnimationActive = false;
	}
	
	/**
	 * For each character shown on the dice, pays (matches + 1) × stake. For example, with stakes
	 * gus 4 and maid 2 and dice showing gus, gus and norma, gus pays (2 + 1) × 4 = 12 and norma
	 * pays (1 + 1) × 0 = 0, so the reward is 12. Stakes were already deducted when roll was
	 * pressed, so the extra multiple returns the stake. Every winning tile plays a doober
	 * animation and raises animationOccurance, even with a zero stake, but only staked winners
	 * count toward maxOccurance.
	 */
	private int getTotalReward()
	{
		status = ResultStatus.LOST_ALL_BETS;
		winnerCharacters.clear();
		Map<String, Integer> rollResult = getWinnerCharacterIds();
		
		int reward = 0;
		int maxOccurance = 0;
		
		for(String userCharacterId : rollResult.keySet())
		{
			int occurance = rollResult.get(userCharacterId);
			
			winnerCharacters.add(userCharacterId);
			
			for (DiceCharacterContainer characterTile : characters)
			{
				if(characterTile.characterId.equals(userCharacterId))
				{
					int count = characterTile.getWagerCount();
					
					// the bet is returned plus one multiple per matching die
					reward = reward + ((occurance + 1) * count);
					
					characterTile.showDooberAnimation(occurance);
					animationOccurance++;
					
					if(!isDooberAnimationShown)
					{
						isDooberAnimationShown = true;
					}
					
					if(occurance > maxOccurance && count > 0)
					{
						maxOccurance = occurance;
					}
					
					break;
				}
			}
		}
		
		setResultStatus(maxOccurance);
		
		return reward;
	}
	
	/**
	 * A board with no stake gives EMPTY_BETS. A maxOccurance of 0, meaning no staked character
	 * came up, falls to the default and gives LOST_ALL_BETS.
	 */
	private void setResultStatus(int maxOccurance)
	{
		if(totalWagerCount == 0)
		{
			status = ResultStatus.EMPTY_BETS;
		}
		else
		{
			switch (maxOccurance) {
			case 1:
				status = ResultStatus.EACH_DICE_DIFFERENT;
				break;

			case 2:
				status = ResultStatus.TWO_DICE_SAME;
				break;

			case 3:
				status = ResultStatus.THREE_DICE_SAME;
				break;

			default:
				status = ResultStatus.LOST_ALL_BETS;
				break;
			}
		}
	}
	
	/**
	 * Counts how many dice show each character. For example, top faces 1, 1 and 4 with the default
	 * list give gus → 2 and norma → 1. HashMap iteration order is not fixed, so callers must not
	 * rely on it.
	 */
	private Map<String, Integer> getWinnerCharacterIds()
	{
		if(winnerCharacters.size() > 0)
		{
			while(winnerCharacters.size() > 0)
			{
				winnerCharacters.remove(0);
			}
		}
		
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		for(int i = 0; i < dices.size(); i++)
		{
			DiceContainer dice = dices.get(i);
			
			int characterIndex = dice.topFaceCharacterIndex;
			String characterId = characterIds.get(characterIndex);
			if(result.containsKey(characterId))
			{
				result.put(characterId, result.get(characterId) + 1);
			}
			else
			{
				result.put(characterId, 1);
				winnerCharacters.add(characterId);
			}
		}
        return result;
	}
	
	/**
	 * Sends the stake as a negative change to the wagered resource, labelled "invest", with the
	 * character list and per-tile stakes. Then it applies the same change to the local resource
	 * counts.
	 */
	private void updateUserResourcesWithBets()
	{
		Map<DbResource.Resource,Integer> resourceMap = User.getNewResourceDifferenceMap();
		resourceMap.put(diceWagerRes, 0 - totalWagerCount);
		       		
		if(resourceMap.size() > 0)
		{
			String winIndexes = getCharactersString();
			String winValues = getsBetsString();
	
			
			Map<String, String> serverMap = new HashMap<String, String>();
			
			serverMap.put("session_id", ""+sessionId);
			serverMap.put("category", "minigame");
			serverMap.put("minigame_id", mini_game_id);
			serverMap.put("probability_table_id", winIndexes);
			serverMap.put("position", winValues);
			serverMap.put("minigame_source", mini_game_source);

			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "invest", serverMap, true);
			User.updateResourceCount(resourceMap);
		}
	}
	
	/**
	 * Credits the reward, labelled "collect", with the characters, stakes and per-tile rewards. It
	 * runs whenever something was staked, so a lost round sends a reward of 0.
	 */
	private void updateUserResourcesWithReward(int reward)
	{
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		resourceMap.put(diceWagerRes, reward);
		if(resourceMap.size() > 0)
		{
			String winIndexes = getCharactersString();
			String winValues = getsBetsString();
			String rewardValues = getRewardsString();
			
			Map<String, String> serverMap = new HashMap<String, String>();
		
			serverMap.put("session_id", ""+sessionId);
			serverMap.put("category", "minigame");
			serverMap.put("minigame_id", mini_game_id);
			serverMap.put("minigame_source", mini_game_source);
			serverMap.put("probability_table_id", winIndexes);
			serverMap.put("position", winValues);
			serverMap.put("item_type_6", rewardValues);
			
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "collect", serverMap, true);
			User.updateResourceCount(resourceMap);
		}
	}
	
	/**
	 * Joins ids with ":" in tile order, for example "carson:gus:maid:marshall:norma:rubymae".
	 */
	private String getCharactersString()
	{
		String gChars = "";
		
		if(characterIds.size() > 0)
		{
			gChars = characterIds.get(0);
			
			for(int i= 1; i < characterIds.size(); i++)
			{
				gChars = gChars + ":" + characterIds.get(i);
			}
		}
		
		return gChars;
	}
	
	/**
	 * Stakes in the same order as the ids, for example "0:4:2:0:0:0", so the server can pair them
	 * by position.
	 */
	private String getsBetsString()
	{
		String betVals = "";
		
		if(characters.size() > 0)
		{
			betVals = Integer.toString(characters.get(0).getWagerCount());
			
			for(int i= 1; i < characters.size(); i++)
			{
				betVals = betVals + ":" + Integer.toString(characters.get(i).getWagerCount());
			}
		}
		
		return betVals;
	}
	
	/**
	 * Reward counts in the same tile order as the ids and stakes.
	 */
	private String getRewardsString()
	{
		String rwdVals = "";
		
		if(characters.size() > 0)
		{
			rwdVals = Integer.toString(characters.get(0).getRewardCount());
			
			for(int i= 1; i < characters.size(); i++)
			{
				rwdVals = rwdVals + ":" + Integer.toString(characters.get(i).getRewardCount());
			}
		}
		return rwdVals;
	}
	
	/**
	 * Chooses the message text and label style from the status. The two win-with-repeat cases and
	 * the three-of-a-kind case each get their own style. If status is null, no message is shown.
	 */
	private void addAndShowRewardMsgAnimation(ResultStatus status, int rewardCount)
	{
		if(status == null) 
		{
			return;
		}
		
		rewardMessageContainer = new Container();
		
		String rewardMessage = "";
		
		boolean addFlare = true;
		boolean rotateFlare = false;
		
		String resourceName = getResourceName();
		LabelStyleName labelName = LabelStyleName.BOLD_28_CUSTOM_YELLOW;
		
		switch (status) 
		{
		case EMPTY_BETS:
			addFlare = false;
			rewardMessage = "Bet To Win";
			break;
			
		case LOST_ALL_BETS:
			addFlare = false;
			rewardMessage = "Try Again";
			break;

		case EACH_DICE_DIFFERENT:
			addFlare = false;
			rewardMessage = "You Won " + rewardCount + " "+ resourceName + "!";
			labelName = LabelStyleName.BOLD_16_CUSTOM_YELLOW;
			break;

		case TWO_DICE_SAME:
			rewardMessage = "You Won " + rewardCount + " "+ resourceName + "!";
			labelName = LabelStyleName.BOLD_18_ORANGE_RED;
			break;

		case THREE_DICE_SAME:
			rewardMessage = "You Won " + rewardCount + " "+ resourceName + "!";
			rotateFlare = true;
			labelName = LabelStyleName.BOLD_16_CUSTOM_GREEN;
			break;

		default:
			addFlare = false;
			break;
		}
		
		addRewardAnimationCaseWise(rewardMessage, addFlare, rotateFlare, labelName);
	}
	
	/**
	 * Shows the message scaled ×2 and offset to centre it, and hides the rolling subtitle
	 * meanwhile. The container grows to 1.3 over 1 s, waits 0.5 s, then fades over 1 s and shows
	 * the subtitle again. This popup is passed along with the sequence as its
	 * ActionCompleteListener.
	 */
	private void addRewardAnimationCaseWise(String rewardMessage, boolean addFlare, boolean rotateFlare, LabelStyleName labelName)
	{
		Group rewardMessageGroup = new Group();
		IntlLabel messageLabel = new IntlLabel(rewardMessage, KiwiGame.getSkin().getStyle(labelName));
		messageLabel.setX(-messageLabel.getWidth() / 2 + 12);
		messageLabel.setY(8);
		messageLabel.setScaleX(2.0f);
		messageLabel.setScaleY(2.0f);
		
		rollingArenaSubtitle.setVisible(false);
				
		rewardMessageGroup.addActor(messageLabel);
		rewardMessageContainer.addActor(rewardMessageGroup);
		rewardMessageContainer.setPosition(AssetConfig.scale(-14.0f), AssetConfig.scale(120.0f));
		diceContainerGroup.addActor(rewardMessageContainer);
		rewardMessageContainer.setScale(1.0f);
		
		rewardMessageContainer.setTransform(true);
		rewardMessageContainer.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,1.0f), Actions.delay(0.5f, Actions.alpha(0.0f,1.0f)), new RunnableAction(){
			@Override
			public void run() {
				rollingArenaSubtitle.setVisible(true);
			}}), this);
	}

	@Override
	public void stash(boolean instantHide) 
	{
		super.stash(instantHide);
	}

	/**
	 * The close button confirms first in three cases: a roll in progress with stakes, an
	 * automatically shown popup, or stakes left on the board. Only with no stakes and no such
	 * state does it hide at once and request an ad. The roll button deducts stakes before it
	 * animates; setLastBets is the only path for repeat.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId clickedWidgetId = (WidgetId) widgetId;
		switch (clickedWidgetId) {
			case CLOSE_BUTTON:
			{	
				if(diceAnimationActive && totalWagerCount>0)
				{
					PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, false, true));
				}
				else
				{
					if(isDicePopupShownAuto)
					{
						PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, true, false, false));
					}
					else
					{
						if(totalWagerCount > 0)
						{
							PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, false, false));
						}
						else
						{
							stash(true);
							KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
						}
					}
				}
			}
			break;
			case CLEAR_ALL_BET_BUTTON:
			{	
				clearAllBets();
			}
			break;
			case DICE_ROLL_BUTTON:
			{
				updateUserResourcesWithBets();
				beginRollingAnimation();
			}
			break;
			case REPEAT_LAST_BET_BUTTON:
			{
				setLastBets();
			}
			break;
		}
	}

	@Override
	public void notifyTimerUpdate() 
	{
	}

	/**
	 * Marks the end only when there are bets or a roll is running. If no roll is running, the
	 * time-up exit popup opens now; otherwise notifyDooberAnimationCompletion opens it once the
	 * animations finish.
	 */
	@Override
	public void endTimer() 
	{
		if(totalWagerCount > 0 || diceAnimationActive)
		{
			endTimeHasReached = true;
		}
		
		if(!diceAnimationActive)
		{
			PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, true, false));
		}
	}

	/**
	 * Detaches the finished message container and empties it. A new container is built for every
	 * result, so dropping the reference here is enough.
	 */
	@Override
	public void onActionCompleted(Action action) 
	{
		diceContainerGroup.removeActor(rewardMessageContainer);
		for(Actor child : rewardMessageContainer.getChildren())
		{
			rewardMessageContainer.removeActor(child);
		}
		rewardMessageContainer = null;
	}
	
	public static boolean isAssetsDownloaded() {
		return true;
	}
	
	/**
	 * The arguments checkandActivate registers: the popup's widget id, a fresh UI resource, the
	 * minigame id "Dice_game" and an empty source string.
	 */
	public static Object[] getDeclaredConstructorArguements() {
		return new Object[] { WidgetId.MG_DICE_GAME_POPUP, new MemoryGameUIResource(), "Dice_game", new String()};
	}
}
