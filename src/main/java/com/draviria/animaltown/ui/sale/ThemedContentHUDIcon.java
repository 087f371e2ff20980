/*
 * Draws a HUD tile for the first live content bundle, showing a bundle-specific image and the
 * bundle's expiry text. The bundle is read once, when the icon is created. A tap checks server
 * time against the bundle's start and expiry times: inside that window it opens a
 * ThemedContentPopup for the bundle, and outside it the icon removes itself from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ThemedContentPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class ThemedContentHUDIcon extends Container implements IClickListener{

    /**
     * Initialised before the constructor body runs, so the image path and label below can use it;
     * it is never refreshed afterwards.
     */
    public ContentBundle liveBundle = ContentBundle.getFirstLiveBundle();

    public ThemedContentHUDIcon() {
        super(new UiAsset(TextureAsset.get("ui/themed_content/bc_generic_HUDtile.png",  false)), WidgetId.THEMED_CONTENT_HUD_ICON);
        addActor(new TextureAssetImage(TextureAsset.get("ui/themed_content/"+liveBundle.id+"_HUD.png",  false), TextureAsset.get("ui/themed_content/bc_xmas_HUD.png",false), true));
        try {
            // The label style is looked up by the bundle's description. If the skin cannot supply
            // that style, either catch falls back to "floatingtext_default"; the
            // GdxRuntimeException path passes true instead of false as the third argument.
            addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle(liveBundle.description, Label.LabelStyle.class), false).padTop(30).center().expand();
        }
        catch (IllegalArgumentException illegalArgumentException){
            addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), false).padTop(30).center().expand();
        }
        catch (GdxRuntimeException gdxRuntimeException){
            addLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), true).padTop(30).center().expand();
        }
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case THEMED_CONTENT_HUD_ICON:
                // Uses server time, not the device clock, to judge the live window.
                long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
                // outside the bundle's live period the icon is removed
                if(currentTime- liveBundle.startTime < 0 || currentTime - liveBundle.expiryTime >=0) {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.THEMED_CONTENT_HUD_ICON);
                }
                else {
                    PopupGroup.getInstance().addPopUp(new ThemedContentPopup(liveBundle));
                }
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public WidgetId getWidgetId() {
        // Returns the inherited widgetId cast to this game's WidgetId type.
        return (WidgetId) widgetId;
    }
}
