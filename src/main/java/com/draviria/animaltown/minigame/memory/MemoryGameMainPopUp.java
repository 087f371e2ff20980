/*
 * Runs a timed memory game inside a full-screen popup: a grid of tiles is built, the tiles hiding
 * treasure chests are briefly revealed and then hidden, and the player must tap every hidden chest
 * before making three wrong taps. The constructor builds the board, the side panel and the first
 * puzzle. After that, act() drives the game through a chain of boolean stage flags (countdown,
 * banner, reveal, hide, play, finish) that share one elapsed-time accumulator. The shared tile
 * click listener counts hits and misses and hands control back to act(), which calls
 * nextPuzzleOrEnd() to build the next grid or to end the game and open the rewards popup. The
 * static allowActToExecute flag freezes every timed stage while the cancel popup is open.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemoryGameMainPopUp extends GenericMiniGamePopup
{

    UiAsset BG_TILE;
    /**
     * Single timer shared by every stage in act(). Each stage adds delta and, once its threshold
     * is crossed, keeps only the remainder, so any overshoot carries into the next stage.
     */
    private float animation;
    private int blockDimension;
    /**
     * Indices of the tiles holding a chest in the current puzzle. Its size is the number of
     * correct taps needed to clear the round.
     */
    private ArrayList<Integer> answerListMap;
    Container itemContainer;
    private int totalCorrect;
    private int totalWrongs;
    private int gridsPlayed;
    /**
     * Reaching this many wrong taps ends the whole game, not just the round.
     */
    private int totalWrongAllowed;
    private String size[];
    /**
     * Maps a level from 1 to 8 to a "rows,columns" grid string. It is filled once in the
     * constructor.
     */
    private HashMap<Integer, String> memoryMap;
    /**
     * Pool of tile indices that createPuzzle fills and shuffles. disposePuzzle must empty it
     * before the next puzzle, or old indices would still be drawn from.
     */
    List<Integer> totalSpace;
    private boolean roundStarted;
    private Group[] eachBlockAsGroup;
    private Label foundTreasures;
    private Label totalTreasureToBeFound;
    /**
     * Key into memoryMap. A round's chest count is this value plus valueAddedToUserLavel.
     */
    private int userLevel;
    private int valueAddedToUserLavel;
    public boolean singleReward;
    /**
     * Set false on the last allowed wrong tap. That makes nextPuzzleOrEnd end the game, and the
     * value is passed to the rewards popup.
     */
    public boolean keepPlayingGame;
    private TextureAssetImage rightchestImage;
    Label nextRoundLabel;
    private VerticalContainer outerContainer;
    private Container treasureCounterContainer;
    private VerticalContainer roundMarkerContainer;
    private VerticalContainer treasureChestContainer;
    private Container roundAndChestHolderContainer;
    private boolean gameOver;
    /**
     * nextPuzzleOrEnd compares its argument against these two flags; the constructor sets NEXT to
     * true and PREVIOUS to false.
     */
    private boolean NEXT;
    private boolean PREVIOUS;
    /**
     * Checked first by the tile click listener. startRound clears it, and the end of any flip
     * animation sets it again.
     */
    public boolean allowClicking;
    private MemoryBlock givenSquares[];
    private String mini_game_id;
    private String mini_game_source;
    /**
     * Countdown stages in act(); each one clears itself and sets the next, from show3 down to
     * showGo.
     */
    private boolean show1;
    private boolean show2;
    private boolean show3;
    private boolean showGo;
    protected Group uiGroup;
    Image countDown1;
    Image countDown2;
    Image countDown3;
    Image countDownGo;
    Image finishedImg;
    private boolean waitforFinishGame;
    private boolean showAnimationNewRound;
    private boolean WaitforStartGame;
    public int clickedIndex;
    private boolean WaitToshowAllBlackTiles;
    private boolean showBlackTilesAfterCountdown;
    private boolean showLabel;
    MemoryGameUIResource uiResource;
    Label titleLabel;
    /**
     * Static, so every instance shares it. It is set false when the cancel popup opens, which
     * stops all timed stages in act() until it is true again.
     */
    public static boolean allowActToExecute;
    /**
     * The white flare is shown behind the countdown and on a won game; the red one only when the
     * game ends on wrong taps. addRotatingImageFlare creates both.
     */
    Group flareGroupWhite;
    Group flareGroupRed;

    public MemoryGameMainPopUp(WidgetId widgetId, MemoryGameUIResource uiResource, String mini_game_id, String mini_game_source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
        this.uiResource = uiResource;
        this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
        NEXT = true;
        PREVIOUS = false;
        allowActToExecute = true;
        // nextRoundLabel and uiGroup must exist before initializeBackground, which positions the
        // label and adds the group to the board container.
        nextRoundLabel = new Label("Next Round", KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME)));
        uiGroup = new Group();
        initializeBackground();
        totalCorrect = 0;
        totalWrongs = 0;
        gridsPlayed = 0;
        // Starting from 3 by 3, odd keys grow the width and even keys the height: 1 is "3,3", 2 is
        // "3,4", 3 is "4,4", up to 8 as "6,7". Columns therefore equal rows or exceed them by one.
        int height = 3;
        int width = 3;
        totalWrongAllowed = 3;
        memoryMap = new HashMap<Integer, String>();
        totalSpace = new ArrayList<Integer>();
        for (int index = 1; index < 9; index++) {
            memoryMap.put(index, height + "," + width);
            if (index % 2 == 0) {
                height++;
            } else {
                width++;
            }
        }
        // The starting grid is configured as "rows,columns". In memoryMap, rows plus columns
        // always equals level plus 5, so "4,4" gives level 3. The result must be a key from 1 to 8
        // for createPuzzle to find a grid.
        size = GameParameter.memoryMiniGameStartingGrid.split(",");
        userLevel = Integer.parseInt(size[0]) + Integer.parseInt(size[1]) - 5;
        // Each round hides two more chests than its level number, so level 1 hides 3 chests among
        // 9 tiles.
        valueAddedToUserLavel = 2;
        // true makes the first round open with the 3-2-1 countdown; every later round passes
        // false.
        createPuzzle(userLevel, true);
    }

    private void initializeBackground() {
        titleLabel = (Label) initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), (int) (AssetConfig.scale(395)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true).findActor(POPUP_TITLE);

        // The board container is 750 by 340 scaled units, centred in the popup. The tiles live in
        // uiGroup inside it, so removeTiles can clear them without touching the side panel.
        itemContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        itemContainer.setWidth(AssetConfig.scale(750));
        itemContainer.setHeight(AssetConfig.scale(340));
        itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
        itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2);
        itemContainer.addActor(uiGroup);
        addActor(itemContainer);
        initializeSideContainer();
        // The round banner sits over the board, hidden until showAllBlackTiles makes it visible.
        nextRoundLabel.setAlignment(Align.center);
        nextRoundLabel.setX(AssetConfig.scale(210));
        nextRoundLabel.setY(itemContainer.getHeight() / 2);
        itemContainer.addActor(nextRoundLabel);
        nextRoundLabel.setVisible(false);
        // Registers the countdown, wrong-tap, finished and end overlays as assets this popup
        // needs, because act() and the click listener create those images later.
        setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset());
        setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset());
        setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset());
        setRequiredAsset(UiAsset.WRONG_BLOCK_IMAGE.getAsset());
        setRequiredAsset(UiAsset.MINI_GAME_FINISHED.getAsset());
        setRequiredAsset(UiAsset.MINI_GAME_END.getAsset());
        // BG_TILE is the face used for every tile in createPuzzle.
        BG_TILE = UiAsset.TILE_USED;
        BG_TILE.getAsset().setAsInDisposableAsset();
    }

    private void initializeSideContainer() {
        outerContainer = new VerticalContainer();
        treasureCounterContainer = new Container();
        // Initial corner chest. createPuzzle replaces it each round and copies its scale and
        // position, so it must exist before the first createPuzzle call.
        rightchestImage = getChestImage(1);
        addActor(rightchestImage);
        rightchestImage.setScale(0.40f);
        rightchestImage.setX(AssetConfig.scale(550));
        rightchestImage.setY(AssetConfig.scale(335));
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE));
        foundTreasures = new Label("0", labelStyle);
        totalTreasureToBeFound = new Label("/0", labelStyle);
        // The found count and the "/total" label sit side by side; createPuzzle resets both each
        // round.
        treasureCounterContainer.add(foundTreasures).padBottom(AssetConfig.scale(300)).padLeft(AssetConfig.scale(100));
        treasureCounterContainer.add(totalTreasureToBeFound).padBottom(AssetConfig.scale(300));
        outerContainer.addActor(treasureCounterContainer);
        Container grid_bgs = new Container();
        grid_bgs.addImage(new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.GRID_BGS_MAIN)));
        grid_bgs.setPosition(AssetConfig.scale(5), AssetConfig.scale(-5));
        outerContainer.addActor(grid_bgs);
        roundAndChestHolderContainer = new Container();
        roundMarkerContainer = new VerticalContainer();
        treasureChestContainer = new VerticalContainer();
        addSideGrid();
        outerContainer.add(roundAndChestHolderContainer);
        outerContainer.setX(AssetConfig.scale(592));
        outerContainer.setY(AssetConfig.scale(145));
        itemContainer.addActor(outerContainer);
    }

    /**
     * Rebuilds the round-number column and the chest column from scratch, so calling it again
     * after gridsPlayed changes moves the highlight.
     */
    private void addSideGrid() {
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
        roundAndChestHolderContainer.clear();
        roundMarkerContainer.clear();
        treasureChestContainer.clear();
        UiAsset imageToShow;
        UiAsset gridImage = UiAsset.GRID;
        UiAsset gridHighlighted = UiAsset.GRID_HIGHLIGHTED;
        roundMarkerContainer.addImage(gridImage).width(AssetConfig.scale(124)).height(AssetConfig.scale(30));
        // A negative top pad equal to the grid image's height draws the label over the image cell
        // just added instead of below it.
        roundMarkerContainer.add(new Label(UiText.ROUND.getText(), labelStyle)).padTop(-gridImage.getHeight());
        treasureChestContainer.addImage(gridImage).width(AssetConfig.scale(124)).height(AssetConfig.scale(30));
        treasureChestContainer.add(new Label(UiText.CEST.getText(), labelStyle)).padTop(-gridImage.getHeight());
        for (int index = 0; index < GameParameter.memoryMiniGamePlayableGrids; index++) {
            // Highlights the row of the round in progress, index gridsPlayed minus one. Before the
            // first createPuzzle, gridsPlayed is 0, so index 0 is highlighted instead. For
            // example, gridsPlayed 3 highlights index 2, labelled round 3.
            if (index == gridsPlayed - 1 || (gridsPlayed == 0 && index == 0)) {
                imageToShow = gridHighlighted;
            } else {
                imageToShow = gridImage;
            }
            roundMarkerContainer.addImage(imageToShow).width(AssetConfig.scale(124)).height(AssetConfig.scale(30));
            roundMarkerContainer.add(new Label("" + (index + 1), labelStyle)).padTop(-gridImage.getHeight()).padRight(AssetConfig.scale(-10)).height(AssetConfig.scale(32)).width(AssetConfig.scale(39));
        }
        for (int index = 0; index < GameParameter.memoryMiniGamePlayableGrids; index++) {
            if (index == gridsPlayed - 1 || (gridsPlayed == 0 && index == 0)) {
                imageToShow = gridHighlighted;
            } else {
                imageToShow = gridImage;
            }
            treasureChestContainer.addImage(imageToShow).width(AssetConfig.scale(124)).height(AssetConfig.scale(30));
            // getChestImage only has images for rounds 1 to 6.
            TextureAssetImage chestImage = getChestImage(index + 1);
            treasureChestContainer.add(chestImage).padTop(-gridImage.getHeight()).height(AssetConfig.scale(32)).width(AssetConfig.scale(39));
        }
        roundAndChestHolderContainer.add(roundMarkerContainer);
        roundAndChestHolderContainer.add(treasureChestContainer);

    }

    /**
     * Returns a new chest image for round numbers 1 to 6, a different asset for each, and null for
     * any other number.
     */
    private TextureAssetImage getChestImage(int grid) {
        switch (grid) {
            case 1:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_WOOD);
            case 2:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_BRONZE);
            case 3:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_SILVER);
            case 4:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_GOLD);
            case 5:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_PLATINUM);
            case 6:
                return new TextureAssetImage(UiAsset.TREASURE_CHEST_EBONY);
            default:
        }
        return null;
    }

    /**
     * Builds one round for the given level: it bumps gridsPlayed, resets the counter labels, swaps
     * the corner chest, picks the chest tiles at random and lays out the grid. The second argument
     * chooses how the round opens: true sets show3 for the countdown, false shows the banner and
     * goes straight to the hide stage.
     */
    private void createPuzzle(int level, boolean what) {
        singleReward = false;
        keepPlayingGame = true;
        gridsPlayed += 1;
        foundTreasures.setText("0");
        int totalFound = valueAddedToUserLavel + level;
        totalTreasureToBeFound.setText("/" + totalFound);
        if (rightchestImage != null) {
            rightchestImage.remove();
        }
        // The new corner chest takes the scale and position that the old image still holds after
        // being removed from the stage.
        TextureAssetImage rightImage = getChestImage(gridsPlayed);
        rightImage.setScale(rightchestImage.getScaleX());
        rightImage.setPosition(rightchestImage.getX(), rightchestImage.getY());
        addActor(rightImage);
        rightchestImage = rightImage;
        // The level must be a memoryMap key, or the lookup yields no grid string.
        size = memoryMap.get(level).split(",");
        answerListMap = new ArrayList<Integer>();
        int blockRow = Integer.parseInt(size[0]);
        int blockColumns = Integer.parseInt(size[1]);
        int maxRange = blockRow * blockColumns;
        givenSquares = new MemoryBlock[maxRange];
        eachBlockAsGroup = new Group[maxRange];
        // Tiles shrink as rows grow: 98, 78 and 65 scaled units for 3, 4 and 5 rows, and 50 for
        // more.
        switch (blockRow) {
            case 3:
                blockDimension = (int) AssetConfig.scale(98);
                break;
            case 4:
                blockDimension = (int) AssetConfig.scale(78);
                break;
            case 5:
                blockDimension = (int) AssetConfig.scale(65);
                break;
            default:
                blockDimension = (int) AssetConfig.scale(50);
        }
        // Centres the columns in a 432-unit board area and the rows in the container's height. At
        // scale 1, 3 columns of 98 start at x = (432 - 294) / 2 = 69.
        int boardWidth = (int) (AssetConfig.scale(426) + AssetConfig.scale(6));
        float initialX = ((boardWidth - blockDimension * blockColumns) / 2);
        float initialY = (itemContainer.getHeight() - blockDimension * blockRow) / 2;
        // Fills the pool with every tile index and shuffles it. The first level + 2 entries become
        // chest tiles, which subList only allows when that count fits the grid; level 8, for
        // example, hides 10 of 42 tiles.
        for (int index = 0; index < maxRange; index++) {
            totalSpace.add(index);
        }
        Collections.shuffle(totalSpace);
        for (Integer myValue : totalSpace.subList(0, level + valueAddedToUserLavel)) {
            answerListMap.add(myValue);
        }
        for (int index = 0; index < maxRange; index++) {
            UiAsset first;
            UiAsset second;
            first = BG_TILE;
            second = UiAsset.CHECK_TILE_USED;

            // Both faces are loaded and marked disposable before the block is built from them.
            first.getAsset().load();
            second.getAsset().load();
            first.getAsset().setAsInDisposableAsset();
            second.getAsset().setAsInDisposableAsset();
            // Chest tiles get CHECK_TILE_USED as their second face. Other tiles use BG_TILE for
            // both faces, so they look the same either way.
            if (answerListMap.contains(index)) {
                givenSquares[index] = new MemoryBlock(first, second);
            } else {
                givenSquares[index] = new MemoryBlock(first, first);
            }
            if (answerListMap.contains(index)) {
                // The chest is scaled to the tile size minus 20 units, so a 98-unit tile holds a
                // 78-unit chest. This local size is a float scale, separate from the String[]
                // field of the same name.
                Image rightimg = getChestImage(gridsPlayed);
                float size = (blockDimension - AssetConfig.scale(20)) / rightimg.getWidth();
                rightimg.setScale(size);
                givenSquares[index].addActor(rightimg);
                // Positions the block's first child. The vertical offset is 12 after round 3,
                // otherwise 15 on odd rounds and 10 on even ones. The child stays hidden until the
                // tile is flipped.
                givenSquares[index].getChildren().get(0).setX(AssetConfig.scale(8));
                if (gridsPlayed > 3) {
                    givenSquares[index].getChildren().get(0).setY(AssetConfig.scale(12));
                } else if (gridsPlayed % 2 != 0) {
                    givenSquares[index].getChildren().get(0).setY(AssetConfig.scale(15));
                } else {
                    givenSquares[index].getChildren().get(0).setY(AssetConfig.scale(10));
                }
                givenSquares[index].getChildren().get(0).setVisible(false);
                givenSquares[index].setAnswerSquare(true);
            }
            // At each row start X returns to the left edge, and every row after the first moves up
            // one tile. Index 0 is therefore bottom-left and rows fill upward in y-up coordinates:
            // for 3 rows of 98 units, the rows sit at y, y+98 and y+196.
            if (index % blockColumns == 0) {
                initialX = (boardWidth - blockDimension * blockColumns) / 2;
                initialY += (index / blockRow == 0) ? 0 : blockDimension;
            }
            givenSquares[index].setX(initialX);
            givenSquares[index].setY(initialY);
            givenSquares[index].setWidth(blockDimension);
            givenSquares[index].setHeight(blockDimension);
            initialX += blockDimension;
            givenSquares[index].setIndex(index);
            givenSquares[index].addListener(numberClickListener);
            // Each tile gets its own Group so flipButton can scale that group around the tile's
            // centre.
            eachBlockAsGroup[index] = new Group();
            eachBlockAsGroup[index].addActor(givenSquares[index]);
            uiGroup.addActor(eachBlockAsGroup[index]);

        }
        if (what) {
            show3 = true;
            showLabel = false;

        } else {
            showLabel = true;
            showAllBlackTiles();
        }
    }

    /**
     * Starts the hide stage: it fills in the banner, unchecks and disables every tile, and sets
     * WaitToshowAllBlackTiles so act() later calls showAnswerInitial.
     */
    private void showAllBlackTiles() {
        showBlackTilesAfterCountdown = false;
        // In the banner text, "@" becomes the round number and "#" the chest count. Round 2 at
        // level 2, for example, shows 2 and 4.
        nextRoundLabel.setText("  " + UiText.NEXT_ROUND_TEXT.getText().replace("@", "" + gridsPlayed).replace("#", "" + (userLevel + valueAddedToUserLavel)));

        if (showLabel) {
            nextRoundLabel.setVisible(true);
        }
        for (int index = 0; index < givenSquares.length; index++) {
            givenSquares[index].setChecked(false);
            givenSquares[index].setTouchable(Touchable.disabled);
            MemoryBlock.showReward = false;
        }

        SoundList.EventSoundList.SWAP_PIECE.play();
        WaitToshowAllBlackTiles = true;

    }

    /**
     * Reveal stage: checks every tile and flips only the chest tiles so their positions show. With
     * show true, act() waits 2 seconds and then calls startRound.
     */
    private void showAnswerInitial(boolean show) {
        singleReward = false;
        MemoryBlock.showReward = true;
        for (int index = 0; index < givenSquares.length; index++) {
            givenSquares[index].setChecked(true);
            if (givenSquares[index].isAnswerSquare()) {
                flipButton(eachBlockAsGroup[index]);
            }
        }
        if (show) {
            WaitforStartGame = true;
        }
    }

    /**
     * Locks every tile after a cleared round or the final wrong tap, and lets act() wait 1 second
     * before moving on.
     */
    private void stopUserFromClicking() {

        for (int index = 0; index < givenSquares.length; index++) {
            givenSquares[index].setTouchable(Touchable.disabled);
        }

        waitforFinishGame = true;
    }

    /**
     * Unchecks every tile and flips the chest tiles back to hidden. roundStarted tells the
     * flip-completion action to re-enable touch on all tiles once, and allowClicking stays false
     * until that happens. clickedIndex -1 means no tile has been tapped yet.
     */
    private void startRound() {
        MemoryBlock.showReward = false;
        roundStarted = true;
        allowClicking = false;
        for (int index = 0; index < givenSquares.length; index++) {
            givenSquares[index].setChecked(false);
            if (givenSquares[index].isAnswerSquare()) {
                flipButton(eachBlockAsGroup[index]);
            }
        }
        singleReward = true;
        clickedIndex = -1;

    }

    /**
     * Detaches and drops every tile, resets the hit and miss counts and clears three waiting
     * flags. givenSquares is null afterwards, so createPuzzle must run before any code touches the
     * tiles again.
     */
    private void removeTiles() {
        for (int index = 0; index < givenSquares.length; index++) {
            uiGroup.removeActor(eachBlockAsGroup[index]);
            eachBlockAsGroup[index].removeActor(givenSquares[index]);
            givenSquares[index].clear();
            givenSquares[index].clearActions();
            givenSquares[index].remove();
            givenSquares[index] = null;

        }
        givenSquares = null;
        totalWrongs = 0;
        totalCorrect = 0;
        waitforFinishGame = false;
        WaitforStartGame = false;
        WaitToshowAllBlackTiles = false;
    }

    public void disposePuzzle() {
        removeTiles();
        // Removing the list's contents from itself empties totalSpace for the next shuffle.
        totalSpace.removeAll(totalSpace);
    }

    /**
     * While rounds remain and keepPlayingGame holds, it builds the next puzzle. NEXT moves up one
     * level while memoryMap has it, so level 8 repeats; PREVIOUS moves down, but never below 1.
     * Otherwise it shows the finished overlay with the white flare or, after too many misses, the
     * end overlay with the red flare, and sets gameOver for act().
     */
    public void nextPuzzleOrEnd(boolean what) {
        if (gridsPlayed < GameParameter.memoryMiniGamePlayableGrids && keepPlayingGame) {
            disposePuzzle();
            if (what == NEXT) {
                if (memoryMap.get(userLevel + 1) != null) {
                    createPuzzle(++userLevel, false);
                } else {
                    createPuzzle(userLevel, false);
                }

            } else if (what == PREVIOUS) {
                if (userLevel > 1) {
                    createPuzzle(--userLevel, false);
                } else {
                    createPuzzle(userLevel, false);
                }
            }
        } else {
            // The flare groups come from addRotatingImageFlare, which runs in the first countdown
            // stage, so this path relies on that countdown having run.
            if (keepPlayingGame) {
                itemContainer.addActor(flareGroupWhite);
                finishedImg = new TextureAssetImage(UiAsset.MINI_GAME_FINISHED);
                UiAsset.MINI_GAME_FINISHED.getAsset().setAsInDisposableAsset();
                finishedImg.setWidth(itemContainer.getWidth());
                finishedImg.setHeight(itemContainer.getHeight());
                finishedImg.setX((itemContainer.getWidth() - finishedImg.getWidth()) / 2);
                finishedImg.setY((itemContainer.getHeight() - finishedImg.getHeight()) / 2);
                itemContainer.addActor(finishedImg);
                SoundList.EventSoundList.POPUP_LEVELUP_XP.play();
                gameOver = true;

            } else {
                itemContainer.addActor(flareGroupRed);
                finishedImg = new TextureAssetImage(UiAsset.MINI_GAME_END);
                UiAsset.MINI_GAME_END.getAsset().setAsInDisposableAsset();
                finishedImg.setWidth(itemContainer.getWidth());
                finishedImg.setHeight(itemContainer.getHeight());
                finishedImg.setX((itemContainer.getWidth() - finishedImg.getWidth()) / 2);
                finishedImg.setY((itemContainer.getHeight() - finishedImg.getHeight()) / 2);
                itemContainer.addActor(finishedImg);
                SoundList.EventSoundList.LARGE_BOMB.play();
                gameOver = true;
            }
        }
        // Refreshes the side panel so the highlight follows the updated gridsPlayed.
        addSideGrid();
    }

    @Override
    public void click(IWidgetId widgetId2) {
        switch ((WidgetId) widgetId2) {
            case CLOSE_BUTTON:
                if (keepPlayingGame) {
                    allowActToExecute = false;
                    PopupGroup.getInstance().addPopUp(new MemoryGameCancelPopUp(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP, this, uiResource, mini_game_id, mini_game_source));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canBeOverridden(IWidgetId overRidingWidgetId) {
        if (overRidingWidgetId.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP) || overRidingWidgetId.equals(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP)) {
            return true;
        }
        return PopUpMetaData.getCanBeOverridden(widgetId);
    }

    /**
     * Builds both flare groups at (x, y), each with its own flare image offset by half its size so
     * it spins about its centre. Only the white group is added now; the red one is attached only
     * when a game is lost.
     */
    public void addRotatingImageFlare(Container container, float scale, float x, float y) {
        flareGroupWhite = new Group();
        flareGroupRed = new Group();
        Image flareImage = new TextureAssetImage(UiAsset.FLARE);
        flareImage.setX(-UiAsset.FLARE.getWidth() / 2);
        flareImage.setY(-UiAsset.FLARE.getHeight() / 2);
        flareGroupWhite.addActor(flareImage);
        // an actor can only have one parent, so the red flare needs its own image
        flareImage = new TextureAssetImage(UiAsset.FLARE);
        flareImage.setX(-UiAsset.FLARE.getWidth() / 2);
        flareImage.setY(-UiAsset.FLARE.getHeight() / 2);
        flareGroupRed.addActor(flareImage);
        container.setRequiredAsset(UiAsset.FLARE.getAsset());
        flareGroupWhite.setX(x);
        flareGroupWhite.setY(y);
        flareGroupWhite.setScale(scale);
        container.addActor(flareGroupWhite);
        // Rotates 75 degrees clockwise per second, repeated a billion times, so it keeps turning
        // for as long as the popup exists.
        RepeatAction repeatAction = Actions.repeat(1000000000, Actions.rotateBy(-75f, 1f));
        flareGroupWhite.addAction(repeatAction);
        flareGroupRed.setX(x);
        flareGroupRed.setY(y);
        flareGroupRed.setScale(scale);
        RepeatAction repeatAction1 = Actions.repeat(1000000000, Actions.rotateBy(-75f, 1f));
        flareGroupRed.addAction(repeatAction1);
    }

    /**
     * Flip effect: one sequence squashes the group to 0.01 width in 0.2 s and then calls the
     * tile's onActionCompleted at the edge-on moment. A second sequence, added alongside it, waits
     * 0.2 s, restores full width over another 0.2 s and then runs completieAction2.
     */
    public void flipButton(Group eachGroup) {
        // The origin is placed at the centre of the group's first child, the tile, so the squash
        // happens around the tile's middle rather than its corner.
        eachGroup.setOriginX(eachGroup.getChildren().get(0).getX() + eachGroup.getChildren().get(0).getWidth() / 2);
        eachGroup.setOriginY(eachGroup.getChildren().get(0).getY() + eachGroup.getChildren().get(0).getHeight() / 2);
        final MemoryBlock memoryTile = (MemoryBlock) eachGroup.getChildren().get(0);
        Action completeAction = new Action() {

            @Override
            public boolean act(float arg0) {
                memoryTile.onActionCompleted(null);
                return true;
            }
        };
        Action completieAction2 = new Action() {

            @Override
            public boolean act(float arg0) {
                // Only the first flip to finish after startRound re-enables touch on every tile,
                // then clears roundStarted. Every finished flip sets allowClicking.
                if (roundStarted) {
                    for (int i = 0; i < givenSquares.length; i++) {
                        givenSquares[i].setTouchable(Touchable.enabled);

                    }
                    roundStarted = false;
                }
                allowClicking = true;
                return true;
            }
        };
        SequenceAction scaleIt = Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.2f), completeAction);
        eachGroup.addAction(scaleIt);
        SequenceAction scaleIt2 = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1, 1, 0.2f), completieAction2);
        eachGroup.addAction(scaleIt2);
    }

    /**
     * Shared by every tile. The tapped MemoryBlock is the event's listener actor, and its stored
     * index selects the matching group.
     */
    ClickListener numberClickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!allowClicking) {
                return;
            }
            MemoryBlock button = ((MemoryBlock) event.getListenerActor());
            button.setChecked(true);
            clickedIndex = button.getIndex();
            MemoryBlock.showReward = true;
            // Hit: flips the tile to show its chest, locks it and updates the count. The last
            // chest ends the round; at level 1, that is the third hit.
            if (givenSquares[clickedIndex].isAnswerSquare()) {
                flipButton(eachBlockAsGroup[clickedIndex]);
                button.setChecked(true);
                button.setTouchable(Touchable.disabled);
                SoundList.EventSoundList.DOOBER_DROP.play();
                totalCorrect++;
                foundTreasures.setText(totalCorrect + "");
                if (totalCorrect == answerListMap.size()) {
                    stopUserFromClicking();
                }
            } else {
                // Miss: adds a wrong-mark image the size of the tile, hides the tile's first
                // child, then flips and locks the tile.
                Image wrong = new TextureAssetImage(UiAsset.WRONG_BLOCK_IMAGE);
                UiAsset.WRONG_BLOCK_IMAGE.getAsset().setAsInDisposableAsset();
                wrong.setWidth(blockDimension);
                wrong.setHeight(blockDimension);
                button.addActor(wrong);
                button.getChildren().get(0).setVisible(false);
                flipButton(eachBlockAsGroup[clickedIndex]);
                button.setChecked(true);
                button.setTouchable(Touchable.disabled);
                SoundList.EventSoundList.MATCH_FAIL.play();
                totalWrongs++;
                // The final allowed miss ends the game. gridsPlayed is lowered by one so the
                // failed round is not counted among the rounds passed to the rewards popup.
                if (totalWrongs == totalWrongAllowed) {
                    keepPlayingGame = false;
                    gridsPlayed -= 1;
                    stopUserFromClicking();
                }

            }

        }
    };

    /**
     * Advances whichever stages are active; none run while allowActToExecute is false. A game
     * moves through show3, show2, show1, showGo, WaitToshowAllBlackTiles, WaitforStartGame, the
     * tapping phase, waitforFinishGame and showAnimationNewRound. Then either a new round starts
     * at WaitToshowAllBlackTiles or gameOver takes over.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (WaitToshowAllBlackTiles && allowActToExecute) {
            animation += delta;
            // With the banner shown the reveal waits 2 seconds, otherwise 0.5 s.
            if (showLabel) {
                if (animation >= 2) {
                    // For example, an accumulated 2.03 leaves 0.03 for the next stage.
                    animation = animation % 2;
                    nextRoundLabel.setVisible(false);
                    showAnswerInitial(true);
                    WaitToshowAllBlackTiles = false;
                }
            } else {
                if (animation >= 0.5) {
                    animation = animation % 0.5f;
                    showAnswerInitial(true);
                    WaitToshowAllBlackTiles = false;
                }
            }
        }
        if (WaitforStartGame && allowActToExecute) {
            animation += delta;
            if (animation >= 2) {
                animation = animation % 2;
                WaitforStartGame = false;
                startRound();
            }
        }
        if (waitforFinishGame && allowActToExecute) {
            animation += delta;
            if (animation >= 1) {
                animation = animation % 1;
                waitforFinishGame = false;
                showAnimationNewRound = true;
            }
        }
        if (showAnimationNewRound && allowActToExecute) {
            animation += delta;
            if (animation >= 0.6) {
                animation = animation % 0.6f;
                showAnimationNewRound = false;
                // A full miss count takes the PREVIOUS path, anything else NEXT. After such a
                // miss, keepPlayingGame is already false, so nextPuzzleOrEnd ends the game.
                if (totalWrongs == totalWrongAllowed) {
                    nextPuzzleOrEnd(PREVIOUS);
                } else {
                    nextPuzzleOrEnd(NEXT);
                }

            }
        }
        if (gameOver && allowActToExecute) {
            animation += delta;
            if (animation >= 2) {
                animation = animation % 2;
                // Runs once, since gameOver is cleared here. It disposes the tiles, stashes this
                // popup and opens the rewards popup with the rounds played and whether the game
                // ended without the final miss.
                disposePuzzle();
                stash(false);
                gameOver = false;
                PopupGroup.getInstance().addPopUp(new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP, uiResource, gridsPlayed, keepPlayingGame, mini_game_id, mini_game_source));
            }
        }
        if (show3 && allowActToExecute) {
            animation += delta;
            // The first countdown stage waits only 0.2 s, then creates the flares and shows "3".
            // Each later digit replaces the previous one after 1 s.
            if (animation >= 0.2f) {
                animation = animation % 0.2f;
                addRotatingImageFlare(itemContainer, 1, itemContainer.getWidth() / 2, itemContainer.getHeight() / 2);
                countDown3 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_3);
                UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset().setAsInDisposableAsset();
                countDown3.setWidth(itemContainer.getWidth());
                countDown3.setHeight(itemContainer.getHeight());
                countDown3.setX((itemContainer.getWidth() - countDown3.getWidth()) / 2);
                countDown3.setY((itemContainer.getHeight() - countDown3.getHeight()) / 2);
                itemContainer.addActor(countDown3);
                SoundList.EventSoundList.BUTTON_TAP.play();
                show3 = false;
                show2 = true;
            }
        }
        if (show2 && allowActToExecute) {
            animation += delta;
            if (animation >= 1) {
                animation = animation % 1;
                itemContainer.removeActor(countDown3);
                countDown2 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_2);
                UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset().setAsInDisposableAsset();
                countDown2.setWidth(itemContainer.getWidth());
                countDown2.setHeight(itemContainer.getHeight());
                countDown2.setX((itemContainer.getWidth() - countDown2.getWidth()) / 2);
                countDown2.setY((itemContainer.getHeight() - countDown2.getHeight()) / 2);
                itemContainer.addActor(countDown2);
                SoundList.EventSoundList.BUTTON_TAP.play();
                show2 = false;
                show1 = true;
            }
        }
        if (show1 && allowActToExecute) {
            animation += delta;
            if (animation >= 1) {
                animation = animation % 1;
                itemContainer.removeActor(countDown2);
                countDown1 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_1);

                UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset().setAsInDisposableAsset();

                countDown1.setWidth(itemContainer.getWidth());
                countDown1.setHeight(itemContainer.getHeight());
                countDown1.setX((itemContainer.getWidth() - countDown1.getWidth()) / 2);
                countDown1.setY((itemContainer.getHeight() - countDown1.getHeight()) / 2);
                itemContainer.addActor(countDown1);
                SoundList.EventSoundList.BUTTON_TAP.play();
                show1 = false;
                showGo = true;
            }
        }
        if (showGo && allowActToExecute) {
            animation += delta;
            if (animation >= 1) {
                animation = animation % 1;
                // After the last digit, the digit and the white flare are removed, and the banner
                // and hide stage begin.
                itemContainer.removeActor(countDown1);
                showGo = false;
                itemContainer.removeActor(flareGroupWhite);
                showLabel = true;
                showAllBlackTiles();

            }
        }
    }
}
