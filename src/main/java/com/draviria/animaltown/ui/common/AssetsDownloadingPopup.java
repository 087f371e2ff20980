/*
 * Shows a popup with a downloading text sprite and a cart image drawn over an inset container,
 * plus an OK button that stashes the popup when clicked. The constructor records the caller's
 * source string under the "sub_category" key before building the layout. getExtraParams hands that
 * same map back to the PopUp base.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class AssetsDownloadingPopup extends PopUp {
   
    TextureAssetImage cartImage;
    SpriteAsset loadingText;
    TextureAssetImage loadingTextImage;
    /**
     * Holds the single "sub_category" entry; a null source is stored as a null value, since
     * HashMap accepts it.
     */
    Map<String, String> eventSourceMap = new HashMap<String, String>();
    String source;
    
    public AssetsDownloadingPopup(String source) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ASSETS_DOWNLOADING_POPUP);
        this.source = source;
        eventSourceMap.put("sub_category", this.source);
        initializeLayout();
    }
    
    public void initializeLayout() {
        Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        // The text sprite is loaded here, inside the layout, rather than through
        // pushRequiredTextureAssets.
        loadingText = SpriteAsset.get("ui/common/asset_downloading_text.txt", null, 0, 0, 5,false, true);
        loadingText.load();
        loadingText.setAsBlockingAsset();
        loadingTextImage = new TextureAssetImage(loadingText);
        loadingTextImage.setX(AssetConfig.scale(145));
        loadingTextImage.setY(AssetConfig.scale(100));
        loadingTextImage.setScale(1.5f);
        // The cast holds because the image was built from the SpriteAsset loadingText, so the new
        // drawable wraps the same asset.
        loadingTextImage.setDrawable(new SpriteOffsetDrawable((SpriteAsset)loadingTextImage.getAsset()));
        cartImage = new TextureAssetImage(UiAsset.CART_IMAGE);
        cartImage.setX(AssetConfig.scale(95));
        cartImage.setY(AssetConfig.scale(25));
        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(90));
        
        // Actors added later are drawn over earlier ones, so the text and cart appear on top of
        // the container.
        addActor(container);
        addActor(loadingTextImage);
        addActor(cartImage);
        
        row();
        // expandY with bottom and padBottom keeps the button at the foot of the row.
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expandY().bottom().padBottom(AssetConfig.scale(25));
        setListener(this);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        // Returns the same map instance on every call, whatever closePopup is.
        return eventSourceMap;
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        // The cast requires every id passed in to be a WidgetId; ids other than YES_BUTTON fall
        // through and are ignored.
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:        
                stash(true);
                break;
        }
    }
    
    public String getSource() {
        return source;
    }
    
}
