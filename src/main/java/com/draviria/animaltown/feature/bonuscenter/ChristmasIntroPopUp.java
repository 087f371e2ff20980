/*
 * Shows a full-screen limited-time intro popup: an uppercase title, a background image with a cart
 * image and intro text placed over it at fixed positions, and a Play Now button. Both that button
 * and the close button only stash the popup.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class ChristmasIntroPopUp extends PopUp {
    VerticalContainer itemContainer;
    Quest quest;


    public ChristmasIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LIMITED_TIME_QUEST_POPUP);
        initLayout();
    }

    public void initLayout() {
        //Header
        String s = UiText.LIMITED_EDITION_ONLY.getText();
        // The title area is 400 scaled units wide and tall and is moved right by 200.
        initTitle(s.toUpperCase(), (int) AssetConfig.scale(400) , (int) AssetConfig.scale(400), LabelStyleName.BOLD_40_CUSTOM_WHITE, true)
                .setX(AssetConfig.scale(200));
        itemContainer = new VerticalContainer();


        TextureAssetImage blueBackground = new TextureAssetImage(UiAsset.BONUS_CENTER_INTRO_POPUP);
        blueBackground.setScale(0.95f);
        TextureAssetImage image = new TextureAssetImage(UiAsset.BONUS_CENTER_SANTA_CART);
        image.setScale(0.7f);

        // Only the background takes part in the container's layout; the cart image and info label
        // are added as plain actors at absolute scaled positions on top of it.
        itemContainer.add(blueBackground);
        image.setX(AssetConfig.scale(250));
        image.setY(AssetConfig.scale(120));
        itemContainer.addActor(image);
        add(itemContainer).padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(-50));
        IntlLabel infoLabel = new IntlLabel(UiText.NORTH_POLE_INTRO_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), true);
        infoLabel.setX(AssetConfig.scale(70));
        infoLabel.setY(AssetConfig.scale(350));
        itemContainer.addActor(infoLabel);


        // The container forwards its button's QUEST_START_BUTTON click to this popup's click.
        itemContainer.setListener(this);
        itemContainer.addListener(itemContainer.getListener());
        Cell button = itemContainer.addTextButton(ButtonSize.LARGE,UiAsset.BUTTON_BASE, WidgetId.QUEST_START_BUTTON, UiText.BONUS_CENTER_PLAY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE));
        // Pushes the button to the bottom of the container's cell, 7 scaled units above the edge.
        button.expand().bottom().padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(0));
    }



    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Close and Play Now act the same here: each just calls stash(true).
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;

            case QUEST_START_BUTTON:
                stash(true);
                break;
        }

    }
}
