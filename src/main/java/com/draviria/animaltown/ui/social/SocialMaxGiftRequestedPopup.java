/*
 * Small announcement popup telling the player the gift-request limit is reached. It uses the
 * generic small popup frame with an OK button and a wrapped, centred description.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;

public class SocialMaxGiftRequestedPopup extends GenericSmallPopUp {

    public SocialMaxGiftRequestedPopup() {
        super(WidgetId.MAX_GIFT_REQUESTS_POPUP, UiText.MAX_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // The constructor calls this after super, so the inherited close-button cell and the
        // announcement table already exist when they are adjusted here.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
        IntlLabel maxGiftLabel = new IntlLabel(UiText.MAX_GIFT_REQUESTS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        maxGiftLabel.setAlignment(Align.center, Align.center);
        maxGiftLabel.setWrap(true);
        // minWidth gives the wrapping label a width to break lines against; a wrapped label in a
        // table cell otherwise has no useful preferred width.
        announcement.add(maxGiftLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
    }

    public static boolean checkAndGet() {
        return false;
    }

}
