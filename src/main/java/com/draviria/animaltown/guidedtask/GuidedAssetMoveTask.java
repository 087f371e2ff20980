/*
 * Guides the player through moving one placed asset: it points at HUD controls until edit mode is
 * on, then at a placed actor of the target asset, then at the edit-complete button. It does this
 * by overriding the widget-sequence hooks of WidgetSequenceTask: which widget comes first and
 * next, how a widget is found, what happens when the next widget is hidden, and where the pointer
 * and narration go. The steps branch on the game stage's edit mode, purchase mode and
 * context-selected actor, and on whether the vertical HUD is hidden. targetActor holds the found
 * actor across these calls.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;

/**
 * Widget order runs HUD toggle or edit button, then the task actor step, then the selected-actor
 * step, then edit-complete.
 */
class GuidedAssetMoveTask extends WidgetSequenceTask {

    private Asset asset;
    private PlaceableActor targetActor;

    public GuidedAssetMoveTask(GuidedTask guidedTask, int quantity){
        super(guidedTask, quantity);
        asset = (Asset) guidedTask.getTarget();
    }

    /**
     * Takes the first actor that UserAsset returns for the asset. If there is none, targetActor
     * keeps its earlier value and is not set back to null.
     */
    private void checkForExistingActor(){
        for(PlaceableActor actor: UserAsset.getActors(asset, false)){
            targetActor = actor;
            break;
        }
    }

    /**
     * Looks up an existing actor before the base class starts the sequence, so getWidget may
     * already have a target to return.
     */
    @Override
    public boolean activate() {
        checkForExistingActor();
        return super.activate();
    }

    /**
     * Each actor from getAllActors lowers this.quantity by one. Starting from 1, the first actor
     * takes it to 0, which switches the pointer to edit-complete and returns false. Starting from
     * 0, the first actor takes it to -1 and is removed. Otherwise the task is done only when no
     * directed pointers are left.
     */
    @Override
    public boolean update(int quantity) {
        for(Actor actor: getAllActors()){
            if(--this.quantity == -1)
                remove(actor); // can do a close animation here
            else if(this.quantity == 0){
                setCurrentWidget(WidgetId.EDIT_COMPLETE_BUTTON);
                return false;
            }
        }
        return directedPointerMap.isEmpty();
    }

    /**
     * HUD toggle and edit-complete get the pointer at top centre, and the edit button gets it on
     * the left.
     */
    @Override
    protected RelativePosition getPointerDirection() {
        switch (currentWidgetId) {
            case HUD_VERTICAL_TOGGLE_BUTTON:
            case EDIT_COMPLETE_BUTTON:
                return RelativePosition.TOPCENTER;
            case HUD_EDIT_BUTTON:
                return RelativePosition.LEFT;
            default:
                return super.getPointerDirection();
        }
    }

    /**
     * All three HUD-side widgets draw their pointer in the shared HUD group, not in the default
     * group.
     */
    @Override
    protected Group getPointerGroup() {
        switch (currentWidgetId) {
            case HUD_VERTICAL_TOGGLE_BUTTON:
            case EDIT_COMPLETE_BUTTON:
            case HUD_EDIT_BUTTON:
                return GuidedTaskGroup.hudGroup;
            default:
                return super.getPointerGroup();
        }
    }

    @Override
    protected Actor getWidget(WidgetId widgetId) {
        // Actor widgets exist only in edit mode. In purchase mode the narration is refreshed and
        // no search is made. Otherwise a missing actor is looked up again. A null result also
        // refreshes the narration.
        switch (widgetId) {
            case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
            case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
                if(!KiwiGame.gameStage.editMode)
                    return null;
                else if(KiwiGame.gameStage.purchaseMode){
                    updateNarrationContainer();
                }

                else if(targetActor == null)
                    checkForExistingActor();

                if(targetActor == null) {
                    updateNarrationContainer();
                }
                return targetActor;
        }
        return super.getWidget(widgetId);
    }

    @Override
    protected WidgetId getNextWidgetId() {
        // Edit-complete repeats itself. The two actor steps choose between selected and unselected
        // by asking whether the context-selected actor holds the target asset.
        if (currentWidgetId != null) {
            switch (currentWidgetId) {
                case EDIT_COMPLETE_BUTTON:
                    return WidgetId.EDIT_COMPLETE_BUTTON;
                case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
                case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
                    if (targetAssetSelected()) {
                        return WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED;
                    }
                    return WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
            }
        }
        return super.getNextWidgetId();
    }

    @Override
    protected void nextWidgetNotVisible() {
        // In edit mode the task falls back to the matching actor step.
        if(KiwiGame.gameStage.editMode){
            if(targetAssetSelected())
                setCurrentWidget(WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED);
            else
                setCurrentWidget(WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR);
        }
        else{
            switch (currentWidgetId) {
                // Leaving edit mode while pointing at edit-complete ends the task by queuing it as
                // completed.
                case EDIT_COMPLETE_BUTTON:
                    GuidedTaskGroup.completedTaskList.add(this);
                    break;
                default:
                    // Any other widget outside edit mode sends the player back to the HUD: the
                    // toggle if the vertical HUD is hidden, otherwise the edit button.
                    if(KiwiGame.uiStage.activeModeHud.dualVerticalHUD.isHidden())
                        setCurrentWidget(WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
                    else
                        setCurrentWidget(WidgetId.HUD_EDIT_BUTTON);
                    break;
            }
        }

    }

    @Override
    protected WidgetId getFirstWidgetId() {
        if(!KiwiGame.gameStage.editMode) {
            if(KiwiGame.uiStage.activeModeHud.dualVerticalHUD.isHidden())
                return WidgetId.HUD_VERTICAL_TOGGLE_BUTTON;
            return WidgetId.HUD_EDIT_BUTTON;
        }
        return WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
    }

    /**
     * Pointers are activated only in edit mode and only for the actor and edit-complete steps. HUD
     * pointers are returned without activation.
     */
    @Override
    public GuidedTaskDirectedPointer attachPointer(Actor target) {
        GuidedTaskDirectedPointer pointer = super.attachPointer(target);
        if(pointer != null){
            if(KiwiGame.gameStage.editMode) {
                switch (currentWidgetId) {
                    case EDIT_COMPLETE_BUTTON:
                    case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
                    case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
                        pointer.activate();
                        break;
                }
            }
        }
        return pointer;
    }

    /**
     * As a side effect, selecting the target disables the sell and store buttons in the context
     * menu.
     */
    private boolean targetAssetSelected(){
        if (KiwiGame.gameStage.contextSelectedActor != null) {
            Asset selectedAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
            boolean targetSelected = asset.equals(selectedAsset);
            if (targetSelected) {
                // context menu should be disabled only during the scope of this sub task
                Container contextMenu = KiwiGame.gameStage.getContextMenu();
                contextMenu.configureButton(WidgetId.EDIT_SELL_BUTTON, false);
                contextMenu.configureButton(WidgetId.EDIT_STORE_BUTTON, false);
            }
            return targetSelected;
        }
        return false;
    }

    @Override
    protected void updateNarrationContainer() {
        GuidedTaskNarrationContainer narrationContainer = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
        Vector2 pos = new Vector2(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth(), narrationContainer.getY());
        // Slides the narration to the right edge only when it is more than one unit away, so a
        // repeat call does not queue another move.
        if (Math.abs(pos.x - narrationContainer.getX()) > 1) {
            narrationContainer.addAction(Actions.moveTo(pos.x, pos.y, Config.HUD_HIDE_DURATION), null);
        }

        if (currentWidgetId != null) {
            // Description index by widget: toggle 0, edit button 1, actor 2, selected 3, complete
            // 4.
            switch (currentWidgetId) {
                case HUD_VERTICAL_TOGGLE_BUTTON:
                    currentDescriptionIndex = 0;
                    break;
                case EDIT_COMPLETE_BUTTON:
                    currentDescriptionIndex = 4;
                    break;
                case HUD_EDIT_BUTTON:
                    currentDescriptionIndex = 1;
                    float hudYPos = Utility.ActorUtils.toStageCoordinates(currentWidget,0,0).y + AssetConfig.scale(510);
                    // When the narration's y lies below the edit button's stage y plus scale(510)
                    // plus the button's height, the narration is shifted a further scale(200) left
                    // of the right edge.
                    if(narrationContainer.getY() < hudYPos + currentWidget.getHeight()){
                        pos = new Vector2(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth() - AssetConfig.scale(200), narrationContainer.getY());
                        narrationContainer.addAction(Actions.moveTo(pos.x, pos.y, Config.HUD_HIDE_DURATION), null);
                    }
                    break;
                case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
                    currentDescriptionIndex = 2;
                    break;
                case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
                    currentDescriptionIndex = 3;
                    break;
                default:
                    currentDescriptionIndex = 0;
                    break;
            }
        }

        // Purchase mode overrides any index chosen above with -1 before the base class renders.
        if(KiwiGame.gameStage.purchaseMode){
            currentDescriptionIndex = -1;
        }
        super.updateNarrationContainer();
    }
}
