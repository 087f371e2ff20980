/*
 * Tile with a front and a back container, swapped by a two-phase flip. First the tile slides up
 * while squashing to almost no height; when that action completes, the faces swap, then it slides
 * back down and regains full height. Helpers add a collectable or resource icon to a given
 * container and a complete stamp. The view initialisers and the click and focus callbacks are
 * empty here.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class FlippableTile extends ActionGroup implements IClickListener, ActionCompleteListener {

    /**
     * front and back must both be set before flip is called, since it detaches one and attaches
     * the other.
     */
    protected Container front;
    protected Container back;
    /**
     * False while the front is showing.
     */
    protected boolean flipped = false;
    /**
     * Holds the complete stamp; placeCompleteStamp clears it first, so repeated calls leave a
     * single stamp.
     */
    protected VerticalContainer toggleVerticalContainer = new VerticalContainer();
    /**
     * Holds the most recent phase of the flip animation, replaced at each phase.
     */
    protected Action moveAction;

    protected void initializeBackView() {

    }

    protected void initializeFrontView() {

    }

    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    public void animate() {
        // Moves up by a scaled 55 while squashing the height to 0.01 over 0.15 s, with this tile
        // passed along as the action's listener so that onActionCompleted runs the second phase.
        addAction(moveAction = Actions.sequence(Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f), Actions.scaleTo(1, 0.01f, 0.15f))), (this));
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    Image iconImage;

    protected void addCollectableIcon(Container front, Collectable collectable) {
        // Placed at scaled (13, 12) and drawn at 85 % size; the image is also kept in the
        // iconImage field.
        iconImage = new TextureAssetImage(collectable.getSpecialItemDooberAsset(), collectable.getDefaultDooberAsset(), true);
        iconImage.setX(AssetConfig.scale(13));
        iconImage.setY(AssetConfig.scale(12));
        iconImage.setScaleX(0.85f);
        iconImage.setScaleY(0.85f);
        front.addActor(iconImage);
    }

    protected void placeCompleteStamp() {
        TextureAssetImage completeStampImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        toggleVerticalContainer.add(completeStampImage).top().padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(7));
    }

    protected void addResourceIcon(Container front, DbResource resource) {
        // Builds a 64x64 region from resources/<id>_popup.png with the silver popup given as the
        // alternative path; for example, id GOLD maps to gold_popup.png. The local image shadows
        // the field, so iconImage is not changed.
        TextureAsset asset = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + StringUtils.toLowerCase(resource.id) + "_popup.png", Config.ASSET_FOLDER_RESOURCES + "/silver_popup.png", 0, 0, 64, 64, true);
        Image iconImage = new TextureAssetImage(asset);
        iconImage.setX(AssetConfig.scale(10));
        iconImage.setY(AssetConfig.scale(20));
        front.addActor(iconImage);
    }

    @Override
    public void click(IWidgetId widgetId) {

    }

    @Override
    public void doubleClick(IWidgetId widgetId) {

    }

    @Override
    public void onActionCompleted(Action action) {
        // Swaps faces while the tile is squashed flat, then moves down by a scaled 55 and restores
        // full scale; this phase gets no listener, so finishing it does not start another flip.
        flip();
        addAction(moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f), Actions.scaleTo(1, 1, 0.15f)), (null));
    }

}
