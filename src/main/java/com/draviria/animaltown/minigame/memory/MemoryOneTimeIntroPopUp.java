/*
 * Builds an intro pop-up for the memory mini-game that shows a title, a wrapped description and a
 * Next button over a background image. The constructor runs three setup steps in a fixed order:
 * the full-viewport OverlayContainer comes first because the dialogue box step adds its table to
 * it, and the pop-up step runs last because it reuses that table and the cells the dialogue box
 * step saved. Button clicks reach click() through the listener set on the dialogue table, and
 * onBackPressed reroutes to the same YES_BUTTON branch, which calls stash(false).
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.basic.VerticalContainer;

public class MemoryOneTimeIntroPopUp extends PopUp{

    private OverlayContainer mainContainer;
    VerticalContainer dialogTable;
    private MemoryGameUIResource uiResource;
    TextureAssetImage questDialogAsset;
    Group dialogGroup;
    private Label titleLabel;
    private Label descLabel;
    private TextButton nextButton;
    Cell<Label> titleLabelCell;
    Cell<Label> descLabelCell;
    Cell<Button> nextButtonCell;



    public MemoryOneTimeIntroPopUp(WidgetId id, MemoryGameUIResource uiResource) {
        super(UiAsset.BACKGROUND_FULLSCREEN.getWidth(), UiAsset.BACKGROUND_FULLSCREEN.getHeight(), id);
        this.uiResource = uiResource;
        setRequiredImage(new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset()));
        initializeMainContainer();
        initializeDialogueBox();
        initializePopup();
    }

    /**
     * The table starts hidden and is shown again in initializePopup; its cells are kept in fields
     * so their padding can be changed after creation.
     */
    private void initializeDialogueBox() {
        questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
        dialogTable = new VerticalContainer(
                (int) AssetConfig.scale(409), (int) AssetConfig.scale(279));
        dialogTable.addActor(questDialogAsset);
        dialogTable.setVisible(false);

        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE);

        titleLabel = new Label(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), style);
        titleLabel.setAlignment(Align.center, Align.top);
        titleLabelCell = dialogTable.add(titleLabel).expand().center().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        // The title cell is the table width minus a scaled 60, while the description cell below
        // uses 80, so the description wraps narrower than the title.
        titleLabelCell.width((int) dialogTable.getWidth() - AssetConfig.scale(60));
        descLabel = new Label(UiText.MEMORY_BEFORE_INTRO_DESC.getText(), style);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        descLabelCell = dialogTable.add(descLabel).expand().center().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(15));
        descLabelCell. width((int) dialogTable.getWidth() - AssetConfig.scale(80));

        final TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN, true);
        nextButtonCell = dialogTable.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID,
                WidgetId.YES_BUTTON, UiText.NEXT.getText(), buttonStyle, true).expand().center().bottom()
                .padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));
        nextButton = ((TextButton) nextButtonCell.getWidget());
        // A TextButton's first cell holds its label, so this pads the text up by a scaled 4 inside
        // the button.
        nextButton.getCells().get(0).padBottom(AssetConfig.scale(4));
        // Lets the Next button report YES_BUTTON to click() on this pop-up.
        dialogTable.setListener(this);
        // Places the dialogue table in the overlay at a scaled offset of 250 by 132.
        mainContainer.add(dialogTable, AssetConfig.scale(250),AssetConfig.scale(132));
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        this.add(mainContainer).expand().bottom().left();
    }


    private void initializePopup() {

        dialogTable.setVisible(true);
        dialogGroup = new Group();
        dialogGroup.setVisible(true);
        this.addActor(dialogGroup);
        // The background image is added ahead of dialogGroup in child order, so it is drawn
        // beneath it.
        TextureAsset asset = UiAsset.MEMORY_BEFORE_INTRO_POPUP.getAsset();
        this.setRequiredAsset(asset);
        this.addActorBefore(dialogGroup, new TextureAssetImage(asset));
        // Resets the description's right padding from 20 to 0, while the Next button keeps the 20
        // and 0 it was already given.
        descLabelCell.padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));
        nextButtonCell.padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(0));

    }


    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like pressing Next.
        this.click(WidgetId.YES_BUTTON);
    }

    @Override
    public void click(IWidgetId widgetId) {

        // Because of the cast, only WidgetId values may be passed; other IWidgetId types throw
        // ClassCastException, and any id other than YES_BUTTON does nothing.
        switch ((WidgetId)widgetId) {
            case YES_BUTTON:

                stash(false);
                break;
            default:
                break;
        }
    }
}
