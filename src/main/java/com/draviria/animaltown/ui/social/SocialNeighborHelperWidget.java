/*
 * Tile for one helper slot, replacing the SocialNeighborWidget layout. It shows a label with the
 * upper-cased slot title, then a profile picture container when the tile is unlocked, then the
 * neighbour's network name cut to 10 characters. The same method also creates the request handler
 * and the select_button image, which it centres but does not add.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

public class SocialNeighborHelperWidget extends SocialNeighborWidget {


    public SocialNeighborHelperWidget(SocialNeighbor target, String buttonTitle, WidgetId buttonWidgetId, boolean selectAble, boolean isLocked) {
        super(target, buttonTitle, buttonWidgetId, selectAble, isLocked);
    }

    @Override
    protected void initializeLayout() {
        Container buttonContainer = new Container();

        Container profile = new Container();
        profile.setListener(this);
        reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        // select_button is centred using this tile's size at the moment this runs.
        select_button.setX((this.getWidth() - select_button.getWidth()) / 2);
        select_button.setY((this.getHeight() - select_button.getHeight()) / 2);
        String str = buttonTitle.toUpperCase();
        buttonContainer.add(new Label(str, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_DARK_BROWN))).expand();
        add(buttonContainer).fillX().pad(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));

        Asset asset = AssetHelper.getAsset("carson");
        Container pic;
        ProfilePic profilePic = null;
        // A profile pic is looked up only when target.picture is set. A match supplies the picture
        // container's background asset.
        if (target.picture != null) profilePic = AssetHelper.getProfilePic(target.picture);
        if (profilePic != null) {
            pic = new Container(profilePic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        } else {
            pic = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        }
        pic.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth());
        pic.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());
        TextureAssetImage t = null;
        new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        // An unlocked real neighbour (userId not -1) shows an avatar scaled to 0.8. That avatar is
        // the "carson" asset on the default background when no profile pic matched, and the asset
        // named by target.picture otherwise. Placeholders and locked tiles get the background
        // image at 0.95 instead.
        if (target.userId != -1 && !isLocked) {
            if (profilePic == null) {
                this.asset = AssetHelper.getAsset("carson");
                pic.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
            } else {
                this.asset = AssetHelper.getAsset(target.picture);
            }
            if (this.asset != null) {
                t = new TextureAssetImage(this.asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
                t.setScaleX(0.8f);
                t.setScaleY(0.8f);
            }
        } else {
            t = new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND_M);
            t.setScaleX(0.95f);
            t.setScaleY(0.95f);
        }
        // Locked tiles get no picture container and no listener on it, only the title and name
        // labels.
        if (!isLocked) {
            if (target.userId != -1) {
                // Only real neighbours get the extra bottom and left padding around the avatar.
                pic.add(t).padBottom(AssetConfig.scale(52)).padLeft(AssetConfig.scale(30));
            } else {
                pic.add(t);
            }
            add(pic).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(15));
            pic.setListener(this);
        }
        // Names longer than 10 characters are cut. For example, "ABCDEFGHIJKL" (12 characters)
        // becomes "ABCDEFGHIJ".
        String name = target.getNetworkUserName().length() > 10 ? target.getNetworkUserName().substring(0, 10) : target.getNetworkUserName();
        add(new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_DARK_BROWN))).bottom().padTop(AssetConfig.scale(20));
    }
}
