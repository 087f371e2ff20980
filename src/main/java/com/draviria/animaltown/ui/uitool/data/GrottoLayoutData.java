/*
 * Runs a tap-to-reveal grid game: it hides a set of patterns at random spots in a square grid and
 * then reveals cells as the player taps them, spending one move per tap from a progress bar. Taps
 * go through onClick, which marks a cell visible and starts a grid animation. When that animation
 * ends, onActionCompleted checks whether the cell's pattern is fully uncovered, awards bonuses,
 * and leads to checkLevelComplete or movesExpired, which open the level-complete popup. Power-ups
 * reuse onClick; powerUpInUse, pendingBlocks and pendingCompletePatternList hold back pattern
 * animations until every revealed block has finished. Level progress, seen patterns and streaks
 * are stored as delimited strings in per-challenge user preferences, and apply must run before
 * play because it creates the moves bar that onClick, reset and addMoves use.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.Grid;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.uitool.views.GrottoIntro;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelComplete;
import com.draviria.animaltown.ui.uitool.views.StreakRewardContainer;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GrottoLayoutData extends UICreatorContainerData implements ActionCompleteListener, PowerUpWidgetData.PowerUpHandler, IGenericConfirmationPopup {
	GrottoHeadingData dataContainer101;
	
	/**
	 * Maps each placed pattern to the grid cells it covers. fillPositionsMap fills it from the
	 * patterns array, and the completion checks and pattern-found animations read it.
	 */
	HashMap<Pattern, List<Position>> positions = new HashMap<Pattern, List<Position>>();
	/**
	 * Patterns that became complete while a power-up was revealing several blocks;
	 * animatePendingPatterns plays their animations later and then sets this back to null.
	 */
	List<Pattern> pendingCompletePatternList;
	/**
	 * visible[x][y] becomes true once cell x,y is tapped or revealed. This array and patterns are
	 * both gridSize by gridSize and are reallocated by createGrid.
	 */
	boolean visible[][];
	Pattern patterns[][];
	Grid grid;
	/**
	 * Keyed by the same "xXy" suffix that onClick receives (for example "2X3");
	 * Grid.populateMainContainer fills it.
	 */
	HashMap<String, PunchBlock> punchList = new HashMap<String, PunchBlock>();
	int gridSize;
	ProgressBar movesProgressBar;
	Random rand = new Random();
	String gridPrefix = "GRID_";
	/**
	 * While true, onClick charges no move and queues pattern hits in pendingBlocks instead of
	 * letting them animate on their own.
	 */
	boolean powerUpInUse = false;
	/**
	 * Lets only the first pattern-found animation of a batch carry the callback that re-enables
	 * touch and runs checkLevelComplete; checkLevelComplete and reset set it back to true.
	 */
	boolean checkLevelUp = true;
	private String challengeId;
	private boolean enableExtraMoves = true;
	/**
	 * Blocks revealed by the current power-up whose animations have not finished;
	 * onActionCompleted removes them one by one and sets the list to null once it is empty.
	 */
	private List<PunchBlock> pendingBlocks;
	/**
	 * Taken when this object is built; getExtraParams reports the elapsed time as time on popup.
	 */
	private long startTime = Utility.getCurrentEpochTimeOnServer();
	/**
	 * Marker put into suffixStr by the clear-row power-up while it waits for the player to pick a
	 * cell.
	 */
	private String fillStr = "tofill";
	/**
	 * Null, fillStr while a row pick is awaited, or the picked cell's "xXy" suffix while
	 * checkForPowerUp clears that row.
	 */
	private String suffixStr;
	private IntlLabel topLabel;
	/**
	 * Ids of patterns already rewarded this level, so a pattern's bonus is given once even though
	 * onActionCompleted runs for each of its cells.
	 */
	private List<Integer> completedPatterns;
	/**
	 * Lazily filled cache of pearl images keyed by pattern id; see getPearlForId.
	 */
	private HashMap<Integer, UiAsset> pearlForColor = new HashMap<Integer, UiAsset>();
	private UICreatorContainerListener listener = new UICreatorContainerListener(this);
	private GrottoLevel level;
	private String source;
	public GrottoLayoutData(GrottoLevel level, String source){
		this.level = level;
		// A challenge quest must exist when this is built, because its id is read straight away;
		// the id then keys every preference this class reads or writes.
		this.challengeId = Quest.getFirstChallengeQuest().id;
		this.source = source;
		init();
	}
	/**
	 * Registers the child data for the grid, the heading, the power-up bar, the level panel and
	 * the discovered-pattern panel. The private getters near the end of the class reach the built
	 * widgets by child index, not by these keys.
	 */
	protected void init(){
		
		put("container", new GrottoGameLayoutData());
		put("container1", dataContainer101 = new GrottoHeadingData(this));
		
		UICreatorContainerData powerUP = new UICreatorContainerData();
		UICreatorLabelData boostLabel = new UICreatorLabelData();
		boostLabel.text = "Boosts";
		powerUP.put("BoostLabel", boostLabel);
		powerUP.put("Reveal1", new PowerUpWidgetData(PowerUp.REVEAL_ONE, this));
		powerUP.put("Reveal3", new PowerUpWidgetData(PowerUp.REVEAL_THREE, this));
		powerUP.put("TwoMoves", new PowerUpWidgetData(PowerUp.TWO_MOVES, this));
		powerUP.put("ClearRow", new PowerUpWidgetData(PowerUp.CLEAR_ROW, this));
		powerUP.put("RevealPearl", new PowerUpWidgetData(PowerUp.REVEAL_TWO, this));
		put("powerup", powerUP);
		
		// Inside the level container, createGrid treats child 0 as the level label,
		// getMovesContainer uses child 2 and getObjectivesContainer uses child 4, so the layout
		// has to keep those slots.
		UICreatorContainerData levelData = new UICreatorContainerData();
		levelData.put("MovesPB", new UICreatorContainerData());
		levelData.put("Objectives", new UICreatorContainerData());
		UICreatorLabelData levelLabelBlock = new UICreatorLabelData();
		levelLabelBlock.text = "Level 1";
		levelData.put("LevelLabel", levelLabelBlock);
		UICreatorLabelData movesLabelBlock = new UICreatorLabelData();
		movesLabelBlock.text = "Moves:";
		levelData.put("MovesLabel", movesLabelBlock);
		UICreatorLabelData objLabelBlock = new UICreatorLabelData();
		objLabelBlock.text = "Find:";
		levelData.put("ObjectiveLabel", objLabelBlock);
		
		put("level", levelData);
		
		put("DiscoveredPanel", new DiscoveredPatternPanelData(challengeId));
		
	}
	
	/**
	 * Rebuilds the board for one level. It allocates fresh arrays, lets Grid create the blocks and
	 * register them in punchList, places the patterns, indexes their cells and rebuilds the
	 * objective bars. patternList must be an ArrayList holding at least one pattern, because it is
	 * cast and fillPatterns reads its first element. positions is not cleared here; on the first
	 * apply it is still empty, and refresh clears it through reset before calling showGrid.
	 */
	public void createGrid(int gridWidth, List<Pattern> patternList) {
		visible = new boolean[gridWidth][gridWidth];
		patterns = new Pattern[gridWidth][gridWidth];
		gridSize = gridWidth;
		Container gridContainer = getGridContainer();

		grid = new Grid(gridWidth, gridContainer, this);
		grid.populateMainContainer(punchList);

		//place the patterns
		Collections.sort(patternList);
		fillPatterns((ArrayList<Pattern>) patternList, patterns);
		fillPositionsMap();
		
		resetObjectivesContainer();
		for (Pattern pattern : patternList) {
			addObjectives(pattern);
		}
		((IntlLabel)getLevelContainer().getChildren().get(0)).setText("Level "+level.level, false, false);
	}

	/**
	 * Scans in row-major order, so each pattern's cell list comes out ordered by x, then y. It
	 * appends to any list already present, so positions must be empty beforehand.
	 */
	private void fillPositionsMap() {
		for(int i = 0; i< gridSize; i++){
			for(int j = 0; j< gridSize; j++){
				Pattern p = patterns[i][j];
				if(p != null){
					if(positions.get(p) == null){
						positions.put(p, new ArrayList<Position>());
					}
					positions.get(p).add(Position.getFromXY(i, j));
				}
			}
		}
	}
	
	/**
	 * No bounds check; the position must lie inside the current grid.
	 */
	public Pattern getPatternAtPosition(Position wId){
		return patterns[wId.getX()][wId.getY()];
	}

	/**
	 * Returns every top-left origin where the pattern fits without overlap. The loop bounds
	 * already keep the pattern's span inside the grid: with gridSize 5 and an x-span of 2, i runs
	 * from 0 to 3. The local list shadows the positions field.
	 */
	private List<Position> getAllAvailablePositions(Pattern pattern,Pattern[][] gridPatterns) {
		List<Position> positions = new ArrayList<Position>();
		for(int i = 0; i< gridSize - pattern.getXSpan() + 1 ; i++){
			for(int j = 0; j< gridSize - pattern.getYSpan() + 1; j++){
				if(isPositionAvailableForPattern(Position.getFromXY(i, j),pattern,gridPatterns)){
					positions.add(Position.getFromXY(i, j));
				}
			}
		}
		return positions;
	}

	/**
	 * Places the patterns by random backtracking. It returns the origin chosen for the first
	 * pattern, or null when no arrangement of the remaining patterns fits. For [A, B] it tries a
	 * random free origin for A on a copy of the grid and recurses for B. If B finds no room, that
	 * origin is dropped and another is tried, and once every origin has failed, null goes back up.
	 * A non-null result serves only as a success signal to the caller.
	 */
	private Position fillPatterns(ArrayList<Pattern> patternList, Pattern[][] gridPatterns){
		ArrayList<Pattern> restPatterns = (ArrayList<Pattern>) patternList.clone();
		Pattern firstPattern = patternList.get(0);
		Position firstPatternPosition = null;

		List<Position> positions = getAllAvailablePositions(firstPattern, gridPatterns);
		if(positions.isEmpty()){
			//no more available positions
			return null;
		}else{
			restPatterns.remove(0);
			// With only the last pattern left, one random free origin is taken directly and there
			// is no further search.
			if(restPatterns.isEmpty()){
				int rand1 = rand.nextInt(positions.size());
				
				//to fight against duplication positions
				while(positions.size() > 1 && GrottoFrameData.previousindex !=-1 && rand1 == GrottoFrameData.previousindex){
					rand1 = rand.nextInt(positions.size());
				}
				firstPatternPosition = positions.get(rand1);
				fillGrid(firstPatternPosition, firstPattern, gridPatterns);
				if(positions.size() > 1){
					GrottoFrameData.previousindex = rand1;
				}
			}else{
				Pattern[][] clonedGridPatterns = gridPatterns.clone();
				Position gridPos;
				Position firstPatternGridPos = null;
				Position pos = null;
				// Each try starts again from a fresh row-by-row copy of the caller's grid, so a
				// failed branch leaves no cells behind.
				while(pos == null && !positions.isEmpty()){
					clonedGridPatterns = copyGrid(gridPatterns);
					int rand1 = rand.nextInt(positions.size());
					gridPos = positions.get(rand1);
					firstPatternGridPos = gridPos;
					positions.remove(rand1);
					fillGrid(gridPos, firstPattern, clonedGridPatterns);
					pos = fillPatterns(restPatterns, clonedGridPatterns);
				}
				// On success the winning copy is written back row by row into gridPatterns, so the
				// caller's array (at the top level, the patterns field) holds every placement.
				if(pos != null){
					for(int r = 0; r < gridPatterns.length; r++){
						System.arraycopy(clonedGridPatterns[r], 0, gridPatterns[r], 0, gridPatterns[r].length);
					}
					firstPatternPosition = firstPatternGridPos;
				}else{
					return null;
				}
			}
		}
		return firstPatternPosition;
	}

	/**
	 * Clones each row separately, because cloning only the outer array would share rows and let
	 * fills on the copy change src. The Pattern objects themselves are shared.
	 */
	private Pattern[][] copyGrid(Pattern[][] src) {
		Pattern[][] copy = new Pattern[src.length][];
		for(int r = 0; r < src.length; r++){
			copy[r] = src[r].clone();
		}
		return copy;
	}

	/**
	 * Moves each of the pattern's relative cells by the origin through Position's integer value
	 * and marks them in gridPatterns. There is no bounds check, so the origin must come from
	 * getAllAvailablePositions.
	 */
	private void fillGrid(Position wId, Pattern pattern, Pattern[][] gridPatterns) {
		List<Position> occupiedPositions = new ArrayList<Position>();
		List<Position> patternPositions = pattern.positionsList;
		for(Position pos : patternPositions){
			Position newCord = new Position(pos.getValue()+wId.getValue());
			gridPatterns[newCord.getX()][newCord.getY()] = pattern;
		}
	}

	/**
	 * Picks uniformly among the free origins on the live grid, or returns null when the pattern
	 * fits nowhere.
	 */
	public Position getAvailablePositionForPattern(Pattern pattern) {
		List<Position> positions = getAllAvailablePositions(pattern, patterns);
		if(!positions.isEmpty()){
			return positions.get(rand.nextInt(positions.size()));
		}else{
			return null;
		}
	}

	/**
	 * A null grid counts as empty. Otherwise each cell the pattern would cover must have x and y
	 * under gridSize and must not already hold a pattern.
	 */
	private boolean isPositionAvailableForPattern(Position position, Pattern patternWidth,Pattern[][] grid) {
		if(grid == null)
			return true;
		for(Position pos : patternWidth.positionsList){	
			Position pos1 = new Position(pos.getValue()+position.getValue());
			if( pos1.getX() >= gridSize || pos1.getY() >= gridSize) {
				return false;
			}

			if(null != grid[pos1.getX()][pos1.getY()]) {
				return false;
			}
		}
		return true;
	}


	/**
	 * A null pattern, which is what an empty cell gives, counts as not complete. A pattern missing
	 * from positions counts as complete because no cell is left to check. Otherwise every one of
	 * its cells must be visible.
	 */
	public boolean isPatternComplete(Pattern pattern){
		if(pattern == null){
			return false;
		}
		List<Position> positionList = positions.get(pattern);
		if(positionList != null){
			for(Position pos : positionList){
				if(!visible[pos.getX()][pos.getY()]){
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Writes the pattern into the live grid and replaces its positions entry with exactly the
	 * cells just covered.
	 */
	private void placePattern(Position position, Pattern pattern){
		List<Position> occupiedPositions = new ArrayList<Position>();
		List<Position> patternPositions = pattern.positionsList;
		for(Position pos : patternPositions){
			Position newCord = new Position(pos.getValue()+position.getValue());
			patterns[newCord.getX()][newCord.getY()] = pattern;
			occupiedPositions.add(newCord);
		}
		positions.put(pattern, occupiedPositions);
	}
	
	/**
	 * Tries up to 10 rounds of placing every pattern at a random free origin, stopping at the
	 * first round where each one found a spot; it returns whether such a round happened.
	 */
	private boolean placePatterns(List<Pattern> patternList){
		boolean result = false;
		Collections.sort(patternList);
		int MAX_ITERATIONS = 10;
		for(int i = 0; i< MAX_ITERATIONS; i++){
			boolean placed =true;
			for(Pattern pattern : patternList){	
				Position availablePosition = getAvailablePositionForPattern(pattern);
				if(availablePosition != null){
					placePattern(availablePosition, pattern);
				}else{
					placed = false;
					positions.clear();
					for(Pattern[] row : patterns){
						for(Pattern p : row){
							p = null;
						}
					}
					break;
				}
			}
			if(placed){
				result = true;
				break;
			}
		}
		return result;
	}
	

	/**
	 * Clears the board state in place, keeping the array sizes, and refills the moves bar to its
	 * maximum. The arrays and movesProgressBar must already exist, so createGrid and apply have to
	 * have run first.
	 */
	public void reset() {
		enableExtraMoves = true;
		for (boolean[] row : visible)
			Arrays.fill(row, false);
		for (Pattern[] row : patterns)
			Arrays.fill(row, null);
		positions.clear();
		this.movesProgressBar.updateProgress(this.movesProgressBar.getMaximumValue());
		checkLevelUp = true;
		completedPatterns = null;
		refreshPowerUps();
	}
	
	public void disableExtraMoves(){
		enableExtraMoves = false;
	}

	/**
	 * addMovesProgressBar starts the bar at attempts - 1, and each paid tap lowers it by one, so
	 * with 5 attempts it begins at 4. This fires only once the value goes under 0, and then shows
	 * the level-complete popup with the found and missed patterns and the current grotto's unlock
	 * cost.
	 */
	private boolean movesExpired() {
		boolean result = false;
		float currentProgressValue = movesProgressBar.getCurrentProgressValue();
		if(currentProgressValue < 0){
			//when moves are 0, still level is not complete
			List<Pattern> completedPatterns = new ArrayList<Pattern>();
			List<Pattern> incompletePatterns = new ArrayList<Pattern>();
			for(Pattern pattern : positions.keySet()){
				if(isPatternComplete(pattern)){
					completedPatterns.add(pattern);
				}else{
					incompletePatterns.add(pattern);
				}
			}

			result = true;
			GrottoLevelCompleteData data = new GrottoLevelCompleteData(this,completedPatterns,incompletePatterns, level.getGrotto().unlockCost);
			GrottoLevelComplete complete = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1), data);
			PopupGroup.getInstance().addPopUp(complete.getPopup());
		}
		return result;
	}

	/**
	 * Finishes the clear-row power-up once a cell has been picked. It parses the picked "ixj"
	 * suffix and clicks every cell whose first index is i, from i"X0" to i"X"(gridSize-1). Because
	 * powerUpInUse is still true, no moves are charged, and cells already visible are skipped by
	 * onClick. The power-up state ends here unless revealed blocks are still animating.
	 */
	private void checkForPowerUp() {
		if(suffixStr != null){
			removeTopLabel();
			//onclick on the widgets of row/column
			String[] split = suffixStr.split("X");
			if(split.length == 2){
				int i = Integer.parseInt(split[0]);
				int j = Integer.parseInt(split[1]);
				for(int k = 0; k < gridSize; k++){
					onClick(WidgetId.COMMON.setSuffix(i+"X"+k));
				}
			}
			suffixStr = null;
		}
		if(pendingBlocks == null || pendingBlocks.isEmpty()){
			powerUpInUse = false;
		}
	}

	/**
	 * Handles one cell tap, from the player or from a power-up. The pattern-complete checks happen
	 * later, in onActionCompleted, when the block's animation ends.
	 */
	public void onClick(WidgetId wId) {
		String suffix = wId.getSuffix();
		// During a clear-row power-up, the next tap picks the row instead of revealing one cell.
		// If no untapped cell is left, the power-up state is dropped and the tap goes on as a
		// normal reveal.
		if(powerUpInUse && suffixStr != null){
			//onclick on the widgets of row/column
			List<String> widgets = getUntappedWidgets();
			if(widgets == null || widgets.isEmpty() ){
				powerUpInUse = false;
				suffixStr = null;
			}
			if(fillStr.equals(suffixStr)){
				suffixStr = suffix;
				checkForPowerUp();
				return;
			}
		}
		// Only suffixes of the form "ixj" reveal a cell; any other suffix does nothing.
		String[] split = suffix.split("X");
		if(split.length == 2){
			int i = Integer.parseInt(split[0]);
			int j = Integer.parseInt(split[1]);
			// Re-tapping a visible cell returns early, so it is never charged or scored twice.
			if(visible[i][j]){
				return;
			}
			visible[i][j] = true;
			if(!powerUpInUse){
				movesProgressBar.updateProgressBy(-1);
			}
			//show that block has tapped, replace it with force block or pearl
			if(patterns[i][j] == null){
				//replace it with force block 20% of the time
				int random = rand.nextInt(100);
				if(random < 20){
					FeatureReward reward = FeatureReward.getFeatureReward(null, "tower_type_mini_game");
					grid.animateDoober(punchList.get(wId.getSuffix()),reward);
				}else{
					grid.animateMissedPearl(punchList.get(wId.getSuffix()));
				}
				//if moves are 0, still level is not complete
				movesExpired();
			}else{
				PunchBlock punchBlock = punchList.get(wId.getSuffix());
				// During a power-up the block is queued, so completion animations wait until every
				// revealed block has finished.
				if(powerUpInUse){
					if(pendingBlocks == null){
						pendingBlocks = new ArrayList<PunchBlock>();
					}
					pendingBlocks.add(punchBlock);
				}
				grid.animatePearlFoundAnimation(punchBlock,getPearlForId(patterns[i][j].id));
				int points = patterns[i][j].getPoint();
				addPoints(points);
				// The text appears at the point 32,32 inside the block, converted to stage
				// coordinates.
				Vector2 localToStageCoordinates = punchBlock.localToStageCoordinates(new Vector2(32, 32));
				addFloatingText("+"+points, localToStageCoordinates.x, localToStageCoordinates.y);
				patterns[i][j].getObjectiveProgressBar().updateProgressBy(1);
			}

		}
	}

	/**
	 * Builds the asset path from the pattern id, so id 3 gives "pearl3.png" under the tower-type
	 * asset folder, with a 38 by 42 region. The asset is cached, so later calls for the same id
	 * reuse one UiAsset.
	 */
	private UiAsset getPearlForId(int id) {
		if(pearlForColor.get(id) != null){
			return pearlForColor.get(id);
		}
		String pearlName = "pearl"+id+".png";
		String path = UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + pearlName;
		UiAsset pearlAsset = new UiAsset(path, 0, 0, 38, 42, false);
		pearlForColor.put(id, pearlAsset);
		return pearlAsset;
	}

	/**
	 * Reports points as a game event for the first task of the first challenge quest, which must
	 * be a ChallengeTask. Without a challenge quest nothing is reported.
	 */
	private void addPoints(int pointsForPattern) {
	Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
		if(firstChallengeQuest  != null){
			ChallengeTask challengetask = (ChallengeTask)firstChallengeQuest.getQuestTasks().get(0);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, challengetask.getAction(), pointsForPattern);
		}
	}

	/**
	 * An empty positions map counts as a completed level.
	 */
	public boolean isLevelCompleted(){
		boolean completed = true;
		if(positions.isEmpty()){
			return completed;
		}
		for (Pattern pattern : positions.keySet()) {
			if(!isPatternComplete(pattern)){
				return false;
			}
		}
		return completed;
	}

	

	/**
	 * For a grotto with 5 attempts the bar has min 0 and max and start value 4. It sits in the
	 * level container's child 2, and getMovesContainer is how the bar is reached later.
	 */
	private void addMovesProgressBar() {
		long min = 0;
		int attempts = level.getGrotto().attempts;
		long max = attempts-1;
		long value = attempts-1;
		movesProgressBar = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, 
				UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, min, max, value);
		Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		movesProgressBar.addValueLabel(style, 1, 0, (int)AssetConfig.scale(5));
		getMovesContainer().add(movesProgressBar).expandX().center();
	}
	
	/**
	 * Starts the pattern's own bar at -1 and gives it a pearl icon. onClick then adds 1 for each
	 * revealed cell of that pattern.
	 */
	private void addObjectives(Pattern pat) {
		ProgressBar progressBar = pat.getObjectiveProgressBar();
		progressBar.updateProgress(-1);
		TextureAssetImage image = new TextureAssetImage(getPearlForId(pat.id).getAsset());
		// Actor.scale adds to the current scale, so a scale of 1 becomes 0.7.
		image.scale(-.3f);
		progressBar.addActor(image);
		image.setX(-AssetConfig.scale(5));
		image.setY(-AssetConfig.scale(5));
		Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		progressBar.addValueLabel(style, 1, 0, (int)AssetConfig.scale(5));
		getObjectivesContainer().add(progressBar).padBottom(AssetConfig.scale(10));
		getObjectivesContainer().row();
	}
	
	private void resetObjectivesContainer(){
		getObjectivesContainer().clear();
	}

	/**
	 * Runs when a block's reveal animation ends. The actor is a container whose first child is the
	 * PunchBlock, named with a ':' followed by the "ixj" coordinates, and those coordinates are
	 * parsed back to find its cell.
	 */
	@Override
	public void onActionCompleted(Action action) {
		Container con = (Container) action.getActor();
		if(con == null){
			return;
		}
		PunchBlock punchBlock = (PunchBlock)con.getChildren().get(0);
		if(punchBlock == null){
			return;
		}
		String name = punchBlock.getName();
		String[] split = name.split(":");
		String[] split2 = split[1].split("X");
		int i = Integer.parseInt(split2[0]);
		int j = Integer.parseInt(split2[1]);
		// When the last queued power-up block finishes and its own pattern is not complete, the
		// queued completed patterns are animated now; a complete pattern takes the branch below.
		if(pendingBlocks != null){
			pendingBlocks.remove(punchBlock);
			if(pendingBlocks.isEmpty()){
				pendingBlocks = null;
			}
			if(pendingBlocks == null && !isPatternComplete(patterns[i][j])){
				animatePendingPatterns();
			}
		}
		if(isPatternComplete(patterns[i][j])){
			if(completedPatterns == null){
				completedPatterns = new ArrayList<Integer>();
			}
			// The bonus for a pattern (seen-pattern record, panel update, completion points by
			// level) is paid only the first time any of its cells finishes animating.
			if(!completedPatterns.contains(patterns[i][j].id)){
				completedPatterns.add(patterns[i][j].id);
				
				addNewSeenPattern(challengeId, patterns[i][j].id);
				getDiscoveredPanelData().updateLabels();
				
				int pointsForPattern = patterns[i][j].getCompletionBonus(level.level);
				addPoints(pointsForPattern);
				addFloatingText("Pattern Bonus: +"+pointsForPattern, AssetConfig.scale(400),AssetConfig.scale(300));
			}
			// Without a power-up, touch is blocked while every cell of the pattern animates. Only
			// the first animation started while checkLevelUp is true gets the runnable that
			// re-enables touch and checks for level completion.
			if(!powerUpInUse){
				getWidget().setTouchable(Touchable.disabled);
				Runnable runnable =  new Runnable() {
					@Override
					public void run() {
						getWidget().setTouchable(Touchable.enabled);
						checkLevelComplete();
					}
				};
				if(positions.get(patterns[i][j]) != null) {

					for(Position pos : positions.get(patterns[i][j])){
						PunchBlock punchBlockPatternComplete = punchList.get(pos.getWidgetSuffix());
						if(checkLevelUp){
							checkLevelUp = false;
							grid.animatePatternFoundAnimation(punchBlockPatternComplete,runnable);
						}else{
							grid.animatePatternFoundAnimation(punchBlockPatternComplete,null);
							
						}
					}
				}
			}else{
				// During a power-up, completed patterns are collected without duplicates, and they
				// are animated once no revealed block is still pending.
				if(pendingCompletePatternList == null){
					pendingCompletePatternList = new ArrayList<Pattern>();
				}
				if(!pendingCompletePatternList.contains(patterns[i][j])){
					pendingCompletePatternList.add(patterns[i][j]);
				}
				if(pendingBlocks == null){
					animatePendingPatterns();
				}
			}
		}else{
			//if moves are 0, still level is not complete
			movesExpired();
		}
	}

	/**
	 * Sets checkLevelUp back so the next batch of pattern animations can carry the completion
	 * callback again. The unlock cost shown is the next level's grotto cost, or 0 on the last
	 * level.
	 */
	public void checkLevelComplete() {
		checkLevelUp = true;
		if(isLevelCompleted()==true){
			GrottoLevel nextGrottoLevel = level.getNextGrottoLevel();
			int unlockCost = 0;
			if(nextGrottoLevel != null)
				unlockCost = nextGrottoLevel.getGrotto().unlockCost;
			
			GrottoLevelCompleteData data = new GrottoLevelCompleteData(this,new ArrayList<Pattern>(positions.keySet()),null, unlockCost);
			GrottoLevelComplete complete = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1), data);
			PopupGroup.getInstance().addPopUp(complete.getPopup());
			updateGrottoLevel(challengeId, level.getGrotto().id, level.id);
		}
	}

	/**
	 * Clears the board and, for a new level, moves to the next GrottoLevel. Past the last level it
	 * stashes this popup and opens the pearl frame instead of building a grid.
	 */
	public void refresh(boolean newlevel) {
		reset();
		if(newlevel){
			level = level.getNextGrottoLevel();
			if(level == null){
				((UICreatorContainer)getWidget()).getPopup().stash();
				GrottoFrameData.show(WidgetId.GROTTO_PEARL.getName());
				return;
			}
		}
		showGrid();
		animateExitEntry();
	}

	/**
	 * Slides each panel out and back so the net movement is zero: the heading up 90, the grid down
	 * 500 and back over 0.8 s each way, the power-ups right 200 and the level panel left 200, all
	 * in scaled units.
	 */
	private void animateExitEntry() {
		int distance = (int)AssetConfig.scale(90);
		SequenceAction sequence = Actions.sequence(Actions.moveBy(0, distance, .5f, Interpolation.sineIn),Actions.delay(.6f),Actions.moveBy(0, -distance, .5f, Interpolation.sine));
		getHeading().addAction(sequence);
		int gridContDistance = (int)AssetConfig.scale(-500);
		SequenceAction gridContSequence = Actions.sequence(Actions.moveBy(0, gridContDistance, .8f, Interpolation.sineIn),Actions.moveBy(0, -gridContDistance, .8f, Interpolation.sine));
		getGridContainer().addAction(gridContSequence);
		int powDistance = (int)AssetConfig.scale(200);
		SequenceAction powSequence = Actions.sequence(Actions.moveBy(powDistance, 0, .6f, Interpolation.sineIn),Actions.delay(.4f),Actions.moveBy(-powDistance, 0, .6f, Interpolation.sine));
		getPowerUpContainer().addAction(powSequence);
		SequenceAction levelSequence = Actions.sequence(Actions.moveBy(-powDistance, 0, .6f, Interpolation.sineIn),Actions.delay(.4f),Actions.moveBy(powDistance, 0, .6f, Interpolation.sine));
		getLevelContainer().addAction(levelSequence);
	}
	
	/**
	 * The order matters: super.apply builds the widget children that showGrid reaches by index,
	 * and the moves bar must exist before any tap or reset.
	 */
	@Override
	public void apply(Container widget) {
		super.apply(widget);
		showGrid();
		addMovesProgressBar();
		checkAndApplyIntroGue();
	}
	/**
	 * The intro is shown only while no level has been recorded for this challenge, meaning the
	 * stored value is empty or made only of '|' characters.
	 */
	private void checkAndApplyIntroGue() {
		String pref = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
		if(pref.equals("") || pref.replace("|", "").equals("")){
			GrottoIntroData introData = new GrottoIntroData(this);
			GrottoIntro intro = new GrottoIntro(WidgetId.GROTTO_INTRO, AssetConfig.scale(1), introData);
			getWidget().addActor(intro);
		}
	}
	public void showGrid() {
		createGrid(level.getGrotto().size, (ArrayList<Pattern>) level.getPatterns(challengeId));
	}
	
	/**
	 * Keeps the list of seen pattern ids for the challenge. An id already in the stored list is
	 * not written again; otherwise it is appended after Config.P_SEPERATOR and the list is saved
	 * on the server.
	 */
	public static void addNewSeenPattern(String challengeId, int patternId){
		String prefsValue = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
		String value = "";
		if(prefsValue == ""){
			value = patternId+"";
		}else{
			String[] split = prefsValue.split(Config.P_DELIMITER);
			boolean addNew = true;
			for (String str : split) {
				if(str!= null && !str.equals("")){
					int num = Integer.parseInt(str);
					if(num == patternId){
						addNew = false;
						break;
					}
				}
			}
			if(addNew){
				value = prefsValue + Config.P_SEPERATOR + patternId;
			}else{
				return;
			}
		}
		IUserPrefs.TC_UNLOCKED_PATTERNS.setPrefsValueOnServer(challengeId, value);
	}

	private DiscoveredPatternPanelData getDiscoveredPanelData() {
		return (DiscoveredPatternPanelData) get("DiscoveredPanel");
	}
	
	/**
	 * Stores progress as "grottoId|level", for example "3|2". It saves only when the new pair is
	 * later than the stored one: with "3|2" stored, grotto 3 level 1 is ignored, while grotto 4
	 * level 1 or grotto 3 level 3 is saved. A saved advance also pays the level bonuses and
	 * updates the streak.
	 */
	public void updateGrottoLevel(String challengeId, int grottoId, int levelUpdated){
		String pref = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
		String value = grottoId + "|" + levelUpdated;
		boolean shouldUpdate = true;
		if(pref != ""){
			String[] split = pref.split(Config.P_DELIMITER);
			int updatedGrotto = Integer.parseInt(split[0]);
			if(updatedGrotto > grottoId){
				shouldUpdate =false;
			}else if(updatedGrotto == grottoId && Integer.parseInt(split[1])>=levelUpdated){
				shouldUpdate =false;
			}
		}
		if(shouldUpdate){
			if(value.equals("") || value.equals("|")){
				//nothing
			}else{
				updateStreakTimerAndRewards(challengeId);
			}
			IUserPrefs.TC_GROTTO_LEVEL.setPrefsValueOnServer(challengeId, value);
		}
	}
	
	/**
	 * Grants the rewards for exactly this streak and shows the popup at that streak level.
	 */
	public static void addStreakRewards(String challengeId, int streak, int grottoId, int levelUpdated){
		addStreakRewards(challengeId, streak, true, false, grottoId, levelUpdated);
	}
	
	/**
	 * With addRewards it looks up the row for exactly this streak and grants it; without it, it
	 * looks up rows with streak at or below the value and only shows one. The last row returned is
	 * used, and no ordering is set on the query. When nothing matches in preview mode, it widens
	 * the search to streak + 5 and shows that row in dummy mode. useDummy shows popup level 0. SQL
	 * errors are printed and otherwise ignored.
	 */
	public static void addStreakRewards(String challengeId, int streak, boolean addRewards, boolean useDummy, int grottoId, int levelUpdated){
		QueryBuilder<StreakReward, String> createQuery = AssetHelper.getStreakRewardDao().queryBuilder();
		try {
			int popupLevel = 0;
			if(!useDummy)
			popupLevel = streak;
			Where<StreakReward, String> where = createQuery.where();
			if(addRewards)
			where.eq("streak", streak);
			else
			where.le("streak", streak);
			where.and();
			where.eq("challenge_grottoid", challengeId);
			List<StreakReward> query = createQuery.query();
			StreakReward streakReward= null;
			if(query!= null && !query.isEmpty()){
				streakReward = query.get(query.size() - 1);
				if(addRewards)
				streakReward.addRewardsToUserGame(grottoId, levelUpdated);
				showStreakPopup(streakReward, useDummy, popupLevel);
			}else if(!addRewards){
				QueryBuilder<StreakReward, String> query2 = AssetHelper.getStreakRewardDao().queryBuilder();
				Where<StreakReward, String> where2 = query2.where();
				where2.le("streak", streak+5);
				where2.and();
				where2.eq("challenge_grottoid", challengeId);
				List<StreakReward> query1 = query2.query();
				if(query1!= null && !query1.isEmpty()){
					streakReward = query1.get(query1.size() - 1);
					showStreakPopup(streakReward, true, popupLevel);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void showStreakPopup(StreakReward streakReward, boolean useDummy, int popupLevel) {
		StreakRewardContainerData data = new StreakRewardContainerData(streakReward, useDummy, popupLevel);
		StreakRewardContainer popup = new StreakRewardContainer(WidgetId.GROTTO_STREAK_REWARD_POPUP, AssetConfig.scale(1), data);
		PopupGroup.getInstance().addPopUp(popup.getPopup());
	}

	/**
	 * Pays the level bonus, plus the grotto bonus on its last level, and then updates the streak
	 * stored as "expiry" P_SEPERATOR "streak". The new expiry is server time plus STREAK_TIMER
	 * (default 5) times 60. If the stored expiry has not passed, the streak grows: with "1000", 3
	 * stored and a time of 900, the streak becomes 4, while at 1100 it starts over at 1. Rewards
	 * for the resulting streak follow, and the heading timer is refreshed.
	 */
	public void updateStreakTimerAndRewards(String challengeId) {
		addPoints(level.completionBonus);
		addFloatingText("Level Bonus: +"+level.completionBonus, AssetConfig.scale(400),AssetConfig.scale(300));
		if(level.getNextGrottoLevel() == null){
			addPoints(level.getGrotto().completionBonus);
			addFloatingText("Grotto Bonus: +"+level.getGrotto().completionBonus, AssetConfig.scale(400),AssetConfig.scale(300));
		}
		String pref = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(challengeId, "");
		long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
		String value = "";
		long newTime = currentEpochTimeOnServer + GameParameter.GameParam.STREAK_TIMER.getIntValue(5)*60;
		
		int streak = 1;
		if(pref ==""){
			value = newTime + Config.P_SEPERATOR + streak;
		}else{
			String[] split = pref.split(Config.P_DELIMITER);
			long oldTime = Long.parseLong(split[0]);
			int oldStreak = Integer.parseInt(split[1]);
			if(oldTime>=currentEpochTimeOnServer){
				streak = oldStreak + 1;
			}
			value = newTime + Config.P_SEPERATOR + streak;
		}
		IUserPrefs.TC_STREAK_REWARDS.setPrefsValueOnServer(challengeId, value);
		addStreakRewards(challengeId, streak,getGrottoId(), getLevelValue());
		dataContainer101.addStreakTimer();
	}

	/**
	 * Suffixes of every unrevealed cell in row-major order; these are the candidates for the
	 * random reveal power-ups.
	 */
	private List<String> getUntappedWidgets() {
		List<String> widgets = new ArrayList<String>();
		for(int i = 0; i < gridSize; i++){
			for(int j = 0; j < gridSize; j++){
				if(!visible[i][j]){
					widgets.add(i+"X"+j);
				}
			}
		}
		
		return widgets;
	}
	
	/**
	 * Like getUntappedWidgets, but only for unrevealed cells that hold a pattern.
	 */
	private List<String> getUntappedPearls() {
		List<String> widgets = new ArrayList<String>();
		for(int i = 0; i < gridSize; i++){
			for(int j = 0; j < gridSize; j++){
				if(!visible[i][j] && patterns[i][j] != null){
					widgets.add(i+"X"+j);
				}
			}
		}
		
		return widgets;
	}

	/**
	 * Sets powerUpInUse first so the clicks below cost no moves and queue their pattern hits.
	 * REVEAL_THREE and REVEAL_TWO remove each picked cell so they never pick it twice, and they
	 * stop early when fewer cells remain. CLEAR_ROW only shows a prompt; the row is cleared by the
	 * next tap. At the end the flag is dropped if no block is pending, except for CLEAR_ROW, which
	 * still waits, and TWO_MOVES, which has already dropped it.
	 */
	@Override
	public void handlePowerUp(PowerUp pUp) {
		powerUpInUse = true;
		switch(pUp){
		case REVEAL_ONE:
			List<String> widgets = getUntappedWidgets();
			if(!widgets.isEmpty()){
				int nextInt = rand.nextInt(widgets.size());
				onClick(WidgetId.COMMON.setSuffix(widgets.get(nextInt)));
			}
			break;
		case REVEAL_THREE:
			widgets = getUntappedWidgets();
			for(int i = 0; i< 3; i++){
				if(!widgets.isEmpty()){
					int nextInt = rand.nextInt(widgets.size());
					onClick(WidgetId.COMMON.setSuffix(widgets.get(nextInt)));
					widgets.remove(nextInt);
				}
			}
			break;
		case REVEAL_TWO:
			List<String> widgetList = getUntappedPearls();
			for(int i = 0; i< 2; i++){
				if(!widgetList.isEmpty()){
					int nextInt = rand.nextInt(widgetList.size());
					onClick(WidgetId.COMMON.setSuffix(widgetList.get(nextInt)));
					widgetList.remove(nextInt);
				}
			}
			break;
		case CLEAR_ROW:
			suffixStr = fillStr;
			addTextDisplay("Select an oyster from the row to clear", AssetConfig.scale(250), AssetConfig.scale(380));
			break;
		case TWO_MOVES:
			addMoves(2);
			powerUpInUse = false;
			break;
		default:
		}
		if(pendingBlocks == null || pendingBlocks.isEmpty()){
			if(pUp != PowerUp.CLEAR_ROW && pUp != PowerUp.TWO_MOVES)
			powerUpInUse = false;
		}
	}

	/**
	 * Resets the bar's range to min -1 with the same maximum and then restores the value plus the
	 * added moves: with max 4 and a current value of 1, adding 2 gives 3.
	 */
	public void addMoves(int movesToAdd) {
		int maximumValue = (int)movesProgressBar.getMaximumValue();
		float currentProgressValue = movesProgressBar.getCurrentProgressValue();
		movesProgressBar.initialize(-1, maximumValue);
		movesProgressBar.updateProgress(currentProgressValue+movesToAdd);
		
	}

	private Container getMovesContainer() {
		return (Container) getLevelContainer().getChildren().get(2);
	}

	/**
	 * Removes the single prompt label, which addTextDisplay reuses.
	 */
	private void removeTopLabel(){
		if(topLabel != null){
			getWidget().removeActor(topLabel);
		}
	}
	
	/**
	 * One label is created on first use and then only has its text and position changed before
	 * being added again.
	 */
	private void addTextDisplay(String string, float x, float y){
		if(topLabel == null){
			Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
			topLabel = new IntlLabel(string,style);
		}else{
			topLabel.setText(string);
		}
		topLabel.setX(x);
		topLabel.setY(y);
		getWidget().addActor(topLabel);
		
	}
	
	/**
	 * Shows a two-second rising text 15 scaled units above the given point.
	 */
	private void addFloatingText(String string, float x, float y){
		Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
		FloatingText floatingText = FloatingText.getFloatingText(style, string, 0l, FloatingText.AnimationType.VERTICAL_MOVING);
		floatingText.setAnimationDuration(2);
		floatingText.setX(x);
		floatingText.setY(y+AssetConfig.scale(15));
		floatingText.startAnimation();
		getWidget().addActor(floatingText);
	}

	/**
	 * Plays the deferred pattern-found animations. Each queued pattern except the last animates
	 * without a callback. On the last pattern, only the first cell while checkLevelUp is true gets
	 * the runnable that re-enables touch and checks the level, so the last queued pattern must
	 * have a positions entry. powerUpInUse is always cleared at the end, even when nothing was
	 * queued.
	 */
	private void animatePendingPatterns(){
		if(pendingCompletePatternList != null && !pendingCompletePatternList.isEmpty()){
			getWidget().setTouchable(Touchable.disabled);
			Runnable runnable =  new Runnable() {
				@Override
				public void run() {
					getWidget().setTouchable(Touchable.enabled);
					checkLevelComplete();
				}
			};
			for(int i = 0; i< pendingCompletePatternList.size()-1; i++){
				if(positions.get(pendingCompletePatternList.get(i)) != null) {
					for(Position pos : positions.get(pendingCompletePatternList.get(i))){
						PunchBlock punchBlockPatternComplete = punchList.get(pos.getWidgetSuffix());
						grid.animatePatternFoundAnimation(punchBlockPatternComplete,null);
					}
				}
			}
			for(Position pos : positions.get(pendingCompletePatternList.get(pendingCompletePatternList.size()-1))){
				PunchBlock punchBlockPatternComplete = punchList.get(pos.getWidgetSuffix());
				if(checkLevelUp) {
					checkLevelUp = false;
					grid.animatePatternFoundAnimation(punchBlockPatternComplete,runnable);
				}else{
					grid.animatePatternFoundAnimation(punchBlockPatternComplete,null);
				}
			}
			pendingCompletePatternList = null;
		}
		powerUpInUse = false;
	}
	
	/**
	 * These getters depend on the widget's child order: 0 is the grid, 1 the heading, 2 the
	 * power-ups and 3 the level panel.
	 */
	private Container getGridContainer(){
		return (Container) getWidget().getChildren().get(0);
	}
	private Container getHeading(){
		return (Container) getWidget().getChildren().get(1);
	}
	private Container getPowerUpContainer(){
		return (Container) getWidget().getChildren().get(2);
	}
	private Container getLevelContainer(){
		return (Container) getWidget().getChildren().get(3);
	}
	private Container getObjectivesContainer(){
		return (Container) getLevelContainer().getChildren().get(4);
	}
	
	/**
	 * This screen has no scroll panes, so the hook does nothing.
	 */
	protected void addScrollPaneData(String scrollPaneName, UICreatorScrollPaneData scrollerData) {}

	/**
	 * The close button asks for a give-up confirmation, with this object as the listener, so
	 * onConfirm or onCancel runs next.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch(id){
		case CLOSE_BUTTON:
			GenericConfirmationPopup popup = new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.GIVE_UP.getText(), UiText.CONFIRMATION_DESC.getText());
			popup.updateDescriptionStyle(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE));
			PopupGroup.getInstance().addPopUp(popup);
			break;
		}
	}

	public boolean isEnableExtraMoves() {
		return enableExtraMoves;
	}

	public GrottoHeadingData getHeadingData() {
		return dataContainer101;
	}

	public Grotto getGrotto() {
		return level.getGrotto();
	}
	
	/**
	 * Lets each power-up widget update itself for the new board; entries that are not
	 * PowerUpWidgetData are skipped.
	 */
	private void refreshPowerUps(){
		List<UICreatorData> datas = getPowerUpDataList();
		for (UICreatorData data : datas) {
			if(data instanceof PowerUpWidgetData){
				PowerUpWidgetData powerUpData = (PowerUpWidgetData) data;
				powerUpData.refreshBeforeUse();
			}
		}
	}
	
	private UICreatorContainerData getPowerUpContainerData() {
		return (UICreatorContainerData) get("powerup");
	}

	/**
	 * Collects the power-up entries registered in init, in a fixed order, for refreshPowerUps.
	 */
	private List<UICreatorData> getPowerUpDataList() {
		List<UICreatorData> datas = new ArrayList<UICreatorData>();
		if(getPowerUpContainerData().get("Reveal1") != null){
			datas.add(getPowerUpContainerData().get("Reveal1"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			datas.add(getPowerUpContainerData().get("Reveal3"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			datas.add(getPowerUpContainerData().get("RevealPearl"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			datas.add(getPowerUpContainerData().get("TwoMoves"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			datas.add(getPowerUpContainerData().get("ClearRow"));
		}
		
		return datas;
	}

	/**
	 * Tags the close event with "close_confirmed" before stashing, so the closing event reports a
	 * confirmed give-up.
	 */
	@Override
	public void onConfirm() {
		PopUp pop = (PopUp) ((UICreatorContainer) getWidget()).getPopup();
		pop.setEventPayloadOnClose("close_confirmed");
		((UICreatorContainer) getWidget()).getPopup().stash(true);
	}

	/**
	 * Cancelling leaves the game running as it is.
	 */
	@Override
	public void onCancel() {
		
	}
	
	/**
	 * Adds the time since construction as "time_on_popup", with a negative difference clamped to
	 * 0, and adds the opening source as "sub_category" when one was given.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean onCloseEvent) {
		Map<String, String> extraParams = super.getExtraParams(onCloseEvent);
		if (startTime != 0) {
			long visibleTime = Utility.getCurrentEpochTimeOnServer() - startTime;
			if (visibleTime < 0) {
				visibleTime = 0;
			}
			extraParams.put("time_on_popup", "" + visibleTime);
		}
		if(source != null){
			extraParams.put("sub_category", source);
		}
		return extraParams;
	}
	
	public int getLevelValue(){
		return level.level;
	}
	/**
	 * Returns 0 when the current level is the grotto's last one.
	 */
	public int getNextLevelValue(){
		GrottoLevel nextGrottoLevel = level.getNextGrottoLevel();
		if(nextGrottoLevel == null){
			return 0;
		}
		return nextGrottoLevel.level;
	}
	
	public int getGrottoId(){
		return level.getGrotto().id;
	}
	/**
	 * Lets the power-up widgets see whether another power-up is still being resolved.
	 */
	@Override
	public boolean isAnyPowerUpInUse() {
		return powerUpInUse;
	}
}
