/*
 * Shows a fixed information popup about mountains, picking the title and text by whether the
 * current location is the default one. The wrapped text sits in an inset panel with an announcer
 * image drawn over it, and a single OK button at the bottom. Clicks on the button come back to
 * click, which hides the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class StaticBorderPopUp extends PopUp implements IClickListener {

    public StaticBorderPopUp() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);

        String title, desc;
        // Any location other than GameLocation.DEFAULT gets the snow-mountain texts.
        if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
            title = UiText.MOUNTAINS.getText().toUpperCase();
            desc = UiText.MOUNTAINS_TEXT.getText();
        }else {
            title = UiText.SNOW_MOUNTAINS.getText().toUpperCase();
            desc = UiText.SNOW_MOUNTAINS_TEXT.getText();
        }
        // The title's y is the background height minus a scaled 55, which keeps it near the top
        // edge, and its width spans the whole popup.
        initTitle(title.toUpperCase(), (int) getHeight() - (int) AssetConfig.scale(55), (int) getWidth(), LabelStyleName.BOLD_28_WHITE, false);

        // The inset is placed with absolute scaled coordinates, because it is added with addActor
        // rather than into a table cell.
        Container inset_layout = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        inset_layout.setX(AssetConfig.scale(50));
        inset_layout.setY(AssetConfig.scale(83));
        addActor(inset_layout);

        Label everyone_busy = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // centered horizontally and vertically
        everyone_busy.setAlignment(Align.center, Align.center);
        everyone_busy.setWrap(true);
        // The cell expands and pushes the label right with a fixed scaled width of 250. Wrapping
        // then has a bounded width, and the left side of the inset stays free for the announcer.
        inset_layout.add(everyone_busy).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // Added after the inset, so the 1.2-scaled announcer is drawn on top of it, near its left
        // edge.
        announcer.setScaleX(1.2f);
        announcer.setScaleY(1.2f);
        announcer.setX(AssetConfig.scale(43));
        announcer.setY(AssetConfig.scale(85));
        addActor(announcer);

        // Passing this as the listener routes the OK button's clicks to click below. The button's
        // first inner cell has its bottom padding set to zero, while the outer cell keeps a scaled
        // 22 of bottom padding.
        Container container = new Container(this);
        ((TransformableButton) container.addTextButton(ButtonSize.MEDIUM,UiAsset.BUTTON_BASE, WidgetId.BONUS_POPUP_OK_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(0)).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(0));

        // At scaled x 270 and y 0, the button sits along the bottom edge of the popup.
        container.setX(AssetConfig.scale(270));
        container.setY(AssetConfig.scale(0));
        addActor(container);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id is a WidgetId. Both listed ids call stash(true), and any other
        // id is ignored.
        switch ((WidgetId)widgetId){

            case BONUS_POPUP_CANCEL_BUTTON:
                stash(true);
                break;
            case BONUS_POPUP_OK_BUTTON:
                stash(true);
                break;
        }
    }

    /**
     * Empty, so the popup pushes no extra texture assets.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

}
