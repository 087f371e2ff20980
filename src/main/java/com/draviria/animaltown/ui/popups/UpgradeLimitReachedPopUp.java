/*
 * Shows a small notice that an asset cannot be upgraded further. It names the asset between a
 * translated prefix and suffix, with a single okay button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class UpgradeLimitReachedPopUp extends GenericSmallPopUp {

    private Asset mAsset;

    public UpgradeLimitReachedPopUp (Asset asset) {
        super (WidgetId.UPGRADE_LIMIT_REACHED,
                asset.name,
                UiAsset.ANNOUNCER_ROWAN_SMALL,
                UiText.OKAY.getText());
        mAsset = asset;
        // The popup listens to its own widgets.
        this.setListener(this);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10f).padRight(18f);
        // The asset name sits between the prefix and suffix texts, wrapped to a 250-wide centred
        // block on the announcement area.
        Label label = new Label(UiText.UPGRADE_LIMIT_REACHED_PREFIX.getText() + " "  + mAsset.name + " " + UiText.UPGRADE_LIMIT_REACHED_SUFFIX.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        label.setAlignment(Align.center, Align.center);
        label.setWidth(250f);
        label.setWrap(true);
        label.setX(36f);
        label.setY(100f);
        announcement.addActor(label);
    }
}
