/*
 * Animated track whose activity callout is drawn and clickable only while its user asset is in the
 * "repair" state; in that state a click starts the next transition as an instant purchase.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class TrackActor extends AnimationActor {
    public TrackActor(String name, TiledAsset asset, TiledAsset asset_backup, UserAsset userAsset, TileActor baseTile, boolean associatedBaseTileFlipped) {
        super(name,asset,asset_backup,userAsset,baseTile,associatedBaseTileFlipped);
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        // Any other state skips drawing entirely, so no status callout appears outside repair.
        if (userAsset.getState().state.equals("repair")){
            super.drawActivityStatus(batch,parentAlpha);
        }
    }

    @Override
    protected void onActivityStatusCalloutClick() {
        if(userAsset.getState().state.equals("repair")){
            checkPreConditionsAndStartStateTransition(true);
        }

    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean isInstantPurchase) {
        return super.checkPreConditionsAndStartStateTransition(isInstantPurchase);
    }
}
