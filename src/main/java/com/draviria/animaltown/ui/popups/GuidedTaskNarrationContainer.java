/*
 * Shows a guided-task narration panel pinned to the top-right of the UI viewport, with a narrator
 * portrait on the left and a wrapped, centred text label on its own text background. Callers swap
 * the portrait with setNarrator and the text with setNarrationText. Blank text deactivates the
 * panel, and draw hides it completely while the label is empty. Its vertical position is a base
 * spot below the top edge plus an optional drop of 80 scaled units. That drop is applied when HUD
 * icons are present, and narrationContainerShiftedDown keeps it from being applied twice.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {

    private Label narrationLabel = null;
    private TextureAssetImage narratorImage = null;
    /**
     * True while the panel sits 80 scaled units below its base position. shiftDown and shiftUp
     * check it so repeated calls never stack offsets, and resetNarrationContainer clears it after
     * restoring the base spot.
     */
    private boolean narrationContainerShiftedDown = false;
    Cell<Label> narrationLabelCell;

    public GuidedTaskNarrationContainer(CustomSkin skin) {
        super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.GUIDED_TASK_NARRATION_POPUP);
        initializeLayout();
        setListener(this);
        addListener(getListener());

    }

    protected void initializeLayout() {
        // Starts with the default narrator; setNarrator later swaps only the asset on this same
        // image.
        TextureAsset narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);

        narratorImage = new TextureAssetImage(narratorAsset);
        narratorImage.setX(AssetConfig.scale(5));
        narratorImage.setY(AssetConfig.scale(8));
        addActor(narratorImage);

        Container narrationLabelBg =  new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
        narrationLabel = new IntlLabel("", KiwiGame.getSkin().getLabelStyle((int)AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.DARKBROWN), true);
        narrationLabel.setWrap(true);
        // centered both ways
        narrationLabel.setAlignment(Align.center, Align.center);
        // The cell is kept in a field. Its width is the text background's width minus 50 scaled
        // units, and the negative left pad pulls the text 10 units left.
        narrationLabelCell = narrationLabelBg.add(narrationLabel)
                .width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - AssetConfig.scale(50))
                .center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-10));
        narrationLabelBg.setX(AssetConfig.scale(110));
        narrationLabelBg.setY(AssetConfig.scale(13));
        addActor(narrationLabelBg);

        setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());

        // Right-aligns the panel and hangs it from the top edge by the taller of panel and
        // narrator, plus a 10-unit margin. For example, with unit scale, viewport height 480, a
        // 120-tall panel and a 150-tall narrator give y = 480 - 150 - 10 = 320.
        setX(Config.UI_VIEWPORT_WIDTH - this.getWidth());
        setY(Config.UI_VIEWPORT_HEIGHT -
                (this.getHeight() > narratorImage.getHeight() ?
                        this.getHeight() : narratorImage.getHeight())
                - AssetConfig.scale(10));


    }

    public void resetNarrationContainer() {
        setX(Config.UI_VIEWPORT_WIDTH - this.getWidth());
        setY(Config.UI_VIEWPORT_HEIGHT -
                (this.getHeight() > narratorImage.getHeight() ?
                        this.getHeight() : narratorImage.getHeight())
                - AssetConfig.scale(10));
        // The base position was just restored, so the flag must be cleared or the shift below
        // would be skipped.
        narrationContainerShiftedDown = false;
        if (KiwiGame.uiStage.getHudIconsCount() > 0) { // HUD icons are shown, move below them
            shiftDownGuidedTaskNarrationContainer();
        }
    }

    public void setNarrator(String narratorName){
        TextureAsset narratorAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narratorAsset);
    }

    public void setNarrationText(String narrationText) {
        narrationLabel.setText(narrationText);
        // The label receives the text before this check, so a blank string is still stored on it
        // before the panel is deactivated.
        if(narrationText == null || narrationText.trim().equals("")){
            deactivate();
        }else{
            activate();
            if (KiwiGame.uiStage.getHudIconsCount() > 0) {
                shiftDownGuidedTaskNarrationContainer();
            }
        }
    }

    public void shiftDownGuidedTaskNarrationContainer() {
        if (!narrationContainerShiftedDown){
            // With unit scale, y 320 becomes 240; a second call leaves it at 240 because the flag
            // is already set.
            setY (this.getY() - AssetConfig.scale(80));
            narrationContainerShiftedDown = true;
        }
    }

    public void shiftUpGuidedTaskNarrationContainer() {
        if (narrationContainerShiftedDown) {
            setY(this.getY() + AssetConfig.scale(80));
            narrationContainerShiftedDown = false;
        }

    }

    public static void disposeOnFinish() {}

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                this.deactivate();
                break;
        }
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Draws nothing, background and portrait included, while the label holds no characters;
        // whitespace-only text still counts as content here.
        if(narrationLabel.getText().length() != 0) {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Builds ASSET_FOLDER_GUIDED_TASKS + "/narrator_<name>.png", so the name "owl" gives
     * .../narrator_owl.png. The default narrator's path, built the same way, is passed as the
     * second argument.
     */
    public static TextureAsset getNarratorAsset(String narratorName){
        return TextureAsset.get(Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" +
                        narratorName + ".png", Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" +
                        Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png", true);
    }

}
