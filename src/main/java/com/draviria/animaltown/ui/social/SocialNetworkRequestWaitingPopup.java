/*
 * A full-screen popup that ignores touches and shows a green loading spinner while a social
 * network request runs. It acts as a RequestCycleHandler. onRequestStart wraps this popup in a
 * CustomRunnable whose run adds it to the PopupGroup, and onRequestFinish wraps one whose run
 * deactivates it. Neither callback changes the popup directly; each passes its runnable to a
 * setRunnable method, so a start is expected before its finish.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {

    public SocialNetworkRequestWaitingPopup(){
        super(Config.VIEWPORT_DEFAULT_WIDTH - 1, Config.VIEWPORT_DEFAULT_HEIGHT - 1, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
        setTouchable(Touchable.disabled);
        removeListener();
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void initializeLayout(){
        TextureAssetImage loader = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN));

        addActor(loader);
        // Centers the spinner on the assumption that it is 128 scaled units square; a width of 800
        // at scale 1 gives x = 336.
        loader.setX((this.getWidth() - AssetConfig.scale(128)) / 2);
        loader.setY((this.getHeight() - AssetConfig.scale(128)) / 2);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onRequestStart() {
        // A raw list carries this popup into the anonymous runnable, which reads element 0 back
        // from intputObjList and casts it.
        List inputList = new ArrayList();
        inputList.add(this);
        KiwiGame.setRunnable(new CustomRunnable(inputList) {
            @Override
            public void run() {
                PopupGroup.getInstance().addPopUp(((PopUp) intputObjList.get(0)));
            }
        });
    }

    @Override
    public void onRequestFinish() {
        List inputList = new ArrayList();
        inputList.add(this);
        CustomRunnable.setRunnable(new CustomRunnable(inputList) {
            @Override
            public void run() {
                ((PopUp) intputObjList.get(0)).deactivate();
            }
        });
    }
}
