/*
 * Builds and runs the Flick N Win grid. It lays out gridX by gridY blocks, picks at random which
 * of them hide axes, and then, frame by frame in act, watches the shared model to end the round.
 * Revealed blocks call back into addMotionAction, addDoobers and updateResourceCount. When every
 * axe is found, or the flicks run out, act waits, reveals any missed axes, and calls
 * checkAndDisplayPlayEndPopUp. That method either grants the axe reward and opens a success
 * pop-up, or opens the exit pop-up.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlickNWinGridContainer extends Container implements ActionCompleteListener {
    
    int gridX, gridY;
    int currentBlockCount = 0;
    /**
     * This counter is used only while revealing missed axes; attachAxeImage reads it to pick the
     * next image.
     */
    int currentAxeUncoveredCount;
    String flickNwinWidgetPrefix = "FLICK_N_WIN_GRID_";
    /**
     * Blocks and their reward types, both keyed by the block's widget id and filled together in
     * populateMainContainer.
     */
    HashMap<WidgetId,FlickNWinGridBlock> flickNWinBlockList = new HashMap<WidgetId, FlickNWinGridBlock>();
    HashMap<WidgetId,RewardTypeFlick> flickNWinRewardList = new HashMap<WidgetId, RewardTypeFlick>();
    /**
     * A random permutation of 0..gridX*gridY-1, built on the first allocation; entry n decides the
     * reward of the n-th block created.
     */
    List<Integer> shuffList = null;
    boolean isFirstTileClicked = true;
    int axeRewardCount = 1;
    /**
     * Insertion-ordered map from each flying axe image to its destination x.
     */
    Map<TextureAssetImage, Integer> rewardImageMap = new LinkedHashMap<TextureAssetImage, Integer>();
    int minAxeUncoveredForRewardAllocation;
    Map<Integer, Integer> rewardsMap;
    FlickNWinPopUp parentContainer;
    /**
     * timeElapsed measures the wait after the flicks run out; timer below measures the wait after
     * every axe is found.
     */
    float timeElapsed = 0;
    FlickNWinModel model;
    /**
     * Both flags start true and are each cleared once: showHiddenAxeBlocks after the missed axes
     * are revealed, and showPlayEndPopup after the end pop-up is handled.
     */
    boolean showPlayEndPopup = true;
    boolean showHiddenAxeBlocks = true;
    float timer = 0;

    float floatingTextDuration = 2.0f;
    public enum RewardTypeFlick {
        AXE,
        OTHER
    }
    /**
     * The parent pop-up receives this grid's clicks; all blocks and their rewards are fixed here
     * during construction.
     */
    FlickNWinGridContainer(FlickNWinPopUp parentPopUp, int gridDimensionX, int gridDimensionY, FlickNWinModel modelr) {
        super(WidgetId.FLICK_N_WIN_GRID);
        gridX = gridDimensionX;
        gridY = gridDimensionY;
        model = modelr;
        parentContainer = parentPopUp;
        this.setListener(parentPopUp);
        this.addListener(parentPopUp.getListener());
        populateMainContainer();
        initRewardsMap();
    }
    
    private void populateMainContainer() {
        this.setTouchable(Touchable.enabled);
        setTransform(true);
        String widgetIdString;
        // Rows are the outer loop. Each block gets the id named FLICK_N_WIN_GRID_<row>X<column>,
        // looked up by that name; for example, row 1, column 2 gives FLICK_N_WIN_GRID_1X2.
        for (int i = 0; i < gridY; i++) {
            for (int j = 0; j < gridX; j++) {
                widgetIdString = flickNwinWidgetPrefix + i + "X" + j;
                WidgetId id = WidgetId.getValue(widgetIdString);
                FlickNWinGridBlock cell = new FlickNWinGridBlock(id, this, model);
                Container rewardImagePart = cell;
                TextureAssetImage background = new TextureAssetImage(UiAsset.FLICK_N_WIN_TILE_IMAGE);
                rewardImagePart.addActor(background);
                // currentBlockCount is the creation index, so the n-th block takes its reward from
                // shuffList entry n.
                allocateRewardToBlock(id, currentBlockCount, cell);
                currentBlockCount++;
                // Both minimum sizes use the tile width, so the cells are square, with 5 scaled
                // units of padding on the left and top.
                this.add(cell).minWidth(UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth()).minHeight(UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth()).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
                flickNWinBlockList.put(id, cell);
            }
            row();
        }
    }
    
    public Container getGridBlock(WidgetId widgetId) {
        return flickNWinBlockList.get(widgetId);
    }
    
    private void allocateRewardToBlock(WidgetId widgetId, int count, FlickNWinGridBlock cell) {
        if (shuffList == null) {
            initShuffleList();
        }
        // Entries 0 to gridX mark axes, so exactly gridX + 1 blocks hide one. In a 3x3 grid, the
        // values 0..3 give four axe blocks and five bonus blocks, wherever the shuffle put them.
        if (shuffList.get(count) <= gridX) {
            flickNWinRewardList.put(widgetId, RewardTypeFlick.AXE);
            cell.setRewardType(RewardTypeFlick.AXE);
        } else {
            flickNWinRewardList.put(widgetId, RewardTypeFlick.OTHER);
            cell.setRewardType(RewardTypeFlick.OTHER);
        }
    }
    
    public Map<WidgetId, RewardTypeFlick> getFlickNWinRewardList() {
        return flickNWinRewardList;
    }
    
    private void initShuffleList() {
        shuffList = new ArrayList<Integer>();
        int listSize = gridX * gridY;
        for (int i = 0; i < listSize; i++) {
            shuffList.add(i);
        }
        Collections.shuffle(shuffList);
    }
    
    private void initRewardsMap() {
        rewardsMap = model.getRewardsMap();
    }
    
    public boolean getIsFirstTileClicked() {
        return isFirstTileClicked;
    }
    
    public void setIsFirstTileClicked(boolean isCli) {
        isFirstTileClicked = isCli;
    }
    
    public FlickNWinPopUp getParentPopup() {
        return parentContainer;
    }

    @Override
    public void onActionCompleted(Action action) {
    }

    /**
     * Returns true when a pop-up was opened and false while the round is still going. The rewards
     * map must hold an entry for the uncovered count, because the looked-up value is unboxed to
     * int.
     */
    public boolean checkAndDisplayPlayEndPopUp(){
        // Finding every axe wins outright, and the axe reward is granted before the success pop-up
        // opens.
        if (model.getUncoveredAxeBlockCount() >= GameParameter.totalAxeBlockCount) {
            updateResourceCountForMegaReward();
            int reqRewardCount = model.getRewardsMap().get(model.getUncoveredAxeBlockCount());
            FlickNWinSuccessPopUp successPopUp = new FlickNWinSuccessPopUp(parentContainer ,UiText.FLICK_N_WIN_SUCCESS_TITLE.getText(), reqRewardCount );
            PopupGroup.getInstance().addPopUp(successPopUp);
            showPlayEndPopup = false;
            return true;
        } else if (model.getRemainingFlickCount() <= 0) {
            // Out of flicks with enough axes, the player earns the reward for the count found,
            // with a different title when exactly three were found. With fewer axes the exit
            // pop-up opens, and its confirm restarts the round.
            if (model.getUncoveredAxeBlockCount() >= model.minAxeUncoveredForRewardAllocation) {
                int getAxeReward = model.getRewardsMap().get(model.getUncoveredAxeBlockCount());
                String text = UiText.FLICK_N_WIN_SUCCESS_TITLE_2.getText();
                if(model.getUncoveredAxeBlockCount() == 3){
                    text = UiText.FLICK_N_WIN_SUCCESS_TITLE_3.getText();
                }
                FlickNWinSuccessPopUp successPopUp = new FlickNWinSuccessPopUp(parentContainer, text, getAxeReward);
                PopupGroup.getInstance().addPopUp(successPopUp);
                updateResourceCountForMegaReward();
            } else {
                FlickNWinExitPopUp exitPopUp = new FlickNWinExitPopUp(parentContainer, UiText.FLICK_N_WIN_CONFIRMATION_TEXT_1.getText());
                PopupGroup.getInstance().addPopUp(exitPopUp);
            }
             showPlayEndPopup = false;
             return true;
        }
        return false;
    }
    /**
     * Places a copy of the revealed axe image over its block and flies it over 1 s, with circleOut
     * easing, to slot actualImageId of the parent's reward row. The parent pop-up is the action's
     * listener and keeps the image in rewardImageList.
     */
    public void addMotionAction(UiAsset tileImage, int actualImageId, WidgetId blockId) {
        TextureAssetImage rewardImage = new TextureAssetImage(tileImage);
        // Block widget names end in "<row>X<column>"
        String originWidgetId = blockId.getName();
        // The last three characters hold a one-digit row and column; subtracting 48, the code of
        // '0', turns each into a number.
        originWidgetId = originWidgetId.substring(originWidgetId.length() - 3);
        // Rows are flipped because y grows upwards: row 0 maps to 2, row 1 to 1 and row 2 to 0.
        // For example, block 0X2 starts at y = 2 tiles + 70 and x = 2 tiles + 106, in scaled
        // units.
        float rowNumber = Math.abs((originWidgetId.charAt(0) - 48) - 2);
        float originY = rowNumber * UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth() + AssetConfig.scale(70);
        float originX = ((originWidgetId.charAt(2) - 48)) * UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() + AssetConfig.scale(106);
        Container rewardImagePart = flickNWinBlockList.get(blockId);
        rewardImage.setPosition(originX, originY);
        Container rewardImageContainer = parentContainer.getRewardImageContainer();
        float nativeX = rewardImageContainer.getX();
        float nativeY = rewardImageContainer.getY();
        TextureAssetImage imageInParent = parentContainer.getRewardImagePart(actualImageId);
        float destinationX = imageInParent.getX();
        rewardImage.addAction(Actions.sequence(Actions.moveTo(destinationX ,parentContainer.getRewardImagePart(actualImageId).getY(), 1.0f, Interpolation.circleOut)), parentContainer);
        parentContainer.addActor(rewardImage);
        parentContainer.rewardImageList.add(rewardImage);
        rewardImageMap.put(rewardImage, (int)destinationX);
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
    
    @Override
    protected void applyTransform(SpriteBatch batch, Matrix4 transform) {
        super.applyTransform(batch, transform);
    }
    /**
     * Makes the reward-row slot at the given index fully opaque.
     */
    public void changeAlphaOfImageInParent(Integer incr) {
        TextureAssetImage rewardImagePart = parentContainer.getRewardImagePart(incr);
        Color color = rewardImagePart.getColor();
        color.a = 1f;
        rewardImagePart.setColor(color);
    }

    /**
     * Grants a bonus tile's reward. The server gets a RESOURCE_EXCHANGE with the quantity and this
     * mini-game's tags, then the local user count rises by the same amount.
     */
    public void updateResourceCount(FeatureReward bonusReward) {
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("category", "minigame");
        meta.put("minigame_id", "flick_n_win_mini_game");
        meta.put("minigame_source", parentContainer.getPopupSource());
        meta.put("mode", "free");
        meta.put("activity_type", "collect");
        DbResource dbResource = AssetHelper.getDbResource(bonusReward.reward);
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(dbResource.getResource(), (bonusReward.quantity));
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "collect", meta, true);
        User.updateResourceCount(dbResource.getResource(), bonusReward.quantity);
    }

    /**
     * Works like updateResourceCount, but for the axe resource, with the quantity looked up in the
     * rewards map by the number of axes uncovered.
     */
    public void updateResourceCountForMegaReward() {
        String axe = "axe";
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("category", "minigame");
        meta.put("minigame_id", "flick_n_win_mini_game");
        meta.put("minigame_source", parentContainer.getPopupSource());
        meta.put("mode", "free");
        meta.put("activity_type", "collect");
        DbResource dbResource = DbResource.findById(axe);
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(dbResource.getResource(), (model.getRewardsMap().get(model.getUncoveredAxeBlockCount())));
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "collect", meta, true);
        User.updateResourceCount(dbResource.getResource(), (model.getRewardsMap().get(model.getUncoveredAxeBlockCount())));
    }

    @Override
    public void act(final float dt) {
        super.act(dt);
        // Once the flicks are gone, every untapped block is locked on each frame.
        if (model.getRemainingFlickCount() <= 0)
            this.disableTouch();
        // When every axe is found, the success pop-up is shown once more than 2 s have passed.
        // That call clears showPlayEndPopup, so it runs once. Returning here skips the
        // out-of-flicks path below.
        if (showPlayEndPopup && model.getUncoveredAxeBlockCount() >= GameParameter.totalAxeBlockCount){
           timer+=dt;
           if(timer > 2){
               checkAndDisplayPlayEndPopUp();
           }
            return;
        }
        // Out of flicks, more than 2 s later, every untapped axe block flips, pulses after 0.7 s
        // and gets the next numbered axe image, continuing from the player's count.
        if (showHiddenAxeBlocks && model.getRemainingFlickCount() <= 0) {
            timeElapsed += dt;
            if (timeElapsed > 2) {
                currentAxeUncoveredCount = model.uncoveredAxeBlockCount;
                for (Map.Entry<WidgetId, FlickNWinGridBlock> entry : flickNWinBlockList.entrySet()) {
                    FlickNWinGridBlock blockNeedingAnimation = entry.getValue();
                    if (!blockNeedingAnimation.getIsClicked() && blockNeedingAnimation.getRewardType().equals(FlickNWinGridContainer.RewardTypeFlick.AXE)) {
                        blockNeedingAnimation.addFlipAction(false);
                        blockNeedingAnimation.addScaleAction(0.7f);
                        currentAxeUncoveredCount++;
                        blockNeedingAnimation.attachAxeImage();
                    }
                }
                showHiddenAxeBlocks = false;
            }
        }
        // timeElapsed keeps counting from the reveal wait, so the end pop-up comes once it passes
        // 4.5 s, about 2.5 s after the missed axes flipped. The flag is cleared afterwards either
        // way, so this runs once.
        if (showPlayEndPopup == true && showHiddenAxeBlocks == false) {
            timeElapsed += dt;
            if (timeElapsed > 4.5f) {
                showPlayEndPopup = checkAndDisplayPlayEndPopUp();
                if (showPlayEndPopup == true) {
                    this.clearActions();
                }
                showPlayEndPopup = false;
            }
        }
    }
    
    /**
     * Tapped blocks were already disabled in their own click, so only the others need locking.
     */
    public void disableTouch(){
        for (Map.Entry<WidgetId, FlickNWinGridBlock> entry : flickNWinBlockList.entrySet()) {
            FlickNWinGridBlock blockNeedingAnimation = entry.getValue();
            if (!blockNeedingAnimation.getIsClicked())
                blockNeedingAnimation.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Shows a bonus reward as a doober whose floating text rises 50 scaled units over 1 s and then
     * fades over 1 s.
     */
    public void addDoobers(FeatureReward selectedReward, Container rewardImagePart, WidgetId actualWidgetId) {
        PopUpDoober popUpDoober = PopUpDoober.getDoober(DbResource.findById(selectedReward.reward), selectedReward.quantity, parentContainer, this);
        SequenceAction moveAndFadeOut = Actions.sequence(Actions.moveBy(0.0f, (int)AssetConfig.scale(50), 1.0f), Actions.alpha(0.0f, 1.0f));
        popUpDoober.setFloatingTextProperty(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_DARK_BROWN), FloatingText.AnimationType.CUSTOM_ANIMATON, moveAndFadeOut, 0, floatingTextDuration);
        popUpDoober.setDooberTimeOut(1.0f);
        popUpDoober.setPopupDooberProperty();
        // Block widget names end in "<row>X<column>"
        String originWidgetId = actualWidgetId.getName();
        originWidgetId = originWidgetId.substring(originWidgetId.length() - 3);
        // This uses the same row and column decoding as addMotionAction, but the doober starts at
        // y = flipped row times the tile size + 80 and x = column times the tile size + 108, in
        // scaled units.
        float rowNumber = Math.abs((originWidgetId.charAt(0) - 48) - 2);
        float originY = rowNumber * UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth();
        float originX = ((originWidgetId.charAt(2) - 48)) * UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() + AssetConfig.scale(108);
        popUpDoober.setInitialPosition((int) originX, (int) (originY + AssetConfig.scale(80)));
    }
}
