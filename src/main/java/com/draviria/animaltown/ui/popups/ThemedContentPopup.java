/*
 * Shows a full-screen popup for one content bundle, titled with the bundle name in upper case
 * followed by "!". Below the title is a single background image whose path is built from the
 * bundle id. The close button hides it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;

public class ThemedContentPopup extends PopUp {

    /**
     * Kept from the constructor and used there to build the title.
     */
    private ContentBundle bundle;

    public ThemedContentPopup(ContentBundle liveBundle) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.THEMED_CONTENT_POPUP);

        bundle = liveBundle;

        initTitleAndCloseButton(StringUtils.toUpperCase(bundle.name) + "!", (int)AssetConfig.scale(410), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        TextureAssetImage image;
        // lastFewDays is a static flag, so it applies to whichever bundle is shown. For id "x" it
        // selects "ui/themed_content/x_hurry_popupbg.png" instead of "x_popupbg.png".
        if(ContentBundle.lastFewDays){
            // Each image is also given the shared default_popupbg.png texture.
            image = new TextureAssetImage(TextureAsset.get("ui/themed_content/" + liveBundle.id + "_hurry_popupbg.png", 0, 0, 758, 385, false), TextureAsset.get("ui/themed_content/default_popupbg.png", 0, 0, 753, 385, false), true);
        }else{
            image = new TextureAssetImage(TextureAsset.get("ui/themed_content/" + liveBundle.id + "_popupbg.png", 0, 0, 758, 385, false), TextureAsset.get("ui/themed_content/default_popupbg.png", 0, 0, 753, 385, false), true);
        }

        // The image sits centered in an expanding cell, raised by a scaled 15 of bottom padding.
        add(image).padBottom(AssetConfig.scale(15)).center().expand();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
