/*
 * Edit-mode heads-up bar holding a single done button, pushed to the right, that ends edit mode
 * and inventory mode on the game stage. Each draw re-enables touch while the bar is visible,
 * unless a guided task group is forcing a task.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class EditModeHud extends HudBase {

    TransformableButton sellButton;
    TransformableButton storeButton;
    TransformableButton editModeCompleteButton;
    Cell<TransformableButton> sellButtonCell;
    Cell<TransformableButton> storeButtonCell;
    Cell<TransformableButton> editModeCompleteButtonCell;
    Skin skin;

    /**
     * left() sets the table's alignment before the done button is added.
     */
    public EditModeHud(int width, int height, Skin skin) {
        super(width, height);
        left();
        initializeButtons();
    }

    private void initializeButtons() {
        editModeCompleteButtonCell = addButton(UiAsset.EDIT_DONE_BUTTON, WidgetId.EDIT_COMPLETE_BUTTON);
        editModeCompleteButton = editModeCompleteButtonCell.getWidget();
        // expand() takes the row's remaining space and right() pins the done button to its right
        // edge.
        editModeCompleteButtonCell.expand().right();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case EDIT_COMPLETE_BUTTON:
                // Does nothing if the game stage does not exist yet; edit mode is stopped before
                // inventory mode.
                if (KiwiGame.gameStage != null) {
                    KiwiGame.gameStage.stopEditMode();
                    KiwiGame.gameStage.stopInventoryMode();
                }
                break;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Touch is only ever enabled here, never disabled; when there is no guided task group, or
        // while it has a forced task, the current touchable state is left as it is.
        if (isVisible() && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            setTouchable(Touchable.enabled);
        }
    }
}
