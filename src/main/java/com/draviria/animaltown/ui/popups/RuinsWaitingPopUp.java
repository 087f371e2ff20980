/*
 * Informational popup for a waiting ruin actor. It is titled with the asset's name in upper case
 * and shows the asset's market image beside a fixed message. Its only action is dismissal: the
 * close and OK buttons stash it the same way. It registers itself as its own listener, ignoring
 * fling gestures and focus changes.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.RuinAnimationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.IFlingListener;

public class RuinsWaitingPopUp extends PopUp implements IClickListener, IFlingListener {
    private RuinAnimationActor actor;

    public RuinsWaitingPopUp(RuinAnimationActor actor) {
        // Reuses the locked-asset popup id rather than a dedicated one.
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCKED_ASSET_POPUP);
        this.actor = actor;
        // The title row sits 57 scaled units below the popup's top and spans its full width.
        initTitleAndCloseButton(StringUtils.toUpperCase(actor.userAsset.getAsset().name), (int) (getHeight() - AssetConfig.scale(57)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        initializeLayout();
    }

    private void initializeLayout() {
        com.draviria.core.ui.basic.Container widgetHolder = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        widgetHolder.setX(AssetConfig.scale(45));
        widgetHolder.setY(AssetConfig.scale(75));
        addActor(widgetHolder);
        // A 180 by 180 scaled box holds the asset's market texture, falling back to the default
        // market asset.
        com.draviria.core.ui.basic.Container announcerContainer = new VerticalContainer((int) AssetConfig.scale(180), (int) AssetConfig.scale(180));
        announcerContainer.addActor(new TextureAssetImage(actor.userAsset.getAsset().getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true));
        announcerContainer.setX(AssetConfig.scale(4));
        announcerContainer.setY(30f);
        Label descLabel = new Label(UiText.RUINS_WAITING_POPUP.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
        descLabel.setWrap(true);
        // The 195 left padding keeps the wrapped text to the right of the image box placed in the
        // same holder.
        widgetHolder.add(descLabel).top().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(195)).width(AssetConfig.scale(250));
        widgetHolder.addActor(announcerContainer);
        addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(20));
        // Routes this popup's clicks and flings back to its own overrides.
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY) {
        // Returning false reports the fling as unhandled.
        return false;
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
