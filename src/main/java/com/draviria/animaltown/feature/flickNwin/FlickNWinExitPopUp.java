/*
 * Shows the pop-up that ends a Flick N Win round without a reward; the grid opens it when the
 * flicks run out and too few axes were found. It holds a title with a small close button, three
 * stacked text lines in an inset panel beside an announcer image, and one confirm button. The
 * close button and the confirm button do the same thing: each stashes this pop-up and calls
 * resetPlay on the game pop-up that opened it.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class FlickNWinExitPopUp extends PopUp {
    String desc = "";
    FlickNWinPopUp parentPopup;
    /**
     * The layout is built right away, so the pop-up is complete once constructed; parentPopup must
     * be set because click calls resetPlay on it.
     */
    public FlickNWinExitPopUp(FlickNWinPopUp parentPopup, String desc) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FLICK_N_WIN_EXIT_POPUP);
        this.parentPopup = parentPopup;
        this.desc = desc;
        initializeLayout(desc);
    }

    @Override
    protected void pushRequiredTextureAssets(){
    }


    public void initializeLayout(String descText) {
        // The title sits 78 scaled units below the top edge and spans the full pop-up width.
        initTitleAndCloseButton(UiText.FLICK_N_WIN_CONFIRMATION_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(78)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});

        // The 420x240 scaled inset sits at (55, 52). The announcer image is added after it at (57,
        // 55), so it is drawn on top, just inside the inset's lower-left corner.
        InsetSize infoInsetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(240));
        Container infoMiniContainer = new Container(infoInsetSize, UiAsset.FLICK_N_WIN_INSET_NINE_PATCH);
        infoMiniContainer.setX(AssetConfig.scale(55));
        infoMiniContainer.setY(AssetConfig.scale(52));
        addActor(infoMiniContainer);
        Label descLabel = new Label("Just Missed!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        // Each line goes right-aligned in a 250-wide cell with 35 padding on its right, which
        // leaves the left part of the inset free for the announcer image.
        infoMiniContainer.add(descLabel).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(0)).width(AssetConfig.scale(250));
        infoMiniContainer.row();
        descLabel = new Label(UiText.FLICK_N_WIN_CONFIRMATION_TEXT_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        // The negative top paddings (-85 here, -140 for the next line) pull each row up against
        // the one above, so the three lines sit as one block instead of spreading over the
        // expanded rows.
        infoMiniContainer.add(descLabel).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(-85)).width(AssetConfig.scale(250));
        infoMiniContainer.row();
        descLabel = new Label(UiText.FLICK_N_WIN_CONFIRMATION_TEXT_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        infoMiniContainer.add(descLabel).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(-140)).width(AssetConfig.scale(250));

        Image announcerImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_ANNOUNCER);
        announcerImage.setX(AssetConfig.scale(57));
        announcerImage.setY(AssetConfig.scale(55));
        addActor(announcerImage);

        Container buttonContainer = new Container();
        // The pop-up is the button container's listener, so a tap on the confirm button reaches
        // click below with FLICK_N_WIN_EXIT_CONFIRM.
        buttonContainer.setListener(this);
        buttonContainer.addListener(buttonContainer.getListener());
        buttonContainer.addTextButton(ButtonSize.XLARGE, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.FLICK_N_WIN_EXIT_CONFIRM, UiText.FLICK_N_WIN_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).expand().padRight(AssetConfig.scale(50));
        this.add(buttonContainer).expand().bottom().padBottom(AssetConfig.scale(70)).padLeft(AssetConfig.scale(140));
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        // Every id is cast to WidgetId; ids other than the two cases below fall through the switch
        // and do nothing.
        WidgetId actualWidgetId = (WidgetId) widgetId;
        switch (actualWidgetId) {
            case CLOSE_BUTTON:
                stash(true);
                parentPopup.resetPlay();
                break;
            case FLICK_N_WIN_EXIT_CONFIRM:
                stash(true);
                parentPopup.resetPlay();
                break;
        }
    }
}
