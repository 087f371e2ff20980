/*
 * A HUD icon drawn over the quest icon background that opens a SurveryPopup on click.
 * initializeView centres the icon horizontally, places it 10 scaled units above vertical centre
 * and registers itself as the click listener. The image is marked for delayed drawing on layer 1.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SurveryHudIcon extends SaleHUDIcon {

    public SurveryHudIcon() {
        super(UiAsset.QUEST_ICON_BG,WidgetId.SURVEY_HUD_ICON);
        initializeView();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Each click adds a new popup instance.
        PopupGroup.getInstance().addPopUp(new SurveryPopup());
    }

    protected void initializeView() {
    	// Sets widgetId again to the id passed to the super constructor.
    	widgetId = WidgetId.SURVEY_HUD_ICON;
        TextureAssetImage textureAssetImage = new TextureAssetImage(UiAsset.SCRATCH_OFF_HUD_ICON);
        textureAssetImage.setY((UiAsset.QUEST_ICON_BG.getHeight() - textureAssetImage.getHeight()) / 2 + AssetConfig.scale(10));
        textureAssetImage.setX((UiAsset.QUEST_ICON_BG.getWidth() - textureAssetImage.getWidth()) / 2);
        addActor(textureAssetImage);
        setRequiredAsset(textureAssetImage.getAsset());
        setListener(this);
        addListener(getListener());
        textureAssetImage.markForDelayedDraw(true);
        textureAssetImage.setDrawLayer(1);
    }

}
