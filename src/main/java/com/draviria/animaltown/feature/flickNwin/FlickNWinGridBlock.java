/*
 * One tappable tile of the Flick N Win grid. A tap spends one flick from the shared model, updates
 * the parent pop-up's moves label and starts a flip. When the flip back completes,
 * onActionCompleted replaces the tile face in one of two ways: with the next numbered axe image,
 * which the grid then flies to the reward row, or with a bonus reward that is shown as a doober
 * and granted at once. The grid also calls addFlipAction, addScaleAction and attachAxeImage
 * directly to reveal axe tiles the player never tapped.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class FlickNWinGridBlock extends Container implements ActionCompleteListener {
    
    FlickNWinGridContainer.RewardTypeFlick rewardType;
    boolean isClicked = false;
    int minAxeUncoveredForRewardAllocation;
    FlickNWinGridContainer parentContainer;
    FlickNWinModel model;
    float timeElapsed = 0;
    
    /**
     * The block is its own listener, so taps reach click below with this block's widget id.
     */
    public FlickNWinGridBlock(IWidgetId widgetId, FlickNWinGridContainer parentContainer, FlickNWinModel modelrly) {
        super(widgetId);
        this.parentContainer = parentContainer;
        model = modelrly;
        this.setTouchable(Touchable.enabled);
        this.setListener(this);
        this.addListener(getListener());
    }
    
    /**
     * The tile first squeezes to 1% width over 0.25 s. After a 0.25 s delay it grows back over
     * 0.35 s. Only this second sequence carries the completion listener, so the reveal happens
     * once the tile is full width again. Scaling is about the tile's centre, with transform on for
     * the block and its parent.
     */
    public void addFlipAction(boolean isOnActionCompleteNeeded) {
        this.getParent().setTransform(true);
        this.setTransform(true);
        setOrigin(getWidth() / 2, this.getHeight() / 2);
        this.addAction(Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.25f)));
        SequenceAction action = Actions.sequence(Actions.delay(0.25f), Actions.scaleTo(1f, 1f, 0.35f));
        if (isOnActionCompleteNeeded) {
            this.addAction(action, this);
        } else {
            this.addAction(action);
        }
    }
    
    /**
     * Pulses the tile to 115% and back, 0.4 s each way, after the given delay.
     */
    public void addScaleAction(float delay) {
        this.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(1.15f, 1.15f, 0.4f), Actions.scaleTo(1f, 1f, 0.4f)));
    }
    
    @Override
    public void onActionCompleted(Action action) {
        // The tile's current contents are cleared before the revealed face is added.
        clear();
        if (parentContainer.getFlickNWinRewardList().get(widgetId).equals(FlickNWinGridContainer.RewardTypeFlick.AXE)) {
            
             // The count is raised before the path is built, so the first axe found shows 1.png,
             // the second 2.png, and so on. The same count picks the reward-row slot the flying
             // copy heads for.
             model.increaseUncoveredAxeBlockCount();
            
            String textureString = "ui/flick_n_win/" + model.getUncoveredAxeBlockCount() + ".png";
            UiAsset imageTile = new UiAsset(TextureAsset.get(textureString, false));
            TextureAssetImage rewardImage = new TextureAssetImage(imageTile);
            Container rewardImagePart = this;
            rewardImagePart.addActor(rewardImage);
            parentContainer.addMotionAction(imageTile, model.getUncoveredAxeBlockCount(), (WidgetId) widgetId);
        } else {
            FeatureReward bonusReward = model.getFeatureReward();
            String bonusResourceCount = Integer.toString(bonusReward.quantity);

            this.setBackground(UiAsset.FLICK_N_WIN_BLOCK_BG);
            // A bonus tile stays face-up and can no longer be tapped.
            this.setTouchable(Touchable.disabled);
            parentContainer.addDoobers(bonusReward, this, (WidgetId) widgetId);
            parentContainer.updateResourceCount(bonusReward);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // With no flicks left, a tap does nothing except lock the whole grid.
        if (model.getRemainingFlickCount() <= 0) {
            parentContainer.setTouchable(Touchable.disabled);
            return;
        }
        // Only the first tap of a round starts the remaining-moves animation on the pop-up.
        if(parentContainer.getIsFirstTileClicked()){
            parentContainer.setIsFirstTileClicked(false);
            parentContainer.getParentPopup().addActionRemainingMoves();
        }
        addFlipAction(true);
        // The block is disabled straight away so it cannot be flicked twice while it flips.
        this.setTouchable(Touchable.disabled);
        int updatedRemaining = model.getRemainingFlickCount()-1;
        model.setRemainingFlickCount(updatedRemaining);
        // At one flick left the moves label turns red, e.g. 2 left, tap, 1 left, red.
        if(model.getRemainingFlickCount() == 1){
            parentContainer.getParentPopup().setRemainingMovesLabelColor(Color.RED);
        }
        // The label reads remaining over total, e.g. "3/5" when 3 of 5 flicks remain.
        String updatedCount = model.getRemainingFlickCount() +"/" + GameParameter.totalFlickCount;
        parentContainer.getParentPopup().setTextRemaininMovesMovesContainer(updatedCount);
        setIsClicked(true);
    }

    public void setRewardType(FlickNWinGridContainer.RewardTypeFlick rewardt) {
        rewardType = rewardt;
        
    }
    
    public FlickNWinGridContainer.RewardTypeFlick getRewardType() {
        return rewardType;
    }
    
    public boolean getIsClicked() {
        return isClicked;
    }
    
    private void setIsClicked(boolean isClick) {
        isClicked = isClick;
        
    }
    
    /**
     * The grid calls this when the flicks run out. Before each call it raises
     * currentAxeUncoveredCount, which starts from the player's count, so hidden axes continue the
     * numbering. For example, after 2 axes were found, the hidden ones show 3.png and then 4.png.
     * The image is attached at once while the flip plays.
     */
    public void attachAxeImage(){
            clear();
            String textureString = "ui/flick_n_win/" + parentContainer.currentAxeUncoveredCount + ".png";
            UiAsset imageTile = new UiAsset(TextureAsset.get(textureString, false));
            TextureAssetImage rewardImage = new TextureAssetImage(imageTile);
            Container rewardImagePart = this;
            rewardImagePart.addActor(rewardImage);
    }
}
