/*
 * Builds a canvas holding a gridY-by-gridX board of tappable blocks, and covers it with a lock
 * overlay while the model reports no plays. Each tap spends one punch from the model and runs a
 * bounce on that cell. When the bounce completes, the block switches to a random broken tile and
 * starts its reward. The owner is told through PunchWidgetNotifier about game state, a lack of
 * punches and count refreshes. resetGameBoard replays a staggered flip on every cell and keeps the
 * board disabled until the last cell's flip completes. Every method finds cells by rebuilding the
 * same prefix, row and column id pattern.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PunchOutWidget extends Container implements ActionCompleteListener{

    
    
    public interface PunchWidgetNotifier{
        public void setMiniGameState(PunchPopup.MGState state);
        public void showMorePunchPopUp();
        public void refreshPunchCount();
    }
    
    /**
     * Filled once by populateMainContainer. Later methods assume every grid id is present, so a
     * missing key would give a null block.
     */
    HashMap<WidgetId, PunchBlock> PunchBlockList = new HashMap<WidgetId, PunchBlock>();
    /**
     * A cell id is prefix + row + "X" + column, so row 1, column 2 gives PUNCH_GRID_1X2.
     */
    String punchWidgetPrefix = "PUNCH_GRID_";
    int gridY;
    int gridX;
    Container overlay;
    PunchModel model;
    PunchWidgetNotifier listener;
    VerticalContainer mainContainer;
    
    PunchOutWidget(PunchWidgetNotifier listener,PunchModel model, int gridX ,int gridY){
        this.gridX = gridX;
        this.gridY = gridY;
        this.model = model;
        this.listener = listener;
        mainContainer = new VerticalContainer(UiAsset.PUNCH_CANVAS);
        populateMainContainer();
        add(mainContainer).maxWidth(AssetConfig.scale(380)).maxHeight(AssetConfig.scale(380)).expand();
    }
    
    /**
     * The outer loop walks rows up to gridY and the inner loop walks columns up to gridX. Each
     * block gets its own transform-enabled wrapper so scale animations act on that wrapper. Cell
     * size is the canvas width divided by gridX, read at build time.
     */
    void populateMainContainer(){
        VerticalContainer container = new VerticalContainer();
        for(int x=0;x<gridY;x++){
            Container row = new Container();
            for(int y=0;y<gridX;y++){
                Container containerTemp = new Container();
                containerTemp.setTransform(true);
                    WidgetId id = WidgetId.getValue(punchWidgetPrefix+x+"X"+y);
                    PunchBlock punchBlock = new PunchBlock(UiAsset.STAR_TILE, id);
                    // The block reports taps to this widget, and the listener the block provides
                    // is then attached to it as an input listener.
                    punchBlock.setListener(this);
                    punchBlock.addListener(punchBlock.getListener());
                    punchBlock.setTouchable(Touchable.enabled);
                    this.PunchBlockList.put(id, punchBlock);
                    containerTemp.add(punchBlock).center();
                    row.add(containerTemp).prefWidth(mainContainer.getWidth()/gridX).prefHeight(mainContainer.getWidth()/gridX);
            }
            container.add(row).expand();
        }
        mainContainer.add(container).pad(AssetConfig.scale(20));
        // The overlay is added after the grid so it draws above the cells.
        addOverlay();
    }
    
    /**
     * Builds an overlay only when the play count is zero or less, so with plays available the
     * overlay field can stay null. A touchable overlay takes taps before they reach the cells
     * beneath it.
     */
    void addOverlay(){
        if(this.model.getPlayCount()>0){
            return;
        }
        overlay = new Container(mainContainer.getWidth(),mainContainer.getHeight());
        overlay.setTouchable(Touchable.enabled);
        TextureAssetImage lockimage = new TextureAssetImage(UiAsset.LOCK_BG);
        overlay.addActor(lockimage);
        TextureAssetImage textImage = new TextureAssetImage(UiAsset.LOCK_BG_TEXT);
        overlay.add(textImage).center();
        overlay.setX(-2f);
        overlay.setY(3f);
        mainContainer.addActor(overlay);
    }
    
    /**
     * Requires that addOverlay has created the overlay.
     */
    @Override
    public boolean isLocked(){
        return overlay.getTouchable().equals(Touchable.disabled);
    }
    
    public HashMap<WidgetId, PunchBlock> getPunchBlockList() {
        return PunchBlockList;
    }

    /**
     * Does nothing if no overlay was built. Once plays exist, the overlay shrinks to 1% about its
     * centre while it fades over 0.4 s. Its touch is disabled at once, so taps reach the grid
     * while it animates.
     */
    public void refreshWidget(){
        if(this.overlay == null){
            return;
        }
        if(this.model.getPlayCount()>0){
            overlay.setTransform(true);
            overlay.setOrigin(overlay.getWidth() / 2, overlay.getHeight() / 2);
            ParallelAction action = Actions.parallel(Actions.scaleTo(0.01f, 0.01f, 0.4f), Actions.fadeOut(0.4f));
            overlay.addAction(action);
            overlay.setTouchable(Touchable.disabled);
        }
    }
    
    /**
     * Sets the game to in progress before checking punches, so a tap with no punches left still
     * changes the state and then asks for more.
     */
    @Override
    public void click(IWidgetId widgetId) {
        listener.setMiniGameState(PunchPopup.MGState.IN_PROGRESS);
        if(model.getPunchCount()<=0){
            listener.showMorePunchPopUp();
            return;
        }
        Map<String, String> events = new HashMap<String, String>();
        events.put("session_id", PunchOutConfig.session_id);
        events.put("minigame_source", PunchOutConfig.minigame_source);
        events.put("minigame_id", PunchOutConfig.minigame_id);
        events.put("category", PunchOutConfig.minigame);
        events.put("mode", PunchOutConfig.used);
        // Spends one punch and passes the analytics fields with it.
        model.setPunchCount(model.getPunchCount()-1, events,null);
        // The cast assumes the id came from a block on this grid.
        PunchBlock punchBlock = PunchBlockList.get((WidgetId) widgetId);
        Group container = punchBlock.getParent();
        container.setOrigin(container.getWidth()/2, container.getHeight()/2);
        // The wrapper scales to 1.3, then 0.7, then back to 1, over 0.3 s in all. The final action
        // calls onActionCompleted.
        SequenceAction sequenceAction = Actions.sequence();
        sequenceAction.addAction(Actions.scaleTo(1.3f, 1.3f,0.1f));
        sequenceAction.addAction(Actions.scaleTo(0.7f, 0.7f,0.1f));
        sequenceAction.addAction(Actions.scaleTo(1f, 1f,0.1f));
        sequenceAction.addAction(Actions.action(ActionWithCompleteListener.class).initialize(this));
        container.addAction(sequenceAction);
        // Disabling the wrapper at once stops repeat taps on the same cell from spending another
        // punch.
        container.setTouchable(Touchable.disabled);
    }
    
    /**
     * Re-lays out each cell's wrapper and its ancestors after the reset flip.
     */
    public void invalidateView(){
        for(int x=0;x<gridY;x++){
          for(int y=0;y<gridX;y++){
              WidgetId id = WidgetId.getValue(punchWidgetPrefix+x+"X"+y);
              PunchBlock punchBlock = PunchBlockList.get(id);
              Container containerTemp = (Container) punchBlock.getParent();
              containerTemp.invalidateHierarchy();
          }
      }
    }

    @Override
    public void onActionCompleted(Action action) {
        // Actions of this type are queued only by resetGameBoard. Any other completed action comes
        // from the bounce in click.
        if(action instanceof CustomActionCompleteListener){
            // Board reset animation finished: re-enable input once the last block is done
            Container container = (Container) action.getActor();
            if(container != null){
                PunchBlock block = (PunchBlock)container.getChildren().get(0);
                // Only the last cell re-enables the board, because it has the largest delay and
                // all cells share the same 0.8 s flip. On a 3x3 grid its delay is (2*1.5+2)*0.1 =
                // 0.5 s.
                if(block == PunchBlockList.get(WidgetId.getValue(punchWidgetPrefix+(this.gridY-1)+"X"+(this.gridX-1)))){
                      mainContainer.setTouchable(Touchable.enabled);
                      this.invalidateView();
                }
            }
            return;
        }
        Container container = (Container) action.getActor();
        if(container == null){
            return;
        }
        // Raises the punched cell above its sibling cells.
        container.setZIndex(Integer.MAX_VALUE);
        container.invalidate();
        PunchBlock block = (PunchBlock)container.getChildren().get(0);
        if(block == null){
            return;
        }
        Random random = new Random();
        // nextInt(2) returns 0 or 1, so each broken tile is chosen about half the time.
        int rand = random.nextInt(2);
        FeatureReward reward = model.getFeatureReward();
        UiAsset asset = UiAsset.BROKEN_TILE_1;
        if(rand>0){
            asset = UiAsset.BROKEN_TILE_2;
        }
        Map<String, String> events = new HashMap<String, String>();
        events.put("category", "minigame");
        events.put("minigame_id", "punch_out");
        events.put("minigame_source", "Click");
        events.put("mode", "free");
        events.put("activity_type", "collect");
        block.initDoober(reward,events);
        block.setBackground(asset);
        listener.refreshPunchCount();
    }

    /**
     * Disables the whole board, restores the star tile on every block and clears pending actions
     * on every wrapper. Clearing also drops unfinished bounces, so their reward callback does not
     * run.
     */
    public void resetGameBoard(){
        this.mainContainer.setTouchable(Touchable.disabled);
        for(int x=0;x<this.gridY;x++){
            for(int y=0;y<this.gridX;y++){
                WidgetId id = WidgetId.getValue(punchWidgetPrefix+x+"X"+y);
                PunchBlock block = PunchBlockList.get(id);
                block.setBackground(UiAsset.STAR_TILE);
                Group container = block.getParent();
                container.clearActions();
                container.setOrigin(container.getX(), container.getY());
                SequenceAction sequenceAction = Actions.sequence();
                // The delay is (row*1.5 + column)*0.1 s, so row 1, column 2 waits 0.35 s. The flip
                // ripples across each row and down the rows.
                sequenceAction.addAction(Actions.delay((x*1.5f+y)*0.1f));
                // Two squash cycles follow. Each moves the wrapper up half its height while
                // flattening it to 1%, then moves it back and restores it, taking 0.2 s per step.
                ParallelAction parallel = Actions.parallel();
                parallel.addAction(Actions.moveBy(0, container.getHeight()/2,0.2f));
                parallel.addAction(Actions.scaleTo(1f, 0.01f,0.2f));
                sequenceAction.addAction(parallel);
                parallel = Actions.parallel();
                parallel.addAction(Actions.moveBy(0, -container.getHeight()/2,0.2f));
                parallel.addAction(Actions.scaleTo(1f, 1f,0.2f));
                sequenceAction.addAction(parallel);
                parallel = Actions.parallel();
                parallel.addAction(Actions.moveBy(0, container.getHeight()/2,0.2f));
                parallel.addAction(Actions.scaleTo(1f, 0.01f,0.2f));
                sequenceAction.addAction(parallel);
                parallel = Actions.parallel();
                parallel.addAction(Actions.moveBy(0, -container.getHeight()/2,0.2f));
                parallel.addAction(Actions.scaleTo(1f, 1f,0.2f));
                sequenceAction.addAction(parallel);
                sequenceAction.addAction(Actions.action(CustomActionCompleteListener.class).initialize(this));
                container.addAction(sequenceAction);
                // The cells are enabled here, but mainContainer stays disabled until the last
                // cell's flip reports completion.
                container.setTouchable(Touchable.enabled);
          }
        }
        // Adds the lock overlay again when the model shows no plays.
        this.addOverlay();
    }
}
