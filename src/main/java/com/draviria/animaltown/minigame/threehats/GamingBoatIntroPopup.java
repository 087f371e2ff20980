/*
 * Builds and manages a popup that lists up to four running mini-game features, plus static helpers
 * that decide when the boat is on and when the popup appears on its own. A static list of
 * FeatureClass values drives everything. The list is filled from a comma-separated game parameter
 * or by checkAndAddFeatureToFeatureListInGamingBoat. checkAndShowGamingBoat derives the boat's
 * time window from it, and the constructor turns each feature whose window holds the server time
 * into a clickable tile. Tiles are ordered by start time, padded with disabled placeholder tiles
 * and laid out two per row inside a background window. Per-feature behaviour, such as max reward,
 * asset state and the feature's own popup, is reached by reflection on the class each FeatureClass
 * reports.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.minigame.memory.MemoryGameUIResource;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Intro popup for the Gaming Boat which shows basic info about the 
 * currently active games. Based on the registered games the popup will
 * populate existing tiles/positions accordingly.
 */

public class GamingBoatIntroPopup extends GenericMiniGamePopup implements IClickListener, TimerListener {
	public static final String DICE_MINIGAME_ID = "Dice_game";
	public static final String THREE_HATS_MINIGAME_ID = "Three_hats_game";
	/**
	 * Preference key that holds, as a decimal string, the server epoch time of the last automatic
	 * showing; checkAndShowGamingBoat reads and writes it.
	 */
	private static String GAMING_BOAT_POPUP_PREFERENCE_KEY = "gaming_boat_last_auto_shown";
	static final String POP_UP_SOURCE = "gaming_boat";
	/**
	 * Preference key that holds the colon-separated identifiers of features opened through the
	 * boat; setFeatureActiveInGamingBoat appends to it.
	 */
	private static String GAMING_BOAT_ACTIVE_GAMES_PREFERENCE_KEY = "gaming_boat_active_games";
	/**
	 * Shared by all instances and the static helpers; it must be non-null before a popup is
	 * constructed, because initilalizeGameTiles iterates it directly.
	 */
	static List<FeatureClass> featureClassList;
	public static int gamingBoatMinLevel = 1;
	Container gameContainer1, gameContainer2;
	/**
	 * One entry for each feature whose window held the server time when the layout was last built;
	 * updateGamingBoatIntroPopup clears and refills it.
	 */
	List<ActiveGame> activeGames = new ArrayList<GamingBoatIntroPopup.ActiveGame>();
	/**
	 * Tiles in display order: at most four feature tiles sorted by start time, then the
	 * placeholders appended by addPlaceHolderTiles.
	 */
	List<VerticalContainer> activeGamesTiles = new ArrayList<VerticalContainer>();
	private Label signTitle;
	VerticalContainer threeHatsContainer, diceGameContainer;
	VerticalContainer unAvailableGame1, unAvailableGame2, unAvailableGame3;
	private Label maxRewardLabel;
	Group maxRewardLabelGroup;
	String maxReward;
	Label subtitle;
	/**
	 * One row container for each pair of tiles, each as wide as the background window.
	 */
	List<Container> gameTilesContainers = new ArrayList<Container>();
	/**
	 * Set by updateBoatStartAndEndTime to the earliest start and latest end across
	 * featureClassList, and read by isGamingBoatOn.
	 */
	public static long gamingBoatStartTime, gamingBoatEndTime;
	Container windowBg;
	/**
	 * Name of a static, no-argument method that is looked up by reflection on a feature's class
	 * and must return Boolean.
	 */
	final String IS_ASSETS_DOWNLOADED = "isAssetsDownloaded";
	MemoryGameUIResource uiResource;
	public static boolean IS_ANY_GAME_POPUP_SHOWN_AUTO = false;
	/**
	 * Name of a static, no-argument method returning Boolean, invoked by reflection in
	 * isAnyGamePopupShownAuto.
	 */
	static String GET_IS_POPUP_SHOWN_AUTO = "getIsPopupShownAuto";
	
	/**
	 * Pairs a tile with its feature's window so that tiles can be ordered by start time.
	 */
	private class ActiveGame {
		VerticalContainer gameTile;
		Long gameStartTime;
		Long gameEndTime;
		
		public ActiveGame(VerticalContainer vContainer, Long startTime, Long endTime) {
			gameTile = vContainer;
			gameStartTime = startTime;
			gameEndTime = endTime;
		}
		
		public VerticalContainer getGameTile() {
			return gameTile;
		}
		
		public Long getGameStartTime() {
			return gameStartTime;
		}
		
		public Long getGameEndTime() {
			return gameEndTime;
		}
		
	}
	
	/**
	 * The listener is set before it is registered. The background window is built before the
	 * layout because the row containers take its width and the tiles are added into it.
	 */
	public GamingBoatIntroPopup(UiAsset uiAssetBg, MemoryGameUIResource uiResource, String miniGameId, String miniGameSource) {
		super(uiAssetBg, WidgetId.MG_GAMING_BOAT_POPUP, miniGameId, miniGameSource);
		this.uiResource = uiResource;
		setListener(this);
		addListener(getListener());
		initializeBackground();
		
		initializeLayout();
	}
	
	/**
	 * Builds featureClassList only once; while the list is non-null the parameter is not read
	 * again. For "a,b" where only b's window is open, the list ends up holding b alone; if no
	 * window is open the list stays null.
	 */
	private static void initializeFeaturesAndSalesList() {
		if(featureClassList == null) {
			String[] availableFeaturesAndSales = null;
			String featuresAndSales = GameParameter.featuresAndSalesForGamingBoat;
			if(featuresAndSales != null) {
				availableFeaturesAndSales = featuresAndSales.split(",");
			}
			
			if(availableFeaturesAndSales.length <= 0) {
				return;
			}
			
			int n = availableFeaturesAndSales.length;
			for (int i = 0; i < n; i++) {
				FeatureClass feature = FeatureClass.valueOf(availableFeaturesAndSales[i]);
				if(feature == null)
					continue;
				// A feature is kept only when start <= now < end, the same half-open window used
				// throughout this class.
				Long now = Utility.getCurrentEpochTimeOnServer();
				Long startTime = feature.getStartTime();
				Long endTime = feature.getEndTime();

				if(startTime <= now && now < endTime) {
					if(featureClassList == null) {
						featureClassList = new ArrayList<FeatureClass>();
					}
					featureClassList.add(feature);
				}
			}
		}
	}
	
	/**
	 * Returns true whenever the parameter string contains the feature name followed by a colon,
	 * even if the feature is off or already listed. The feature is added only when it is on and
	 * not yet present, so repeated calls never add it twice.
	 */
	public static boolean checkAndAddFeatureToFeatureListInGamingBoat(FeatureClass featureClass) {
		String featuresAndSales = GameParameter.featuresAndSalesForGamingBoat;
		//matching the feature class name with and without a leading comma
		if(featuresAndSales.contains("," + featureClass.name() + ":") || featuresAndSales.contains(featureClass.name() + ":")) {
			if (featureClassList == null) {
				featureClassList = new ArrayList<FeatureClass>();
			}
			
			if(!featureClassList.contains(featureClass) && featureClass.isFeatureOn()) {
				featureClassList.add(featureClass);
			}
			return true;
		}
		return false;
	}

	/**
	 * Title and close button come first, then the inset window that holds the subtitle and the
	 * tile rows.
	 */
	public void initializeBackground() {
		initTitleAndCloseButton(UiText.GAMING_BOAT_INTRO_POPUP.getText(),
				(int) AssetConfig.scale(380),
				(int) AssetConfig.scale(700), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_28_WHITE, false, new boolean[] { false });
		
		getCell(WidgetId.CLOSE_BUTTON).padLeft(AssetConfig.scale(5));

		addBackgroundWindow();
	}

	/**
	 * The window is kept in windowBg so that later layout steps and a rebuild can add to it or
	 * remove it.
	 */
	public void addBackgroundWindow() {
		windowBg = new VerticalContainer(InsetSize.THREE_HAT_INSET,
				UiAsset.INSET_NINE_PATCH_IMAGE);
		windowBg.setX(AssetConfig.scale(40));
		windowBg.setY(AssetConfig.scale(50));
		
		//creating view for tile info
		subtitle = new Label(UiText.GAMING_BOAT_SUBTITLE.getText(), KiwiGame
				.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		subtitle.setAlignment(Align.center);
		windowBg.add(subtitle).top().padTop(AssetConfig.scale(10)).expandX()
				.center();

		addActor(windowBg);
	}

	/**
	 * Order matters: tiles and placeholders must exist before the row count is computed, and the
	 * rows must exist before tiles are placed into them.
	 */
	private void initializeLayout() {
		initilalizeGameTiles();
		initializeGamePositionSlotsList();
		updateGameContainerView();
	}
	
	//create view for all active games, sort them based on start time
	private void initilalizeGameTiles() {
		for (FeatureClass feature : featureClassList) {
			initializeViewForFeature(feature);
		}
		
		// Placeholders are created only for the cells that will need them: all three for zero or
		// one game, the first two for two games, only the first for three, and none for four or
		// more, which matches what addPlaceHolderTiles appends.
		if(activeGames.size() <= 1) {
			updatePlaceHolderContainer1();
			updatePlaceHolderContainer2();
			updatePlaceHolderContainer3();
		} else if(activeGames.size() == 2) {
			updatePlaceHolderContainer1();
			updatePlaceHolderContainer2();
		} else if(activeGames.size() == 3) {
			updatePlaceHolderContainer1();
		}
		
		sortActiveGamesBasedOnStartTime();
		
		addPlaceHolderTiles();
		
	}
	
	//initializing view for tile
	private void initializeViewForFeature(FeatureClass feature) {
		Long now = Utility.getCurrentEpochTimeOnServer();
		Long startTime = feature.getStartTime();
		Long endTime = feature.getEndTime();
		if(startTime <= now && now < endTime) {
			// The feature name becomes the widget suffix; click reads it back to find the
			// FeatureClass for this tile.
			WidgetId discoWidget = WidgetId.GAMING_BOAT_GAME_TILE.setSuffix(feature.name()); 
			VerticalContainer gameTile = new VerticalContainer(UiAsset.GAMING_BOAT_AVAILABLE_GAME_BG, discoWidget);

			addAdditionalLabel(feature, gameTile);

			
			String gameLabelValue = feature.getExtraInfo2();
			//checking if feature was raffle showing specific game label for Raffle event
			if(feature.name().equals("raffle_mini_game")) {
				gameLabelValue = "RAFFLE";
			}
			
			Label gameLabel = new Label(gameLabelValue, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_DARK_BROWN));
			gameLabel.setAlignment(Align.center);
			gameTile.align(Align.top);
			gameTile.add(gameLabel).top().expandX().center();
			
			// If the feature-specific icon cannot be loaded, the image falls back to the default
			// tile asset passed as its second argument.
			TextureAsset defaultGameIconAsset = TextureAsset.get("ui/gaming_boat/defaultTileAsset.png", false);
			TextureAsset gameIconAsset = TextureAsset.get("ui/gaming_boat/" + feature.name() + ".png", false);
			TextureAssetImage gameIconImage = new TextureAssetImage(gameIconAsset, defaultGameIconAsset, true);
			gameIconImage.setX(AssetConfig.scale(2));
			gameIconImage.setY(AssetConfig.scale(2));
			gameTile.addActor(gameIconImage);
			
			Container bgContainer = new Container(UiAsset.GAMING_BOAT_SIGN_TIMER_BG);
			
			// Counts down to the feature's end time and reports to this popup, whose endTimer
			// either rebuilds or closes the view.
			TimerLabel timerLabel = new TimerLabel(endTime, KiwiGame
					.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE, false), this);
			timerLabel.setX(AssetConfig.scale(20));
			timerLabel.setY(AssetConfig.scale(8));

			bgContainer.add(timerLabel).padLeft(AssetConfig.scale(10))
					.expandX();

			// Centres the timer strip horizontally; for example, a tile 120 wide and a strip 80
			// wide give x = 20.
			bgContainer.setX((gameTile.getWidth() - bgContainer.getWidth()) / 2);
			bgContainer.setY(AssetConfig.scale(10));
			gameTile.addActor(bgContainer);

			gameTile.setListener(this);
			gameTile.addListener(getListener());
			gameTile.setTouchable(Touchable.enabled);
			// Each open feature yields exactly one ActiveGame, added in featureClassList order;
			// sorting happens later.
			ActiveGame activeGame = new ActiveGame(gameTile, startTime, endTime);
			activeGames.add(activeGame);
		}
	}

	//adding additional labels if required for specific tiles
	private void addAdditionalLabel(FeatureClass feature, VerticalContainer featureContainer) {
		Class<?> featureClass = feature.getFeatureClass();
		try {
			//calling static method to get max reward
			Method maxRewardMethod = featureClass.getDeclaredMethod("getMaxReward");
			String maxReward = (String) maxRewardMethod.invoke(null);
			maxRewardLabel = new Label("MAX WIN:\n" + maxReward, KiwiGame
					.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE));
			maxRewardLabelGroup = new Group();
			maxRewardLabelGroup.addActor(maxRewardLabel);
			// The group is rotated and scaled rather than the label, so the text lies diagonally
			// across the upper half of the tile.
			maxRewardLabelGroup.setRotation(45f);
			maxRewardLabelGroup.setY(featureContainer.getHeight()/2 + AssetConfig.scale(5));
			maxRewardLabelGroup.setX(AssetConfig.scale(20));
			maxRewardLabelGroup.setScaleX(0.86f);
			maxRewardLabelGroup.setScaleY(0.86f);
			featureContainer.addActor(maxRewardLabelGroup);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each placeholder has its own background asset and no listener; updateGameContainerView also
	 * disables touch on it.
	 */
	private void updatePlaceHolderContainer1() {
		unAvailableGame1 = new VerticalContainer(UiAsset.GAMING_BOAT_UNAVAILABLE_GAME_BG_BULL);
	}
	private void updatePlaceHolderContainer2() {
		unAvailableGame2 = new VerticalContainer(UiAsset.GAMING_BOAT_UNAVAILABLE_GAME_BG_HORSESHOE);
	}
	private void updatePlaceHolderContainer3() {
		unAvailableGame3 = new VerticalContainer(UiAsset.GAMING_BOAT_UNAVAILABLE_GAME_BG_STAR);
	}

	
	//sort all game tiles based on start time --> earliest the start time, first it should come in active games list
	private void sortActiveGamesBasedOnStartTime() {
		// Start times are sorted on their own, then for each sorted time the first game in
		// activeGames with that start time is appended. Starts of 300, 100 and 200 give tiles
		// ordered 100, 200, 300. Collection stops once four tiles are held.
		List<Long> gamesStartTimeList = new ArrayList<Long>();
		for(ActiveGame game : activeGames) {
			gamesStartTimeList.add(game.getGameStartTime());
		}
		
		//sorting game tiles
		Collections.sort(gamesStartTimeList);
		
		for(int i=0; i < gamesStartTimeList.size(); i++) {
			for(ActiveGame game : activeGames) {
				if(activeGamesTiles.size() >= 4) {
					return;
				}
				if(game.getGameStartTime() == gamesStartTimeList.get(i)) {
					activeGamesTiles.add(game.getGameTile());
					break;
				}
			}
		}
		
	}
	
	/*
	 * Adding placeholder tiles if less than four game tiles are there.
	 */
	private void addPlaceHolderTiles() {
		// For n feature tiles: n = 3 adds one placeholder, n = 2 adds two, n = 1 or 0 adds three,
		// and n = 4 adds none.
		int totalActiveTiles = activeGamesTiles.size();
		if(totalActiveTiles < 4) {
			activeGamesTiles.add(unAvailableGame1);
			if(totalActiveTiles < 3) {
				activeGamesTiles.add(unAvailableGame2);
			} 
			if(totalActiveTiles < 2) {
				activeGamesTiles.add(unAvailableGame3);
			}
		}
	}

	//initializing tile slots, one slot for every two tiles
	private void initializeGamePositionSlotsList() {
		// One row for every two tiles, so four tiles give two rows.
		int numberOfSlots = (int)Math.ceil(activeGamesTiles.size() / 2);
		for (int i = 0; i < numberOfSlots; i++) {
			Container container = new Container();
			container.setWidth((int) windowBg.getWidth());
			gameTilesContainers.add(container);
		}
	}

	//updating game positions based on number of slots and number of tiles
	private void updateGameContainerView() {
		// Tiles are taken in list order, two per row, so the first row holds the two
		// earliest-starting games.
		Container tileContainer = new Container();
		int possibleSlots = 2;
		int currentGameIndex = 0;
		for (int i = 0; i < gameTilesContainers.size(); i++) {
			for (int j = 0; j < possibleSlots; j++) {
				tileContainer = gameTilesContainers.get(i);
				// The index keeps counting across rows; with two rows and four tiles it reaches 3
				// on the last cell.
				VerticalContainer gameTile = activeGamesTiles.get(currentGameIndex);
				if (gameTile != null) {
					tileContainer
							.add(new TransformableContainer(gameTile)).expandX()
							.center();
					// Placeholders are recognised by reference to the three fields, and only they
					// have touch disabled.
					if(gameTile.equals(unAvailableGame1) || gameTile.equals(unAvailableGame2) || gameTile.equals(unAvailableGame3)) {
						gameTile.setTouchable(Touchable.disabled);
					}
					currentGameIndex++;
				}
			}
			// Each filled row is added to the background window below the subtitle.
			windowBg.add(tileContainer).expand().center();
		}
	}
	
	//updating gaming boat start and end time
	public static void updateBoatStartAndEndTime() {
		// Uses every entry in featureClassList, open or not, so the boat spans from the earliest
		// listed start to the latest listed end. The list must be non-null.
		List<Long> gamesStartTimeList = new ArrayList<Long>();
		List<Long> gamesEndTimeList = new ArrayList<Long>();
		for(FeatureClass feature : featureClassList) {
			gamesStartTimeList.add(feature.getStartTime());
			gamesEndTimeList.add(feature.getEndTime());
		}
		
		gamingBoatEndTime = getLatestActiveGameEndTime(gamesEndTimeList);
		
		gamingBoatStartTime = getEarliestActiveGameTime(gamesStartTimeList);
	}

	//getting the earliest time out of all active game start timings
	private static long getEarliestActiveGameTime(List<Long> gamesStartTimeList) {
		// Returns 0 for an empty list and the minimum otherwise; [500, 200, 350] gives 200.
		Long earliestGameTime = 0l;
		if(gamesStartTimeList.size() > 0) {
			earliestGameTime = gamesStartTimeList.get(0);
		}
		for(int i=0; i < gamesStartTimeList.size(); i++) {
			if(gamesStartTimeList.get(i) < earliestGameTime) {
				earliestGameTime = gamesStartTimeList.get(i);
			}
		}
		return earliestGameTime;
	}

	//getting last time for all active games 
	private static long getLatestActiveGameEndTime(List<Long> gamesEndTimeList) {
		// Starts from 0, so an empty list gives 0; otherwise it returns the maximum, and [100,
		// 250, 180] gives 250.
		Long latestGameTime = 0l;
		for(int i=0; i < gamesEndTimeList.size(); i++) {
			if(gamesEndTimeList.get(i) > latestGameTime) {
				latestGameTime = gamesEndTimeList.get(i);
			}
		}
		return latestGameTime;
	}
	

	
	//checking if any game is active currently
	public static void checkAndShowGamingBoat() {
		//checking if any feature available right now
		if(!checkIfAnyFeatureIsOn()) {
			return;
		}
		
		// The HUD icon below is initialized whenever a feature is on, even when the timer check
		// then suppresses the popup.
		updateBoatStartAndEndTime();
		
		Long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		
		//initializing gaming boat icon on hud
		KiwiGame.uiStage.initializeHudInUIThread(GamingBoatHudIcon.class);
		// Suppresses the automatic popup until saleProgressiveTimer has passed since the last
		// automatic showing; a missing preference reads as 0, so the first check passes.
		if (currentEpochTime < Long.parseLong(User.getPreference(GAMING_BOAT_POPUP_PREFERENCE_KEY, "0")) + GameParameter.saleProgressiveTimer) {
			return;
		}

		if (!GamingBoatHudIcon.gamesAvailable()) {
			return;
		}
		
		// The "auto" source schedules the welcome popup, not this intro popup.
		showGamingBoatIntroPopUp("auto");
		
		//updating last time when popup was automatically shown
		User.setPreference(GAMING_BOAT_POPUP_PREFERENCE_KEY, Long.toString(currentEpochTime));
	}
	
	//checking if any feature is on right now
	private static boolean checkIfAnyFeatureIsOn() {
		// A null or empty list counts as no feature on. The server time is read again for each
		// feature, and the loop stops at the first open window.
		if(featureClassList == null || featureClassList.size() == 0) {
			return false;
		}
		for(FeatureClass feature : featureClassList) {
			Long now = Utility.getCurrentEpochTimeOnServer();
			if(feature.getStartTime() <= now && now < feature.getEndTime()) {
				return true;
			}
		}
		return false;
	}
	
	//checking if gaming boat is currently on
    public static boolean isGamingBoatOn() {
		// Each flag becomes 1 when its bound holds, so a sum of 2 means start <= now < end. Before
		// updateBoatStartAndEndTime has run both times are 0, and the result is false.
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		long afterStart = currentTime - gamingBoatStartTime >= 0 ? 1 : 0;
		long beforeEnd = currentTime - gamingBoatEndTime < 0 ? 1 : 0;
		if (afterStart + beforeEnd == 2) {
			return true;
		} else {
			return false;
		}
	}

    //checks if any game popup is auto shown, true if any game popup is shown
	public static boolean isAnyGamePopupShownAuto(List<FeatureClass> featuresClassList) {
		// A feature whose class lacks a static getIsPopupShownAuto, or whose call fails, is
		// skipped and the search goes on to the next feature.
		if(featuresClassList == null || featuresClassList.size() == 0) {
			return false;
		}
		for (FeatureClass feature : featuresClassList) {
			Class<?> featureClass = feature.getFeatureClass();
			try {
				//calling static method to get if that game popup was shown through auto route
				Method isPoupShownAutoMethod = featureClass.getDeclaredMethod(GET_IS_POPUP_SHOWN_AUTO);
				boolean isPopupShownAuto = (Boolean) isPoupShownAutoMethod.invoke(null);
				if(isPopupShownAuto) {
					return true;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				continue;
			} catch (SecurityException e) {
				e.printStackTrace();
				continue;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				continue;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				continue;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				continue;
			}
		}
		return false;
	}

	//marking game as active in gaming boat, in this case game opened from gaming boat icon or intro popup
	public static void setFeatureActiveInGamingBoat(String featureClassIdentifier) {
		String activeGames = User.getPreference(GAMING_BOAT_ACTIVE_GAMES_PREFERENCE_KEY);
		if (activeGames == null) {
			activeGames = "";
		} else {
			activeGames = activeGames + ":";
		}
		activeGames += featureClassIdentifier;
		User.setPreference(GAMING_BOAT_ACTIVE_GAMES_PREFERENCE_KEY, activeGames);
	}
	
	//checks if feature is active for gaming boat right now
	public static boolean isFeatureActiveInGamingBoat(String featureClassIdentifier) {
		String activeGames = User.getPreference(GAMING_BOAT_ACTIVE_GAMES_PREFERENCE_KEY);
		if (activeGames == null || activeGames.equals("")) {
			return false;
		} else {
			// Matches whole colon-separated entries, so an identifier that is only part of a
			// stored entry does not match.
			String[] availableFeatures = activeGames.split(":");
			for(String feature : availableFeatures) {
				if(feature.equals(featureClassIdentifier)) {
					return true;
				}
			}
		}
		
		return false;
	}

	//showing intro popup
	public static void showGamingBoatIntroPopUp(final String popUpSource) {
		// Source "auto" queues the welcome popup through the scheduler. "icon", "asset" and
		// "game_popup" reactivate an existing intro popup or add a new one, and any other source
		// shows nothing. Exceptions are printed and swallowed.
		try {
			final MemoryGameUIResource uiResource;
			uiResource = new MemoryGameUIResource();
			if(popUpSource.equals("auto")) {
				PopupGroup.getInstance().schedulePopup(new ScheduledPopup(){
					@Override
					public void showPopup() {
						try {
							PopupGroup.getInstance().addPopUp(
									new GamingBoatWelcomePopup(UiAsset.BACKGROUND_LARGE,
											uiResource, MiniGameManager.MiniGame.GAMING_BOAT.getText(),
											popUpSource));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				}
			
				if(popUpSource.equals("icon") || popUpSource.equals("asset")
						|| popUpSource.equals("game_popup")) {
					// Reusing the popup found by its widget id keeps a second copy from being
					// stacked.
					GamingBoatIntroPopup gamingBoatPopUp = (GamingBoatIntroPopup) PopupGroup.getInstance().findPopUp(WidgetId.MG_GAMING_BOAT_POPUP);
					if(gamingBoatPopUp != null) {
						gamingBoatPopUp.activate();
					} else{

					PopupGroup.getInstance().addPopUp(
							new GamingBoatIntroPopup(UiAsset.BACKGROUND_LARGE,
									uiResource, MiniGameManager.MiniGame.GAMING_BOAT.getText(),
									popUpSource));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Every tile carries GAMING_BOAT_GAME_TILE with its feature name as suffix, so one case
		// serves all tiles.
		WidgetId id = (WidgetId) widgetId;
		switch(id) {
		case GAMING_BOAT_GAME_TILE :
			try {
				// While the feature's assets are not ready, a downloading popup is shown instead
				// and the feature popup is not opened.
				if(!isFeatureAssetsDownloaded(widgetId.getSuffix())) {
					PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(POP_UP_SOURCE));
					break;
				}
				FeatureClass feature = FeatureClass.valueOf(widgetId.getSuffix());
				Class<?> featureClass = feature.getFeatureClass();
				Object[] argumentListForConstructor = feature.getArgumentListForConstructor();
				// A feature with no constructor arguments opens nothing.
				if(argumentListForConstructor != null && argumentListForConstructor.length > 0) {
					// The constructor is found from the exact runtime classes of the stored
					// arguments, so each argument must be non-null and the target needs a public
					// constructor with exactly those types. The last argument is then overwritten
					// with this popup's source before the instance is created.
					Constructor constructor = featureClass.getConstructor(getArgumentClassTypeList(argumentListForConstructor));
					argumentListForConstructor[argumentListForConstructor.length-1] = POP_UP_SOURCE;
					BasePopUp basePopup = (BasePopUp) constructor.newInstance(argumentListForConstructor);
					PopupGroup.getInstance().addPopUp(basePopup);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			break;
		case CLOSE_BUTTON :
			stash(true);
			break;
		default : break;
		}
	}

	//getting all argument classes to call constructor
	private Class<?>[] getArgumentClassTypeList(Object[] argumentListForConstructor) {
			// The type array runs parallel to the arguments and is filled with getClass, so boxed
			// values match only boxed parameter types, never primitive ones.
			Class<?>[] types = new Class[argumentListForConstructor.length];
			for(int i=0; i<argumentListForConstructor.length; i++) {
				types[i] = argumentListForConstructor[i].getClass();
			}
			return types;
	}

	//checking if for feature asset is downloaded of not
	@SuppressWarnings("rawtypes")
	private boolean isFeatureAssetsDownloaded(String featureClassIdentifier) {
		// Any reflection failure, including a class without a static isAssetsDownloaded, is
		// treated as not downloaded.
		try {
			FeatureClass feature = FeatureClass.valueOf(featureClassIdentifier);
			Class<?> featureClass = feature.getFeatureClass();
			Method isAssetsDownloadatedMethod = featureClass.getDeclaredMethod(IS_ASSETS_DOWNLOADED);
			return (Boolean) isAssetsDownloadatedMethod.invoke(null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		return false;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		//Dummy Method
	}
	
	//if one of the game is finished, show remaining active games
	public void updateGamingBoatIntroPopup() {
		// Tear-down mirrors the build. Each tile sits in a TransformableContainer inside a row
		// container, so both wrappers are detached before the lists are emptied and the layout is
		// built again from the current feature windows.
		activeGames.removeAll(activeGames);
		//removing actors from tiles
		for(VerticalContainer container : activeGamesTiles) {
			TransformableContainer tileContainer = (TransformableContainer)container.getParent();
			tileContainer.removeActor(container);
			Container slotsContainer = (Container) tileContainer.getParent();
			slotsContainer.removeActor(tileContainer);
		}
		//clearing the tile list and removing all slot containers
		activeGamesTiles.removeAll(activeGamesTiles);
		for(Container container : gameTilesContainers) {
			Container slotsContainer = (Container) container.getParent();
			slotsContainer.removeActor(container);
		}
		//removing all containers from the list
		gameTilesContainers.removeAll(gameTilesContainers);
		
		// Dropping the old window lets addBackgroundWindow make a fresh one, and initializeLayout
		// then sizes the new rows from it.
		windowBg.remove();
		windowBg = null;
		//initializing again
		addBackgroundWindow();
		initializeLayout();
	}

	@Override
	public void notifyTimerUpdate() {
		//dummy Method
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void endTimer() {
		// While more than one game is listed, the view is rebuilt, and initializeViewForFeature
		// leaves out any game whose window has closed by then. Otherwise the open intro popup is
		// stashed and the HUD icon timer is ended as well.
		if(activeGames != null && activeGames.size() > 1) {
			//calling method to show remaining games
			updateGamingBoatIntroPopup();
		} else {
			GamingBoatIntroPopup gamingBoatIntroPopup = (GamingBoatIntroPopup) PopupGroup.getInstance().findPopUp(WidgetId.MG_GAMING_BOAT_POPUP);
			if(gamingBoatIntroPopup != null) {
				gamingBoatIntroPopup.stash(false);
			}
			
			// ending the hud icon timer as well
			new GamingBoatHudIcon().endTimer();
		}
	}
	
	public static void disposeOnFinish() {
		// Empties the shared list but leaves it non-null, and resets the auto-shown flag.
		if(featureClassList != null) {
			featureClassList.clear();
		}
		IS_ANY_GAME_POPUP_SHOWN_AUTO = false;
	}
	
}
