/*
 * A group of three cloud images that drifts across the screen in an endless loop and never takes
 * touch input. Each call to startAnimation puts the group back at the configured start point at
 * zero alpha. It then shows a random subset of the clouds stacked diagonally and queues a delayed
 * move to the end point while the group fades in, holds, and fades down. The group is the
 * completion listener of that sequence, so onActionCompleted restarts it with a fresh random pick.
 * Each cloud advances its own actions only on frames where it was drawn.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.ISOSpaceAnimationConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CloudGroup extends ActionGroup implements ActionCompleteListener {
    List<TextureAssetImage> clouds = new ArrayList<TextureAssetImage>();
    public CloudGroup() {
        super();
        setTransform(false);
        setTouchable(Touchable.disabled);
        clouds.add(new Clouds(PackedAsset.get("clouds", "cloud1")));
        clouds.add(new Clouds(PackedAsset.get("clouds", "cloud2")));
        clouds.add(new Clouds(PackedAsset.get("clouds", "cloud3")));
        addActor(clouds.get(0));
        addActor(clouds.get(1));
        addActor(clouds.get(2));
    }


    public void startAnimation() {
        // The count is nextInt(cloudCount) + 1, so between 1 and cloudCount; the returned indexes
        // go straight into clouds, so each must be below 3.
        Set<Integer> indexes = ISOSpaceAnimationConfig.getIndexes(ISOSpaceAnimationConfig.randomGen.nextInt(ISOSpaceAnimationConfig.cloudCount) + 1);
        setX(ISOSpaceAnimationConfig.startPoint.x);
        setY(ISOSpaceAnimationConfig.startPoint.y);
        // Starting at zero alpha lets fadeIn begin from fully invisible on every loop.
        getColor().a = 0;
        for (TextureAssetImage item : clouds) {
            item.setVisible(false);
        }
        int layerCount = 0;
        for (Integer index : indexes) {
            clouds.get(index).setVisible(true);
            if (ISOSpaceAnimationConfig.cloudDirection == ISOSpaceAnimationConfig.CloudDirection.LEFTTORIGHT) {
                // Each visible cloud is offset by four half-tiles per layer; with a tile width of
                // 64, the third shown cloud (layer 2) gets x = 2 * 4 * 64 / 2 = 256.
                clouds.get(index).setX(layerCount * 4 * TiledAsset.getTileWidth() / 2);
                clouds.get(index).setY(layerCount * 4 * TiledAsset.getTileHeight() / 2);
            } else {
                clouds.get(index).setX(layerCount * 4 * TiledAsset.getTileWidth() / 2);
                clouds.get(index).setY(layerCount * 4 * TiledAsset.getTileHeight() / 2);
            }
            layerCount++;
        }

        // Float across while fading in and out; restarts when the action completes
        this.addAction(Actions.sequence(
                Actions.delay(ISOSpaceAnimationConfig.initialDelay),
                Actions.parallel(Actions.moveTo(ISOSpaceAnimationConfig.endPoint.x, ISOSpaceAnimationConfig.endPoint.y, ISOSpaceAnimationConfig.cloudFloatDuration), Actions.sequence(Actions.fadeIn(1.0f), Actions.delay(ISOSpaceAnimationConfig.cloudFloatDuration - 2.0f), Actions.alpha(0.1f, 1.0f)))),

                this

        );

    }

    /**
     * Called when the sequence passed to addAction ends. The fade steps add up to
     * cloudFloatDuration (1 s in, cloudFloatDuration - 2 s held, 1 s down to 0.1 alpha), so the
     * fade ends together with the move.
     */
    @Override
    public void onActionCompleted(Action action) {
        startAnimation();
    }

    private class Clouds extends TextureAssetImage {
        /**
         * Starts true so the first act call runs before any draw has happened.
         */
        boolean isbeingDrawn = true;

        public Clouds(TextureAsset tiledAsset) {
            super(tiledAsset);
        }

        // Only act when the cloud was drawn since the last act
        @Override
        public void act(float delta) {
            // If draw was not called since the last act, the cloud's actions stay paused for this
            // frame.
            if(!isbeingDrawn)
                return;
            super.act(delta);
            isbeingDrawn = false;
        }

        @Override
        public void draw(final SpriteBatch batch, final float parentAlpha) {
            isbeingDrawn = true;
            super.draw(batch, parentAlpha);

        }
    }

    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
    }
}
